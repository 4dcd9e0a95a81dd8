package com.wellavio.texaspoker.payment;

import android.app.Activity;
import android.content.Intent;

/**
 * One way of paying for a shop order. The mall fills the order fields, registers the order with
 * the game server, then hands the server's order id to Pay.
 */
public interface IPayment {
	void SetAccountId(int accountId);

	int GetAccountId();

	void SetItemId(int itemId);

	int GetItemId();

	void Setcost(int cost);

	void SetCurrencyType(int currencyType);

	void SetPaymentComment(String comment);

	void SetPaymentOrderId(String orderId);

	void SetPaymentItemId(int itemId);

	/** Hands the registered order (game order id, amount to charge, item text) to the provider. */
	void Pay(Activity activity, int orderId, float amount, String itemInfo);

	/** The store id of this provider (QGame.mMapStore), sent as "origin". */
	int getPaymentType();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onDismiss();
}

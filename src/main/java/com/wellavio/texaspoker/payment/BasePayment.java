package com.wellavio.texaspoker.payment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.runnable.ShopOrderRunnable;

import java.util.Locale;

/**
 * Order fields shared by every provider, and what happens once the provider answers: a paid
 * order is confirmed by asking the game server for its state (ShopOrderRunnable); an unpaid one
 * is tracked as a failed order.
 */
public abstract class BasePayment implements IPayment {
	protected Activity mActivity;
	protected int mAccountId;
	protected int mItemId;
	protected int mCost;
	protected int mCurrencyType;
	protected String mComment = "";
	protected String mPaymentOrderId = "";
	protected int mPaymentItemId;
	/** Game order id of the order handed to the provider, or 0. */
	protected int mOrderId;

	public BasePayment(Activity activity) {
		mActivity = activity;
	}

	/** Store name in QGame.mMapStore. */
	protected abstract String storeName();

	public void SetAccountId(int accountId) {
		mAccountId = accountId;
	}

	public int GetAccountId() {
		return mAccountId;
	}

	public void SetItemId(int itemId) {
		mItemId = itemId;
	}

	public int GetItemId() {
		return mItemId;
	}

	public void Setcost(int cost) {
		mCost = cost;
	}

	public void SetCurrencyType(int currencyType) {
		mCurrencyType = currencyType;
	}

	public void SetPaymentComment(String comment) {
		mComment = comment;
	}

	public void SetPaymentOrderId(String orderId) {
		mPaymentOrderId = orderId;
	}

	public void SetPaymentItemId(int itemId) {
		mPaymentItemId = itemId;
	}

	public int getPaymentType() {
		return QGame.getInstance().getStoreId(storeName());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDismiss() {
	}

	protected String amountText(float amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	protected String currency() {
		return QPayment.currencyName(mCurrencyType);
	}

	/** Called on the main thread with the provider's answer for mOrderId. */
	protected void onPayResult(boolean paid, String transactionId, String message) {
		Log.i("Payment", storeName() + " order " + mOrderId + (paid ? " paid " + transactionId : " not paid: " + message));
		if (paid) {
			new Thread(new ShopOrderRunnable()).start();
		} else {
			QPayment payment = QPayment.getInstance();
			payment.mPaymentItemId = mItemId;
			payment.mPaymentOrderId = String.valueOf(mOrderId);
			payment.orderEvent(false);
		}
	}
}

package com.wellavio.texaspoker.payment;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

/**
 * Pays through Google Play billing: the game order id goes to Google Play as the purchase's payload.
 */
public class GooglePlayPayment extends BasePayment {

	public GooglePlayPayment(Activity activity) {
		super(activity);
	}

	@Override
	protected String storeName() {
		return "google";
	}

	@Override
	public void Pay(Activity activity, int orderId, float amount, String itemInfo) {
		mActivity = activity;
		mOrderId = orderId;
		BillingClient.pay(activity, String.valueOf(orderId), amountText(amount), currency(), itemInfo,
				new BillingClient.Callback() {
					@Override
					public void onResult(boolean paid, String transactionId, String message) {
						onPayResult(paid, transactionId, message);
					}
				});
	}
}

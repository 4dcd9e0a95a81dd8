package com.wellavio.texaspoker.payment;

import android.app.Activity;

import com.paypal.android.sdk.payments.PayPalCheckout;

/**
 * Pays through PayPal: the game order id is the PayPal invoice number.
 */
public class PaypalPayment extends BasePayment {

	public PaypalPayment(Activity activity) {
		super(activity);
	}

	@Override
	protected String storeName() {
		return "paypal";
	}

	@Override
	public void Pay(Activity activity, int orderId, float amount, String itemInfo) {
		mActivity = activity;
		mOrderId = orderId;
		PayPalCheckout.pay(activity, String.valueOf(orderId), amountText(amount), currency(), itemInfo,
				new PayPalCheckout.Callback() {
					@Override
					public void onResult(boolean paid, String transactionId, String message) {
						onPayResult(paid, transactionId, message);
					}
				});
	}
}

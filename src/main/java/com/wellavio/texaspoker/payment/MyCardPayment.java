package com.wellavio.texaspoker.payment;

import android.app.Activity;

import tw.com.mycard.paymentsdk.MyCardPay;

/**
 * Pays through MyCard: the game order id is the MyCard trade number.
 */
public class MyCardPayment extends BasePayment {

	public MyCardPayment(Activity activity) {
		super(activity);
	}

	@Override
	protected String storeName() {
		return "mycard";
	}

	@Override
	public void Pay(Activity activity, int orderId, float amount, String itemInfo) {
		mActivity = activity;
		mOrderId = orderId;
		MyCardPay.pay(activity, String.valueOf(orderId), amountText(amount), currency(), itemInfo,
				new MyCardPay.Callback() {
					@Override
					public void onResult(boolean paid, String transactionId, String message) {
						onPayResult(paid, transactionId, message);
					}
				});
	}
}

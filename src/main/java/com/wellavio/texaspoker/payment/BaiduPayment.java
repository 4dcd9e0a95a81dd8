package com.wellavio.texaspoker.payment;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;

/**
 * Pays through the Baidu game SDK: the game order id is its cooperator order number.
 */
public class BaiduPayment extends BasePayment {

	public BaiduPayment(Activity activity) {
		super(activity);
	}

	@Override
	protected String storeName() {
		return "baidu";
	}

	@Override
	public void Pay(Activity activity, int orderId, float amount, String itemInfo) {
		mActivity = activity;
		mOrderId = orderId;
		BDGameSDK.pay(activity, String.valueOf(orderId), amountText(amount), currency(), itemInfo,
				new BDGameSDK.Callback() {
					@Override
					public void onResult(boolean paid, String transactionId, String message) {
						onPayResult(paid, transactionId, message);
					}
				});
	}
}

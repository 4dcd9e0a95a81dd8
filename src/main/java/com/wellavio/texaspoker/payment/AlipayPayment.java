package com.wellavio.texaspoker.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * Pays through Alipay: the game order id is the out_trade_no. PayTask.pay blocks, so it runs on
 * its own thread and the answer comes back to the main thread.
 */
public class AlipayPayment extends BasePayment {
	/** Alipay's resultStatus for a paid order. */
	private static final String STATUS_PAID = "9000";

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public AlipayPayment(Activity activity) {
		super(activity);
	}

	@Override
	protected String storeName() {
		return "alipay";
	}

	@Override
	public void Pay(final Activity activity, final int orderId, float amount, String itemInfo) {
		mActivity = activity;
		mOrderId = orderId;
		final String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"" + (itemInfo == null ? "" : itemInfo.replace("\"", "'"))
				+ "\"&total_fee=\"" + amountText(amount) + "\"&currency=\"" + currency() + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo, true);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						String status = value(result, "resultStatus");
						onPayResult(STATUS_PAID.equals(status), String.valueOf(orderId), value(result, "memo"));
					}
				});
			}
		}).start();
	}

	/** Reads key={value} out of Alipay's result string. */
	static String value(String result, String key) {
		if (result == null)
			return null;
		for (String part : result.split(";")) {
			int eq = part.indexOf("={");
			if (eq > 0 && part.substring(0, eq).equals(key) && part.endsWith("}")) {
				return part.substring(eq + 2, part.length() - 1);
			}
		}
		return null;
	}
}

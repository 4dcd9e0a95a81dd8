package com.wellavio.texaspoker.payment;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.wellavio.texaspoker.TexaspokerApplication;

/**
 * Pays through WeChat Pay with the application's IWXAPI: the game order id is the prepay id.
 * WeChat answers through wxapi.WXPayEntryActivity, which hands the answer to onResp.
 */
public class WeiXinPayment extends BasePayment {
	/** The payment waiting for WeChat's answer. */
	private static WeiXinPayment sWaiting;

	public WeiXinPayment(Activity activity) {
		super(activity);
	}

	@Override
	protected String storeName() {
		return "weixin";
	}

	@Override
	public void Pay(Activity activity, int orderId, float amount, String itemInfo) {
		mActivity = activity;
		mOrderId = orderId;
		IWXAPI api = TexaspokerApplication.getsInstance().mWXApi;
		PayReq req = new PayReq();
		req.prepayId = String.valueOf(orderId);
		req.nonceStr = String.valueOf(System.nanoTime());
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		req.extData = itemInfo;
		sWaiting = this;
		if (api == null || !api.sendReq(req)) {
			sWaiting = null;
			onPayResult(false, null, "WeChat is not available");
		}
	}

	/** WeChat's answer to the waiting payment (from WXPayEntryActivity). */
	public static void onResp(BaseResp resp) {
		WeiXinPayment payment = sWaiting;
		sWaiting = null;
		if (payment != null) {
			payment.onPayResult(resp.errCode == BaseResp.ErrCode.ERR_OK, String.valueOf(payment.mOrderId), resp.errStr);
		}
	}

	@Override
	public void onDismiss() {
		if (sWaiting == this)
			sWaiting = null;
	}
}

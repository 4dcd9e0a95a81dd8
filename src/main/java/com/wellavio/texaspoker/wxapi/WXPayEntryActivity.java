package com.wellavio.texaspoker.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbase.ConstantsAPI;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.payment.WeiXinPayment;

/**
 * WeChat Pay answers here; the answer goes to the waiting WeiXinPayment.
 */
public class WXPayEntryActivity extends Activity implements com.tencent.mm.sdk.openapi.IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		if (TexaspokerApplication.getsInstance() != null && TexaspokerApplication.getsInstance().mWXApi != null) {
			TexaspokerApplication.getsInstance().mWXApi.handleIntent(intent, this);
		}
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("WXPayEntryActivity", "errCode=" + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			WeiXinPayment.onResp(resp);
		}
	}
}

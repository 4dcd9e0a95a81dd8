/*
 * Receives WeChat SDK callbacks. The launch or re-delivered intent goes to the application's
 * mWXApi.handleIntent, which calls back onReq or onResp on this activity. A successful response is
 * treated as a login authorization: its code goes to WXLogin.tokenRequest and the activity then
 * finishes. onCreate shows a placeholder TextView and skips handling when the application or its
 * mWXApi is null.
 */
package com.wellavio.texaspoker.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.login.WXLogin;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static String TAG = "WXEntryActivity";
	private TextView mTvCode;//用于打印 code 的 TextView
	public static BaseResp mResp = null;
	public static boolean hasNewAuth = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate<-----------------------------");
		mTvCode = new TextView(this);
		mTvCode.setText("no code");
		setContentView(mTvCode);
		if (TexaspokerApplication.getsInstance()!=null&&TexaspokerApplication.getsInstance().mWXApi!=null) {
			Log.v("WXEntryActivity1", TexaspokerApplication.getsInstance()+"");
			Log.v("WXEntryActivity11", TexaspokerApplication.getsInstance().mWXApi+"");
			Log.v("WXEntryActivity111", getIntent()+"");
			Log.v("WXEntryActivity1111", this+"");
			TexaspokerApplication.getsInstance().mWXApi.handleIntent(this.getIntent(), this);
			Log.i(TAG, "onCreate----------------------------->");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this latest intent instead of the one that first
		// started the activity.
		setIntent(intent);
		TexaspokerApplication.getsInstance().mWXApi.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		Log.i(TAG, "onReq<------------------------------");
	}

	@Override
	public void onResp(BaseResp resp) {
		// An errCode of 0 is the SDK's success value; only then is a code read.
		if (resp.errCode == 0) {
			// The cast expects the response to come from a SendAuth request.
			SendAuth.Resp res = (SendAuth.Resp) resp;
			Log.v("code", "auth code received");
			WXLogin.tokenRequest(res.code);
			mTvCode.setText(res.code );
		}
		// The activity closes whether or not authorization succeeded.
		finish();
	}

}

package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.handler.QrHandler;
import com.wellavio.texaspoker.handler.RoundLoginHandler;
import com.wellavio.texaspoker.handler.RoundRegisterHandler;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

/**
 * The TV login (DIALOG_LOGIN_CHOICE_ENTER) or register (DIALOG_REGISTER_CHOICE_ENTER) by QR code:
 * shows the server's code (QrHandler keeps qr_md), then polls for the phone's scan. Each "not yet"
 * reply (RoundLoginHandler / RoundRegisterHandler) broadcasts GET_QR_LOGIN_RESULT or
 * GET_QR_REGISTER_RESULT; the lobby polls again on it, and this dialog does so on other screens.
 */
public class TvQrDialog extends TvBaseDialog {
	private final boolean isLogin;
	private final ImageView ivQr;
	private final Handler delayHandler = new Handler();
	private boolean polling = false;

	public TvQrDialog(Activity context, FocusMetroManager.DialogType dialogType) {
		super(context, R.style.dialog_style, dialogType);
		isLogin = dialogType != FocusMetroManager.DialogType.DIALOG_REGISTER_CHOICE_ENTER;
		setLayoutData(R.layout.dialog_tv_qr, "");
		((TextView) parentView.findViewById(R.id.tvQrTitle)).setText(isLogin ? R.string.tv_qr_login_title : R.string.tv_qr_register_title);
		ivQr = (ImageView) parentView.findViewById(R.id.ivQr);
		parentView.findViewById(R.id.btQrRefresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				polling = false; // an expired code stopped the polls: the new code starts them again
				requestCode();
			}
		});
		parentView.findViewById(R.id.btQrClose).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		IntentFilter filter = new IntentFilter(isLogin ? "GET_QR_LOGIN_RESULT" : "GET_QR_REGISTER_RESULT");
		TexaspokerApplication.getAppContext().registerReceiver(pollReceiver, filter);
		requestCode();
	}

	/** A new code from the server (qrtype 1 login, 2 register); the polls start with the first one, and again with a refreshed one. */
	private void requestCode() {
		String url = QUrlData.mapURLs.get("QrCode");
		if (url == null) {
			return;
		}
		String params = QGame.getInstance().ConcatLoginParams("qrtype=" + (isLogin ? 1 : 2)
				+ "&configid=" + QConfig.getInstance().mConfigId);
		new com.wellavio.texaspoker.utils.http.VolleyRequest().addRequset(new QrHandler(ivQr, isLogin ? 1 : 2) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!polling && QrHandler.qr_md.length() > 0) {
					polling = true;
					TexaspokerApplication.getAppContext().sendBroadcast(new Intent(isLogin ? "GET_QR_LOGIN_RESULT" : "GET_QR_REGISTER_RESULT"));
				}
			}
		}, url, params, 1, "00608", false);
	}

	/** Outside the lobby (the start screen) nobody else polls: ask again after 2 s, as the lobby does. */
	private final BroadcastReceiver pollReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ActivityUtil.isInLobby() || !isShowing()) {
				return;
			}
			delayHandler.removeCallbacks(poll); // one poll waits at a time, also after a refresh
			delayHandler.postDelayed(poll, 2000);
		}
	};

	private final Runnable poll = new Runnable() {
		public void run() {
			String url = QUrlData.mapURLs.get(isLogin ? "QrLoginResult" : "QrRegisterResult");
			if (!isShowing() || url == null) {
				return;
			}
			String params = QGame.getInstance().ConcatLoginParams("qrmd=" + QrHandler.qr_md
					+ "&configid=" + QConfig.getInstance().mConfigId);
			Handler handler = isLogin ? new RoundLoginHandler() : new RoundRegisterHandler();
			new com.wellavio.texaspoker.utils.http.VolleyRequest().addRequset(handler, url, params, 1, isLogin ? "00606" : "00607", false);
		}
	};

	@Override
	public void dismiss() {
		delayHandler.removeCallbacks(poll);
		try {
			TexaspokerApplication.getAppContext().unregisterReceiver(pollReceiver);
		} catch (Exception e) {
			// already unregistered
		}
		super.dismiss();
	}
}

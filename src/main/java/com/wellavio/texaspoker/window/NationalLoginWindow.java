package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.handler.LoginHandler;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.runnable.LoginRunnable;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;

/**
 * Phone-number login popup of the national version (versionType != 0), the counterpart of
 * LoginWindow. LoginRunnable reads wlnetPhoneNum and wlnetPwd from this layout.
 */
public class NationalLoginWindow extends WindowBase {

	LoginRunnable mLoginRunnable;
	LoginHandler mLoginHandler = new LoginHandler();
	CustomButton wlnBtLogin, wlnBtRegister, wlnBtForget;

	public NationalLoginWindow(Activity context) {
		super(context, R.layout.window_login_national, true);
		wlnBtLogin = (CustomButton) parentView.findViewById(R.id.wlnBtLogin);
		wlnBtRegister = (CustomButton) parentView.findViewById(R.id.wlnBtRegister);
		wlnBtForget = (CustomButton) parentView.findViewById(R.id.wlnBtForget);
		wlnBtLogin.setOnClickListener(new ClickNatEvent());
		wlnBtRegister.setOnClickListener(new ClickNatEvent());
		wlnBtForget.setOnClickListener(new ClickNatEvent());

		setOutsideTouchable(false);
		setFocusable(true);
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Same reset as LoginWindow: the lobby's login button comes back.
				Intent mIntent = new Intent("BUTTON_RESET");
				mIntent.putExtra("type", "login");
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
			}
		});
		mLoginRunnable = new LoginRunnable(mLoginHandler, parentView);
	}

	public void setNationEnable(boolean ena) {
		if (wlnBtLogin != null) {
			wlnBtLogin.setEnabled(ena);
		}
	}

	class ClickNatEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			SoundAndDisplaySettings.getInstance().playSound(5);
			switch (v.getId()) {
			case R.id.wlnBtLogin:
				// Disabled until LoginRunnable or the error dialog turns it back on.
				setNationEnable(false);
				new Thread(mLoginRunnable).start();
				break;
			case R.id.wlnBtRegister:
				if (QConfig.getInstance().mRegister) {
					WindowsManager.getInstance().closeAll();
					WindowsManager.getInstance().openWindow(WindowsManager.WinType.REGISTER);
				} else {
					ShowDialog(0, activity.getString(R.string.com_title_prompt),
							activity.getString(R.string.mobile_signin_errortext3), "");
				}
				break;
			case R.id.wlnBtForget:
				WindowsManager.getInstance().closeAll();
				WindowsManager.getInstance().openWindow(WindowsManager.WinType.FORGETPWD);
				break;
			default:
				break;
			}
		}
	}
}

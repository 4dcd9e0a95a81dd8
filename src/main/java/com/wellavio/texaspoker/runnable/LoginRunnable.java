/*
 * Checks the login form and, if it passes, sends a credential request whose reply goes to the
 * LoginHandler passed to the constructor. run reads a username and password from one of three
 * field pairs, chosen by QConfig: TV mode first, otherwise by versionType. It stops quietly if
 * either field is missing. Blank input is reported through the inner handler, which re-enables the
 * matching login window and shows a dialog. A username under six characters gets a dialog on the
 * UI thread, and anything else goes to reqLoginUser.
 */
package com.wellavio.texaspoker.runnable;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.handler.LoginHandler;
import com.wellavio.texaspoker.handler.QrHandler;
import com.wellavio.texaspoker.moudle.EditTextWithLabel;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.LoginWindow;
import com.wellavio.texaspoker.window.NationalLoginWindow;
import com.wellavio.texaspoker.window.WindowsManager;

public class LoginRunnable implements Runnable
{

	private LoginHandler mHandler = null;

	private View mParentView;

	public LoginRunnable(LoginHandler handler, View parent)
	{
		mHandler = handler;
		mParentView = parent;
	}

	/**
	 * Set by run when input is blank and read later in handleMessage. Both are looked up with the
	 * same LOGIN window type and cast according to versionType.
	 */
	LoginWindow loginWindow;
	NationalLoginWindow nationalLoginWindow;
	@Override
	public void run()
	{
		String username;
		String password;
		if (QConfig.getInstance().mTv)
		{
			EditTextWithLabel etUsername = (EditTextWithLabel) mParentView.findViewById(R.id.etUsername);
			EditTextWithLabel etPassword = (EditTextWithLabel) mParentView.findViewById(R.id.etPassword);
			// If the TV layout lacks either field, run ends with no request and no dialog.
			if (null == etUsername || null == etPassword)
			{
				return;
			}

			username = etUsername.getContent().toString().trim();
			password = etPassword.getContent().toString().trim();

		}
		else
		{
			EditText etUsername = null;
			EditText etPassword = null;
			if(QConfig.getInstance().versionType ==0){
				etUsername = (EditText) mParentView.findViewById(R.id.loginetUsername);
				etPassword = (EditText) mParentView.findViewById(R.id.loginetPassword);
				if (null == etUsername || null == etPassword)
				{
					return;
				}

			}else{
				etUsername = (EditText) mParentView.findViewById(R.id.wlnetPhoneNum);
				etPassword = (EditText) mParentView.findViewById(R.id.wlnetPwd);
				if (null == etUsername || null == etPassword)
				{
					return;
				}
			}
			username = etUsername.getText().toString().trim();
			password = etPassword.getText().toString().trim();
		}


		// The values are already trimmed, so input of only spaces counts as empty. A message is
		// sent only when the window lookup finds a window, and what 0 or 1 picks the matching
		// branch in handleMessage.
		if (username.equals("") || password.equals(""))
		{
			if(QConfig.getInstance().versionType ==0){
				loginWindow = (LoginWindow) WindowsManager.getInstance().getWindow(WindowsManager.WinType.LOGIN);
				if (null != loginWindow){
					Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
				}
			}else{
				nationalLoginWindow = (NationalLoginWindow) WindowsManager.getInstance().getWindow(WindowsManager.WinType.LOGIN);
				if (null != nationalLoginWindow){
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}


			return;
		}
		// Length is checked after trimming: "12345" shows the dialog, while "123456" goes on to
		// the request. The password length is not checked here.
		if (username.length() < 6)
		{
			// A dialog is made on the main thread; this runs on a worker.
			BaseActivity.instance().runOnUiThread(new Runnable() { public void run() {
			BaseActivity.instance().ShowCustomDialog(QErrType.ERROR_LOGIN_CLIENT_VERIFY, R.string.com_title_signin, R.string.mobile_signin_text5, 0, false); } });

		}else{
			reqLoginUser(username, password);
		}

	}

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created this runnable. Case 0 serves the standard login window and case 1 the national one.
	 * Each re-enables its login control before showing the dialog, so the user can try again.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
					if (null != loginWindow)
					{
						loginWindow.setLoginEnable(true);

						loginWindow.ShowDialog(QErrType.ERROR_LOGIN_CLIENT_VERIFY, TexaspokerApplication.getAppContext().getString(R.string.com_title_signin), TexaspokerApplication.getAppContext().getString(R.string.mobile_signin_text3), "");
					}
					break;
				case 1:
					if (null != nationalLoginWindow)
					{
						nationalLoginWindow.setNationEnable(true);
						nationalLoginWindow.ShowDialog(QErrType.ERROR_LOGIN_CLIENT_VERIFY, TexaspokerApplication.getAppContext().getString(R.string.com_title_signin), TexaspokerApplication.getAppContext().getString(R.string.mobile_signin_text3), "");
					}

					break;
				default:
					break;
			}
		}
	};
	/**
	 * Builds a form body and hands it to VolleyRequest with mHandler as receiver, so LoginHandler
	 * handles the reply, not this class. Uri.encode turns "a b&c" into "a%20b%26c", so input
	 * cannot break the field split. ConcatLoginParams runs before the config, device and QR fields
	 * are appended, so those fields come last.
	 */
	private void reqLoginUser(String username, String password)
	{
		String urlString = QUrlData.mapURLs.get("ValidateUser");

		int storid = QGame.getInstance().getStoreId("21pink");

		String param = "origin=" + String.valueOf(storid) + "&username=" + Uri.encode(username) + "&password=" + Uri.encode(password);
		param = QGame.getInstance().ConcatLoginParams(param);
		param += "&configid="+ QConfig.getInstance().mConfigId +"&devIdShort=" + QGame.getInstance().mDevIDShort + "&wlanmac=" + QGame.getInstance().mWLANMAC+"&regtype=1&qrmd="+ QrHandler.qr_md;
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(this.mHandler, urlString, param, 1, "00606", true);
	}

}

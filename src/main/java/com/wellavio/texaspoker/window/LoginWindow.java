/*
 * Shows the login dialog as a focusable popup that ignores touches outside it. Pressing login
 * disables the button and runs a LoginRunnable on a new thread, and that runnable is given the
 * LoginHandler; setLoginEnable lets callers turn the button back on. Pressing register either
 * replaces every open window with the registration window or, when QConfig has registration off,
 * shows a prompt. Dismissing the dialog broadcasts BUTTON_RESET with type "login".
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.handler.LoginHandler;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.StrokeTextView;
import com.wellavio.texaspoker.runnable.LoginRunnable;

public class LoginWindow extends WindowBase {
	public static final int MSG_ERROR = 6;
	
	LoginRunnable mLoginRunnable;
	LoginHandler mLoginHandler = new LoginHandler();
	CustomButton btLogin;
	StrokeTextView logintvUsername , logintvPassword;
	
	public LoginWindow(Activity context) {
		super(context,R.layout.dialog_login,true);
		RelativeLayout rlresoult = (RelativeLayout) parentView.findViewById(R.id.login_dialog);
		// An alpha of 180 out of 255 makes the dialog background partly see-through.
		rlresoult.getBackground().setAlpha(180);
		btLogin = (CustomButton)parentView.findViewById(R.id.btLogin);
		btLogin.setOnClickListener(new ClickEvent());
		Button btRegister = (Button) parentView.findViewById(R.id.btRegister);
		// The Facebook button is hidden unless QConfig lists the store id for "facebook" as a
		// login type.
		if (!QConfig.getInstance().existLoginType(QGame
				.getInstance().getStoreId("facebook"))) {
			Button btFackbook = (Button) parentView.findViewById(R.id.btFackbook);
			btFackbook.setVisibility(View.GONE);
		}
		btRegister.setOnClickListener(new ClickEvent());
		setOutsideTouchable(false);
		setFocusable(true);
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Intent mIntent = new Intent("BUTTON_RESET");
				mIntent.putExtra("type", "login");
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
			}
		});
		logintvUsername=(StrokeTextView)parentView.findViewById(R.id.logintvUsername);
		logintvPassword=(StrokeTextView)parentView.findViewById(R.id.logintvPassword);
		// The runnable gets the handler and parentView; this one instance is reused for every
		// login press.
		mLoginRunnable = new LoginRunnable(mLoginHandler, parentView);
	}

	public void setLoginEnable(boolean ena)
	{
		if(btLogin != null)
		{
			btLogin.setEnabled(ena);
		}
	}
	
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btLogin:
				if(btLogin != null)
				{
					// Disabled before the thread starts so a second tap cannot launch a parallel
					// login; setLoginEnable is the way to enable it again.
					btLogin.setEnabled(false);
				}
				new Thread(mLoginRunnable).start();
				break;
			case R.id.btRegister:
				if(QConfig.getInstance().mRegister){
					// closeAll runs before openWindow so the register window is the only window
					// left open.
					WindowsManager.getInstance().closeAll();
					WindowsManager.getInstance().openWindow(
							WindowsManager.WinType.REGISTER);
				}else{
					ShowDialog(0, activity.getString(R.string.com_title_prompt), 
							activity.getString(R.string.mobile_signin_errortext3), "");
				}
				break;
			default:
				break;
			}

		}
	}

}

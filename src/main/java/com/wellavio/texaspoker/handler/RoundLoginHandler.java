/*
 * Handles each poll reply for a QR login on TV. A result of 0 means no login yet: it then checks
 * whether the code from QrHandler has expired, and either shows a timeout prompt or broadcasts a
 * request to refresh the QR view. Any other result goes through the same login steps as
 * LoginHandler, without tutorial flags, the blacklist fetch or the special error-4 message, and it
 * closes the dialogs before changing screens.
 */
package com.wellavio.texaspoker.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.GetUserState;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.dialog.tv.TvBaseDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.login.FBLogin;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.ui.StartAcitivity;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.window.LoginWindow;
import com.wellavio.texaspoker.window.WindowsManager;

import org.json.JSONObject;

public class RoundLoginHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		String s = msg.getData().getString("return");
		try {
			JSONObject obj = new JSONObject(s);
			int result = QGame.getJsonInt(obj, "result");
			
			
			if(result == 0){
				boolean code = false;
				// With validTime 0 no code lifetime is known, so code stays false and no timeout
				// is reported. Example: curTime 1000 and validTime 120 time out once the clock
				// reads 1121, but not at 1120.
				if(QrHandler.validTime>0){
					boolean bTimeOut = (	(QrHandler.curTime+QrHandler.validTime)
										<	(System.currentTimeMillis() / 1000))
										? true
										: false;
					code = bTimeOut;
				}
				Log.d("RoundLoginHandler","ct+vt="+(QrHandler.curTime+QrHandler.validTime)+", sys_ct="+(System.currentTimeMillis()/1000)+",code="+code);
				TvBaseDialog mTvbase=FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_LOGIN);
				// The timeout prompt is shown only while the main login dialog is not open, and
				// its message is a hard-coded string, not a resource.
				if(code&&(mTvbase == null)){
					BaseActivity.instance().showTvCustomDialog(QErrType.LOGIN_TIMEOUT_ERROR,TexaspokerApplication.getAppContext().getString(R.string.com_title_prompt), "登录超时，请刷新二维码");
				}
				else{
					// The refresh broadcast is sent only when the login-choice dialog is open and
					// the main login dialog is not.
					if( (mTvbase == null)&&(FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ENTER) != null)){
						QGame.getJsonString(obj, "description");
						Intent refreshQrIntent = new Intent("GET_QR_LOGIN_RESULT");
						TexaspokerApplication.getAppContext().sendBroadcast(refreshQrIntent);
					}
				}
			}
			else{
				// getInt throws when "u_id" is missing, which sends the reply to the
				// connection-error dialog.
				int id = obj.getInt("u_id");
				if (id > 0) {
					QPlayer player = QPlayer.getInstance();
					player.Load(obj);
					player.userStatus = obj.getInt("u_status");
					if (player.userStatus == 1) {
						
						QGame game = QGame.getInstance();

						LoginUtils.instance().setLoginType(TexaspokerApplication.getAppContext(), LoginUtils.PINK);
						

						String sessionId = QGame.getJsonString(obj, "u_sessionID");
						int storeId = QGame.getJsonInt(obj, "origin");
						game.mAccessToken = QGame.getJsonString(obj, "user_access_token");
						game.mAccessPin = QGame.getJsonInt(obj, "user_access_pin");
						game.setPlatform(storeId);
						
							
						LoginUtils.instance().setLoginInfo(TexaspokerApplication.getAppContext(), sessionId, storeId);

						QTracking.onLogin(TexaspokerApplication.getAppContext(), String.valueOf(player.accountId));
						Activity currentActivity = ActivityUtil.getCurActivity();
						String className = currentActivity.getLocalClassName();
						

						// Here the dialogs close before the lobby or start screen is updated.
						closeWindow();
						
						if(className.indexOf("ui.LobbyActivity") != -1){

							LobbyActivity.instance().refreshUserInfo();
						}
						else{
							StartAcitivity.instance().loginback();
						}
				        
				        // Logging in through any store other than the facebook one ends any open
				        // Facebook session.
				        if (storeId != QGame.getInstance().getStoreId("facebook")) {
							FBLogin.instance().logout();
						}
						
					} else {
						closeWindow();
						GetUserState.getInstance().getConfigData();
					}
				} else {
						BaseActivity.instance()
								.ShowCustomDialog(1,
										R.string.com_title_signin,
										R.string.mobile_pop_fun_login_wronginput,
										0, false);
				}
			}
		} catch (Exception e) {
			BaseActivity.instance().ShowCustomDialog(QErrType.CONNECT_ERROR,
					R.string.com_title_net, R.string.connect_error_check, 0,
					false);
			e.printStackTrace();
		}

	}
	/**
	 * On non-TV builds the LOGIN window is cast to LoginWindow before closing, so it must be that
	 * type whenever it is registered.
	 */
	private void closeWindow(){
		if (QConfig.getInstance().mTv) {
			FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_LOGIN);
			FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ACCOUNT);
			FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ENTER);
		} else {
			if (WindowsManager.getInstance().containWindow(
					WindowsManager.WinType.LOGIN)) {
				LoginWindow loginWin = (LoginWindow) WindowsManager.getInstance().getWindow(WindowsManager.WinType.LOGIN);
				loginWin.close();
			}
		}
	}
	

}

/*
 * Turns the server's reply to a password login into app state. The raw reply is taken from the
 * message bundle's "return" entry and parsed as JSON. A positive u_id with u_status 1 loads the
 * player, saves the session through LoginUtils, sets the QGame platform, records the login, then
 * refreshes the lobby or the start screen and closes the login dialogs. Any other status closes
 * the dialogs and asks GetUserState for config, a non-positive id shows a sign-in error, and any
 * exception shows the network error dialog.
 */
package com.wellavio.texaspoker.handler;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.GetUserState;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.login.FBLogin;
import com.wellavio.texaspoker.runnable.BlackListRunnable;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.ui.StartAcitivity;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.window.WindowsManager;

import org.json.JSONObject;

public class LoginHandler extends Handler {

	@Override
    public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// A missing "return" entry or non-JSON text makes the parse throw, which ends in the
		// connection-error dialog in the catch block.
		String s = msg.getData().getString("return");
		try {
			JSONObject obj = new JSONObject(s);
			// getInt throws when "u_id" is absent, so such a reply goes to the catch path instead
			// of the error-code branch below.
			int id = obj.getInt("u_id");
			if (id > 0) {
				QPlayer player = QPlayer.getInstance();
				player.Load(obj);
				player.userStatus = obj.getInt("u_status");
				// Only status 1 finishes the login; for any other value the player data loaded
				// above stays in QPlayer, but no session is saved.
				if (player.userStatus == 1) {
					QGame game = QGame.getInstance();
					
					LoginUtils.instance().setLoginType(TexaspokerApplication.getAppContext(), LoginUtils.PINK);
					
					String sessionId = game.getJsonString(obj, "u_sessionID");
					int storeId = game.getJsonInt(obj, "origin");
					game.mAccessToken = game.getJsonString(obj, "user_access_token");
					game.mAccessPin = game.getJsonInt(obj, "user_access_pin");

					game.setPlatform(storeId);
					
					// Tutorial flags are read only when tutorials are enabled; a status of 0 means
					// the guide has not been seen, e.g. guide_hall_status 0 gives isLobbyNew true,
					// and any other value gives false.
					if (QConfig.getInstance().mTutorial) {
						int lobbyTmp = game.getJsonInt(obj, "guide_hall_status");
						player.isLobbyNew = lobbyTmp == 0 ? true : false;
						int texasTmp = game.getJsonInt(obj, "guide_texas_status");
						player.isTexasNew = texasTmp == 0 ? true : false;
						int cwTmp = game.getJsonInt(obj, "guide_cw_status");
						player.isCasinowarNew = cwTmp == 0 ? true : false;
					}
					player.is_charge = game.getJsonInt(obj, "is_charge");
					player.is_reward = game.getJsonInt(obj, "is_reward");
					// The first-charge flag is cleared on every successful login, whatever
					// is_charge holds.
					QPlayer.getInstance().isFirstCharge = false;

					LoginUtils.instance().setLoginInfo(TexaspokerApplication.getAppContext(),sessionId, storeId);

					QTracking.onLogin(TexaspokerApplication.getAppContext(), String.valueOf(player.accountId));
 
					// The screen is chosen by matching "ui.LobbyActivity" inside the current
					// activity's local class name: the lobby refreshes its user info in place, and
					// any other screen returns to the start screen through loginback().
					Activity currentActivity = ActivityUtil.getCurActivity();
					String className = currentActivity.getLocalClassName();
					
					if(className.indexOf("ui.LobbyActivity") != -1){
						LobbyActivity.instance().refreshUserInfo();
						// The blacklist fetch runs on its own thread, and only from the lobby, on
						// non-TV builds whose versionType is not 1.
						if(!QConfig.getInstance().mTv&&(QConfig.getInstance().versionType!=1)){
							BlackListRunnable mBlackListRunnable = new BlackListRunnable();
				    		new Thread(mBlackListRunnable).start();
						}
					} else {
						StartAcitivity.instance().loginback();
					}

					closeWindow();
					
					// A login whose origin is any store other than the facebook one ends any open
					// Facebook session.
					if(storeId != QGame.getInstance().getStoreId("facebook")){
						FBLogin.instance().logout();
					}
				} else {
					closeWindow();
					GetUserState.getInstance().getConfigData();
					
				}
			} else {
				int errorId = QGame.getJsonInt(obj, "error");
				// Error 4 gets its own "sign in another way" message; every other error code,
				// including a missing one, shows the wrong-input message.
				if (errorId == 4) {
					BaseActivity.instance().ShowCustomDialog(1,
							R.string.com_title_signin,
							R.string.com_pop_sys_login_anotherway, 0, false);
				} else {
					BaseActivity.instance().ShowCustomDialog(1,
							R.string.com_title_signin,
							R.string.mobile_pop_fun_login_wronginput, 0, false);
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
	 * TV builds close the three login dialogs kept by FocusMetroManager; other builds close the
	 * LOGIN window only if WindowsManager still has it open.
	 */
	private void closeWindow() {
		if (QConfig.getInstance().mTv) {
			FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_LOGIN);
			FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ACCOUNT);
			FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ENTER);
		} else {
			if (WindowsManager.getInstance().containWindow(WindowsManager.WinType.LOGIN)) {
				WindowsManager.getInstance().getWindow(WindowsManager.WinType.LOGIN).close();
			}
		}
	}
	 
	 /**
	  * Reads the novice flag: the literal text "null" means no guide record, so isNew is false;
	  * otherwise isNew is true only when guide_isNovice is 1, and the lobby guide dealer is then
	  * refreshed. Exceptions are dropped silently, which leaves isNew unchanged.
	  */
	 public Handler guideStatusHandler = new Handler() {

			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				try {
					String s = bundle.getString("return");
					QPlayer player = QPlayer.getInstance();
					if (s.equals("null"))
						player.isNew = false;
					else {
						JSONObject obj = new JSONObject(s);
						player.isNew = obj.getInt("guide_isNovice") == 1 ? true
								: false;
						LobbyActivity.instance().lobbyControl.updateGuideDealer();
					}
				} catch (Exception e) {
				}

			}

	 };
}

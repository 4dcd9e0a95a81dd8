/*
 * Turns the server's reply to a registration into app state. Error codes 1 to 3 each show a
 * prompt; with no such error, a positive u_id logs the new player in much as LoginHandler does,
 * but without a u_status check. It then refreshes the lobby or the start screen, starts the
 * blacklist fetch, tells an open game screen to reload player info, and closes the register
 * dialogs. A non-positive id shows the account-in-use dialog, and any exception shows a system
 * error.
 */
package com.wellavio.texaspoker.handler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.runnable.BlackListRunnable;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.ui.StartAcitivity;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.window.WindowsManager;

import org.json.JSONObject;

public class RegisterHandler extends Handler {

  @Override
    public void handleMessage(Message msg) {
    super.handleMessage(msg);

    String s = msg.getData().getString("return");
    try {
      JSONObject obj = new JSONObject(s);
      // The error code is checked before u_id, so a reply that carries both an error and an id is
      // treated as a failure.
      int errorId = QGame.getJsonInt(obj, "error");
      if(errorId == 1){
    	  int msgId = R.string.mobile_pop_fun_reg_uplimit;
    	  // TV builds with pay type 2 get an alternate upper-limit message.
    	  if(QConfig.getInstance().mTv&&(QConfig.getInstance().mTvPayType == 2)){
    		  msgId = R.string.mobile_pop_fun_reg_uplimit_wocheng;
          }

    	  BaseActivity.instance().ShowCustomDialog(21,R.string.com_title_prompt,msgId,0,false);
      }else if (errorId == 2){
    	  // versionType 1 shows its own prompt for error 2; other builds report the account as
    	  // already used.
    	  if(QConfig.getInstance().versionType == 1){
    		  BaseActivity.instance().ShowCustomDialog(21,R.string.com_title_prompt,R.string.com_ch_pop_fun_21reg_text2,0,false);
    	  }else{
    		  BaseActivity.instance().ShowCustomDialog(QErrType.ERROR_REGISTER_MSG_ERROR,R.string.mobile_pop_fun_reg_wrongaccount, R.string.mobile_pop_fun_reg_used, 0, false);
    	  }
      }else if (errorId == 3){
    	  BaseActivity.instance().ShowCustomDialog(21,R.string.com_title_prompt,R.string.com_ch_pop_fun_21reg_text7,0,false);
      } else {
	      int id = QGame.getJsonInt(obj, "u_id");
	      if( id > 0 ) {

	        QPlayer player = QPlayer.getInstance();
	        player.Load(obj);

	        QGame game = QGame.getInstance();

	        String sessionId = game.getJsonString(obj, "u_sessionID");
	        int storeId  = game.getJsonInt(obj, "origin");
	        game.mAccessToken = game.getJsonString(obj,"user_access_token");
	        game.mAccessPin = game.getJsonInt(obj,"user_access_pin");
	        
	        // Tutorial flags are read only when tutorials are enabled; a guide status of 0 marks
	        // that guide as not yet seen.
	        if (QConfig.getInstance().mTutorial) {
				int lobbyTmp = game.getJsonInt(obj, "guide_hall_status");
				player.isLobbyNew = lobbyTmp == 0 ? true : false;
				int texasTmp = game.getJsonInt(obj, "guide_texas_status");
				player.isTexasNew = texasTmp == 0 ? true : false;
				int cwTmp = game.getJsonInt(obj, "guide_cw_status");
				player.isCasinowarNew = cwTmp == 0 ? true : false;
	        }

	        // Unlike LoginHandler, the platform is set after the tutorial flags, and the login
	        // type and session are saved right after it.
	        game.setPlatform(storeId);
	        LoginUtils.instance().setLoginType(TexaspokerApplication.getAppContext(),LoginUtils.PINK);

	        LoginUtils.instance().setLoginInfo(TexaspokerApplication.getAppContext(), sessionId, storeId);

	        QTracking.onRegister(TexaspokerApplication.getAppContext(),String.valueOf(id));

	        if (ActivityUtil.isInLobby()) LobbyActivity.instance().refreshUserInfo();
	        else StartAcitivity.instance().loginback(); // registered from the start screen
	        
	        // Unlike LoginHandler, the blacklist fetch starts whatever screen is showing, but
	        // still only on non-TV builds whose versionType is not 1.
	        if(!QConfig.getInstance().mTv&&(QConfig.getInstance().versionType!=1)){
	        	BlackListRunnable mBlackListRunnable = new BlackListRunnable();
	    		new Thread(mBlackListRunnable).start();
	        }

	        // The broadcast goes out only while a GameActivity instance exists, so an open table
	        // can pick up the new player's data.
	        if (GameActivity.instance()!=null){
				Intent mIntent=new Intent("UPDATEPLAYERINFO");
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	        }
	        closeWindow();

	      } else {

	        BaseActivity.instance().ShowCustomDialog(QErrType.ERROR_REGISTER_MSG_ERROR, R.string.mobile_pop_fun_reg_wrongaccount, R.string.mobile_pop_fun_reg_used,0, false);

	      }
      }
    } catch (Exception e) {

      BaseActivity.instance().ShowCustomDialog(QErrType.REGISTER_CONNECT_ERROR,R.string.com_title_sys_err, R.string.reg_error_exception, 0,false);
      e.printStackTrace();

    }

  }
  /**
   * TV builds close both register dialogs kept by FocusMetroManager; other builds close the
   * REGISTER window only if it is open.
   */
  private void closeWindow(){
  	if (QConfig.getInstance().mTv) {
  		FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_REGISTER);
  		FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_REGISTER_CHOICE_ENTER);
  	} else {
  		if (WindowsManager.getInstance().containWindow(WindowsManager.WinType.REGISTER)) {
  			WindowsManager.getInstance().getWindow(WindowsManager.WinType.REGISTER).close();
  		}
  	}
  }
  /**
   * Same novice-flag parsing as in LoginHandler: "null" gives false and guide_isNovice 1 gives
   * true. It does not refresh any lobby view, and exceptions leave isNew unchanged.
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
					player.isNew = obj.getInt("guide_isNovice") == 1 ? true : false;
				}
			} catch (Exception e) {
			}

		}

 };
}

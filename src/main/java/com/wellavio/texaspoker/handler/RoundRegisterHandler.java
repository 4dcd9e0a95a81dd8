/*
 * Handles the server reply to a registration poll, sent as a Message whose Bundle holds a JSON
 * string under "return". When "result" is 0, registration has not completed. In that case, error 1
 * shows an upper-limit dialog. Any other error compares the QR code's time fields from QrHandler
 * against the clock, then either shows a timeout dialog in the lobby or broadcasts
 * GET_QR_REGISTER_RESULT. Any other result carries the new account. It is loaded into the QPlayer
 * and QGame singletons, saved as login info, reported to tracking and pushed to the lobby and game
 * screens, and then the register window is closed. The nested guideStatusHandler separately sets
 * the player's novice flag from a guide-status reply.
 */
package com.wellavio.texaspoker.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.dialog.tv.TvBaseDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.window.RegisterWindow;
import com.wellavio.texaspoker.window.WindowsManager;

import org.json.JSONObject;

public class RoundRegisterHandler extends Handler{
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Any parse failure here, or a missing u_id below, falls to the catch at the end, which
		// shows the system-error dialog instead of any registration outcome.
		String res = msg.getData().getString("return");
		// Stays false unless the QR code has a positive validity period that has already run out.
		boolean validTime = false;
		try{
			JSONObject jobj = new JSONObject(res);
			int result = QGame.getJsonInt(jobj,"result");
			if(result ==0)
			{	
				int error = QGame.getJsonInt(jobj,"error");
				if(error == 1){
					int param = R.string.mobile_pop_fun_reg_uplimit;
					// Only TV builds with pay type 2 swap in a different limit message; every
					// other build keeps the default one.
					if(QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2){
						param = R.string.mobile_pop_fun_reg_uplimit_wocheng;
					}
					BaseActivity.instance().ShowCustomDialog(21, R.string.com_title_prompt, param,0,false);
				}else{
					//根据时间判断二维码是否已过了有效时间
					if(QrHandler.validTime > 0){
						long sys_time = System.currentTimeMillis()/1000;
						if((QrHandler.curTime + QrHandler.validTime) < sys_time){
							validTime = true;
						}else{
							validTime = false;
						}
					}
					Log.d("RoundRegisterHandler", "ct+vt="+(QrHandler.curTime+QrHandler.validTime)+", sys_ct="+System.currentTimeMillis()/1000+",code="+validTime);
					TvBaseDialog reignDialog = FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_REGISTER);
					// Outside the lobby, a pending registration does nothing.
					if(ActivityUtil.isInLobby()){
						TvBaseDialog reginEnter = FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_REGISTER_CHOICE_ENTER);
						// The timeout dialog needs the code to be expired, the register dialog to
						// be closed and the choice-enter dialog to be open. An expired code with
						// the register dialog still shown goes to the broadcast branch instead.
						if(validTime && reignDialog == null){
							if(reginEnter != null){
								LobbyActivity.instance().showTvCustomDialog(QErrType.REGISTER_TIMEOUT_ERROR,TexaspokerApplication.getAppContext().getString(R.string.com_title_prompt),"注册超时，请刷新二维码");
							}
						}else{
							Intent mIntent = new Intent("GET_QR_REGISTER_RESULT");
							TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
						}
					}
				}
			}else{
				// getInt throws when u_id is absent, so such a reply reaches the catch rather than
				// the wrong-account dialog below.
				int accountId = jobj.getInt("u_id");    
				if(accountId > 0){
					QPlayer player=QPlayer.getInstance();				
					player.Load(jobj);
					
					QGame game=QGame.getInstance();	
					// Every TV dialog is closed once the account exists, before the login info is
					// stored.
					FocusMetroManager.getInstance().closeAllDialog();   	
					String sessionId = QGame.getJsonString(jobj,"u_sessionID");
					int origin = QGame.getJsonInt(jobj,"origin");
					game.mAccessToken = QGame.getJsonString(jobj, "user_access_token");
					game.mAccessPin = QGame.getJsonInt(jobj, "user_access_pin");
					game.setPlatform(origin);
					// Guide flags are only read when tutorials are enabled; a status of 0 marks
					// the player as new to that area.
					if(QConfig.getInstance().mTutorial){
						player.isLobbyNew = (QGame.getJsonInt(jobj, "guide_hall_status")==0);
						player.isTexasNew = (QGame.getJsonInt(jobj, "guide_texas_status")==0);
						player.isCasinowarNew = (QGame.getJsonInt(jobj, "guide_cw_status")==0);
					}
					LoginUtils.instance().setLoginType(TexaspokerApplication.getAppContext(),LoginUtils.PINK);
					LoginUtils.instance().setLoginInfo(TexaspokerApplication.getAppContext(),sessionId,origin);				                            	   	
                     //数据分析上报
                    QTracking.onRegister(TexaspokerApplication.getAppContext(), String.valueOf(accountId));
                    LobbyActivity.instance().refreshUserInfo();
                    // The player-info broadcast is only sent while a game screen instance exists.
                    if(GameActivity.instance() != null){
						Intent updateName =new Intent("UPDATEPLAYERINFO");							//发送广播
						TexaspokerApplication.getAppContext().sendBroadcast(updateName);
                    }
                    closeWindow();
				}else
				{
					// A u_id of 0 or less is treated as an unusable account.
					BaseActivity.instance().ShowCustomDialog(QErrType.ERROR_REGISTER_MSG_ERROR,R.string.mobile_pop_fun_reg_wrongaccount,R.string.mobile_pop_fun_reg_used,0,false);
				}
			}
		}catch(Exception e){
			BaseActivity.instance().ShowCustomDialog(QErrType.REGISTER_CONNECT_ERROR,R.string.com_title_sys_err,R.string.reg_error_exception,0,false);
			e.printStackTrace();
		}  
	}
	
	/**
	 * Only non-TV builds close the register window here, and only when the window manager
	 * currently holds one.
	 */
	private void closeWindow(){
		if(!QConfig.getInstance().mTv && WindowsManager.getInstance().containWindow(WindowsManager.WinType.REGISTER)){
			RegisterWindow window = (RegisterWindow)WindowsManager.getInstance().getWindow(WindowsManager.WinType.REGISTER);
			window.close();
       	}
	}
	
	/**
	 * The literal text "null" clears isNew; otherwise guide_isNovice equal to 1 sets it. Any
	 * failure, including a null string or a missing field, is swallowed and leaves isNew as it
	 * was.
	 */
	public Handler guideStatusHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				String jsonStr = msg.getData().getString("return");
				QPlayer player = QPlayer.getInstance(); 
				if(jsonStr.equals("null")){
					player.isNew = false;
				}else{
					JSONObject json = new JSONObject(jsonStr);
					player.isNew = json.getInt("guide_isNovice")==1;
				}
			}catch(Exception e){
				
			}
		}
	};
}

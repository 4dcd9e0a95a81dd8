/*
 * Applies a sign-in status reply to the player singleton, then updates the lobby's sign marker and
 * sign dialog. Replies with no bracket or brace are ignored before parsing. When is_sign_status is
 * 1, the lobby shows the marker and opens the dialog. The exception is TV ticket builds with
 * isCharge 0, where the method returns before anything else. Any other status clears the marker.
 */
package com.wellavio.texaspoker.handler;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

import org.json.JSONObject;

public class SignInHandler extends Handler  {
	
	/**
	 * When true, the sign dialog is opened at the end of every parsed reply whatever the status,
	 * even if it was opened just above.
	 */
	public Boolean mOpenWindow = true;
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String json = msg.getData().getString("return");
		if(json.indexOf("[")>= 0 ||json.indexOf("{")>= 0 )
		{
			JSONObject jobj;
			try {
				jobj = new JSONObject(json);
				QPlayer player=QPlayer.getInstance();
				player.day = jobj.getInt("u_day");
				player.loginDay = jobj.getInt("u_loginday");
				player.getInfoArr = jobj.getString("is_get");
				player.isSignStatus = jobj.getInt("is_sign_status");
				if(player.isSignStatus == 1){
					if(QConfig.getInstance().mTv && QConfig.getInstance().mTvTicket && player.isCharge == 0){
						return;
					}
					if(ActivityUtil.isInLobby()){
						LobbyActivity.instance().showSignPoint(true);
						DialogManager.getInstance().openWindow(DialogManager.WinType.SIGN);
					}
				}else{
					LobbyActivity.instance().showSignPoint(false);
				}
				if(mOpenWindow){
					DialogManager.getInstance().openWindow(DialogManager.WinType.SIGN);
				}
			} catch (Exception e) {
				// A missing field stops the update part-way, so the player fields set before it
				// keep their new values.
				e.printStackTrace();
			}
		}
	}
	
}

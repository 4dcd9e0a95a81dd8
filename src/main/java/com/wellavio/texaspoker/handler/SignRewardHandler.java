/*
 * Reads the nested "info" object of a sign reward reply into the player singleton, then updates
 * the lobby's sign marker and dialog. Unlike the sign-in reply, a receive status of 0 is the one
 * that shows the marker and opens the dialog in the lobby. The same early return applies on TV
 * ticket builds for players with isCharge 0. Any other status clears the marker.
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

public class SignRewardHandler extends Handler  {
	
	/**
	 * When true, the sign dialog opens at the end of every parsed reply regardless of status.
	 */
	public Boolean mOpenWindow = true;
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String json = msg.getData().getString("return");
		// A reply with no bracket or brace is skipped without any update. A missing info object or
		// field throws, and the error is only logged.
		if(json.indexOf("[")>= 0 ||json.indexOf("{")>= 0 )
		{
			JSONObject jobj;
			try {
				jobj = new JSONObject(json);
				QPlayer player=QPlayer.getInstance();
				JSONObject info = jobj.getJSONObject("info");
				player.loginDay = info.getInt("straight_sign_day");//连续登陆天数
				player.isSignStatus = info.getInt("is_receive_status");//今天是否已签到   0未签到1已签到
				if(player.isSignStatus == 0){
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
				e.printStackTrace();
			}
		}
	}
	
}

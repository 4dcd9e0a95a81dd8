/*
 * Requests a player's profile by uid and loads the reply into the shared PlayerInfo, opening the
 * rename dialog afterwards when the caller asked for it.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.dialog.DialogManager;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.info.PlayerInfo;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import org.json.JSONObject;

public class PlayerData {
	private static PlayerData _instance;
	/**
	 * Set per request and read by the reply handler, so a second getData before the first reply
	 * overwrites it.
	 */
	boolean isOpen;
	Handler mHandler;
	public static PlayerData getInstance() {
		if (_instance == null) {
			_instance = new PlayerData();
		}
		return _instance;
	}

	/**
	 * Sends nothing unless the mPlayerInfo config flag is on; a first extra argument whose text is
	 * "true", in any letter case, sets isOpen, and any other text or no argument clears it.
	 */
	public void getData(int uid, Object... args) {
		if (QConfig.getInstance().mPlayerInfo)
		{
			if (args.length > 0) {
				isOpen = Boolean.parseBoolean(args[0].toString());
			} else
			{
				isOpen = false;
			}
			String param = "uid=" + uid;
			param = QGame.getInstance().ConcatParams(param);
			String url = QUrlData.mapURLs
					.get("GetPersonalInfo");
			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(handler, url, param, 1, "00601", true);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("return");
			PlayerInfo playerInfo = PlayerInfo.getInstance();
			try {
				JSONObject jsonObj = new JSONObject(result);
				// The rename dialog opens only after LoadInfo succeeds; a parse failure skips it.
				playerInfo.LoadInfo(jsonObj);
				if (PlayerData.this.isOpen) {
					DialogManager.getInstance().openWindow(
							DialogManager.WinType.CHANGENAME);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
}

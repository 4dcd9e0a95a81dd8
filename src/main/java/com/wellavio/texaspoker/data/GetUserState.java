package com.wellavio.texaspoker.data;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.WindowsManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asked after a login whose account is not in status 1: fetches the account state
 * (GetuserStatus) and tells the player why the account is frozen or blocked.
 */
public class GetUserState {
	private static GetUserState _instance;

	public static GetUserState getInstance() {
		if (_instance == null) {
			_instance = new GetUserState();
		}
		return _instance;
	}

	public void getConfigData() {
		int uid = QPlayer.getInstance().accountId;
		String url = QUrlData.mapURLs.get("GetuserStatus");
		String params = QGame.getInstance().ConcatLoginParams("uid=" + uid);
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(statusHandler, url, params, 1, "00008", false);
	}

	/**
	 * Reads the first object of the reply like the dealer list does: status 3 frozen (day_status
	 * days, 0 without a count), 4 blocked, 2 suspended; the message goes to a dialog.
	 */
	private Handler statusHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			try {
				JSONArray array = new JSONArray(result);
				JSONObject obj = array.getJSONObject(0);
				String createtime = QGame.getJsonString(obj, "createtime");
				String content = QGame.getJsonString(obj, "content");
				int dayStatus = QGame.getJsonInt(obj, "day_status");
				QPlayer player = QPlayer.getInstance();
				player.userStatus = QGame.getJsonInt(obj, "status");

				android.content.Context context = TexaspokerApplication.getAppContext();
				int strId = R.string.com_pop_sys_tools_frozen;
				if (QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2) {
					strId = R.string.com_pop_sys_tools_frozen_wocheng;
				}
				String reason;
				if (player.userStatus == 3 || player.userStatus == 2) {
					reason = dayStatus == 0 ? context.getString(R.string.com_pop_sys_tools_text_frost)
							: context.getString(R.string.com_pop_sys_tools_text_frost2, dayStatus);
				} else if (player.userStatus == 4) {
					reason = context.getString(R.string.com_pop_sys_tools_text_blocked)
							+ context.getString(R.string.com_pop_mall_text9, dayStatus);
				} else {
					return;
				}
				String text = context.getString(strId, content, createtime, reason, "");
				// the login window (closed by the login reply) is back under the notice
				WindowsManager.getInstance().openWindow(WindowsManager.WinType.LOGIN);
				if (BaseActivity.instance() != null) {
					BaseActivity.instance().ShowCustomDialog(0, context.getString(R.string.com_title_prompt), text, "", false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}

package com.wellavio.texaspoker.runnable;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import org.json.JSONObject;

/**
 * Asks the server, after a login or registration, whether the account or this device is
 * blacklisted or the session was taken over by another login. Either case shows dialog 30
 * (BLACK_LIST) or 41 (REPEAT_LOGIN), whose confirm button ends the process (BaseActivity).
 */
public class BlackListRunnable implements Runnable {

	/** Reply status: 0 allowed, 1 blacklisted, 2 signed in elsewhere. */
	public static final int STATUS_OK = 0;
	public static final int STATUS_BLACK = 1;
	public static final int STATUS_REPEAT = 2;

	@Override
	public void run() {
		String param = "uid=" + QPlayer.getInstance().accountId
				+ "&devIdShort=" + QGame.getInstance().mDevIDShort
				+ "&wlanmac=" + QGame.getInstance().mWLANMAC;
		param = QGame.getInstance().ConcatParams(param);
		String url = QUrlData.mapURLs.get("CheckBlackList");
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(resultHandler, url, param, 1, "00612", false);
	}

	/** Bound to the main looper: the runnable itself runs on a worker thread. */
	private Handler resultHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			if (result == null || result.indexOf("{") < 0) {
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				int status = QGame.getJsonInt(json, "status");
				String content = QGame.getJsonString(json, "content");
				BaseActivity activity = BaseActivity.instance();
				if (activity == null) {
					return;
				}
				if (status == STATUS_BLACK) {
					if (content == null || content.equals("")) {
						content = TexaspokerApplication.getAppContext().getString(R.string.windows_blacklist_text);
					}
					activity.ShowCustomDialog(QErrType.BLACK_LIST, activity.getString(R.string.com_title_prompt), content, "", false);
				} else if (status == STATUS_REPEAT) {
					if (content == null || content.equals("")) {
						content = TexaspokerApplication.getAppContext().getString(R.string.windows_repeat_login_text);
					}
					activity.ShowCustomDialog(QErrType.REPEAT_LOGIN, activity.getString(R.string.com_title_prompt), content, "", false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}

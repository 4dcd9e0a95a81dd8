/*
 * Sends a nickname change for the current player and applies the server's answer to the screens
 * shown. The caller sets nickname, and optionally a completion callback, before running it. run
 * URL-encodes the name and puts it in the query string with the account id and a space id: 0 in
 * the lobby, otherwise the scene's gcid. The reply reaches ResultHandler.
 */
package com.wellavio.texaspoker.runnable;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.ui.CasinoWarActivity;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ReNameRunnable implements Runnable
{
	public String nickname = "";

	ResultHandler handler = new ResultHandler();

	@Override
	public void run()
	{
		String p_name = null;
		try
		{

			p_name = URLEncoder.encode(nickname, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		String requestString = "";
		Activity curActivity = ActivityUtil.getCurActivity();
		if (null != curActivity)
		{
			if (ActivityUtil.isInLobby())
			{
				requestString = "uid=" + QPlayer.getInstance().accountId + "&name=" + p_name + "&spaceId=0";
			}
			else
			{
				requestString = "uid=" + QPlayer.getInstance().accountId + "&name=" + p_name + "&spaceId="
						+ QScene.getInstance().gcid;
			}
		}

		// With no current activity, requestString stays empty and the URL carries nothing after
		// the "?".
		String url = QUrlData.mapURLs.get("UpdateUserName") + "?" + requestString;
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(this.handler, url, 0, "00602", false);
	}

	/**
	 * Reads the raw reply from the "return" key. After the non-JSON toast, parsing is still tried
	 * and its JSONException is only printed. On result "1", QPlayer stores the name the server
	 * returns, not the local nickname. Each screen test is separate, so every active screen is
	 * refreshed.
	 */
	class ResultHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			@SuppressWarnings("static-access")
			String result = msg.getData().getString("return");

			/**
			 * 返回值既不含“{”也不含“[”时，视为运营商返回的不正常的html，提示联网失败。
			 */
			if (result.indexOf("[") < 0 && result.indexOf("{") < 0)
			{
				CustomToast.showToast(R.string.com_pop_sys_connecting_err);
			}

			try
			{

				JSONObject json = new JSONObject(result);
				String code = json.getString("result");
				if (code.equals("1"))
				{
					String nickName = json.getString("name");
					QPlayer.getInstance().name = nickName;
					if (ActivityUtil.isInLobby())
					{
						LobbyActivity.instance().updatePlayerName();
					}
					if (ActivityUtil.isInGame())
					{
						GameActivity.instance().updatePlayerName();
					}
					if (ActivityUtil.isInCasinoWar())
					{
						CasinoWarActivity.instance().updatePlayerName();
					}
				}
				else
				{
					CustomToast.showToast(R.string.mobile_fun_changename_unuse1);
				}

				// Runs with the server's code for success and refusal alike, but not when parsing
				// or a missing key throws first.
				if (null != iCompleted)
				{
					iCompleted.onComplete(code);
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	ICompleted iCompleted = null;

	public void setComplete(ICompleted i)
	{
		iCompleted = i;
	}

	public interface ICompleted
	{
		void onComplete(String code);
	}
}

/*
 * Sends an error type to the server together with the game version, account id, device, OS and
 * network, as a fire-and-forget request.
 */
package com.wellavio.texaspoker.data;

import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

/*
 * 游戏错误日志上报接口
 */
public class ErrorLogData extends BaseData {
	
	private static ErrorLogData _instance;

	public static ErrorLogData getInstance() {
		if(_instance == null)
			_instance = new ErrorLogData();
		return _instance;
	}

	public void uploadErrorLog(String errtype){
		String sParam = "version="+QGame.getInstance().mVersion+
				        "&userid="+QPlayer.getInstance().accountId+
				        "&device="+QGame.getInstance().mDevice+
				        "&os="+QGame.getInstance().mOS+
				        "&network="+QGame.getInstance().mNetwork+
				        "&errortype="+errtype;
		String url = QUrlData.mapURLs.get("ErrorType");

		VolleyRequest volleyRequest = new VolleyRequest();
		// The null handler means no reply is handled, so the caller never learns whether the
		// report arrived.
		volleyRequest.addRequset(null, url, sParam, 1, "00681", false);
	}
}

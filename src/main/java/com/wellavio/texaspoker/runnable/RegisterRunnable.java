package com.wellavio.texaspoker.runnable;

import android.os.Handler;

import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.handler.QrHandler;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sends a new account to the server. RegisterWindow fills username (an email), password and
 * nickname; NationalRegisterWindow fills a phone number as username plus the SMS code. The reply
 * (u_id, u_sessionID ... or error 1-3) goes to hander, normally a RegisterHandler.
 */
public class RegisterRunnable implements Runnable {
	public String username = "";
	public String password = "";
	public String nickname = "";
	/** SMS verification code; null or empty for an email registration. */
	public String code;
	public Handler hander;

	@Override
	public void run() {
		String p_name = nickname;
		String p_user = username;
		String p_pass = password;
		try {
			// The nickname may hold spaces or Chinese characters.
			p_name = URLEncoder.encode(nickname, "utf-8");
			p_user = URLEncoder.encode(username, "utf-8");
			p_pass = URLEncoder.encode(password, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		int storid = QGame.getInstance().getStoreId("21pink");
		boolean byPhone = code != null && !code.equals("");

		String param = "origin=" + storid + "&username=" + p_user + "&password=" + p_pass
				+ "&nickname=" + p_name;
		if (byPhone) {
			param += "&phone=" + p_user + "&code=" + code;
		} else {
			param += "&useremail=" + p_user;
		}
		param = QGame.getInstance().ConcatLoginParams(param);
		// regtype 1 is an account/email registration, 2 a phone one.
		param += "&configid=" + QConfig.getInstance().mConfigId + "&devIdShort=" + QGame.getInstance().mDevIDShort
				+ "&wlanmac=" + QGame.getInstance().mWLANMAC + "&regtype=" + (byPhone ? 2 : 1) + "&qrmd=" + QrHandler.qr_md;

		String url = QUrlData.mapURLs.get("RegisterUser");
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(hander, url, param, 1, "00607", true);
	}
}

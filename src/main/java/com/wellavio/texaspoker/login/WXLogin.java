package com.wellavio.texaspoker.login;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.UserData;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.utils.LoginUtils;

/**
 * WeChat login: WXEntryActivity hands over the auth code of a SendAuth response. The code goes to
 * the game server as the third-party access token of ValidateThirdUser; the server trades it for
 * the WeChat user (openid, nickname, head image), so the app secret never sits in the client.
 * The reply is handled by UserData.userInfoHandler like a Facebook login.
 */
public class WXLogin {

	public static final String PLATFORM = "weixin";

	public static void tokenRequest(String code) {
		if (code == null || code.equals("")) {
			return;
		}
		QPlayer player = QPlayer.getInstance();
		player.thirdAccessToken = code;
		LoginUtils.instance().setLoginType(TexaspokerApplication.getAppContext(), LoginUtils.WECHAT);
		// The WeChat id and profile are not known before the server has resolved the code, so
		// the request carries the code only; the reply's u_third_id / u_third_nickname fill them.
		UserData.instance().validateThird(PLATFORM, "", "", "");
	}
}

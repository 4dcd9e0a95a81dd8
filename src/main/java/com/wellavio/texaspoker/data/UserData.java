/*
 * Logs the player in by sending either the stored session or a third-party identity to the server,
 * then applies the returned account to the shared QPlayer. GetUserInfo builds a ValidateSession
 * request on a new thread, and validateThird builds a ValidateThirdUser request. Both pass
 * userInfoHandler as the callback. The handler parses the reply, loads the player, stores the new
 * session and origin through LoginUtils, closes the login UI and adjusts whichever screen is
 * current. The class is a singleton that is created lazily.
 */
package com.wellavio.texaspoker.data;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.facebook.AccessToken;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.login.FBLogin;
import com.wellavio.texaspoker.runnable.BlackListRunnable;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.CasinoWarActivity;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.EncryptUtil;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager.DialogType;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.LoginWindow;
import com.wellavio.texaspoker.window.WindowsManager;
import com.wellavio.texaspoker.window.WindowsManager.WinType;

import org.json.JSONObject;

public class UserData {
	
	/**
	 * Created on the first instance() call and reused afterwards.
	 */
	private static UserData _instance;
 
	public static UserData instance() {
		if(_instance == null) {
			_instance = new UserData();
		}
		
		return _instance;		
	}
		
	/**
	 * Reuses validateThird with the Facebook identity already held by QPlayer, so thirdId, name
	 * and headUrl must be set before this is called.
	 */
	public void GetFBUserInfo() {		
		QPlayer player = QPlayer.getInstance();
		validateThird("facebook", player.thirdId, player.name, player.headUrl);		
	}		
	
	
	Runnable GetUserInfoRunnable = new Runnable(){		
		public void run() {
			 String sessionId = LoginUtils.instance().getLoginSession(TexaspokerApplication.getAppContext());
			 int origin = LoginUtils.instance().getLoginOrigin(TexaspokerApplication.getAppContext());		 
			 
			 // The sign is the MD5 of mSignKey followed by the stored session id. The origin read
			 // from LoginUtils is the value the handler saved after the last successful login.
			 String sign = EncryptUtil.MD5(QGame.getInstance().mSignKey+sessionId);						
			 String param = "origin="+origin+"&sessionid="+sessionId+"&sign="+sign+ "&location="+QPlayer.getInstance().location;
			 
			 // ConcatLoginParams is applied before configid is appended, so configid always ends
			 // the parameter string.
			 param = QGame.getInstance().ConcatLoginParams(param);
			 param = param + "&configid="+QConfig.getInstance().mConfigId;
			 String url = QUrlData.mapURLs.get("ValidateSession");
			 VolleyRequest volleyRequest=new VolleyRequest();
			 volleyRequest.addRequset(userInfoHandler, url, param, 1, "00007",true);
		}
	};
	
	/**
	 * Each call starts a new thread and sends a separate request. Every reply reaches
	 * userInfoHandler independently.
	 */
	public void GetUserInfo() {
		new Thread(GetUserInfoRunnable).start();	
	}
	
	
	// Handles the server's answer to a session or third-party login validation
	public Handler userInfoHandler = new Handler() {
		// Reads the reply text under the key "return". A null reply, or text containing neither
		// '[' nor '{', is ignored without any effect. Parse or missing-key errors are printed and
		// dropped, which leaves the player state partly updated.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String userInfoStr = data.getString("return");				
			
			if(userInfoStr!=null)
			{
				if(userInfoStr.indexOf("[")>=0 || userInfoStr.indexOf("{")>=0  )
				{
					try
					{
						JSONObject userInfo = new JSONObject(userInfoStr);
						int accountId = userInfo.getInt("u_id");
						// A positive u_id means the login succeeded. Zero or a negative value
						// clears the stored session to an empty id with origin 0, then calls
						// clearLogin on the current activity.
						if(accountId > 0) {
							closeWindow();

							QPlayer player = QPlayer.getInstance();
							player.Load(userInfo);				
							player.userStatus = userInfo.getInt("u_status");

							// A guide status of 0 marks that area's tutorial as not yet seen.
							// These flags are only read when tutorials are enabled.
							if(QConfig.getInstance().mTutorial) {
								player.isLobbyNew = QGame.getJsonInt(userInfo, "guide_hall_status") == 0;
								player.isTexasNew = QGame.getJsonInt(userInfo, "guide_texas_status") == 0;
								player.isCasinowarNew = QGame.getJsonInt(userInfo, "guide_cw_status") == 0;
							}
							player.is_charge = QGame.getJsonInt(userInfo, "is_charge");
							player.is_reward = QGame.getJsonInt(userInfo, "is_reward");
							
							QPlayer.getInstance().isFirstCharge = false;
							// Notifies listeners for UPDATEPLAYERINFO that the player fields have
							// changed.
							Intent mIntent = new Intent("UPDATEPLAYERINFO");  
							TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
							
							String sessionId = userInfo.getString("u_sessionID");
							// Origin defaults to 0 when the reply omits it. The same value goes to
							// setPlatform and is stored with the session, so the next GetUserInfo
							// sends it back.
							int origin = 0;
							if(userInfo.has("origin")) {
								origin = userInfo.getInt("origin");
							}
							QGame.getInstance().setPlatform(origin);
							LoginUtils.instance().setLoginInfo(TexaspokerApplication.getAppContext(), sessionId, origin);
	
							QTracking.onLogin(TexaspokerApplication.getAppContext(), String.valueOf(player.accountId));
							
							// In the lobby, versionType 0 resets the friend button and login list.
							// The blacklist is fetched on a separate thread except on TV or when
							// versionType is 1.
							if(ActivityUtil.isInLobby()) {	
								if(QConfig.getInstance().versionType == 0) {
									LobbyActivity.instance().lobbyControl.resetFriendBtn();
									LobbyActivity.instance().lobbyControl.resetLoginList();
								}	
								if(!QConfig.getInstance().mTv && QConfig.getInstance().versionType != 1){
									new Thread(new BlackListRunnable()).start();
								}
							} else if(ActivityUtil.isInGame()) {
								// A Facebook user with a live access token is sent back to the
								// lobby from a table.
								if(QPlayer.getInstance().userType == QGame.getInstance().getStoreId("facebook") && AccessToken.getCurrentAccessToken() != null) {
									GameActivity.instance().backLobby();
								}
							} else if(ActivityUtil.isInCasinoWar()) {
								if(QPlayer.getInstance().userType == QGame.getInstance().getStoreId("facebook") && AccessToken.getCurrentAccessToken() != null) {
									CasinoWarActivity.instance().backLobby();
								}
							}
							
							// A non-Facebook origin ends any Facebook login. A Facebook origin
							// instead checks for an invite reward.
							if(origin != QGame.getInstance().getStoreId("facebook")) {
								FBLogin.instance().logout();
							} else {
								checkInviteReward();
							}
							
							if(QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2) {
								// The rename dialog is shown when renaming is enabled and the name
								// contains the fixed marker text or is the literal string "null".
								// Otherwise a lobby screen just refreshes the user info.
								if(QConfig.getInstance().mRename && (QPlayer.getInstance().name.contains("游客") || QPlayer.getInstance().name.equals("null"))) {
									FocusMetroManager.getInstance().showTvDialog(DialogType.DIALOG_CHANGE_NAME);							
								} else if(ActivityUtil.isInLobby()) {
									LobbyActivity.instance().refreshUserInfo();
								}
							}
							
						} else {
							LoginUtils.instance().setLoginInfo(TexaspokerApplication
									.getAppContext(), "", 0);
							LoginUtils.instance().clearLogin(ActivityUtil.getCurActivity());
						}				
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	};	
	
		
	public void validateThird(String platform, String thirdId, String nickName, String headerUrl) {
        try {
			QPlayer player = QPlayer.getInstance();
        	
    		// The signature order here is thirdId, nickName, then the key, which is the reverse of
    		// the session sign.
    		String sign = EncryptUtil.MD5(thirdId+nickName+QGame.getInstance().mSignKey);

    		String url = QUrlData.mapURLs.get("ValidateThirdUser");
    		// A null head URL is sent as an empty string; otherwise its bytes are Base64 encoded.
    		String urlStr=headerUrl == null ? "" : new String(Base64.encode(headerUrl.getBytes(), Base64.DEFAULT));
    		
    		String param=QGame.getInstance().ConcatLoginParams("origin="+String.valueOf(QGame.getInstance().getStoreId(platform))+"&accesstoken="+player.thirdAccessToken+"&thirdid="+thirdId+"&nickname="+nickName+
																							"&headurl="+urlStr+"&sign="+sign+"&sessionid="+player.mLoginSession)+"&configid="+QConfig.getInstance().mConfigId+"&useremail="+QPlayer.getInstance().email;
    		
    		VolleyRequest volleyRequest=new VolleyRequest();
    		volleyRequest.addRequset(userInfoHandler, url, param, 1, "00608", true);
        }catch(Exception e)
        {
        	// On an exception no request is sent, so userInfoHandler is never called.
        	e.printStackTrace();
        }
	}
	
	public void checkInviteReward() {
		// Runs only for Facebook users with a current token. The request has no handler, so its
		// reply is not processed here.
		if(QGame.getInstance().getStoreId("facebook") == QPlayer.getInstance().userType && AccessToken.getCurrentAccessToken() != null) {
			int accountId = QPlayer.getInstance().accountId;  
			String userToken = AccessToken.getCurrentAccessToken().getToken();
			String param = "uid="+accountId+"&usertoken="+userToken;
			param = QGame.getInstance().ConcatParams(param);		    			
			String url = QUrlData.mapURLs.get("FriendInviteReward");	
    		VolleyRequest volleyRequest=new VolleyRequest();
    		volleyRequest.addRequset(null, url, param, 1, "00644", false);
		}
	}
	
    /**
     * TV builds close all three login-related focus dialogs. Other builds close the LOGIN window
     * only when it is open.
     */
    private void closeWindow() {
    	if(QConfig.getInstance().mTv) {
    		FocusMetroManager.getInstance().closeDialog(DialogType.DIALOG_LOGIN);
    		FocusMetroManager.getInstance().closeDialog(DialogType.DIALOG_LOGIN_CHOICE_ACCOUNT);
    		FocusMetroManager.getInstance().closeDialog(DialogType.DIALOG_LOGIN_CHOICE_ENTER);
    	} else {
	        if(WindowsManager.getInstance().containWindow(WinType.LOGIN)) {
	        	LoginWindow loginWin = (LoginWindow)WindowsManager.getInstance().getWindow(WinType.LOGIN);
				loginWin.close();
	        }
    	}
    }	
}

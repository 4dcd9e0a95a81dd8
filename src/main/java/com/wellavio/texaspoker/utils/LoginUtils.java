/*
 * Stores and restores login state in the USERINFO SharedPreferences: session id, origin, login
 * type, game type, and arbitrary campaign strings. The session id is also copied into the shared
 * QPlayer, so what is in memory and what is stored stay in step on each set or get. A session id
 * containing "(" is never persisted, and is cleared when read back. clearLogin resets preferences,
 * the Facebook token and profile, and the QPlayer fields to guest defaults in one step.
 */
package com.wellavio.texaspoker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.setting.SystemUtil;

import java.util.Map;

public class LoginUtils {
	/**
	 * Login-type codes, stored in preferences under LOGINTYPE. NONE (0) also means logged out.
	 */
	public static int NONE = 0;
	public static int PINK = 1;
	public static int FACEBOOK = 2;
	public static int QQ = 3;
	public static int WECHAT = 4;
	public static int TWITTER = 5;
	
	/**
	 * Kept in memory beside the stored value, and set by setLoginType and clearLogin. getLoginType
	 * reads preferences, not this field.
	 */
	public static int loginType;
	private static LoginUtils _instance;
	Map<String, Object> map;
	public static LoginUtils instance(){
		if(_instance == null){
			_instance = new LoginUtils();
		}
		return _instance;
	}
	public void setGameType(Context context,int gameType){
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(SystemUtil.GAMETYPE, gameType);
		editor.commit();
	}
	public int getGameType(Context context){
		int gameType = 0;
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE);
		if (sp.contains(SystemUtil.GAMETYPE)) {
			gameType = sp.getInt(SystemUtil.GAMETYPE, 0);
		}
		return gameType;
	}
	/**
	 * sessionId must not be null. QPlayer always receives it, but only a non-empty value without
	 * "(" is written to preferences with its origin.
	 */
	public void setLoginInfo(Context context,String sessionId,int origin){
		QPlayer.getInstance().mLoginSession = sessionId;
		if(sessionId.length() > 0 &&  sessionId.indexOf("(") < 0){
			SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(SystemUtil.SESSIONID, sessionId);
			editor.putInt(SystemUtil.ORIGIN, origin);
			editor.commit();
		}
	}
	public String getLoginSession(Context context){
		String sessionId = "";
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE);
		if (sp.contains(SystemUtil.SESSIONID)) {
			sessionId = sp.getString(SystemUtil.SESSIONID, "");
		}
		// A stored id containing "(" is treated as invalid and returned as "". QPlayer is
		// overwritten with whatever is returned.
		if(sessionId.length() > 0 && sessionId.indexOf("(") > -1){
			sessionId = "";
		}
		QPlayer.getInstance().mLoginSession = sessionId;
		return sessionId;
	}
	public int getLoginOrigin(Context context){
		int origin = 0;
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE);
		if (sp.contains(SystemUtil.ORIGIN)) {
			origin = sp.getInt(SystemUtil.ORIGIN, 0);
		}
		return origin;
	}
	public void clearLogin(Context context){
		// Clears the Facebook SDK's current token and profile first, so a Facebook session cannot
		// log back in on its own.
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SystemUtil.SESSIONID, "");
		editor.putInt(SystemUtil.ORIGIN, 0);
		editor.putInt(SystemUtil.LOGINTYPE, NONE);
		editor.commit();
		QPlayer player = QPlayer.getInstance();
		player.accountId = 0;
		// Resets the player to guest defaults: a fixed guest display name, level 1, no money, and
		// no avatar URL.
		player.name = "游客";
		player.charid =0;
		player.exp =0 ;
		player.level =1 ;
		player.vipLevel = 0;
		player.headUrl = "";
		player.pinkMoney = 0;
		player.money = 0;
		player.pinkMoney = 0;
		player.mLoginSession = "";
		loginType =NONE;
	}
	public void setLoginType(Context context,int _loginType){
		loginType = _loginType;
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(SystemUtil.LOGINTYPE, _loginType);
		editor.commit();
	}
	public int getLoginType(Context context){
		int type = 0;
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE);
		if(sp.contains(SystemUtil.LOGINTYPE)){
			type = sp.getInt(SystemUtil.LOGINTYPE, NONE);
		}
		return type;
	}
	/**
	 * The caller chooses the preference key, so names must not clash with the SystemUtil keys in
	 * the same file.
	 */
	public void setDeltaDna(Context context,String campaign,String name){
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(name, campaign);
		editor.commit();
	}
	public String getDeltaDna(Context context,String name){
		String type = "";
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE);
		// Returns "" when the key has never been stored.
		if(sp.contains(name)){
			type = sp.getString(name, "");
		}
		return type;
	}
}

package com.wellavio.texaspoker.setting;

/** Names in the app's SharedPreferences. */
public class SystemUtil {
	/** The preferences file of the player's settings and login. */
	public static final String USERINFO = "userinfo";
	public static final String SESSIONID = "sessionid";
	public static final String ORIGIN = "origin";
	public static final String LOGINTYPE = "logintype";
	public static final String GAMETYPE = "gametype";
	/** Id of the loading-background resource (ResourceUrlData, r_type 4). */
	public static final String LOADIMGID = "loadimgid";
	/** Must match the key LangUtils.setLanguage writes. */
	public static final String LANGUAGE = "language";
}

package com.wellavio.texaspoker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.setting.SystemUtil;

/** The resource version and config id the cached files belong to. */
public class SharedDataUtils {
	private static final String VERSION = "resourceversion";
	private static final String CONFIGID = "configid";

	private static SharedPreferences prefs() {
		return TexaspokerApplication.getAppContext().getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE);
	}

	public static int getVersion() {
		return prefs().getInt(VERSION, 0);
	}

	public static void setVersion(int version) {
		prefs().edit().putInt(VERSION, version).commit();
	}

	public static int getConfigId() {
		return prefs().getInt(CONFIGID, 0);
	}

	public static void setConfitId(int configId) {
		prefs().edit().putInt(CONFIGID, configId).commit();
	}
}

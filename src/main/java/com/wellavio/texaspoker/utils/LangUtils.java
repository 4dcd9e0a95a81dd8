/*
 * Chooses and applies the app's display language. The stored choice is an int kept in the USERINFO
 * SharedPreferences, using the tw, en and cn codes, with 0 meaning not yet chosen. GetLangId
 * reports the effective code, and the changeAppLanguage methods write the matching Locale into the
 * Resources configuration. In both, a TV build (QConfig.mTv) or versionType 1 forces Simplified
 * Chinese over any stored or system choice.
 */
package com.wellavio.texaspoker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.setting.SystemUtil;

import java.util.Locale;

public class LangUtils {
	/**
	 * Codes saved in preferences: 1 Traditional Chinese, 2 English, 3 Simplified Chinese.
	 */
	public final static int tw = 1;
	public final static int en = 2;
	public final static int cn = 3;
	private static LangUtils sInstance = null;

	public static LangUtils instance()	{
		if (sInstance == null)	{
			sInstance = new LangUtils();
		}
		return sInstance;
	}

	public int GetLangId(Context context){
		int language = getLanguage(context);
		// With no stored choice, an "en" system language maps to en and every other language falls
		// back to tw.
		if(language == 0){
			Locale locale = Locale.getDefault();
			String lang = locale.getLanguage();
			if ("en".equals(lang)) {
				language = en;
			}else if("tw".equals(lang)) {
				language = tw;
			}else{
				language = tw;
			}
		}
		if(QConfig.getInstance().mTv){
			language = cn;
		}else if(QConfig.getInstance().versionType==1){
			language = cn;
		}
		return language;
	}

	private boolean isZh() {
		Locale locale = TexaspokerApplication.getAppContext().getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.startsWith("zh"))
			return true;
		else
			return false;
	}

    /**
     * Uses the application context and never reads or writes the stored choice. A system language
     * code ending in "zh" maps to Simplified Chinese, and anything else to English.
     */
    public void changeAppLanguage() {
        Configuration config = TexaspokerApplication.getAppContext().getResources().getConfiguration();
        if (QConfig.getInstance().mTv) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            if (QConfig.getInstance().versionType == 1) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            } else {
                Locale locale = TexaspokerApplication.getAppContext().getResources().getConfiguration().locale;
                String language = locale.getLanguage();
                if (language.endsWith("zh")) {
                    config.locale = Locale.SIMPLIFIED_CHINESE;
                } else {
                    config.locale = Locale.ENGLISH;
                }
            }
        }
        /* 重新获得表示器 */
        DisplayMetrics dm = TexaspokerApplication.getAppContext().getResources().getDisplayMetrics();
        /* 调用更新配置信息的方法 */
        TexaspokerApplication.getAppContext().getResources().updateConfiguration(config, dm);
    }

    public void changeAppLanguage(Context context) {
	    int language = getLanguage(context);
		/* 重新获得表示器 */
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		/* 获取当前配置信息 */
		Configuration config = context.getResources().getConfiguration();
		if(QConfig.getInstance().mTv){
			config.locale = Locale.SIMPLIFIED_CHINESE;
		}else{
			if(QConfig.getInstance().versionType==1){
				config.locale = Locale.SIMPLIFIED_CHINESE;
			}else{
				// On first run the choice comes from the current system locale and is saved as 1
				// or 2, so later calls take the stored branch. A stored 3, or any other code, maps
				// to Simplified Chinese.
				if (language==0){
					if (isZh()) {
						config.locale = Locale.TRADITIONAL_CHINESE;
						instance().setLanguage(context, 1);
					}
					else {
						config.locale = Locale.ENGLISH;
						instance().setLanguage(context,2);
					}
				}else if (language==2){
					config.locale = Locale.ENGLISH;
				}else if(language==1){
					config.locale = Locale.TRADITIONAL_CHINESE;
				}else{
					config.locale = Locale.SIMPLIFIED_CHINESE;
				}
			}
		}
		/* 调用更新配置信息的方法 */
		context.getResources().updateConfiguration(config, dm);
	}
	
	/**
	 * Failures are printed and swallowed, so the caller is not told when the write fails.
	 */
	public void setLanguage(Context context,int lang) {
		try {
			SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("language",lang);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getLanguage(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE);
		// Returns 0 when nothing is stored, which callers treat as "not chosen".
		int lang = sp.getInt(SystemUtil.LANGUAGE, 0);
		return lang;
	}
}

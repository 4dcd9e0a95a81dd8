package com.wellavio.texaspoker.info;

import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.imp.CompLevel;

/**
 * One notice of the NOTICE table. Texts hold the language variants "cn|tw|en"; mobilelink holds
 * the image ids "cn|tw|en".
 */
public class AnnouncementInfo implements CompLevel {
	public int id;
	public String bannerT;			//标题
	public String buttonT;			//按钮文字
	public int iconid;
	public int ishot;
	public int isnew;
	public String starttime;
	public String endtime;
	public String mobilelink;		//图片id
	public int jumpType;
	public String jump;
	public int isopen;
	public String icon_n_res;
	public String icon_p_res;

	private int level;

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public int getLevel() {
		return level;
	}

	/**
	 * Image id of the current language, 0 when the text has no such part or is not a number.
	 */
	public int getImgId() {
		String idStr = getLangPart(mobilelink);
		try {
			return Integer.parseInt(idStr.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public String getButtonTitle() {
		return getLangPart(buttonT);
	}

	public String getBannerTitle() {
		return getLangPart(bannerT);
	}

	/**
	 * langId 2 takes the third part, 1 the second, any other value the first. A text without "|"
	 * is used for every language.
	 */
	String getLangPart(String text) {
		if (text == null) {
			return "";
		}
		String[] arr = text.split("\\|");
		int index = 0;
		if (QScene.getInstance().langId == 2) {
			index = 2;
		} else if (QScene.getInstance().langId == 1) {
			index = 1;
		}
		if (arr.length == 1) {
			return arr[0];
		}
		return index < arr.length ? arr[index] : "";
	}
}

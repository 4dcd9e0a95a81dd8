package com.wellavio.texaspoker.info;

import com.wellavio.texaspoker.game.QScene;

/**
 * One gift of the GIFT table. name holds "cn|tw|en".
 */
public class GiftInfo {
	public int id;
	public int giftId;
	public String name = "";
	public int giftLevel;		//解锁等级
	public int iconId;
	public int value;			//单价(钻石)
	public int ribbon = 1;		//特效彩带 1-4

	/**
	 * langId 2 takes the third part, 1 the second, any other value the first; "-" when missing.
	 */
	public String getName() {
		String[] arr = name.split("\\|");
		int index = 0;
		if (QScene.getInstance().langId == 2) {
			index = 2;
		} else if (QScene.getInstance().langId == 1) {
			index = 1;
		}
		if (arr.length == 1) {
			return arr[0];
		}
		return index < arr.length ? arr[index] : "-";
	}
}

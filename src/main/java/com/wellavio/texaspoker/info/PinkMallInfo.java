package com.wellavio.texaspoker.info;

import com.wellavio.texaspoker.data.PropListData;

/**
 * An item of the diamond mall (shop goods) or of the player's backpack (owned props).
 * deadline and label hold string resource names.
 */
public class PinkMallInfo {
	public int id;					//商品id / 背包道具id
	public int propId;				//道具id (PropListData)
	public int icon;				//图片id
	public int isSell;				//0 常驻 1 限时
	public int deadlineTime;		//剩余秒数
	public int timeselect;			//0 永久
	public int activityId;
	public int currencyType;		//1 筹码 2 钻石
	public int propType;			//5 活动门票 6 可使用
	public int price;
	public int labelEffect;
	public int giftEffect;
	public int giftNum;
	public int propGiftId;			//道具礼物对应的礼物id
	public boolean isUse;
	public boolean isShowPoint;		//新获得
	public String deadline = "";
	public String label = "";

	public String getItemName() {
		return PropListData.getInstance().getPropLangName(propId);
	}

	public String getItemDesc() {
		return PropListData.getInstance().getPropDesc(propId);
	}
}

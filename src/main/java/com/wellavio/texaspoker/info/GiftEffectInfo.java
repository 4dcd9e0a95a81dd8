package com.wellavio.texaspoker.info;

/**
 * A gift sent at the table, as shown in chat and in the effect rows and banners.
 */
public class GiftEffectInfo {
	public int playerId;
	public int accountId;
	public String playerName;
	public int giftId;
	public int num;
	public int dealerId;
	public String g_name;			//荷官名字
	public int sendCount;
	public int isTop;				//1: 顶部横幅
	public int vipVel;
	public int effectLevel;
	public int effectRibbon;		//彩带 1-4
	public String effectBgName = "";
	public String effectTopName = "";
	public int tFrameTop;
	public int tFrameBg;
}

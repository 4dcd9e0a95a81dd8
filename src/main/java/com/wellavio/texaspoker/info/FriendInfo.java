package com.wellavio.texaspoker.info;

/**
 * A friend (FriendListInGame) or a Facebook friend to invite (FriendListFb).
 */
public class FriendInfo {
	public int accountId;
	public int id;					//邀请列表id
	public String thridId;			//第三方id
	public String name;
	public String headUrl;
	public int money;
	public int isOnline;
	public int lev;
	public int girlId;				//所在房间的荷官
	public int roomType;
	public int vipLevel;
	public int index;				//所在页的startNum
	public boolean isSend;			//今天已送礼
	public int isInvite;
}

package com.wellavio.texaspoker.info;

/**
 * A gift a friend sent to the player (GetFriendGiftList).
 */
public class FriendGiftInfo {
	public int giftId;
	public int senderId;
	public int giftPropId;
	public int num;
	public int vipLevel;
	public int isTake;
	public String name;
	public String headUrl = "";   // stays empty without a head image (the adapter shows the default face)
}

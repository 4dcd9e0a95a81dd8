package com.wellavio.texaspoker.info;

/**
 * A VIP level the player holds (GetUserVipInfo).
 */
public class UserVipInfo {
	public int vipLevel;
	public int vipStatus;		//1 利用中 2 暂停
	public int residualTime;	//剩余秒数
}

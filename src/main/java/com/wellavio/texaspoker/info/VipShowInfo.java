package com.wellavio.texaspoker.info;

/**
 * A VIP player entering the room, queued for the entrance animation.
 */
public class VipShowInfo {
	public int accountId;
	public int vipLevel;
	public String name;

	public VipShowInfo(int accountId, int vipLevel, String name) {
		this.accountId = accountId;
		this.vipLevel = vipLevel;
		this.name = name;
	}
}

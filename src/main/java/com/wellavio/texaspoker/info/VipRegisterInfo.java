package com.wellavio.texaspoker.info;

/**
 * A VIP level the player already holds, as quoted by VipRegister: its hours and the hours the
 * new purchase deducts from it.
 */
public class VipRegisterInfo {
	public int vipLevel;
	public int hour;
	public int deductionHour;
	public int price;
}

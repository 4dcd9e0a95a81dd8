package com.wellavio.texaspoker.info;

import com.wellavio.texaspoker.info.imp.CompLevel;

/**
 * One item of the SHOP table (chips, diamonds, tickets for money).
 */
public class ShopInfo implements CompLevel {
	public float cost;
	public int id;
	public int platform;
	public int iconId;
	public String iconRes;
	public int type;			//1 筹码 2 钻石 3 门票
	public int num;
	public int moneyType;
	public int actType;
	public int fire;			//热卖
	public int best;
	public int discount;
	public int firstBuy;
	public String currency;
	public int bonus;
	public String title_cn;

	private int level;

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public int getLevel() {
		return level;
	}
}

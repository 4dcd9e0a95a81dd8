package com.wellavio.texaspoker.info;

/**
 * One day of the SIGNIN table.
 */
public class SignInfo {
	public int id;				//第几天
	public int reward_type;
	public int icon_day;
	public int reward;
	public int add_reward_type;
	public int icon_add;
	public int add_reward;
	public int toal_day;		//累计天数
	public int exp_reward;
	public String icon_day_res;
	public String icon_add_res;
}

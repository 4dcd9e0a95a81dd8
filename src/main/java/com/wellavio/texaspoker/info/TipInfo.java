package com.wellavio.texaspoker.info;

/**
 * One tip choice of the TIP table.
 */
public class TipInfo {
	public int id;
	public int value;		//小费金额
	public int icon;
	public int num;
}

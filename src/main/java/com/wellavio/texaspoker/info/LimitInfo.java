package com.wellavio.texaspoker.info;

/**
 * Plain holder. Nothing here checks that anteMin is at most anteMax.
 */
public class LimitInfo {
	public int id;//主键ID
	public int anteMin;//买入下限
	public int anteMax;//买入上限
	public int chips;//消耗筹码
	public int gameType;//游戏类型
}

/*
 * One leaderboard row, with the ranked value kept as text in num.
 */
package com.wellavio.texaspoker.info;

public class RankInfo {
	public int id;
	public int uid = 0;
	public String playerName;
	public String headUrl = "";
	public int vipLevel;
	public String num;//下注金额、盈利金额、连胜局数
	
	public int dealerHeadId;
	public int dealerId;
	
}

package com.wellavio.texaspoker.info;

public class DealerRankInfo {
	public int girlId;
	public int rank;
}

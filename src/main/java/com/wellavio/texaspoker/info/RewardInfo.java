package com.wellavio.texaspoker.info;

/**
 * A plain reward entry. effectNum stays 0 unless it is set.
 */
public class RewardInfo {
	public int iconId;					//图片ID
	public int num;						//数量
	public int effectNum = 0;			//效果编号	
}

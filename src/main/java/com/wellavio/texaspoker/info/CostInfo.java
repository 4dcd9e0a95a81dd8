package com.wellavio.texaspoker.info;

/**
 * One row of the COST table: what a paid action costs.
 */
public class CostInfo {
	public int consumeId;		//消费id
	public int costType;		//1筹码 2钻石
	public int costValue;		//消费值
}

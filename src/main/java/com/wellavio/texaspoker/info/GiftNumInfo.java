package com.wellavio.texaspoker.info;

/**
 * One quantity choice of the GIFTNUM table.
 */
public class GiftNumInfo {
	public int id;
	public int value;
}

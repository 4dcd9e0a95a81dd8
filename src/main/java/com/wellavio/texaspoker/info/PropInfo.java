package com.wellavio.texaspoker.info;

/**
 * An item id and its count, as in "id,num;..." reward texts.
 */
public class PropInfo {
	public int id;
	public int num;
}

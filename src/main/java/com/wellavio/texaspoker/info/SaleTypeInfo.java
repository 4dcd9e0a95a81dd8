package com.wellavio.texaspoker.info;

import com.wellavio.texaspoker.game.QScene;

/**
 * A tab (goods group) of the diamond mall. name holds "cn|tw|en".
 */
public class SaleTypeInfo {
	public int saleId;
	public String name = "";

	public String getSaleName() {
		String[] arr = name.split("\\|");
		int index = 0;
		if (QScene.getInstance().langId == 2) {
			index = 2;
		} else if (QScene.getInstance().langId == 1) {
			index = 1;
		}
		if (arr.length == 1) {
			return arr[0];
		}
		return index < arr.length ? arr[index] : "-";
	}
}

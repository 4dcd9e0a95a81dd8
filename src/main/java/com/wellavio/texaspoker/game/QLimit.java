package com.wellavio.texaspoker.game;

import com.wellavio.texaspoker.info.LimitInfo;

/**
 * The betting limit of the table the player is in (QScene.limit): one LIMIT config row.
 */
public class QLimit extends LimitInfo {

	public QLimit() {
	}

	public void set(LimitInfo info) {
		if (info == null) {
			return;
		}
		id = info.id;
		anteMin = info.anteMin;
		anteMax = info.anteMax;
		chips = info.chips;
		gameType = info.gameType;
	}
}

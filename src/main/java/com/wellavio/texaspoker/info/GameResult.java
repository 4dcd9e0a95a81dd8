package com.wellavio.texaspoker.info;

import java.util.ArrayList;

/**
 * The last Texas round's result for this player, filled from the winner message
 * (GameActivity.RESP_S2F2C_REQ_WINNER_ID) and read again by the share window.
 */
public class GameResult {
	private static GameResult _instance;

	public static GameResult getInstance() {
		if (_instance == null) {
			_instance = new GameResult();
		}
		return _instance;
	}

	/** 1 player wins, 0 dealer wins, -1 tie. */
	public int result;
	/** Hand kinds, 1 high card .. 10 royal flush (com_texas_text_cardtypeN). */
	public int playerPatterns;
	public int dealerPatterns;
	public int money;
	public int bonus;
	public int jackpot;
	public int total;
	public int vipMoney;
	public int playerCount;
	/** The player's best five cards, each the card byte as a decimal string. */
	public ArrayList<String> maxCard = new ArrayList<String>();
	/** Side-bet multipliers won, 0 when none. */
	public int bonusType;
	public int jackpotType;
	public int winExp;
	public int combo;
	public int tea;
}

package com.wellavio.texaspoker.info;

/**
 * One hand of the player's card record (GetPersonalCardInfo).
 */
public class CardRecordInfo {
	public int GameResult;			//结果 -1,0,1,2,3
	public int playerCardKind;
	public int girlCardKind;
	public String[] cardNum;		//玩家牌与庄家牌
	public int Roundcount;
	public int timeInterval;
	public int roomId;
	public int girlId;
	public String hostroom;
	public int bonusRewardType;
	public int jackpotRewardType;
	public int bonus;
	public int jackpot;
	public String betinfo;
	public int tea;
	public int addUp;

	/**
	 * The server sends the nine cards (player two, dealer two, board five) as decimal card codes
	 * separated by ",", e.g. "33,45,...". "0" marks a card not dealt. An empty text leaves cardNum
	 * null.
	 */
	public void setCardNum(String str) {
		if (str == null || str.length() == 0) {
			cardNum = null;
			return;
		}
		cardNum = str.split(",");
	}
}

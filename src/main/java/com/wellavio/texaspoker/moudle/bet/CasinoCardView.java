/*
 * Shows one Casino War hand inside this RelativeLayout: two player card slots, two banker card
 * slots, the bet totals and a bonus icon, all inflated from a layout. Callers place cards with
 * OpenCard, which maps a side and slot index to a view id and passes it to setCard, which picks
 * drawables by name. updateBet adds to running totals that only reset clears. reset runs once at
 * construction, so the slots, totals and bonus icon start out cleared.
 */
package com.wellavio.texaspoker.moudle.bet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.moudle.MagicTextView;
import com.wellavio.texaspoker.utils.NumberUtils;

/**
 * Casino War牌的表现
 * 
 */
public class CasinoCardView extends RelativeLayout {
	/**
	 * Running sums for the first-round bet and for later rounds; each updateBet call adds to them
	 * until reset sets them back to zero.
	 */
	int betMoney;
	int flopMoney;
	/**
	 * Maps a slot index to a view id for each side; the array lengths also bound the indexes
	 * OpenCard accepts.
	 */
	private int[] playerCards = { R.id.vcc_ivCard1, R.id.vcc_ivCard2 };
	private int[] bankerCards = { R.id.vcc_ivCard3, R.id.vcc_ivCard4 };

	MagicTextView tvMoney;
	MagicTextView tvMoney2;
	ImageView ivBonus;
	Context mContext;

	public CasinoCardView(Context context) {
		super(context);
		mContext = context;
		init();

	}

	public CasinoCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * Inflates with attachToRoot true, so the layout's views become children of this view and
	 * findViewById on it can reach them; reset must come after the lookups because it writes to
	 * tvMoney, tvMoney2 and ivBonus.
	 */
	void init() {
		LayoutInflater.from(mContext).inflate(R.layout.view_casino_card, this,
				true);
		tvMoney = (MagicTextView) findViewById(R.id.vcc_money);
		tvMoney2 = (MagicTextView) findViewById(R.id.vcc_money2);
		ivBonus = (ImageView) findViewById(R.id.vcc_bonus);
		reset();
	}

	/**
	 * 开牌
	 * 
	 * @param type
	 *            1 玩家, 其他为庄家
	 */
	public void OpenCard(int card, int type, int no) {
		// A type of 1 selects the player's slots and any other value selects the banker's; a no at
		// or past the slot count is ignored rather than placed.
		if (type == 1) {
			if (no < playerCards.length) {
				setCard(card, playerCards[no]);
			}
		} else {
			if (no < bankerCards.length) {
				setCard(card, bankerCards[no]);
			}
		}
	}

	/**
	 * 重置
	 */
	public void reset() {
		resetCard();
		betMoney = 0;
		flopMoney = 0;
		tvMoney.setText("");
		tvMoney2.setText("");
		showBonus(false);
	}

	/**
	 * @param round 1 bet, 其他为追加
	 */
	public void updateBet(int round, int bet) {
		// bet等于0,不显示
		if (bet > 0) {
			if (round == 1) {
				// Example: updateBet(1, 100) then updateBet(1, 50) shows the formatted 150 in
				// tvMoney, while updateBet(2, 30) shows "+" followed by the formatted 30 in
				// tvMoney2.
				betMoney += bet;
				tvMoney.setText(NumberUtils.getGapNum(betMoney));
			} else {
				flopMoney += bet;
				tvMoney2.setText("+" + NumberUtils.getGapNum(flopMoney));
			}
		}
	}

	/**
	 * @param show
	 *            是否显示bonus图标
	 */
	public void showBonus(boolean show) {
		if (show) {
			ivBonus.setVisibility(View.VISIBLE);
		} else {
			ivBonus.setVisibility(View.GONE);
		}
	}

	/**
	 * 重置牌状态
	 */
	void resetCard() {
		for (int i = 0; i < playerCards.length; i++) {
			ImageView v = (ImageView) findViewById(playerCards[i]);
			if (v != null) {
				// Only the first slot on each side keeps the card_0_1 background; the other slot
				// loses both its background and its image.
				if (i == 0) {
					v.setBackgroundResource(R.drawable.card_0_1);
				} else {
					v.setBackgroundResource(0);
				}
				v.setImageResource(0);
			}
		}
		for (int i = 0; i < bankerCards.length; i++) {
			ImageView v = (ImageView) findViewById(bankerCards[i]);
			if (v != null) {
				if (i == 0) {
					v.setBackgroundResource(R.drawable.card_0_1);
				} else {
					v.setBackgroundResource(0);
				}
				v.setImageResource(0);
			}
		}

	}

	/**
	 * 设置牌
	 * 
	 * 
	 */
	void setCard(int number, int carNo) {
		// The card code packs a kind in the hundreds and a value below them: 213 gives type 2 and
		// card 13, so the view gets cardground_4_1 behind cardfont_13_1_1.
		int type = number / 100;
		int card = number % 100;
		String fontName = "";
		String groundName = "";
		switch (type) {
		case 1:
			groundName = "cardground_3_1";
			fontName = "cardfont_" + card + "_2_1";
			break;
		case 2:
			groundName = "cardground_4_1";
			fontName = "cardfont_" + card + "_1_1";
			break;
		case 3:
			groundName = "cardground_1_1";
			fontName = "cardfont_" + card + "_2_1";
			break;
		case 4:
			groundName = "cardground_2_1";
			fontName = "cardfont_" + card + "_1_1";
			break;
		default:
			break;
		}
		// 牌种类
		if (fontName.equals("") || groundName.equals(""))
			return;

		// A type outside 1 to 4 leaves both names empty and returns before this point, so the view
		// keeps its previous look. Drawables are resolved by name at runtime. getIdentifier
		// returns 0 when no such drawable exists, and a resource id of 0 clears the background or
		// image.
		int idf2 = mContext.getResources().getIdentifier(fontName, "drawable",
				mContext.getPackageName());
		int idg = mContext.getResources().getIdentifier(groundName,
				"drawable", mContext.getPackageName());
		ImageView v2 = (ImageView) findViewById(carNo);
		if (v2 != null) {
			v2.setBackgroundResource(idg);
			v2.setImageResource(idf2);
		}

	}

}

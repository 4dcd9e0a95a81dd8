package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.CardData;

/**
 * One playing card. It starts face down (card_0_1); SetCard shows a face the way the table does:
 * the card value in hex names the CardData entry "card_<hex>", whose font and ground pick the
 * drawables cardfont_<font>_1 (image) and cardground_<ground>_1 (background).
 */
public class CardImage extends ImageView {

	public CardImage(Context context) {
		super(context);
		init();
	}

	public CardImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ScaleType.FIT_XY);
		setBackgroundResource(R.drawable.card_0_1);
	}

	/**
	 * Size and left margin in pixels, for a card placed in a horizontal LinearLayout row.
	 */
	public void setParams(int width, int height, int marginLeft) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.leftMargin = marginLeft;
		setLayoutParams(params);
	}

	/**
	 * code is the card value in decimal, e.g. "18" is card_12. An unknown or malformed value
	 * leaves the card face down.
	 */
	public void SetCard(String code) {
		if (code == null) {
			return;
		}
		int num;
		try {
			num = Integer.parseInt(code.trim());
		} catch (NumberFormatException e) {
			Log.w("CardImage", "bad card value " + code);
			return;
		}
		String cardInfo = "card_" + Integer.toHexString(num);
		String font = CardData.getInstance().get_mapCardFont().get(cardInfo);
		String ground = CardData.getInstance().get_mapCardGround().get(cardInfo);
		if (font == null || ground == null) {
			Log.w("CardImage", "no card data for " + cardInfo);
			return;
		}
		Context ctx = getContext();
		int fontId = ctx.getResources().getIdentifier("cardfont_" + font + "_1", "drawable", ctx.getPackageName());
		int groundId = ctx.getResources().getIdentifier("cardground_" + ground + "_1", "drawable", ctx.getPackageName());
		setBackgroundResource(groundId);
		setImageResource(fontId);
	}
}

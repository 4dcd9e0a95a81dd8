/*
 * Renders a number as a horizontal row of ImageViews, one per character, and looks up each
 * drawable by name as the skin prefix plus that character. Separator images can go before every
 * group of three digits, counted from the right. The setValue overloads write sizes, margins,
 * separator skin and padding into fields and then call initVal, so settings from an earlier call
 * carry over to later ones. The first setValue overload renders by itself, and of those fields it
 * reads only numW and numH. Each render removes every existing child first.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;

public class NumView extends LinearLayout {
	/**
	 * Digit image size in pixels. The attribute constructor reads it from resources, and the
	 * one-argument constructor leaves it at 0.
	 */
	int numW;
	int numH;

	/**
	 * Separator size used only by initVal. It stays 0 until updateGapSize or the twelve-argument
	 * setValue sets it.
	 */
	int gapW;
	int gapH;
	/**
	 * 数字左边间距
	 */
	public int marginLeft = 0;

	/**
	 * 分割图左边 右边间距
	 */
	public int gapLeft = 0;
	public int gapRight = 0;

	/**
	 * 是否显示间隔
	 */
	public boolean isShowGap = false;

	/**
	 * 最少应该显示的位数,不足的用0补齐，0表示无需补齐
	 */
	public int showCount = 0;
	/**
	 * 间隔皮肤
	 */
	public String gapSkin;

	public NumView(final Context context) {
		super(context);
	}

	public NumView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		numW = context.getResources().getDimensionPixelSize(R.dimen.y48);
		numH = context.getResources().getDimensionPixelSize(R.dimen.y57);
	}
	
	/**
	 * Only stores the size. It shows on the next setValue, because nothing is re-rendered here.
	 */
	public void updateNumSize(final int w , final int h){
		numW = w;
		numH = h;
	}
	public void updateGapSize(final int w , final int h){
		gapW = w;
		gapH = h;
	}
	/**
	 * Builds the row without initVal, so it ignores showCount, gapSkin, gapLeft and gapRight. The
	 * separator drawable is skin + "_p", it is sized like a digit, and it gets a left margin of
	 * left.
	 */
	public void setValue(final long num, final String skin,
			final boolean showGap, final int left) {
		final String str = String.valueOf(num);
		int len = str.length();

		LayoutParams layout = new LayoutParams(numW, numH);

		final LayoutParams fLayout = new LayoutParams(numW, numH);

		LayoutParams layoutGap = new LayoutParams(numW, numH);

		layout.setMargins(left, 0, 0, 0);
		layoutGap.setMargins(left, 0, 0, 0);
		ImageView item;
		LayoutParams _layoutParams;

		int _currentImageId;
		removeAllViews();
		for (int i = 0; i < len; i++) {
			// Example: for "1234567" (len 7) a separator goes before i=1 (6%3==0) and before i=4
			// (3%3==0), giving 1,234,567. The i != 0 test keeps a separator off the front when the
			// length is a multiple of 3.
			if (showGap && ((len - i) % 3) == 0 && i != 0) {
				_layoutParams = layoutGap;
				item = new ImageView(getContext());
				item.setLayoutParams(_layoutParams);

				_currentImageId = getResources().getIdentifier(skin + "_p",
						"drawable", getContext().getPackageName());

				item.setBackgroundResource(_currentImageId);

				addView(item);
			}

			final String curN = str.substring(i, i + 1);
			item = new ImageView(getContext());

			_currentImageId = getResources().getIdentifier(skin + curN,
					"drawable", getContext().getPackageName());
			item.setBackgroundResource(_currentImageId);

			// The first character has no left margin so the row starts flush. All later ones get
			// the left margin.
			if (i == 0) {
				item.setLayoutParams(fLayout);
			} else {
				item.setLayoutParams(layout);
			}

			addView(item);
		}

	}

	public void setValue(final long num, final String skin, final String gapImgSkin,
			final boolean showGap, final int left) {
		
		gapSkin = gapImgSkin;
		isShowGap = showGap;
		marginLeft = left;
		
		initVal( num,  skin);
		
	}
	
	/**
	 * The only overload that also sets the gap size, the gap margins and showCount before
	 * rendering.
	 */
	public void setValue(final long num, final String skin, final String gapImgSkin,
			final boolean showGap, final int left,final int newNumW , final int newNumH,
			final  int newGapW, final  int newGapH , final int newGapLeft,final  int newGapRight,
			final int minTotal) {
		
		gapSkin = gapImgSkin;
		isShowGap = showGap;
		marginLeft = left;
		
		numW = newNumW;
		numH = newNumH;
		
		gapW = newGapW;
		gapH = newGapH;
		
		gapLeft = newGapLeft;
		gapRight = newGapRight;
		
		showCount = minTotal;
		
		initVal( num,  skin);
		
	}
	/**
	 * Leaves gapSkin, the gap size, the gap margins and showCount at whatever earlier calls set.
	 */
	public void setValue(final long num, final String skin,
			final boolean showGap, final int left , final int newNumW , final int newNumH) {

		
		isShowGap = showGap;
		marginLeft = left;
		
		numW = newNumW;
		numH = newNumH;
		
		initVal( num,  skin);
		
	}


	/**
	 * The string is used character by character, so any character, not just a digit, is appended
	 * to skin for the drawable lookup.
	 */
	public void setValue(final String num, final String skin, final boolean showGap) {
		isShowGap = showGap;
		
		this.initVal( num, skin);
	}
	
	/**
	 * Left-pads with zeros up to showCount before laying out. Example: num 42 with showCount 5
	 * becomes "00042", and grouping then puts a separator before "042".
	 */
	void initVal(final long num , final String skin){
		String str = String.valueOf(num);
		int len = str.length();
		// If showCount is 0 or not larger than the length, no padding is added.
		if(showCount > len){
			
			while (len < showCount) {
				str = "0" + str;
				len = str.length();

			}
			
		}

		LayoutParams layout = new LayoutParams(numW, numH);

		final LayoutParams fLayout = new LayoutParams(numW, numH);

		LayoutParams layoutGap = new LayoutParams(gapW, gapH);

		layout.setMargins(marginLeft, 0, 0, 0);
		layoutGap.setMargins(gapLeft, 0, gapRight, 0);
		layoutGap.gravity = Gravity.BOTTOM;
		ImageView item;
		LayoutParams _layoutParams;

		int _currentImageId;
		removeAllViews();
		for (int i = 0; i < len; i++) {
			// A separator is drawn only when isShowGap is set and gapSkin is non-empty. Its
			// drawable is named gapSkin itself, and its params are bottom-aligned with gapLeft and
			// gapRight margins.
			if ((isShowGap && gapSkin != null && gapSkin.length() > 0) && ((len - i) % 3) == 0 && i != 0) {
				_layoutParams = layoutGap;
				item = new ImageView(getContext());
				item.setLayoutParams(_layoutParams);

				_currentImageId = getResources().getIdentifier(gapSkin,
						"drawable", getContext().getPackageName());

				item.setBackgroundResource(_currentImageId);

				addView(item);
			}

			final String curN = str.substring(i, i + 1);
			item = new ImageView(getContext());

			// getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
			// then leaves the image without a background.
			_currentImageId = getResources().getIdentifier(skin + curN,
					"drawable", getContext().getPackageName());
			item.setBackgroundResource(_currentImageId);

			if (i == 0) {
				item.setLayoutParams(fLayout);
			} else {
				item.setLayoutParams(layout);
			}

			addView(item);
		}

	}
	/**
	 * Same layout as the long version, but the string's characters are padded and looked up
	 * exactly as given.
	 */
	void initVal(final String num, final String skin){
		String str = String.valueOf(num);
		int len = str.length();

		if(showCount > len){
			
			while (len < showCount) {
				str = "0" + str;
				len = str.length();

			}
			
		}
		LayoutParams layout = new LayoutParams(numW, numH);

		final LayoutParams fLayout = new LayoutParams(numW, numH);

		LayoutParams layoutGap = new LayoutParams(gapW, gapH);

		layout.setMargins(marginLeft, 0, 0, 0);
		layoutGap.setMargins(gapLeft, 0, gapRight, 0);
		layoutGap.gravity = Gravity.BOTTOM;
		ImageView item;
		LayoutParams _layoutParams;

		int _currentImageId;
		removeAllViews();
		for (int i = 0; i < len; i++) {
			if ((isShowGap && gapSkin != null && gapSkin.length() > 0) && ((len - i) % 3) == 0 && i != 0) {
				_layoutParams = layoutGap;
				item = new ImageView(getContext());
				item.setLayoutParams(_layoutParams);

				_currentImageId = getResources().getIdentifier(gapSkin,
						"drawable", getContext().getPackageName());

				item.setBackgroundResource(_currentImageId);

				addView(item);
			}

			final String curN = str.substring(i, i + 1);
			item = new ImageView(getContext());

			_currentImageId = getResources().getIdentifier(skin + curN,
					"drawable", getContext().getPackageName());
			item.setBackgroundResource(_currentImageId);

			if (i == 0) {
				item.setLayoutParams(fLayout);
			} else {
				item.setLayoutParams(layout);
			}

			addView(item);
		}

	}
}

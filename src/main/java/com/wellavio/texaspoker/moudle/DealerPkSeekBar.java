package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Share bar of a dealer PK: shows the dealer's part of the total PK value. It only displays, so
 * touches are ignored.
 */
public class DealerPkSeekBar extends SeekBar {

	public DealerPkSeekBar(Context context) {
		super(context);
		init();
	}

	public DealerPkSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setFocusable(false);
		setClickable(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}

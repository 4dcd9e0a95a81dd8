/*
 * Horizontally scrolling strip of 24 inflated anchor items, each with two slash images made
 * visible, that the user drags by finger. The constructors only keep the inflater; init must be
 * called to build the content and attach the touch listener.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;

public class AnchorLuckView extends LinearLayout {
	Context context;
	LinearLayout linearLayout;
	HorizontalScrollView scrollView;
	LayoutInflater layoutInflater;

	public AnchorLuckView(Context context) {
		super(context);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public AnchorLuckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public void init() {

		layoutInflater.inflate(R.layout.view_anchor_luck, this, true);

		scrollView = (HorizontalScrollView) findViewById(R.id.board_scrollview);
		// The scroll view's first child is the container that the items are appended to.
		linearLayout = (LinearLayout) scrollView.getChildAt(0);
		scrollView.setOnTouchListener(new newOntouchEvent());

		for (int i = 0; i < 24; i++) {
			View view = layoutInflater.inflate(R.layout.view_anchor, null);

			ImageView im = (ImageView) view.findViewById(R.id.ib_Slash1);
			ImageView im1 = (ImageView) view.findViewById(R.id.ib_Slash4);
			im.setVisibility(View.VISIBLE);
			im1.setVisibility(View.VISIBLE);
			linearLayout.addView(view);
		}
		Log.i("111111111111111111111","LL.W=" + linearLayout.getWidth()
				+ linearLayout.getMeasuredWidth());
	}

	/**
	 * Tracks the last raw touch position and, on each MOVE, scrolls by the negative of the x
	 * change so the content follows the finger. Returning true consumes every event, so
	 * HorizontalScrollView's own touch scrolling does not run.
	 */
	class newOntouchEvent implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			Log.i("111111111111111111111",
					"LL.W=" + linearLayout.getWidth() + "        "
							+ linearLayout.getMeasuredWidth());
			Log.i("222222222222",
					"scrollView.W=" + scrollView.getX()
							+ "  " + scrollView.getX());

			// Example: DOWN at x=300, then MOVE to x=320 with y changing by 3 gives
			// mCurrentPosX=20 and scrollBy(-20, 0). A y change of 10 or more scrolls nothing, and
			// non-MOVE events reset both deltas to 0.
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				mPosX = (int) motionEvent.getRawX();
				mPosY = (int) motionEvent.getRawY();
			}
			if (MotionEvent.ACTION_MOVE == motionEvent.getAction()) {
				mCurrentPosX = (int) motionEvent.getRawX() - mPosX;
				mCurrentPosY = (int) motionEvent.getRawY() - mPosY;
				mPosX = (int) motionEvent.getRawX();
				mPosY = (int) motionEvent.getRawY();

			} else {
				mCurrentPosX = 0;
				mCurrentPosY = 0;
			}
			if ((mCurrentPosX > 0)
					&& (Math.abs(mCurrentPosY) < 10)) {
				// 向右滑动
				scrollView.getX();
				scrollView.scrollBy(-mCurrentPosX, 0);
				Log.v("pos", scrollView.getScrollX() + "");
			} else if ((mCurrentPosX < 0)
					&& (Math.abs(mCurrentPosY) < 10)) {
				// 向左滑动
				scrollView.scrollBy(-mCurrentPosX, 0);
			} else if ((mCurrentPosY > 0)
					&& (Math.abs(mCurrentPosX) < 10)) {
				// 向下滑动
			} else if ((mCurrentPosY < 0)
					&& (Math.abs(mCurrentPosX) < 10)) {
				// 向上滑动
			}
			return true;
		}

		int mPosX, mPosY, mCurrentPosX, mCurrentPosY;
	}

}

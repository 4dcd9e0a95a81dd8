/*
 * Countdown digit display built on NumView. setTime fills a shared TurnNumRunnable with this view,
 * the start count and two skin prefixes, then posts it; clearAnim hides the view and stops the
 * runnable.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.runnable.TurnNumRunnable;

public class BetTimeView extends NumView {
	/**
	 * Created at construction, so it posts to the Looper of the thread that built the view.
	 */
	Handler countdownHandler = new Handler();
	TurnNumRunnable countdownRunnable = new TurnNumRunnable();
	TypedArray typeArr;
	String skin;
	int numW,numH;
	public BetTimeView(Context context)
	{
		super(context);
	}
	public BetTimeView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		// The skin attribute is read, and the digit size is fixed at the y72 by y90 dimensions.
		typeArr = context.obtainStyledAttributes(attrs, R.styleable.imgSkin);
		skin= typeArr.getString(0);
		typeArr.recycle();
		numW=getResources().getDimensionPixelSize(R.dimen.y72);
		numH=getResources().getDimensionPixelSize(R.dimen.y90);
		updateNumSize(numW,numH);
	}
	public void setTime(int time) {

		// The same runnable instance is reused on every call, so its fields are overwritten before
		// posting.
		countdownRunnable.ivImage = BetTimeView.this;
		countdownRunnable.count = time;
		countdownRunnable.isStop = false;
		countdownRunnable.skin = "text_num_";
		countdownRunnable.newSkin = "text_num2_";
		countdownRunnable.changeCount = 10;
		countdownHandler
		.post(countdownRunnable);
	}

	public void clearAnim() {
		setVisibility(View.INVISIBLE);
		Animation animation = getAnimation();
		// isStop is set only when an animation is attached, while removeCallbacks always drops any
		// queued run.
		if (animation != null) {
			countdownRunnable.isStop = true;
			animation.cancel();
			clearAnimation();
		}
		countdownHandler.removeCallbacks(countdownRunnable);
	}
}

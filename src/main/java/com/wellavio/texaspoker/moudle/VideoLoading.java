package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;

/**
 * Spinning loading mark shown while a video or a page is loading.
 */
public class VideoLoading extends ImageView {
	private RotateAnimation rotate;

	public VideoLoading(Context context) {
		super(context);
		init();
	}

	public VideoLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		if (getDrawable() == null) {
			setImageResource(R.drawable.loading);
		}
	}

	public void start() {
		setVisibility(View.VISIBLE);
		if (rotate == null) {
			rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(1000);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setInterpolator(new LinearInterpolator());
		}
		clearAnimation();
		startAnimation(rotate);
	}

	public void stop() {
		clearAnimation();
		setVisibility(View.GONE);
	}
}

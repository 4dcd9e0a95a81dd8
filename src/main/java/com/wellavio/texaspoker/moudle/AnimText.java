package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * Floating message: playAnim shows the text, moves it from (fromX, fromY) to (toX, toY) while it
 * fades out, then hides it.
 */
public class AnimText extends TextView {
	private static final int DURATION = 1500;

	public AnimText(Context context) {
		super(context);
	}

	public AnimText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void playAnim(int fromX, int toX, int fromY, int toY) {
		setVisibility(View.VISIBLE);
		TranslateAnimation translate = new TranslateAnimation(fromX, toX, fromY, toY);
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		// The text holds fully visible for the first half, then fades.
		alpha.setStartOffset(DURATION / 2);
		alpha.setDuration(DURATION / 2);
		translate.setDuration(DURATION);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(translate);
		set.addAnimation(alpha);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.INVISIBLE);
			}
		});
		clearAnimation();
		startAnimation(set);
	}
}

package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * Prompt arrows of the bet slider: images fade in one after another, and the bet area blinks
 * until the player moves the slider.
 */
public class PromptAnim {
	Context context;
	private static final int BLINK_TIMES = 3;
	Handler handler = new Handler();

	public PromptAnim(Context context) {
		this.context = context;
	}

	/**
	 * After delay ms the image fades in over duration ms. type 1 stays shown; type 2 fades back
	 * out once.
	 */
	public void playAnim(final int duration, final ImageView iv, int delay, final int type) {
		if (iv == null) {
			return;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.removeCallbacks(this);
				iv.setVisibility(View.VISIBLE);
				AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
				alpha.setDuration(Math.max(duration, 1));
				if (type == 2) {
					alpha.setRepeatCount(1);
					alpha.setRepeatMode(Animation.REVERSE);
				} else {
					alpha.setFillAfter(true);
				}
				iv.clearAnimation();
				iv.startAnimation(alpha);
			}
		}, delay);
	}

	/**
	 * After delay ms the image blinks (duration ms per fade) up to BLINK_TIMES times; as soon as
	 * the slider leaves 0 it is hidden. Callers replay the prompt themselves, so it stops on its
	 * own.
	 */
	public void playAnim(final int duration, final ImageView iv, int delay, final SeekBar seekBar) {
		if (iv == null) {
			return;
		}
		final int period = Math.max(duration, 1) * 2;
		handler.postDelayed(new Runnable() {
			int times = 0;

			@Override
			public void run() {
				handler.removeCallbacks(this);
				if (seekBar != null && seekBar.getProgress() > 0) {
					iv.clearAnimation();
					iv.setVisibility(View.INVISIBLE);
					return;
				}
				iv.setVisibility(View.VISIBLE);
				AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.2f);
				alpha.setDuration(Math.max(duration, 1));
				alpha.setRepeatCount(1);
				alpha.setRepeatMode(Animation.REVERSE);
				iv.clearAnimation();
				iv.startAnimation(alpha);
				times++;
				if (times < BLINK_TIMES) {
					handler.postDelayed(this, period);
				}
			}
		}, delay);
	}
}

package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * CustomButton that draws its icon at a given size and pulses every few seconds to draw the
 * eye (the shop buttons of the money bars).
 */
public class AnimButton extends CustomButton {
	private static final int PULSE_TIME = 300;
	private Handler animHandler = new Handler();
	private int period = 0;

	public AnimButton(Context context) {
		super(context);
	}

	public AnimButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Scales the icon to width x height pixels.
	 */
	public void setSize(int width, int height) {
		if (bitmap != null && width > 0 && height > 0) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			postInvalidate();
		}
	}

	/**
	 * Starts a pulse every period ms until the button leaves the window.
	 */
	public void startAnim(int period) {
		this.period = period;
		animHandler.removeCallbacks(pulse);
		animHandler.postDelayed(pulse, period);
	}

	private Runnable pulse = new Runnable() {
		@Override
		public void run() {
			animHandler.removeCallbacks(this);
			ScaleAnimation scale = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scale.setDuration(PULSE_TIME / 2);
			scale.setRepeatCount(1);
			scale.setRepeatMode(Animation.REVERSE);
			startAnimation(scale);
			if (period > 0) {
				animHandler.postDelayed(this, period);
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (period > 0) {
			animHandler.removeCallbacks(pulse);
			animHandler.postDelayed(pulse, period);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		animHandler.removeCallbacks(pulse);
	}
}

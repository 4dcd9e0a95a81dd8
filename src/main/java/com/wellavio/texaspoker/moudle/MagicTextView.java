package com.wellavio.texaspoker.moudle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * Text with optional stroke, gradient and outer shadow (ShaderTextView), plus a rolling number:
 * withNumber + setDuration + start count the text from the old value to the new one.
 */
public class MagicTextView extends ShaderTextView {
	private int fromNumber = 0;
	private int toNumber = 0;
	private String suffix = "";
	private long duration = 1000;
	private ValueAnimator animator;

	public MagicTextView(Context context) {
		super(context);
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets up a count from oldVal to newVal; the text shows each value followed by suffix (e.g.
	 * "K" or "M").
	 */
	public MagicTextView withNumber(int newVal, int oldVal, String suffix) {
		this.toNumber = newVal;
		this.fromNumber = oldVal;
		this.suffix = suffix != null ? suffix : "";
		return this;
	}

	public MagicTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public void start() {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(fromNumber, toNumber);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(animation.getAnimatedValue() + suffix);
			}
		});
		setText(fromNumber + suffix);
		animator.start();
	}

	/**
	 * Stroke of the given width (px) and colour under the text.
	 */
	public void setStroke(float width, int color) {
		SetBorder(color, Math.max(1, Math.round(width)));
	}

	/**
	 * Vertical gradient from startColor to endColor; type as in ShaderTextView.setColor.
	 */
	public void setShader(int startColor, int endColor, int type) {
		setColor(startColor, endColor, type);
	}

	public void addOuterShadow(float radius, float dx, float dy, int color) {
		// A radius of 0 would remove the shadow layer, so the smallest visible one is used.
		setShadowLayer(Math.max(radius, 0.5f), dx, dy, color);
	}

	public void clearOuterShadows() {
		setShadowLayer(0, 0, 0, 0);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Jumps to the final value so a detached view never keeps a half-counted number.
		if (animator != null && animator.isRunning()) {
			animator.end();
		}
	}
}

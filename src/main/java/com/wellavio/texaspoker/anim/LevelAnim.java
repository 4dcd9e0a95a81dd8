package com.wellavio.texaspoker.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The animations of the level-up window.
 */
public class LevelAnim {

	public LevelAnim() {
	}

	/**
	 * Drops the view from (fromX, fromY) to (fromX, toY), pixels relative to its layout position.
	 * type 1 bounces on arrival; type 2 starts 200 ms later and overshoots.
	 */
	public void PlayAnimY(View view, int fromX, int fromY, int toY, int type) {
		if (view == null) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		TranslateAnimation translate = new TranslateAnimation(fromX, fromX, fromY, toY);
		AlphaAnimation alpha = new AlphaAnimation(0.2f, 1.0f);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(translate);
		set.addAnimation(alpha);
		set.setDuration(600);
		set.setFillAfter(true);
		if (type == 2) {
			set.setInterpolator(new OvershootInterpolator());
			set.setStartOffset(200);
		} else {
			set.setInterpolator(new BounceInterpolator());
		}
		view.clearAnimation();
		view.startAnimation(set);
	}

	/**
	 * Grows the view from nothing to full size around its centre.
	 */
	public void PlayAnimScale(View view) {
		if (view == null) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(500);
		scale.setInterpolator(new OvershootInterpolator());
		scale.setFillAfter(true);
		view.clearAnimation();
		view.startAnimation(scale);
	}

	/**
	 * Endless slow blink.
	 */
	public void PlayAnimBlink(View view) {
		if (view == null) {
			return;
		}
		new BlinkAnim().setAnim(view, 600, 1);
	}

	/**
	 * Endless pulse: the view breathes between 70% and full size while fading.
	 */
	public void PlayBlink(View view) {
		if (view == null) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		ScaleAnimation scale = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setRepeatCount(Animation.INFINITE);
		scale.setRepeatMode(Animation.REVERSE);
		AlphaAnimation alpha = new AlphaAnimation(0.4f, 1.0f);
		alpha.setRepeatCount(Animation.INFINITE);
		alpha.setRepeatMode(Animation.REVERSE);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(scale);
		set.addAnimation(alpha);
		set.setDuration(800);
		set.setInterpolator(new LinearInterpolator());
		view.clearAnimation();
		view.startAnimation(set);
	}
}

/*
 * Runs the firstcharge_anim resource on a view as a pulse played forward and then reversed. When
 * it ends, it either starts again, hides the view, or hides it and broadcasts START_LOBBY or
 * START_LOADING, depending on type.
 */
package com.wellavio.texaspoker.anim;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;

public class ScaleAnim {
	public ScaleAnim() {

	}

	/***
	 * 大小变化
	 *
	 * @param view
	 */
	public void showAnim(final View view, final int type, final int time) {
		final Animation scaleAnimation = AnimationUtils
				.loadAnimation(TexaspokerApplication.getAppContext(),
						R.anim.firstcharge_anim);
		scaleAnimation.setRepeatMode(Animation.REVERSE);
		// Type 1 repeats forever at 800 ms a pass with no wait. Any other type plays one forward
		// and one reversed pass of 400 ms each after waiting time ms; time 300 ends at 1100 ms.
		if (type == 1) {
			scaleAnimation.setRepeatCount(Animation.INFINITE);
			scaleAnimation.setStartOffset(0);
			scaleAnimation.setDuration(800);
		} else {
			scaleAnimation.setRepeatCount(1);
			scaleAnimation.setStartOffset(time);
			scaleAnimation.setDuration(400);
		}
		// With a null view nothing is started, so the listener below never fires.
		if(view!=null) {
			view.setAnimation(scaleAnimation);
			view.startAnimation(scaleAnimation);
			scaleAnimation.start();
		}

		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Types 2 and 3 hide the view before broadcasting their app-wide intent; 0 and any
				// other value only hide it.
				if (type == 1) {
					showAnim(view, 1, time);
				} else if (type == 2) {
					stopAnim(view);
					Intent intent = new Intent("START_LOBBY");
					TexaspokerApplication.getAppContext().sendBroadcast(intent);
				} else if (type == 3) {
					stopAnim(view);
					Intent intent = new Intent("START_LOADING");
					TexaspokerApplication.getAppContext().sendBroadcast(intent);
				} else {
					stopAnim(view);
				}

			}
		});

	}

	/***
	 * 停止动画并隐藏
	 *
	 * @param targetView
	 */
	public void stopAnim(View targetView) {
		if (targetView != null) {
			Animation animation = targetView.getAnimation();
			if (animation != null) {
				// Detaching the listener before cancel, which fires the end callback, keeps a stop
				// from restarting the pulse or sending the broadcasts.
				animation.setAnimationListener(null);
				animation.cancel();
			}
			targetView.setAnimation(null);
			targetView.setVisibility(View.GONE);	
		}
	}
}

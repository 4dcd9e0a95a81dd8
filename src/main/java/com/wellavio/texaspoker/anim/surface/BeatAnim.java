/*
 * Bobs a view up and down without end: showAnim moves it in Y from dst to lerp over duration ms
 * with deceleration, then back again, repeating until stopAnim clears it; a null view is ignored.
 */
package com.wellavio.texaspoker.anim.surface;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class BeatAnim {
	
	public void showAnim(View v,int duration,float dst,float lerp) {
		
		TranslateAnimation translateAnim=new TranslateAnimation(0,0,dst,lerp);
		translateAnim.setDuration(duration);
		translateAnim.setRepeatCount(Animation.INFINITE);
		translateAnim.setRepeatMode(Animation.REVERSE);
		translateAnim.setInterpolator(new DecelerateInterpolator());
		translateAnim.cancel();
		
		if (null != v) {
			// Drops any earlier beat before the new one starts.
			v.clearAnimation();
			translateAnim.start();
			v.setAnimation(translateAnim);
			v.startAnimation(translateAnim);
		}
	}

	public void stopAnim(View v) {
		if (null != v) {
			v.clearAnimation();
			v.setAnimation(null);
		}
	}
	
}

/*
 * Fades a view from opaque to transparent and back on a linear clock, either forever or for a
 * fixed run after which the view is hidden. stopAnim cancels and hides.
 */
package com.wellavio.texaspoker.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class BlinkAnim extends Animation {
	
	 /***
     * 闪烁动画
     *
     * @param view
     * @param time       单次时长
     * @param repeatMode 1 无限循环，0 结束后隐藏
     */
    public void setAnim(final View view, int time ,int repeatMode) {
    	final Animation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
    	alphaAnimation.setDuration(time);
    	alphaAnimation.setInterpolator(new LinearInterpolator());
    	// Any mode other than 1 repeats twice in reverse, giving three passes: out, in, out. With
    	// time 250 that is 750 ms, ending transparent. Only mode 0 hides the view when it ends.
    	if(repeatMode==1) {
    		alphaAnimation.setRepeatCount(Animation.INFINITE);
    	} else {
    		alphaAnimation.setRepeatCount(2);
    	}
    	
    	alphaAnimation.setRepeatMode(Animation.REVERSE);
    	alphaAnimation.cancel();
    	view.clearAnimation();
    	alphaAnimation.start();
    	
        view.startAnimation(alphaAnimation);
        view.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(repeatMode==0) {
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
        Animation animation = targetView.getAnimation();
		if(animation!=null)
			animation.cancel();
    	if(targetView!=null) {
			targetView.clearAnimation();
			targetView.setVisibility(View.GONE);
		}
    }
}

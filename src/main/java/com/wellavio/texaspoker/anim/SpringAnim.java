/*
 * Builds and plays spring-style view animations. createItemOutAnimation returns a set that fades
 * in, slides vertically with overshoot and spins once, delayed by an index so several items can be
 * staggered. showAnim plays a loaded tween forward and then reversed. Its end callback passes the
 * same view and type to setAnim, which plays a second tween the same way. Only for type 1 does the
 * end of that second tween send a "21PINK_LOADING" broadcast through the application context.
 * stopAnim breaks this chain by detaching the listener before cancelling, then hides the view.
 */
package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;

/** 弹簧效果 */

public class SpringAnim {

	/**
	 * Example with duration 300 and interval 2: the fade takes 60 ms and the slide 300 ms, while
	 * the spin starts at 100 ms and lasts 200 ms, so all three end together; the whole set first
	 * waits 60 ms.
	 */
	public Animation createItemOutAnimation(Context con, int interval,long duration,int yyStart,int yyEnd) {
		AlphaAnimation al = new AlphaAnimation(0.0f,1.0f);
		// The fade takes a quarter of duration when duration is under 60 ms, so 40 gives 10 ms;
		// otherwise it takes 60 ms.
		if(duration<60)al.setDuration(duration/4);
		else al.setDuration(60);
		al.setStartOffset(0);

		TranslateAnimation ta=new TranslateAnimation(0,0,yyStart,yyEnd);
		ta.setStartOffset(0);
		ta.setDuration(duration);
		ta.setInterpolator(new OvershootInterpolator());

		RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
		rotate.setInterpolator(new DecelerateInterpolator());
		long d;
		// The spin delay d is a third of duration up to 150 ms and 100 ms beyond that, so d plus
		// the spin length always equals duration.
		if(duration<=150)d=duration/3;
		else d=100;
		rotate.setDuration(duration-d);
		rotate.setStartOffset(d);

		// false keeps each child's own interpolator. Fill-before with fill enabled applies the
		// start state (alpha 0 at yyStart) during the offset, and with fill-after off the view
		// snaps back when the set ends.
		AnimationSet as =new AnimationSet(false);
		as.setFillAfter(false);
		as.setFillBefore(true);
		as.setFillEnabled(true);
		as.addAnimation(al);
		as.addAnimation(rotate);
		as.addAnimation(ta);

		as.setStartOffset(interval*30);
		return as;
	}
	
	/** 使用弹簧效果时候 显示方法 */
	public void showAnim(final View view,int time,final int type) {
		final Animation mAnim= AnimationUtils.loadAnimation(TexaspokerApplication.getAppContext(), R.anim.popup_loading_anim);
		mAnim.setRepeatMode(Animation.REVERSE);
		mAnim.setRepeatCount(1);
		mAnim.setStartOffset(time);

		if (null != view) {
			view.setVisibility(View.VISIBLE);
			view.setAnimation(mAnim);
			mAnim.cancel();
			view.clearAnimation();
			mAnim.start();
			view.startAnimation(mAnim);
		}
		
		mAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setAnim(view,type);
			}
		});

	}
	
	/**	 弹簧回弹效果 */
	public void setAnim(View view,final int type){

		Animation revertAnim = AnimationUtils.loadAnimation(TexaspokerApplication.getAppContext(), R.anim.load_back_anim);
		revertAnim.setRepeatMode(Animation.REVERSE);
		revertAnim.setRepeatCount(1);
		revertAnim.setStartOffset(-20);

		if (null != view) {
			view.setAnimation(revertAnim);
			view.startAnimation(revertAnim);
			revertAnim.start();
		}

		revertAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(type==1)
				{
					Intent ful = new Intent("21PINK_LOADING");
					TexaspokerApplication.getAppContext().sendBroadcast(ful);
				}
			}
		});
	}

	/** 停止弹簧动画  */
	public void stopAnim(View view) {
		if (null != view) {
			Animation animation = view.getAnimation();
			if (null != animation) {
				// Detached first: cancel fires the end callback, which would start the rebound or
				// send the loading broadcast.
				animation.setAnimationListener(null);
				animation.cancel();
			}
			view.setAnimation(null);
			view.setVisibility(View.GONE);
		}
	}

}

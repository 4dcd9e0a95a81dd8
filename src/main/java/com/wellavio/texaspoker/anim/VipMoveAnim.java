/*
 * Drives the VIP car sequence. startvip2Anim plays a loaded entry tween on the car view, shows the
 * name view, and after a delay calls playAnim. playAnim swaps the car drawable by type and slides
 * and fades the car out over 500 ms. When that ends, the car is set to GONE and playAgain posts a
 * 1000 ms check that tells the casino war activity the animation finished, if game type is 4 and
 * that activity is current. The delayed runnables live on two handlers, and stopAnim cancels the
 * current set and empties both queues.
 */
package com.wellavio.texaspoker.anim;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.ui.CasinoWarActivity;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

/** VIP车移动*/
public class VipMoveAnim extends Animation{
	AnimationSet set;

	/**
	 * No-argument Handlers bind to the looper of the thread that constructs this object, so it
	 * must be built on a looper thread such as the main one.
	 */
	Handler moveHander = new Handler();
	Handler delayHandler = new Handler();
	private ObjectAnimator animator;

	/** VIP汽车开进视图动画 */
	public void startvip2Anim(final View ivMove,final View vVipName,
			final int type) {
		final Animation anim = AnimationUtils.loadAnimation(TexaspokerApplication.getAppContext(), R.anim.vip_car);
		ivMove.clearAnimation();
		ivMove.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				anim.setAnimationListener(null);
				ivMove.clearAnimation();
				vVipName.setVisibility(View.VISIBLE);
				// Type 3 switches to its second car drawable and waits 3800 ms; every other type
				// keeps the current background and waits 2800 ms before driving off.
				if(type == 3) {
					ivMove.setBackgroundResource(R.drawable.picture_vip3car2);
					moveHander.postDelayed(new Runnable() {
						@Override
						public void run() {
							playAnim(ivMove,vVipName ,0.5f,type);
						}
					}, 3800);
				} else {
					moveHander.postDelayed(new Runnable() {
						@Override
						public void run() {
							playAnim(ivMove,vVipName ,0.5f,type);
						}
					}, 2800);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/** 车（带特效）移动动画*/
	public void playAnim(final View vmove,final View flVipApron,float tranToXDelta,int type) {

		vmove.setVisibility(View.VISIBLE);
		flVipApron.setVisibility(View.INVISIBLE);

		switch (type) {
			case 2:
				vmove.setBackgroundResource(R.drawable.picture_vip2car1);
				break;
			case 3:
				vmove.setBackgroundResource(R.drawable.picture_vip3car1);
				break;
		}
		// With a shared interpolator, the 500 ms set duration applies to both children. With
		// tranToXDelta 0.5, the car moves left by half its own width and down by a fifth of its
		// height while fading from 0.7 to 0.
		set = new AnimationSet(true);
		//平移特效
		TranslateAnimation trans = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-tranToXDelta,//移动X坐标
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.2f);
		//透明度
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 0.0f);
		set.addAnimation(trans);
		set.addAnimation(alphaAnimation);
		set.setDuration(500);//时长
		set.setFillAfter(true);
		vmove.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				vmove.clearAnimation();
				set.setAnimationListener(null);
				set.cancel();
				vmove.setVisibility(View.GONE);
				playAgain();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		set.start();

	}

	/** 延时通知VIP动画结束*/
	private void playAgain() {
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (QScene.getInstance().gameType == 4 && ActivityUtil.isInCasinoWar()) {
					CasinoWarActivity.instance().playVipAnimEnd();
				}
			}
		}, 1000);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setAnim(ViewGroup ivPlayer) {
		// getLayoutTransition is null unless the group already has a LayoutTransition. CHANGING is
		// off by default, and enableTransitionType needs API 16.
		ivPlayer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
	}


	/** 结束播放动画 */
	public void stopAnim() {
		if (set != null) {
			set.cancel();
		}
		moveHander.removeCallbacksAndMessages(null);
		delayHandler.removeCallbacksAndMessages(null);
	}


}

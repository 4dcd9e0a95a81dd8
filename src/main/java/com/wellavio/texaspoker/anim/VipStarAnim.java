/*
 * An ImageView that shows a star drawable and flashes it by alpha. init scales the star and places
 * it using left and top margins in RelativeLayout parameters. playAnim runs the fade, and the
 * fade's end callback calls stopAnim to hide the view.
 */
package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;

public class VipStarAnim extends ImageView{
	
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

	boolean isAlpha;
	int duration;
	AnimationSet set;
	
	Context context;
	public VipStarAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context= context;
		setBackgroundResource(R.drawable.picture_starxing);
	}
	public VipStarAnim(Context context) {
		super(context);
		this.context= context;
		setBackgroundResource(R.drawable.picture_starxing);
	}
	public void init(float scale, int x, int y) {
		setScaleX(scale);
		setScaleY(scale);
		params.leftMargin=x;
		params.topMargin=y;
		setLayoutParams(params);
	}
	
	public void playAnim(int duration){
		this.duration= duration;
		float start,end;
		// With isAlpha false the star fades in from 0 to 1; with true it fades out from 1 to 0.
		if (!isAlpha) {
			start=0.0f;
			end= 1.0f;
		}else{
			start= 1.0f;
			end= 0.0f;
		}
		AlphaAnimation alphaAnimation = new AlphaAnimation(start,end);
		alphaAnimation.setDuration(duration);
		// One repeat in the default restart mode plays the fade twice before the end callback
		// hides the star, with the 800 ms start offset before the first run.
		alphaAnimation.setRepeatCount(1);
		alphaAnimation.setStartOffset(800);
		alphaAnimation.start();
		setAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation anim) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {
				stopAnim();
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}
			
		});		

	}
	
	public void stopAnim() {
		// Hidden even when no animation is held.
		setVisibility(GONE);
		Animation anim = getAnimation();
		if (anim != null) {
			// The listener is detached first so that the end callback fired by cancel does not
			// call stopAnim again.
			anim.setAnimationListener(null);
			clearAnimation();
			anim.cancel();
		}
	}
}

/*
 * A loading screen layout that shows a percentage and slides a marker layer to a height picked
 * from the progress band. The attribute constructors inflate view_loading and start at 8%. At 100
 * the finish sequence swaps the background, reveals the finished layer, blinks the light and runs
 * scale pulses; the spade's pulse sends START_LOBBY when it ends.
 */
package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.utils.effect.EffectAnimManager;

public class LoadingAnim extends RelativeLayout {

	Context mContext;;
	FrameLayout flLoadingSpade;
	ImageView ivLoadingBg, ivLoadingLight;
	TextView tvLoadTxt;
	RelativeLayout rlloadingOver;
	
	public LoadingAnim(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_loading, this,true);
		int toX = mContext.getResources().getDimensionPixelSize(R.dimen.y28);
		init(toX,0,8);
	}

	public LoadingAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_loading, this,true);
		int toX = mContext.getResources().getDimensionPixelSize(R.dimen.y28);
		init(toX, 0, 8);
	}

	/**
	 * Does not inflate the layout, so init finds none of its views here.
	 */
	public LoadingAnim(Context context) {
		super(context);
		mContext = context;
	}

	public void init(int toX, int startId,int progress) {
		RelativeLayout rlLoadingMoire = (RelativeLayout) findViewById(R.id.rlLoadingMoire);
		rlloadingOver = (RelativeLayout) findViewById(R.id.rlloadingOver);

		ivLoadingBg = (ImageView) findViewById(R.id.ivLoadingBg);
		ivLoadingLight = (ImageView) findViewById(R.id.ivLoadingLight);

		flLoadingSpade = (FrameLayout) findViewById(R.id.flLoadingSpade);

		tvLoadTxt = (TextView) findViewById(R.id.tvLoadTxt);
		
		tvLoadTxt.setText(progress+"%");
		// Under 14 stays at 0 and starts the frame animation; 14 to 29 uses y80, 30 to 59 y170, 60
		// to 80 y230, and 81 to 97 y270. Anything else, including 98 to 100, uses y315. For
		// example, 45 starts from -y170.
		int toY = 0;
		if (progress < 14) {
			toY = 0;
			setAnim();
		} else if(progress>=14&&progress<30) {
			toY =-mContext.getResources().getDimensionPixelSize(R.dimen.y80);
		} else if (progress >= 30 && progress < 60) {
			toY = -mContext.getResources().getDimensionPixelSize(R.dimen.y170);	
		} else if (progress >=60 && progress <=80) {
			toY = -mContext.getResources().getDimensionPixelSize(R.dimen.y230);	
		} else if (progress > 80 && progress <98) {
			toY = -mContext.getResources().getDimensionPixelSize(R.dimen.y270);
		} else {
			toY = -mContext.getResources().getDimensionPixelSize(R.dimen.y315);
		}
		
		// Only Y moves, from the band offset to -toX, over 200 ms, and fillAfter keeps the layer
		// there.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,toY,
				-toX);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(200);
		rlLoadingMoire.setAnimation(translateAnimation);
		translateAnimation.cancel();
		rlLoadingMoire.clearAnimation();
		translateAnimation.start();
		rlLoadingMoire.startAnimation(translateAnimation);

		if (progress == 100) {
			
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					rlLoadingMoire.setVisibility(View.GONE);

					ivLoadingBg.setImageResource(R.drawable.loading);
					rlloadingOver.setVisibility(View.VISIBLE);

					// The pulses wait out their offsets: the text after 200 ms, the moire after
					// 300 ms and the spade after 1000 ms.
					BlinkAnim blinkAnim = new BlinkAnim();
					blinkAnim.setAnim(ivLoadingLight, 250, 0);

					ScaleAnim scaleAnim = new ScaleAnim();
					scaleAnim.showAnim(rlLoadingMoire, 0, 300);
					scaleAnim.showAnim(flLoadingSpade, 2, 1000);
					scaleAnim.showAnim(tvLoadTxt, 0, 200);

				}
			});

			
			
		}
	}

	
	/**
	 * Sizes the frame view to y300 by y68, lists its frames with no extension and registers it
	 * with EffectAnimManager. Nothing happens if the layout has no animFxLoading.
	 */
	public void setAnim() {
		AnimFx animFx = (AnimFx) findViewById(R.id.animFxLoading);
		int sizex = getResources().getDimensionPixelSize(R.dimen.y300);
		int sizey = getResources().getDimensionPixelSize(R.dimen.y68);
		if (animFx != null) {
			animFx.setSize(sizex, sizey);
			animFx.setFrameList("");
			EffectAnimManager.getInstance().addFrameObject(animFx);
		}
	}
	
	


}

/*
 * Pre-loading splash screen. It inflates loading_befor and caches five letter images. setAnim
 * starts spring animations on them with staggered delays. startLoading registers the frame
 * animation view with EffectAnimManager for 800 ms, then removes it and scales the container.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.anim.AnimFx;
import com.wellavio.texaspoker.anim.ScaleAnim;
import com.wellavio.texaspoker.anim.SpringAnim;
import com.wellavio.texaspoker.utils.effect.EffectAnimManager;

public class BeforLoadingView extends RelativeLayout {
	ImageView iv21pink, ivP, ivI, ivN, ivK;
	AnimFx animFx;
	RelativeLayout ivLoadingBerfor;
	public BeforLoadingView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.loading_befor, this, true);
		init();
	}

	public BeforLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.loading_befor, this, true);
		init();
	}

	public BeforLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.loading_befor, this, true);
		init();
	}


	public void init() {
		iv21pink = (ImageView) findViewById(R.id.iv21);
		ivP = (ImageView) findViewById(R.id.ivP);
		ivI = (ImageView) findViewById(R.id.ivI);
		ivN = (ImageView) findViewById(R.id.ivN);
		ivK = (ImageView) findViewById(R.id.ivK);
	}

	public void setAnim() {
		SpringAnim springAnim = new SpringAnim();
		springAnim.showAnim(iv21pink, 0, 0);
		// Delays in milliseconds grow 0, 200, 300, 550, 850, so the letters appear one after
		// another.
		springAnim.showAnim(ivP, 200, 0);
		springAnim.showAnim(ivI, 300, 0);
		springAnim.showAnim(ivN, 550, 0);
		springAnim.showAnim(ivK, 850, 1);

	}
	/**
	 * Views are looked up at call time; without animFx in the layout nothing happens. The
	 * no-argument Handler binds to the calling thread's Looper.
	 */
	public void startLoading()
	{
		 animFx = (AnimFx) findViewById(R.id.animFx21pink);
		ivLoadingBerfor=(RelativeLayout)findViewById(R.id.ivLoadingBerfor);
		int sizex = getResources().getDimensionPixelSize(R.dimen.y1156);
		int sizey = getResources().getDimensionPixelSize(R.dimen.y243);
		Handler handlerTime = new Handler();
		if (animFx != null) {
			animFx.setSize(sizex, sizey);
			animFx.setFrameList("");
			EffectAnimManager.getInstance().addFrameObject(animFx);
			Runnable runnableTime = new Runnable() {

				@Override
				public void run() {
					// Unregistered from the manager before the view leaves the layout, so the
					// manager no longer drives it.
					EffectAnimManager.getInstance().removeFrameObject(animFx);
					ScaleAnim scaleAnim=new ScaleAnim();
					animFx.clearAnimation();
					// Without the container, animFx stays in the layout and no scale animation
					// runs.
					if(ivLoadingBerfor!=null)
					{
						ivLoadingBerfor.removeView(animFx);
						scaleAnim.showAnim(ivLoadingBerfor,3,0);
					}
				}
			};
			handlerTime.postDelayed(runnableTime, 800);
			}
	}
}

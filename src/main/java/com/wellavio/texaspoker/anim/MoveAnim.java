/*
 * A horizontal, centered strip that callers fill with a frame animation, a text label, an icon, or
 * an icon with a NumView, then move with one of four play methods. Each play method builds a new
 * AnimationSet of translation and fade-in (the win variant also shrinks) and stores it in set.
 * When the set ends, either at once or after a hold posted on handler, the strip is hidden and the
 * ICompleted callback given to setComplete is called. stopAnim and stopCaionAnim are the shared
 * teardown.
 */
package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.moudle.NumView;
import com.wellavio.texaspoker.utils.effect.EffectAnimManager;

public class MoveAnim extends LinearLayout {
	TextView textView;
	ImageView imageView;
	AnimFx animFx;
	/**
	 * Bound to the looper of the thread that creates the view; it runs the delayed teardowns.
	 */
	Handler handler = new Handler();
	AnimationSet set;
	Context context;
	ICompleted iCompleted = null;
	NumView numView;

	public interface ICompleted {
		public void onComplete();
	}

	public MoveAnim(Context context) {
		super(context);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
	}

	public MoveAnim(Context context, AttributeSet attr)// 第一个参数是上下文对象，第二个是AttributeSet对象，是一个接口。此接口包含了许多有用的方法来处理布局参数。
	{
		super(context, attr);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
	}

	/**
	 * Builds a frame animation of the given size and registers it with EffectAnimManager.
	 * winplayAnim needs this to have run, since it hides and unregisters animFx.
	 */
	public void initAnimFx(String resName, int frame, int width, int height) {
		animFx = new AnimFx(context);
		animFx.setAttribute(resName, frame, 1, true, 0, 10);
		this.addView(animFx);
		EffectAnimManager.getInstance().addFrameObject(animFx);
		animFx.setSize(width, height);
		animFx.setFrameList("");
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		animFx.setLayoutParams(layoutParams);
	}

	public void initText(String resText) {
		textView = new TextView(context);
		this.addView(textView);
		textView.setText(resText);
		textView.setTextColor(context.getResources().getColor(R.color.anim_text_color));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textsize_40px));
		textView.getPaint().setFakeBoldText(true); // 加粗
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// A negative right margin pulls the next child left, so it overlaps the label by y36.
		layoutParams.rightMargin = -context.getResources().getDimensionPixelSize(R.dimen.y36);
		textView.setLayoutParams(layoutParams);
	}

	public void initIcon(int resIcon, int width, int height) {
		imageView = new ImageView(context);
		this.addView(imageView);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		layoutParams.rightMargin = -context.getResources().getDimensionPixelSize(R.dimen.y27);
		imageView.setLayoutParams(layoutParams);
		imageView.setBackgroundResource(resIcon);
	}

	/**
	 * Pairs the icon with a NumView that receives num, addStr, the name num_comma and num_size.
	 * Unlike the plain icon, it sets no overlap margin, and it is the only setup whose views
	 * stopCaionAnim clears.
	 */
	public void initIcon(int resIcon, int width, int height, long num, String addStr, int num_size,
			int sizew, int sizeh) {
		imageView = new ImageView(context);
		numView =  new NumView(context);
		this.addView(imageView);
		this.addView(numView);
		numView.updateNumSize(sizew, sizeh);
		numView.setValue(num, addStr, "num_comma", true, num_size);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		imageView.setLayoutParams(layoutParams);
		imageView.setBackgroundResource(resIcon);
	}

	/**
	 * Fades in over 1000 ms while moving from fosy to endY at a fixed X offset of posx, then hides
	 * right away with no hold.
	 */
	public void playAnim(int posx, int fosy, final int endY) {
		this.setVisibility(View.VISIBLE);
		TranslateAnimation translateAnimation = new TranslateAnimation(posx, posx, fosy, endY);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		set = new AnimationSet(true);
		set.addAnimation(translateAnimation);
		set.addAnimation(alphaAnimation);
		set.setDuration(1000);
		this.startAnimation(set);
 
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				stopAnim();
				if (iCompleted != null)
					iCompleted.onComplete();
			}
		});
	}

	/**
	 * Waits 200 ms, moves for 300 ms and keeps the end position through fillAfter. It then clears
	 * the icon and number 1800 ms later, about 2300 ms in all.
	 */
	public void comboPlayAnim(int posx, int fosy, final int endY) {
		this.setVisibility(View.VISIBLE);
		TranslateAnimation translateAnimation = new TranslateAnimation(posx, posx, fosy, endY);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		set = new AnimationSet(true);
		set.addAnimation(translateAnimation);
		set.addAnimation(alphaAnimation);
		set.setDuration(300);
		this.startAnimation(set);
		set.setFillAfter(true);
		set.setStartOffset(200);

		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.removeCallbacks(this);
						stopCaionAnim();
						stopAnim();
						if (iCompleted != null)
							iCompleted.onComplete();
					}
				}, 1800);
			}
		});
	}

	public void winplayAnim(int posx, int posy, int fosy, final int endY) {
		this.setVisibility(View.VISIBLE);
		// The scale pivots on the top-left corner, halving the size while X goes from posx to posy
		// and Y from fosy to endY, all in 300 ms. After a 3000 ms hold, the frame animation is
		// hidden and unregistered.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f);
		TranslateAnimation translateAnimation = new TranslateAnimation(posx, posy, fosy, endY);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		set = new AnimationSet(true);
		set.addAnimation(scaleAnimation);
		set.addAnimation(translateAnimation);
		set.addAnimation(alphaAnimation);
		set.setFillAfter(true);
		set.setDuration(300);
		this.startAnimation(set);

		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.removeCallbacks(this);
						animFx.setVisibility(View.GONE);
						animFx.clearAnimation();
						EffectAnimManager.getInstance().removeFrameObject(animFx);
						stopAnim();
						if (iCompleted != null)
							iCompleted.onComplete();
					}
				}, 3000);
			}
		});
	}

	/**
	 * Slides horizontally from posx to posy at a constant Y of fosy for 400 ms after a 200 ms
	 * wait. It then holds 900 ms before teardown, 1500 ms in all.
	 */
	public void playAnimY(int posx, int posy, int fosy) {
		this.setVisibility(View.VISIBLE);
		TranslateAnimation translateAnimation = new TranslateAnimation(posx, posy, fosy, fosy);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		set = new AnimationSet(true);
		set.addAnimation(translateAnimation);
		set.addAnimation(alphaAnimation);
		set.setDuration(400);
		this.startAnimation(set);
		set.setFillAfter(true);
		set.setStartOffset(200);

		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.removeCallbacks(this);
						stopCaionAnim();
						stopAnim();
						if (iCompleted != null)
							iCompleted.onComplete();
					}
				}, 900);
			}
		});
	}

	public void setComplete(ICompleted completed) {
		iCompleted = completed;
	}

	public void stopAnim() {
		this.setVisibility(View.GONE);
		// cancel() calls onAnimationEnd, which may call stopAnim again: let go of the set first
		AnimationSet s = set;
		set = null;
		if (s != null)
			s.cancel();
	}

	/**
	 * Hides the strip, and clears and hides the icon and number only when both exist, which is
	 * after the NumView form of initIcon.
	 */
	public void stopCaionAnim() {
		this.setVisibility(View.GONE);
		if (imageView != null && numView != null) {
			imageView.clearAnimation();
			numView.clearAnimation();
			imageView.setVisibility(View.GONE);
			numView.setVisibility(View.GONE);
		}
	}
}

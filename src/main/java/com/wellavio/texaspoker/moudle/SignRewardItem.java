/*
 * One day cell of a seven-day sign-in panel, built from window_sign_content_item. initData or
 * updateData take the day from a SignRewardInfo and compare it with loginDay and isSignStatus in
 * the QPlayer singleton to choose a state. updateStarte then restyles the cell for that state.
 * State 1 marks the day right after loginDay while isSignStatus is 0 and runs two animations.
 * State 2 covers days up to loginDay and shows the get flag, and state 0 is any later day.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.SignRewardInfo;

public class SignRewardItem extends RelativeLayout {
	Context context;
	LayoutInflater layoutInflater;
	ImageView ivItemBg;
	ImageView ivRewardBg;
	MagicTextView tvSignWeek;
	ImageView ivSignItem;
	ImageView ivGetFlag;
	/**
	 * String ids for days 1 to 7, indexed by day id minus 1.
	 */
	int[] listDay = { R.string.com_fun_sign_text_1, R.string.com_fun_sign_text_2, R.string.com_fun_sign_text_3, R.string.com_fun_sign_text_4, R.string.com_fun_sign_text_5,
			R.string.com_fun_sign_text_6, R.string.com_fun_sign_text_7 };
	/**
	 * Set to 0, 1 or 2 by initData or updateData; any other value makes updateStarte do nothing.
	 */
	public int state = 0;
	public int day = 0;
	/**
	 * Holds the last animation started by addAnim or read back in state 2, so that animation can
	 * be cancelled.
	 */
	Animation animation = null;

	public SignRewardItem(Context _context) {
		super(_context);
		context = _context;
		layoutInflater = LayoutInflater.from(_context);
		init();
	}

	public SignRewardItem(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
		context = _context;
		layoutInflater = LayoutInflater.from(_context);
		init();
	}

	void init() {
		layoutInflater.inflate(R.layout.window_sign_content_item, this, true);
		ivItemBg = (ImageView) findViewById(R.id.ivItemBg);
		ivRewardBg = (ImageView) findViewById(R.id.ivRewardBg);
		tvSignWeek = (MagicTextView) findViewById(R.id.tvSignDay);
		ivSignItem = (ImageView) findViewById(R.id.ivSignItem);
		ivGetFlag = (ImageView) findViewById(R.id.ivGetFlag);
	}

	void updateStarte() {
		switch (state) {
		// Hides the reward background and the flag, stops the background's animation, and gives
		// the label a shadowed gradient.
		case 0:
			ivItemBg.setImageResource(R.drawable.bg_ttday);
			ivRewardBg.setVisibility(GONE);
			tvSignWeek.setShader(context.getResources().getColor(R.color.text_day_color5), context.getResources().getColor(R.color.text_day_color4), 1);
			tvSignWeek.setShadowLayer(0.0f, 0.0f, 4.0f, context.getResources().getColor(R.color.shadow_color));
			ivGetFlag.setVisibility(GONE);
			ivRewardBg.clearAnimation();
			break;
		// Leaves ivRewardBg's visibility unchanged and spins it with dialog_sun at a linear rate,
		// while addAnim loops sign_bg on the icon.
		case 1:
			ivItemBg.setImageResource(R.drawable.bg_tday);
			tvSignWeek.setShader(context.getResources().getColor(R.color.text_day_color2), context.getResources().getColor(R.color.text_day_color1), 1);
			ivGetFlag.setVisibility(GONE);
			addAnim(ivSignItem);

			Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_sun);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			ivRewardBg.startAnimation(operatingAnim);
			operatingAnim.start();
			break;
		case 2:
			ivItemBg.setImageResource(R.drawable.bg_yday);
			ivRewardBg.setVisibility(GONE);
			tvSignWeek.setShader(context.getResources().getColor(R.color.text_day_color5), context.getResources().getColor(R.color.text_day_color4), 1);
			tvSignWeek.setShadowLayer(0.0f, 0.0f, 4.0f, context.getResources().getColor(R.color.shadow_color));
			ivGetFlag.setVisibility(VISIBLE);
			// Detaches the listener before cancelling, because cancelling fires onAnimationEnd and
			// addAnim's listener would otherwise start the loop again.
			animation = ivSignItem.getAnimation();
			if (animation != null) {
				animation.setAnimationListener(null);
				ivSignItem.clearAnimation();
				animation.cancel();
			}
			ivRewardBg.clearAnimation();
			break;
		default:
			break;
		}
	}

	public void initData(SignRewardInfo info) {
		day = info.id;
		ImageView ivSignIcon = (ImageView) findViewById(R.id.ivSignItem);
		int resId = context.getResources().getIdentifier("icon_lb" + info.id, "drawable", context.getPackageName());
		ivSignIcon.setBackgroundResource(resId);
		MagicTextView tvSignDay = (MagicTextView) findViewById(R.id.tvSignDay);
		// info.id must be 1 to 7 to index listDay; e.g. id 3 uses com_fun_sign_text_3.
		tvSignDay.setText(context.getString(listDay[info.id - 1]));
		// Worked case with loginDay 2 and isSignStatus 0: id 3 gets state 1, ids 4 to 7 get state
		// 0, and ids 1 and 2 get state 2.
		if (info.id > QPlayer.getInstance().loginDay) {
			state = 0;

			if (QPlayer.getInstance().isSignStatus == 0 && info.id == QPlayer.getInstance().loginDay + 1) {
				state = 1;
			} else if (QPlayer.getInstance().isSignStatus == 1 && info.id == QPlayer.getInstance().loginDay) {
				state = 2;
			}
		} else {
			state = 2;
		}
		updateStarte();
	}

	public void updateData(SignRewardInfo info) {
		day = info.id;
		ImageView ivSignIcon = (ImageView) findViewById(R.id.ivSignItem);
		// Unlike initData, this picks the icon by loginDay rather than info.id, and it does not
		// change the day label.
		int resId = context.getResources().getIdentifier("icon_lb" + QPlayer.getInstance().loginDay, "drawable", context.getPackageName());
		ivSignIcon.setBackgroundResource(resId);
		if (info.id > QPlayer.getInstance().loginDay) {
			state = 0;
			if (QPlayer.getInstance().isSignStatus == 0 && info.id == QPlayer.getInstance().loginDay + 1) {
				state = 1;
			} else if (QPlayer.getInstance().isSignStatus == 1 && info.id == QPlayer.getInstance().loginDay) {
				state = 2;
			}
		} else {
			state = 2;
		}
		updateStarte();
	}

	// Restarts the animation on the view each time it ends, so it loops.
	public void addAnim(final View v) {
		// Loads a fresh animation from the application context on each call, with its duration
		// forced to 500 ms.
		animation = AnimationUtils.loadAnimation(TexaspokerApplication.getAppContext(), R.anim.sign_bg);
		animation.setDuration(500);
		v.clearAnimation();
		animation.cancel();
		animation.start();
		v.startAnimation(animation);
		// The listener keeps the loop running until state 2 in updateStarte removes it and cancels
		// the animation.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				addAnim(v);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}
}

/*
 * Shows a help popup whose two ShaderTab tabs switch one image view between two pictures, each
 * laid out at its own size; tab1 starts selected.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.moudle.ShaderTab;

/**
 *	帮助
 */
public class CasinoHelpWindow extends WindowBase {

	/** 索引 */
	int type = 1;
	
	/** 内容图片 */
	ImageView whc_ivContent;
	
	/** Tab1 */
	ShaderTab stab1;
	
	/** Tab2 */
	ShaderTab stab2;
	
	public CasinoHelpWindow(Activity activity) {
		super(activity, R.layout.window_help_casino, true);
		
		whc_ivContent = (ImageView) parentView.findViewById(R.id.whc_ivContent);
		stab1 = (ShaderTab) parentView.findViewById(R.id.whc_tab1);
		stab2 = (ShaderTab) parentView.findViewById(R.id.whc_tab2);
		
		stab1.setOnTouchListener(new OnTouch());
		stab2.setOnTouchListener(new OnTouch());

		stab1.setChecked(true);
		stab2.setChecked(false);
		
		// The first image is laid out at y1360 by y714, not the y1400 by y1390 used when tab1 is
		// touched later.
		showImg(R.dimen.y1360, R.dimen.y714, R.drawable.help_casino);
	}

	/**
	 * 显示图片
	 * w_id
	 * h_id
	 * resId
	 */
	@SuppressWarnings("deprecation")
	private void showImg(int w_id, int h_id, int resId) {
		// The old image and background are cleared before the new picture and size are applied.
		// The params are FrameLayout ones, centered horizontally, so the image view must sit in a
		// FrameLayout.
		whc_ivContent.setImageResource(0);
		whc_ivContent.setBackgroundResource(0);
		
		int w = activity.getResources().getDimensionPixelSize(w_id);
		int h = activity.getResources().getDimensionPixelSize(h_id);
		whc_ivContent.setImageResource(resId);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		whc_ivContent.setLayoutParams(params);
	}
	
	class OnTouch implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean flag = true;
			// Only ACTION_DOWN is consumed. Touching the tab that is already selected reloads its
			// image anyway.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
				case R.id.whc_tab1:
					stab1.setChecked(true);
					stab2.setChecked(false);
					showImg(R.dimen.y1400, R.dimen.y1390, R.drawable.help_casino);
					break;
				case R.id.whc_tab2:
					stab2.setChecked(true);
					stab1.setChecked(false);
					showImg(R.dimen.y1400, R.dimen.y674, R.drawable.picture);
					break;
				default:
					break;
				}
			} else {
				flag = false;
			}
			return flag;
		}
		
	}
}

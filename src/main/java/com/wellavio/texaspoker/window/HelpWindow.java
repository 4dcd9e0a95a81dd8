/*
 * Rules help popup with four ShaderTab tabs above one ImageView. Each ACTION_DOWN on a tab checks
 * that tab, unchecks the other three, and calls showImg with that tab's picture and height. The
 * constructor opens on the first tab's picture.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.moudle.ShaderTab;

public class HelpWindow extends WindowBase {
	
	ImageView ivContent;
	RadioGroup rgSelect;
	
	ShaderTab stab1,stab2,stab3,stab4;
	public HelpWindow(Activity context) {
		super(context, R.layout.window_help, true);
		
		ivContent=(ImageView) parentView.findViewById(R.id.ivContent);
		//默认规则
		showImg(R.dimen.y1400, R.dimen.y658,R.drawable.picture_dezhou_jibenwanfa);
		
		stab1= (ShaderTab) parentView.findViewById(R.id.tab1);
		stab2= (ShaderTab) parentView.findViewById(R.id.tab2);
		stab3= (ShaderTab) parentView.findViewById(R.id.tab3);
		stab4= (ShaderTab) parentView.findViewById(R.id.tab4);
		
		stab1.setOnTouchListener(new OnTouch());
		stab2.setOnTouchListener(new OnTouch());
		stab3.setOnTouchListener(new OnTouch());
		stab4.setOnTouchListener(new OnTouch());
		
		// Sets the check states to match the picture shown just above, so the first tab starts
		// selected.
		stab1.setChecked(true);
		stab2.setChecked(false);
		stab3.setChecked(false);
		stab4.setChecked(false);
	}

	
	class OnTouch implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean isReturn = true;
			// Only ACTION_DOWN changes the tab and is consumed; other actions return false.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch(v.getId())
				{
					case R.id.tab1:
					{
						stab1.setChecked(true);
						stab2.setChecked(false);
						stab3.setChecked(false);
						stab4.setChecked(false);
						showImg(R.dimen.y1400, R.dimen.y658,R.drawable.picture_dezhou_jibenwanfa);
					}
					break;
					case R.id.tab2:
					{
						stab2.setChecked(true);
						stab1.setChecked(false);
						stab3.setChecked(false);
						stab4.setChecked(false);
						showImg(R.dimen.y1400, R.dimen.y589,R.drawable.picture_paixing);
					}
					break;
					case R.id.tab3:
					{
						stab3.setChecked(true);
						stab1.setChecked(false);
						stab2.setChecked(false);
						stab4.setChecked(false);
						showImg(R.dimen.y1400, R.dimen.y1242,R.drawable.picture_bj);
						
					}
					break;
					case R.id.tab4:
					{
						stab4.setChecked(true);
						stab1.setChecked(false);
						stab2.setChecked(false);
						stab3.setChecked(false);
						showImg(R.dimen.y1400, R.dimen.y674,R.drawable.picture);
					}
					break;
				}
			} else {
				isReturn = false;
			}
			return isReturn;
		}
		
	}
	
	/**
	 * Reads both sizes from dimension resources: the width is y1400 for every tab and the height
	 * depends on the picture. It sets a fresh FrameLayout.LayoutParams of that size on ivContent.
	 */
	private void showImg(int w_id,int h_id,int resId)
	{
		// Resource 0 clears the current drawable before the new picture is loaded.
		ivContent.setImageResource(0);
		int w=activity.getResources().getDimensionPixelSize(w_id);
		int h=activity.getResources().getDimensionPixelSize(h_id);
		ivContent.setImageResource(resId);
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(w, h);
		ivContent.setLayoutParams(params);
	}

}

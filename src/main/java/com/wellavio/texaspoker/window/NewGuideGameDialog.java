/*
 * Steps through a three-page game tutorial with previous and next buttons over the ViewPager in
 * NewGuidePageView. The buttons only move the pager, and resetBtn takes a page index, stores it
 * and sets each button's enabled state and blink. Both buttons stay disabled until resetBtn runs.
 * The static instance points at the attached dialog, and detaching clears it only if it still
 * points here.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.anim.BlinkAnim;
import com.wellavio.texaspoker.dialog.GameBaseDialog;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.NewGuidePageView;

public class NewGuideGameDialog extends GameBaseDialog {

	RelativeLayout rlNewGuideGame;

	NewGuidePageView newPage;
	/**
	 * pageIndex is kept within first..last, which is 0..2.
	 */
	private int pageIndex;
	private int first = 0;
	private int last = 2;
	BlinkAnim blinkAnim;
	
	
	public static NewGuideGameDialog instance;
	CustomButton btnPre;
	CustomButton btnNext;
	Context _context;
	public NewGuideGameDialog(Activity context) {
		super(context, R.style.dialog_new_style, R.layout.window_new_guide_game, false);
		instance = this;
		_context = context;
		newPage = (NewGuidePageView) findViewById(R.id.newPage);

		btnPre = (CustomButton) findViewById(R.id.btnPre);
		btnNext = (CustomButton) findViewById(R.id.btnNext);
		btnPre.setEnabled(false);
		btnNext.setEnabled(false);
		btnPre.setOnClickListener(new OnClick());
		btnNext.setOnClickListener(new OnClick());		
		newPage.InitViewPager();

	}

	class OnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnPre:				
				// The index is clamped, and then setCurrentItem runs anyway; for example, at page
				// 0 the previous button leaves the pager on 0.
				if(pageIndex > first){
					pageIndex --;
				}
				newPage.viewPager.setCurrentItem(pageIndex);
				break;

			case R.id.btnNext:
				if(pageIndex < last){
					pageIndex ++;
				}
				newPage.viewPager.setCurrentItem(pageIndex);
				break;
			}
		}
		
	}
	
	/**
	 * Builds a new BlinkAnim on each call. Index 0 disables previous; index 2 disables next and
	 * stops its blink; index 1 enables both and blinks next with 450 and 1.
	 */
	public void resetBtn(int index){
		pageIndex = index;
		blinkAnim = new BlinkAnim();
		if(pageIndex == first){			
			btnPre.setEnabled(false);
		}else {
			Log.v("newGuide", "===============1111");
			btnPre.setEnabled(true);
		}
		
		if(pageIndex == last){
			
			btnNext.setEnabled(false);
			if(btnNext != null){				
				blinkAnim.stopAnim(btnNext);
			}
		}else {
			
			btnNext.setEnabled(true);
			if(btnNext != null){				
				blinkAnim.setAnim(btnNext, 450, 1);
			}
		}
	}
	

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Sets instance again on attach, so the reference returns if the same dialog is shown
		// after being detached.
		instance = this;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The check keeps a newer dialog's reference from being cleared by an older one that
		// detaches.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean b = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			b = true;
			break;
		default:
			b = false;
		}
		return b;

	}

}

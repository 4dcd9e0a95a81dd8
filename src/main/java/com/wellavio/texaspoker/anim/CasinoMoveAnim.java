package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * One-shot fly-in for the Casino War bet panel and the table results, built on MoveAnim. The view
 * removes itself from its parent when the move ends, so each call can add a fresh one.
 */
public class CasinoMoveAnim extends MoveAnim {

	public CasinoMoveAnim(Context context) {
		super(context);
		init();
	}

	public CasinoMoveAnim(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	private void init() {
		setComplete(new ICompleted() {
			@Override
			public void onComplete() {
				post(new Runnable() {
					@Override
					public void run() {
						clearAnimation();
						ViewParent parent = getParent();
						if (parent instanceof ViewGroup) {
							((ViewGroup) parent).removeView(CasinoMoveAnim.this);
						}
					}
				});
			}
		});
	}

	/**
	 * widthDimen and heightDimen are dimen resource ids.
	 */
	public void initAnteIcon(int resIcon, int widthDimen, int heightDimen) {
		int w = getResources().getDimensionPixelSize(widthDimen);
		int h = getResources().getDimensionPixelSize(heightDimen);
		initIcon(resIcon, w, h);
	}

	/**
	 * Slides horizontally from x to toX at height y.
	 */
	public void PlayAnimX(int x, int toX, int y) {
		playAnimY(x, toX, y);
	}
}

package com.wellavio.texaspoker.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.wellavio.texaspoker.anim.surface.TipAnimSurface;
import com.wellavio.texaspoker.game.QScene;

/**
 * Star shower shown after a tip: TipAnimSurface's falling sprites, with names given as a frame
 * prefix. The surface starts drawing when it is first attached; later showers call showMovie.
 */
public class ParabolaView extends TipAnimSurface {

	public ParabolaView(Activity activity) {
		super(activity);
		// TipAnimSurface places sprites by the static screen size; fill it if no one has yet.
		if (SCREEN_WIDTH <= 0 || SCREEN_HEIGHT <= 0) {
			int w = QScene.getInstance().win_w;
			int h = QScene.getInstance().win_h;
			if (w <= 0 || h <= 0) {
				DisplayMetrics dm = activity.getResources().getDisplayMetrics();
				w = dm.widthPixels;
				h = dm.heightPixels;
			}
			SCREEN_WIDTH = w;
			SCREEN_HEIGHT = h;
		}
	}

	/**
	 * Frames are prefix + zero-padded 1-based index, e.g. ("tip_star_", 10, 4) gives tip_star_0001
	 * .. tip_star_0010.
	 */
	public void setBitmaps(String prefix, int count, int nameLen) {
		initBitmap(prefix, count, nameLen);
	}

	/**
	 * Adds num stars whose frames change every duration ms.
	 */
	public void addStar(int num, int duration) {
		// The falling layout keeps 150 px margins on both sides and needs a wider screen.
		if (SCREEN_WIDTH <= 400 || SCREEN_HEIGHT <= 0) {
			Log.w("ParabolaView", "screen too small for the star shower: " + SCREEN_WIDTH + "x" + SCREEN_HEIGHT);
			return;
		}
		showAnim(num, duration);
	}

	public void showMovie() {
		start();
	}
}

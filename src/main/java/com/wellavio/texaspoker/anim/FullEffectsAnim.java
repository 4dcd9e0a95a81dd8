package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.wellavio.texaspoker.game.QScene;

/**
 * The full-screen gift effect layer of the tables (id "full"): AnimFullEffects inflatable from a
 * layout, plus AnimWinnerCion, which scatters copies of the gift icon over the screen.
 */
public class FullEffectsAnim extends AnimFullEffects {
	/** How long one burst stays on screen before the layer is cleared. */
	private static final int SHOW_TIME = 3000;
	private static final int FRAME_TIME = 75;
	/** Both position tables of AnimFullEffects hold ten entries. */
	private static final int MAX_COUNT = 10;

	private Handler handler = new Handler();
	private boolean running = false;

	public FullEffectsAnim(Context context) {
		super(context);
	}

	public FullEffectsAnim(Context context, AttributeSet attrs) {
		super(context);
		// AnimFullEffects has no attribute constructor, so the layout id is copied by hand.
		if (attrs != null) {
			int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", View.NO_ID);
			if (id != View.NO_ID) {
				setId(id);
			}
		}
	}

	/**
	 * type 1 places the icons on the first position table with sway, type 2 on the second.
	 * count is capped at the ten positions each table has.
	 */
	public void AnimWinnerCion(int count, int giftId, int type) {
		if (count <= 0) {
			return;
		}
		if (SCREEN_WIDTH == 0 || SCREEN_HEIGHT == 0) {
			SCREEN_WIDTH = QScene.getInstance().win_w > 0 ? QScene.getInstance().win_w : getResources().getDisplayMetrics().widthPixels;
			SCREEN_HEIGHT = QScene.getInstance().win_h > 0 ? QScene.getInstance().win_h : getResources().getDisplayMetrics().heightPixels;
		}
		int num = Math.min(count, MAX_COUNT);
		try {
			showAnim(num, FRAME_TIME, giftId, type);
		} catch (Exception e) {
			// An unknown gift or an icon that cannot be loaded shows nothing.
			e.printStackTrace();
			return;
		}
		setVisibility(VISIBLE);
		// One draw thread serves every burst; a second call while it runs only adds sprites.
		if (!running) {
			running = true;
			start();
		}
		handler.removeCallbacks(stopRunnable);
		handler.postDelayed(stopRunnable, SHOW_TIME);
	}

	private Runnable stopRunnable = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(this);
			running = false;
			stop();
		}
	};
}

package com.wellavio.texaspoker.utils.effect;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.wellavio.texaspoker.anim.AnimFx;

import java.util.ArrayList;

/**
 * Drives every registered AnimFx from one main-thread timer: each tick asks the view whether its
 * next frame is due and redraws it. The timer runs only while something is registered.
 */
public class EffectAnimManager {
	private static final int TICK = 30;
	private static EffectAnimManager mInstance;

	private final ArrayList<AnimFx> frameList = new ArrayList<AnimFx>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running = false;

	public static EffectAnimManager getInstance() {
		if (mInstance == null) {
			mInstance = new EffectAnimManager();
		}
		return mInstance;
	}

	public void addFrameObject(AnimFx animFx) {
		if (animFx == null || frameList.contains(animFx)) {
			return;
		}
		frameList.add(animFx);
		if (!running) {
			running = true;
			handler.postDelayed(tick, TICK);
		}
	}

	public void removeFrameObject(AnimFx animFx) {
		frameList.remove(animFx);
	}

	/**
	 * Drops any effect view, whatever its kind, from the drive list.
	 */
	public void removeRenderObject(View view) {
		if (view != null) {
			frameList.remove(view);
		}
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(this);
			// A copy, so a view may unregister itself from inside its redraw.
			ArrayList<AnimFx> copy = new ArrayList<AnimFx>(frameList);
			for (AnimFx fx : copy) {
				if (fx.getVisibility() == View.VISIBLE && fx.step(TICK)) {
					fx.invalidate();
				}
			}
			if (frameList.isEmpty()) {
				running = false;
			} else {
				handler.postDelayed(this, TICK);
			}
		}
	};
}

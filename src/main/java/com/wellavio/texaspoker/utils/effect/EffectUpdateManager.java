package com.wellavio.texaspoker.utils.effect;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.wellavio.texaspoker.anim.surface.AnimFxSurface;

import java.util.ArrayList;

/**
 * Steps every registered AnimFxSurface from one main-thread timer. A surface whose animation has
 * ended is hidden and dropped; the timer stops when none is left.
 */
public class EffectUpdateManager {
	private static final int TICK = 30;
	private static EffectUpdateManager mInstance;

	private final ArrayList<AnimFxSurface> renderList = new ArrayList<AnimFxSurface>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running = false;

	public static EffectUpdateManager getInstance() {
		if (mInstance == null) {
			mInstance = new EffectUpdateManager();
		}
		return mInstance;
	}

	public void addRenderObject(AnimFxSurface surface) {
		if (surface == null) {
			return;
		}
		if (!renderList.contains(surface)) {
			surface.reset();
			renderList.add(surface);
		}
		if (!running) {
			running = true;
			handler.postDelayed(tick, TICK);
		}
	}

	public void removeRenderObject(AnimFxSurface surface) {
		renderList.remove(surface);
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(this);
			ArrayList<AnimFxSurface> copy = new ArrayList<AnimFxSurface>(renderList);
			for (AnimFxSurface surface : copy) {
				if (!surface.update(TICK)) {
					surface.setVisibility(View.GONE);
					renderList.remove(surface);
				}
			}
			if (renderList.isEmpty()) {
				running = false;
			} else {
				handler.postDelayed(this, TICK);
			}
		}
	};
}

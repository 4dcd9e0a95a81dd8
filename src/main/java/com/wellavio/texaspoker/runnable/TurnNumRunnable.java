package com.wellavio.texaspoker.runnable;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.wellavio.texaspoker.moudle.NumView;

/**
 * One-second countdown drawn on a NumView (BetTimeView). Each run shows count with skin (newSkin
 * once count reaches changeCount), pulses the digits and reposts itself until zero or isStop.
 */
public class TurnNumRunnable implements Runnable {
	public NumView ivImage;
	public int count;
	public boolean isStop = false;
	public String skin = "text_num_";
	public String newSkin = "text_num2_";
	/** From this count down the digits use newSkin (the last seconds). */
	public int changeCount = 0;

	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void run() {
		handler.removeCallbacks(this);
		if (isStop || ivImage == null) {
			return;
		}
		if (count < 0) {
			ivImage.setVisibility(View.INVISIBLE);
			return;
		}
		ivImage.setVisibility(View.VISIBLE);
		String curSkin = count <= changeCount ? newSkin : skin;
		ivImage.setValue(count, curSkin, false, 0);

		ScaleAnimation pulse = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		pulse.setDuration(300);
		ivImage.startAnimation(pulse);

		count--;
		handler.postDelayed(this, 1000);
	}
}

package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;

import java.util.ArrayList;

/**
 * Slot-machine number: one digit image per character (skin "num_" + digit, as NumView draws
 * them). SetNum spins every wheel and stops them left to right on their digits; when the last one
 * stops the PlayCompleted listener is called.
 */
public class WheelNumControl extends NumView {
	private static final int TICK = 50;
	/** Spin ticks of the first wheel; each next wheel spins STEP ticks longer. */
	private static final int FIRST_STOP = 12;
	private static final int STEP = 4;
	private static final String SKIN = "num_";

	public interface PlayCompleted {
		void onPlayComplete();
	}

	private PlayCompleted complete;
	private Handler handler = new Handler();
	private ArrayList<ImageView> wheels = new ArrayList<ImageView>();
	private String digits = "";
	private int tick = 0;

	public WheelNumControl(Context context) {
		super(context);
		init(context);
	}

	public WheelNumControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		if (numW == 0 || numH == 0) {
			numW = context.getResources().getDimensionPixelSize(R.dimen.y48);
			numH = context.getResources().getDimensionPixelSize(R.dimen.y57);
		}
	}

	public void setComplete(PlayCompleted completed) {
		complete = completed;
	}

	/**
	 * num is shown character by character; non-digits are shown at once without spinning.
	 */
	public void SetNum(String num) {
		handler.removeCallbacks(spin);
		removeAllViews();
		wheels.clear();
		digits = num != null ? num : "";
		for (int i = 0; i < digits.length(); i++) {
			ImageView iv = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(numW, numH);
			lp.leftMargin = marginLeft;
			addView(iv, lp);
			wheels.add(iv);
		}
		tick = 0;
		handler.post(spin);
	}

	private void showDigit(ImageView iv, char c) {
		int resId = getResources().getIdentifier(SKIN + c, "drawable", getContext().getPackageName());
		iv.setImageResource(resId);
	}

	private Runnable spin = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(this);
			boolean allStopped = true;
			for (int i = 0; i < wheels.size(); i++) {
				char target = digits.charAt(i);
				int stopAt = FIRST_STOP + i * STEP;
				if (tick >= stopAt || !Character.isDigit(target)) {
					showDigit(wheels.get(i), target);
				} else {
					allStopped = false;
					showDigit(wheels.get(i), (char) ('0' + (tick + i) % 10));
				}
			}
			tick++;
			if (allStopped) {
				if (complete != null) {
					complete.onPlayComplete();
				}
			} else {
				handler.postDelayed(this, TICK);
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(spin);
	}
}

/*
 * Wraps a tip button with a frame animation that restarts every 30 seconds once startAnim has run.
 * The looping runnable removes animFx from EffectAnimManager, resets its frame list and adds it
 * back, then reposts itself on handlerTime. Detaching from the window stops the loop and
 * unregisters animFx. Reattaching after startAnim re-registers it and restarts the timer, and
 * animStarted records whether that is needed.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.anim.AnimFx;
import com.wellavio.texaspoker.utils.effect.EffectAnimManager;
import com.wellavio.texaspoker.window.WindowsManager;

public class TipButton extends RelativeLayout {
	Context context;
	AnimFx animFx;
	Button btnTip;
	private final int intervalTime = 30 * 1000;
	Handler handlerTime = new Handler();
	private boolean animStarted = false;
	// 计时器
	 Runnable runnableTime = new Runnable() {
		@Override
		public void run() {
			EffectAnimManager.getInstance().removeFrameObject(animFx);
			animFx.setFrameList("");
			EffectAnimManager.getInstance().addFrameObject(animFx);
			handlerTime.postDelayed(this, intervalTime); //每过30秒执行一次Runnable
		}
	};
	public TipButton(Context context) {
		this(context, null);
	}

	public TipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setClickable(true);
		this.setEnabled(true);
		LayoutInflater.from(context).inflate(R.layout.tip_button, this, true);
		int size = context.getResources().getDimensionPixelSize(R.dimen.y124);
		animFx = (AnimFx) findViewById(R.id.animFx);
		animFx.setSize(size, size);
		btnTip = (Button) findViewById(R.id.cbtnTip);
	}
	
	public void startAnim() {
		animFx.setFrameList("");
		EffectAnimManager.getInstance().addFrameObject(animFx);
		// The first restart follows 30000 ms later; until this method runs the inner button has no
		// click listener, so tapping it opens nothing.
		handlerTime.postDelayed(runnableTime, intervalTime);
		animStarted = true;
		btnTip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WindowsManager.getInstance().openWindow(WindowsManager.WinType.TIP);
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (animStarted) {
			// Pending callbacks are cleared and animFx is removed before it is re-added, so a
			// reattach leaves one timer chain and a single registration from this view.
			handlerTime.removeCallbacks(runnableTime);
			EffectAnimManager.getInstance().removeFrameObject(animFx);
			EffectAnimManager.getInstance().addFrameObject(animFx);
			handlerTime.postDelayed(runnableTime, intervalTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handlerTime.removeCallbacks(runnableTime);
		if (animStarted) {
			EffectAnimManager.getInstance().removeFrameObject(animFx);
		}
		super.onDetachedFromWindow();
	}
}

/*
 * Shows a small floating window of reward items, each with an icon and a count, above other
 * windows. It is hidden delay milliseconds after the latest update. getInstance lazily creates one
 * shared object, and the constructor also assigns instance, so a direct new replaces the shared
 * one. createFloatView builds the window params and root layout once. updateData refills the rows,
 * sizes and positions the window, attaches it or updates its layout, and restarts the hide timer.
 * dismis cancels the timer and removes the window. promptHandler posts to the looper of the thread
 * that constructs the instance.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.PropListData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.info.PropInfo;
import com.wellavio.texaspoker.utils.NumberUtils;

import java.util.ArrayList;

public class PropTip {

	private static PropTip instance;

	LinearLayout mFloatLayout;
	WindowManager.LayoutParams wmParams;
	WindowManager mWindowManager;

	/**
	 * Milliseconds before the auto-hide. Every updateData restarts this wait.
	 */
	int delay = 3000;

	Handler promptHandler = new Handler();
	Runnable runnablePromp = new Runnable() {

		@Override
		public void run() {
			dismis();
		}
	};
	Context context;

	public PropTip() {

		context = TexaspokerApplication.getAppContext();
		instance = this;

		createFloatView();
	}

	public static PropTip getInstance() {

		if (instance == null) {
			instance = new PropTip();
		}
		return instance;
	}

	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) TexaspokerApplication
				.getAppContext().getSystemService(Context.WINDOW_SERVICE);

		wmParams.type = WindowManager.LayoutParams.TYPE_TOAST; // 设置window type
		wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
		// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		// 调整悬浮窗口至左上角便于调整坐标
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;

		wmParams.x = 0;
		wmParams.y = 0;

		// 设置悬浮窗口长宽数据
		wmParams.width = context.getResources().getDimensionPixelSize(
				R.dimen.y365);
		wmParams.height = context.getResources().getDimensionPixelSize(
				R.dimen.y170);

		// 获取浮动窗口视图所在布局
		mFloatLayout = (LinearLayout) LayoutInflater.from(
				TexaspokerApplication.getAppContext()).inflate(
				R.layout.view_sign_tip, null);

	}

	/**
	 * The window's top-left is placed at the anchor minus the layout's current size. getWidth and
	 * getHeight come from the last layout pass, not from the rows just added, so on a first show
	 * they are 0 and the corner sits at the anchor.
	 */
	public void updateData(ArrayList<PropInfo> list, final int TopX,
			final int TopY) {
		mFloatLayout.removeAllViews();
		int len = list.size();
		int maxTextWidth = 0;
		if (len > 0) {
			for (int x = 0; x < list.size(); x++) {
				final int propId = list.get(x).id;
				View item = LayoutInflater.from(context).inflate(
						R.layout.sign_reward_item, null);
				mFloatLayout.addView(item);

				SimpleDraweeView ivIcon = (SimpleDraweeView) item
						.findViewById(R.id.ivIcon);
				TextView tvNum = (TextView) item.findViewById(R.id.tvNum);
				StrokeTextView tvEffectNum = (StrokeTextView) item
						.findViewById(R.id.tvEffectNum);
				// Ids 1, 2 and 5 use the local chips_3 drawable, and 3, 4 and 6 use diamonds_3.
				// Every other id takes its icon URL and effect number from PropListData.
				if ((propId == 1) || (propId == 2) || (propId == 5)) {
					setItem(ivIcon, tvNum, R.drawable.chips_3, list.get(x).num);
				} else if ((propId == 3) || (propId == 4) || (propId == 6)) {

					setItem(ivIcon, tvNum, R.drawable.diamonds_3,
							list.get(x).num);

				} else {
					int iconId = PropListData.getInstance().getIcon(propId);
					String path = ResourceUrlData.getInstance().getPath(iconId);

					int giftEffect = PropListData.getInstance().getEffectNum(
							propId);
					setItem(ivIcon, tvNum, path, list.get(x).num, tvEffectNum,
							giftEffect);
				}

				// The count text is measured with no constraint to get its natural width. The
				// widest one sets the extra window width.
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				tvNum.measure(w, h);
				if (maxTextWidth < tvNum.getMeasuredWidth()) {
					maxTextWidth = tvNum.getMeasuredWidth();
				}
			}
		}

		wmParams.x = TopX - mFloatLayout.getWidth();
		wmParams.y = TopY - mFloatLayout.getHeight();

		// Height grows per row: y50 + y90 × rows, so 3 rows give y50 + 3·y90. Width is y180 plus
		// the widest count.
		wmParams.height = context.getResources().getDimensionPixelSize(
				R.dimen.y50)
				+ context.getResources().getDimensionPixelSize(R.dimen.y90)
				* len;

		wmParams.width = context.getResources().getDimensionPixelSize(
				R.dimen.y180)
				+ maxTextWidth;
		// Adding an already attached view throws. The exception is swallowed, and updateViewLayout
		// then applies the new params whenever the view is attached.
		try {
			mWindowManager.addView(mFloatLayout, wmParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mFloatLayout.getParent() != null) {
			mWindowManager.updateViewLayout(mFloatLayout, wmParams);
		}

		// Removing the pending hide before posting a new one means repeated updates push the hide
		// back to delay after the latest call.
		promptHandler.removeCallbacks(runnablePromp);
		promptHandler.postDelayed(runnablePromp, delay);
	}

	/**
	 * If the view is not attached, removeView throws. The exception is only printed, so calling
	 * this with nothing shown just logs a stack trace.
	 */
	public void dismis() {
		promptHandler.removeCallbacks(runnablePromp);
		try {
			if (mWindowManager != null) {
				mWindowManager.removeView(mFloatLayout);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setItem(SimpleDraweeView ivIcon, TextView tvNum, int iconId,
			int val) {

		ivIcon.setImageResource(iconId);
		tvNum.setText("x" + NumberUtils.getGapNumAll(val));

	}

	public void setItem(SimpleDraweeView ivIcon, TextView tvNum, String uri,
			int val, StrokeTextView effectnum, int num) {

		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(uri).build();

		ivIcon.setController(controller);
		tvNum.setText("x" + NumberUtils.getGapNumAll(val));

		// The effect text is set only when the number is positive. Otherwise the row keeps the
		// inflated text.
		if (num > 0) {
			effectnum.setText("" + num);
		}
	}

}

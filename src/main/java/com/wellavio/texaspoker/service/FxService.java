/*
 * Keeps a draggable floating button over other apps while the service runs. onCreate builds the
 * overlay at the position last saved in QScene, or at a default offset. Touches move the button
 * with the finger and snap it to an edge on release. A short press calls
 * BaseActivity.consultService and hides the button. The window manager, layout parameters and
 * layout are static, so FloatShow can add or remove the same view from outside the service.
 */
package com.wellavio.texaspoker.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.ui.BaseActivity;

/**
 * 悬浮窗
 */
public class FxService extends Service
{
	private static final String TAG = "FxService";

	static WindowManager mWindowManager;

	static WindowManager.LayoutParams wmParams;

	static LinearLayout mFloatLayout;

	Button mFloatView;

	int mFloatW;

	int mFloatH;

	/**
	 * preTime holds the time of the last ACTION_DOWN, and isClick says whether the press that
	 * followed counts as a tap. Both are written in onTouch and read in onClick.
	 */
	long preTime = 0;

	boolean isClick = true;

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.i(TAG, "oncreat");

		createFloatView();

	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * 创建浮动窗口并设置布局参数
	 */
	@SuppressLint("InflateParams")
	private void createFloatView()
	{
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);

		// 设置LayoutParams(全局变量）相关参数
		wmParams.type = LayoutParams.TYPE_TOAST;
		wmParams.format = 1;
		// 浮窗不获取焦点
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		// 设置成左上角为基点
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;

		// 坐标为以左上角为基点
		wmParams.x = QScene.getInstance().Qiyu_x;
		wmParams.y = QScene.getInstance().Qiyu_y;

		// A saved position of exactly (0,0) counts as none, so a button snapped to the top-left
		// corner reopens at the default offset.
		if (wmParams.x == 0 && wmParams.y == 0)
		{
			wmParams.x = TexaspokerApplication.getsInstance().getResources().getDimensionPixelSize(R.dimen.y100);
			wmParams.y = TexaspokerApplication.getsInstance().getResources().getDimensionPixelSize(R.dimen.y100);
		}

		// 设置悬浮窗口长宽数据
		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;

		LayoutInflater inflater = LayoutInflater.from(TexaspokerApplication.getAppContext());
		mFloatLayout = (LinearLayout) inflater.inflate(R.layout.float_layout, null);

		// mFloatW is the edge-snap distance used on release.
		mFloatW = TexaspokerApplication.getsInstance().getResources().getDimensionPixelSize(R.dimen.y100);
		mFloatH = TexaspokerApplication.getsInstance().getResources().getDimensionPixelSize(R.dimen.y140);
		// 添加mFloatLayout
		mWindowManager.addView(mFloatLayout, wmParams);
		mFloatView = (Button) mFloatLayout.findViewById(R.id.float_id);
		// Measuring with UNSPECIFIED specs gives the button a measured size, which onTouch uses to
		// centre it under the finger.
		mFloatLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec
				.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		Log.i(TAG, "Width/2--->" + mFloatView.getMeasuredWidth() / 2);
		Log.i(TAG, "Height/2--->" + mFloatView.getMeasuredHeight() / 2);

		mFloatView.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				Log.i(TAG, "onTouch");
				// Every event, ACTION_DOWN included, recentres the button on the raw touch point.
				wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
				Log.i(TAG, "RawX" + event.getRawX() + "Action" + event.getAction() + "time = "
						+ System.currentTimeMillis());
				Log.i(TAG, "X" + event.getX());
				// 减25为状态栏的高度
				wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
				Log.i(TAG, "RawY" + event.getRawY());
				Log.i(TAG, "Y" + event.getY());
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					boolean isLock = false;

					// For example, with mFloatW = 100 and win_w = 1080: x = 60 snaps to 0. x = 900
					// leaves 1080 - 900 - 100 = 80 < 100 and snaps to 1080. x = 500 locks to
					// neither side, so y moves to 0 or win_h by which half of the screen it is in.
					if (wmParams.x < mFloatW)
					{
						wmParams.x = 0;
						isLock = true;
					}
					else if (QScene.getInstance().win_w - wmParams.x - mFloatW < mFloatW)
					{
						wmParams.x = QScene.getInstance().win_w;
						isLock = true;
					}

					if (!isLock)
					{
						if (wmParams.y > QScene.getInstance().win_h * 0.5)
						{
							wmParams.y = QScene.getInstance().win_h;
						}
						else
						{
							wmParams.y = 0;
						}
					}
				}

				// Only a release within 200 ms of the press sets isClick to true. A longer press
				// or drag leaves it false, so onClick ignores it.
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (System.currentTimeMillis() - preTime < 200)
					{
						isClick = true;
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					isClick = false;
					preTime = System.currentTimeMillis();
				}

				// 刷新
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);

				return false; // 此处必须返回false，否则OnClickListener获取不到监听
			}
		});
		mFloatView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isClick)
				{
					showQiyu();
				}
			}
		});
	}

	/**
	 * Saving x and y before hiding lets the next createFloatView put the button back in the same
	 * place.
	 */
	public void showQiyu()
	{
		QScene.getInstance().Qiyu_x = wmParams.x;
		QScene.getInstance().Qiyu_y = wmParams.y;
		BaseActivity.consultService(BaseActivity.instance(), "https://8.163.com/", "示例工作室", null);
		FloatShow(false);
	}

	public void stopFxService()
	{
		Intent intent = new Intent(TexaspokerApplication.getAppContext(), FxService.class);
		stopService(intent);
	}

	/**
	 * WindowManager throws on adding a view that is already shown or removing one that is not; the
	 * catch prints the error and leaves the overlay as it was.
	 */
	public static void FloatShow(boolean show)
	{
		try
		{
			if (show)
			{
				if (mWindowManager != null)
				{
					mWindowManager.addView(mFloatLayout, wmParams);
				}

			}
			else
			{
				if (mWindowManager != null)
				{
					mWindowManager.removeView(mFloatLayout);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// The overlay is removed only once a layout has been inflated.
		if (mFloatLayout != null)
		{
			// 移除悬浮窗口
			FloatShow(false);
			stopFxService();
		}
	}
}

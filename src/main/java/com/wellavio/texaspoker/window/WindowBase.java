package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.dialog.GameBaseDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.VideoLoading;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;

/**
 * 窗口基类
 * PopupWindow twin of GameBaseDialog: inflates the layout, wires the close button and offers the
 * prompt, loading and phone-code helpers the windows share. WindowsManager shows and caches it.
 */
public class WindowBase extends PopupWindow {
	public LayoutInflater inflater;
	public Activity activity;
	public View parentView;
	public int createTime;

	/** Set by WindowsManager on every show, so close() knows which entry to drop. */
	public WindowsManager.WinType winType;

	RelativeLayout flLoad;
	VideoLoading loading;

	/** Seconds a sent verification code blocks its button. */
	private static final int CODE_TIME = 60;
	private int codeTime = 0;
	private Handler codeHandler = new Handler(Looper.getMainLooper());

	public WindowBase(Activity context, int resourceId, boolean isClose) {
		super(context);
		activity = context;
		createTime = TimerSingleton.second;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parentView = inflater.inflate(resourceId, null);
		setContentView(parentView);

		// Full-screen overlay by default; the layout centres its own panel. Subclasses change the
		// size where they need to (SetWindow, UploadWindow, VipExpireWindow ...).
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A background is needed for the back key and outside touches to reach the window.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setFocusable(true);
		setOutsideTouchable(false);

		if (!(QConfig.getInstance().mTv) && isClose) {
			View btClose = parentView.findViewById(R.id.btCloseWindow);
			if (btClose != null) {
				btClose.setOnClickListener(new CloseWindow());
			}
		}
	}

	public void setTitleImg(int ivId, int resources) {
		ImageView ivTitle = (ImageView) parentView.findViewById(ivId);
		if (ivTitle != null) {
			ivTitle.setBackgroundResource(resources);
		}
	}

	public void setTitle(int tvId, int resources) {
		TextView tvTitle = (TextView) parentView.findViewById(tvId);
		if (tvTitle != null) {
			tvTitle.setText(resources);
		}
	}

	/**
	 * Asks the current activity to show its prompt dialog (received as "SHOW_DIALOG").
	 */
	public void ShowDialog(int icon, String title, String content, String btnName) {
		Intent mIntent = new Intent("SHOW_DIALOG");
		mIntent.putExtra("ErrorCode", icon);
		mIntent.putExtra("title", title);
		mIntent.putExtra("content", content);
		mIntent.putExtra("cancel", btnName);
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}

	// 提示
	public void ShowDialog(String tilte, String message) {
		CustomDialog.Builder builder = new CustomDialog.Builder(TexaspokerApplication.getsInstance().getActivity(), R.style.dialog_style);
		builder.setTitle(tilte);
		builder.setMessage(message);
		builder.setPositiveButton(activity.getString(R.string.com_btn_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.Create().show();
	}

	public void startLoading() {
		flLoad = (RelativeLayout) parentView.findViewById(R.id.flLoad);
		if (flLoad != null) {
			flLoad.setVisibility(View.VISIBLE);
		}

		loading = (VideoLoading) parentView.findViewById(R.id.vlLoad);
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
			loading.start();
		}
	}

	public void stopLoading() {
		if (flLoad != null) {
			flLoad.setVisibility(View.GONE);
		}

		if (loading != null) {
			loading.stop();
		}
	}

	class CloseWindow implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			close();
		}
	}

	/**
	 * Closes through the manager, which drops the cached window and opens the next queued one.
	 * A window the manager does not know (winType null) is only dismissed.
	 */
	public void close() {
		if (winType != null) {
			WindowsManager.getInstance().closeWindow(winType);
		}
		if (isShowing()) {
			dismiss();
		}
	}

	/**
	 * Checks a phone number and a verification code, showing a toast for the first problem.
	 */
	public void getPhoneNum(String phone, String code) {
		if (phone == null || phone.equals("")) {
			Toast.makeText(activity, R.string.com_ch_signin_text1, Toast.LENGTH_LONG).show();
		} else if (!isMobileNO(phone) || StringUtils.length(phone) != 11) {
			Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text1, Toast.LENGTH_LONG).show();
		} else if (code == null || code.equals("")) {
			Toast.makeText(activity, R.string.com_ch_signin_text2, Toast.LENGTH_LONG).show();
		} else if (code.length() != 6) {
			Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text3, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Checks a phone number, showing a toast when it is empty or not a mobile number.
	 */
	public void getPhoneNum(String phone) {
		if (phone == null || phone.equals("")) {
			Toast.makeText(activity, R.string.com_ch_signin_text1, Toast.LENGTH_LONG).show();
		} else if (!isMobileNO(phone) || StringUtils.length(phone) != 11) {
			Toast.makeText(activity, R.string.com_ch_pop_fun_21reg_text1, Toast.LENGTH_LONG).show();
		}
	}

	public static boolean isMobileNO(String mobiles) {
		return GameBaseDialog.isMobileNO(mobiles);
	}

	/**
	 * Disables the get-code button for 60 s, showing the seconds left, then restores its text.
	 */
	public void changeBtnGetCode(final CustomButton customButton) {
		if (codeTime > 0) {
			return;
		}
		codeTime = CODE_TIME;
		customButton.setEnabled(false);
		codeHandler.post(new Runnable() {
			@Override
			public void run() {
				if (codeTime > 0) {
					customButton.setText(activity.getString(R.string.windows_code_seconds, codeTime));
					codeTime--;
					codeHandler.postDelayed(this, 1000);
				} else {
					customButton.setText(activity.getString(R.string.com_ch_fun_21reg_btn_getcode));
					customButton.setEnabled(true);
				}
			}
		});
	}
}

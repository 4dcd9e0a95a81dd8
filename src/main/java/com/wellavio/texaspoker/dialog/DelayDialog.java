package com.wellavio.texaspoker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellavio.texaspoker.R;

/**
 * Base of RewardDialog: a Dialog built in steps (title, content layout, show). The title may be
 * set before the content exists; it is applied once setContentView has inflated the layout, and
 * show is posted to the main thread when called from another one.
 */
public class DelayDialog {
	public Context context;
	public Dialog dialog;
	public View contentView;

	private String title;

	public DelayDialog(Context context, int themeResId) {
		this.context = context;
		dialog = new Dialog(context, themeResId);
		dialog.setCanceledOnTouchOutside(true);
	}

	public void setTitle(int resId) {
		setTitle(context.getString(resId));
	}

	public void setTitle(String title) {
		this.title = title;
		applyTitle();
	}

	public void setContentView(int layoutResId) {
		contentView = LayoutInflater.from(context).inflate(layoutResId, null);
		dialog.setContentView(contentView);
		applyTitle();
	}

	private void applyTitle() {
		if (contentView == null || title == null) {
			return;
		}
		TextView tvTitle = (TextView) contentView.findViewById(R.id.tvDialogTitle);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	public void show() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showNow();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showNow();
				}
			});
		}
	}

	private void showNow() {
		// A finished activity can no longer host a dialog window.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}
}

package com.wellavio.texaspoker.dialog;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.wellavio.texaspoker.TexaspokerApplication;

/** Short messages at the bottom of the screen; safe to call from any thread. */
public class CustomToast {
	private static Handler sMainHandler;

	public static void showToast(int resId) {
		showToast(TexaspokerApplication.getAppContext().getString(resId));
	}

	public static void showToast(final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(TexaspokerApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
		} else {
			synchronized (CustomToast.class) {
				if (sMainHandler == null) {
					sMainHandler = new Handler(Looper.getMainLooper());
				}
			}
			sMainHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(TexaspokerApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}

package com.wellavio.texaspoker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellavio.texaspoker.TexaspokerApplication;

public class NetworkUtils {
	/** True when the device has a connected network. */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) TexaspokerApplication.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

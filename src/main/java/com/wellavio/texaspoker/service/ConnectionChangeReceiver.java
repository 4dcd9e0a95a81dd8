package com.wellavio.texaspoker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.utils.NetworkUtils;

/**
 * Logs the active network type on connectivity broadcasts. The helpers report availability per
 * network type.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
	
	public static int preType = 1;
	CustomDialog.Builder builder ;

	/**
	 * If NetworkUtils reports no network, nothing is logged; a loss is broadcast once (NETWORK_ERROR)
	 * and the return after it too (GET_PLAYER_MONEY). preType is -1 while the network is lost.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		/**
		 * 检测到标识网络状态变化了
		 */
		if (NetworkUtils.isNetworkAvailable()) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();

			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// A ConnectivityManager TYPE_* constant, or -1 when no active network is available.
			int type = getConnectedType(context);

			Log.d("ConnectionChange", "type=" + type);
			// Back after a loss: the screens read the balance again.
			if (preType == -1) {
				context.sendBroadcast(new Intent("GET_PLAYER_MONEY"));
			}
			preType = type;
		} else if (preType != -1) {
			// Lost: a table shows its network dialog (42), whose confirm leads to the lobby.
			preType = -1;
			Intent lost = new Intent("NETWORK_ERROR");
			lost.putExtra("errorCode", "network");
			context.sendBroadcast(lost);
		}
	}

	/**
	 * 返回当前连接网络类型
	 * 
	 * @return -1.无网络连接 网络类型 {@link android.net.ConnectivityManager#TYPE_MOBILE} 移动网络
	 *         {@link android.net.ConnectivityManager#TYPE_WIFI} WIFI
	 *
	 */
	public int getConnectedType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// An active network whose isAvailable is false also yields -1.
		if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
			return mNetworkInfo.getType();
		}
		return -1;
	}

	/**
	 * 判断网络连接是否可用
	 */
	public boolean isNetworkConnected(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Only the active network is checked; another network that is up but not active is
		// ignored.
		if (mNetworkInfo != null) {
			// 判断当前网络是否可用
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 判断Wi-Fi连接是否可用
	 */
	public boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWiFiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo returns null on devices without that network type, which counts as
		// unavailable.
		if (mWiFiNetworkInfo != null) {
			return mWiFiNetworkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 判断移动网络连接是否可用
	 */
	public boolean isMobileConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mMobileNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mMobileNetworkInfo != null) {
			// isAvailable means a connection is possible, not that one is established.
			return mMobileNetworkInfo.isAvailable();
		}
		return false;

	}

}

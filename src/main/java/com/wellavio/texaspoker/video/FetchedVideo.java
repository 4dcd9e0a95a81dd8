package com.wellavio.texaspoker.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * What GotyeVideo and UcloudVideo share: as with the other players, mPath is first fetched and its
 * body is the address to play; the loading image covers the video until it plays.
 */
abstract class FetchedVideo implements IVideo {
	private final String tag;

	Activity mActivity;
	public String mPath = "";
	/** Address fetched from mPath; empty until the fetch succeeds. */
	String videoPath = "";
	int mVolume = 100;
	boolean mMute;

	FetchedVideo(Activity activity, String url, String tag) {
		mActivity = activity;
		mPath = url;
		this.tag = tag;
	}

	/** Plays the fetched address. */
	abstract void play(String path);

	/** Hides another player's view of the table layout. */
	void hide(int id) {
		View view = mActivity.findViewById(id);
		if (view != null) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	void showLoading() {
		ImageView ivBackground = (ImageView) mActivity.findViewById(R.id.ivBackground);
		if (ivBackground != null) {
			ivBackground.setVisibility(View.VISIBLE);
		}
	}

	void hideLoading() {
		ImageView ivBackground = (ImageView) mActivity.findViewById(R.id.ivBackground);
		if (ivBackground != null) {
			ivBackground.setVisibility(View.INVISIBLE);
		}
		Intent mIntent = new Intent("HIDE_VIDEO_LOADING");
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}

	/** Plays the fetched address; a failed fetch leaves the loading image up. */
	Handler videoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			if (data.getInt("result") == 1) {
				videoPath = data.getString("value").trim();
				play(videoPath);
			} else {
				Log.w(tag, "video address: " + data.getString("value"));
			}
		}
	};

	Runnable videoTask = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle data = new Bundle();
			try {
				URL url = new URL(mPath);
				InputStream is = url.openStream();
				StringBuilder sb = new StringBuilder();
				try {
					BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
					int cp;
					while ((cp = rd.read()) != -1) {
						sb.append((char) cp);
					}
				} finally {
					is.close();
				}
				data.putInt("result", 1);
				data.putString("value", sb.toString());
			} catch (Exception e) {
				data.putInt("result", 0);
				data.putString("value", e.getMessage());
			}
			msg.setData(data);
			videoHandler.sendMessage(msg);
		}
	};
}

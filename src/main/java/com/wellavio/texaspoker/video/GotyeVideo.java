package com.wellavio.texaspoker.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.gotye.api.GotyeLivePlayer;
import com.ucloud.player.widget.v2.UVideoView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Plays the stream through Gotye's live player on the R.id.videoGotye surface. As with the other
 * players, mPath is first fetched and its body is the address to play.
 */
public class GotyeVideo implements IVideo, GotyeLivePlayer.Listener {
	private static final String TAG = "GotyeVideo";

	Activity mActivity;
	public String mPath = "";
	/** Address fetched from mPath; empty until the fetch succeeds. */
	String videoPath = "";
	private GotyeLivePlayer mPlayer;
	private SurfaceView mSurfaceView;
	private int mVolume = 100;
	private boolean mMute;

	public GotyeVideo(Activity activity, String url) {
		mActivity = activity;
		mPath = url;
		SurfaceView vlcView = (SurfaceView) mActivity.findViewById(R.id.videoVLC);
		if (vlcView != null) {
			vlcView.setVisibility(View.INVISIBLE);
		}
		UVideoView uvideoView = (UVideoView) mActivity.findViewById(R.id.UvideoView);
		if (uvideoView != null) {
			uvideoView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCreate() {
		mSurfaceView = (SurfaceView) mActivity.findViewById(R.id.videoGotye);
		mPlayer = new GotyeLivePlayer(mActivity);
		mPlayer.setListener(this);
		mPlayer.setVolume(mVolume);
		if (mSurfaceView != null) {
			mSurfaceView.setVisibility(View.VISIBLE);
			mSurfaceView.setKeepScreenOn(true);
			mPlayer.setDisplay(mSurfaceView.getHolder());
		}
		new Thread(videoTask).start();
	}

	@Override
	public void onPause() {
		if (mPlayer != null) {
			mPlayer.stop();
		}
	}

	@Override
	public void onResume() {
		if (mPlayer != null && videoPath.length() > 0 && !mPlayer.isPlaying()) {
			mPlayer.play(videoPath);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onDestroy() {
		showLoading();
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		if (mSurfaceView != null) {
			mSurfaceView.setKeepScreenOn(false);
		}
	}

	@Override
	public int getVolume() {
		return mPlayer != null ? mPlayer.getVolume() : (mMute ? 0 : mVolume);
	}

	@Override
	public void setVolume(int volume) {
		mVolume = volume;
		if (mPlayer != null && !mMute) {
			mPlayer.setVolume(volume);
		}
	}

	@Override
	public void setMute(boolean mute) {
		mMute = mute;
		if (mPlayer != null) {
			mPlayer.setVolume(mute ? 0 : mVolume);
		}
	}

	@Override
	public void start() {
		hideLoading();
		if (mPlayer != null && videoPath.length() > 0) {
			mPlayer.setVolume(mMute ? 0 : mVolume);
			mPlayer.play(videoPath);
		}
	}

	@Override
	public void stop() {
		if (mPlayer != null) {
			mPlayer.stop();
		}
		showLoading();
	}

	@Override
	public void onPlaying() {
		hideLoading();
	}

	@Override
	public void onEnd() {
		showLoading();
	}

	@Override
	public void onError(int code) {
		Log.w(TAG, "cannot play " + videoPath + " (" + code + ")");
		showLoading();
	}

	private void showLoading() {
		ImageView ivBackground = (ImageView) mActivity.findViewById(R.id.ivBackground);
		if (ivBackground != null) {
			ivBackground.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoading() {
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
				if (mPlayer != null) {
					mPlayer.play(videoPath);
				}
			} else {
				Log.w(TAG, "video address: " + data.getString("value"));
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
				BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
				StringBuilder sb = new StringBuilder();
				int cp;
				while ((cp = rd.read()) != -1) {
					sb.append((char) cp);
				}
				is.close();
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

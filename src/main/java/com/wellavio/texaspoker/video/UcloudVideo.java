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

import com.ucloud.player.widget.v2.UVideoView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Plays the stream in UCloud's R.id.UvideoView. As with the other players, mPath is first fetched
 * and its body is the address to play.
 */
public class UcloudVideo implements IVideo {
	private static final String TAG = "UcloudVideo";

	Activity mActivity;
	public String mPath = "";
	/** Address fetched from mPath; empty until the fetch succeeds. */
	String videoPath = "";
	private UVideoView mVideoView;
	private int mVolume = 100;
	private boolean mMute;

	public UcloudVideo(Activity activity, String url) {
		mActivity = activity;
		mPath = url;
		SurfaceView gotyeView = (SurfaceView) mActivity.findViewById(R.id.videoGotye);
		if (gotyeView != null) {
			gotyeView.setVisibility(View.INVISIBLE);
		}
		SurfaceView vlcView = (SurfaceView) mActivity.findViewById(R.id.videoVLC);
		if (vlcView != null) {
			vlcView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCreate() {
		mVideoView = (UVideoView) mActivity.findViewById(R.id.UvideoView);
		if (mVideoView != null) {
			mVideoView.setVisibility(View.VISIBLE);
			mVideoView.setKeepScreenOn(true);
			mVideoView.setVolume(mVolume);
			mVideoView.setOnPreparedListener(new UVideoView.OnPreparedListener() {
				@Override
				public void onPrepared(UVideoView view) {
					view.start();
					hideLoading();
				}
			});
			mVideoView.setOnErrorListener(new UVideoView.OnErrorListener() {
				@Override
				public boolean onError(UVideoView view, int what, String message) {
					Log.w(TAG, "error " + what + ": " + message);
					showLoading();
					return true;
				}
			});
			mVideoView.setOnCompletionListener(new UVideoView.OnCompletionListener() {
				@Override
				public void onCompletion(UVideoView view) {
					showLoading();
				}
			});
		}
		new Thread(videoTask).start();
	}

	@Override
	public void onPause() {
		if (mVideoView != null) {
			mVideoView.pause();
		}
	}

	@Override
	public void onResume() {
		if (mVideoView != null && videoPath.length() > 0 && !mVideoView.isPlaying()) {
			mVideoView.setVideoPath(videoPath);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onDestroy() {
		showLoading();
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			mVideoView.setKeepScreenOn(false);
		}
	}

	@Override
	public int getVolume() {
		return mVideoView != null ? mVideoView.getVolume() : (mMute ? 0 : mVolume);
	}

	@Override
	public void setVolume(int volume) {
		mVolume = volume;
		if (mVideoView != null && !mMute) {
			mVideoView.setVolume(volume);
		}
	}

	@Override
	public void setMute(boolean mute) {
		mMute = mute;
		if (mVideoView != null) {
			mVideoView.setVolume(mute ? 0 : mVolume);
		}
	}

	@Override
	public void start() {
		hideLoading();
		if (mVideoView != null && videoPath.length() > 0) {
			mVideoView.setVideoPath(videoPath);
		}
	}

	@Override
	public void stop() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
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
				if (mVideoView != null) {
					mVideoView.setVideoPath(videoPath);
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

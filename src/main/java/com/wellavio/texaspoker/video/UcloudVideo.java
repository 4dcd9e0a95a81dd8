package com.wellavio.texaspoker.video;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.ucloud.player.widget.v2.UVideoView;
import com.wellavio.texaspoker.R;

/**
 * Plays the stream in UCloud's R.id.UvideoView. As with the other players, mPath is first fetched
 * and its body is the address to play.
 */
public class UcloudVideo extends FetchedVideo {
	static final String TAG = "UcloudVideo";

	private UVideoView mVideoView;

	public UcloudVideo(Activity activity, String url) {
		super(activity, url, TAG);
		hide(R.id.videoGotye);
		hide(R.id.videoVLC);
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

	@Override
	void play(String path) {
		if (mVideoView != null) {
			mVideoView.setVideoPath(path);
		}
	}
}

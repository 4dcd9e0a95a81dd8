package com.wellavio.texaspoker.video;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.gotye.api.GotyeLivePlayer;
import com.wellavio.texaspoker.R;

/**
 * Plays the stream through Gotye's live player on the R.id.videoGotye surface. As with the other
 * players, mPath is first fetched and its body is the address to play.
 */
public class GotyeVideo extends FetchedVideo implements GotyeLivePlayer.Listener {
	static final String TAG = "GotyeVideo";

	private GotyeLivePlayer mPlayer;
	private SurfaceView mSurfaceView;

	public GotyeVideo(Activity activity, String url) {
		super(activity, url, TAG);
		hide(R.id.videoVLC);
		hide(R.id.UvideoView);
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

	@Override
	void play(String path) {
		if (mPlayer != null) {
			mPlayer.play(path);
		}
	}
}

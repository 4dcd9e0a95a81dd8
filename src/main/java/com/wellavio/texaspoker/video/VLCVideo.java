/*
 * Plays a video stream in the videoVLC SurfaceView through the shared LibVLC instance, driven by
 * the IVideo lifecycle calls. The constructor hides the two other video views. onCreate binds the
 * surface, registers for LibVLC events and, when QScene's girlId is nonzero, starts a thread that
 * downloads the text at mPath. videoHandler takes that text as the real stream address and plays
 * it. LibVLC reports frame sizes through setSurfaceSize, which mHandler turns into a layout
 * change. Its MediaPlayerPlaying event hides the loading image and broadcasts HIDE_VIDEO_LOADING.
 */
package com.wellavio.texaspoker.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QScene;
import com.ucloud.player.widget.v2.UVideoView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.vlc.util.VLCInstance;

public class VLCVideo implements IVideo, SurfaceHolder.Callback, IVideoPlayer {

	/**
	 * Message codes handled by mHandler.
	 */
	private static final int HANDLER_BUFFER_START = 1;
	private static final int HANDLER_BUFFER_END = 2;
	private static final int HANDLER_SURFACE_SIZE = 3;
	/**
	 * Scaling modes read by changeSurfaceSize. mCurrentSize is fixed at SURFACE_FILL here, and
	 * that value matches no case in the switch, so the view keeps the full screen size.
	 */
	private static final int SURFACE_BEST_FIT = 0;
	private static final int SURFACE_FIT_HORIZONTAL = 1;
	private static final int SURFACE_FIT_VERTICAL = 2;
	private static final int SURFACE_FILL = 3;
	private static final int SURFACE_16_9 = 4;
	private static final int SURFACE_4_3 = 5;
	private static final int SURFACE_ORIGINAL = 6;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private LibVLC mVLCPlayer;
	/**
	 * Last size reported by LibVLC through setSurfaceSize. surfaceChanged also writes the surface
	 * size into the height and width fields.
	 */
	private int mVideoHeight;
	private int mVideoWidth;
	private int mVideoVisibleHeight;
	private int mVideoVisibleWidth;
	private int mSarNum;
	private int mSarDen;
	private int mCurrentSize = SURFACE_FILL;

	public Activity mActivity = null;

	public boolean mPlaying = false;//play status
	public String mPath = "";// the file need to be played
	/**
	 * Keeps onResume from playing the page URL in mPath while the real address is still being
	 * downloaded.
	 */
	private boolean mFetching = false;// true while videoTask is fetching the address
	/**
	 * Volume set by start and restored by setMute(false). Nothing here changes it from 100.
	 */
	private int mVolume = 100;


	/**
	 * Runs on the looper of the thread that builds this object, so playMRL is not called from the
	 * fetch thread. mFetching is cleared on both outcomes. On success mPath is replaced with the
	 * fetched body, so later onResume calls replay the stream address. On failure mPath keeps the
	 * original URL.
	 */
	Handler videoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			Bundle data = msg.getData();
			int result = data.getInt("result");
			String val = data.getString("value");
			mFetching = false;
			if(result == 1){
				Log.i("mylog", "请求结果为-->"+val);
				mPath = val;
				mPlaying = true;
				if (mVLCPlayer != null)
					mVLCPlayer.playMRL(mPath);
			}
		}
	};

	/**
	 * Reads the whole response at mPath as UTF-8, one char at a time. It posts result 1 with the
	 * body, or result 0 with the exception message.
	 */
	Runnable videoTask = new Runnable() {
		@Override
		public void run() {
			InputStream is = null;
			Message msg;
			Bundle data;
			try{
				URL url = new URL(mPath);
				is = url.openStream();
				BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
				StringBuilder sb = new StringBuilder();
				int cp;
				while ((cp = rd.read()) != -1) {
					sb.append((char) cp);
				}
				msg = new Message();
				data = new Bundle();
				data.putInt("result", 1);
				data.putString("value", sb.toString());
				msg.setData(data);
				videoHandler.sendMessage(msg);
				is.close();
			}catch(Exception e){
				System.out.println("Catch a Exception["+e.getMessage()+"]！");
				msg = new Message();
				data = new Bundle();
				data.putInt("result", 0);
				data.putString("value",e.getMessage());
				msg.setData(data);
				videoHandler.sendMessage(msg);
			}finally{
				if (is != null) {
					try { is.close(); } catch (Exception ignored) { }
				}
			}
		}
	};


	/**
	 * Only stores state and hides the other views. onCreate must run before the surface and player
	 * methods, since they use mSurfaceView.
	 */
	public VLCVideo(Activity activity,  String url) {
		mPath = url;
		mActivity = activity;
		SurfaceView surfaceView = (SurfaceView) mActivity.findViewById(R.id.videoGotye);
		if (surfaceView != null) {
			surfaceView.setVisibility(View.INVISIBLE);
		}

		UVideoView uvideoView = (UVideoView) mActivity.findViewById(R.id.UvideoView);
		if (uvideoView != null) {
			uvideoView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCreate() {
		mSurfaceView = (SurfaceView) mActivity.findViewById(R.id.videoVLC);
		mSurfaceView.setVisibility(View.VISIBLE);
		mSurfaceHolder = mSurfaceView.getHolder();
		// The RGBX_8888 format is set before the callback is added, so it applies to the surface
		// that surfaceCreated attaches.
		mSurfaceHolder.setFormat(PixelFormat.RGBX_8888); // force a pixel format
		mSurfaceHolder.addCallback(this);

		try {
			// If LibVlcException is thrown, mVLCPlayer stays null. The null checks in the
			// lifecycle and surface methods then skip all player calls.
			mVLCPlayer = VLCInstance.getLibVlcInstance();
			mVLCPlayer.eventVideoPlayerActivityCreated(true);
		} catch (LibVlcException e) {
			e.printStackTrace();
		}

		EventHandler em = EventHandler.getInstance();
		// Registered here and removed in onDestroy, so LibVLC events reach mVlcHandler only
		// between the two calls.
		em.addHandler(mVlcHandler);

		mSurfaceView.setKeepScreenOn(true);

		// With girlId zero no fetch starts. mFetching stays false, and onResume plays the original
		// URL in mPath directly.
		if(QScene.getInstance().girlId!=0){
			mFetching = true;
			new Thread(videoTask).start();
		}
	}

	@Override
	public void onPause() {
		// Stops rather than pauses, so onResume restarts from mPath with playMRL.
		if (mVLCPlayer != null) {
			mVLCPlayer.stop();
			mSurfaceView.setKeepScreenOn(false);
		}

	}

	@Override
	public void onResume() {
		if (mVLCPlayer != null) {
			mSurfaceView.setKeepScreenOn(true);
			if (!mFetching && !mPath.isEmpty()) {
				mVLCPlayer.playMRL(mPath);
			}
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Replays the last stored size so changeSurfaceSize measures the display again after
		// rotation.
		setSurfaceSize(mVideoWidth, mVideoHeight, mVideoVisibleWidth, mVideoVisibleHeight, mSarNum, mSarDen);
	}

	@Override
	public void onDestroy() {
		if (mVLCPlayer != null) {
			mVLCPlayer.eventVideoPlayerActivityCreated(false);
		}
		EventHandler em = EventHandler.getInstance();
		em.removeHandler(mVlcHandler);
	}

	@Override
	public int getVolume() {
		return mVLCPlayer.getVolume();
	}

	@Override
	public void setVolume(int volume) {
		mVLCPlayer.setVolume(volume);
	}

	@Override
	public void setMute(boolean mute) {
		// Unmuting restores mVolume (100), not the volume that was set before muting.
		if (mute)
			setVolume(0);
		else
			setVolume(mVolume);
	}

	@Override
	public void stop() {
		if (mVLCPlayer != null) {
			mVLCPlayer.stop();
			mSurfaceView.setKeepScreenOn(false);
		}
		showLoading();
	}

	@Override
	public void start() {
		// Resetting the volume here also undoes an earlier setMute(true).
		hideLoading();
		if (mVLCPlayer != null) {
			mVLCPlayer.setVolume(mVolume);
			mVLCPlayer.play();
		}
	}


	/**
	 * Receives LibVLC events. Only MediaPlayerPlaying is acted on, and it hides the loading image. Removing
	 * the pending message first keeps at most one HANDLER_BUFFER_END queued.
	 */
	private Handler mVlcHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null || msg.getData() == null)
				return;

			switch (msg.getData().getInt("event")) {
				case EventHandler.MediaPlayerPlaying:
					mHandler.removeMessages(HANDLER_BUFFER_END);
					mHandler.sendEmptyMessage(HANDLER_BUFFER_END);
					break;
			}

		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if (mVLCPlayer != null) {
			mSurfaceHolder = holder;
			// Passes this as the IVideoPlayer so LibVLC can call back into setSurfaceSize.
			mVLCPlayer.attachSurface(holder.getSurface(), this);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Handle changes
		mSurfaceHolder = holder;

		if (mVLCPlayer != null)
			mVLCPlayer.attachSurface(holder.getSurface(), this);

		// A zero width is ignored. Stored values reach the layout only at the next setSurfaceSize
		// or onConfigurationChanged.
		if (width > 0) {
			mVideoHeight = height;
			mVideoWidth = width;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mVLCPlayer != null)
			mVLCPlayer.detachSurface();
	}

	@Override
	public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
		// store video size
		mVideoHeight = height;
		mVideoWidth = width;
		mVideoVisibleHeight = visible_height;
		mVideoVisibleWidth = visible_width;
		mSarNum = sar_num;
		mSarDen = sar_den;
		// Removing before sending collapses a burst of size reports into one layout pass on
		// mHandler's thread.
		mHandler.removeMessages(HANDLER_SURFACE_SIZE);
		mHandler.sendEmptyMessage(HANDLER_SURFACE_SIZE);
	}



	/**
	 * Runs view work for the codes above on the thread that built this object.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_BUFFER_START:
					showLoading();
					break;

				case HANDLER_BUFFER_END:
					hideLoading();
					break;

				case HANDLER_SURFACE_SIZE:
					changeSurfaceSize();
					break;
			}
		}
	};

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

		// Sent on every hide, including each MediaPlayerPlaying event.
		Intent mIntent = new Intent("HIDE_VIDEO_LOADING");
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);

	}

	/**
	 * Example: with a 1920x1080 display and a 640x480 video, ar is 1.333 and dar is 1.777. For
	 * SURFACE_BEST_FIT, dar < ar is false, so dw = (int)(1080*1.333) = 1440 and dh stays 1080.
	 * With the current SURFACE_FILL mode, the view stays 1920x1080.
	 */
	@SuppressWarnings("deprecation")
	private void changeSurfaceSize() {
		// get screen size
		int dw = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		int dh = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		// calculate aspect ratio
		double ar = (double) mVideoWidth / (double) mVideoHeight;
		// calculate display aspect ratio
		double dar = (double) dw / (double) dh;

		switch (mCurrentSize) {
			case SURFACE_BEST_FIT:
				if (dar < ar)
					dh = (int) (dw / ar);
				else
					dw = (int) (dh * ar);
				break;
			case SURFACE_FIT_HORIZONTAL:
				dh = (int) (dw / ar);
				break;
			case SURFACE_FIT_VERTICAL:
				dw = (int) (dh * ar);
				break;
			case SURFACE_16_9:
				ar = 16.0 / 9.0;
				if (dar < ar)
					dh = (int) (dw / ar);
				else
					dw = (int) (dh * ar);
				break;
			case SURFACE_4_3:
				ar = 4.0 / 3.0;
				if (dar < ar)
					dh = (int) (dw / ar);
				else
					dw = (int) (dh * ar);
				break;
			case SURFACE_ORIGINAL:
				dh = mVideoHeight;
				dw = mVideoWidth;
				break;
		}

		// The buffer keeps the video's own size while the layout params scale the view, so the
		// picture is stretched to dw x dh.
		mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
		ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
		lp.width = dw;
		lp.height = dh;
		mSurfaceView.setLayoutParams(lp);
		mSurfaceView.invalidate();
	}

}

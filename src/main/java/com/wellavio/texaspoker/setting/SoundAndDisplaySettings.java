package com.wellavio.texaspoker.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;
import android.util.SparseIntArray;

/**
 * Sound effects, background music and vibration, switched by the player's settings (SetWindow).
 * Effect n is the raw resource "sound_n" and the background music "sound_bg"; an id with no such
 * resource plays nothing, so a build without sound files is silent.
 */
public class SoundAndDisplaySettings {
	private static final String TAG = "SoundSettings";
	private static final String RINGER = "ringer";
	private static final String VIBRATE = "vibrate";
	private static SoundAndDisplaySettings sInstance;

	private Context mContext;
	private SoundPool mSoundPool;
	/** sound id -> SoundPool sample id; 0 = no resource for it */
	private final SparseIntArray mSamples = new SparseIntArray();
	private MediaPlayer mBgPlayer;
	private boolean mRinger = true;

	public static SoundAndDisplaySettings getInstance() {
		if (sInstance == null) {
			sInstance = new SoundAndDisplaySettings();
		}
		return sInstance;
	}

	public void initSound(Context context) {
		mContext = context.getApplicationContext();
		mRinger = getRinger(mContext);
		if (mSoundPool == null) {
			// The constructor form works on every API level the app supports (minSdk 19).
			mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
			// Samples load on first use; play each one as soon as it has been decoded.
			mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					if (status == 0 && mRinger) {
						soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
					}
				}
			});
		}
	}

	private int rawId(String name) {
		if (mContext == null) {
			return 0;
		}
		return mContext.getResources().getIdentifier(name, "raw", mContext.getPackageName());
	}

	public void playSound(int id) {
		if (mSoundPool == null || !mRinger) {
			return;
		}
		int index = mSamples.indexOfKey(id);
		int sample;
		if (index < 0) {
			int resId = rawId("sound_" + id);
			sample = resId != 0 ? mSoundPool.load(mContext, resId, 1) : 0;
			mSamples.put(id, sample);
			// played by the load-complete listener once decoded
			return;
		} else {
			sample = mSamples.valueAt(index);
		}
		if (sample != 0) {
			mSoundPool.play(sample, 1f, 1f, 1, 0, 1f);
		}
	}

	public void pause() {
		if (mSoundPool != null) {
			mSoundPool.autoPause();
		}
		if (mBgPlayer != null && mBgPlayer.isPlaying()) {
			mBgPlayer.pause();
		}
	}

	public void resume() {
		if (!mRinger) {
			return;
		}
		if (mSoundPool != null) {
			mSoundPool.autoResume();
		}
		resumeBgSound();
	}

	public void stopBgSound() {
		if (mBgPlayer != null) {
			mBgPlayer.release();
			mBgPlayer = null;
		}
	}

	public void resumeBgSound() {
		if (!mRinger || mContext == null) {
			return;
		}
		if (mBgPlayer == null) {
			int resId = rawId("sound_bg");
			if (resId == 0) {
				return;
			}
			mBgPlayer = MediaPlayer.create(mContext, resId);
			if (mBgPlayer == null) {
				Log.w(TAG, "background music could not be opened");
				return;
			}
			mBgPlayer.setLooping(true);
		}
		if (!mBgPlayer.isPlaying()) {
			mBgPlayer.start();
		}
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE);
	}

	public boolean getRinger(Context context) {
		return prefs(context).getBoolean(RINGER, true);
	}

	public void setRinger(Context context, boolean on) {
		mRinger = on;
		prefs(context).edit().putBoolean(RINGER, on).commit();
	}

	public boolean getVibrate(Context context) {
		return prefs(context).getBoolean(VIBRATE, true);
	}

	public void setVibrate(Context context, boolean on) {
		prefs(context).edit().putBoolean(VIBRATE, on).commit();
	}

	/** Vibrates for milliseconds when the player has vibration on. */
	public void Vibrate(Context context, long milliseconds) {
		if (!getVibrate(context)) {
			return;
		}
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null && vibrator.hasVibrator()) {
			vibrator.vibrate(milliseconds);
		}
	}
}

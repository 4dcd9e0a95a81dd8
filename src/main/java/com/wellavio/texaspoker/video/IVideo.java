package com.wellavio.texaspoker.video;

import android.content.res.Configuration;

/**
 * The dealer's live video on the table screens. The activity builds one with (Activity, url),
 * calls onCreate, and forwards its lifecycle.
 */
public interface IVideo {
	void onCreate();

	void onPause();

	void onResume();

	void onConfigurationChanged(Configuration newConfig);

	void onDestroy();

	int getVolume();

	void setVolume(int volume);

	/** Muting keeps the volume set before, so unmuting restores it. */
	void setMute(boolean mute);

	void start();

	void stop();
}

package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Video of the new-player guide. isInGuide is true while it plays, so BaseActivity keeps TV key
 * presses away from the screens behind it.
 */
public class GuideVideoView extends VideoView {
	public static boolean isInGuide = false;

	public GuideVideoView(Context context) {
		super(context);
		init();
	}

	public GuideVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnCompletionListener(null);
	}

	@Override
	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
		// A caller's listener still clears the guide flag first.
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isInGuide = false;
				if (l != null) {
					l.onCompletion(mp);
				}
			}
		});
	}

	@Override
	public void start() {
		isInGuide = true;
		super.start();
	}

	@Override
	public void stopPlayback() {
		isInGuide = false;
		super.stopPlayback();
	}

	@Override
	protected void onDetachedFromWindow() {
		isInGuide = false;
		super.onDetachedFromWindow();
	}
}

package com.wellavio.texaspoker.anim.surface;

import android.graphics.Bitmap;
import android.os.SystemClock;

/**
 * Frame list of one Sprite. nextFrame returns the frame due now; each frame lasts duration ms. A
 * non-looping animation returns null after its last frame, which ends the sprite.
 */
public class FrameAnimation {
	private Bitmap[] frames;
	private int duration;
	private boolean loop;
	private int index;
	private long lastTime = 0;

	public FrameAnimation(Bitmap[] frames, int duration, boolean loop, int startIndex) {
		// A missing frame list becomes empty, so nextFrame ends the sprite instead of failing.
		this.frames = frames != null ? frames : new Bitmap[0];
		this.duration = duration > 0 ? duration : 1;
		this.loop = loop;
		this.index = this.frames.length > 0 ? Math.abs(startIndex) % this.frames.length : 0;
	}

	public Bitmap[] getBitmaps() {
		return frames;
	}

	public Bitmap nextFrame() {
		if (frames.length == 0) {
			return null;
		}
		long now = SystemClock.uptimeMillis();
		if (lastTime == 0) {
			lastTime = now;
		} else if (now - lastTime >= duration) {
			// Skips as many frames as the elapsed time covers.
			int steps = (int) ((now - lastTime) / duration);
			lastTime += (long) steps * duration;
			index += steps;
			if (index >= frames.length) {
				if (loop) {
					index %= frames.length;
				} else {
					return null;
				}
			}
		}
		return frames[index];
	}
}

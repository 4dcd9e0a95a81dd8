package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * Frame animation view driven by EffectAnimManager. Frames come from AnimFxWithBitmap's name list
 * (drawables for resType 1, ResourceUrlData ids otherwise) or from bitmaps handed in with
 * setBitmaps, which then take precedence.
 */
public class AnimFx extends AnimFxWithBitmap {
	private ArrayList<Bitmap> bitmaps;
	private boolean hasPlayed = false;

	public AnimFx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimFx(Context context) {
		super(context);
	}

	public int getFrameCount() {
		return mframeCount;
	}

	public String[] getFrameRes() {
		return frameBitmapID;
	}

	/**
	 * Frames already decoded by the caller; playback restarts at the first one.
	 */
	public void setBitmaps(ArrayList<Bitmap> list) {
		bitmaps = new ArrayList<Bitmap>(list);
		mPlayID = 0;
		curDelay = 0;
		hasPlayed = false;
		postInvalidate();
	}

	@Override
	public void removeList() {
		super.removeList();
		bitmaps = null;
		hasPlayed = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmaps != null && bitmaps.size() > 0) {
			if (mPlayID >= bitmaps.size()) {
				mPlayID = 0;
			}
			Bitmap bmp = bitmaps.get(mPlayID);
			if (bmp != null && !bmp.isRecycled()) {
				drawBmp(canvas, bmp);
			}
			return;
		}
		// A frame name with no drawable behind it draws nothing instead of failing the lookup.
		if (resType == 1 && frameBitmapID != null && mPlayID < frameBitmapID.length && frameBitmapID[mPlayID] != null) {
			int id = getResources().getIdentifier(frameBitmapID[mPlayID], "drawable", getContext().getPackageName());
			if (id == 0) {
				return;
			}
		}
		super.onDraw(canvas);
	}

	/**
	 * Called by EffectAnimManager every tick with the elapsed milliseconds. Returns true when the
	 * next frame is due. Between loops the view waits delay ms before restarting.
	 */
	public boolean step(int elapsed) {
		curDelay += elapsed;
		int wait = frameTime > 0 ? frameTime : 100;
		if (hasPlayed && mPlayID == 0 && delay > 0) {
			wait = delay;
		}
		if (curDelay < wait) {
			return false;
		}
		curDelay = 0;
		// A finished one-shot animation stays on its last frame and needs no more redraws.
		int count = bitmaps != null ? bitmaps.size() : mframeCount;
		if (hasPlayed && !mIsLoop && mPlayID >= count - 1) {
			return false;
		}
		hasPlayed = true;
		return true;
	}
}

package com.wellavio.texaspoker.anim.surface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.wellavio.texaspoker.R;

/**
 * Frame animation on a transparent surface, stepped by EffectUpdateManager. Frames are drawables
 * named name + "_" + zero-padded 1-based index, configured with the animFxView attributes like
 * AnimFx (name, frames, name length, loop, delay, frame time).
 */
public class AnimFxSurface extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder mHolder;
	private String name;
	private int frameCount;
	private int nameLen;
	private boolean loop;
	private int frameTime = 100;
	private int playId = 0;
	private int elapsed = 0;
	private Bitmap[] frames;

	public AnimFxSurface(Context context) {
		super(context);
		init();
	}

	public AnimFxSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typeArr = context.obtainStyledAttributes(attrs, R.styleable.animFxView);
		name = typeArr.getString(0);
		frameCount = typeArr.getInt(1, 0);
		nameLen = typeArr.getInt(2, 0);
		loop = typeArr.getBoolean(3, false);
		frameTime = typeArr.getInt(5, 100);
		typeArr.recycle();
		init();
	}

	private void init() {
		mHolder = getHolder();
		mHolder.addCallback(this);
		setZOrderOnTop(true);
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		setFocusable(false);
	}

	private Bitmap[] getFrames() {
		if (frames == null) {
			frames = new Bitmap[frameCount];
			for (int i = 0; i < frameCount; i++) {
				String num = String.valueOf(i + 1);
				StringBuilder sb = new StringBuilder();
				for (int j = num.length(); j < nameLen; j++) {
					sb.append('0');
				}
				int resId = getResources().getIdentifier(name + "_" + sb + num, "drawable", getContext().getPackageName());
				frames[i] = resId != 0 ? BitmapFactory.decodeResource(getResources(), resId) : null;
			}
		}
		return frames;
	}

	/**
	 * Advances by ms and draws the frame due. Returns false once a non-looping animation has shown
	 * its last frame (or there is nothing to show), telling the manager to drop it.
	 */
	public boolean update(int ms) {
		if (name == null || frameCount <= 0) {
			return false;
		}
		elapsed += ms;
		if (elapsed < frameTime) {
			return true;
		}
		elapsed = 0;
		Bitmap[] bmps = getFrames();
		if (playId >= bmps.length) {
			if (!loop) {
				return false;
			}
			playId = 0;
		}
		Canvas canvas = null;
		try {
			canvas = mHolder.lockCanvas();
			if (canvas != null) {
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				Bitmap b = bmps[playId];
				if (b != null && !b.isRecycled()) {
					canvas.drawBitmap(b, (getWidth() - b.getWidth()) / 2f, (getHeight() - b.getHeight()) / 2f, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
		playId++;
		return true;
	}

	public void reset() {
		playId = 0;
		elapsed = 0;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}

package com.wellavio.texaspoker.anim.surface;

import android.content.Context;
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
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

import java.util.Random;

/**
 * Petals (star frames) bursting from the centre of the top-gift banner, drawn on a transparent
 * surface. startAnim plays one burst of about two seconds; stopAnim ends it early.
 */
public class GiftFlowerSurface extends SurfaceView implements SurfaceHolder.Callback {
	private static final int DRAW_INTERVAL = 60;
	private static final int TOTAL_FRAMES = 34;
	private static final int PETALS = 12;

	private int[] list = { R.drawable.star_0001, R.drawable.star_0002, R.drawable.star_0003, R.drawable.star_0004,
			R.drawable.star_0005 };

	private SurfaceHolder mHolder;
	private DrawThread mDrawThread;
	private Bitmap[] frames;
	private float[] angle = new float[PETALS];
	private float[] speed = new float[PETALS];
	private static final Random RNG = new Random();

	public GiftFlowerSurface() {
		this(ActivityUtil.getCurActivity());
	}

	public GiftFlowerSurface(Context context) {
		super(context);
		init();
	}

	public GiftFlowerSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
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
			frames = new Bitmap[list.length];
			for (int i = 0; i < list.length; i++) {
				frames[i] = BitmapFactory.decodeResource(getResources(), list[i]);
			}
		}
		return frames;
	}

	public void startAnim() {
		stopAnim();
		for (int i = 0; i < PETALS; i++) {
			angle[i] = (float) (2 * Math.PI * i / PETALS + RNG.nextFloat() * 0.3f);
			speed[i] = 6 + RNG.nextInt(6);
		}
		mDrawThread = new DrawThread();
		mDrawThread.start();
	}

	public void stopAnim() {
		if (mDrawThread != null) {
			mDrawThread.isRunning = false;
			mDrawThread = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopAnim();
	}

	private class DrawThread extends Thread {
		volatile boolean isRunning = true;

		public void run() {
			Bitmap[] bmps = getFrames();
			int frame = 0;
			// The frame count is advanced outside the drawing, so the burst ends on time even when
			// no canvas is available.
			while (isRunning && frame < TOTAL_FRAMES) {
				Canvas canvas = null;
				try {
					synchronized (mHolder) {
						canvas = mHolder.lockCanvas();
						if (canvas != null) {
							canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							float cx = getWidth() / 2f;
							float cy = getHeight() / 2f;
							for (int i = 0; i < PETALS; i++) {
								Bitmap b = bmps[(frame + i) % bmps.length];
								if (b == null || b.isRecycled()) {
									continue;
								}
								float r = speed[i] * frame;
								float x = cx + (float) Math.cos(angle[i]) * r - b.getWidth() / 2f;
								float y = cy + (float) Math.sin(angle[i]) * r - b.getHeight() / 2f;
								canvas.drawBitmap(b, x, y, null);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (canvas != null) {
						mHolder.unlockCanvasAndPost(canvas);
					}
				}
				frame++;
				try {
					Thread.sleep(DRAW_INTERVAL);
				} catch (InterruptedException e) {
					break;
				}
			}
			clearSurface();
		}
	}

	private void clearSurface() {
		Canvas canvas = null;
		try {
			synchronized (mHolder) {
				canvas = mHolder.lockCanvas();
				if (canvas != null) {
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
}

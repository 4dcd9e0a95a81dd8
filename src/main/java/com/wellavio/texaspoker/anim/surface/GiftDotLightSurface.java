/*
 * Plays a sparkle that slides right across a transparent surface kept above the window. startAnim
 * resets the position and frame count and starts a new DrawThread. Each pass clears the canvas,
 * steps the five-frame cycle, moves 24 px right, draws the decoded frame at the top edge and
 * sleeps 60 ms. The thread stops itself after 34 passes, and surfaceDestroyed stops whichever
 * thread is held. startAnim needs the surface to exist, since lockCanvas returns null before then
 * and the pass fails inside the catch.
 */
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
import com.wellavio.texaspoker.TexaspokerApplication;

/** 礼物点光飞入  */
public class GiftDotLightSurface extends SurfaceView implements SurfaceHolder.Callback {
	private static final int DRAW_INTERVAL = 60;

	private int[] list = { R.drawable.dot_light_0001, R.drawable.dot_light_0002,
			R.drawable.dot_light_0003, R.drawable.dot_light_0004,
			R.drawable.dot_light_0005 };

	private SurfaceHolder mHolder;

	private DrawThread mDrawThread;

	private  int curX;

	private int curDur = 0, maxDur = 33, curInd = 0;

	private int endX;

	public GiftDotLightSurface(Context context) {
		super(context);
		this.mHolder=getHolder();
		mHolder.addCallback(this);
		this.setZOrderOnTop(true);
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		this.setFocusable(false);
		endX = getResources().getDimensionPixelSize(R.dimen.y1200);
	}
	
	public GiftDotLightSurface(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.mHolder=getHolder();
		mHolder.addCallback(this);
		this.setZOrderOnTop(true);
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		this.setFocusable(false);
		endX = getResources().getDimensionPixelSize(R.dimen.y1200);
	}
	
	public void startAnim(){
		curX= -50;
		curDur = 0;
		mDrawThread = new DrawThread();
		mDrawThread.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// This thread is created but not started, and startAnim replaces it; stopping an unstarted
		// thread returns at once because join does not wait for it.
		mDrawThread = new DrawThread();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mDrawThread != null) {
			mDrawThread.stopThread();
		}
	}
	
	private class DrawThread extends Thread {

		public boolean isRunning = false;

		public DrawThread() {
			isRunning = true;
		}

		/**
		 * When the draw thread calls this on itself, the interrupt it just set makes join throw at
		 * once, so it returns instead of waiting for its own end. The loop body runs exactly once.
		 */
		public void stopThread() {

			isRunning = false;
			interrupt();
			boolean workIsNotFinish = true;
			while (workIsNotFinish) {
				try {
					join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				workIsNotFinish = false;
			}
		}

		public void run() {
			while (isRunning) {
				Canvas canvas = null;
				try {
					synchronized (mHolder) {
						canvas = mHolder.lockCanvas();
						// 清空画布
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

						// The index advances before drawing, so the first pass shows frame 1 at x
						// -26, and the index wraps from 4 back to 0.
						curInd++;
						curDur++;
						curX= curX + 24 ;
						if (curInd > 4)
							curInd = 0;

						Bitmap mBitmap = BitmapFactory.decodeResource(
								TexaspokerApplication.getAppContext().getResources(), list[curInd]);

						if (mBitmap != null && !mBitmap.isRecycled()) {
							canvas.drawBitmap(mBitmap, curX, 0,null);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (mHolder != null && canvas != null) {
						mHolder.unlockCanvasAndPost(canvas);
					}
				}

				try {
					Thread.sleep(DRAW_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 超过最大帧数后停止
				if (curDur > maxDur) {
					// curDur exceeds 33 on pass 34, which leaves the last frame at x -50 + 34*24 =
					// 766.
					stopThread();
				}

			}

		}
	}

}

/*
 * Draws a row of up to six stars that appear one by one on a transparent surface above the window;
 * each star runs through five frames and then holds the last. Thread set-up, shutdown and the 60
 * ms pace work as in GiftDotLightSurface. startAnim resets the counters and starts a new
 * DrawThread, which stops itself once curDur passes totalDur + 1.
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

/** 礼物星星飞入  */
public class GiftStarSurface extends SurfaceView implements SurfaceHolder.Callback {
	private static final int DRAW_INTERVAL = 60;

	private int[] list = { R.drawable.star_0001,R.drawable.star_0002,
			R.drawable.star_0003,R.drawable.star_0004,R.drawable.star_0005 };

	/**
	 * Holds the current frame of each of the six stars; list has only five frames, so reads are
	 * capped at index 4.
	 */
	private int[] listInd = { 0,0,0,0,0,0 };

	private SurfaceHolder mHolder;

	private DrawThread mDrawThread;

	private int totalDur = 14, starLen = 6, curDur = 0;

	public GiftStarSurface(Context context) {
		super(context);
		this.mHolder=getHolder();
		mHolder.addCallback(this);
		this.setZOrderOnTop(true);
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		this.setFocusable(false);
	}
	
	public GiftStarSurface(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.mHolder=getHolder();
		mHolder.addCallback(this);
		this.setZOrderOnTop(true);
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		this.setFocusable(false);
		
	}
	
	public void startAnim(){
		 curDur = 0;
		 for(int i=0; i< starLen;i++) {
			 listInd[i] = 0;
		 }
		 
		 mDrawThread = new DrawThread();
		 mDrawThread.start();

	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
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

						curDur++;

						// The visible star count is curDur / 2, capped at starLen: pass 1 draws
						// nothing, pass 2 draws star 0, pass 4 adds star 1, and pass 12 shows all
						// six.
						int len= (curDur/ 2);
						if (len>= starLen) {
							len= starLen;
						}
						for(int i=0; i< len;i++) {
							// Each star sits one y60 dimension to the right of the previous one,
							// all along the top edge.
							int xx= i* getResources().getDimensionPixelSize(R.dimen.y60);
							int ind= listInd[i];
							if (ind >= 4)ind = 4;

							Bitmap mBitmap = BitmapFactory.decodeResource(
									TexaspokerApplication.getAppContext().getResources(), list[ind]);

							if (mBitmap != null && !mBitmap.isRecycled()) {
								canvas.drawBitmap(mBitmap, xx, 0,null);
							}

							// Stored values can reach 5, but the cap on read keeps a finished star
							// on frame 4. Star 5 first shows on pass 12 and reaches frame 4 on
							// pass 16.
							listInd[i]= ind+1;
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

				// 超过总帧数后停止
				if (curDur > totalDur+ 1) {
					// Stops after pass 16, the pass on which the last star reaches its final
					// frame.
					stopThread();
				}

			}

		}
	}

}

/*
 * Moves and draws one particle on a canvas. updatePosition makes it fall faster on each call and,
 * when offsetX is non-zero, also sways it sideways and varies its alpha. draw paints the next
 * frame from its FrameAnimation at x, y, and sets isStop once that frame is null or recycled.
 * clear recycles the frame bitmaps.
 */
package com.wellavio.texaspoker.anim.surface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class Sprite {
	public static final int UP = 3;
	public static final int DOWN = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;

	public int width;
	public int height;
	public float x;
	public float y;
	public FrameAnimation frameAnimations;
	public double speed;
	
	public int offsetX= 0;
	/**
	 * direction doubles as the sway multiplier: it starts at LEFT (1), and updatePosition flips it
	 * between 1 and -1.
	 */
	public int direction = LEFT;
	private int totalOffsetX= 100;
	private int curOffsetX = 0;
	private int alpha = 100;
	private int alphaD = 1;
	Random RNG = new Random();

	public boolean isStop;

	public Sprite(FrameAnimation frameAnimations) {
		this.frameAnimations = frameAnimations;
	}

	public Sprite(FrameAnimation frameAnimations,int x,int y,float speed) {
		this.frameAnimations = frameAnimations;
		this.x=(float) x;
		this.y=(float) y;
		this.speed = speed;
	}

	public Sprite(FrameAnimation frameAnimations,int x,int y,int width,int height,float speed) {
		this.frameAnimations = frameAnimations;
		this.x=(float) x;
		this.y=(float) y;
		this.width = width;
		this.height = height;
		this.speed = speed;
	}

	public Sprite(FrameAnimation frameAnimations,int x,int y,int speed, int offsetX, int alpha) {
		this.frameAnimations = frameAnimations;
		this.x=(float) x;
		this.y=(float) y;
		this.speed = speed;
		this.offsetX= offsetX;
		this.alpha= alpha;
	}

	public void updatePosition() {
		// Speed grows by 0.5 after each move: with speed 2, y grows by 2, then 2.5, then 3.
		y += speed;
		speed += 0.5;

		if (offsetX != 0) {
			curOffsetX+= offsetX;
			// With offsetX 10, the first swing is 9 steps because the flip happens on the tenth
			// call before that call moves; later swings are 10 steps of 10 px each.
			if (curOffsetX  >= totalOffsetX) {
				curOffsetX= 0;
				// 左右摆动方向在 1 与 -1 之间切换
				direction = direction == 1 ? -1 : 1;
			}
			x+= offsetX* direction;

			// With alphaD 1, alpha rises by 10 per call. At 150 or more it drops by a random 40–59
			// per call; below 10 it rises again, so it stays within 0–159.
			int rail=10;
			if (alpha>= 150) {
				alphaD = -1;
				rail= RNG.nextInt(20)+ 40;
			} else if(alpha<10){
				alphaD=1;
			} 
			alpha+= alphaD * rail;
		}
	}

	public void clear() {

		Bitmap[] bitmap = frameAnimations.getBitmaps();
		int len= bitmap.length;
		if (bitmap != null && len > 0) {
			for (int i = 0; i < len; i++) {
				Bitmap b = bitmap[i];
				if (b != null) {
					b.recycle();
				}
			}
		}
		
	}

	public void draw(Canvas canvas) {
		Bitmap mBitmap = frameAnimations.nextFrame();

		if (mBitmap == null || mBitmap.isRecycled()) {
			isStop = true;
		} else {
			
			// Alpha of exactly 100 draws without a Paint, at full opacity; any other value goes to
			// Paint.setAlpha, which uses a 0–255 scale.
			if (alpha != 100) {
				Paint vPaint = new Paint();
				vPaint.setAlpha(alpha);
				canvas.drawBitmap(mBitmap, this.x, this.y, vPaint);
			} else {
				canvas.drawBitmap(mBitmap, this.x, this.y, null);
			}
		}
	}

}

/*
 * Plays a frame animation one frame per draw. frameBitmapID holds each frame's id, built as
 * drawable names by setFrameList or as numeric keys by setFrameResId. onDraw fetches the current
 * frame in one of two ways: at once from app drawables when resType is 1, or otherwise through
 * FrescoUtils, with the bitmap coming back on handler. drawBmp then draws it centered and advances
 * mPlayID. The array must be sized by the XML constructor, setAttribute or setFrameCount before
 * any list is built.
 */
package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.utils.BitmapUtil;
import com.wellavio.texaspoker.utils.FrescoUtils;

public class AnimFxWithBitmap extends View {
	public int mPlayID= 0;
	public boolean mIsLoop= false;
	Paint mPaint= new Paint();
	private Bitmap bitmap;
	String[] frameBitmapID;
	String f_name;
	int mframeCount;
	int mlimit;
	private int bmWidth;
	private int bmHeight;
	public int delay = 2500;
	public int curDelay = 0;
	public int frameTime = 100;
	/** The frame id whose bitmap was last asked of FrescoUtils; the handler's bitmap is that frame. */
	String bitmapID;
	TypedArray typeArr;
	public float posy;
	public int resType = 1;
	public AnimFxWithBitmap(Context context, AttributeSet attrs) {
		super(context, attrs);
		 // Attributes are read by index: name, frame count, name length, loop flag, delay and
		 // frame time. An absent delay becomes 0, replacing the field's 2500.
		 typeArr = context.obtainStyledAttributes(attrs, R.styleable.animFxView);
	     f_name = typeArr.getString(0);
	     mframeCount = typeArr.getInt(1,0);
	     mlimit = typeArr.getInt(2,0);
	     mIsLoop = typeArr.getBoolean(3,false);
	     delay = typeArr.getInt(4,0);
	     frameTime = typeArr.getInt(5,100);
	     // One slot more than the frame count; only the first mframeCount slots are ever filled,
	     // so the last stays null.
	     frameBitmapID = new String[mframeCount+1];
		 typeArr.recycle();
	}
	public AnimFxWithBitmap(Context context) {
		super(context);
	}
	
	public void setAttribute(String animName,int frame,int nameLen,boolean isLoop,int delay,int frameTime) {
		f_name = animName;
		mframeCount= frame;
		mlimit = nameLen;
		mIsLoop= isLoop;
		this.delay = delay;
		this.frameTime = frameTime;
		 frameBitmapID = new String[mframeCount+1];
	}
	
	public void setAnimName(String animName) {
		f_name = animName;
	}
	
	public void setFrameCount(int framecount) {
		mframeCount= framecount;	
		frameBitmapID = new String[mframeCount+1];
	}
	
	public void setNameLen(int namelen) {
		mlimit = namelen;
	}
	
	public void setFrameTime(int time) {
		frameTime = time;
	}
	
	public void setSize(int _width, int _height) {
		bmHeight = _height;
		bmWidth = _width;
	}
	
	/**
	 * Ids count up from one past initResId: 100 with three frames gives 101, 102, 103. onDraw
	 * parses these as integers, so they suit a resType other than 1.
	 */
	public void setFrameResId(int initResId) {
		for (int i = 0; i < mframeCount; i++) {
			frameBitmapID[i] = (initResId + i + 1) + "";
		}
		
	}
	
	public void setStartId(int id) {
		mPlayID= id;
	}
	
	/**
	 * Each name is f_name + ext + '_' + padded number: f_name win, an empty ext, mlimit 2 and
	 * frame 1 give win_01.
	 */
	public void setFrameList(String ext) {
		for(int i=0;i<mframeCount;i++) {
			String num = getFrame(mlimit,i+1);
			frameBitmapID[i] = (f_name+ ext+"_"+num);
		}
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frameBitmapID != null && frameBitmapID.length > mPlayID && frameBitmapID[mPlayID] != null) {
			if(resType == 1) {
				int id = TexaspokerApplication.getAppContext().getResources().getIdentifier(frameBitmapID[mPlayID], "drawable", TexaspokerApplication.getAppContext().getPackageName());
				Drawable drawRes  =TexaspokerApplication.getAppContext().getResources().getDrawable(id);
				bitmap = ((BitmapDrawable)drawRes).getBitmap();
				drawBmp(canvas, bitmap);
			} else if (!frameBitmapID[mPlayID].equals(bitmapID)) {
				// The bitmap arrives later through handler, which keeps it and redraws the view.
				bitmapID = frameBitmapID[mPlayID];
				bitmap = null;
				String path = ResourceUrlData.getInstance().getPath(Integer.parseInt(frameBitmapID[mPlayID]));
				Log.v("frameBitmapID", path);
				FrescoUtils.instance().loadBitmap(path, handler);
			} else if (bitmap != null) {
				drawBmp(canvas, bitmap);
			}
		}
	}
	
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			bitmap = bundle.getParcelable("bitmap");
			if (bitmap != null && !bitmap.isRecycled()) {
				invalidate();
			} else {
				// A failed load is asked for again on the next draw.
				bitmapID = null;
			}
		};
	};
	
	/**
	 * Scales the frame to setSize's width and height and centers it in the measured view. If
	 * scaling yields null, nothing is drawn but the frame still advances.
	 */
	void drawBmp(Canvas canvas,Bitmap bitmap) {
		if(bitmap!=null) {
			Bitmap bitmap1 = BitmapUtil.getInstance().ZoomImg(bitmap, bmWidth, bmHeight);
			if(bitmap1 != null) {
				int x = (getMeasuredWidth() - bitmap1.getWidth()) / 2;
				int y = (getMeasuredHeight() - bitmap1.getHeight()) / 2;
				canvas.drawBitmap(bitmap1, x, y, mPaint);
			}
			// Non-looping play holds on the last frame, while looping wraps to 0. With 4 frames,
			// looping runs 0,1,2,3,0 and non-looping runs 0,1,2,3,3.
			mPlayID++;
			if(!mIsLoop&&mPlayID>=mframeCount) {
				mPlayID = mframeCount -1;
			} else {
				mPlayID = mPlayID>=mframeCount?0:mPlayID;
			}
		}
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public void removeList() {
		for (int i = 0; i < mframeCount; i++) {
			frameBitmapID[i]=null;
		}
		mPlayID = 0;
		curDelay = 0;
	}
	
	public int getListNum() {
		return mframeCount;
	}
	/**
	 * Left-pads cur with zeros to limit digits: limit 3 turns 7 into 007 and 12 into 012. A number
	 * with limit digits or more is kept whole.
	 */
	private static String getFrame(int limit,int cur) {
		String endS= "";
		String curF= String.valueOf(cur);
		for(int i=limit;i>0;i--) {
			if(curF.length()>=i) {
				endS=endS+curF;
				break;
			} else {
				endS=endS+"0";
			}
		}
		return endS;
	}
	
	private Bitmap big(Bitmap bitmap, int win_w){
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		//获得放大倍数 
		float scale = QScene.getInstance().win_w/width + 0.4f;
		
		//放大--注意：如果图片继续放大，会很模糊 
		matrix.postScale(scale, scale);
		//得到新的图片 
		Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return bitmap2;

	}
}

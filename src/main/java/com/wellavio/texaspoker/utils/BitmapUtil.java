package com.wellavio.texaspoker.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.LruCache;

/** Scaling and a small memory cache of decoded bitmaps (effects and tips). */
public class BitmapUtil {
	private static BitmapUtil sInstance;
	private final LruCache<String, Bitmap> mMemoryCache;

	public static BitmapUtil getInstance() {
		if (sInstance == null) {
			sInstance = new BitmapUtil();
		}
		return sInstance;
	}

	private BitmapUtil() {
		// An eighth of the heap, counted in KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
			}
		};
	}

	/** Returns the bitmap scaled to newWidth x newHeight (null in, null out). */
	public Bitmap ZoomImg(Bitmap bm, int newWidth, int newHeight) {
		if (bm == null) {
			return null;
		}
		int width = bm.getWidth();
		int height = bm.getHeight();
		if (width <= 0 || height <= 0 || newWidth <= 0 || newHeight <= 0) {
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null && mMemoryCache.get(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}
}

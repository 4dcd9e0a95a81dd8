package com.wellavio.texaspoker.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.wellavio.texaspoker.data.ResourceUrlData;

/**
 * Server images through Fresco's pipeline: a decoded bitmap handed to a Handler, or a download
 * into the disk cache that marks the resource loaded in ResourceUrlData.
 */
public class FrescoUtils {
	private static final String TAG = "FrescoUtils";
	private static FrescoUtils sInstance;

	public static FrescoUtils instance() {
		if (sInstance == null) {
			sInstance = new FrescoUtils();
		}
		return sInstance;
	}

	/**
	 * Decodes the image at url and sends it to handler as the Bundle parcelable "bitmap"; a failed
	 * or empty url sends a message without a bitmap.
	 */
	public void loadBitmap(String url, final Handler handler) {
		if (url == null || url.length() == 0) {
			sendBitmap(handler, null);
			return;
		}
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
		DataSource<CloseableReference<CloseableImage>> dataSource =
				Fresco.getImagePipeline().fetchDecodedImage(request, null);
		dataSource.subscribe(new BaseBitmapDataSubscriber() {
			@Override
			protected void onNewResultImpl(Bitmap bitmap) {
				// The pipeline releases its bitmap after this call, so the handler gets a copy.
				Bitmap copy = null;
				if (bitmap != null && !bitmap.isRecycled()) {
					copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
				}
				sendBitmap(handler, copy);
			}

			@Override
			protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
				Log.w(TAG, "loadBitmap failed: " + dataSource.getFailureCause());
				sendBitmap(handler, null);
			}
		}, UiThreadImmediateExecutorService.getInstance());
	}

	private void sendBitmap(Handler handler, Bitmap bitmap) {
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		if (bitmap != null) {
			data.putParcelable("bitmap", bitmap);
		}
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Downloads the resource image resId into the disk cache; when it is there the resource is
	 * marked loaded (ResourceUrlData.updateLoadStatus), as ResourceUtils.loadImgItem does.
	 */
	public void downLoadImg(String url, final int resId) {
		if (url == null || url.length() == 0) {
			return;
		}
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
		DataSource<Void> dataSource = Fresco.getImagePipeline().prefetchToDiskCache(request, null);
		dataSource.subscribe(new BaseDataSubscriber<Void>() {
			@Override
			protected void onNewResultImpl(DataSource<Void> dataSource) {
				if (dataSource.isFinished()) {
					ResourceUrlData.getInstance().updateLoadStatus(resId);
				}
			}

			@Override
			protected void onFailureImpl(DataSource<Void> dataSource) {
				Log.w(TAG, "downLoadImg " + resId + " failed: " + dataSource.getFailureCause());
			}
		}, UiThreadImmediateExecutorService.getInstance());
	}

	public void clearMemory() {
		if (Fresco.hasBeenInitialized()) {
			Fresco.getImagePipeline().clearMemoryCaches();
		}
	}
}

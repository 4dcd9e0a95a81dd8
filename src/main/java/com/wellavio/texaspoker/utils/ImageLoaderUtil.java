/*
 * Keeps one shared holder for Universal Image Loader settings. initImageLoader builds the global
 * loader configuration and must run before images are loaded. Each get*Options method builds its
 * DisplayImageOptions on first call and hands the same object back after that. All option sets
 * skip the memory cache, keep images on disk, and decode to RGB_565, which uses 2 bytes per pixel
 * instead of 4. They differ only in the placeholder drawable or the rounded-corner displayer.
 */
package com.wellavio.texaspoker.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.wellavio.texaspoker.R;

public class ImageLoaderUtil {
	/**
	 * Created lazily by getInstance. Its option fields live as long as the process.
	 */
	private static ImageLoaderUtil instance;
	DisplayImageOptions options = null;
	DisplayImageOptions optionsWithFace = null;
	DisplayImageOptions optionsWithAuto = null;
	DisplayImageOptions optionsWithRounded;
	DisplayImageOptions optionsWithGift = null;
	DisplayImageOptions optionsWithNotice = null;
	ImageLoaderConfiguration configuration;
	
	public static ImageLoaderUtil getInstance(){
		if(instance == null){
			instance = new ImageLoaderUtil();
		}
		return instance;
	}

	public DisplayImageOptions getOptions(){
		if(options == null){
			// No placeholders, so the view shows nothing while loading, on failure, or for an
			// empty URI.
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return options;
	}

	public DisplayImageOptions getOptionsWithFace(){
		if(optionsWithFace == null){
			// One drawable is used for all three cases: loading, failure and an empty URI.
			optionsWithFace = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.face) 
					.showImageOnFail(R.drawable.face)
					.showImageForEmptyUri(R.drawable.face)
					.cacheInMemory(false)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return optionsWithFace;
	}

	public DisplayImageOptions getOptionsWithRounded(){
		if(optionsWithRounded == null){
			optionsWithRounded  = new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(20))
					.build();
		}
		return optionsWithRounded;
	}
	public DisplayImageOptions getOptionsWithAuto(){
		if(optionsWithAuto == null){
			optionsWithAuto = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.auto2) 
					.showImageOnFail(R.drawable.auto2)
					.showImageForEmptyUri(R.drawable.auto2)
					.cacheInMemory(false)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return optionsWithAuto;
	}

	public DisplayImageOptions getOptionsWithGift(){
		if(optionsWithGift == null){
			optionsWithGift = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_grayd)
					.showImageOnFail(R.drawable.icon_grayd)
					.showImageForEmptyUri(R.drawable.icon_grayd)
					.cacheInMemory(false)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return optionsWithGift;
	}

	public DisplayImageOptions getOptionsWithNotice(){
		if(optionsWithNotice == null){
			optionsWithNotice = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_bg) 
					.showImageOnFail(R.drawable.common_bg)
					.showImageForEmptyUri(R.drawable.common_bg)
					.cacheInMemory(false)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return optionsWithNotice;
	}

	public void initImageLoader(Context context) {
		// Five loader threads run at reduced priority and take tasks in first-in, first-out order.
		// The disk cache is bounded at 30 MB and 500 files, named by the hash code of the URI.
		configuration = new ImageLoaderConfiguration.Builder(context)  
		        .threadPoolSize(5)//线程池内加载the maximum  
		        .threadPriority(Thread.NORM_PRIORITY - 2)  
		        .tasksProcessingOrder(QueueProcessingType.FIFO)  
		        .denyCacheImageMultipleSizesInMemory()  
		        .memoryCache(new LruMemoryCache(5 * 1024 * 1024))//Maximum memory cache size (in bytes).
		        .memoryCacheSize(5 * 1024 * 1024) //Indicates the memory cache size.
		        .memoryCacheSizePercentage(13) // Indicates the percentage of available memory which will be used for memory cache.
		        .diskCacheSize(30 * 1024 * 1024) //Indicates the hard disk cache size.
		        .diskCacheFileCount(500) //Indicates the maximum number of the hard disk cache files.
		        .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
		        .imageDownloader(new BaseImageDownloader(context, 30 * 1000, 60 * 1000))
		        .imageDecoder(new BaseImageDecoder(false))
		        .defaultDisplayImageOptions(DisplayImageOptions.createSimple()) // default
		        .writeDebugLogs()
		        .build(); 
		// Sets up the library's global ImageLoader singleton, so this should run once, before any
		// display call.
		ImageLoader.getInstance().init(configuration);
	}
	
}

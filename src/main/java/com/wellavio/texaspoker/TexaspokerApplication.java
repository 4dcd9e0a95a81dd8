package com.wellavio.texaspoker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.qiyukf.unicorn.api.Unicorn;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wellavio.texaspoker.game.QNetwork;
import com.wellavio.texaspoker.utils.ImageLoaderUtil;
import com.wellavio.texaspoker.utils.TimerSingleton;

/**
 * The application: holds the activity in front (set by BaseActivity.onCreate), the Texas table
 * connection and the WeChat API, and sets up the image libraries once per process.
 */
public class TexaspokerApplication extends Application {
	private static TexaspokerApplication sInstance;

	/** The activity registered last through setActivity; dialogs and windows are built on it. */
	private Activity mActivity;

	public String mVersionName = "";
	public IWXAPI mWXApi;
	/** Texas table socket. */
	public QNetwork network;

	public static Context getAppContext() {
		return sInstance;
	}

	public static TexaspokerApplication getsInstance() {
		return sInstance;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;

		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			mVersionName = info.versionName != null ? info.versionName : "";
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("TexaspokerApplication", "no package info", e);
		}

		TimerSingleton.start();

		// Fresco serves SimpleDraweeView and the resource downloads; Universal Image Loader serves
		// the head and gift images. Fresco keeps its buffers on the Java heap, so it needs no
		// native library.
		ImagePipelineConfig.Builder fresco = ImagePipelineConfig.newBuilder(this)
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
				.setDownsampleEnabled(true);
		fresco.experiment().setNativeCodeDisabled(true);
		Fresco.initialize(this, fresco.build(), null, false);
		ImageLoaderUtil.getInstance().initImageLoader(this);

		String wxAppId = getString(R.string.wx_app_id);
		mWXApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
		mWXApi.registerApp(wxAppId);

		network = new QNetwork();

		// Customer service (BaseActivity.consultService): its app key is the manifest's meta-data.
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Unicorn.init(this, ai.metaData != null ? ai.metaData.getString("com.qiyukf.unicorn.appkey") : null);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("TexaspokerApplication", "no application info", e);
		}
	}
}

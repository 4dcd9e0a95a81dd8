/*
 * A static facade over AppsFlyer, Facebook app events and deltaDNA, each gated by a constant flag.
 * init starts AppsFlyer, and starts deltaDNA only when QConfig's mDeltadna equals 1.
 * trackingWithEvents sends one event map to every enabled SDK: it converts the values into a
 * Bundle for Facebook and passes them to deltaDNA as they are. The login and registration helpers
 * log Facebook events, and onResume and onPause forward the app's activation state.
 */
package com.wellavio.texaspoker.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.deltadna.android.sdk.DDNA;
import com.deltadna.android.sdk.Event;
import com.facebook.appevents.AppEventsLogger;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;

import java.util.Map;

public class QTracking {
	/**
	 * All three flags are true, so every gated branch runs; deltaDNA is also checked at runtime
	 * against QConfig.
	 */
	private static final boolean DELTADNA = true;
	private static final boolean APPFLYER = true;
	private static final boolean FACEBOOK = true;

    /**
     * Empty until initAppsFlyerLib runs; after that it holds the AppsFlyer device id.
     */
    public static String mAppsFlyerId = "";
    public static void init(Activity ctx, ApplicationInfo appInfo){
        QTracking.initAppsFlyerLib(ctx, appInfo);
		if (QConfig.getInstance().mDeltadna == 1)
			QTracking.initDeltaDNA(ctx, appInfo);
    }

	/**
	 * The app id and key are read from the manifest meta-data. appInfo must therefore be loaded
	 * with meta-data, or metaData is null.
	 */
	public static void initAppsFlyerLib(Activity ctx, ApplicationInfo appInfo) {
		if (APPFLYER) {
            AppsFlyerLib.getInstance().setAppId(appInfo.metaData.getString("com.appsflyer.appid"));
            AppsFlyerLib.getInstance().startTracking(TexaspokerApplication.getsInstance(), appInfo.metaData.getString("com.appsflyer.appflyerkey"));
            AppsFlyerLib.getInstance().setCurrencyCode("USD");
            AppsFlyerLib.getInstance().setUseHTTPFalback(true);
            AppsFlyerLib.getInstance().sendDeepLinkData(ctx);
			// The id is assigned before QGame.setmAccessPin is called.
			mAppsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(ctx);	
			QGame.getInstance().setmAccessPin();
        }
	}

	public static void initTalkingData(Activity ctx, ApplicationInfo appInfo){
	}
	
	public static void  initDeltaDNA(Activity ctx, ApplicationInfo appInfo)  {
		if (DELTADNA) {
			// Any setup exception is caught and printed, so a deltaDNA failure does not stop the
			// app.
			try {
				String facebookAppId = appInfo.metaData.getString("com.facebook.sdk.ApplicationId");
				String DDNA_ENVIRONMENT_KEY = appInfo.metaData.getString("DDNA_ENVIRONMENT_KEY");
				String DDNA_COLLECT_HOST = appInfo.metaData.getString("DDNA_COLLECT_HOST");
				String DDNA_ENGAGE_HOST = appInfo.metaData.getString("DDNA_ENGAGE_HOST");

				DDNA.initialise(new DDNA.Configuration(TexaspokerApplication.getsInstance(), DDNA_ENVIRONMENT_KEY, DDNA_COLLECT_HOST, DDNA_ENGAGE_HOST));
				DDNA.instance().startSdk();

			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public static void setAppUserId(String userId)  {
        if (APPFLYER) 
		    AppsFlyerLib.getInstance().setAppUserId(userId);
    }
    
    public static void tracking(Context context) {
	}
	
    public static void trackingWithEvents(Context ctx, String eventName, String eventParam, Map<String, Object> eventMap) {
		if (APPFLYER) {
			AppsFlyerLib.getInstance().trackEvent(ctx, eventName, eventMap);
		}
		
		if (FACEBOOK){
			AppEventsLogger logger = AppEventsLogger.newLogger(ctx);
			// Facebook first receives the bare event name, then the same name again with
			// parameters.
			logger.logEvent(eventName);
			Bundle params = new Bundle();
			// A Bundle holds typed values, so each entry is checked against String, Integer,
			// Float, Double and Boolean. Any other type, such as a Long, is left out of the
			// Facebook parameters.
			for (Map.Entry<String, Object> item : eventMap.entrySet()) {
				if(item.getValue() instanceof String)
					params.putString(item.getKey(), (String)item.getValue());
				else if(item.getValue() instanceof Integer)
					params.putInt(item.getKey(), (Integer)item.getValue());
				else if(item.getValue() instanceof Float)
					params.putFloat(item.getKey(), (Float)item.getValue());
				else if(item.getValue() instanceof Double)
					params.putDouble(item.getKey(), (Double)item.getValue());
				else if(item.getValue() instanceof Boolean)
					params.putBoolean(item.getKey(), (Boolean)item.getValue());
			}
			logger.logEvent(eventName, params);
		}
		
		// deltaDNA accepts Object values directly, so no conversion is needed. A failure in
		// recordEvent is caught, so tracking never throws to the caller.
		if(DELTADNA && QConfig.getInstance().mDeltadna == 1){
			Event event = new Event(eventName);
			for (Map.Entry<String, Object> item : eventMap.entrySet()) {
				event.putParam(item.getKey(), item.getValue());
			}
			try {
				DDNA.instance().recordEvent(event);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public static void trackingWithEvent(Context ctx, String eventName, String eventParam) {
	}
    public static void onCustom(Context context, String id) {
	}

    public static void onRegister(Context context, String id) {
		// This generic call has an empty body. Only the Facebook block logs the standard
		// registration event, with the id under the key "Charactor".
		QTracking.trackingWithEvent(TexaspokerApplication.getAppContext(),"registration", "");
        if (FACEBOOK){
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString("Charactor", id);
            logger.logEvent("fb_mobile_complete_registration", params);
        }
    }

    public static void onLogin(Context context, String id) {
        // Setting the AppsFlyer user id first ties later AppsFlyer events to this account. The
        // Facebook "LOGIN" event uses the application context rather than the one passed in.
        QTracking.setAppUserId(id);
        QTracking.trackingWithEvent(TexaspokerApplication.getAppContext(),"login", "account:"+id);

        if (FACEBOOK){
            AppEventsLogger logger = AppEventsLogger.newLogger(TexaspokerApplication.getAppContext());
            Bundle params = new Bundle();
            params.putString("Charactor", id);
            logger.logEvent("LOGIN", params);
		}
    }
    
    public static void onPay(Context context, String id, String payType, int value, String money, String orderId){

    }
    
    public static void onPlaceOrder(Context context, String id, String payType, int value, String orderId) {
    }
    
    public static void onCreateRole(Context context, String id, String Name) {
    }

    public static void onOrderPayResult(Context context, String id, String payType, int value, String money, String orderId) {
    }

    /**
     * Called as the app resumes, paired with onPause, so Facebook can track when the app is
     * active.
     */
    public static void onResume(Context ctx) {
		if (FACEBOOK)
		    AppEventsLogger.activateApp(ctx);
	}

    public static void onPause(Context ctx) {
		if (FACEBOOK)
			AppEventsLogger.deactivateApp(ctx);
	}
}

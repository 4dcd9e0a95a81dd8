// Stand-in for the AppsFlyer SDK: keeps its settings and the tracked events in EVENTS; sends nothing.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * No campaign can have brought this install here, so a registered conversion listener is told
 * {"af_status": "Organic"} once tracking has started.
 */
public class AppsFlyerLib {

    public static final class TrackedEvent {
        public final String name;
        public final Map<String, Object> values;
        public final String appUserId;

        TrackedEvent(String name, Map<String, Object> values, String appUserId) {
            this.name = name;
            this.values = values;
            this.appUserId = appUserId;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    public static final List<TrackedEvent> EVENTS = Collections.synchronizedList(new ArrayList<TrackedEvent>());

    private static AppsFlyerLib sInstance;

    private String appId;
    private String devKey;
    private String currencyCode;
    private String appUserId;
    private boolean useHttpFallback;
    private boolean tracking;
    private AppsFlyerConversionListener conversionListener;

    public static synchronized AppsFlyerLib getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerLib();
        }
        return sInstance;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void startTracking(Application application, String devKey) {
        this.devKey = devKey;
        this.tracking = true;
        deliverConversion();
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setUseHTTPFalback(boolean useHttpFallback) {
        this.useHttpFallback = useHttpFallback;
    }

    /** No deep link opened this activity: nothing to report. */
    public void sendDeepLinkData(Activity activity) {
        Log.i("AppsFlyerLib", "sendDeepLinkData " + activity);
    }

    /** A per-install id, kept in the app's preferences. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-standin", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> copy = eventValues == null ? new HashMap<String, Object>() : new HashMap<String, Object>(eventValues);
        TrackedEvent event = new TrackedEvent(eventName, copy, appUserId);
        EVENTS.add(event);
        Log.i("AppsFlyerLib", event.toString());
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        this.conversionListener = listener;
        deliverConversion();
    }

    private void deliverConversion() {
        final AppsFlyerConversionListener listener = conversionListener;
        if (!tracking || listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data = new HashMap<String, String>();
                data.put("af_status", "Organic");
                listener.onInstallConversionDataLoaded(data);
            }
        });
    }
}

// Stand-in for the deltaDNA SDK: records events in the readable list EVENTS once started; sends nothing.
package com.deltadna.android.sdk;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DDNA {

    public static class Configuration {
        final Application application;
        final String environmentKey;
        final String collectUrl;
        final String engageUrl;

        public Configuration(Application application, String environmentKey, String collectUrl, String engageUrl) {
            if (application == null) {
                throw new IllegalArgumentException("application cannot be null");
            }
            if (environmentKey == null || environmentKey.length() == 0) {
                throw new IllegalArgumentException("environmentKey cannot be null or empty");
            }
            this.application = application;
            this.environmentKey = environmentKey;
            this.collectUrl = collectUrl;
            this.engageUrl = engageUrl;
        }
    }

    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    private static DDNA sInstance;
    private final Configuration configuration;
    private boolean started;

    private DDNA(Configuration configuration) {
        this.configuration = configuration;
    }

    public static synchronized DDNA initialise(Configuration configuration) {
        if (sInstance == null) {
            sInstance = new DDNA(configuration);
        }
        return sInstance;
    }

    public static synchronized DDNA instance() {
        if (sInstance == null) {
            throw new IllegalStateException("DDNA has not been initialised");
        }
        return sInstance;
    }

    public DDNA startSdk() {
        started = true;
        return this;
    }

    public DDNA stopSdk() {
        started = false;
        return this;
    }

    public boolean isStarted() {
        return started;
    }

    public DDNA recordEvent(Event event) {
        if (!started) {
            Log.w("DDNA", "SDK has not been started, dropping " + event.name);
            return this;
        }
        EVENTS.add(event);
        Log.i("DDNA", event.toString());
        return this;
    }

    public DDNA recordEvent(String name, JSONObject params) {
        Event event = new Event(name);
        if (params != null) {
            java.util.Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                event.putParam(key, params.opt(key));
            }
        }
        return recordEvent(event);
    }
}

// Stand-in for the Facebook SDK: app events are kept in the readable static list EVENTS (and logged).
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {

    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + (params == null ? "" : " " + params);
        }
    }

    /** Every logged event in order, including the activateApp/deactivateApp markers. */
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());
    private static boolean sActive;

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, parameters == null ? null : new Bundle(parameters));
    }

    public static void activateApp(Context context) {
        sActive = true;
        record("fb_mobile_activate_app", null);
    }

    public static void deactivateApp(Context context) {
        sActive = false;
        record("fb_mobile_deactivate_app", null);
    }

    public static boolean isActive() {
        return sActive;
    }

    private static void record(String name, Bundle params) {
        Event event = new Event(name, params);
        EVENTS.add(event);
        Log.i("AppEventsLogger", event.toString());
    }
}

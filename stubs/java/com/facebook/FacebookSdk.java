// Stand-in for the Facebook SDK: keeps the application context; no network, no Facebook app.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context sContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized boolean isInitialized() {
        return sContext != null;
    }

    public static synchronized Context getApplicationContext() {
        return sContext;
    }
}

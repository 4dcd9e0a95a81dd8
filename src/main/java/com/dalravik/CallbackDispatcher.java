package com.dalravik;

import android.app.Activity;

import com.net.ConnectionManager;
import com.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * Removes the registered callback for a code and releases that code's semaphore. The result then
 * goes on the activity's UI thread if set, otherwise straight to fallbackCallback.
 */
public class CallbackDispatcher implements ResultCallback {
    private Map semaphores;
    private Activity activity;
    protected ResultCallback fallbackCallback;

    public CallbackDispatcher() {
        this.semaphores = new HashMap();
    }

    private void reset() {
        this.activity = null;
        this.fallbackCallback = null;
        ConnectionManager.getInstance().clearCallbacks();
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void setFallbackCallback(ResultCallback resultCallback) {
        this.fallbackCallback = resultCallback;
    }

    private void dispatch(int code, int arg, Object payload) {
        try {
            // If no semaphore is registered for code, the exception is caught and delivery still
            // goes ahead.
            ConnectionManager.getInstance().removeCallback(code);
            ((Semaphore) semaphores.get(code)).release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activity != null) {
            // The UI-thread path also ends in fallbackCallback, so with no fallback nothing is
            // delivered.
            activity.runOnUiThread(new DispatchTask(this, code, arg, payload));
        } else if (fallbackCallback != null) {
            fallbackCallback.onResult(code, arg, payload);
        }
    }

    @Override
    public final void onResult(int code, int arg, Object payload) {
        try {
            ConnectionManager.getInstance().removeCallback(code);
            ((Semaphore) semaphores.get(code)).release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activity != null) {
            activity.runOnUiThread(new DispatchTask(this, code, arg, payload));
        } else if (fallbackCallback != null) {
            fallbackCallback.onResult(code, arg, payload);
        }
    }
}

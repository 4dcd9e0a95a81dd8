// Stand-in for the Facebook SDK: records each game request it is asked to send; the answer comes from a test.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

/**
 * show() adds the content to {@link #shown} and leaves the dialog open; a test answers it with
 * {@link #sendLast(String)}, {@link #cancelLast()} or {@link #failLast(String)}.
 */
public class GameRequestDialog {
    public static final List<GameRequestContent> shown = new ArrayList<GameRequestContent>();
    private static GameRequestDialog sOpen;

    private final Activity activity;
    private FacebookCallback<Result> callback;
    private GameRequestContent content;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        synchronized (GameRequestDialog.class) {
            this.content = content;
            shown.add(content);
            sOpen = this;
        }
    }

    private static GameRequestDialog takeOpen() {
        synchronized (GameRequestDialog.class) {
            GameRequestDialog open = sOpen;
            sOpen = null;
            return open;
        }
    }

    /** The person sent the request to the recipients it was given. */
    public static void sendLast(String requestId) {
        GameRequestDialog open = takeOpen();
        if (open == null || open.callback == null) {
            return;
        }
        if (AccessToken.getCurrentAccessToken() == null) {
            open.callback.onError(new FacebookException("not signed in"));
        } else {
            open.callback.onSuccess(new Result(requestId, open.content.getRecipients()));
        }
    }

    public static void cancelLast() {
        GameRequestDialog open = takeOpen();
        if (open != null && open.callback != null) {
            open.callback.onCancel();
        }
    }

    public static void failLast(String message) {
        GameRequestDialog open = takeOpen();
        if (open != null && open.callback != null) {
            open.callback.onError(new FacebookException(message));
        }
    }

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = new ArrayList<String>(recipients);
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}

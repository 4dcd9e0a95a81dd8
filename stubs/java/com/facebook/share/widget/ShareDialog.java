// Stand-in for the Facebook SDK: records each link it is asked to show; the person's answer comes from a test.
package com.facebook.share.widget;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * show() adds the content to {@link #shown} and leaves the dialog open. A test then answers the
 * open dialog with {@link #postLast(String)}, {@link #cancelLast()} or {@link #failLast(String)}.
 */
public class ShareDialog {
    public static final List<ShareLinkContent> shown = new ArrayList<ShareLinkContent>();
    private static ShareDialog sOpen;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        synchronized (ShareDialog.class) {
            shown.add(content);
            sOpen = this;
        }
    }

    private static ShareDialog takeOpen() {
        synchronized (ShareDialog.class) {
            ShareDialog open = sOpen;
            sOpen = null;
            return open;
        }
    }

    /** The person posted: needs a signed-in account, else the dialog reports an error. */
    public static void postLast(String postId) {
        ShareDialog open = takeOpen();
        if (open == null || open.callback == null) {
            return;
        }
        if (AccessToken.getCurrentAccessToken() == null) {
            open.callback.onError(new FacebookException("not signed in"));
        } else {
            open.callback.onSuccess(new Sharer.Result(postId));
        }
    }

    public static void cancelLast() {
        ShareDialog open = takeOpen();
        if (open != null && open.callback != null) {
            open.callback.onCancel();
        }
    }

    public static void failLast(String message) {
        ShareDialog open = takeOpen();
        if (open != null && open.callback != null) {
            open.callback.onError(new FacebookException(message));
        }
    }
}

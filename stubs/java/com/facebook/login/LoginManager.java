// Stand-in for the Facebook SDK: sign-in completes locally with the test account in com.facebook.TestUser.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.TestUser;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    private static LoginManager sInstance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /** The latest registered callback gets the results. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Signs in as the test account on the main looper: sets the current token and profile (which
     * tells the ProfileTrackers), then calls onSuccess. Without a test account it calls onError.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final Set<String> asked = permissions == null ? new HashSet<String>() : new HashSet<String>(permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> cb = callback;
                if (!TestUser.isSet()) {
                    Log.i("LoginManager", "no Facebook test account set: sign-in fails");
                    if (cb != null) {
                        cb.onError(new FacebookException("Facebook sign-in is not available: no test account set"));
                    }
                    return;
                }
                String userId = TestUser.get("userId");
                AccessToken token = new AccessToken(TestUser.get("token"), "stand-in", userId, asked);
                AccessToken.setCurrentAccessToken(token);
                String name = TestUser.get("name");
                Profile.setCurrentProfile(new Profile(userId, name == null ? "" : name, TestUser.get("picture")));
                if (cb != null) {
                    cb.onSuccess(new LoginResult(token, asked, new HashSet<String>()));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}

// Stand-in for the Facebook SDK: the signed-in user's profile; changes are told to ProfileTrackers.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static Profile sCurrent;

    private final String id;
    private final String name;
    private final String pictureUrl;

    public Profile(String id, String name, String pictureUrl) {
        this.id = id;
        this.name = name;
        this.pictureUrl = pictureUrl == null ? "" : pictureUrl;
    }

    public static synchronized Profile getCurrentProfile() {
        return sCurrent;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = sCurrent;
            sCurrent = profile;
        }
        if (old != profile) {
            ProfileTracker.notifyChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The picture given with the test profile; its size is passed on as query parameters. */
    public Uri getProfilePictureUri(int width, int height) {
        if (pictureUrl.length() == 0) {
            return Uri.parse("");
        }
        return Uri.parse(pictureUrl).buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height)).build();
    }
}

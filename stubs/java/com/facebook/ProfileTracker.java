// Stand-in for the Facebook SDK: tells its subclass when Profile.setCurrentProfile changes the profile.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> sTrackers = new ArrayList<ProfileTracker>();
    private boolean tracking;

    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        synchronized (sTrackers) {
            if (!tracking) {
                sTrackers.add(this);
                tracking = true;
            }
        }
    }

    public void stopTracking() {
        synchronized (sTrackers) {
            sTrackers.remove(this);
            tracking = false;
        }
    }

    public boolean isTracking() {
        return tracking;
    }

    static void notifyChanged(Profile oldProfile, Profile newProfile) {
        List<ProfileTracker> copy;
        synchronized (sTrackers) {
            copy = new ArrayList<ProfileTracker>(sTrackers);
        }
        for (ProfileTracker tracker : copy) {
            tracker.onCurrentProfileChanged(oldProfile, newProfile);
        }
    }
}

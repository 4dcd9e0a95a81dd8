// Stand-in for the Gotye SDK: the media of a voice message (its length only; no audio here).
package com.gotye.api;

public class GotyeMedia {
    private final int duration;

    public GotyeMedia(int durationMs) {
        this.duration = durationMs;
    }

    /** Length in milliseconds. */
    public int getDuration() {
        return duration;
    }
}

// Stand-in for LibVLC: takes the media URL, keeps the volume and reports opening/playing/stopped/error events; decodes nothing and draws nothing.
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

/**
 * A URL with a stream scheme (rtmp, rtsp, http, https, udp, mms) and a host, or a file that
 * exists, counts as playable: playMRL reports Opening then Playing. Anything else reports
 * EncounteredError.
 */
public class LibVLC {
    private static final String TAG = "LibVLC";
    private String mrl;
    private boolean playing;
    private int volume = 100;
    private Surface surface;
    private IVideoPlayer videoPlayer;
    private boolean activityCreated;

    public LibVLC() {
    }

    public void init() throws LibVlcException {
    }

    public void eventVideoPlayerActivityCreated(boolean created) {
        activityCreated = created;
    }

    public void attachSurface(Surface surface, IVideoPlayer player) {
        this.surface = surface;
        this.videoPlayer = player;
    }

    public void detachSurface() {
        this.surface = null;
    }

    public void playMRL(String mrl) {
        this.mrl = mrl == null ? null : mrl.trim();
        playing = false;
        EventHandler.getInstance().callback(EventHandler.MediaPlayerOpening, null);
        play();
    }

    public void play() {
        if (mrl == null) {
            return;
        }
        if (!isPlayable(mrl)) {
            Log.w(TAG, "cannot open " + mrl);
            playing = false;
            EventHandler.getInstance().callback(EventHandler.MediaPlayerEncounteredError, null);
            return;
        }
        playing = true;
        EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying, null);
    }

    public void pause() {
        if (playing) {
            playing = false;
            EventHandler.getInstance().callback(EventHandler.MediaPlayerPaused, null);
        }
    }

    public void stop() {
        if (playing) {
            playing = false;
            EventHandler.getInstance().callback(EventHandler.MediaPlayerStopped, null);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getMRL() {
        return mrl;
    }

    public int getVolume() {
        return volume;
    }

    /** Keeps 0..200 as LibVLC does; returns 0 on success. */
    public int setVolume(int volume) {
        this.volume = Math.max(0, Math.min(200, volume));
        return 0;
    }

    static boolean isPlayable(String url) {
        if (url.length() == 0) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return new java.io.File(url).isFile();
        }
        scheme = scheme.toLowerCase();
        if (scheme.equals("file")) {
            return uri.getPath() != null && new java.io.File(uri.getPath()).isFile();
        }
        boolean stream = scheme.equals("rtmp") || scheme.equals("rtsp") || scheme.equals("http")
                || scheme.equals("https") || scheme.equals("udp") || scheme.equals("mms");
        return stream && uri.getHost() != null && uri.getHost().length() > 0;
    }
}

// Stand-in for the Gotye SDK (live video): takes the stream URL, keeps the volume and reports playing/end/error; decodes nothing and draws nothing on the surface.
package com.gotye.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

/**
 * A stream URL (rtmp, rtsp, http, https) with a host counts as playable: play reports onPlaying.
 * Anything else reports onError. stop reports onEnd. Listener calls are made on the main looper.
 */
public class GotyeLivePlayer {
    public static final int ERROR_INVALID_URL = 1;

    public interface Listener {
        void onPlaying();

        void onEnd();

        void onError(int code);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private SurfaceHolder display;
    private Listener listener;
    private String url;
    private boolean playing;
    private int volume = 100;

    public GotyeLivePlayer(Context context) {
        this.context = context;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void play(final String streamUrl) {
        url = streamUrl == null ? "" : streamUrl.trim();
        final String source = url;
        handler.post(new Runnable() {
            public void run() {
                if (!source.equals(url)) {
                    return;
                }
                if (isPlayable(source)) {
                    playing = true;
                    if (listener != null) listener.onPlaying();
                } else {
                    playing = false;
                    if (listener != null) listener.onError(ERROR_INVALID_URL);
                }
            }
        });
    }

    public void stop() {
        if (!playing) {
            return;
        }
        playing = false;
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onEnd();
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getUrl() {
        return url;
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
    }

    public int getVolume() {
        return volume;
    }

    public void release() {
        playing = false;
        listener = null;
        display = null;
    }

    static boolean isPlayable(String url) {
        if (url.length() == 0) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
        boolean stream = scheme.equals("rtmp") || scheme.equals("rtsp") || scheme.equals("http") || scheme.equals("https");
        return stream && uri.getHost() != null && uri.getHost().length() > 0;
    }
}

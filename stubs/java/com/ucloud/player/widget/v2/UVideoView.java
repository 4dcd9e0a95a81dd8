// Stand-in for the UCloud player SDK: a plain black view that takes the URL, keeps the volume and reports prepared/error/completion; decodes nothing.
package com.ucloud.player.widget.v2;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;

/**
 * A stream URL (rtmp, rtsp, http, https) with a host, or an existing file, prepares; anything else
 * reports an error. A file completes after start; a live stream plays until stopped. Listener
 * calls are posted to the view's thread.
 */
public class UVideoView extends FrameLayout {

    public interface OnPreparedListener {
        void onPrepared(UVideoView view);
    }

    public interface OnErrorListener {
        boolean onError(UVideoView view, int what, String message);
    }

    public interface OnCompletionListener {
        void onCompletion(UVideoView view);
    }

    private String path;
    private boolean prepared;
    private boolean playing;
    private int volume = 100;
    private OnPreparedListener onPrepared;
    private OnErrorListener onError;
    private OnCompletionListener onCompletion;

    public UVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public UVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public UVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setVideoPath(String videoPath) {
        final String source = videoPath == null ? "" : videoPath.trim();
        path = source;
        prepared = false;
        playing = false;
        post(new Runnable() {
            public void run() {
                if (!source.equals(path)) {
                    return;
                }
                if (isPlayable(source)) {
                    prepared = true;
                    if (onPrepared != null) onPrepared.onPrepared(UVideoView.this);
                } else if (onError != null) {
                    onError.onError(UVideoView.this, -1, "cannot open " + source);
                }
            }
        });
    }

    public String getVideoPath() {
        return path;
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        final String source = path;
        if (!Uri.parse(source).getScheme().equalsIgnoreCase("file")) {
            return;
        }
        post(new Runnable() {
            public void run() {
                if (playing && source.equals(path)) {
                    playing = false;
                    if (onCompletion != null) onCompletion.onCompletion(UVideoView.this);
                }
            }
        });
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        prepared = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
    }

    public int getVolume() {
        return volume;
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
        if (scheme.equals("file")) {
            return uri.getPath() != null && new File(uri.getPath()).isFile();
        }
        boolean stream = scheme.equals("rtmp") || scheme.equals("rtsp") || scheme.equals("http") || scheme.equals("https");
        return stream && uri.getHost() != null && uri.getHost().length() > 0;
    }
}

// Stand-in for the Vomont player SDK: a MediaPlayer-style player that takes the URL, keeps the volume and reports prepared/rendering/completion/error; decodes nothing and draws nothing.
package vomont.ppmedia;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;

/**
 * A stream URL (rtmp, rtsp, http, https, udp) with a host, or an existing file, prepares; anything
 * else reports onError(1, -1010). A file source completes after start; a live stream plays until
 * stopped. Listener calls are made on the main looper.
 */
public class WMPlayer {
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;

    public interface OnPreparedListener {
        void onPrepared(WMPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(WMPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(WMPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(WMPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(WMPlayer mp);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceHolder display;
    private String dataSource;
    private int streamType;
    private boolean screenOn;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private OnPreparedListener onPrepared;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnCompletionListener onCompletion;
    private OnSeekCompleteListener onSeekComplete;

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (holder != null && screenOn) {
            holder.setKeepScreenOn(true);
        }
    }

    public void setDataSource(String path) {
        if (released) {
            throw new IllegalStateException("released");
        }
        if (path == null) {
            throw new IllegalArgumentException("path is null");
        }
        dataSource = path.trim();
        prepared = false;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setAudioStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public float getLeftVolume() {
        return leftVolume;
    }

    public float getRightVolume() {
        return rightVolume;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    public void prepareAsync() {
        if (dataSource == null || released) {
            throw new IllegalStateException("no data source");
        }
        final String source = dataSource;
        handler.post(new Runnable() {
            public void run() {
                if (released || !source.equals(dataSource)) {
                    return;
                }
                if (isPlayable(source)) {
                    prepared = true;
                    if (onPrepared != null) onPrepared.onPrepared(WMPlayer.this);
                } else if (onError != null) {
                    onError.onError(WMPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_UNSUPPORTED);
                }
            }
        });
    }

    public void start() {
        if (!prepared || released || playing) {
            return;
        }
        playing = true;
        if (display != null && screenOn) {
            display.setKeepScreenOn(true);
        }
        handler.post(new Runnable() {
            public void run() {
                if (!playing) {
                    return;
                }
                if (onInfo != null) onInfo.onInfo(WMPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                if (!isLive(dataSource)) {
                    playing = false;
                    if (onCompletion != null) onCompletion.onCompletion(WMPlayer.this);
                }
            }
        });
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        prepared = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(int msec) {
        handler.post(new Runnable() {
            public void run() {
                if (onSeekComplete != null) onSeekComplete.onSeekComplete(WMPlayer.this);
            }
        });
    }

    public void release() {
        released = true;
        playing = false;
        prepared = false;
        if (display != null) {
            display.setKeepScreenOn(false);
        }
        display = null;
    }

    static boolean isLive(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !scheme.equalsIgnoreCase("file");
    }

    static boolean isPlayable(String url) {
        if (url.length() == 0) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return new File(url).isFile();
        }
        scheme = scheme.toLowerCase();
        if (scheme.equals("file")) {
            return uri.getPath() != null && new File(uri.getPath()).isFile();
        }
        boolean stream = scheme.equals("rtmp") || scheme.equals("rtsp") || scheme.equals("http")
                || scheme.equals("https") || scheme.equals("udp");
        return stream && uri.getHost() != null && uri.getHost().length() > 0;
    }
}

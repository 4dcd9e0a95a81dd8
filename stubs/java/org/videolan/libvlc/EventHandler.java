// Stand-in for LibVLC: sends player events to the added Handlers as a Message whose data holds "event".
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class EventHandler {
    public static final int MediaPlayerOpening = 0x102;
    public static final int MediaPlayerBuffering = 0x103;
    public static final int MediaPlayerPlaying = 0x104;
    public static final int MediaPlayerPaused = 0x105;
    public static final int MediaPlayerStopped = 0x106;
    public static final int MediaPlayerEndReached = 0x109;
    public static final int MediaPlayerEncounteredError = 0x10a;

    private static final EventHandler sInstance = new EventHandler();
    private final List<Handler> handlers = new ArrayList<Handler>();

    public static EventHandler getInstance() {
        return sInstance;
    }

    public synchronized void addHandler(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public void callback(int event, Bundle data) {
        List<Handler> copy;
        synchronized (this) {
            copy = new ArrayList<Handler>(handlers);
        }
        for (Handler h : copy) {
            Bundle b = data == null ? new Bundle() : new Bundle(data);
            b.putInt("event", event);
            Message msg = Message.obtain(h);
            msg.setData(b);
            h.sendMessage(msg);
        }
    }
}

// Stand-in for the Gotye SDK: local voice chat; keeps the user, rooms and messages sent, and plays voice messages back to the listeners by their length (no real audio).
package com.gotye.api;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gotye.api.listener.ChatListener;
import com.gotye.api.listener.GotyeListener;
import com.gotye.api.listener.LoginListener;
import com.gotye.api.listener.PlayListener;
import com.gotye.api.listener.RoomListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Every listener call is made on the main looper. */
public class GotyeAPI {
    public static final int CODE_OK = 0;
    public static final int CODE_NOT_LOGIN = 700;
    public static final int CODE_VOICE_TOO_SHORT = 809;
    public static final int CODE_NOT_AUDIO = 903;
    /** Shortest voice message that is kept, in ms. */
    public static final int MIN_TALK_MS = 1000;

    private static GotyeAPI sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<GotyeListener> listeners = new ArrayList<GotyeListener>();
    private final Map<Long, GotyeRoom> rooms = new LinkedHashMap<Long, GotyeRoom>();
    private final Map<Long, List<GotyeMessage>> history = new LinkedHashMap<Long, List<GotyeMessage>>();
    private GotyeUser loginUser;
    private GotyeRoom currentRoom;
    private GotyeChatTarget talkTarget;
    private long talkStart;
    private GotyeMessage playing;
    private Runnable playTick;

    public static synchronized GotyeAPI getInstance() {
        if (sInstance == null) {
            sInstance = new GotyeAPI();
        }
        return sInstance;
    }

    public synchronized void addListener(GotyeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(GotyeListener listener) {
        listeners.remove(listener);
    }

    private synchronized List<GotyeListener> copy() {
        return new ArrayList<GotyeListener>(listeners);
    }

    public int login(final String name, String password) {
        loginUser = new GotyeUser(name);
        final GotyeUser user = loginUser;
        handler.post(new Runnable() {
            public void run() {
                for (GotyeListener l : copy()) {
                    if (l instanceof LoginListener) ((LoginListener) l).onLogin(CODE_OK, user);
                }
            }
        });
        return CODE_OK;
    }

    public int logout() {
        loginUser = null;
        currentRoom = null;
        handler.post(new Runnable() {
            public void run() {
                for (GotyeListener l : copy()) {
                    if (l instanceof LoginListener) ((LoginListener) l).onLogout(CODE_OK);
                }
            }
        });
        return CODE_OK;
    }

    public GotyeUser getLoginUser() {
        return loginUser;
    }

    public GotyeRoom getCurrentRoom() {
        return currentRoom;
    }

    /** Rooms known here: every room entered so far. */
    public int reqRoomList(int pageIndex) {
        final List<GotyeRoom> list;
        synchronized (this) {
            list = new ArrayList<GotyeRoom>(rooms.values());
        }
        handler.post(new Runnable() {
            public void run() {
                for (GotyeListener l : copy()) {
                    if (l instanceof RoomListener) ((RoomListener) l).onGetRoomList(CODE_OK, list);
                }
            }
        });
        return CODE_OK;
    }

    public int enterRoom(final GotyeRoom room) {
        final int code = loginUser == null ? CODE_NOT_LOGIN : CODE_OK;
        final long lastId;
        synchronized (this) {
            if (code == CODE_OK) {
                rooms.put(room.getRoomID(), room);
                currentRoom = room;
            }
            List<GotyeMessage> msgs = history.get(room.getRoomID());
            lastId = msgs == null || msgs.isEmpty() ? 0 : msgs.get(msgs.size() - 1).getId();
        }
        handler.post(new Runnable() {
            public void run() {
                for (GotyeListener l : copy()) {
                    if (l instanceof RoomListener) ((RoomListener) l).onEnterRoom(code, lastId, room);
                }
            }
        });
        return code;
    }

    public int leaveRoom(final GotyeRoom room) {
        if (currentRoom != null && room != null && currentRoom.getRoomID() == room.getRoomID()) {
            currentRoom = null;
        }
        handler.post(new Runnable() {
            public void run() {
                for (GotyeListener l : copy()) {
                    if (l instanceof RoomListener) ((RoomListener) l).onLeaveRoom(CODE_OK, room);
                }
            }
        });
        return CODE_OK;
    }

    /** Keeps the message under its receiver and reports it sent. */
    public int sendMessage(final GotyeMessage message) {
        final int code = loginUser == null ? CODE_NOT_LOGIN : CODE_OK;
        if (code == CODE_OK) {
            synchronized (this) {
                long key = message.getReceiver() == null ? 0 : message.getReceiver().getId();
                List<GotyeMessage> msgs = history.get(key);
                if (msgs == null) {
                    msgs = new ArrayList<GotyeMessage>();
                    history.put(key, msgs);
                }
                msgs.add(message);
            }
        }
        handler.post(new Runnable() {
            public void run() {
                for (GotyeListener l : copy()) {
                    if (l instanceof ChatListener) ((ChatListener) l).onSendMessage(code, message);
                }
            }
        });
        return code;
    }

    /** A message from another member of the current room arrives: kept, and told to the listeners. */
    public void receiveMessage(final GotyeMessage message) {
        synchronized (this) {
            long key = message.getReceiver() == null ? 0 : message.getReceiver().getId();
            if (!history.containsKey(key)) history.put(key, new ArrayList<GotyeMessage>());
            history.get(key).add(message);
        }
        handler.post(new Runnable() {
            public void run() {
                for (GotyeListener l : copy()) {
                    if (l instanceof ChatListener) ((ChatListener) l).onReceiveMessage(message);
                }
            }
        });
    }

    /** The media of a received message is kept here already: reports it downloaded. */
    public int downloadMediaInMessage(final GotyeMessage message) {
        final int code = message.getMedia() == null ? CODE_NOT_AUDIO : CODE_OK;
        handler.post(new Runnable() {
            public void run() {
                for (GotyeListener l : copy()) {
                    if (l instanceof ChatListener) ((ChatListener) l).onDownloadMediaInMessage(code, message);
                }
            }
        });
        return code;
    }

    public synchronized List<GotyeMessage> getMessageList(GotyeChatTarget target, boolean more) {
        List<GotyeMessage> msgs = history.get(target == null ? 0 : target.getId());
        return msgs == null ? new ArrayList<GotyeMessage>() : new ArrayList<GotyeMessage>(msgs);
    }

    public int startTalk(final GotyeChatTarget target, final int mode, final boolean realtime, int maxDurationMs) {
        final int code = loginUser == null ? CODE_NOT_LOGIN : CODE_OK;
        if (code == CODE_OK) {
            talkTarget = target;
            talkStart = SystemClock.uptimeMillis();
        }
        handler.post(new Runnable() {
            public void run() {
                for (GotyeListener l : copy()) {
                    if (l instanceof ChatListener) ((ChatListener) l).onStartTalk(code, realtime, mode, target);
                }
            }
        });
        return code;
    }

    /** Ends the talk: a voice message of the talk's length, sent when it is long enough. */
    public void stopTalk() {
        if (talkTarget == null) {
            return;
        }
        int duration = (int) (SystemClock.uptimeMillis() - talkStart);
        final GotyeMessage message = GotyeMessage.createAudioMessage(loginUser, talkTarget, duration);
        talkTarget = null;
        final int code = duration < MIN_TALK_MS ? CODE_VOICE_TOO_SHORT : CODE_OK;
        handler.post(new Runnable() {
            public void run() {
                for (GotyeListener l : copy()) {
                    if (l instanceof ChatListener) ((ChatListener) l).onStopTalk(code, message, false);
                }
                if (code == CODE_OK) {
                    sendMessage(message);
                }
            }
        });
    }

    /** Plays a voice message for its length: onPlayStart, onPlaying every second, onPlayStop. */
    public int playMessage(final GotyeMessage message) {
        if (message == null || message.getType() != GotyeMessageType.GotyeMessageTypeAudio || message.getMedia() == null) {
            return CODE_NOT_AUDIO;
        }
        stopPlay();
        playing = message;
        final long start = SystemClock.uptimeMillis();
        final int duration = message.getMedia().getDuration();
        handler.post(new Runnable() {
            public void run() {
                for (GotyeListener l : copy()) {
                    if (l instanceof PlayListener) ((PlayListener) l).onPlayStart(CODE_OK, message);
                }
            }
        });
        playTick = new Runnable() {
            public void run() {
                if (playing != message) {
                    return;
                }
                int position = (int) (SystemClock.uptimeMillis() - start);
                if (position >= duration) {
                    playing = null;
                    playTick = null;
                    firePlayStop();
                    return;
                }
                for (GotyeListener l : copy()) {
                    if (l instanceof PlayListener) ((PlayListener) l).onPlaying(CODE_OK, position);
                }
                handler.postDelayed(this, Math.min(1000, duration - position));
            }
        };
        handler.post(playTick);
        return CODE_OK;
    }

    public boolean isPlaying() {
        return playing != null;
    }

    public void stopPlay() {
        if (playing == null) {
            return;
        }
        playing = null;
        if (playTick != null) {
            handler.removeCallbacks(playTick);
            playTick = null;
        }
        handler.post(new Runnable() {
            public void run() {
                firePlayStop();
            }
        });
    }

    private void firePlayStop() {
        for (GotyeListener l : copy()) {
            if (l instanceof PlayListener) ((PlayListener) l).onPlayStop(CODE_OK);
        }
    }
}

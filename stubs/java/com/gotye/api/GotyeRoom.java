// Stand-in for the Gotye SDK: a chat room.
package com.gotye.api;

public class GotyeRoom extends GotyeChatTarget {
    public GotyeRoom(long roomId) {
        super(roomId, String.valueOf(roomId));
    }

    public GotyeRoom(long roomId, String name) {
        super(roomId, name);
    }

    public long getRoomID() {
        return id;
    }
}

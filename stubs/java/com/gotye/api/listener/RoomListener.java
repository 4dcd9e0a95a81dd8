// Stand-in for the Gotye SDK: chat-room events.
package com.gotye.api.listener;

import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;

import java.util.List;

public interface RoomListener extends GotyeListener {
    void onEnterRoom(int code, long lastMsgID, GotyeRoom room);

    void onLeaveRoom(int code, GotyeRoom room);

    void onGetRoomList(int code, List<GotyeRoom> roomList);

    void onGetRoomMemberList(int code, GotyeRoom room, int count, List<GotyeUser> onlineUsers, List<GotyeUser> offlineUsers);
}

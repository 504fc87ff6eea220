// Stand-in for the AppWarp multiplayer client (not served here; its game server is not rebuilt):
// the answers to requests about all rooms and users.
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;

public interface ZoneRequestListener {
    void onDeleteRoomDone(RoomEvent event);

    void onGetAllRoomsCountDone(AllRoomsEvent event);

    void onGetAllRoomsDone(AllRoomsEvent event);

    void onGetOnlineUsersDone(AllUsersEvent event);

    void onGetOnlineUsersCountDone(AllUsersEvent event);

    void onGetLiveUserInfoDone(LiveUserInfoEvent event);

    void onSetCustomUserDataDone(LiveUserInfoEvent event);

    void onGetMatchedRoomsDone(MatchedRoomsEvent event);

    void onCreateRoomDone(RoomEvent event);
}

// Stand-in for the AppWarp multiplayer client (not served here; its game server is not rebuilt):
// the answers to requests about one room.
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;

public interface RoomRequestListener {
    void onJoinAndSubscribeRoomDone(RoomEvent event);

    void onJoinRoomDone(RoomEvent event);

    void onSubscribeRoomDone(RoomEvent event);

    void onUnSubscribeRoomDone(RoomEvent event);

    void onLeaveRoomDone(RoomEvent event);

    void onLeaveAndUnsubscribeRoomDone(RoomEvent event);

    void onGetLiveRoomInfoDone(LiveRoomInfoEvent event);

    void onSetCustomRoomDataDone(LiveRoomInfoEvent event);

    void onUpdatePropertyDone(LiveRoomInfoEvent event);

    void onLockPropertiesDone(byte result);

    void onUnlockPropertiesDone(byte result);
}

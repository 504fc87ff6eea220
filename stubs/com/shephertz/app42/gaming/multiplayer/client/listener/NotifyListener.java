// Stand-in for the AppWarp multiplayer client (not served here; its game server is not rebuilt):
// what the server tells the subscribers of a room.
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;

import java.util.HashMap;

/**
 * Callbacks for room and lobby events: chats, private messages and updates, users joining,
 * leaving, pausing or resuming, turn moves, game start and stop, and property changes.
 */
public interface NotifyListener {
    void onChatReceived(ChatEvent event);

    void onPrivateChatReceived(String sender, String message);

    void onPrivateUpdateReceived(String sender, byte[] update, boolean fromUdp);

    void onUpdatePeersReceived(UpdateEvent event);

    void onUserLeftRoom(RoomData roomData, String userName);

    void onGameStarted(String sender, String roomId, String nextTurn);

    void onGameStopped(String sender, String roomId);

    void onUserJoinedRoom(RoomData roomData, String userName);

    void onMoveCompleted(MoveEvent event);

    void onNextTurnRequest(String lastTurn);

    void onUserPaused(String locId, boolean isLobby, String userName);

    void onUserResumed(String locId, boolean isLobby, String userName);

    void onRoomCreated(RoomData roomData);

    void onRoomDestroyed(RoomData roomData);

    void onUserLeftLobby(LobbyData lobbyData, String userName);

    void onUserJoinedLobby(LobbyData lobbyData, String userName);

    void onUserChangeRoomProperty(RoomData roomData, String userName, HashMap<String, Object> properties,
                                  HashMap<String, String> lockedProperties);
}

// Stand-in for the AppWarp multiplayer client (not served here; its game server is not rebuilt):
// the users in a room, or null when the room is gone.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class LiveRoomInfoEvent {

    private final String[] joinedUsers;

    public LiveRoomInfoEvent(String[] joinedUsers) {
        this.joinedUsers = joinedUsers;
    }

    public String[] getJoinedUsers() {
        return joinedUsers;
    }
}

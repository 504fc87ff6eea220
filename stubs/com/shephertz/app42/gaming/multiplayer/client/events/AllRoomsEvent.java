// Stand-in for the AppWarp multiplayer client (not served here; its game server is not rebuilt):
// the ids of every room, or null when there is none.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class AllRoomsEvent {

    private final String[] roomIds;

    public AllRoomsEvent(String[] roomIds) {
        this.roomIds = roomIds;
    }

    public String[] getRoomIds() {
        return roomIds;
    }
}

// Stand-in for the AppWarp multiplayer client (not served here; its game server is not rebuilt):
// the answer to a room request: the room, or null when the request failed.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class RoomEvent {

    private final RoomData data;

    public RoomEvent(RoomData data) {
        this.data = data;
    }

    public RoomData getData() {
        return data;
    }
}

// Stand-in for the AppWarp multiplayer client (not served here; its game server is not rebuilt):
// a move sent in a turn-based room, and whose turn is next.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class MoveEvent {

    private final String moveData;
    private final String nextTurn;

    public MoveEvent(String moveData, String nextTurn) {
        this.moveData = moveData;
        this.nextTurn = nextTurn;
    }

    public String getMoveData() {
        return moveData;
    }

    public String getNextTurn() {
        return nextTurn;
    }
}

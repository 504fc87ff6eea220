// Stand-in for the AppWarp multiplayer client (not served here; its game server is not rebuilt):
// the answer to a connect or disconnect, with its result code.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class ConnectEvent {

    private final byte result;

    public ConnectEvent(byte result) {
        this.result = result;
    }

    public byte getResult() {
        return result;
    }
}

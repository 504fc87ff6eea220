// Stand-in for the AppWarp multiplayer client (not served here; its game server is not rebuilt):
// the answers to connect and disconnect.
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;

public interface ConnectionRequestListener {
    void onConnectDone(ConnectEvent event);

    void onDisconnectDone(ConnectEvent event);

    void onInitUDPDone(byte result);
}

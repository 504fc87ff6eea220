// Stand-in for the AppWarp multiplayer client (not served here; its game server is not rebuilt):
// the answer to a connect or disconnect.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class ConnectEvent {
}

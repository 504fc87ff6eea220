// Stand-in for the AppWarp multiplayer client (not served here; its game server is not rebuilt):
// named by the project's listener only, so it carries nothing.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class MatchedRoomsEvent {
}

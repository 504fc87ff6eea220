// Stand-in for the AppWarp multiplayer client (not served here; its game server is not rebuilt):
// the result codes that its answers carry.
package com.shephertz.app42.gaming.multiplayer.client.command;

public class WarpResponseResultCode {

    public static final byte SUCCESS = 0;
    public static final byte BAD_REQUEST = 4;
}

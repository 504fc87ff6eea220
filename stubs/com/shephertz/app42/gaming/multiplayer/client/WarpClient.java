// Stand-in for the AppWarp multiplayer client (not served here; its game server is not rebuilt):
// a plain in-process server. Its rooms, with their joined users and subscribers, are shared by every
// client of the process, so that two clients can meet in one room. Each request is answered, in
// order, from one worker thread, through the listeners as the server would answer.
package com.shephertz.app42.gaming.multiplayer.client;

import com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode;
import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class WarpClient {

    private static WarpClient instance;

    /** The server's side: only the worker thread reads or changes it. */
    private static final Map<String, Room> rooms = new LinkedHashMap<>();
    private static int lastRoomId;
    private static final Executor server = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WarpClient server");
        thread.setDaemon(true);
        return thread;
    });

    // Listeners may be added or removed while answers are under way.
    private final List<ConnectionRequestListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<ZoneRequestListener> zoneListeners = new CopyOnWriteArrayList<>();
    private final List<RoomRequestListener> roomListeners = new CopyOnWriteArrayList<>();
    private final List<NotifyListener> notifyListeners = new CopyOnWriteArrayList<>();

    private String userName;
    private Room joinedRoom;

    private static class Room {
        final RoomData data;
        final int maxUsers;
        final List<WarpClient> subscribers = new ArrayList<>();

        Room(RoomData data, int maxUsers) {
            this.data = data;
            this.maxUsers = maxUsers;
        }

        String[] joinedUsers() {
            String[] users = new String[subscribers.size()];
            for (int i = 0; i < users.length; i++) {
                users[i] = subscribers.get(i).userName;
            }
            return users;
        }
    }

    /** A client of its own, such as an opponent's in the same process. */
    public WarpClient() {
    }

    /** The keys are those of a real account; the in-process server needs none. */
    public static synchronized void initialize(String apiKey, String secretKey) {
        if (instance == null) {
            instance = new WarpClient();
        }
    }

    /** The app's client, or null before initialize. */
    public static synchronized WarpClient getInstance() {
        return instance;
    }

    public void addConnectionRequestListener(ConnectionRequestListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionRequestListener(ConnectionRequestListener listener) {
        connectionListeners.remove(listener);
    }

    public void addZoneRequestListener(ZoneRequestListener listener) {
        zoneListeners.add(listener);
    }

    public void removeZoneRequestListener(ZoneRequestListener listener) {
        zoneListeners.remove(listener);
    }

    public void addRoomRequestListener(RoomRequestListener listener) {
        roomListeners.add(listener);
    }

    public void removeRoomRequestListener(RoomRequestListener listener) {
        roomListeners.remove(listener);
    }

    public void addNotificationListener(NotifyListener listener) {
        notifyListeners.add(listener);
    }

    public void removeNotificationListener(NotifyListener listener) {
        notifyListeners.remove(listener);
    }

    /** Refuses a connect without a user name. */
    public void connectWithUserName(final String name) {
        server.execute(() -> {
            boolean named = name != null && !name.isEmpty();
            userName = named ? name : null;
            for (ConnectionRequestListener listener : connectionListeners) {
                listener.onConnectDone(new ConnectEvent(
                        named ? WarpResponseResultCode.SUCCESS : WarpResponseResultCode.BAD_REQUEST));
            }
        });
    }

    public void disconnect() {
        server.execute(() -> {
            leave();
            userName = null;
            for (ConnectionRequestListener listener : connectionListeners) {
                listener.onDisconnectDone(new ConnectEvent(WarpResponseResultCode.SUCCESS));
            }
        });
    }

    public void getAllRooms() {
        server.execute(() -> {
            String[] roomIds = rooms.isEmpty() ? null : rooms.keySet().toArray(new String[0]);
            for (ZoneRequestListener listener : zoneListeners) {
                listener.onGetAllRoomsDone(new AllRoomsEvent(roomIds));
            }
        });
    }

    public void getLiveRoomInfo(final String roomId) {
        server.execute(() -> {
            Room room = rooms.get(roomId);
            for (RoomRequestListener listener : roomListeners) {
                listener.onGetLiveRoomInfoDone(new LiveRoomInfoEvent(room == null ? null : room.joinedUsers()));
            }
        });
    }

    /**
     * The name, owner, properties and turnTime arguments are ignored, so a room here holds only
     * its generated id and maxUsers. AppWarp's server, by contrast, keeps the room's name, owner
     * and properties with the room.
     */
    public void createTurnRoom(final String name, final String owner, final int maxUsers,
                               final HashMap<String, Object> properties, final int turnTime) {
        server.execute(() -> {
            Room room = new Room(new RoomData(String.valueOf(++lastRoomId)), maxUsers);
            rooms.put(room.data.getId(), room);
            for (ZoneRequestListener listener : zoneListeners) {
                listener.onCreateRoomDone(new RoomEvent(room.data));
            }
        });
    }

    /** Answers the joiner, with no data when the room is full or gone, then tells each subscriber. */
    public void joinAndSubscribeRoom(final String roomId) {
        server.execute(() -> {
            Room room = rooms.get(roomId);
            boolean joined = room != null && room.subscribers.size() < room.maxUsers;
            if (joined) {
                leave();
                room.subscribers.add(this);
                joinedRoom = room;
            }
            for (RoomRequestListener listener : roomListeners) {
                listener.onJoinAndSubscribeRoomDone(new RoomEvent(joined ? room.data : null));
            }
            if (joined) {
                tellSubscribers(room, listener -> listener.onUserJoinedRoom(room.data, userName));
            }
        });
    }

    public void leaveAndUnsubscribeRoom(final String roomId) {
        server.execute(() -> {
            Room room = rooms.get(roomId);
            if (room == joinedRoom) {
                leave();
            }
            for (RoomRequestListener listener : roomListeners) {
                listener.onLeaveAndUnsubscribeRoomDone(new RoomEvent(room == null ? null : room.data));
            }
        });
    }

    public void deleteRoom(final String roomId) {
        server.execute(() -> {
            Room room = rooms.remove(roomId);
            if (room != null) {
                for (WarpClient subscriber : room.subscribers) {
                    subscriber.joinedRoom = null;
                }
            }
            for (ZoneRequestListener listener : zoneListeners) {
                listener.onDeleteRoomDone(new RoomEvent(room == null ? null : room.data));
            }
        });
    }

    /** Starts the game in this client's room; nextTurn names the user who moves first. */
    public void startGame(final boolean isDefaultLogic, final String nextTurn) {
        server.execute(() -> {
            if (joinedRoom == null) return;
            String roomId = joinedRoom.data.getId();
            tellSubscribers(joinedRoom, listener -> listener.onGameStarted(userName, roomId, nextTurn));
        });
    }

    public void sendMove(final String moveData, final String nextTurn) {
        server.execute(() -> {
            if (joinedRoom == null) return;
            tellSubscribers(joinedRoom, listener -> listener.onMoveCompleted(new MoveEvent(moveData, nextTurn)));
        });
    }

    private static void tellSubscribers(Room room, Consumer<NotifyListener> notification) {
        for (WarpClient subscriber : new ArrayList<>(room.subscribers)) {
            for (NotifyListener listener : subscriber.notifyListeners) {
                notification.accept(listener);
            }
        }
    }

    /** Takes this client out of its room, on the worker thread. */
    private void leave() {
        if (joinedRoom != null) {
            joinedRoom.subscribers.remove(this);
            joinedRoom = null;
        }
    }
}

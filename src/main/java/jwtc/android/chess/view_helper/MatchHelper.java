/*
 * Matches the signed-in player with one opponent in a two-player WarpClient turn room, relays
 * chess turns as TurnInfo strings, and reads and updates both players' ratings through
 * AppWarpCloudHelper. The constructor sets up the client and its connection listener. Call init
 * with an Activity context and setHomeUser before joinLobby, because the home id is used as the
 * connection user name and as the room owner. joinLobby connects if needed, then lists rooms and
 * checks them one by one for a free seat, and joins one or creates one; the notification listener
 * then starts the game and passes each received move to a CallBack on the UI thread. Match
 * progress is saved through AppProp, and endTurn or off tears down the room, the listeners and the
 * connection.
 */
package jwtc.android.chess.view_helper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseUser;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.command.WarpResponseResultCode;
import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;
import com.shephertz.app42.paas.sdk.android.App42API;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public class MatchHelper {

    /**
     * The same key pair is passed to both WarpClient.initialize in the constructor and
     * App42API.initialize in init.
     */
    public static final String GAME_API_KEY = "YOUR_APPWARP_API_KEY";
    public static final String GAME_SECRET_KEY = "YOUR_APPWARP_SECRET_KEY";

    public static final String TAG = "MatchHelper";

    /**
     * Codes stored under AppProp.MATCH.STATUS: the constructor saves NONE, a connected joinLobby
     * saves FINDING_MATCH, a received FIRST_TURN saves MATCHED, and the first MOVE after that
     * saves PLAYING.
     */
    public class MATCH_STATUS {
        public static final int NONE = 0;
        public static final int FINDING_MATCH = 1;
        public static final int ON_INVITATION = 2;
        public static final int MATCHED = 3;
        public static final int PLAYING = 4;
        public static final int TIME_OUT = 5;
        public static final int ENDED = 6;
    }

    private WarpClient mClient;
    /**
     * Becomes true only on the first successful connect event and guards joinLobby against
     * connecting again; onDisconnectDone and off clear it.
     */
    private boolean isConnected;
    private NotifyListener mNotifyListener;
    private ZoneRequestListener mZoneRequestListener;
    private RoomRequestListener mRoomRequestListener;
    private ConnectionRequestListener mConnectionRequestListener;
    /**
     * Recomputed on each received move by comparing the server's next-turn id with the home id;
     * init and endTurn reset it to false.
     */
    private boolean isMyTurn;
    private AppWarpCloudHelper mCloudHelper;
    private SoftReference<Context> mContext;
    private String homeGoogleUserId;//{FirebaseUserId}(||){DisplayName}
    private String guestGoogleUserId;//{FirebaseUserId}(||){DisplayName}
    /**
     * Incremented before the first turn is built and again on each accepted received move; init
     * resets it to 0.
     */
    private int mTurnCount = 0;

    /**
     * Integer.MIN_VALUE means the rating has not arrived yet; calculateEloStr shows dashes until
     * both sides are known.
     */
    private int mEloPointHome = Integer.MIN_VALUE;
    private int mEloPointGuest = Integer.MIN_VALUE;
    /**
     * Rating deltas filled by calculateEloStr and applied by processElo; they stay 0 while either
     * rating is unknown.
     */
    private int mLosePointHome;
    private int mLosePointGuest;
    private int mWinPointHome;
    private int mWinPointGuest;
    private int mDrawPointHome;
    private int mDrawPointGuest;

    /**
     * Supplied through setPlayerNameAndElo; the rating callbacks write into them, so they must be
     * set before any getElo result arrives.
     */
    TextView meName;
    TextView oppName;
    TextView myEloCalculation;

    /**
     * Room ids from getAllRooms and the index of the room now being checked for a free seat;
     * endTurn resets them to null and -1.
     */
    private String[] mAllRoomsId;
    private int mAllRoomsIndex;
    /**
     * Set only when a join returns room data; endTurn leaves and deletes this room.
     */
    private String joinedRoom;

    /**
     * Resets the saved match status to NONE and initializes the client; the connection listener
     * kept here is the one joinLobby and endTurn later remove and re-add.
     */
    public MatchHelper() {
        AppProp.saveIntProp(AppProp.MATCH.STATUS, MATCH_STATUS.NONE);
        WarpClient.initialize(GAME_API_KEY, GAME_SECRET_KEY);
        try {
            mClient = WarpClient.getInstance();
            mConnectionRequestListener = new ConnectionRequestListener() {
                @Override
                public void onConnectDone(ConnectEvent connectEvent) {
                    // Repeated success events and failed connects are ignored, so joinLobby
                    // continues only once per connection; after a failure isConnected stays false
                    // and nothing else runs.
                    if (isConnected || connectEvent.getResult() != WarpResponseResultCode.SUCCESS) return;
                    isConnected = true;
                    joinLobby();
                }

                @Override
                public void onDisconnectDone(ConnectEvent connectEvent) {
                    isConnected = false;
                }

                @Override
                public void onInitUDPDone(byte b) {

                }
            };
            mClient.addConnectionRequestListener(mConnectionRequestListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets per-match state and keeps the context only softly. The cloud helper and App42API are
     * set up on the first call only; later calls reuse that callback, which reads mContext each
     * time and so uses the newest context.
     */
    public void init(Context context) {
        isMyTurn = false;
        guestGoogleUserId = null;
        mTurnCount = 0;

        mContext = new SoftReference<>(context);

        if (mCloudHelper == null) {
            App42API.initialize(context, GAME_API_KEY, GAME_SECRET_KEY);
            mCloudHelper = new AppWarpCloudHelper();
            mCloudHelper.setCallBackListener(new AppWarpCloudHelper.CallBack() {
                @Override
                public void setEloDone(String userId, boolean isSuccess) {
                    Log.e("aaaa", "setEloDone: " + isSuccess);
                }

                @Override
                public void getEloDone(final String userId, int rating) {
                    Log.e("aaaa", "getEloDone: " + userId + " - " + rating);
                    // A MIN_VALUE result means no stored rating, so 1000 is saved remotely and
                    // also used locally for that player.
                    if (rating == Integer.MIN_VALUE) {
                        mCloudHelper.setElo(userId, 1000);
                        // A result is credited to home only when the id matches homeGoogleUserId;
                        // any other id is treated as the guest.
                        if (userId.equals(homeGoogleUserId)) {
                            mEloPointHome = 1000;
                        } else {
                            mEloPointGuest = 1000;
                        }
                    } else {
                        if (userId.equals(homeGoogleUserId)) {
                            mEloPointHome = rating;
                        } else {
                            mEloPointGuest = rating;
                            Log.e("aaaa", "mEloPointGuest: " + mEloPointGuest);
                        }
                    }

                    ((Activity) mContext.get()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (userId.equals(homeGoogleUserId)) {
                                // Pattern.quote is needed because "|" is regex alternation;
                                // element 1 after splitting is the display name, so "abc(||)Ann"
                                // with rating 1000 shows "Ann 1000".
                                meName.setText(homeGoogleUserId.split(Pattern.quote("(||)"))[1] + " " + mEloPointHome);
                            } else {
                                if (guestGoogleUserId != null) {
                                    oppName.setText(guestGoogleUserId.split(Pattern.quote("(||)"))[1] + " " + mEloPointGuest);
                                }
                            }
                            // Recomputed after each rating arrives, so the win, lose and draw line
                            // fills in once both ratings are known.
                            myEloCalculation.setText(calculateEloStr());
                        }
                    });
                }

                @Override
                public void updateEloDone(final String userId, final int eloPoint, boolean isSuccess) {
                    // A failed update leaves the local ratings and views as they were.
                    if (!isSuccess) return;
                    ((Activity) mContext.get()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (userId.equals(homeGoogleUserId)) {
                                mEloPointHome = eloPoint;
                                meName.setText(homeGoogleUserId.split(Pattern.quote("(||)"))[1] + " " + mEloPointHome);
                            } else {
                                // Unlike getEloDone, a guest result is stored only while a guest
                                // id is set.
                                if (guestGoogleUserId != null) {
                                    mEloPointGuest = eloPoint;
                                    oppName.setText(guestGoogleUserId.split(Pattern.quote("(||)"))[1] + " " + mEloPointGuest);
                                }
                            }
                            myEloCalculation.setText(calculateEloStr());
                        }
                    });
                }
            });
        }
    }

    public String getUserId(boolean isGuest) {
        return isGuest ? guestGoogleUserId : homeGoogleUserId;
    }

    /**
     * Builds the composite id from the Firebase uid and display name; joinLobby and the rating
     * lookups depend on it being set first.
     */
    public void setHomeUser(FirebaseUser signInAccount) {
        homeGoogleUserId = signInAccount.getUid() + "(||)" + signInAccount.getDisplayName();
    }

    /**
     * Runs in two passes: when not connected it only starts a connection, and onConnectDone calls
     * back here to do the room search.
     */
    public void joinLobby() {
        if (!isConnected) {
            //connect; endTurn removes the connection listener, so it is added again, once
            mClient.removeConnectionRequestListener(mConnectionRequestListener);
            mClient.addConnectionRequestListener(mConnectionRequestListener);
            mClient.connectWithUserName(homeGoogleUserId);
            return;
        }

        // FINDING_MATCH is saved only on the connected pass.
        AppProp.saveIntProp(AppProp.MATCH.STATUS, MATCH_STATUS.FINDING_MATCH);

        // A new zone listener is built on each connected call and kept in a field so it can be
        // removed after joining or in endTurn.
        mClient.addZoneRequestListener(mZoneRequestListener = new ZoneRequestListener() {
            @Override
            public void onDeleteRoomDone(RoomEvent roomEvent) {

            }

            @Override
            public void onGetAllRoomsCountDone(AllRoomsEvent allRoomsEvent) {

            }

            @Override
            public void onGetAllRoomsDone(AllRoomsEvent allRoomsEvent) {
                // The room listener is registered before any room probe below, so the probe
                // results reach it.
                mClient.addRoomRequestListener(mRoomRequestListener = new RoomRequestListener() {
                    @Override
                    public void onJoinAndSubscribeRoomDone(RoomEvent roomEvent) {
                        // With null data, joinedRoom stays unset and the zone listener stays
                        // registered, but the notification listener is still added.
                        RoomData data = roomEvent.getData();
                        if (data != null) {
                            Log.e("aaaa", "aaaa: onJoinAndSubscribeRoomDone: " + data.getId());
                            joinedRoom = data.getId();
                            mClient.removeZoneRequestListener(mZoneRequestListener);
                        }

                        mClient.addNotificationListener(
                                mNotifyListener = new NotifyListener() {
                                    @Override
                                    public void onChatReceived(ChatEvent chatEvent) {

                                    }

                                    @Override
                                    public void onPrivateChatReceived(String s, String s1) {
                                        Log.e("aaaa", "onPrivateChatReceived: " + s + " - " + s1);
                                    }

                                    @Override
                                    public void onPrivateUpdateReceived(String s, byte[] bytes, boolean b) {

                                    }

                                    @Override
                                    public void onUpdatePeersReceived(UpdateEvent updateEvent) {

                                    }

                                    @Override
                                    public void onUserLeftRoom(RoomData roomData, String s) {

                                    }

                                    // Only the player already waiting in the room, who learned the
                                    // guest id in onUserJoinedRoom, sends FIRST_TURN carrying its
                                    // own id and a timestamp; the joining side has no guest yet
                                    // and sends nothing.
                                    @Override
                                    public void onGameStarted(String s, String s1, String s2) {
                                        Log.e("aaaa", "aaaa: onGameStarted: " + guestGoogleUserId);
                                        if (guestGoogleUserId != null) {
                                            TurnInfo turnInfo = new TurnInfo(TurnInfo.buildTurnInfo(++mTurnCount, homeGoogleUserId, dateToString(Calendar.getInstance()), TurnInfo.TURN_HEAD.FIRST_TURN, ""));
                                            turn(turnInfo);
                                        }
                                    }

                                    @Override
                                    public void onGameStopped(String s, String s1) {

                                    }

                                    @Override
                                    public void onUserJoinedRoom(RoomData roomData, String userId) {
                                        Log.e("aaaa", "onUserJoinedRoom: " + userId + " - " + homeGoogleUserId);
                                        // The player's own join notice is ignored; another user's
                                        // join records the guest, starts the game, stops room
                                        // handling and fetches both ratings.
                                        if (!userId.equals(homeGoogleUserId)) {
                                            guestGoogleUserId = userId;
                                            Log.e("aaaa", "startGame: " + guestGoogleUserId);
                                            mClient.startGame(true, guestGoogleUserId);
                                            mClient.removeRoomRequestListener(mRoomRequestListener);
                                            setPlayerNameAndElo(null, null, null);
                                        }
                                    }

                                    @Override
                                    public void onMoveCompleted(MoveEvent moveEvent) {
                                        Log.e("aaaa", "aaaa: onMoveCompleted: " + moveEvent.getMoveData());
                                        Log.e("aaaa", "aaaa: onMoveCompleted: " + moveEvent.getNextTurn());
                                        // The move string is parsed back into a TurnInfo, and
                                        // isMyTurn becomes true when the server names the home id
                                        // as next.
                                        final TurnInfo movedTurn = new TurnInfo(moveEvent.getMoveData());
                                        final String nextTurn = moveEvent.getNextTurn();
                                        isMyTurn = nextTurn.equals(homeGoogleUserId);

                                        ((Activity) mContext.get()).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A false result from onPreTurn drops the turn
                                                // entirely: no count increase, no status change and
                                                // no onPostTurn.
                                                if (mCallBack != null) {
                                                    if (!mCallBack.onPreTurn(isMyTurn, movedTurn)) return;
                                                }

                                                mTurnCount++;
                                                // Only a MOVE received while MATCHED moves the
                                                // status on to PLAYING; later moves leave it
                                                // unchanged.
                                                if (movedTurn.getHeader() == TurnInfo.TURN_HEAD.MOVE) {
                                                    if (AppProp.getIntProp(AppProp.MATCH.STATUS) == MATCH_STATUS.MATCHED) {
                                                        AppProp.saveIntProp(AppProp.MATCH.STATUS, MATCH_STATUS.PLAYING);
                                                    }
                                                }
                                                if (movedTurn.getHeader() == TurnInfo.TURN_HEAD.FIRST_TURN) {
                                                    AppProp.saveIntProp(AppProp.MATCH.STATUS, MATCH_STATUS.MATCHED);
                                                    // The joining side learns its opponent from the
                                                    // sender of FIRST_TURN and then fetches both
                                                    // ratings.
                                                    if (guestGoogleUserId == null) {
                                                        guestGoogleUserId = movedTurn.getUserId();
                                                        setPlayerNameAndElo(null, null, null);
                                                    }
                                                }

                                                if (mCallBack != null) {
                                                    mCallBack.onPostTurn(isMyTurn, movedTurn);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onNextTurnRequest(String s) {

                                    }

                                    @Override
                                    public void onUserPaused(String s, boolean b, String s1) {

                                    }

                                    @Override
                                    public void onUserResumed(String s, boolean b, String s1) {

                                    }

                                    @Override
                                    public void onRoomCreated(RoomData roomData) {

                                    }

                                    @Override
                                    public void onRoomDestroyed(RoomData roomData) {

                                    }

                                    @Override
                                    public void onUserLeftLobby(LobbyData lobbyData, String s) {

                                    }

                                    @Override
                                    public void onUserJoinedLobby(LobbyData lobbyData, String s) {

                                    }

                                    @Override
                                    public void onUserChangeRoomProperty(RoomData roomData, String s, HashMap<String, Object> hashMap, HashMap<String, String> hashMap1) {

                                    }
                                }
                        );
                    }

                    @Override
                    public void onJoinRoomDone(RoomEvent roomEvent) {

                    }

                    @Override
                    public void onSubscribeRoomDone(RoomEvent roomEvent) {

                    }

                    @Override
                    public void onUnSubscribeRoomDone(RoomEvent roomEvent) {

                    }

                    @Override
                    public void onLeaveRoomDone(RoomEvent roomEvent) {

                    }

                    @Override
                    public void onLeaveAndUnsubscribeRoomDone(RoomEvent roomEvent) {

                    }

                    @Override
                    public void onGetLiveRoomInfoDone(LiveRoomInfoEvent liveRoomInfoEvent) {
                        // A null user list counts as an empty room.
                        int userCount = liveRoomInfoEvent.getJoinedUsers() == null ? 0 : liveRoomInfoEvent.getJoinedUsers().length;
                        Log.e("aaaa", "aaaa: onGetLiveRoomInfoDone: " + userCount + " - " + mAllRoomsIndex);
                        // A room with fewer than two users is joined. Otherwise the next id is
                        // checked, and after the last one a two-player turn room owned by the home
                        // id is created; for example, with three full rooms indexes 0, 1 and 2 are
                        // checked, the index reaches 3 and a room is created.
                        if (userCount < 2) {
                            mClient.joinAndSubscribeRoom(mAllRoomsId[mAllRoomsIndex]);
                        } else {
                            mAllRoomsIndex++;
                            if (mAllRoomsIndex >= mAllRoomsId.length) {
                                Log.e("aaaa", "createTurnRoom: 1");
                                mClient.createTurnRoom(homeGoogleUserId, homeGoogleUserId, 2, null, 60000);
                            } else {
                                mClient.getLiveRoomInfo(mAllRoomsId[mAllRoomsIndex]);
                            }
                        }
                    }

                    @Override
                    public void onSetCustomRoomDataDone(LiveRoomInfoEvent liveRoomInfoEvent) {

                    }

                    @Override
                    public void onUpdatePropertyDone(LiveRoomInfoEvent liveRoomInfoEvent) {

                    }

                    @Override
                    public void onLockPropertiesDone(byte b) {

                    }

                    @Override
                    public void onUnlockPropertiesDone(byte b) {

                    }
                });

                // With no room ids a room is created at once; otherwise the check chain starts at
                // index 0 and carries on through onGetLiveRoomInfoDone.
                mAllRoomsId =  allRoomsEvent.getRoomIds();
                if (mAllRoomsId == null) {
                    Log.e("aaaa", "onGetAllRoomsDone: " + homeGoogleUserId);
                    Log.e("aaaa", "createTurnRoom: 2");
                    mClient.createTurnRoom(homeGoogleUserId, homeGoogleUserId, 2, null, 60000);
                } else {
                    mAllRoomsIndex = 0;
                    for (String roomId : mAllRoomsId) {
                        Log.e("aaaa mAllRoomsId", "roomId: " + roomId);
                    }
                    mClient.getLiveRoomInfo(mAllRoomsId[mAllRoomsIndex]);
                }
            }

            @Override
            public void onGetOnlineUsersDone(AllUsersEvent allUsersEvent) {
            }

            @Override
            public void onGetOnlineUsersCountDone(AllUsersEvent allUsersEvent) {
            }

            @Override
            public void onGetLiveUserInfoDone(LiveUserInfoEvent liveUserInfoEvent) {

            }

            @Override
            public void onSetCustomUserDataDone(LiveUserInfoEvent liveUserInfoEvent) {

            }

            @Override
            public void onGetMatchedRoomsDone(MatchedRoomsEvent matchedRoomsEvent) {

            }

            @Override
            public void onCreateRoomDone(RoomEvent roomEvent) {
                // Null data means creation failed, so after a two-second background sleep another
                // createTurnRoom is issued from onPostExecute; each failure schedules one more
                // attempt.
                if (roomEvent.getData() == null) {
                    // retry room creation after a short delay
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            mClient.createTurnRoom(homeGoogleUserId, homeGoogleUserId, 2, null, 60000);
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // The new room is joined two seconds later through joinAndSubscribeRoom, which
                    // leads to onJoinAndSubscribeRoomDone like joining an existing room.
                    final String roomId = roomEvent.getData().getId();
                    Log.e("aaaa", "aaaa: onCreateRoomDone: " + roomId);
                    // join the created room after a short delay
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            mClient.joinAndSubscribeRoom(roomId);
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        // Starts the search chain; it must come after the zone listener is added so
        // onGetAllRoomsDone is received.
        mClient.getAllRooms();
    }

    /**
     * Sends the serialized turn and names the guest id as the next player; it does nothing without
     * a client.
     */
    public void turn(TurnInfo turnInfo) {
        if (mClient == null) return;

        Log.e("aaaa", "turn: " + turnInfo.toString());
        mClient.sendMove(turnInfo.toString(), guestGoogleUserId);
    }

    /**
     * Leaves and deletes the joined room and removes all four listeners, including the connection
     * listener, which joinLobby re-adds. isConnected is left as it is, so a later joinLobby skips
     * connecting.
     */
    public void endTurn() {
        if (mClient != null) {
            mAllRoomsId = null;
            mAllRoomsIndex = -1;

            if (joinedRoom != null) {
                mClient.leaveAndUnsubscribeRoom(joinedRoom);
                mClient.deleteRoom(joinedRoom);
                joinedRoom = null;
            }

            mClient.removeConnectionRequestListener(mConnectionRequestListener);
            mClient.removeZoneRequestListener(mZoneRequestListener);
            mClient.removeRoomRequestListener(mRoomRequestListener);
            mClient.removeNotificationListener(mNotifyListener);
        }

        guestGoogleUserId = null;
        isMyTurn = false;
    }

    /**
     * Unlike endTurn, this also drops the connection, so the next joinLobby connects again.
     */
    public void off() {
        endTurn();

        mClient.disconnect();
        isConnected = false;
    }

    /**
     * Null arguments keep the views already set, which lets internal callers pass nulls just to
     * refresh ratings; the lookups for each known id come back through getEloDone.
     */
    public void setPlayerNameAndElo(TextView _meName, TextView _oppName, TextView _myElo) {
        if (_meName != null) meName = _meName;
        if (_oppName != null) oppName = _oppName;
        if (_myElo != null) myEloCalculation = _myElo;
        if (homeGoogleUserId != null) {
            mCloudHelper.getElo(homeGoogleUserId);
        }

        if (guestGoogleUserId != null) {
            mCloudHelper.getElo(guestGoogleUserId);
        }
    }

    /**
     * Expected scores are 10^(R/400) shares of the total, and each delta is truncated toward zero.
     * Example: home 1000, guest 1200 gives 316.2 and 1000, so home expects 0.240 and guest 0.760;
     * with K 25 the home deltas are lose -6, win 18, draw 6 and the guest deltas are lose -18, win
     * 6, draw -6.
     */
    private String calculateEloStr() {
        if (mEloPointHome == Integer.MIN_VALUE || mEloPointGuest == Integer.MIN_VALUE) {
            mLosePointHome = mLosePointGuest = mWinPointHome = mWinPointGuest = mDrawPointHome = mDrawPointGuest = 0;
            return "Lose: -/ Win: -/ Draw: -";
        }

        double expectedResultHome = Math.pow(10.d, (mEloPointHome / 400.d));
        double expectedResultGuest = Math.pow(10.d, (mEloPointGuest / 400.d));
        double expectedResultTotal = expectedResultHome + expectedResultGuest;
        expectedResultHome /= expectedResultTotal;
        expectedResultGuest /= expectedResultTotal;

        int kHome = calculateK(mEloPointHome);
        int kGuest = calculateK(mEloPointGuest);

        mLosePointHome = (int)((0.d - expectedResultHome) * kHome);
        mLosePointGuest = (int)((0.d - expectedResultGuest) * kGuest);
        mWinPointHome = (int)((1.d - expectedResultHome) * kHome);
        mWinPointGuest = (int)((1.d - expectedResultGuest) * kGuest);
        mDrawPointHome = (int)((0.5d - expectedResultHome) * kHome);
        mDrawPointGuest = (int)((0.5d - expectedResultGuest) * kGuest);

        // Only the home player's three deltas are shown.
        return String.format(Locale.getDefault(), "Lose: %d/ Win: %d/ Draw: %d", mLosePointHome, mWinPointHome, mDrawPointHome);
    }

    /**
     * Mode 1 applies a home win and a guest loss, mode 0 a draw for both, and any other mode does
     * nothing. It uses the deltas from the last calculateEloStr, so from the example above mode 1
     * sends 1018 for home and 1194 for guest.
     */
    public void processElo (int mode) {
        if (mode == 1) {
            Log.e("aaaa", "processElo: " + homeGoogleUserId + " - " + (mEloPointHome + mWinPointHome));
            Log.e("aaaa", "processElo: " + guestGoogleUserId + " - " + (mEloPointGuest + mLosePointGuest));
            mCloudHelper.updateElo(homeGoogleUserId, mEloPointHome + mWinPointHome);
            mCloudHelper.updateElo(guestGoogleUserId, mEloPointGuest + mLosePointGuest);
        }

        if (mode == 0) {
            mCloudHelper.updateElo(homeGoogleUserId, mEloPointHome + mDrawPointHome);
            mCloudHelper.updateElo(guestGoogleUserId, mEloPointGuest + mDrawPointGuest);
        }
    }

    /**
     * The factor falls as the rating rises: below 1600 gives 25, below 2000 gives 20, below 2400
     * gives 15, and anything else gives 10; so 1999 gives 20 and 2000 gives 15.
     */
    private static int calculateK(long eloPoint) {
        if (eloPoint < 1600) {
            return 25;
        } else if (eloPoint < 2000) {
            return 20;
        } else if (eloPoint < 2400) {
            return 15;
        } else {
            return 10;
        }
    }

    public boolean isMyTurn() {
        return isMyTurn;
    }

    private CallBack mCallBack;

    /**
     * The base methods accept every turn and do nothing afterward; subclasses override either one
     * to filter or react to received turns.
     */
    public static class CallBack {
        public boolean onPreTurn(boolean isMyTurn, TurnInfo turnData) {
            return true;
        }

        public void onPostTurn(boolean isMyTurn, TurnInfo turnData) {}
    }

    /**
     * A null callback is allowed; received turns are then handled without any hooks.
     */
    public void setCallBack(CallBack _callBack) {
        mCallBack = _callBack;
    }

    /**
     * Formats to millisecond precision in the default locale; onGameStarted uses it to timestamp
     * the FIRST_TURN message.
     */
    public static String dateToString(Calendar toConvert) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        return format.format(toConvert.getTime());
    }
}

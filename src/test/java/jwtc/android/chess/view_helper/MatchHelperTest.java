/*
 * Drives MatchHelper's matchmaking, turns and Elo against the AppWarp service, with a second
 * WarpClient in the test playing the opponent. The app side signs Alice in through Firebase with a
 * Google ID token whose sub is a fresh uid, and shows names and the Elo preview in three
 * TextViews. The opponent's listener is a single dynamic proxy for all four listener interfaces
 * that reacts to events by name, either creating a room and waiting for the app to join it, or
 * looking for the app's room and joining it. Match status is read from AppProp.
 */
package jwtc.android.chess.view_helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchHelperTest {

    private final String uid = UUID.randomUUID().toString();
    /**
     * Ids join a random UUID and a display name with "(||)"; the name part is what the name views
     * show, as in Alice 1000 and Bob 1000.
     */
    private final String home = uid + "(||)Alice";
    private final String opp = UUID.randomUUID() + "(||)Bob";
    private MatchHelper match;
    private TextView meName;
    private TextView oppName;
    private TextView preview;

    // The opponent: a second client that answers as the other player's MatchHelper would.
    private final WarpClient opponent = new WarpClient();
    private final List<String> opponentSaw = new CopyOnWriteArrayList<>();
    /**
     * These fields are written on the client's callback threads and read by Idle.until on the test
     * thread.
     */
    private volatile String room;
    private volatile boolean searching;
    private volatile String[] liveUsers = {};

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AppProp must be ready before MatchHelper runs, because the status the tests read is kept
        // there.
        AppProp.init(activity);
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                Idle.idToken("{\"sub\":\"" + uid + "\",\"name\":\"Alice\"}"), null));
        meName = new TextView(activity);
        oppName = new TextView(activity);
        preview = new TextView(activity);

        match = new MatchHelper();
        match.init(activity);
        // The home user is the Firebase user signed in just above from the token.
        match.setHomeUser(FirebaseAuth.getInstance().getCurrentUser());
        match.setPlayerNameAndElo(meName, oppName, preview);

        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {
                ConnectionRequestListener.class, ZoneRequestListener.class, RoomRequestListener.class,
                NotifyListener.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "onCreateRoomDone":
                    // Once its own room exists, the opponent records the id and joins it to wait
                    // for the app.
                    room = ((RoomEvent) args[0]).getData().getId();
                    opponent.joinAndSubscribeRoom(room);
                    break;
                case "onGetAllRoomsDone": // looks for the app's room until the app is in it
                    String[] ids = ((AllRoomsEvent) args[0]).getRoomIds();
                    // A short pause keeps the room list from being asked for in a tight loop.
                    Thread.sleep(20);
                    if (ids == null) {
                        opponent.getAllRooms();
                    } else {
                        // The first room listed is taken as the app's.
                        room = ids[0];
                        opponent.getLiveRoomInfo(room);
                    }
                    break;
                case "onGetLiveRoomInfoDone":
                    liveUsers = ((LiveRoomInfoEvent) args[0]).getJoinedUsers();
                    // Outside a search, as in the leaving test, the answer is only recorded.
                    if (searching) {
                        Thread.sleep(20);
                        // While the room is empty, poll again; once the app is in it, stop
                        // searching and join.
                        if (liveUsers.length == 0) {
                            opponent.getLiveRoomInfo(room);
                        } else {
                            searching = false;
                            opponent.joinAndSubscribeRoom(room);
                        }
                    }
                    break;
                case "onUserJoinedRoom":
                    // When anyone other than the opponent joins, the opponent starts the game,
                    // passing the joiner's id.
                    if (!opp.equals(args[1])) opponent.startGame(true, (String) args[1]);
                    break;
                case "onGameStarted":
                    // When the game starts with the opponent as args[0], it sends a FIRST_TURN
                    // with empty data, addressed with args[2].
                    if (opp.equals(args[0])) {
                        opponent.sendMove(TurnInfo.buildTurnInfo(1, opp, "t", TurnInfo.TURN_HEAD.FIRST_TURN, ""),
                                (String) args[2]);
                    }
                    break;
                case "onMoveCompleted":
                    MoveEvent move = (MoveEvent) args[0];
                    // Each completed move is recorded as its info and the user whose turn comes
                    // next.
                    opponentSaw.add(new TurnInfo(move.getMoveData()).getInfo() + " next " + move.getNextTurn());
                    break;
                default:
                    break;
            }
            return null;
        });
        // All listeners are added before connecting, so no event from the connect goes unheard.
        opponent.addConnectionRequestListener((ConnectionRequestListener) listener);
        opponent.addZoneRequestListener((ZoneRequestListener) listener);
        opponent.addRoomRequestListener((RoomRequestListener) listener);
        opponent.addNotificationListener((NotifyListener) listener);
        opponent.connectWithUserName(opp);
    }

    @After
    public void tearDown() {
        // Both clients leave the service after each test.
        match.off();
        opponent.disconnect();
    }

    private static int status() {
        return AppProp.getIntProp(AppProp.MATCH.STATUS);
    }

    /** The opponent waits in a room of its own, and the app finds it. */
    private void meetAsJoiner() throws Exception {
        // A room named and owned by the opponent, for two users, with no properties.
        opponent.createTurnRoom(opp, opp, 2, null, 60000);
        Idle.until(() -> room != null);
        match.joinLobby();
        Idle.until(() -> status() == MatchHelper.MATCH_STATUS.MATCHED);
    }

    @Test
    public void matchmakingCreatesARoomAndMeetsTheOpponentWhoJoins() throws Exception {
        assertEquals(MatchHelper.MATCH_STATUS.NONE, status());
        assertEquals("Alice 1000", meName.getText().toString());
        // Before any match the own name shows the starting Elo of 1000 and the preview shows
        // dashes.
        assertEquals("Lose: -/ Win: -/ Draw: -", preview.getText().toString());
        match.joinLobby();
        Idle.until(() -> status() == MatchHelper.MATCH_STATUS.FINDING_MATCH);
        // Searching starts only once the app has its room, so the opponent's polling ends by
        // joining that room.
        searching = true;
        opponent.getAllRooms();

        Idle.until(() -> status() == MatchHelper.MATCH_STATUS.MATCHED);
        assertEquals(opp, match.getUserId(true));
        assertFalse(match.isMyTurn());
        // After the opponent's opening turn the app does not have the move, and the move the
        // opponent saw names the opponent as next.
        assertEquals(List.of("null next " + opp), opponentSaw);
        assertEquals("Bob 1000", oppName.getText().toString());
        // At 1000 against 1000 the expected score is 0.5 and K is 25: win 25 * 0.5 = 12.5 and lose
        // -12.5, shown as 12 and -12, draw 0.
        assertEquals("Lose: -12/ Win: 12/ Draw: 0", preview.getText().toString());
    }

    @Test
    public void matchmakingJoinsTheRoomOfAWaitingOpponent() throws Exception {
        meetAsJoiner();
        assertEquals(opp, match.getUserId(true));
        // When the app joins the opponent's room it has the first move.
        assertTrue(match.isMyTurn());
        assertEquals("Bob 1000", oppName.getText().toString());
    }

    @Test
    public void turnsReachBothPlayersThroughTheCallbacks() throws Exception {
        meetAsJoiner();
        List<String> calls = new CopyOnWriteArrayList<>();
        match.setCallBack(new MatchHelper.CallBack() {
            @Override
            public boolean onPreTurn(boolean isMyTurn, TurnInfo turnData) {
                calls.add("pre " + isMyTurn + " " + turnData.getInfo());
                // onPreTurn refuses any turn whose info is "veto".
                return !"veto".equals(turnData.getInfo());
            }

            @Override
            public void onPostTurn(boolean isMyTurn, TurnInfo turnData) {
                calls.add("post " + isMyTurn + " " + turnData.getInfo());
            }
        });
        match.turn(new TurnInfo(TurnInfo.buildTurnInfo(2, home, "t", TurnInfo.TURN_HEAD.MOVE, "e2e4")));
        Idle.until(() -> calls.size() == 2);
        // The app's own turn goes through pre and post, with isMyTurn already false because the
        // move passes to the opponent.
        assertEquals(List.of("pre false e2e4", "post false e2e4"), calls);
        assertFalse(match.isMyTurn());
        assertEquals(MatchHelper.MATCH_STATUS.PLAYING, status());
        // The opponent saw the app's move with itself named to move next.
        assertEquals("e2e4 next " + opp, opponentSaw.get(opponentSaw.size() - 1));

        opponent.sendMove(TurnInfo.buildTurnInfo(3, opp, "t", TurnInfo.TURN_HEAD.MOVE, "veto"), home);
        Idle.until(() -> calls.size() == 3);
        assertEquals("pre true veto", calls.get(2));
        assertTrue(match.isMyTurn());
        Idle.idle(100);
        // The vetoed turn gets no post call even after 100 ms, yet the app still holds the move.
        assertEquals(3, calls.size());
    }

    @Test
    public void winUpdatesBothPlayersEloInStorageAndOnScreen() throws Exception {
        meetAsJoiner();
        // A win at 1000 against 1000 moves each player by 12.5, shown as 1012 and 988; the preview
        // at 1012 against 988 has expected score about 0.535, so win 25 * 0.465 ≈ 11.6, lose ≈
        // -13.4, draw ≈ -0.9, shown as 11, -13 and 0.
        match.processElo(1);
        assertEquals("Alice 1012", meName.getText().toString());
        assertEquals("Bob 988", oppName.getText().toString());
        assertEquals("Lose: -13/ Win: 11/ Draw: 0", preview.getText().toString());

        List<String> stored = new CopyOnWriteArrayList<>();
        AppWarpCloudHelper cloud = new AppWarpCloudHelper();
        cloud.setCallBackListener(new AppWarpCloudHelper.CallBack() {
            @Override
            public void getEloDone(String userID, int point) {
                stored.add(userID + " " + point);
            }

            @Override
            public void setEloDone(String userID, boolean success) {
            }

            @Override
            public void updateEloDone(String userID, int point, boolean success) {
            }
        });
        cloud.getElo(home);
        cloud.getElo(opp);
        // A separate helper reads back both new ratings from the service.
        assertEquals(List.of(home + " 1012", opp + " 988"), stored);
    }

    @Test
    public void eloPreviewFollowsTheExpectedScoreAndTheKSteps() throws Exception {
        meetAsJoiner();
        AppWarpCloudHelper cloud = new AppWarpCloudHelper();
        int[][] ratings = {{1200, 1600}, {1599, 1599}, {1600, 1600}, {2000, 2000}, {2400, 2400}};
        // First case, 1200 against 1600: expected score 1 / (1 + 10) ≈ 0.091 at K 25, so win ≈
        // 22.7, lose ≈ -2.3, draw ≈ 10.2, shown as 22, -2 and 10; the equal pairs show K falling
        // from 25 to 20, 15 and 10 at 1600, 2000 and 2400.
        String[] previews = {"Lose: -2/ Win: 22/ Draw: 10", "Lose: -12/ Win: 12/ Draw: 0",
                "Lose: -10/ Win: 10/ Draw: 0", "Lose: -7/ Win: 7/ Draw: 0", "Lose: -5/ Win: 5/ Draw: 0"};
        for (int i = 0; i < ratings.length; i++) {
            cloud.updateElo(home, ratings[i][0]);
            cloud.updateElo(opp, ratings[i][1]);
            // Null views keep the views set before; the call only reloads the ratings and
            // refreshes the preview.
            match.setPlayerNameAndElo(null, null, null);
            assertEquals(previews[i], preview.getText().toString());
        }

        // A draw against the stronger player: +10 at K 25, -8 at K 20.
        cloud.updateElo(home, 1200);
        cloud.updateElo(opp, 1600);
        match.setPlayerNameAndElo(null, null, null);
        match.processElo(0);
        assertEquals("Alice 1210", meName.getText().toString());
        assertEquals("Bob 1592", oppName.getText().toString());
    }

    @Test
    public void aRefusedConnectLeavesTheHelperUnconnectedSoItConnectsLater() throws Exception {
        MatchHelper unnamed = new MatchHelper(); // no home user: the server refuses the connect
        unnamed.init(Robolectric.buildActivity(Activity.class).setup().get());
        unnamed.joinLobby();
        Idle.idle(100);
        // The refused connect leaves the status at NONE.
        assertEquals(MatchHelper.MATCH_STATUS.NONE, status());
        // endTurn on the unconnected helper must not fail, and the test's own helper still meets
        // the opponent afterwards.
        unnamed.endTurn();
        meetAsJoiner();
    }

    @Test
    public void leavingDeletesTheRoomAndForgetsTheOpponent() throws Exception {
        meetAsJoiner();
        match.endTurn();
        assertFalse(match.isMyTurn());
        // After endTurn the app has no turn and no opponent id.
        assertNull(match.getUserId(true));
        // The empty array differs from the null an answer gives when it has no user list, so only
        // that answer ends the wait.
        liveUsers = new String[0];
        opponent.getLiveRoomInfo(room);
        Idle.until(() -> liveUsers == null);

        List<TurnInfo> reached = new CopyOnWriteArrayList<>();
        match.setCallBack(new MatchHelper.CallBack() {
            @Override
            public void onPostTurn(boolean isMyTurn, TurnInfo turnData) {
                reached.add(turnData);
            }
        });
        opponent.sendMove(TurnInfo.buildTurnInfo(3, opp, "t", TurnInfo.TURN_HEAD.MOVE, "e7e5"), home);
        Idle.idle(100);
        // Moves sent after leaving reach no callback.
        assertEquals(List.of(), reached);
        match.off();

        // Another match from a new screen: its views get the names, and the helper connects again.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        TextView newMeName = new TextView(screen);
        match.init(screen);
        match.setPlayerNameAndElo(newMeName, new TextView(screen), new TextView(screen));
        // The new name view shows the name and starting Elo as soon as it is set.
        assertEquals("Alice 1000", newMeName.getText().toString());
        // Status and room are reset so meetAsJoiner waits for a new room and a new match, not for
        // the old ones.
        AppProp.saveIntProp(AppProp.MATCH.STATUS, MatchHelper.MATCH_STATUS.NONE);
        room = null;
        meetAsJoiner();
    }
}

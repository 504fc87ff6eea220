/*
 * Runs AppWarpCloudHelper's Elo calls against the App42 service initialised with the game's keys,
 * recording every callback as a line of text in answers. Each test uses a user id made unique with
 * a random UUID, so ratings stored by other runs can't interfere. NONE is the value the callbacks
 * report when a user has no rating.
 */
package jwtc.android.chess.view_helper;

import static org.junit.Assert.assertEquals;

import com.shephertz.app42.paas.sdk.android.App42API;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppWarpCloudHelperTest {

    private static final int NONE = Integer.MIN_VALUE;
    private final String user = UUID.randomUUID() + "(||)Alice";
    private final List<String> answers = new ArrayList<>();
    private AppWarpCloudHelper cloud;

    @Before
    public void setUp() {
        App42API.initialize(RuntimeEnvironment.getApplication(), MatchHelper.GAME_API_KEY, MatchHelper.GAME_SECRET_KEY);
        cloud = new AppWarpCloudHelper();
        cloud.setCallBackListener(new AppWarpCloudHelper.CallBack() {
            @Override
            public void getEloDone(String userID, int point) {
                answers.add("get " + userID + " " + point);
            }

            @Override
            public void setEloDone(String userID, boolean success) {
                answers.add("set " + userID + " " + success);
            }

            @Override
            public void updateEloDone(String userID, int point, boolean success) {
                answers.add("update " + userID + " " + point + " " + success);
            }
        });
    }

    @Test
    public void eloIsStoredReadAndUpdated() {
        cloud.getElo(user);
        cloud.setElo(user, 1200);
        cloud.getElo(user);
        cloud.updateElo(user, 1300);
        // This helper has no listener, so its answer is not recorded; the next entry still comes
        // from cloud.
        new AppWarpCloudHelper().getElo(user);
        cloud.getElo(user);
        // The read before any set reports NONE; later reads return the set and then the updated
        // rating.
        assertEquals(List.of("get " + user + " " + NONE, "set " + user + " true", "get " + user + " 1200",
                "update " + user + " 1300 true", "get " + user + " 1300"), answers);
    }

    @Test
    public void updateSkipsBadArgumentsAndFailsForAnUnknownUser() {
        cloud.updateElo(null, 1000);
        cloud.updateElo("", 1000);
        cloud.updateElo(user, NONE);
        // A null or empty user, or NONE as the point, makes no call and no callback.
        assertEquals(List.of(), answers);
        cloud.updateElo(user, 1000);
        // Updating a user that was never set reports failure, with NONE as the point.
        assertEquals(List.of("update " + user + " " + NONE + " false"), answers);
    }
}

/*
 * Exercises AppProp, the static preference store: saving and reading strings and ints with and
 * without defaults, change listeners, the state before init, and the match timer started by
 * CountDownAsync. AppProp keeps its preferences in a static field, so a test that needs the
 * uninitialised state clears it by reflection and calls init again afterwards.
 */
package jwtc.android.chess.view_helper;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPropTest {

    @Test
    public void savesAndReadsPropertiesAndTellsListeners() {
        AppProp.init(RuntimeEnvironment.getApplication());
        List<String> changed = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> changed.add(key);
        AppProp.registerListener(listener);

        AppProp.saveStringProp("name", "Alice");
        AppProp.saveIntProp(AppProp.MATCH.STATUS, 4);
        assertEquals("Alice", AppProp.getStringProp("name"));
        assertEquals("Alice", AppProp.getStringProp("name", "x"));
        assertEquals(4, AppProp.getIntProp(AppProp.MATCH.STATUS));
        assertEquals(4, AppProp.getIntProp(AppProp.MATCH.STATUS, 0));
        // A missing key with no default reads as the empty string for strings and as
        // Integer.MIN_VALUE for ints.
        assertEquals("", AppProp.getStringProp("missing"));
        assertEquals("x", AppProp.getStringProp("missing", "x"));
        assertEquals(Integer.MIN_VALUE, AppProp.getIntProp("missing"));
        assertEquals(7, AppProp.getIntProp("missing", 7));
        // The listener was told once per save, in the order the saves were made.
        assertEquals(List.of("name", AppProp.MATCH.STATUS), changed);

        AppProp.unregisterListener(listener);
        AppProp.saveIntProp(AppProp.MATCH.STATUS, 5);
        // After unregistering, the third save adds nothing, so the count stays at two.
        assertEquals(2, changed.size());
    }

    @Test
    public void beforeInitSavesNothingAndAnswersSentinels() throws Exception {
        Field store = AppProp.class.getDeclaredField("mAppProp");
        store.setAccessible(true);
        // Clearing mAppProp puts AppProp back into its state before init.
        store.set(null, null);

        AppProp.registerListener((prefs, key) -> { });
        AppProp.saveStringProp("name", "Alice");
        AppProp.saveIntProp("count", 3);
        // Before init the getters ignore the given defaults and return the sentinels, and the
        // saves are dropped: after init the defaults come back.
        assertEquals("", AppProp.getStringProp("name", "x"));
        assertEquals(Integer.MIN_VALUE, AppProp.getIntProp("count", 7));

        AppProp.init(RuntimeEnvironment.getApplication());
        assertEquals("x", AppProp.getStringProp("name", "x"));
        assertEquals(7, AppProp.getIntProp("count", 7));
    }

    @Test
    public void matchTimerMovesPlayingToTimeOutOnceAndRestartCancelsTheOldTimer() throws Exception {
        AppProp.init(RuntimeEnvironment.getApplication());
        AppProp.saveIntProp(AppProp.MATCH.STATUS, MatchHelper.MATCH_STATUS.PLAYING);
        long started = System.currentTimeMillis();
        CountDownAsync.start();
        Idle.idle(4000);
        CountDownAsync.start();
        // The first timer would have fired 10 s after it started; only the second one may.
        Idle.until(() -> System.currentTimeMillis() - started > 12000);
        // At 12 s the first timer's deadline (about 10 s) has passed with no effect, and the
        // restarted one (about 4 + 10 = 14 s) has not yet come.
        assertEquals(MatchHelper.MATCH_STATUS.PLAYING, AppProp.getIntProp(AppProp.MATCH.STATUS));
        // The restarted timer then moves PLAYING to TIME_OUT.
        Idle.until(() -> AppProp.getIntProp(AppProp.MATCH.STATUS) == MatchHelper.MATCH_STATUS.TIME_OUT);
    }
}

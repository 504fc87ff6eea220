/*
 * Checks, under Robolectric, that TurnHelper's move and undo messages survive being turned into
 * UTF-8 JSON bytes and read back by unpersist. It also checks that bad input to unpersist leaves
 * earlier state untouched, and that TurnInfo strings joined with "(|)" parse back into their
 * parts. The field helper reads TurnHelper's private fields by reflection so the tests can assert
 * on the state that unpersist sets.
 */
package jwtc.android.chess.view_helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TurnTest {

    /**
     * Looks a field up by its exact declared name, so renaming the field in TurnHelper makes
     * getDeclaredField throw NoSuchFieldException and fails the test.
     */
    private static Object field(TurnHelper helper, String name) throws Exception {
        Field field = TurnHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(helper);
    }

    @Test
    public void moveAndUndoMessagesRoundTrip() throws Exception {
        JSONObject move = new JSONObject(new String(new TurnHelper().move("e2", "e4"), StandardCharsets.UTF_8));
        assertEquals(TurnHelper.REQUEST_MOVE, move.getInt("JSON_KEY_REQUEST"));
        assertEquals("e4", move.getString("JSON_KEY_MOVE_TO"));

        TurnHelper receiver = new TurnHelper();
        receiver.unpersist(new TurnHelper().move("e2", "e4"));
        assertEquals("e2", field(receiver, "moveFrom"));
        assertEquals("e4", field(receiver, "moveTo"));

        // The undo message is applied over the earlier move: request changes, yet moveTo stays
        // "e4", so fields absent from an undo message keep their previous values.
        receiver.unpersist(new TurnHelper().undo(TurnHelper.REQUEST_UNDO));
        assertEquals(TurnHelper.REQUEST_UNDO, field(receiver, "request"));
        assertEquals("e4", field(receiver, "moveTo"));
    }

    @Test
    public void unpersistKeepsTheStateOnNullOrNonJson() throws Exception {
        TurnHelper receiver = new TurnHelper();
        receiver.unpersist(new TurnHelper().move("g1", "f3"));
        receiver.unpersist(null);
        receiver.unpersist("not json".getBytes(StandardCharsets.UTF_8));
        // This message has a request but no move squares, and the assertions below need it ignored
        // as a whole, request included, not applied in part.
        receiver.unpersist("{\"JSON_KEY_REQUEST\":0}".getBytes(StandardCharsets.UTF_8));
        assertEquals(TurnHelper.REQUEST_MOVE, field(receiver, "request"));
        assertEquals("g1", field(receiver, "moveFrom"));
        assertEquals("f3", field(receiver, "moveTo"));
    }

    @Test
    public void turnInfoStringsRoundTrip() {
        // The user id itself contains "(||)", which must survive parsing on the "(|)" separator;
        // the expected string shows MOVE is written as 1.
        String built = TurnInfo.buildTurnInfo(3, "u1(||)Alice", "t", TurnInfo.TURN_HEAD.MOVE, "e2e4");
        assertEquals("3(|)u1(||)Alice(|)t(|)1(|)e2e4", built);
        TurnInfo turn = new TurnInfo(built);
        assertEquals(3, turn.getTurnCount());
        assertEquals("u1(||)Alice", turn.getUserId());
        assertEquals("t", turn.getTime());
        assertEquals(TurnInfo.TURN_HEAD.MOVE, turn.getHeader());
        assertEquals("e2e4", turn.getInfo());
        assertEquals(built, turn.toString());
    }

    @Test
    public void turnInfoWithoutInfoOrWithBadParts() {
        // FIRST_TURN is written as 0, and an empty info reads back as null while toString still
        // ends with the trailing separator.
        TurnInfo turn = new TurnInfo(TurnInfo.buildTurnInfo(1, "u1", "t", TurnInfo.TURN_HEAD.FIRST_TURN, ""));
        assertNull(turn.getInfo());
        assertEquals("1(|)u1(|)t(|)0(|)", turn.toString());

        assertThrows(NumberFormatException.class, () -> new TurnInfo("x(|)u1(|)t(|)0(|)i"));
        // With only three parts there is no header part, so parsing runs past the end of the
        // parts.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new TurnInfo("1(|)u1(|)t"));
    }
}

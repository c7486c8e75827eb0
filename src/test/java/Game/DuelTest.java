/*
 * Runs in name order on one session. Test a logs in and goes to the duel yard, and tests b and c
 * start their duels from there. A running duel shows as drawMode 1. After it ends, drawMode
 * returns to 0 and the yard again lists 4 cards. The server's own record of the duel is read
 * through reflection to confirm that the server ended it as well.
 */
package Game;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Card 6 of the duel yard starts a duel with the bot (ev 142); moves go as msg 145, hits come as ev 146. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DuelTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    private static int cards() throws Exception {
        // Counts the cards the yard lists.
        return ((Vector) Harness.field("groupList")).size();
    }

    @Test
    public void a_leavingThroughThePromptEndsTheDuel() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Thread.sleep(1000);
        Harness.travel(1);
        Harness.enter("Duel yard");
        Harness.card(6);
        assertEquals(1, Harness.field("drawMode"));
        Harness.key(Harness.LEFT_SOFT);
        // The first LEFT_SOFT asks this question, and the second LEFT_SOFT answers yes.
        assertEquals("Leave the training?", Harness.text());
        Harness.key(Harness.LEFT_SOFT);
        Thread.sleep(1000);
        assertEquals(0, Harness.field("drawMode"));
        assertEquals(4, cards());
        assertEquals(0, duelBuilding());
    }

    @Test
    public void b_theBotGivesUpAfterThreeHits() throws Exception {
        Harness.card(6);
        // At most 10 moves are made, each a DOWN and then a RIGHT_SOFT. After each move the inner
        // loop polls up to 30 times 50 ms, which is 1.5 s, for gridHeight to become 105. The loop
        // stops as soon as it does.
        for (int i = 0; i < 10 && (Integer) Harness.field("gridHeight") != 105; i++) {
            Harness.key(Harness.DOWN);
            Harness.key(Harness.RIGHT_SOFT);
            for (int t = 0; t < 30 && (Integer) Harness.field("gridHeight") != 105; t++) {
                Thread.sleep(50);
            }
        }
        // The prize is paid with the last turn, which plays before the view closes.
        assertEquals(1, Harness.field("drawMode"));
        // This wait lets the closing turn finish so the view can return to the yard.
        Thread.sleep(2500);
        assertEquals(0, Harness.field("drawMode"));
        assertEquals(105, Harness.field("gridHeight"));
        assertEquals(4, cards());
    }

    @Test
    public void c_theDuelEndsWhenTimeRunsOut() throws Exception {
        Harness.card(6);
        assertEquals(1, Harness.field("drawMode"));
        java.lang.reflect.Field time = GameCanvas.class.getDeclaredField("menuTime");
        time.setAccessible(true);
        // Setting menuTime to 0 makes the duel's time look used up, so the client ends it.
        time.setLong(Harness.game(), 0L);
        Thread.sleep(1000);
        assertEquals(0, Harness.field("drawMode"));
        assertEquals(0, duelBuilding());
        assertEquals(4, cards());
    }

    /** The building of the stand-in server's running duel, 0 when none runs. */
    private static int duelBuilding() throws Exception {
        // sessions is private to the server. The first session is taken, so this assumes Alice's
        // session comes first in the list.
        java.lang.reflect.Field sessions = Harness.server.getClass().getDeclaredField("sessions");
        sessions.setAccessible(true);
        Object session = ((java.util.List) sessions.get(Harness.server)).get(0);
        java.lang.reflect.Field duel = session.getClass().getDeclaredField("duelBuilding");
        duel.setAccessible(true);
        return duel.getInt(session);
    }
}

package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 29 and 30: a fight on the battle screen is played move by move to its end (an elixir and a
 * scroll from the battle bag go with moves); the winner takes the loot and is shown the items
 * handed over, then the town.
 */
public class BattleTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.give("alice", 16);
        stubserver.World.activate(Harness.server, "alice", 12);
        stubserver.World.activate(Harness.server, "alice", 16);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    /** In the arena (building 3), picks the third beast, the training dummy, and starts the fight (options 20, 19). */
    static void dummyFight() throws Exception {
        Harness.enterBuilding(3);
        Harness.waitScreen(14, 5000);
        Thread.sleep(1000);
        Harness.key(Harness.DOWN);
        Harness.key(Harness.DOWN);
        Harness.option(20);
        Harness.waitScreen(32, 5000);
        Harness.option(19);
    }

    @Test
    public void fightIsWonAndLootTaken() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Object room = Harness.field("bonusCount");
        dummyFight();
        Harness.waitScreen(15, 5000);
        waitPhase1();
        // The toolbar's views: the bag (an elixir is picked for the move), the two teams, the log.
        assertEquals(2, Harness.field("bagUsesLeft"));
        Harness.toolbar(9);
        assertEquals(2, ((Vector) Harness.field("cityList")).size());
        Harness.option(55);
        assertEquals("Healing elixir", ((InventoryItem) Harness.field("focusPage")).name);
        assertEquals(1, Harness.field("bagUsesLeft"));
        Harness.toolbar(11);
        assertEquals("Alice", ((Equipment) ((Vector) Harness.field("bagItems")).elementAt(0)).label);
        Harness.toolbar(12);
        assertEquals("Training dummy", ((Equipment) ((Vector) Harness.field("accessoryList")).elementAt(0)).label);
        Harness.toolbar(7);
        Harness.key(Harness.RIGHT_SOFT);
        waitPhase1();
        assertEquals(null, Harness.field("focusPage"));
        assertEquals("Scroll of vigour", Harness.names("cityList"));
        Harness.toolbar(13);
        // The turn sent above may still be playing; the log is built anew when it ends.
        long end = System.currentTimeMillis() + 5000;
        while (Harness.field("hitLog") == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(((Vector) Harness.field("hitLog")).size() > 0);
        // The scroll goes with the next move.
        Harness.toolbar(9);
        Harness.option(55);
        Harness.toolbar(7);
        // Each turn: wait for the move choice (phase 1), pick the second move and send it.
        for (int turn = 0; turn < 10 && Harness.message() == null; turn++) {
            waitPhase1();
            if (Harness.message() == null) {
                Harness.key(Harness.DOWN);
                Harness.key(Harness.RIGHT_SOFT);
            }
        }
        String result = Harness.waitMessage(5000);
        assertTrue(result, result.startsWith(TextStrings.battleWin));
        assertEquals("", Harness.names("garrisonList"));
        // the result's bonus is not the carrying room
        assertEquals(room, Harness.field("bonusCount"));
        assertEquals(1, ((unnamed.TextBox) Harness.field("messageBox")).anchor);
        Harness.key(Harness.FIRE);
        assertEquals(1, ((java.util.Vector) Harness.field("armorList")).size());
        Harness.option(110);
        String got = Harness.waitMessage(5000);
        assertTrue(got, got.startsWith(TextStrings.youGet) && got.contains("Wolf fang"));
        Harness.key(Harness.FIRE);
        Harness.waitScreen(8, 5000);
    }

    /** Waits until a move can be chosen (phase 1) or the result shows. */
    static void waitPhase1() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (((Integer) Harness.field("phase")).intValue() != 1 && Harness.message() == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }
}

package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubserver.Peer;

/**
 * Job 28 (and job 29 in a team battle): a player joins another player's battle, waits in its
 * lobby and leaves it; joining a battle that is then full starts it and it is fought to a result.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JoinBattleTest {
    static Peer bob;

    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.server.addAccount("bob", "secret", "Bob");
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        bob = new Peer(Harness.server, "bob", "secret");
    }

    @AfterClass
    public static void stop() throws Exception {
        bob.close();
        Harness.stop();
    }

    /** Enters the battle hall and joins the first battle listed (option 31). */
    static void join() throws Exception {
        Harness.enterBuilding(4);
        Harness.waitScreen(18, 5000);
        long end = System.currentTimeMillis() + 5000;
        while (((Vector) Harness.field("fleetUnits")).size() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Harness.option(31);
    }

    @Test
    public void a_joinedLobbyListsBothAndIsLeft() throws Exception {
        bob.createBattle(2);
        Thread.sleep(500);
        join();
        Harness.waitScreen(20, 5000);
        Thread.sleep(1000);
        Vector first = (Vector) Harness.field("bagItems");
        Vector second = (Vector) Harness.field("accessoryList");
        assertEquals(1, first.size());
        assertEquals("Bob", ((Equipment) first.elementAt(0)).label);
        assertEquals(1, second.size());
        assertEquals("Alice", ((Equipment) second.elementAt(0)).label);
        // the lobby's header shows the team size of the battle joined
        assertEquals(2, Harness.field("count2"));
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(8, 5000);
        assertEquals(0, ((Integer) Harness.field("activeZone")).intValue());
    }

    @Test
    public void b_fullBattleStartsAndIsFoughtToTheEnd() throws Exception {
        bob.leaveBattle();
        bob.createBattle(1);
        Thread.sleep(500);
        join();
        Harness.waitScreen(15, 5000);
        for (int turn = 0; turn < 40 && Harness.message() == null; turn++) {
            long end = System.currentTimeMillis() + 5000;
            while (((Integer) Harness.field("phase")).intValue() != 1 && Harness.message() == null
                    && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            if (Harness.message() == null) {
                Harness.key(Harness.RIGHT_SOFT);
            }
        }
        String result = Harness.waitMessage(5000);
        assertTrue(result, result.startsWith(TextStrings.battleWin) || result.startsWith(TextStrings.battleLose));
    }
}

/*
 * Logs in, enters the battle hall and creates a team battle. The test then checks that the lobby
 * shows a zone and a team made up of Alice alone. Each step waits for the screen it should lead
 * to: screens 18, 19 and then 20.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** In the battle hall a player creates a team battle and waits in its lobby. */
public class CreateBattleTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void createdBattleOpensItsLobby() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        // Building 4 is the battle hall, screen 18, and option 30 opens screen 19 to set up the
        // battle.
        Harness.enterBuilding(4);
        Harness.waitScreen(18, 5000);
        Harness.option(30);
        Harness.waitScreen(19, 5000);
        Harness.key(Harness.RIGHT);
        // RIGHT changes a setting and RIGHT_SOFT confirms, which opens the lobby, screen 20.
        Harness.key(Harness.RIGHT_SOFT);
        Harness.waitScreen(20, 5000);
        assertTrue(((Integer) Harness.field("activeZone")).intValue() > 0);
        // The team list fills in after the lobby screen appears, so the test waits briefly before
        // reading it.
        Thread.sleep(500);
        Vector team = (Vector) Harness.field("bagItems");
        assertEquals(1, team.size());
        assertEquals("Alice", ((Equipment) team.elementAt(0)).label);
    }
}

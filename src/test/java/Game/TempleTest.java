/*
 * The server marks alice dead before she logs in. Test a finds that the Outfitter refuses her and
 * the town stays on screen 8. Test b enters the Temple and checks that the server's dead flag is
 * cleared.
 */
package Game;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A dead player may go only into the temple, which brings him back to life (msg 42, ev 43). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TempleTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        // The flag is set on the server account before login, so the client receives alice already
        // dead.
        Harness.set("alice", "dead", true);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void a_aGhostIsKeptOutOfOtherBuildings() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Thread.sleep(1000);
        Harness.enter("Outfitter");
        // No building screen opens: the town stays on screen 8 with a refusal text, which
        // LEFT_SOFT then dismisses.
        assertEquals(8, Harness.screen());
        assertEquals("A ghost cannot go in here.", Harness.text());
        Harness.key(Harness.LEFT_SOFT);
    }

    @Test
    public void b_theTempleRevives() throws Exception {
        Harness.enter("Temple");
        assertEquals("You have come back to life.", Harness.text());
        // After reviving, the client field "active" is false and the server no longer holds alice
        // as dead.
        assertEquals(false, Harness.field("active"));
        assertEquals(false, Harness.get(Harness.account("alice"), "dead"));
    }
}

/*
 * Logs in, opens the destination list from the toolbar, moves to the second of its two entries,
 * and checks both the client's fields and the server account. It then checks that a second move
 * made straight away is refused. The methods run in name order and share one session, so b starts
 * where a left off.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Toolbar 5 lists the neighbouring locations; option 21 moves (msg 72, ev 7), at most once in 30 s. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TravelTest {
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
    public void a_goesToTheChosenLocation() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Thread.sleep(1000);
        Harness.toolbar(5);
        Harness.waitScreen(16, 3000);
        // Exactly two neighbours are listed; DOWN picks the second, which the later checks expect
        // to be place 3.
        Vector places = (Vector) Harness.field("travelDestinations");
        assertEquals(2, places.size());
        Harness.key(Harness.DOWN);
        Harness.option(21);
        Thread.sleep(1000);
        assertEquals("Forest edge", Harness.field("locationName"));
        assertEquals("Hunter's hut", ((DataCodec) ((Vector) Harness.field("buildings")).elementAt(0)).name);
        assertEquals(3, Harness.get(Harness.account("alice"), "place"));
    }

    @Test
    public void b_anotherMoveWithin30SecondsWaits() throws Exception {
        Harness.option(21);
        Thread.sleep(500);
        // The regex accepts any count of seconds, since the time left depends on timing; the
        // failure message shows the actual text.
        assertTrue(Harness.text(), Harness.text().matches("You cannot go on yet\\. Wait \\d+ s\\."));
        assertEquals("Forest edge", Harness.field("locationName"));
    }
}

/*
 * Sam, the only account added here, logs in and opens screen 17 from toolbar 6; option 32 then
 * shows the statistics on screen 23. The test checks the first group's text, moves to group 2,
 * paints, and goes back to screen 17.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Option 32 on screen 17 opens the statistics (screen 23); its groups are on the toolbar, and
 * each sends message 25 and shows the text of event 26.
 */
public class StatisticsTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("sam", "secret", "Sam");
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void groupsShowTheirText() throws Throwable {
        Harness.login("sam", "secret");
        Harness.waitScreen(8, 10000);
        Harness.toolbar(6);
        Harness.waitScreen(17, 5000);
        Harness.option(32);
        Harness.waitScreen(23, 5000);
        Thread.sleep(500);
        // The best-players list holds only Sam, since no other account exists in this run.
        assertEquals("Best players\n1. Sam [1]\n", Harness.field("filterText"));
        // toolbar(-2) moves to the next group, after which groupIndex reads 2 and the text
        // switches to the richest players.
        Harness.toolbar(-2);
        Thread.sleep(500);
        assertEquals(2, Harness.field("groupIndex"));
        assertTrue((String) Harness.field("filterText"), ((String) Harness.field("filterText")).startsWith("Richest players\n"));
        // The screen is painted once so that any failure while drawing the new text shows up in
        // this test.
        Harness.paint();
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(17, 5000);
    }
}

/*
 * Checks that a pack fetched in the same run can be marked and deleted. start logs in while the
 * server offers extra.pak, lands on screen 41, and leaves it with LEFT_SOFT and option 84 to reach
 * the town. The test opens settings row 14 on screen 42, where banItems must hold only that pack.
 * LEFT_SOFT marks the pack, option 91 unmarks it and option 92 marks it again. Options 93 and 90
 * follow, and option 94 with a confirming LEFT_SOFT deletes it, returning the game to screen 4.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.PakEntry;

/**
 * The installed packs (settings row 14, screen 42). Key 15 and options 90 to 93 mark the
 * packs; option 94 deletes the marked ones from the record store after a confirmation. The pack
 * was chosen in the download list of the same run.
 */
public class InstalledPacksTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.server.addPack("extra.pak", 1000, new byte[] {1, 2, 3});
        Harness.login("alice", "secret");
        // Here the login stops on screen 41 instead of the town; LEFT_SOFT and option 84 move on
        // to screen 8.
        Harness.waitScreen(41, 10000);
        Harness.key(Harness.LEFT_SOFT);
        Harness.option(84);
        Harness.waitScreen(8, 10000);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    private static PakEntry first() throws Exception {
        Vector list = (Vector) Harness.field("banItems");
        // Each call asserts exactly one entry, so a missing or duplicate pack fails wherever first
        // is used.
        assertEquals(1, list.size());
        return (PakEntry) list.elementAt(0);
    }

    @Test
    public void packDownloadedInThisRunIsMarkedAndDeleted() throws Exception {
        Harness.setting(14);
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(42, 3000);
        assertEquals("extra.pak", first().name);
        // Painting screen 42 off screen makes a failing painter fail the test.
        Harness.paint();
        Harness.key(Harness.LEFT_SOFT);
        assertTrue(first().selected);
        Harness.option(91);
        assertFalse(first().selected);
        Harness.option(92);
        assertTrue(first().selected);
        // Options 93 and 90 only have to run without failing; nothing is asserted after them.
        Harness.option(93);
        Harness.option(90);
        Harness.option(94);
        Harness.waitMessage("Delete the marked files?");
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(4, 10000);
        // After the delete, the game's buttonsByName table must no longer have an extra.pak key.
        assertFalse(((Hashtable) Harness.field("buttonsByName")).containsKey("extra.pak"));
    }
}

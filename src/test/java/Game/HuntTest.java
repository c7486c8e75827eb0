/*
 * Checks hunting end to end, with alice placed by stubserver.World at 3 before she logs in. From
 * the town, toolbar 32 opens screen 46, whose cacheList must hold three prey. Option 116 then
 * opens screen 47 at full hit points, and the damage shown there must equal the attack of the
 * server's beast. Option 115 is repeated 1.5 s apart until the prey's hit points reach 0, with at
 * most six attacks in all. LEFT_SOFT then returns to screen 46, and toolbar 1 leads back to the
 * town, where gridCols must be 0.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Where hunting is allowed, the hunting field lists prey; one is shown and attacked; the field is left. */
public class HuntTest {
    /**
     * World.place finds the account by login, so addAccount must come first.
     */
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        stubserver.World.place(Harness.server, "alice", 3);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void preyIsAttackedOnTheHuntingField() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Thread.sleep(1000);
        Harness.toolbar(32);
        Harness.waitScreen(46, 5000);
        Thread.sleep(1000);
        assertEquals(3, ((Vector) Harness.field("cacheList")).size());
        // The list names the prey: a row with a cached icon shows the icon alone.
        Prey first = (Prey) ((Vector) Harness.field("cacheList")).elementAt(0);
        assertTrue(first.label != null && !((Hashtable) Harness.field("preyIcons")).containsKey(new Integer(first.iconId)));
        Harness.option(116);
        Harness.waitScreen(47, 5000);
        // full is read once on screen 47 and is the reference for every later hit-point check.
        int full = ((Integer) Harness.field("enemyCurrentHp")).intValue();
        assertEquals(full, ((Integer) Harness.field("enemyMaxHp")).intValue());
        // "Damage:" is the beast's attack, not the prey's id.
        Object beast = ((java.util.Map) Harness.get(Harness.server, "beasts")).get(Harness.field("countB"));
        assertEquals(Harness.get(beast, "attack"), Harness.field("hostId"));
        Harness.option(115);
        Thread.sleep(1500);
        int hp = ((Integer) Harness.field("enemyCurrentHp")).intValue();
        assertTrue("prey hit points " + hp + " of " + full, hp < full);
        // Up to five more attacks follow, and the loop stops as soon as hp reaches 0. If six
        // attacks leave the prey alive, the assertion below fails.
        for (int i = 0; i < 5 && hp > 0; i++) {
            Harness.option(115);
            Thread.sleep(1500);
            hp = ((Integer) Harness.field("enemyCurrentHp")).intValue();
        }
        assertEquals(0, hp);
        // At most ten LEFT_SOFT presses are used to get back to screen 46; if it is still not
        // shown, waitScreen fails.
        for (int i = 0; i < 10 && Harness.screen() != 46; i++) {
            Harness.key(Harness.LEFT_SOFT);
        }
        Harness.waitScreen(46, 2000);
        Harness.toolbar(1);
        Harness.waitScreen(8, 5000);
        assertEquals(0, ((Integer) Harness.field("gridCols")).intValue());
    }
}

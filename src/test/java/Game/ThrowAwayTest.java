/*
 * Tom logs in with two usable items and opens screen 7 from toolbar 2. Test a declines a throw
 * started with the clear key. Test b throws the sword away with option 28 and checks both the
 * client list and the server. Test c empties the server's items first, so the server refuses to
 * throw away the shirt, and its text is shown while the list keeps the item.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * On screen 7 option 28 (or the clear key on tab 1) asks whether to throw an item away; yes
 * sends message 34, and event 35 takes the item out of the list.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ThrowAwayTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("tom", "secret", "Tom");
        Harness.login("tom", "secret");
        Harness.waitScreen(8, 10000);
        Harness.toolbar(2);
        Harness.waitScreen(7, 5000);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    static Vector list() throws Exception {
        // The usable items list is read fresh on each call, so the assertions see its state after
        // each event.
        return (Vector) Harness.field("usableItems");
    }

    @Test
    public void a_clearKeyAsksAndNoKeepsTheItem() throws Exception {
        // DOWN highlights the second item, Wooden sword.
        Harness.key(Harness.DOWN);
        Harness.key(Harness.CLEAR);
        assertEquals("Throw Wooden sword away?", Harness.message());
        // RIGHT_SOFT answers no: the question disappears and both items remain.
        Harness.key(Harness.RIGHT_SOFT);
        assertNull(Harness.message());
        assertEquals(2, list().size());
    }

    @Test
    public void b_optionThrowsTheItemAway() throws Exception {
        // The sword is still highlighted from test a.
        Harness.option(28);
        assertEquals("Throw Wooden sword away?", Harness.message());
        Harness.key(Harness.LEFT_SOFT);
        Thread.sleep(500);
        assertEquals(1, list().size());
        assertEquals("Linen shirt", ((InventoryItem) list().elementAt(0)).name);
        // The server's copy is checked by the name of each item's proto, so the sword must be gone
        // there as well.
        for (Object item : (List) Harness.get(Harness.account("tom"), "items")) {
            if ("Wooden sword".equals(Harness.get(Harness.get(item, "proto"), "name"))) {
                throw new AssertionError("the server still holds the sword");
            }
        }
    }

    @Test
    public void c_refusalShowsTheServersText() throws Exception {
        // The server no longer holds the shirt, so it refuses and says why.
        ((List) Harness.get(Harness.account("tom"), "items")).clear();
        // With only the shirt left, option 28 now acts on it.
        Harness.option(28);
        Harness.key(Harness.LEFT_SOFT);
        Thread.sleep(500);
        assertEquals("You do not have that item.", Harness.message());
        assertEquals(1, list().size());
    }
}

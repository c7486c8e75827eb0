package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * On screen 7 (toolbar 2) option 3 puts clothes and weapons on and takes them off; the avatar's
 * layers change and message 33 tells the server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EquipTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("erin", "secret", "Erin");
        // A level 2 vest, a worn large bag (room 10), a small bag (room 5) and 27 sandals: 32 things,
        // so with the shirt, sword and large bag worn the carry limit of 20 + 10 lets one of the
        // first two come off but not both, and the small bag does not fit in place of the large.
        Harness.give("erin", 2);
        java.lang.reflect.Field worn = Class.forName("stubserver.GameServer$Item").getDeclaredField("worn");
        worn.setAccessible(true);
        worn.set(Harness.give("erin", 22), true);
        Harness.give("erin", 21);
        for (int i = 0; i < 27; i++) {
            Harness.give("erin", 6);
        }
        Harness.login("erin", "secret");
        Harness.waitScreen(8, 10000);
        Harness.toolbar(2);
        Harness.waitScreen(7, 5000);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    /** Moves the cursor of the list to the row of the named item and returns that item. */
    static InventoryItem select(String name) throws Exception {
        Vector list = (Vector) Harness.field("usableItems");
        for (int i = 0; i < 40 && (Integer) Harness.field("selectedRow") > 1; i++) {
            Harness.key(Harness.UP);
        }
        for (int i = 0; i < list.size(); i++) {
            if (((InventoryItem) list.elementAt(i)).name.equals(name)) {
                return (InventoryItem) list.elementAt(i);
            }
            Harness.key(Harness.DOWN);
        }
        throw new AssertionError(name + " is not in the list");
    }

    /** Whether the server holds the named item as worn, once it has answered. */
    static boolean wornOnServer(String name) throws Exception {
        Thread.sleep(500);
        for (Object item : (List) Harness.get(Harness.account("erin"), "items")) {
            if (name.equals(Harness.get(Harness.get(item, "proto"), "name"))) {
                return (Boolean) Harness.get(item, "worn");
            }
        }
        throw new AssertionError(name + " is not on the server");
    }

    @Test
    public void a_takeOffAndPutOnTheSword() throws Throwable {
        InventoryItem sword = select("Wooden sword");
        assertNotNull(Harness.field("ammoLayer"));
        Harness.paint();
        Harness.option(3);
        assertFalse(sword.isStackable);
        assertNull(Harness.field("ammoLayer"));
        assertFalse(wornOnServer("Wooden sword"));
        Harness.option(3);
        assertTrue(sword.isStackable);
        assertNotNull(Harness.field("ammoLayer"));
        assertTrue(wornOnServer("Wooden sword"));
    }

    @Test
    public void b_levelTooHighIsRefused() throws Exception {
        InventoryItem vest = select("Leather vest");
        Harness.key(Harness.LEFT_SOFT);
        assertFalse(vest.isStackable);
        assertTrue(((InventoryItem) ((Vector) Harness.field("usableItems")).elementAt(0)).isStackable);
        assertFalse(wornOnServer("Leather vest"));
    }

    @Test
    public void c_smallerBagIsRefused() throws Exception {
        InventoryItem bag = select("Small bag");
        Harness.option(3);
        assertFalse(bag.isStackable);
        assertEquals("Your inventory is full.", Harness.message());
        Harness.key(Harness.FIRE);
        assertTrue(select("Large bag").isStackable);
        assertFalse(wornOnServer("Small bag"));
    }

    @Test
    public void d_carryLimitKeepsTheShirtOn() throws Exception {
        select("Wooden sword");
        Harness.option(3);
        InventoryItem shirt = select("Linen shirt");
        Harness.option(3);
        assertTrue(shirt.isStackable);
        assertEquals("Your inventory is full.", Harness.message());
        assertTrue(wornOnServer("Linen shirt"));
    }

    @Test
    public void e_idIsTheAccountsAfterTheInventory() throws Exception {
        assertEquals(Harness.id("erin"), Harness.field("itemCount"));
    }
}

/*
 * Gives alice one item and raises its wear by reflection so it needs repair. Ordered tests then
 * work on that one item: a repair refused for lack of money, a paid repair, then a sale. The tests
 * share the session and the item, so each depends on the one before.
 */
package Game;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The workshop prices the unworn things (msg 65, ev 66), repairs (msg 69) and buys them (msg 67). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorkshopTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        // The wear field is set directly on the server-side item object, since nothing shown ages
        // it outside a battle.
        Object helmet = Harness.give("alice", 4);
        Field wear = helmet.getClass().getDeclaredField("wear");
        wear.setAccessible(true);
        wear.setInt(helmet, 5);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void a_aRepairNeedsMoney() throws Exception {
        Harness.set("alice", "money", 5);
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Thread.sleep(1000);
        Harness.enter("Workshop");
        Harness.waitScreen(12, 3000);
        assertEquals("Iron helmet", Harness.names("activeSlots"));
        Harness.option(14);
        Harness.key(Harness.LEFT_SOFT);
        Thread.sleep(1000);
        assertEquals("You have too little money to repair Iron helmet.", Harness.text());
        // Closes the refusal so b reopens the repair from the workshop screen.
        Harness.key(Harness.LEFT_SOFT);
    }

    @Test
    public void b_repair() throws Exception {
        Harness.set("alice", "money", 100);
        Harness.option(14);
        Harness.key(Harness.LEFT_SOFT);
        Thread.sleep(1000);
        // gridHeight reads 90 here and 125 after the sale of 35 in c: 90 + 35 = 125.
        assertEquals(90, Harness.field("gridHeight"));
        assertEquals(0, ((InventoryItem) ((java.util.Vector) Harness.field("activeSlots")).elementAt(0)).tier);
    }

    @Test
    public void c_sell() throws Exception {
        Harness.option(15);
        assertEquals("Sell Iron helmet? 35 %R1M2%", Harness.text());
        Harness.key(Harness.LEFT_SOFT);
        Thread.sleep(1000);
        assertEquals("", Harness.names("activeSlots"));
        assertEquals(125, Harness.field("gridHeight"));
    }
}

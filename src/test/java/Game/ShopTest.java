/*
 * Test a logs alice in, enters the Outfitter (screen 11), loads the goods with toolbar(-2), and
 * buys the second item after confirming. It checks gridHeight, the money held on the server and
 * the usable items. Test b relies on the same item still being highlighted: buying it again brings
 * up an "already own" question, and declining leaves the money unchanged.
 */
package Game;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The shop's categories (msg 63, ev 64), a category's goods (msg 60, ev 61) and a buy (msg 62). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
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
    public void a_buyAnItemOfACategory() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Thread.sleep(1000);
        Harness.enter("Outfitter");
        Harness.waitScreen(11, 3000);
        // This loads the category whose goods fill eventList, Felt cap and then Iron helmet.
        Harness.toolbar(-2);
        Thread.sleep(1000);
        assertEquals("Felt cap, Iron helmet", Harness.names("eventList"));
        Harness.key(Harness.DOWN);
        Harness.option(12);
        // The question text keeps the %R1M2% marker exactly as the program shows it.
        assertEquals("Buy Iron helmet for 70 %R1M2% ?", Harness.text());
        Harness.key(Harness.LEFT_SOFT);
        Thread.sleep(1000);
        // After the purchase, gridHeight and the server's money for alice both read 30.
        assertEquals(30, Harness.field("gridHeight"));
        assertEquals(30, Harness.get(Harness.account("alice"), "money"));
        assertEquals("Linen shirt, Wooden sword, Iron helmet", Harness.names("usableItems"));
    }

    @Test
    public void b_anItemAlreadyOwnedIsNotBoughtAgainWhenDeclined() throws Exception {
        // The Iron helmet is still highlighted from test a, so option 12 targets the item alice
        // now owns.
        Harness.option(12);
        assertEquals("You have Iron helmet already. Buy another?", Harness.text());
        Harness.key(Harness.RIGHT_SOFT);
        Thread.sleep(1000);
        // Money still at 30 shows that RIGHT_SOFT declined and nothing was charged.
        assertEquals(30, Harness.get(Harness.account("alice"), "money"));
    }
}

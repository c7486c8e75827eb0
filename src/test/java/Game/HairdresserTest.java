package Game;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The hairdresser's prices (msg 198, ev 199), a style's price, and a new style bought (msg 200, ev 201). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HairdresserTest {
    /**
     * Runs once before both tests. The money is set after addAccount because Harness.set looks the
     * account up by login and throws AssertionError if it is missing.
     */
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.set("alice", "money", 15);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    /** A control of the style picker, by its key. */
    private static unnamed.TextLayout control(String key) throws Exception {
        // The map is a raw Hashtable, so the value is cast. A missing key gives null, and the
        // caller's field read then throws NullPointerException.
        return (unnamed.TextLayout) ((Hashtable) Harness.field("componentMap")).get(key);
    }

    @Test
    public void a_aStyleDearerThanTheMoneyIsRefused() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Thread.sleep(1000);
        Harness.travel(1);
        Harness.enter("Hairdresser");
        Harness.waitScreen(49, 3000);
        Harness.key(Harness.RIGHT);
        Harness.key(Harness.RIGHT);
        // Two RIGHT presses move from the first style to the second, whose price reads 20, above
        // the 15 seeded.
        assertEquals(20, control("MONEYBTN").scrollOffset);
        assertEquals("Hairstyle(2/2)", control("FAE0BTN").caption);
        // The refusal box is closed with LEFT_SOFT, which leaves the picker on the second style
        // for b_.
        Harness.key(Harness.RIGHT_SOFT);
        assertEquals("You have too little money.", Harness.text());
        Harness.key(Harness.LEFT_SOFT);
    }

    @Test
    public void b_buyAStyle() throws Exception {
        // One LEFT goes back to the first style, priced 10, which the 15 covers.
        Harness.key(Harness.LEFT);
        assertEquals(10, control("MONEYBTN").scrollOffset);
        Harness.key(Harness.RIGHT_SOFT);
        assertEquals("Change your hairstyle? 10 %R1M2%", Harness.text());
        Harness.key(Harness.LEFT_SOFT);
        // Waits for the server's answer to the purchase before the message and the state are
        // checked.
        Thread.sleep(1000);
        assertEquals("Your new hairstyle suits you.", Harness.text());
        assertEquals(1, Harness.field("defaultId"));
        assertEquals(5, Harness.field("gridHeight"));
        assertEquals(1, Harness.get(Harness.account("alice"), "hair"));
    }
}

package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * On screen 7, tab 2 (option 10), option 121 uses an inactive effect item: message 202, and
 * event 153 adds the buff and recomputes the bonuses; the item's row comes back active. An elixir
 * becomes active (for the battle bag) too.
 */
public class ElixirTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("eli", "secret", "Eli");
        Harness.give("eli", 16);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void scrollGivesItsBonus() throws Throwable {
        Harness.login("eli", "secret");
        Harness.waitScreen(8, 10000);
        Harness.toolbar(2);
        Harness.waitScreen(7, 5000);
        Harness.option(10);
        assertEquals(2, Harness.field("currentTab"));
        Harness.key(Harness.DOWN);
        assertEquals("Scroll of vigour", ((InventoryItem) ((Vector) Harness.field("garrisonList")).elementAt(1)).name);
        assertEquals(0, Harness.field("bonus"));
        Harness.option(121);
        Thread.sleep(500);
        assertEquals("Scroll of vigour is active.", Harness.message());
        assertEquals(1, ((Vector) Harness.field("buffList")).size());
        assertEquals(10, Harness.field("bonus"));
        Harness.paint();
        Harness.key(Harness.FIRE);
        Harness.key(Harness.UP);
        Harness.option(121);
        Harness.waitMessage("Healing elixir");
        Vector items = (Vector) Harness.field("garrisonList");
        assertEquals(2, items.size());
        assertTrue(((EffectItem) items.elementAt(0)).active && ((EffectItem) items.elementAt(1)).active);
    }
}

/*
 * Alice visits each building of two locations, checking that each opens its own screen and that
 * LEFT_SOFT returns to town. Tina, created through the server's private newAccount with a short
 * argument of 1, logs in to screen 50 first. A closed Workshop then keeps her on screen 8 with an
 * explanatory text.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubserver.GameServer;

/** The town lists its buildings (ev 7), and going into one opens the screen of its type. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TownTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        // newAccount is private, so it is looked up by its parameter types and invoked by
        // reflection.
        Method add = GameServer.class.getDeclaredMethod("newAccount", String.class, String.class, String.class, short.class);
        add.setAccessible(true);
        add.invoke(Harness.server, "tina", "secret", "Tina", (short) 1);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    /** Painted pixels other than the background in the toolbar strip's band, below the title row. */
    private static int toolbarInk() throws Exception {
        // The band starts below the clock's row height plus the height of layout region 2, and
        // lies between the widths of regions 0 and 1 at the sides.
        javax.microedition.lcdui.Image image = Harness.paint();
        unnamed.TileSet layout = (unnamed.TileSet) Harness.field("layout");
        int top = Harness.clock.rowHeight + layout.getRegionHeight(2);
        int left = layout.getRegionWidth(0);
        int width = image.getWidth() - left - layout.getRegionWidth(1);
        // The band is footerHeight rows tall; getRGB fills it row by row, with width as the scan
        // length.
        int[] band = new int[width * (Integer) Harness.field("footerHeight")];
        image.getRGB(band, 0, width, left, top, width, band.length / width);
        int ink = 0;
        for (int pixel : band) {
            // The mask drops the alpha byte, so only the colour is compared with the background
            // value.
            ink += (pixel & 0xffffff) != 2499093 ? 1 : 0;
        }
        return ink;
    }

    private static void enterAndLeave(String building, int screen) throws Exception {
        Harness.enter(building);
        Harness.waitScreen(screen, 3000);
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(8, 3000);
    }

    @Test
    public void a_everyBuildingTypeOpensItsScreen() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Thread.sleep(1000);
        assertEquals("Town square", Harness.field("locationName"));
        // More than 20 non-background pixels in the band are taken to mean the toolbar entries
        // were drawn.
        assertTrue("the toolbar strip shows its entries", toolbarInk() > 20);
        Vector list = (Vector) Harness.field("buildings");
        assertEquals(6, list.size());
        // The buildings list holds DataCodec objects, and the first one is named Outfitter.
        assertEquals("Outfitter", ((DataCodec) list.elementAt(0)).name);
        enterAndLeave("Outfitter", 11);
        enterAndLeave("Workshop", 12);
        enterAndLeave("Arena", 14);
        enterAndLeave("Battle hall", 18);
        enterAndLeave("Tavern", 35);
        // travel(1) moves to the second location, Market street, which has its own buildings.
        Harness.travel(1);
        assertEquals("Market street", Harness.field("locationName"));
        enterAndLeave("Merchant", 39);
        enterAndLeave("Hairdresser", 49);
        enterAndLeave("Gallery", 38);
        enterAndLeave("Guild house", 39);
        enterAndLeave("Duel yard", 39);
        enterAndLeave("Barracks", 18);
    }

    @Test
    public void b_tutorialShowsWhyABuildingIsClosed() throws Exception {
        // Two LEFT_SOFT presses end alice's session so that tina can log in.
        Harness.key(Harness.LEFT_SOFT);
        Harness.key(Harness.LEFT_SOFT);
        Harness.login("tina", "secret");
        Harness.waitScreen(50, 10000);
        Thread.sleep(1000);
        // Tina's login first shows screen 50; RIGHT_SOFT leaves it for the town.
        Harness.key(Harness.RIGHT_SOFT);
        Harness.waitScreen(8, 3000);
        Harness.enter("Workshop");
        // The screen stays 8 and the text explains why the Workshop is closed.
        assertEquals(8, Harness.screen());
        assertTrue(Harness.text(), Harness.text().startsWith("Go into a building"));
    }
}

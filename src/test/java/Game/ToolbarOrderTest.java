/*
 * Alice logs in once. Both tests open the order screen through open(), which also dismisses the
 * help text, and read the toolbar ids by reflection. Test a moves the second entry and checks the
 * new order both on the toolbar and in settings record 6. Test b restores the default order with
 * option 65.
 */
package Game;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The toolbar order (settings row 6, screen 31). "3" and "9" or options 87 and 88 move the
 * highlighted entry; key 15 goes back and the toolbar follows the new order, which is saved with
 * the settings; option 65 restores the default order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ToolbarOrderTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    /** The ids of the toolbar entries, in their order. */
    private static String toolbar() throws Exception {
        // The ids are read in list order from the menu's items vector and joined with single
        // spaces, for example "1 2 3".
        Object bar = Harness.field("animation");
        Field items = bar.getClass().getDeclaredField("items");
        items.setAccessible(true);
        Vector list = (Vector) items.get(bar);
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            Field id = list.elementAt(i).getClass().getDeclaredField("id");
            id.setAccessible(true);
            ids.append(id.getInt(list.elementAt(i))).append(' ');
        }
        return ids.toString().trim();
    }

    private static void open() throws Exception {
        Harness.setting(6);
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(31, 3000);
        // The help text shows first.
        Harness.waitMessage("move");
        Harness.key(Harness.FIRE);
    }

    @Test
    public void a_entriesMoveAndTheOrderIsSaved() throws Exception {
        // Starting from the default order that test b checks, DOWN highlights id 2. Two '9'
        // presses give 1 3 5 2 and '3' gives 1 3 2 5; options 88 and 87 together leave that order,
        // and the last '9' again gives 1 3 5 2.
        open();
        Harness.key(Harness.DOWN);
        Harness.key('9');
        Harness.key('9');
        Harness.key('3');
        Harness.option(88);
        Harness.option(87);
        Harness.key('9');
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(21, 3000);
        assertEquals("1 3 5 2 6 17 18 19 20 22 21", toolbar());
        Harness.toolbar(1);
        Harness.waitScreen(8, 3000);
        // Record id 6 holds the order as one byte per toolbar id, in toolbar order.
        byte[] saved = RecordStore.openRecordStore("eldor_settings", false).getRecord(6);
        assertEquals("[1, 3, 5, 2, 6, 17, 18, 19, 20, 22, 21]", java.util.Arrays.toString(saved));
    }

    @Test
    public void b_defaultOrderIsRestored() throws Exception {
        open();
        Harness.option(65);
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(21, 3000);
        assertEquals("1 2 3 5 6 17 18 19 20 22 21", toolbar());
    }
}

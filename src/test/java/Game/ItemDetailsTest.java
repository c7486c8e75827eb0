/*
 * Logs ida in, opens screen 7 with toolbar 2, moves down one row and runs option 29. The message
 * box must then show the item's name and description as two lines split by a newline.
 */
package Game;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Option 29 on an inventory tab shows the chosen item's name and description. */
public class ItemDetailsTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("ida", "secret", "Ida");
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void detailsOfTheSword() throws Exception {
        Harness.login("ida", "secret");
        Harness.waitScreen(8, 10000);
        Harness.toolbar(2);
        Harness.waitScreen(7, 5000);
        Harness.key(Harness.DOWN);
        Harness.option(29);
        assertEquals("Wooden sword\nFor training.", Harness.message());
    }
}

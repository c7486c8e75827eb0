package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A new account is registered from the login screen (option 1, look on screen 5, form on
 * screen 6); the stand-in server starts it in the tutorial, so the FAQ (screen 28) opens.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegisterTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.waitScreen(4, 15000);
        Harness.option(1);
        Harness.waitScreen(5, 5000);
        Harness.key(Harness.RIGHT_SOFT);
        Harness.waitScreen(6, 5000);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    /** A checksum of the form as painted off screen, above the soft-key bar (which shows the clock). */
    private static int form() throws Exception {
        javax.microedition.lcdui.Image image = Harness.paint();
        unnamed.TileSet layout = (unnamed.TileSet) Harness.field("layout");
        int[] pixels = new int[image.getWidth() * (Clock.viewHeight - layout.getRegionHeight(2) - layout.getRegionHeight(3) - layout.getRegionHeight(5))];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), pixels.length / image.getWidth());
        return java.util.Arrays.hashCode(pixels);
    }

    /** Fills the row the cursor is on, then moves down. */
    private static void row(String text) throws Exception {
        Harness.key(Harness.FIRE);
        Harness.type(text);
        Harness.key(Harness.DOWN);
    }

    @Test
    public void a_passwordsMustMatch() throws Exception {
        // The fourth row is titled with the repeat-password text: without that text the form changes.
        String title = TextStrings.toolbarPasswordrep;
        int form = form();
        TextStrings.toolbarPasswordrep = "";
        int without = form();
        TextStrings.toolbarPasswordrep = title;
        assertTrue("the fourth row's title is the repeat-password text", form != without);
        row("Carol");
        row("carol");
        row("pass1");
        row("pass2");
        Harness.key(Harness.RIGHT_SOFT);
        Harness.waitMessage(TextStrings.toolbarPasswordrepErr, 5000);
        Harness.key(Harness.RIGHT_SOFT);
    }

    @Test
    public void b_registeredAccountOpensFaq() throws Exception {
        Harness.key(Harness.UP);
        row("pass1");
        Harness.key(Harness.RIGHT_SOFT);
        Harness.waitScreen(28, 10000);
        assertEquals(28, Harness.screen());
    }
}

package Game;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 5: a new account is registered from the login screen (option 1, look on screen 5, form on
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

    /** Fills the row the cursor is on, then moves down. */
    private static void row(String text) throws Exception {
        Harness.key(Harness.FIRE);
        Harness.type(text);
        Harness.key(Harness.DOWN);
    }

    @Test
    public void a_passwordsMustMatch() throws Exception {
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

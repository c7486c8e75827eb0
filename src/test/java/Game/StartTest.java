package Game;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The program starts, shows the logo (screen 3) and then the login screen (screen 4). */
public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void logoThenLogin() throws Exception {
        Harness.waitScreen(4, 15000);
        assertEquals(4, Harness.screen());
    }
}

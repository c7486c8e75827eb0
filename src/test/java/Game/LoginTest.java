package Game;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 4: a registered account logs in and reaches the town (screen 8). */
public class LoginTest {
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
    public void loginReachesTown() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        assertEquals(8, Harness.screen());
    }
}

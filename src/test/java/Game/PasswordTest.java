package Game;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Changing the password (settings row 7, screen 36): old, new and repeated password in
 * three masked fields; key 16 sends msg 130 when new and repeat agree, and ev 131 shows the notice.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PasswordTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Harness.setting(7);
        Harness.key(Harness.LEFT_SOFT);
        Harness.waitScreen(36, 3000);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void a_differentRepeatIsRefused() throws Exception {
        // Sent before anything is typed: the empty fields go to the server, which refuses them.
        Harness.key(Harness.RIGHT_SOFT);
        Harness.waitMessage("The old password is wrong.");
        Harness.key(Harness.FIRE);
        Harness.key(Harness.FIRE);
        Harness.type("secret");
        Harness.key(Harness.DOWN);
        Harness.key(Harness.FIRE);
        Harness.type("newpass");
        Harness.key(Harness.DOWN);
        Harness.key(Harness.FIRE);
        Harness.type("newpasz");
        assertEquals("*******", Harness.field("maskedPasswordRepeat"));
        Harness.key(Harness.RIGHT_SOFT);
        assertEquals("The two passwords differ.", Harness.waitMessage("differ"));
        Harness.key(Harness.FIRE);
        assertEquals("secret", Harness.get(Harness.account("alice"), "password"));
    }

    @Test
    public void b_passwordIsChanged() throws Exception {
        Harness.key(Harness.FIRE);
        Harness.type("newpass");
        Harness.key(Harness.RIGHT_SOFT);
        assertEquals("The password is changed.", Harness.waitMessage("changed"));
        assertEquals("newpass", Harness.get(Harness.account("alice"), "password"));
    }
}

/*
 * Logs in and out as alice, then as bob, and checks the profile list on the account form: the most
 * recent name comes first, and choosing alice sets loginName to alice with an empty password. The
 * list's choice is sent by calling the game's commandAction with its okCommand directly.
 */
package Game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** After two logins the account form offers "Profiles", a list of the saved names; picking one fills the name row. */
public class ProfilesTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.server.addAccount("bob", "hidden", "Bob");
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    private static void loginAndOut(String name, String password) throws Exception {
        Harness.login(name, password);
        Harness.waitScreen(8, 10000);
        Harness.logout();
    }

    private static Displayable current(Class<?> type) throws Exception {
        // Polls up to 100 times at 50 ms, about 5 s. On timeout it still returns whatever is
        // current, so the caller's cast fails rather than the wait.
        for (int i = 0; i < 100 && !type.isInstance(Display.getDisplay(Harness.midlet).getCurrent()); i++) {
            Thread.sleep(50);
        }
        return Display.getDisplay(Harness.midlet).getCurrent();
    }

    @Test
    public void profilesListSavedNames() throws Exception {
        loginAndOut("alice", "secret");
        loginAndOut("bob", "hidden");
        Harness.key(Harness.FIRE);
        Harness.command(current(Form.class), Command.ITEM);
        List list = (List) current(List.class);
        assertEquals(2, list.size());
        assertEquals("bob", list.getString(0));
        assertEquals("alice", list.getString(1));
        list.setSelectedIndex(1, true);
        // The direct call runs while holding the monitor of Harness.clock.engine, so it cannot
        // overlap code that synchronizes on that object.
        synchronized (Harness.clock.engine) {
            Harness.game().commandAction((Command) Harness.field("okCommand"), list);
        }
        assertEquals("alice", Harness.field("loginName"));
        // Picking a saved name fills only the name row; the password stays empty.
        assertEquals("", Harness.field("password"));
    }
}

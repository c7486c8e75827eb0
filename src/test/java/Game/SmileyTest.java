/*
 * The setup logs in and opens the chat screen (toolbar 3, screen 9). The test fills the chat
 * form's text field, opens the smileys form with the HELP command, and fires the first smiley's
 * default command through its item listener. It then expects the chat form to be current again,
 * with the smiley's alt text added to the line after a space.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The chat form's smileys list; a picked smiley's code is added to the line. */
public class SmileyTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Harness.toolbar(3);
        Harness.waitScreen(9, 5000);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void pickedSmileyIsAppended() throws Exception {
        Harness.key(Harness.LEFT_SOFT);
        // After LEFT_SOFT, the current displayable is the chat form, and its item 0 is the text
        // field.
        Form form = (Form) Harness.current();
        ((TextField) form.get(0)).setString("hi");
        Harness.command(form, Command.HELP);
        Form smileys = (Form) Harness.current();
        assertTrue(smileys != form && smileys.size() > 0);
        ImageItem smiley = (ImageItem) smileys.get(0);
        // The smiley has no key that can press it, so its listener and default command are read
        // from Item's private fields by reflection and invoked directly.
        Field listener = Item.class.getDeclaredField("commandListener");
        listener.setAccessible(true);
        Field command = Item.class.getDeclaredField("defaultCommand");
        command.setAccessible(true);
        ((ItemCommandListener) listener.get(smiley)).commandAction((Command) command.get(smiley), smiley);
        Thread.sleep(300);
        assertSame(form, Harness.current());
        // For the line "hi", the expected result is "hi", a space, then the smiley's alt text.
        assertEquals("hi " + smiley.getAltText(), ((TextField) form.get(0)).getString());
    }
}

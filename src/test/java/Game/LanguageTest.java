/*
 * Drives the login screen through Harness: it moves to the language row and checks that left steps
 * labelIndex back by one and reloads the texts, and that right returns to the first language's
 * name.
 */
package Game;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** On the login screen, row 2, left and right change the language: its name, flag and texts. */
public class LanguageTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void leftAndRightChangeLanguage() throws Exception {
        Harness.waitScreen(4, 15000);
        String[] names = (String[]) Harness.field("nameOptions");
        int first = (Integer) Harness.field("labelIndex");
        // Cleared first, so the later check for "Login" can pass only if the left key reloaded the
        // texts.
        TextStrings.toolbarLogin = null;
        Harness.key(Harness.DOWN);
        Harness.key(Harness.DOWN);
        Harness.key(Harness.LEFT);
        assertEquals(first - 1, Harness.field("labelIndex"));
        assertEquals("Login", TextStrings.toolbarLogin);
        Harness.key(Harness.RIGHT);
        // Compares the names at the two indices rather than the indices themselves.
        assertEquals(names[first], names[(Integer) Harness.field("labelIndex")]);
    }
}

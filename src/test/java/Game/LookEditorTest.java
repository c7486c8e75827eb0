package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Option 120 ("Portrait") on the own character's page sends message 195; event 196 opens the
 * 19-row part picker (page 7 of screen 17), where left and right change a part and the composed
 * picture, and key 15 goes back to the first page.
 */
public class LookEditorTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("liv", "secret", "Liv");
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void partsChangeThePicture() throws Throwable {
        Harness.login("liv", "secret");
        Harness.waitScreen(8, 10000);
        Harness.toolbar(6);
        Harness.waitScreen(17, 5000);
        Harness.option(120);
        Thread.sleep(1000);
        assertEquals(7, Harness.field("avatarGender"));
        assertEquals(1, Harness.field("selectedRow"));
        Object picture = Harness.field("composedImage");
        assertNotNull(picture);
        Harness.key(Harness.RIGHT);
        assertEquals(2, Harness.field("pageOne"));
        assertNotSame(picture, Harness.field("composedImage"));
        Harness.paint();
        Harness.key(Harness.RIGHT);
        assertEquals(2, Harness.field("pageOne"));
        Harness.key(Harness.LEFT);
        assertEquals(1, Harness.field("pageOne"));
        Harness.key(Harness.LEFT_SOFT);
        assertEquals(1, Harness.field("avatarGender"));
        Harness.option(120);
        Thread.sleep(1000);
        assertEquals(7, Harness.field("avatarGender"));
    }
}

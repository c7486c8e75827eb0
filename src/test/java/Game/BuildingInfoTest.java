/*
 * Runs its tests in name order because the second one relies on the first. The first selects the
 * Arena in the town list and checks the description shown after option 17. The second leaves that
 * text with the left soft key, rewrites the Arena's text inside the stub server, and asks again
 * with the same selection.
 */
package Game;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Option 17 on a town building asks for its description (msg 206) and shows ev 207's text. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BuildingInfoTest {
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
    public void infoShowsTheBuildingsText() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(8, 10000);
        Thread.sleep(1000);
        Vector list = (Vector) Harness.field("buildings");
        // Moves down until selectedRow reaches 3; the test expects list element 2 to be the Arena
        // then.
        while ((Integer) Harness.field("selectedRow") < 3) {
            Harness.key(Harness.DOWN);
        }
        assertEquals("Arena", ((DataCodec) list.elementAt(2)).name);
        Harness.option(17);
        // Waits for the server's reply to option 17.
        Thread.sleep(1000);
        assertEquals("Arena: Beasts wait for a fight.", Harness.text());
    }

    /** A description whose paragraphs stand apart by a line of spaces still paints. */
    @Test
    public void lineOfSpacesIsPainted() throws Exception {
        Harness.key(Harness.LEFT_SOFT);
        // Finds the Arena among the stub server's buildings and replaces its text by reflection
        // with setAccessible.
        for (Object b : ((Map) Harness.get(Harness.server, "buildings")).values()) {
            if ("Arena".equals(Harness.get(b, "name"))) {
                Field text = b.getClass().getDeclaredField("text");
                text.setAccessible(true);
                text.set(b, "Beasts wait.\n \nFight them.");
            }
        }
        Harness.option(17);
        Thread.sleep(1000);
        // The expected text differs from the stored one, showing how the client lays out the
        // space-only line; paint must then run without throwing.
        assertEquals("Arena: Beasts wait. \n Fight them.", Harness.text());
        Harness.paint();
    }
}

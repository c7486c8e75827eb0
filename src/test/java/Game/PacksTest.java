package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The server offers a pack the phone lacks; the login opens the pack list (screen 41), and "download" stores it and goes on to the town. */
public class PacksTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.start();
        Harness.server.addAccount("alice", "secret", "Alice");
        byte[] data = new byte[40000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Harness.server.addPack("extra.pak", 1, data);
    }

    @AfterClass
    public static void stop() {
        Harness.stop();
    }

    @Test
    public void offeredPackIsDownloaded() throws Exception {
        Harness.login("alice", "secret");
        Harness.waitScreen(41, 10000);
        Vector offered = (Vector) Harness.field("pakUpdates");
        assertEquals(1, offered.size());
        unnamed.PakEntry row = (unnamed.PakEntry) offered.elementAt(0);
        assertEquals("extra.pak", row.name);
        // an optional pack: the player marks it (key 15)
        assertFalse(row.selected);
        Harness.key(Harness.LEFT_SOFT);
        assertTrue(row.selected);
        Harness.option(84);
        Harness.waitScreen(8, 10000);
        Hashtable stored = (Hashtable) Harness.field("pakEntries");
        for (int i = 0; i < 100 && !stored.containsKey("extra.pak"); i++) {
            Thread.sleep(50);
        }
        unnamed.PakEntry pak = (unnamed.PakEntry) stored.get("extra.pak");
        assertEquals(2, pak.state);
        assertTrue(pak.dataRecordId > 0);
    }

    /** A file packed as the common LZMA tools write it, its size left unknown, unpacks up to its end marker. */
    @Test
    public void fileOfUnknownSizeIsUnpacked() throws Exception {
        byte[] packed = new java.math.BigInteger("5d00000100ffffffffffffffff00341949ee8de94f7f35c5a3ffff78a40000", 16).toByteArray();
        byte[] file = LzmaReader.decompress(new java.io.DataInputStream(new java.io.ByteArrayInputStream(packed)));
        assertEquals("hello hello hello", new String(file));
    }
}

/*
 * Static helpers that keep a GameCanvas's pak entries in step with their record-store copies.
 * reloadAll rebuilds the pakEntries table and either deletes entries whose state is 1 or rewrites
 * missing ones from bundled resources, then recomputes storage use. resetState wipes both store
 * groups and the in-memory lists before calling refreshPaks. flushDirty deletes the stored data of
 * flagged banned items. The remaining methods expose or set single fields.
 */
package Game;
import java.io.DataInputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import unnamed.EventListener;
import unnamed.MenuItem2;
import unnamed.PakEntry;
import unnamed.RecordStoreNameComparator;

public final class GameCanvas
extends MenuItem2
implements EventListener, CommandListener {
    private Font titleFont;
    private Font textFont;
    private Date startDate;
    private String statusText;
    private String statusText2;
    private int health;
    private int cashProgress;
    private int pageIndex2;
    private int scrollOffset2;
    private int maxRows;
    private int cursorX;
    private int animFrame;
    private String resourcePrefix;
    private Hashtable buttonsByName;
    private Hashtable pakEntries;
    private RecordStoreNameComparator dataStores;
    private RecordStoreNameComparator footerPanel;
    private Vector entries5;
    private Vector banItems;
    private InputHandler menuBuilder;
    private ImageBuffer backgroundImage2;
    private ImageBuffer acceptButton2;

    /**
     * Clears pakEntries first, so the loops below see only what loadInstalledPaks puts back.
     * buttonsByName, keyed by fileName, is the set of installed files. Any exception ends the
     * method silently and skips updateStorageUsed.
     */
    static void reloadAll(GameCanvas GameCanvas2, boolean deleteInvalid) {
        try {
            GameCanvas2.pakEntries.clear();
            GameCanvas2.buttonsByName = GameCanvas2.loadInstalledPaks();
            if (deleteInvalid) {
                if (GameCanvas2.pakEntries.size() > 0) {
                    Enumeration enumeration = GameCanvas2.pakEntries.elements();
                    while (enumeration.hasMoreElements()) {
                        PakEntry bd;
                        // With deleteInvalid true, only entries whose state equals 1 lose their
                        // record, and they stay in pakEntries.
                        if ((bd = (PakEntry)enumeration.nextElement()).state == 1) {
                            GameCanvas2.deleteRecordEntry(bd);
                        }
                    }
                }
            } else {
                if (GameCanvas2.pakEntries.size() > 0) {
                    Enumeration enumeration = GameCanvas2.pakEntries.elements();
                    while (enumeration.hasMoreElements()) {
                        PakEntry bd = (PakEntry)enumeration.nextElement();
                        // restore entries that are not installed from the bundled resources
                        if (!GameCanvas2.buttonsByName.containsKey(bd.name)) {
                            // A missing resource or a read failure is caught here, so only that
                            // entry is skipped and the loop goes on to the next one.
                            try {
                                DataInputStream dataInputStream = new DataInputStream(GameCanvas2.getClass().getResourceAsStream(new StringBuffer().append(GameCanvas2.resourcePrefix).append(bd.name).toString()));
                                byte[] arrby = new byte[dataInputStream.available()];
                                dataInputStream.readFully(arrby);
                                dataInputStream.close();
                                // The record ids are zeroed before the write, so a restored
                                // entry gets new records.
                                bd.dataRecordId = 0;
                                bd.indexRecordId = 0;
                                GameCanvas2.writeRecordEntry(bd, arrby);
                            }
                            catch (Exception exception) {}
                        }
                    }
                }
            }
            // Runs once, after either branch, so the storage figure reflects any deletions or
            // rewrites.
            GameCanvas2.updateStorageUsed();
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * Both store groups are deleted before the lists are cleared, so refreshPaks starts from empty
     * storage and empty memory.
     */
    static void resetState(GameCanvas GameCanvas2) {
        try {
            GameCanvas.closeAndDeleteStores(GameCanvas2.footerPanel);
            GameCanvas.closeAndDeleteStores(GameCanvas2.dataStores);
            GameCanvas2.pakEntries.clear();
            GameCanvas2.entries5.removeAllElements();
            GameCanvas2.refreshPaks();
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * The bl argument is ignored, and resetLayout is always called with true.
     */
    static void updateLayout(GameCanvas GameCanvas2, boolean bl) {
        GameCanvas2.resetLayout(true);
    }

    /**
     * Entries whose selected mark is set lose their record-store data but stay in banItems. An empty
     * vector returns at once.
     */
    static void flushDirty(GameCanvas GameCanvas2) {
        if (GameCanvas2.banItems.size() <= 0) {
            return;
        }
        int n = 0;
        while (n < GameCanvas2.banItems.size()) {
            PakEntry bd;
            if ((bd = (PakEntry)GameCanvas2.banItems.elementAt(n)).selected) {
                GameCanvas2.deleteRecordEntry(bd);
            }
            ++n;
        }
    }

    /**
     * Writes the value into cashProgress and returns it unchanged; for example, passing 5 stores 5
     * and returns 5.
     */
    static int setScrollOffset(GameCanvas GameCanvas2, int n) {
        GameCanvas2.cashProgress = n;
        return n;
    }

    /**
     * Returns the health field as it stands.
     */
    static int getSelectedIndex(GameCanvas GameCanvas2) {
        return GameCanvas2.health;
    }
}

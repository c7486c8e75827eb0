/*
 * Loads the game's graphics, smile codes, help text and sound tables from packed resource archives
 * into this canvas's fields. Most loaders follow the same sequence: open a named archive through
 * loadKeyedResource, read its entries one after another through the static PakArchive calls, build
 * Images, FrameSprites or TileSets, then close the archive and request a collection. The
 * PakArchive calls take no handle and read in a fixed order, so loaders must not interleave, and
 * each read must match the order the archive stores its entries. Each loader catches its own
 * failures and then either returns null or leaves its fields partly filled. The avatar part
 * loaders differ only in the file name they build and in which 1-based part they pick.
 */
package Game;
import java.io.DataInputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * The resource loaders below fill the image, sprite, tile set and table fields declared here.
 */
public final class GameCanvas extends unnamed.MenuItem2 implements unnamed.EventListener, CommandListener {
    private Canvas canvas;
    private Font titleFont;
    private Font normalFont;
    private Font textFont;
    private Date startDate;
    unnamed.SocketClient display;
    private String defaultHost;
    private String statusText2;
    private int lineCount;
    private int buttonState;
    private int cursorCol;
    private int baseWidth;
    private int bonusPercentB;
    private int baseX;
    private int baseY;
    private int attackPower;
    private InventoryItem activeSlot;
    private MenuHost itemList;
    private int maxRows;
    private int cursorX;
    /**
     * Filled by loadQuestIcons with one image per slot; the array's length must be set beforehand,
     * because it decides how many entries are read.
     */
    private Image[] frameImages;
    private int altSwordX;
    private int altSwordY;
    private int animFrame;
    /**
     * Tile set built from the second image and data pair in gui.pak; dataBuffer comes from the
     * first pair.
     */
    unnamed.TileSet layout;
    private unnamed.TileSet dataBuffer;
    /**
     * Tile set read from statistics.pak by loadStatistics.
     */
    private unnamed.TileSet barSkin;
    /**
     * Filled from icons_shop.pak at the end of loadGuiImages, one entry per slot.
     */
    private Image[] numberImages;
    private Image pauseOverlay;
    /**
     * Like the other image arrays filled in loadGuiImages, its length must already be set, and
     * that length decides how many gui.pak entries it consumes.
     */
    private Image[] cardImages;
    private Image[] panelImages;
    private Image[] arrowImages;
    private Image[] iconImages;
    private Image[] flagIcons;
    private Image extraIcon;
    private Image coinImage;
    private Image[] stateIcons;
    private Image[] markIcons;
    /**
     * Image read from the first entry of barbershop.pak.
     */
    private Image cursorImage;
    private Image coinIcon;
    private Image gemIcon2;
    private MenuOption acceptButton2;
    /**
     * Maps an Integer track id to the track name from sounds.xml; only ids above zero are stored.
     */
    private Hashtable trackNames;
    /**
     * Maps an Integer location type id to an Integer track id; an entry exists only when both ids
     * parse as positive numbers.
     */
    private Hashtable locationTracks;
    /**
     * loadSmiles copies this into itemList.animated, which then decides whether animated smiles
     * also get their region and frame 0 data.
     */
    private boolean flagSix;
    /**
     * loadSmiles copies this into itemList.showAll; when it is false, no animated sprite is built
     * for any smile.
     */
    private boolean animationsOn;
    /**
     * Filled from icons_mail.pak by loadMailIcons.
     */
    private Image[] arrowIcons;
    /**
     * Holds whichever of the FAQ or chat text was loaded last, since loadFaq and loadChat both
     * write it.
     */
    private String caption;
    /**
     * Holds one Resource per smile, added for the smile's first code, so a smile with several
     * codes appears once.
     */
    private Vector giftOptions;

    /**
     * Opens a numbered archive without zero padding, so index 3 opens "transform3.pak". It reads
     * four entries in order: the image, the frame data, the parts data with a part count of 1, and
     * the data for frame 0. Any failure is printed and null is returned.
     */
    private unnamed.FrameSprite loadTransform(int index) {
        unnamed.FrameSprite sprite = null;
        try {
            loadKeyedResource(new StringBuffer().append("transform").append(index).append(".pak").toString(), (byte) 37);
            byte[] bytes;
            Image image = Image.createImage(bytes = unnamed.PakArchive.readBytes(), 0, bytes.length);
            byte[] bytes1 = unnamed.PakArchive.readBytes();
            sprite = new unnamed.FrameSprite(image, bytes1, 1);
            sprite.loadParts(unnamed.PakArchive.readBytes(), 1);
            sprite.loadFrame(0, unnamed.PakArchive.readBytes());
            unnamed.PakArchive.close();
            // Collecting right after the close lets the entry byte arrays that are no longer
            // referenced be reclaimed before the next archive is read.
            System.gc();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("loadResForTransformBeast: ").append(e).toString());
        }
        return sprite;
    }

    /**
     * Uses name exactly as given, with no ".pak" appended. Each slot spans three entries (image,
     * frame data, parts), so slots=2 skips six entries and reads the third sprite. A failure
     * returns null with no message.
     */
    private unnamed.FrameSprite loadPakSprite(String name, int slots, byte[] header, int partCount) {
        unnamed.FrameSprite sprite = null;
        try {
            String pakName = name;
            GameCanvas self = this;
            loadKeyedResource(pakName, (byte) 21);
            unnamed.PakArchive.skip(slots * 3);
            byte[] bytes = unnamed.PakArchive.readBytes();
            // Overwrites the image bytes from offset 8 before decoding; a 20-byte header replaces
            // bytes 8 through 27. If the header does not fit inside the entry, arraycopy throws
            // and the method returns null.
            if (header != null) {
                System.arraycopy(header, 0, bytes, 8, header.length);
            }
            Image image = Image.createImage(bytes, 0, bytes.length);
            byte[] bytes1 = unnamed.PakArchive.readBytes();
            sprite = new unnamed.FrameSprite(image, bytes1, 16);
            sprite.loadParts(unnamed.PakArchive.readBytes(), partCount);
            unnamed.PakArchive.close();
            System.gc();
        } catch (Exception e) {}
        return sprite;
    }

    /**
     * Shorthand for the full loader with no separate animation archive, so the parts always come
     * from the main archive.
     */
    private unnamed.FrameSprite loadPakFrame(String name, int slots, byte[] header, boolean animated, int partCount) {
        return loadPakFrame(name, slots, header, animated, false, 0, partCount);
    }

    /**
     * Appends ".pak" to name and skips four entries per slot, so slots=2 skips eight. Each slot
     * holds an image, its frame data and two more entries, and the animated flag picks which of
     * those two supplies the parts.
     */
    private unnamed.FrameSprite loadPakFrame(String name, int slots, byte[] header, boolean animated, boolean hasAnim, int animIndex, int partCount) {
        unnamed.FrameSprite sprite = null;
        try {
            String pakName = new StringBuffer().append(name).append(".pak").toString();
            GameCanvas self = this;
            loadKeyedResource(pakName, (byte) 21);
            unnamed.PakArchive.skip(slots << 2);
            byte[] bytes = unnamed.PakArchive.readBytes();
            if (header != null) {
                System.arraycopy(header, 0, bytes, 8, header.length);
            }
            Image image = Image.createImage(bytes, 0, bytes.length);
            byte[] bytes1 = unnamed.PakArchive.readBytes();
            sprite = new unnamed.FrameSprite(image, bytes1, 16);
            // When hasAnim is true, the parts in the main archive are never read; regions come
            // from name + "_anim.pak" instead.
            if (!hasAnim) {
                // A non-animated sprite skips one entry and takes its parts from the slot's fourth
                // entry, while an animated one reads the third.
                if (!animated) {
                    unnamed.PakArchive.skip(1);
                }
                sprite.loadParts(unnamed.PakArchive.readBytes(), partCount);
            }
            unnamed.PakArchive.close();
            System.gc();
        } catch (Exception e) {}
        // Runs even when the first block failed. In that case the animation archive is still
        // opened and closed, but nothing is decoded because sprite is null.
        if (hasAnim) {
            try {
                String animName = new StringBuffer().append(name).append("_anim.pak").toString();
                GameCanvas self = this;
                loadKeyedResource(animName, (byte) 21);
                if (sprite != null) {
                    // animIndex counts entries to skip inside the animation archive and is
                    // independent of slots.
                    unnamed.PakArchive.skip(animIndex);
                    sprite.decodeRegions(unnamed.PakArchive.readBytes());
                }
                unnamed.PakArchive.close();
                System.gc();
            } catch (Exception e) {}
        }
        return sprite;
    }

    /**
     * gui.pak is read strictly in sequence: two sprite sheets, two tile sets, then the single
     * images and image arrays below. Each array's length decides how many entries it takes, so
     * resizing one array shifts every later read. Every array must be non-null before the call.
     */
    private void loadGuiImages() {
        try {
            String pakName = "gui.pak";
            GameCanvas self = this;
            loadKeyedResource(pakName, (byte) 21);
            loadSpriteSheet(0);
            unnamed.BitmapFont.setLetterSpacing(2, 0);
            loadSpriteSheet(1);
            unnamed.BitmapFont.setLetterSpacing(2, 1);
            byte[] data;
            Image image = Image.createImage(data = unnamed.PakArchive.readBytes(), 0, data.length);
            byte[] data1 = unnamed.PakArchive.readBytes();
            dataBuffer = new unnamed.TileSet(image, data1);
            byte[] data2;
            Image image1 = Image.createImage(data2 = unnamed.PakArchive.readBytes(), 0, data2.length);
            byte[] data3 = unnamed.PakArchive.readBytes();
            layout = new unnamed.TileSet(image1, data3);
            for (int i = 0; i < cardImages.length; i++) {
                byte[] cardData = unnamed.PakArchive.readBytes();
                cardImages[i] = Image.createImage(cardData, 0, cardData.length);
            }
            byte[] data4 = unnamed.PakArchive.readBytes();
            coinIcon = Image.createImage(data4, 0, data4.length);
            byte[] data5 = unnamed.PakArchive.readBytes();
            gemIcon2 = Image.createImage(data5, 0, data5.length);
            byte[] data6 = unnamed.PakArchive.readBytes();
            pauseOverlay = Image.createImage(data6, 0, data6.length);
            for (int i = 0; i < panelImages.length; i++) {
                byte[] panelData = unnamed.PakArchive.readBytes();
                panelImages[i] = Image.createImage(panelData, 0, panelData.length);
            }
            for (int i = 0; i < arrowImages.length; i++) {
                byte[] arrowData = unnamed.PakArchive.readBytes();
                arrowImages[i] = Image.createImage(arrowData, 0, arrowData.length);
            }
            for (int i = 0; i < iconImages.length; i++) {
                byte[] iconData = unnamed.PakArchive.readBytes();
                iconImages[i] = Image.createImage(iconData, 0, iconData.length);
            }
            byte[] data7 = unnamed.PakArchive.readBytes();
            extraIcon = Image.createImage(data7, 0, data7.length);
            for (int i = 0; i < flagIcons.length; i++) {
                byte[] flagData = unnamed.PakArchive.readBytes();
                flagIcons[i] = Image.createImage(flagData, 0, flagData.length);
            }
            byte[] data8 = unnamed.PakArchive.readBytes();
            coinImage = Image.createImage(data8, 0, data8.length);
            for (int i = 0; i < stateIcons.length; i++) {
                byte[] stateData = unnamed.PakArchive.readBytes();
                stateIcons[i] = Image.createImage(stateData, 0, stateData.length);
            }
            for (int i = 0; i < markIcons.length; i++) {
                byte[] markData = unnamed.PakArchive.readBytes();
                markIcons[i] = Image.createImage(markData, 0, markData.length);
            }
            unnamed.PakArchive.close();
            System.gc();
            // After gui.pak is closed, a second archive fills numberImages. Both archives share
            // one try, so a failure in gui.pak skips this part as well.
            String shopName = "icons_shop.pak";
            GameCanvas self2 = this;
            loadKeyedResource(shopName, (byte) 21);
            for (int i = 0; i < numberImages.length; i++) {
                byte[] shopData = unnamed.PakArchive.readBytes();
                numberImages[i] = Image.createImage(shopData, 0, shopData.length);
            }
            unnamed.PakArchive.close();
            System.gc();
            return;
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("loadResForGUI exception: ").append(e).toString());
            return;
        }
    }

    /**
     * statistics.pak holds one image and its tile data; a failure leaves barSkin unchanged and
     * prints nothing.
     */
    private void loadStatistics() {
        try {
            String pakName = "statistics.pak";
            GameCanvas self = this;
            loadKeyedResource(pakName, (byte) 21);
            byte[] data;
            Image image = Image.createImage(data = unnamed.PakArchive.readBytes(), 0, data.length);
            byte[] data1 = unnamed.PakArchive.readBytes();
            barSkin = new unnamed.TileSet(image, data1);
            unnamed.PakArchive.close();
            System.gc();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Reads one image per frameImages slot; an exception stops the loop and leaves the later slots
     * as they were.
     */
    private void loadQuestIcons() {
        try {
            String pakName = "icons_quest.pak";
            GameCanvas self = this;
            loadKeyedResource(pakName, (byte) 21);
            for (int i = 0; i < frameImages.length; i++) {
                byte[] data = unnamed.PakArchive.readBytes();
                frameImages[i] = Image.createImage(data, 0, data.length);
            }
            unnamed.PakArchive.close();
            System.gc();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Loads one smile's sprite on demand. It reads an image and its frame data from the position
     * given to seek, plus regions and frame 0 when itemList.animated (set by loadSmiles from
     * flagSix) is true, and stores the sprite in resource.sprite. On failure the resource is left
     * untouched.
     */
    public final void loadAnimSmile(int index, unnamed.Resource resource) {
        try {
            String pakName = "animsmiles.pak";
            GameCanvas self = this;
            loadKeyedResource(pakName, (byte) 21);
            unnamed.PakArchive.seek(index);
            byte[] data;
            Image image = Image.createImage(data = unnamed.PakArchive.readBytes(), 0, data.length);
            byte[] data1 = unnamed.PakArchive.readBytes();
            unnamed.FrameSprite frame = new unnamed.FrameSprite(image, data1, 1);
            if (itemList.animated) {
                frame.decodeRegions(unnamed.PakArchive.readBytes());
                frame.loadFrame(0, unnamed.PakArchive.readBytes());
            }
            resource.sprite = frame;
        } catch (Exception e) {
            return;
        } finally {
            unnamed.PakArchive.close();
            System.gc();
        }
    }

    /**
     * Rebuilds the smile tables from scratch: the itemList flags are copied from the two booleans,
     * the code trie is replaced with a fresh one, and giftOptions is emptied before anything is
     * read.
     */
    private void loadSmiles() {
        itemList.animated = flagSix;
        itemList.showAll = animationsOn;
        itemList.codeTable = null;
        itemList.codeTable = new unnamed.TrieNode();
        giftOptions.removeAllElements();
        try {
            String pakName = "animsmiles.pak";
            GameCanvas self = this;
            loadKeyedResource(pakName, (byte) 21);
            // each smile occupies six entries in the archive
            int count = unnamed.PakArchive.size() / 6;
            for (int n = 0; n < count; n++) {
                byte[] data;
                Image image = Image.createImage(data = unnamed.PakArchive.readBytes(), 0, data.length);
                // This integer entry becomes the id of the single Resource shared by all of this
                // smile's codes.
                int readId = unnamed.PakArchive.position();
                unnamed.FrameSprite frame = null;
                // Layout of the animated block: an image, its frame data, then either the regions
                // and frame 0, or two skipped entries when itemList.animated is off. Either way
                // each smile still spans six entries.
                if (animationsOn) {
                    byte[] data1;
                    Image image1 = Image.createImage(data1 = unnamed.PakArchive.readBytes(), 0, data1.length);
                    byte[] data2 = unnamed.PakArchive.readBytes();
                    frame = new unnamed.FrameSprite(image1, data2, 1);
                    if (itemList.animated) {
                        frame.decodeRegions(unnamed.PakArchive.readBytes());
                        frame.loadFrame(0, unnamed.PakArchive.readBytes());
                    } else {
                        unnamed.PakArchive.skip(2);
                    }
                } else {
                    // Skipping four entries passes over the whole animated block and leaves frame
                    // null.
                    unnamed.PakArchive.skip(4);
                }
                byte[] data3;
                // The decoded text lists the smile's codes, one per line, each ending in a
                // newline; "a\nb\n" yields the lines "a" and "b".
                String text = unnamed.BitmapFont.decode(data3 = unnamed.PakArchive.readBytes());
                int first = 1;
                unnamed.Resource resource = null;
                // one smile code per line, all sharing the same resource
                while (true) {
                    int newline = text.indexOf("\n");
                    if (text.equals("")) {
                        break;
                    }
                    String line = text.substring(0, newline);
                    // The Resource is built once, from the first code, so later codes map to the
                    // same object, which carries the first code as its text.
                    if (resource == null) {
                        resource = new unnamed.Resource(line, image, frame, readId);
                    }
                    // Every code is inserted into the trie pointing to the shared resource, so
                    // typing either "a" or "b" finds the same smile.
                    itemList.codeTable.insertWithHandler(line, 0, resource);
                    if (first != 0) {
                        first = 0;
                        giftOptions.addElement(resource);
                    }
                    // Drops the line just handled and its newline; once the text is empty, the
                    // loop ends.
                    text = text.substring(newline + 1, text.length());
                }
            }
            unnamed.PakArchive.close();
            System.gc();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Reads the sound tables from an XML resource on the class path instead of from a pak archive.
     */
    private void loadSounds() {
        DataInputStream stream = new DataInputStream(((Object) this).getClass()
                .getResourceAsStream("/res/sounds/sounds.xml"));
        unnamed.XmlParser parser;
        unnamed.TreeNode root = (parser = new unnamed.XmlParser(stream)).parse();
        unnamed.TreeNode node = null;
        unnamed.TreeNode rootNode = root;
        unnamed.TreeNode tracksNode;
        // Each track element gives an id and a name; a missing or non-numeric id becomes 0 and is
        // dropped, while id="7" name="x" stores 7 mapped to "x".
        if ((tracksNode = parser.findElement(rootNode, null, "tracks")) != null) {
            // node is passed back to findElement as the last match, and the loop only stops once
            // it is null, so the second loop also starts its search from null.
            while ((node = parser.findElement(tracksNode, node, "track")) != null) {
                unnamed.StringPair2 idAttr = node.findAction("id");
                int parseInt;
                try {
                    parseInt = Integer.parseInt(idAttr.getValue());
                } catch (Exception e) {
                    parseInt = 0;
                }
                if (parseInt > 0) {
                    unnamed.StringPair2 nameAttr = node.findAction("name");
                    trackNames.put(new Integer(parseInt), nameAttr.getValue());
                }
            }
        }
        unnamed.TreeNode typesNode;
        if ((typesNode = parser.findElement(rootNode, null, "locationtypes")) != null) {
            while ((node = parser.findElement(typesNode, node, "type")) != null) {
                unnamed.StringPair2 idAttr = node.findAction("id");
                int parseInt;
                try {
                    parseInt = Integer.parseInt(idAttr.getValue());
                } catch (Exception e) {
                    parseInt = 0;
                }
                unnamed.StringPair2 trackAttr = node.findAction("track");
                int parseTrack;
                try {
                    parseTrack = Integer.parseInt(trackAttr.getValue());
                } catch (Exception e) {
                    parseTrack = 0;
                }
                // Both numbers must be positive: id="3" track="5" stores 3 mapped to 5, while
                // track="abc" parses to 0 and the entry is skipped.
                if (parseInt > 0 && parseTrack > 0) {
                    locationTracks.put(new Integer(parseInt), new Integer(parseTrack));
                }
            }
        }
        // Parser state is cleared before the stream is closed; a failure while closing is ignored.
        parser.clear();
        try {
            stream.close();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Reads one image per arrowIcons slot from icons_mail.pak.
     */
    private void loadMailIcons() {
        try {
            String pakName = "icons_mail.pak";
            GameCanvas self = this;
            loadKeyedResource(pakName, (byte) 21);
            for (int i = 0; i < arrowIcons.length; i++) {
                byte[] data = unnamed.PakArchive.readBytes();
                arrowIcons[i] = Image.createImage(data, 0, data.length);
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Decodes the compressed text at "/faq_" + language + ".txp" into caption, so "en" reads
     * "/faq_en.txp". On failure caption keeps its previous text.
     */
    private void loadFaq(String language) {
        try {
            caption = unnamed.BitmapFont.decode(LzmaReader.readCompressed(new StringBuffer().append("/faq_").append(language).append(".txp").toString(),
                    ((Object) this).getClass()));
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Works like loadFaq but reads "/chat_" + language + ".txp", overwriting the same caption
     * field.
     */
    private void loadChat(String language) {
        try {
            caption = unnamed.BitmapFont.decode(LzmaReader.readCompressed(new StringBuffer().append("/chat_").append(language).append(".txp").toString(),
                    ((Object) this).getClass()));
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Zero-pads single-digit indexes, so 5 opens "avatar_back_05.pak" and 12 opens
     * "avatar_back_12.pak". It reads one image and returns null on failure.
     */
    private Image loadAvatarBack(int index) {
        Image image;
        try {
            String pakName = new StringBuffer().append("avatar_back_").append(index < 10 ? "0" : "").append(index).append(".pak")
                    .toString();
            GameCanvas self = this;
            loadKeyedResource(pakName, (byte) 21);
            byte[] data;
            image = Image.createImage(data = unnamed.PakArchive.readBytes(), 0, data.length);
            unnamed.PakArchive.close();
            System.gc();
        } catch (Exception e) {
            image = null;
        }
        return image;
    }

    /**
     * Builds a sprite from an image, frame data and region data for the given 1-based part of the
     * named archive, or returns null on failure.
     */
    private unnamed.FrameSprite loadAvatarPart(String name, int index) {
        unnamed.FrameSprite sprite = null;
        try {
            String pakName = name;
            GameCanvas self = this;
            loadKeyedResource(pakName, (byte) 21);
            // each part takes three entries; index is 1-based
            unnamed.PakArchive.skip(index * 3 - 3);
            // If the current position is not below the archive size, the part counts as absent and
            // null is returned before any image is decoded.
            if (unnamed.PakArchive.position() >= unnamed.PakArchive.size()) {
                return null;
            }
            byte[] data;
            Image image = Image.createImage(data = unnamed.PakArchive.readBytes(), 0, data.length);
            byte[] data1 = unnamed.PakArchive.readBytes();
            sprite = new unnamed.FrameSprite(image, data1, 0);
            sprite.decodeRegions(unnamed.PakArchive.readBytes());
            unnamed.PakArchive.close();
            System.gc();
        } catch (Exception e) {}
        return sprite;
    }

    /**
     * A male avatar with id 4 gives "avatar_m_body_s_04.pak", a female one gives
     * "avatar_w_body_s_04.pak"; index picks the part inside the file.
     */
    private unnamed.FrameSprite loadBodyPart(int id, boolean male, int index) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_body_s_")
                .append(id < 10 ? "0" : "").append(id).append(".pak").toString(), index);
    }

    private unnamed.FrameSprite loadCheekbone(int id, boolean male, int index) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_cheekbone_s_")
                .append(id < 10 ? "0" : "").append(id).append(".pak").toString(), index);
    }

    /**
     * Adds a second padded number after "_c", so id 3 with variant 12 gives
     * "avatar_m_jaw_s_03_c12.pak" for a male avatar.
     */
    private unnamed.FrameSprite loadJaw(int id, boolean male, int variant, int index) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_jaw_s_")
                .append(id < 10 ? "0" : "").append(id).append("_c").append(variant < 10 ? "0" : "").append(variant).append(".pak")
                .toString(), index);
    }

    private unnamed.FrameSprite loadEars(int id, boolean male, int variant, int index) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_ears_s_")
                .append(id < 10 ? "0" : "").append(id).append("_c").append(variant < 10 ? "0" : "").append(variant).append(".pak")
                .toString(), index);
    }

    private unnamed.FrameSprite loadForehead(int id, boolean male, int index) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_forehead_s_")
                .append(id < 10 ? "0" : "").append(id).append(".pak").toString(), index);
    }

    private unnamed.FrameSprite loadEyes(int id, boolean male, int index) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_eyes_s_")
                .append(id < 10 ? "0" : "").append(id).append(".pak").toString(), index);
    }

    private unnamed.FrameSprite loadLips(int id, boolean male, int index) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_lips_s_")
                .append(id < 10 ? "0" : "").append(id).append(".pak").toString(), index);
    }

    private unnamed.FrameSprite loadNose(int id, boolean male, int index) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_nose_s_")
                .append(id < 10 ? "0" : "").append(id).append(".pak").toString(), index);
    }

    /**
     * Unlike the other face parts, the id follows "_eyebrows_h" directly, so female id 2 gives
     * "avatar_w_eyebrows_h02.pak".
     */
    private unnamed.FrameSprite loadEyebrows(int id, boolean male, int index) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_eyebrows_h")
                .append(id < 10 ? "0" : "").append(id).append(".pak").toString(), index);
    }

    /**
     * Here index becomes part of the file name and part 1 is always read; female, id 2, variant 1,
     * index 4 opens "avatar_w_heirstail_h02_f01_04.pak".
     */
    private unnamed.FrameSprite loadHairTail(int id, boolean male, int variant, int index) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_heirstail_h")
                .append(id < 10 ? "0" : "").append(id).append("_f").append(variant < 10 ? "0" : "").append(variant).append("_")
                .append(index < 10 ? "0" : "").append(index).append(".pak").toString(), 1);
    }

    /**
     * Builds names such as "avatar_m_heirstail_h01_bottom_03.pak" and always reads part 1.
     */
    private unnamed.FrameSprite loadHairBottom(int id, boolean male, int index) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_heirstail_h")
                .append(id < 10 ? "0" : "").append(id).append("_bottom_").append(index < 10 ? "0" : "").append(index)
                .append(".pak").toString(), 1);
    }

    /**
     * Reads part 1 of the clothes archive; loadClothesT01Alt reads part 2 of the same file.
     */
    private unnamed.FrameSprite loadClothesT01(boolean male, int id) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_clothes_t01_")
                .append(id < 10 ? "0" : "").append(id).append(".pak").toString(), 1);
    }

    private unnamed.FrameSprite loadClothesT02(boolean male, int id) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_clothes_t02_")
                .append(id < 10 ? "0" : "").append(id).append(".pak").toString(), 1);
    }

    /**
     * Same file as loadClothesT01, but reads part 2.
     */
    private unnamed.FrameSprite loadClothesT01Alt(boolean male, int id) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_clothes_t01_")
                .append(id < 10 ? "0" : "").append(id).append(".pak").toString(), 2);
    }

    private unnamed.FrameSprite loadClothesT02Alt(boolean male, int id) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_clothes_t02_")
                .append(id < 10 ? "0" : "").append(id).append(".pak").toString(), 2);
    }

    /**
     * Male, id 1, variant 3 opens "avatar_m_helmets_t01_f01_03.pak" and reads part 1; the Alt
     * loaders read part 2 of the same file.
     */
    private unnamed.FrameSprite loadHelmetT01(boolean male, int id, int variant) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_helmets_t01_f")
                .append(id < 10 ? "0" : "").append(id).append("_").append(variant < 10 ? "0" : "").append(variant).append(".pak")
                .toString(), 1);
    }

    private unnamed.FrameSprite loadHelmetT02(boolean male, int id, int variant) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_helmets_t02_f")
                .append(id < 10 ? "0" : "").append(id).append("_").append(variant < 10 ? "0" : "").append(variant).append(".pak")
                .toString(), 1);
    }

    private unnamed.FrameSprite loadHelmetT01Alt(boolean male, int id, int variant) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_helmets_t01_f")
                .append(id < 10 ? "0" : "").append(id).append("_").append(variant < 10 ? "0" : "").append(variant).append(".pak")
                .toString(), 2);
    }

    private unnamed.FrameSprite loadHelmetT02Alt(boolean male, int id, int variant) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_helmets_t02_f")
                .append(id < 10 ? "0" : "").append(id).append("_").append(variant < 10 ? "0" : "").append(variant).append(".pak")
                .toString(), 2);
    }

    /**
     * Female, id 2, variant 1 opens "avatar_w_bandlets_t01_f02_01.pak" and reads part 1.
     */
    private unnamed.FrameSprite loadBandlet(boolean male, int id, int variant) {
        return loadAvatarPart(new StringBuffer().append("avatar_").append(male ? 'm' : 'w').append("_bandlets_t01_f")
                .append(id < 10 ? "0" : "").append(id).append("_").append(variant < 10 ? "0" : "").append(variant).append(".pak")
                .toString(), 1);
    }

    /**
     * barbershop.pak supplies only cursorImage; a failure leaves that field as it was.
     */
    private void loadBarberShop() {
        try {
            String pakName = "barbershop.pak";
            GameCanvas self = this;
            loadKeyedResource(pakName, (byte) 21);
            byte[] data = unnamed.PakArchive.readBytes();
            cursorImage = Image.createImage(data, 0, data.length);
            unnamed.PakArchive.close();
            System.gc();
            return;
        } catch (Exception e) {
            return;
        }
    }
}

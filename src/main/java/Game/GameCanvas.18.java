/*
 * Turns tagged markup text into laid-out text lines with inline icons, and keeps the sorted
 * in-memory lists of friends, members and carried records that a row cursor walks over.
 * expandMarkup finds tags through tagPattern, swaps each one for a %…% placeholder and registers
 * that placeholder's image in a TrieNode. TextLayout then wraps the result into TextLine arrays.
 * Lines holding the %GRUSLOC% member count are built as TaggedTextLine with a header, so
 * refreshPlaceholders can rebuild them when membership flags change. The insert and remove helpers
 * keep selectedRow pointing at the same entry while mode shows that list.
 */
package Game;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import unnamed.EventListener;
import unnamed.Md5Digest;
import unnamed.MenuItem2;
import unnamed.MenuPanel;
import unnamed.RateLimiter;
import unnamed.StringPair;
import unnamed.StringSource;
import unnamed.TagMatch;
import unnamed.TaggedTextLine;
import unnamed.TextLayout;
import unnamed.TextLine;
import unnamed.TileSet;
import unnamed.TrieNode;

public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener {

    private Font titleFont;
    private Font bodyFont;
    private Font hintFont;
    private Font hintFont2;
    private Font boldFont;
    private Font textFont;
    private Date startDate;
    private Calendar calendar;
    private long startTime;
    private Image backgroundImage;
    private Image backgroundImage3;
    private int pageIndex;
    private int itemCount;
    private int selectedIndex;
    private int baseX;
    private int bonusPercent;

    private int charLevel;

    private int defense;

    private long elapsedTime;
    private RateLimiter healthBar;

    Form form;
    private Form form2;
    TextField nameField;
    private List choiceList;

    private Command okCommand;
    private MenuHost itemList;
    private int maxRows;
    private int cursorX;
    private int cancelCode;
    private int animFrame;

    /**
     * Tile set whose region widths 0, 1 and 28 are subtracted from the canvas width to get the
     * wrap width in buildTextElements and parseLines.
     */
    TileSet layout;
    /**
     * Three images registered by expandMarkup for the MN amount tag, one per unit placeholder M0,
     * M1 and M2.
     */
    private Image[] numberImages;
    private MenuOption acceptButton2;
    /**
     * Screen mode; the list helpers adjust selectedRow only when it is 44 (members and records) or
     * 27 (friendList).
     */
    private int mode;
    /**
     * One-based cursor row in the list that is showing; the helpers set it to 0 when that list
     * becomes empty and to 1 when its first entry is added.
     */
    private int selectedRow;

    /**
     * Images for the SPSEQ tag, indexed 0, 1 and 2; expandMarkup calls loadPunchPak unless the
     * array has exactly three non-null entries.
     */
    private Image[] frameImages2;
    /**
     * Minute offset added to the time in formatDate when the local-zone form is asked for.
     */
    int highScore;
    /**
     * Picks one of three font pairs in applyFontScheme; any other value uses the same pair as 0.
     */
    private int difficultyLevel;
    /**
     * ExtendedEntry objects looked up, removed and matched by id.
     */
    private Vector friendList;
    /**
     * NamedItem members kept sorted by name without regard to case; their locked2 flags feed
     * countVisibleMembers.
     */
    private Vector activeList;
    /**
     * Record entries keyed by timestamp and kept sorted by name without regard to case.
     */
    private Vector carriedItems;
    private Vector alertList;
    /**
     * Wrap width used by parseBlocks; buildTextElements declares a local of the same name, which
     * hides this field there.
     */
    private int clipWidth;
    /**
     * Source markup that buildTextElements lays out into buttons.
     */
    private String currentTitle;
    /**
     * SpriteGroup objects whose frames refreshPlaceholders scans for count placeholders.
     */
    private Vector groupList;
    private TextLine[] buttons;
    /**
     * Tag matcher that collectMatches runs over the text.
     */
    private MenuPanel tagPattern;
    private int viewMode;

    /**
     * Builds a hex MD5 digest from a random long, the screen size and the platform property, so
     * each call gives a new key. The value in milliseconds comes from MainApp.random and is not a
     * time.
     */
    private static String createSessionKey() {
        long milliseconds = MainApp.random.nextLong();
        String screenwh = "_" + MainApp.screenWidth + "_" + MainApp.screenHeight;
        String seed = "" + milliseconds + screenwh + "_" + System.getProperty("microedition.platform");
        Md5Digest digester = new Md5Digest(TextCodec.encodeUtf(seed));
        byte[] bytes = digester.digest();
        return Md5Digest.toHex(bytes);
    }

    /**
     * Lays out currentTitle into buttons, one TextLine per newline-separated line, narrower by a
     * further 34 than parseLines allows. Placeholders are expanded against a fresh TrieNode, so
     * the icons are shared only by the lines of this one call.
     */
    private void buildTextElements() {
        int clipWidth = MainApp.canvasWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 4 - 34;
        TrieNode textTrie = new TrieNode();
        String html = expandMarkup(textTrie, currentTitle);
        String[] lines = StringUtil.split(html, "\n", true);
        buttons = new TextLine[lines.length];
        for (int i = 0; i < lines.length; i++) {
            buttons[i] = TextLayout.createBlock(lines[i], clipWidth, textTrie, 0, false);
        }
    }

    /**
     * Lays out markup one input line per output line. Width and tree are built as in
     * buildTextElements, but without the extra 34 margin.
     */
    private TextLine[] parseLines(String html) {
        int clipWidth = MainApp.canvasWidth - layout.getRegionWidth(0) - layout.getRegionWidth(1) - layout.getRegionWidth(28) - 4;
        TrieNode textTrie = new TrieNode();
        html = expandMarkup(textTrie, html);
        String[] lines = StringUtil.split(html, "\n", true);
        TextLine[] block = new TextLine[lines.length];
        for (int i = 0; i < lines.length; i++) {
            // The test runs on the whole expanded text, not on the line, so when any line has the
            // count placeholder every line becomes a TaggedTextLine. Each one keeps its original
            // line as the label and shows the text with the placeholder replaced; for example,
            // with 3 visible members "%GRUSLOC% online" shows as "3 online".
            if (html.indexOf("%GRUSLOC%") >= 0) {
                block[i] = TextLayout.createTaggedBlock(lines[i],
                        StringUtil.replace(lines[i], "%GRUSLOC%",
                        "" + countVisibleMembers()), clipWidth, textTrie, 0, false);
                ((TaggedTextLine) block[i]).addHeader("%GRUSLOC%");
            } else {
                // Lines built here carry no header, so refreshPlaceholders never rebuilds them.
                block[i] = TextLayout.createBlock(lines[i], clipWidth, textTrie, 0, false);
            }
        }
        return block;
    }

    /**
     * Unlike parseLines, lets TextLayout wrap each paragraph into as many lines as it needs, then
     * flattens all of them into one array in order. Empty or null wrap results add nothing, so
     * text with no drawable paragraphs gives a zero-length array.
     */
    private TextLine[] parseBlocks(String html) {
        int availableWidth = this.clipWidth;
        TrieNode tree = new TrieNode();
        String expanded = expandMarkup(tree, html);
        String[] paragraphs = StringUtil.splitLines(expanded);
        Vector wrapped = new Vector();
        for (int i = 0; i < paragraphs.length; i++) {
            TextLine[] parts = TextLayout.wrapText(paragraphs[i], availableWidth, tree, 0);
            if (parts != null && parts.length != 0) {
                for (int j = 0; j < parts.length; j++) {
                    wrapped.addElement(parts[j]);
                }
            }
        }
        TextLine[] lines = new TextLine[wrapped.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = (TextLine) wrapped.elementAt(i);
        }
        return lines;
    }

    /**
     * Appends a TagMatch with the start offset and full text of each tag match to dest, in text
     * order. A null dest means nothing is collected.
     */
    private static void collectMatches(MenuPanel panel, String text, Vector dest) {
        if (dest == null) {
            return;
        }
        int pos = 0;
        // Each match resumes from the end of the previous one, so tags that overlap are not
        // reported twice.
        while (panel.match(new StringSource(text), pos)) {
            String matchedText = panel.groupText(0);
            int matchStart = panel.groupStart(0);
            pos = panel.groupEnd(0);
            panel.next(0);
            TagMatch match = new TagMatch();
            match.start = matchStart;
            match.text = matchedText;
            dest.addElement(match);
        }
    }

    // Replaces markup tags with placeholders whose images are registered in the given tree.
    private String expandMarkup(TrieNode tree, String text) {
        // markerToKey records what has already been inserted into the tree during this call, so
        // repeated tags reuse one placeholder and one image entry. localId numbers the MN
        // placeholder sets starting at 1.
        Vector matchesList = new Vector();
        Hashtable markerToKey = new Hashtable();
        int lastIndex = 0;
        int localId = 1;
        collectMatches(tagPattern, text, matchesList);
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < matchesList.size(); i++) {
            TagMatch match = (TagMatch) matchesList.elementAt(i);
            // Drops the first four and last two characters of the tag text, leaving the
            // space-separated key=value pairs; a tag shorter than six characters would throw here.
            String inner = match.text.substring(4, match.text.length() - 2).trim();
            // Plain text between the previous tag and this one is copied through unchanged; the
            // tag itself is only replaced when a branch below appends something, so unknown keys,
            // unparsable pairs and pair counts other than one or three vanish from the output.
            if (lastIndex < match.start) {
                result.append(text.substring(lastIndex, match.start));
            }
            String[] parts = StringUtil.split(inner, " ", true);
            if (parts == null || parts.length == 0) {
                lastIndex = match.start + match.text.length();
            } else if (parts.length == 1) {
                StringPair kv = StringPair.parse(parts[0], "=");
                if (kv != null) {
                    if (kv.first.equals("MN")) {
                        int entityId;
                        // Every MN tag in one text shares the first entity id, so its three unit
                        // images are inserted only once.
                        if (markerToKey.containsKey("MN")) {
                            entityId = ((Integer) markerToKey.get("MN")).intValue();
                        } else {
                            entityId = localId++;
                            markerToKey.put("MN", new Integer(entityId));
                            tree.insert("%R" + entityId + "M0%", 0, numberImages[0], null);
                            tree.insert("%R" + entityId + "M1%", 0, numberImages[1], null);
                            tree.insert("%R" + entityId + "M2%", 0, numberImages[2], null);
                        }
                        // Splits the amount into units: high is value / 10000 and low is value %
                        // 100, so 50007 gives high 5 and low 7, with mid taken from
                        // getMinorVersion. Each non-zero part is written as its number followed by
                        // its unit placeholder. A non-numeric value throws NumberFormatException.
                        int value = Integer.parseInt(kv.second);
                        int high = value / 10000;
                        int mid = getMinorVersion(value);
                        int low = value % 100;
                        // An amount of zero still shows as "0" with the lowest-unit image, so the
                        // tag never renders as nothing.
                        if (high == 0 && mid == 0 && low == 0) {
                            result.append("0%R" + entityId + "M2%");
                        } else {
                            if (high != 0) {
                                result.append("" + high + "%R" + entityId + "M0%");
                            }
                            if (mid != 0) {
                                result.append("" + mid + "%R" + entityId + "M1%");
                            }
                            if (low != 0) {
                                result.append("" + low + "%R" + entityId + "M2%");
                            }
                        }
                    } else if (kv.first.equals("GRUSLOC")) {
                        result.append("%GRUSLOC%");
                    } else if (kv.first.equals("SPSEQ")) {
                        // Makes sure all three frame images are present before they go into the
                        // tree, loading them when the array is missing, the wrong size or has a
                        // null slot.
                        if (frameImages2 != null && frameImages2.length == 3) {
                            if (frameImages2[0] == null || frameImages2[1] == null || frameImages2[2] == null) {
                                loadPunchPak();
                            }
                        } else {
                            loadPunchPak();
                        }
                        int beginIndex = 0;
                        int endIndex = kv.second.length();
                        // Strips one optional quote at each end, so "\"0,2,1\"" becomes 0,2,1 and
                        // expands to %SPUP%%SPDOWN%%SPMID%. Entries other than 0, 1 and 2 are
                        // skipped.
                        if (kv.second.startsWith("\"")) {
                            beginIndex = 1;
                        }
                        if (kv.second.endsWith("\"")) {
                            endIndex = kv.second.length() - 1;
                        }
                        String seqStr = kv.second.substring(beginIndex, endIndex);
                        tree.insert("%SPUP%", 0, frameImages2[0], null);
                        tree.insert("%SPMID%", 0, frameImages2[1], null);
                        tree.insert("%SPDOWN%", 0, frameImages2[2], null);
                        String[] sequence = StringUtil.split(seqStr, ",", true);
                        for (int j = 0; j < sequence.length; j++) {
                            if (sequence[j].equals("0")) {
                                result.append("%SPUP%");
                            } else if (sequence[j].equals("1")) {
                                result.append("%SPMID%");
                            } else if (sequence[j].equals("2")) {
                                result.append("%SPDOWN%");
                            }
                        }
                    } else if (kv.first.equals("BLDID")) {
                        // Ids in the text start at 1 while the icon lookup starts at 0, so BLDID=3
                        // asks for icon 2. The placeholder keeps the id as written, so the same id
                        // maps to the same tree key.
                        Image icon = getBuildingIcon(Integer.parseInt(kv.second) - 1);
                        String tag = "%BLDID" + kv.second + "%";
                        tree.insert(tag, 0, icon, null);
                        result.append(tag);
                    } else if (kv.first.equals("BEASTID")) {
                        Image icon = getBeastIcon(Integer.parseInt(kv.second) - 1);
                        String tag = "%BEASTID" + kv.second + "%";
                        tree.insert(tag, 0, icon, null);
                        result.append(tag);
                    }
                }
            } else if (parts.length == 3) {
                StringPair kv1 = StringPair.parse(parts[0], "=");
                StringPair kv2 = StringPair.parse(parts[1], "=");
                StringPair kv3 = StringPair.parse(parts[2], "=");
                if (kv1 != null && kv2 != null && kv3 != null) {
                    if ((kv1.first.equals("ITEMID") || kv2.first.equals("ITEMID") || kv3.first.equals("ITEMID"))
                            && (kv1.first.equals("ITEMTYPE") || kv2.first.equals("ITEMTYPE") || kv3.first.equals("ITEMTYPE"))
                            && (kv1.first.equals("INTYPE") || kv2.first.equals("INTYPE") || kv3.first.equals("INTYPE"))) {
                        String itemId;
                        if (kv1.first.equals("ITEMID")) {
                            itemId = kv1.second;
                        } else if (kv2.first.equals("ITEMID")) {
                            itemId = kv2.second;
                        } else {
                            itemId = kv3.second;
                        }
                        String itemType;
                        if (kv1.first.equals("ITEMTYPE")) {
                            itemType = kv1.second;
                        } else if (kv2.first.equals("ITEMTYPE")) {
                            itemType = kv2.second;
                        } else {
                            itemType = kv3.second;
                        }
                        String inType;
                        if (kv1.first.equals("INTYPE")) {
                            inType = kv1.second;
                        } else if (kv2.first.equals("INTYPE")) {
                            inType = kv2.second;
                        } else {
                            inType = kv3.second;
                        }
                        Image icon = getIconByType(Integer.parseInt(itemType), Integer.parseInt(inType) - 1);
                        // When no icon exists for the type pair the whole tag is dropped instead
                        // of leaving a placeholder with no image.
                        if (icon != null) {
                            result.append("%IMGITEMID");
                            result.append(itemId);
                            result.append('%');
                            // An item id is registered in the tree only the first time it appears
                            // in this text, even if a later tag with that id gives another type.
                            if (!markerToKey.containsKey("ITEMID" + itemId)) {
                                tree.insert("%IMGITEMID" + itemId + "%", 0, icon, null);
                                markerToKey.put("ITEMID" + itemId, "ITEMID" + itemId);
                            }
                        }
                    }
                }
            }
            // Always moves past the tag, whichever branch ran, so the next copy of plain text
            // starts right after it.
            lastIndex = match.start + match.text.length();
        }
        // Copies any text after the last tag; with no tags at all the input comes back unchanged.
        if (lastIndex < text.length()) {
            result.append(text.substring(lastIndex, text.length()));
        }
        return result.toString();
    }

    /**
     * Copies the font pair chosen by difficultyLevel onto itemList, calls refreshLines(false) so
     * the list can take up the new fonts, then moves its offset back to 0.
     */
    private void applyFontScheme() {
        switch (difficultyLevel) {
            case 0: {
                itemList.labelFont = titleFont;
                itemList.textFont = bodyFont;
                break;
            }
            case 1: {
                itemList.labelFont = hintFont;
                itemList.textFont = hintFont2;
                break;
            }
            case 2: {
                itemList.labelFont = boldFont;
                itemList.textFont = textFont;
                break;
            }
            default: {
                itemList.labelFont = titleFont;
                itemList.textFont = bodyFont;
                break;
            }
        }
        itemList.refreshLines(false);
        itemList.clampScroll(0);
    }

    /**
     * Removes the first Record whose timestamp equals id; nothing changes when none matches.
     */
    private final void removeEntryById(long id) {
        for (int i = 0; i < carriedItems.size(); i++) {
            Record entry = (Record) carriedItems.elementAt(i);
            if (entry.timestamp != id) {
                continue;
            }
            // Keeps the cursor on the same record: with selectedRow 3 and the record at index 1
            // removed, it becomes 2, and it is held at 1 or more while entries remain.
            if (mode == 44) {
                if (selectedRow > i) {
                    selectedRow--;
                }
                if (selectedRow <= 0) {
                    selectedRow = 1;
                }
            }
            carriedItems.removeElementAt(i);
            // An emptied list leaves no row to select, so the cursor drops to 0.
            if (mode == 44 && carriedItems.size() == 0) {
                selectedRow = 0;
            }
            break;
        }
    }

    /**
     * Sets locked2 to flag for each active member whose id is also in friendList, and to false for
     * all the rest. It then refreshes the count placeholders, since countVisibleMembers reads
     * locked2.
     */
    private void setMembersEnabled(boolean flag) {
        for (int i = 0; i < activeList.size(); i++) {
            NamedItem item = (NamedItem) activeList.elementAt(i);
            item.locked2 = false;
            for (int j = 0; j < friendList.size(); j++) {
                ExtendedEntry friend = (ExtendedEntry) friendList.elementAt(j);
                if (friend.spriteId != item.spriteId) {
                    continue;
                }
                item.locked2 = flag;
                break;
            }
        }
        refreshPlaceholders();
    }

    /**
     * Counts active members that either have the id held in itemCount or have locked2 set; a null
     * or empty list gives 0.
     */
    private final int countVisibleMembers() {
        int count = 0;
        if (activeList == null || activeList.size() == 0) {
            return count;
        }
        for (int i = 0; i < activeList.size(); i++) {
            NamedItem member = (NamedItem) activeList.elementAt(i);
            if (member.spriteId == itemCount || member.locked2) {
                count++;
            }
        }
        return count;
    }

    /**
     * Rebuilds every tagged frame line marked with the count header, so the number shown matches
     * countVisibleMembers. The stored label still holds the raw placeholder, so each rebuild
     * starts from it and the same width and handler, and the new line gets the header again.
     */
    private final void refreshPlaceholders() {
        if (groupList == null) {
            return;
        }
        int count = countVisibleMembers();
        for (int i = 0; i < groupList.size(); i++) {
            SpriteGroup group = (SpriteGroup) groupList.elementAt(i);
            TextLine[] frames = group.frames;
            if (frames == null || frames.length == 0) {
                continue;
            }
            for (int j = 0; j < frames.length; j++) {
                if (frames[j] == null || !(frames[j] instanceof TaggedTextLine)) {
                    continue;
                }
                TaggedTextLine tline = (TaggedTextLine) frames[j];
                boolean found = tline.headers != null ? tline.headers.containsKey("%GRUSLOC%") : false;
                if (found) {
                    frames[j] = TextLayout.createTaggedBlock(tline.label,
                            StringUtil.replace(tline.label, "%GRUSLOC%", "" + count),
                            tline.posX, tline.handler, 0, false);
                    ((TaggedTextLine) frames[j]).addHeader("%GRUSLOC%");
                }
            }
        }
    }

    /**
     * Formats the current calendar as HH:mm with zero padding, e.g. 9 and 5 give "09:05". The
     * variable value holds the hour of day (Calendar field 11) and hour holds the minute (field
     * 12).
     */
    private String formatTimeOfDay() {
        int value = calendar.get(11);
        int hour = calendar.get(12);
        StringBuffer sb = new StringBuffer();
        if (value < 10) {
            sb.append('0');
        }
        sb.append(value);
        sb.append(':');
        if (hour < 10) {
            sb.append('0');
        }
        sb.append(hour);
        return sb.toString();
    }

    /**
     * Renders a millisecond time either in GMT or, when timezone is true, in the default zone
     * after adding highScore minutes. With flag false the form is yyyy.MM.dd HH:mm:ss; with flag
     * true only HH:mm:ss.
     */
    private String formatDate(long value, boolean flag, boolean timezone) {
        Date tmpDate = new Date();
        tmpDate.setTime(value + (timezone ? (long) highScore * 60000L : 0L));
        TimeZone tz = timezone ? TimeZone.getDefault() : TimeZone.getTimeZone("GMT");
        Calendar tmpCalendar = Calendar.getInstance(tz);
        tmpCalendar.setTime(tmpDate);
        int year = tmpCalendar.get(1);
        // Calendar months count from 0, so one is added; January shows as 01.
        int month = tmpCalendar.get(2) + 1;
        int day = tmpCalendar.get(5);
        int hour = tmpCalendar.get(11);
        int minute = tmpCalendar.get(12);
        int second = tmpCalendar.get(13);
        // Every field below 10 gets a leading zero, so 2024, month 3, day 7, 8:05:09 gives
        // "2024.03.07 08:05:09".
        if (!flag) {
            StringBuffer sb2 = new StringBuffer("" + year);
            sb2.append('.');
            if (month < 10) {
                sb2.append('0');
            }
            sb2.append(month);
            sb2.append('.');
            if (day < 10) {
                sb2.append('0');
            }
            sb2.append(day);
            sb2.append(' ');
            if (hour < 10) {
                sb2.append('0');
            }
            sb2.append(hour);
            sb2.append(':');
            if (minute < 10) {
                sb2.append('0');
            }
            sb2.append(minute);
            sb2.append(':');
            if (second < 10) {
                sb2.append('0');
            }
            sb2.append(second);
            return sb2.toString();
        }
        StringBuffer sb = new StringBuffer("");
        if (hour < 10) {
            sb.append('0');
        }
        sb.append(hour);
        sb.append(':');
        if (minute < 10) {
            sb.append('0');
        }
        sb.append(minute);
        sb.append(':');
        if (second < 10) {
            sb.append('0');
        }
        sb.append(second);
        return sb.toString();
    }

    /**
     * Splits a millisecond span into weeks, days, hours, minutes and seconds, writing only the
     * non-zero parts with their unit strings and single spaces between them. For example 90061000
     * gives 1 day, 1 hour, 1 minute and 1 second; leftover milliseconds are dropped and a span
     * below one second gives an empty string.
     */
    private static String formatDuration(long duration) {
        long weeks = duration / 604800000L;
        duration -= weeks * 604800000L;
        long days = duration / 86400000L;
        duration -= days * 86400000L;
        long hours = duration / 3600000L;
        duration -= hours * 3600000L;
        long minutes = duration / 60000L;
        duration -= minutes * 60000L;
        long seconds = duration / 1000L;
        StringBuffer sb = new StringBuffer("");
        if (weeks > 0) {
            sb.append(weeks);
            sb.append(Strings.weekUnit);
        }
        if (days > 0) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(days);
            sb.append(Strings.dayUnit);
        }
        if (hours > 0) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(hours);
            sb.append(Strings.hourUnit);
        }
        if (minutes > 0) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(minutes);
            sb.append(Strings.minuteUnit);
        }
        if (seconds > 0) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(seconds);
            sb.append(Strings.secondUnit);
        }
        return sb.toString();
    }

    /**
     * Sizes under 1024 show in bytes; larger ones show whole kilobytes, a comma and one truncated
     * tenth, so 1536 gives "1,5Kb" and 1100 gives "1,0Kb".
     */
    private static String formatSize(int b) {
        if (b < 1024) {
            return "" + b + "b";
        }
        StringBuffer buf = new StringBuffer("");
        buf.append(b / 1024);
        buf.append(',');
        // one decimal digit of the fractional kilobyte
        buf.append((b % 1024) * 10 / 1024);
        buf.append("Kb");
        return buf.toString();
    }

    /**
     * Removes the first friendList entry with this id and, when mode is 27, keeps selectedRow on
     * the same entry in the same way as removeEntryById.
     */
    private void removeItemById(int id) {
        for (int i = 0; i < friendList.size(); i++) {
            ExtendedEntry entry = (ExtendedEntry) friendList.elementAt(i);
            if (entry.spriteId != id) {
                continue;
            }
            if (mode == 27) {
                if (selectedRow > i) {
                    selectedRow--;
                }
                if (selectedRow <= 0) {
                    selectedRow = 1;
                }
            }
            friendList.removeElementAt(i);
            if (mode == 27 && friendList.size() == 0) {
                selectedRow = 0;
            }
            break;
        }
    }

    /**
     * Linear search of friendList; returns the first entry with the id, or null.
     */
    private ExtendedEntry findItemById(int id) {
        ExtendedEntry entry = null;
        for (int i = 0; i < friendList.size(); i++) {
            ExtendedEntry pe = (ExtendedEntry) friendList.elementAt(i);
            if (pe.spriteId != id) {
                continue;
            }
            entry = pe;
            break;
        }
        return entry;
    }

    /**
     * Updates the member with this id in place, or inserts a new one before the first entry whose
     * name compares equal or greater without regard to case, so the list stays sorted. Only
     * entries ahead of the insertion point are checked for the id; a matching id further down is
     * not seen.
     */
    private NamedItem upsertMember(int id, String name, int count, byte kind, boolean alert, byte code, boolean locked, boolean equipped, Vector list) {
        if (list.size() > 0) {
            int i = 0;
            while (i < list.size()) {
                NamedItem item = (NamedItem) list.elementAt(i);
                if (item.spriteId == id) {
                    item.label = name;
                    item.offset = count;
                    item.anchorX = kind;
                    item.checked = alert;
                    item.locked2 = locked;
                    item.equipped = equipped;
                    return item;
                }
                NamedItem created;
                // Inserting ahead of the selected row shifts the selection down by one so the
                // cursor keeps its entry; selectedRow - 1 is the zero-based index.
                if (item.label.toUpperCase().compareTo(name.toUpperCase()) >= 0) {
                    created = new NamedItem(id, name, count, kind, code, 0, 0);
                    created.checked = alert;
                    created.locked2 = locked;
                    created.equipped = equipped;
                    list.insertElementAt(created, i);
                    // The cursor follows this list only in mode 44 when the view shows it:
                    // activeList with viewMode 0, or alertList with viewMode 2 or 3.
                    if (mode == 44 && ((list == activeList && viewMode == 0) || (list == alertList && (viewMode == 2 || viewMode == 3)))) {
                        if (selectedRow - 1 >= i) {
                            selectedRow++;
                        }
                    }
                    return created;
                }
                // Reached on the last element with no larger name found, so the new member goes at
                // the end.
                if (i >= list.size() - 1) {
                    created = new NamedItem(id, name, count, kind, code, 0, 0);
                    created.checked = alert;
                    created.locked2 = locked;
                    created.equipped = equipped;
                    list.addElement(created);
                    return created;
                }
                i++;
            }
            NamedItem n = null;
            return n;
        }
        // The first entry in an empty list that is on screen becomes the selected row.
        if (mode == 44 && ((list == activeList && viewMode == 0) || (list == alertList && (viewMode == 2 || viewMode == 3)))) {
            selectedRow = 1;
        }
        NamedItem item = new NamedItem(id, name, count, kind, code, 0, 0);
        item.checked = alert;
        item.locked2 = locked;
        item.equipped = equipped;
        list.addElement(item);
        return item;
    }

    /**
     * Removes the first active member with this id, keeping selectedRow on the same member when
     * mode is 44 as removeEntryById does.
     */
    private void removeMemberById(int id) {
        for (int i = 0; i < activeList.size(); i++) {
            NamedItem item = (NamedItem) activeList.elementAt(i);
            if (item.spriteId != id) {
                continue;
            }
            if (mode == 44) {
                if (selectedRow > i) {
                    selectedRow--;
                }
                if (selectedRow <= 0) {
                    selectedRow = 1;
                }
            }
            activeList.removeElementAt(i);
            if (mode == 44 && activeList.size() == 0) {
                selectedRow = 0;
            }
            break;
        }
    }

    /**
     * Renames the record with this timestamp or inserts a new one in name order, like upsertMember
     * but for carriedItems.
     */
    private void upsertEntry(long id, String name) {
        if (carriedItems.size() > 0) {
            for (int index = 0; index < carriedItems.size(); index++) {
                Record entry = (Record) carriedItems.elementAt(index);
                if (entry.timestamp == id) {
                    entry.name = name;
                    break;
                }
                // Names smaller than the new one are passed over; if the last entry is still
                // smaller, the record is appended and the cursor is left as it is.
                if (entry.name.toUpperCase().compareTo(name.toUpperCase()) < 0) {
                    if (index >= carriedItems.size() - 1) {
                        Record e = new Record();
                        e.timestamp = id;
                        e.name = name;
                        carriedItems.addElement(e);
                        return;
                    }
                    continue;
                }
                // The first entry whose name is equal or greater marks the insertion point.
                Record e = new Record();
                e.timestamp = id;
                e.name = name;
                carriedItems.insertElementAt(e, index);
                // In mode 44 a record inserted at or before the selected row moves the selection
                // down by one.
                if (mode == 44 && selectedRow - 1 >= index) {
                    selectedRow++;
                }
                break;
            }
            return;
        }
        // The first record in an empty list becomes the selected row in mode 44.
        if (mode == 44) {
            selectedRow = 1;
        }
        Record e = new Record();
        e.timestamp = id;
        e.name = name;
        carriedItems.addElement(e);
    }

}

// Writes src/main/resources (paks, XML, texts); run from the project folder: java tools/resources/Resources.java
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Placeholder data: blank 8x8 images (the logo 176x8), 64 regions of (0,0,8,8) (one font cell
 * high where the layout and the statistics bars draw text), one-frame sprites, one-step
 * animations, and fonts rendered from DejaVu Sans Condensed. Entry orders follow the loaders.
 */
public class Resources {
    /**
     * Paths given to write start with "/" but resolve under this folder, which is relative to the
     * working directory; running from anywhere but the project folder writes to a different place.
     */
    static final File ROOT = new File("src/main/resources");
    static final String RES = "res/176x220/";
    /**
     * Each language gets its own string file and FAQ and chat texts, but all of them are written
     * from the same English source.
     */
    static final String[] LANGUAGES = {"ru", "uz", "en"};
    /** Names listed in /paks.xml. */
    static final List<String> listed = new ArrayList<>();

    /**
     * P is filled in at the start of main, so it must not be read before then.
     */
    static byte[] P;
    /**
     * Region table: two header bytes, then 64 records of 5 bytes each (index, x, y, w, h), which
     * gives 322 bytes.
     */
    static byte[] R = new byte[2 + 64 * 5];
    static final byte[] Q1 = {1, 1, 0, 0, 0, 0, 0};
    static final byte[] Q2 = {0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    static final byte[] F = {1, 0, 0, 100, 0};
    static final byte[] S = {1, 1, 0, 0, 0, 0, 0};
    static final byte[] NONE = {};

    public static void main(String[] args) throws Exception {
        // P is a fully transparent 8x8 PNG. It is reused as the image entry of almost every
        // archive.
        P = png(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB));
        R[0] = 1;
        R[1] = 64;
        // Each record i starts at byte 2 + 5i and only its index, w and h are set; x and y stay 0.
        // For example, record 3 fills bytes 17..21 with 3, 0, 0, 8, 8.
        for (int i = 0; i < 64; i++) {
            R[2 + i * 5] = (byte) i;
            R[2 + i * 5 + 3] = 8;
            R[2 + i * 5 + 4] = 8;
        }
        // Palette page: the IHDR chunk of P and an empty entry, a no-op patch at byte 8.
        byte[][] palette = {Arrays.copyOfRange(P, 8, 33), NONE};

        // Start-up: construction, screen 3, screen 4.
        write("/options.xml", "<options><host name=\"localhost\" ip=\"127.0.0.1\" port=\"19900\"/></options>\n");
        // The logo is as wide as the screen: the battle's Ally and Enemy lists size their health bars
        // by its width, and over the 8-px placeholder tiles that bar is wide enough for "HP/max".
        write("/" + RES + "logo.pak", pak(21, png(new BufferedImage(176, 8, BufferedImage.TYPE_INT_ARGB))));
        // Entries follow the order the code expects for a sprite archive: image, regions, then the
        // Q1 and F tables as they stand.
        pak("icons_wait.pak", P, R, Q1, F);
        pak("flags.pak", P, P, P);
        // Each font() call returns four entries: sheet, charset, glyph regions and cell sizes.
        // Fonts 0 and 1 differ only in style and colour.
        byte[][] font0 = font(Font.PLAIN, 11, 0xFFFFFF);
        byte[][] font1 = font(Font.BOLD, 11, 0xFFD860);
        // Regions that carry a line of fonts 0 and 1 are one cell high: the layout's bands, pop-up
        // menu rows and buttons (5, 6-11, 13-20), its tab band (4, whose tabs sit footerGap = 3 px
        // lower) and every region of the statistics bars. The edge strips 2 and 3 around the bands
        // are 4 px, as the stacked gauge blocks of the character page overlap them by 4 px.
        int cell = Math.max(font0[3][1], font1[3][1]);
        // font(...)[3][1] is the line height stored in the cells entry. The tall image adds 3 px
        // to it, which matches the tab band height set below.
        byte[] tall = png(new BufferedImage(8, cell + 3, BufferedImage.TYPE_INT_ARGB));
        // The two tables are clones of R, so these edits never touch R, which other archives still
        // use with its 8-px heights.
        byte[] layout = R.clone();
        byte[] bars = R.clone();
        // Offset 2 + 5i + 4 is the h byte of record i. For example, region 4's height sits at byte
        // 26.
        for (int i = 0; i < 64; i++) {
            bars[2 + i * 5 + 4] = (byte) cell;
            if (i == 5 || i >= 6 && i <= 11 || i >= 13 && i <= 20) {
                layout[2 + i * 5 + 4] = (byte) cell;
            }
        }
        layout[2 + 2 * 5 + 4] = 4;
        layout[2 + 3 * 5 + 4] = 4;
        layout[2 + 4 * 5 + 4] = (byte) (cell + 3);
        // 4 + 4 + 4 + 25 gives 37 entries, in the order font0, font1, image, regions, tall image,
        // layout, then 25 images.
        pak("gui.pak", cat(font0, font1, new byte[][] {P, R, tall, layout}, times(25, P)));
        pak("icons_shop.pak", P, P, P);
        // 3 + 16 gives 19 entries; the F table is repeated once for each of the 16 trailing slots.
        pak("pers1.pak", cat(new byte[][] {P, R, Q1}, times(16, F)));
        pak("woman1.pak", cat(new byte[][] {P, R, Q1}, times(16, F)));
        pak("pers2.pak", palette);
        pak("woman2.pak", palette);
        // times repeats the whole group in order, so this gives P, R, Q1, P, R, Q1.
        pak("hear1.pak", times(2, P, R, Q1));
        pak("hear_w1.pak", times(2, P, R, Q1));
        String act = "<act bh=\"0\" th=\"0\" gh=\"0\" puh=\"0\" pmh=\"0\" pdh=\"0\" b0=\"0\" t0=\"0\" g0=\"0\" pu0=\"0\" pm0=\"0\" pd0=\"0\"/>";
        String hears = "<hears count=\"2\"><hear id=\"1\" main=\"1\" item=\"1\" animsize=\"1\"/><hear id=\"2\" main=\"1\" item=\"2\" animsize=\"1\"/></hears>";
        // This options.xml goes under res/176x220/ and is listed in /paks.xml. It is a different
        // file from the root /options.xml that holds the host address.
        xml("options.xml", "<options>\n<man>" + act + hears + "</man>\n<woman>" + act + hears + "</woman>\n</options>\n");
        // The parts list is LZMA-packed rather than wrapped in a pak, and the same bytes are
        // written to both /res/ and the 176x220 folder.
        byte[] hairs = lzma("<parts>\n<man base=\"1,2\"><style id=\"1\" ids=\"1,2\"/></man>\n<woman base=\"1,2\"><style id=\"1\" ids=\"1,2\"/></woman>\n</parts>\n");
        listed.add("hairs.xmp");
        write("/res/hairs.xmp", hairs);
        write("/" + RES + "hairs.xmp", hairs);
        String[] kinds = {"breastplates", "helmets", "legeds", "boots", "shoulders", "shoulder_belts", "armeds", "swords", "shields", "raincoats"};
        for (String kind : kinds) {
            StringBuilder items = new StringBuilder();
            for (int id = 1; id <= 4; id++) {
                items.append("<clothes id=\"").append(id).append("\" main=\"1\" item=\"").append(id).append("\" animsize=\"1\"/>");
            }
            xml(kind + ".xml", "<clothes>\n<man>" + items + "</man>\n<woman>" + items + "</woman>\n</clothes>\n");
            // Swords and shields get a 16-entry archive with two Q1 entries per item and a
            // separate 4-entry _anim archive, but no _w1 archive. The other kinds get a 12-entry
            // archive and a matching _w1 one.
            if (kind.equals("swords") || kind.equals("shields")) {
                pak(kind + "1.pak", times(4, P, R, Q1, Q1));
                pak(kind + "1_anim.pak", Q1, Q1, Q1, Q1);
            } else {
                pak(kind + "1.pak", times(4, P, R, Q1));
                pak(kind + "_w1.pak", times(4, P, R, Q1));
            }
        }
        for (String language : LANGUAGES) {
            StringBuilder recs = new StringBuilder("<strings>\n");
            // Every line must hold a space. A line without one, including an empty line, makes
            // indexOf return -1, and substring(0, -1) then throws.
            for (String line : Files.readAllLines(new File("tools/resources/strings_en.txt").toPath())) {
                // The split is at the first space only, so spaces inside the value are kept. For
                // example, "OK Press key 5" gives key STR_OK and value "Press key 5".
                int space = line.indexOf(' ');
                recs.append("<rec key=\"STR_").append(line.substring(0, space)).append("\" val=\"")
                        .append(escape(line.substring(space + 1))).append("\"/>\n");
            }
            // Language files go to the resources root and are not added to listed.
            write("/" + language + ".xmp", lzma(recs + "</strings>\n"));
        }

        // Later screens.
        pak("battle_gui.pak", cat(new byte[][] {P, R}, font(Font.BOLD, 10, 0xFFFFFF), font(Font.BOLD, 10, 0xFF7040), times(7, P)));
        pak("selecter_battle.pak", P, R, Q1);
        pak("super_punch.pak", P, R, Q1, S);
        pak("punch.pak", P, P, P, P);
        pak("bot.pak", P, R, Q1, F, F);
        pak("watch_gui.pak", P, R, Q1, F);
        pak("statistics.pak", tall, bars);
        pak("icons_quest.pak", P, P, P, P);
        pak("icons_mail.pak", P, P, P, P);
        pak("barbershop.pak", P);
        byte[][] smiles = {};
        for (String code : new String[] {":)", ":(", ";)", ":D"}) {
            // Each smiley adds six entries whose last one is its text code plus a newline. The
            // four codes give 24 entries in the order they are listed.
            smiles = cat(smiles, new byte[][] {P, P, R, Q1, F, (code + "\n").getBytes("windows-1251")});
        }
        pak("animsmiles.pak", smiles);
        StringBuilder beasts = new StringBuilder("<beasts>\n");
        for (int id = 1; id <= 4; id++) {
            beasts.append("<beast id=\"").append(id).append("\" main=\"1\" pal=\"\" item=\"1\" palind=\"0\" animsize=\"1\"/>\n");
        }
        xml("beasts.xml", beasts + "</beasts>\n");
        pak("beast1.pak", cat(new byte[][] {P, R, Q1}, times(16, F)));
        for (int n = 1; n <= 3; n++) {
            // Only the third elixir effect uses Q2 in place of Q1.
            pak("elixir_effect" + n + ".pak", P, R, n == 3 ? Q2 : Q1, F);
        }
        for (int n = 1; n <= 3; n++) {
            listed.add("transform" + n + ".pak");
            // Transform archives use key byte 37 instead of 21, so they are written through
            // pak(int, ...) and added to listed by hand.
            write("/" + RES + "transform" + n + ".pak", pak(37, P, R, Q1, F));
        }
        for (int id = 0; id < 16; id++) {
            pak("battle_back" + id + ".pak", P);
            pak("building_back" + id + ".pak", P);
            pak("building_back_part" + id + ".pak", P, R, Q2);
            pak("hunting_back" + id + ".pak", P);
            pak("loc_menu_top" + id + ".pak", P, R, Q2, F);
            // The avatar backgrounds are zero-padded to two digits: id 7 gives avatar_back_07.pak
            // and id 12 gives avatar_back_12.pak.
            pak("avatar_back_" + (id < 10 ? "0" : "") + id + ".pak", P);
        }
        String[] icons = {"breastplate", "helmet", "leged", "boot", "shoulder", "armed", "sword", "shield", "goods", "presents",
                "reward", "rolls", "foods", "raincoats", "questitems", "bags", "buildings", "beasts", "bonuses", "building_faces",
                "modifications", "locates"};
        for (String icon : icons) {
            pak("icons_" + icon + ".pak", times(16, P));
        }
        StringBuilder avatar = new StringBuilder("<parts>\n");
        for (String sex : new String[] {"man", "woman"}) {
            avatar.append('<').append(sex).append('>');
            for (String part : new String[] {"body", "cheekbone", "eyes", "forehead", "lips", "nose", "eyebrows", "hairstyle",
                    "jaw", "ears", "clothes_shirt", "clothes_armor", "helmets_common", "helmets_armor", "bandlets"}) {
                avatar.append("<part n=\"").append(part).append("\" cnt=\"1\" cb=\"1\"/>");
            }
            avatar.append("</").append(sex).append(">\n");
            // The prefix is "m" for man and "w" for woman, so each sex gets 11 part archives such
            // as avatar_m_body_s_01.pak.
            char m = sex.charAt(0) == 'm' ? 'm' : 'w';
            for (String part : new String[] {"body_s_01", "cheekbone_s_01", "forehead_s_01", "eyes_s_01", "lips_s_01", "nose_s_01",
                    "eyebrows_h01", "jaw_s_01_c01", "ears_s_01_c01", "clothes_t01_01", "clothes_t02_01"}) {
                pak("avatar_" + m + "_" + part + ".pak", P, R, Q1);
            }
        }
        avatar.append("<common><part n=\"back\" cnt=\"1\"/><part n=\"skin\" cnt=\"1\"/><part n=\"hair\" cnt=\"1\"/></common>\n</parts>\n");
        // The avatar parts XML is stored as the single entry of a key-21 pak, encoded in CP1251
        // and not compressed.
        byte[] avatarPak = pak(21, avatar.toString().getBytes("windows-1251"));
        listed.add("avatar_xmp.pak");
        write("/res/avatar_xmp.pak", avatarPak);
        write("/" + RES + "avatar_xmp.pak", avatarPak);
        write("/res/sounds/sounds.xml", "<sounds>\n<tracks><track id=\"1\" name=\"town.mid\"/></tracks>\n"
                + "<locationtypes><type id=\"1\" track=\"1\"/><type id=\"2\" track=\"1\"/><type id=\"3\" track=\"1\"/></locationtypes>\n</sounds>\n");
        // The sounds files sit outside the 176x220 folder and are not listed.
        write("/res/sounds/town.mid", midi());
        for (String language : LANGUAGES) {
            // The FAQ and chat texts are the same for all three languages; only the file names
            // change.
            write("/faq_" + language + ".txp", lzma("HELP\nMove with the arrow keys or 2, 4, 6 and 8. Key 5 or the middle key selects.\n"
                    + "The right soft key opens the menu, the left one goes back.\nWin battles to gain experience and money.\n"));
            write("/chat_" + language + ".txp", lzma("CHAT RULES\nBe polite to other players.\n"
                    + "Do not flood the chat and do not share passwords.\nModerators may silence players who break the rules.\n"
                    + "Do not advertise other games or sites.\nWrite in the language of the room.\n"));
        }

        // Every listed name gets the same v="1" attribute.
        StringBuilder paks = new StringBuilder("<paks>\n");
        for (String name : listed) {
            paks.append("<pak v=\"1\" n=\"").append(name).append("\"/>\n");
        }
        write("/paks.xml", paks + "</paks>\n");
    }

    /** Archive layout of unnamed.PakArchive: key byte, u16 count, u32 lengths, entries. */
    static byte[] pak(int key, byte[]... entries) throws IOException {
        // DataOutputStream writes big-endian. For example, pak(21, P) with an N-byte P comes out
        // as 15, 00 01, the four length bytes of N, then P, which is 7 + N bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(key);
        // The count is written as 16 bits, so more than 65535 entries would lose their high bits.
        out.writeShort(entries.length);
        for (byte[] entry : entries) {
            out.writeInt(entry.length);
        }
        // All lengths come before any data, so a reader can locate entry k by adding up the first
        // k lengths.
        for (byte[] entry : entries) {
            out.write(entry);
        }
        return bytes.toByteArray();
    }

    static void pak(String name, byte[]... entries) throws IOException {
        // The name is listed before the write, so a failed write still leaves it in the list, but
        // main then stops with the exception before /paks.xml is written.
        listed.add(name);
        write("/" + RES + name, pak(21, entries));
    }

    static void xml(String name, String text) throws IOException {
        listed.add(name);
        write("/" + RES + name, text);
    }

    static byte[][] times(int n, byte[]... group) {
        byte[][] all = {};
        for (int i = 0; i < n; i++) {
            // n = 0 gives an empty array.
            all = cat(all, group);
        }
        return all;
    }

    /**
     * The parts are joined in argument order, keeping the same array objects rather than copies.
     */
    static byte[][] cat(byte[][]... parts) {
        List<byte[]> all = new ArrayList<>();
        for (byte[][] part : parts) {
            all.addAll(Arrays.asList(part));
        }
        return all.toArray(new byte[0][]);
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * A bitmap font as unnamed.BitmapFont reads it: glyph sheet, CP1251 charset with the space
     * width, glyph regions (index, x, y, w, h) and cell size with per-glyph offsets.
     */
    static byte[][] font(int style, int size, int rgb) throws IOException {
        // Characters 33..126 (94), then Ё, ё and № (3), then А..я (64) give n = 161; space is left
        // out and given only as a width in the charset entry.
        StringBuilder chars = new StringBuilder();
        for (int b = 33; b < 127; b++) {
            chars.append((char) b);
        }
        chars.append("\u0401\u0451\u2116");
        for (char c = '\u0410'; c <= '\u044f'; c++) {
            chars.append(c);
        }
        int n = chars.length();
        // If that font is not installed, Java substitutes another font and the metrics change with
        // it.
        Font font = new Font("DejaVu Sans Condensed", style, size);
        BufferedImage cell = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        // The height used for every glyph is ascent + descent, without leading; it becomes the row
        // pitch of the sheet and the cell height.
        FontMetrics metrics = cell.createGraphics().getFontMetrics(font);
        int height = metrics.getAscent() + metrics.getDescent();
        BufferedImage sheet = new BufferedImage(248, 128, BufferedImage.TYPE_INT_ARGB);
        byte[] glyphs = new byte[2 + n * 5];
        // 161 does not fit a signed byte; the cast keeps its low 8 bits, so the stored value reads
        // back as 161 only when read unsigned.
        glyphs[1] = (byte) n;
        int x = 0;
        int y = 0;
        for (int i = 0; i < n; i++) {
            // Draw the glyph alone, then keep only the columns that hold ink.
            cell = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = cell.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(font);
            g.setColor(new Color(rgb));
            // The glyph is drawn 4 px from the left with its baseline at the ascent, so ink that
            // starts left of the pen still lands inside the 32-px cell.
            g.drawString(String.valueOf(chars.charAt(i)), 4, metrics.getAscent());
            // left starts high and right starts low, so a glyph without ink leaves right - left +
            // 1 negative; it is then clamped to width 1 taken from column 0.
            int left = 31;
            int right = 0;
            for (int cx = 0; cx < 32; cx++) {
                for (int cy = 0; cy < height; cy++) {
                    if ((cell.getRGB(cx, cy) >>> 24) != 0) {
                        left = Math.min(left, cx);
                        right = Math.max(right, cx);
                    }
                }
            }
            int width = Math.max(1, right - left + 1);
            // Rows are filled left to right and wrap when the next glyph would pass column 248;
            // the new row starts one line height lower.
            if (x + width > sheet.getWidth()) {
                x = 0;
                y += height;
            }
            sheet.createGraphics().drawImage(cell.getSubimage(Math.min(left, right), 0, width, height), x, y, null);
            int[] record = {i, x, y, width, height};
            for (int k = 0; k < 5; k++) {
                // Each record value is stored as its low 8 bits, so x values above 127 must be
                // read unsigned.
                glyphs[2 + i * 5 + k] = (byte) record[k];
            }
            x += width;
        }
        // The charset entry is the glyph characters in sheet order, then CRLF, the space width in
        // decimal digits, and a CR, all in CP1251, which covers Ё, ё, № and А..я.
        byte[] charset = (chars + "\r\n" + metrics.charWidth(' ') + "\r").getBytes("windows-1251");
        byte[] cells = new byte[2 + n * 2];
        // Only the first two bytes are set (the width of W and the line height). The 2n per-glyph
        // offsets after them stay zero.
        cells[0] = (byte) metrics.charWidth('W');
        cells[1] = (byte) height;
        // The sheet is cut to the rows actually used, ending at the last row's y + height.
        return new byte[][] {png(sheet.getSubimage(0, 0, sheet.getWidth(), y + height)), charset, glyphs, cells};
    }

    /** LZMA "alone" file with the true size in the header, by Python's lzma module. */
    static byte[] lzma(String text) throws Exception {
        byte[] data = text.getBytes("windows-1251");
        // The filter settings give a 64 KiB dictionary in the 13-byte .lzma header: one properties
        // byte, four dictionary-size bytes, then eight size bytes.
        Process python = new ProcessBuilder("python3", "-c", "import lzma,sys; sys.stdout.buffer.write(lzma.compress("
                + "sys.stdin.buffer.read(), format=lzma.FORMAT_ALONE, filters=[{'id': lzma.FILTER_LZMA1, 'dict_size': 65536}]))")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try (OutputStream in = python.getOutputStream()) {
            in.write(data);
        }
        // All of the output is read before waitFor, while the input was closed earlier so python3
        // sees end of input and finishes writing.
        byte[] packed = python.getInputStream().readAllBytes();
        if (python.waitFor() != 0) {
            throw new IOException("python3 lzma failed");
        }
        // Bytes 5..12 are the uncompressed size, little-endian. For a 300-byte text they become 2C
        // 01 00 00 00 00 00 00, overwriting whatever size python3 wrote there.
        for (int i = 0; i < 8; i++) {
            packed[5 + i] = (byte) ((long) data.length >>> (8 * i));
        }
        return packed;
    }

    /** A one-note MIDI file. */
    static byte[] midi() {
        // This is standard MIDI format 0 with one track at 96 ticks per quarter. The 12-byte track
        // plays note 60 at velocity 64 on channel 1, releases it 96 ticks later, then ends with
        // the end-of-track meta event.
        int[] bytes = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0, 0, 12,
                0, 0x90, 60, 64, 96, 0x80, 60, 0, 0, 0xFF, 0x2F, 0};
        byte[] midi = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            midi[i] = (byte) bytes[i];
        }
        return midi;
    }

    static String escape(String text) {
        // The & is replaced first so the & of entities added later is not escaped again. Otherwise
        // "<" would end up as "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void write(String path, String text) throws IOException {
        // Characters that CP1251 cannot encode are replaced by getBytes with the charset's
        // replacement byte instead of failing.
        write(path, text.getBytes("windows-1251"));
    }

    static void write(String path, byte[] data) throws IOException {
        File file = new File(ROOT, path);
        // Parent folders are created as needed, and Files.write replaces any existing file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }
}

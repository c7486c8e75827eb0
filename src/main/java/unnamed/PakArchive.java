package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Reader of the game's .pak archives: a numbered list of byte entries (images, region tables,
 * frame tables, fonts, XML). The state is static, so one archive is open at a time; opening
 * another one replaces it, and a loader reads the entries of the archive it opened last.
 *
 * Layout of a .pak file (and of a pak kept in the record stores), big-endian:
 * <pre>
 * u8          key      21 for every archive, 37 for transform&lt;n&gt;.pak
 * u16         count    number of entries
 * count x u32          length of each entry, in index order (0 is allowed)
 * entry bytes, concatenated in index order
 * </pre>
 * The key byte must equal the key the caller passes to open; an archive with another key, a
 * missing resource or a short file leaves the archive closed. Reading an entry of a closed archive
 * or past the last entry throws a RuntimeException.
 */
public final class PakArchive {

	/** Bytes of all entries, in index order. */
	private static byte[] data;

	/** Start of entry i in data; the last element is data.length. */
	private static int[] starts;

	/** Index of the entry that readBytes returns next. */
	private static int position;

	private PakArchive() {
	}

	/** Opens the archive stored as the class-path resource name, relative to owner. */
	public static void open(String name, byte key, Class owner) {
		close();
		InputStream in = owner.getResourceAsStream(name);
		if (in == null) {
			return;
		}
		try {
			read(new DataInputStream(in), key);
		} catch (Exception e) {
			close();
		}
		try {
			in.close();
		} catch (Exception e) {
		}
	}

	/** Opens an archive held in memory, such as a pak read from the record stores. */
	public static void open(byte[] archive, byte key) {
		close();
		try {
			read(new DataInputStream(new ByteArrayInputStream(archive)), key);
		} catch (Exception e) {
			close();
		}
	}

	private static void read(DataInputStream in, byte key) throws Exception {
		if (in.readByte() != key) {
			return;
		}
		int count = in.readUnsignedShort();
		int[] entryStarts = new int[count + 1];
		for (int i = 0; i < count; i++) {
			entryStarts[i + 1] = entryStarts[i] + in.readInt();
		}
		byte[] bytes = new byte[entryStarts[count]];
		in.readFully(bytes);
		data = bytes;
		starts = entryStarts;
	}

	/** Returns the entry at the current position and moves to the next one. */
	public static byte[] readBytes() {
		byte[] entry = new byte[entryLength(position)];
		readInto(entry, 0);
		return entry;
	}

	/** Copies the entry at the current position into dst at off and moves to the next one. */
	public static void readInto(byte[] dst, int off) {
		System.arraycopy(data, starts[position], dst, off, entryLength(position));
		position++;
	}

	/** Length of entry i, without reading it. */
	public static int entryLength(int i) {
		return starts[i + 1] - starts[i];
	}

	/** Moves the position forward by n entries. */
	public static void skip(int n) {
		position += n;
	}

	/** Moves the position to entry i. */
	public static void seek(int i) {
		position = i;
	}

	/** Index of the entry that readBytes returns next. */
	public static int position() {
		return position;
	}

	/** Number of entries; 0 when no archive is open. */
	public static int size() {
		return starts == null ? 0 : starts.length - 1;
	}

	/** Drops the archive; closing when nothing is open does nothing. */
	public static void close() {
		data = null;
		starts = null;
		position = 0;
	}
}

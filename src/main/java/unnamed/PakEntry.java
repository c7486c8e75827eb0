package unnamed;

/**
 * One pak file the game knows: bundled in the jar (listed in /paks.xml), kept in the record
 * stores, or offered by the server in the download list.
 */
public class PakEntry {

	/** First int of the stored index record; the server's type for a pak it offers. */
	public int key;

	/** Version; a stored copy with a higher version than the bundled one replaces it. */
	public int version;

	/** File name, such as "gui.pak". */
	public String name;

	/** 1: read from the jar; 2: read from the record stores; 0: not installed yet. */
	public int state;

	/** Id of the index record (key, version, dataRecordId, name); 0 when there is none. */
	public int indexRecordId;

	/** Id of the record holding the pak's bytes; 0 when there is none. */
	public int dataRecordId;

	/** Size in bytes, as the server gives it. */
	public int size;

	/** Marked in a list, for download or for deletion. */
	public boolean selected;

	/** A required pak: its mark cannot be changed. */
	public boolean locked;

	/** Offered by the server for download. */
	public boolean available;

	/** A required entry starts marked and locked. */
	public PakEntry(int key, int version, String name, int state, boolean required) {
		this.key = key;
		this.version = version;
		this.name = name;
		this.state = state;
		this.selected = required;
		this.locked = required;
	}
}

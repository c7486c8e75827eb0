package unnamed;

import java.util.Hashtable;

/**
 * A held text line which can store a set of key-value headers.
 */
public final class TaggedTextLine extends TextLine {

    /**
     * The label of this line.
     */
    public String label = null;

    /**
     * A set of name-value metadata headers.
     */
    public Hashtable headers = null;

    public TrieNode handler = null;

    /**
     * Create an instance of the tagged text line.
     *
     * @param label the label of this line
     * @param title the content of this line
     * @param align text alignment within this line
     * @param partsCount unused
     */
    public TaggedTextLine(String label, String title, int align, int partsCount) {
        // partsCount is not passed on; the superclass always gets 0.
        super(title, align, 0);
        this.label = label;
    }

    /**
     * Add a metadata header with an empty value.
     *
     * @param header the name from which to retrieve the value
     */
    public final void addHeader(String header) {
        String value = "";
        // headers stays null until the first addHeader.
        if (this.headers == null) {
            this.headers = new Hashtable();
        }
        // Adding an existing name resets its value to empty. Hashtable throws NullPointerException
        // for a null name.
        this.headers.put(header, value);
    }
}

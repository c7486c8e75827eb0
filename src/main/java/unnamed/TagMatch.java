package unnamed;

/**
 * One pattern match found in a text: where it starts and the matched text.
 */
public final class TagMatch {
    public int start;
    public String text;
}

/*
 * Wraps a String so RegexPattern can read characters, test for the end and cut out matched text.
 */
package unnamed;

/**
 * Text that a RegexPattern searches.
 */
public final class StringSource {
    private final String text;

    public StringSource(String text) {
        this.text = text;
    }

    final char charAt(int pos) {
        return text.charAt(pos);
    }

    /**
     * Any position at or past the length counts as the end.
     */
    final boolean isEnd(int pos) {
        return pos >= text.length();
    }

    final String substring(int start, int end) {
        return text.substring(start, end);
    }
}

/*
 * Static string helpers that replace every occurrence of a substring and split text on a separator
 * or on newlines, all built on indexOf and substring. Instances only carry a text and a label.
 */
package Game;

import java.util.Vector;

public class StringUtil {
    public StringUtil(GameCanvas game, String text, String label) {
        this.text = text;
        this.label = label;
    }

    /**
     * Null or empty source comes back as is, and so does any source for an empty target or equal
     * target and replacement.
     */
    public static String replace(String source, String target, String replacement) {
        if (source != null && !source.equals("")) {
            if (target.equals(replacement) || target.equals("")) {
                return source;
            } else {
                // For source "aXbX", target "X" and replacement "YY": index 1 gives "aYYbX", the
                // search resumes at 3 and finds 4, and the result is "aYYbYY".
                int index = source.indexOf(target);
                String result = source;

                // searching goes on after the inserted text, so a replacement that holds the
                // target is not replaced again
                for (; index >= 0; index = result.indexOf(target, index)) {
                    String head = result.substring(0, index);
                    String tail = result.substring(index + target.length(), result.length());
                    result = head + replacement + tail;
                    index += replacement.length();
                }

                return result;
            }
        } else {
            return source;
        }
    }

    /**
     * Pieces that are empty or only whitespace are dropped, and the others are kept untrimmed. For
     * example, "a,, b ," split on "," gives {"a", " b "}.
     */
    public static String[] split(String text, String separator, boolean option) {
        Vector parts = new Vector();
        int index = text.indexOf(separator);

        while (index >= 0) {
            String part = text.substring(0, index);
            if (!part.trim().equals("")) {
                parts.addElement(part);
            }

            String rest = text.substring(index + separator.length());
            text = rest;
            index = rest.indexOf(separator);
        }

        if (!text.trim().equals("")) {
            parts.addElement(text);
        }

        String[] result;
        if (parts.size() > 0) {
            String[] array = new String[parts.size()];

            for (int i = 0; i < parts.size(); ++i) {
                String part = (String) parts.elementAt(i);
                array[i] = part;
            }

            result = array;
        } else {
            result = new String[0];
        }

        return result;
    }

    /**
     * Unlike split, this keeps empty lines between separators but drops an empty piece after the
     * last newline, so "a\n\nb\n" gives {"a", "", "b"}. Text with no newline, even "", comes back
     * as a single element.
     */
    public static String[] splitLines(String text) {
        String separator = "\n";
        Vector lines = new Vector();
        int index;
        if ((index = text.indexOf(separator)) >= 0) {
            while (index >= 0) {
                String line = text.substring(0, index);
                lines.addElement(line);
                String rest = text.substring(index + separator.length());
                text = rest;
                index = rest.indexOf(separator);
            }

            if (text.length() != 0) {
                lines.addElement(text);
            }
        } else {
            lines.addElement(text);
        }

        String[] result;
        if (lines.size() > 0) {
            String[] array = new String[lines.size()];

            for (int i = 0; i < lines.size(); ++i) {
                String line = (String) lines.elementAt(i);
                array[i] = line;
            }

            result = array;
        } else {
            result = new String[0];
        }

        return result;
    }

    public StringUtil() {
    }

    public String text;
    public String label;
}

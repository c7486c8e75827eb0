/*
 * Compiles the pattern once into parallel per-atom arrays (kind, literal character, class ranges,
 * negation, minimum and maximum repeat). It then searches a StringSource by trying one start
 * position after another and matching the atoms with recursive backtracking. The result of the
 * last search is kept in matchStart and matchEnd, so groupText, groupStart and groupEnd report the
 * last call to match until next clears it. One instance holds the state of one search at a time.
 */
package unnamed;

/**
 * Small regular expression matcher. A pattern is a sequence of single-character atoms: literal
 * characters, "\x" escapes (x taken literally), "." (any character but a line end), classes
 * "[...]" with ranges and "[^...]" negation, and the word boundary "\b". An atom may be followed by
 * "*", "+", "?", "{n}", "{n,}" or "{n,m}"; repeats are greedy and backtrack. Only group 0, the
 * whole match, is recorded.
 */
public final class RegexPattern {

    /**
     * Atom kinds stored in types; a class atom's members are in ranges, while only CHAR atoms are
     * compared against chars.
     */
    private static final int CHAR = 0;
    private static final int CLASS = 1;
    private static final int ANY = 2;
    private static final int BOUNDARY = 3;

    private int[] types;
    private char[] chars;
    /**
     * Each class is flattened to inclusive from/to pairs, so "[a-z_]" becomes a, z, _, _.
     */
    private char[][] ranges;
    private boolean[] negated;
    private int[] mins;
    private int[] maxs;
    private int count = 0;

    private StringSource source = null;
    private int matchStart = -1;
    private int matchEnd = -1;

    public RegexPattern(String pattern) {
        // Each atom uses at least one pattern character, so arrays of the pattern's length always
        // fit, and count ends at or below it.
        int n = pattern.length();
        types = new int[n];
        chars = new char[n];
        ranges = new char[n][];
        negated = new boolean[n];
        mins = new int[n];
        maxs = new int[n];
        int i = 0;
        while (i < n) {
            char c = pattern.charAt(i++);
            int type = CHAR;
            if (c == '[') {
                type = CLASS;
                if (i < n && pattern.charAt(i) == '^') {
                    negated[count] = true;
                    i++;
                }
                StringBuffer set = new StringBuffer();
                while (i < n && pattern.charAt(i) != ']') {
                    char from = pattern.charAt(i++);
                    if (from == '\\' && i < n) {
                        from = pattern.charAt(i++);
                    }
                    char to = from;
                    // A '-' makes a range only when another character follows that is not ']', so
                    // "[a-]" keeps '-' as a literal member.
                    if (i + 1 < n && pattern.charAt(i) == '-' && pattern.charAt(i + 1) != ']') {
                        to = pattern.charAt(i + 1);
                        i += 2;
                        if (to == '\\' && i < n) {
                            to = pattern.charAt(i++);
                        }
                    }
                    set.append(from).append(to);
                }
                // Steps over the closing ']'.
                i++;
                ranges[count] = set.toString().toCharArray();
            } else if (c == '.') {
                type = ANY;
            } else if (c == '\\' && i < n) {
                c = pattern.charAt(i++);
                // Only "\b" is special; any other escaped character is matched literally.
                if (c == 'b') {
                    type = BOUNDARY;
                }
            }
            types[count] = type;
            chars[count] = c;
            int min = 1;
            int max = 1;
            // A boundary takes no repeat, so a quantifier right after "\b" is read as the next
            // atom's literal character.
            if (i < n && type != BOUNDARY) {
                char q = pattern.charAt(i);
                if (q == '*' || q == '+' || q == '?') {
                    min = q == '+' ? 1 : 0;
                    max = q == '?' ? 1 : Integer.MAX_VALUE;
                    i++;
                } else if (q == '{') {
                    // Reads the text between the braces: "{2,5}" gives 2 and 5, "{3}" gives 3 and
                    // 3, and "{2,}" gives 2 and Integer.MAX_VALUE.
                    int close = pattern.indexOf('}', i);
                    String bounds = pattern.substring(i + 1, close);
                    int comma = bounds.indexOf(',');
                    if (comma < 0) {
                        min = max = Integer.parseInt(bounds.trim());
                    } else {
                        min = Integer.parseInt(bounds.substring(0, comma).trim());
                        String upper = bounds.substring(comma + 1).trim();
                        max = upper.length() == 0 ? Integer.MAX_VALUE : Integer.parseInt(upper);
                    }
                    i = close + 1;
                }
            }
            mins[count] = min;
            maxs[count] = max;
            count++;
        }
    }

    /**
     * Searches in for the leftmost match that starts at from or later.
     */
    public final boolean match(StringSource in, int from) {
        source = in;
        // Start positions rise from 'from'. The position equal to the text length is tried too, so
        // a pattern that can match empty text still matches at the end, and the loop stops right
        // after that try.
        for (int start = from; ; start++) {
            int end = matchFrom(0, start);
            if (end >= 0) {
                matchStart = start;
                matchEnd = end;
                return true;
            }
            if (in.isEnd(start)) {
                break;
            }
        }
        matchStart = -1;
        matchEnd = -1;
        return false;
    }

    public final String groupText(int group) {
        return (group == 0 && matchStart >= 0) ? source.substring(matchStart, matchEnd) : null;
    }

    public final int groupStart(int group) {
        return group == 0 ? matchStart : -1;
    }

    public final int groupEnd(int group) {
        return group == 0 ? matchEnd : -1;
    }

    /**
     * Forgets the recorded match of the group, ready for the next search.
     */
    public final void next(int group) {
        if (group == 0) {
            matchStart = -1;
            matchEnd = -1;
        }
    }

    private int matchFrom(int node, int pos) {
        // Every atom has matched, so pos is the end of the whole match.
        if (node == count) {
            return pos;
        }
        if (types[node] == BOUNDARY) {
            // This check takes no characters; it holds where the characters on the two sides
            // differ in being word characters.
            return isWordAt(pos - 1) != isWordAt(pos) ? matchFrom(node + 1, pos) : -1;
        }
        int taken = 0;
        // Greedy step: takes as many matching characters as max allows, then gives them back one
        // at a time. For "a*a" on "aa", node 0 takes 2, node 1 fails at the end, node 0 drops to
        // 1, and node 1 matches, ending at 2.
        while (taken < maxs[node] && !source.isEnd(pos + taken) && accepts(node, source.charAt(pos + taken))) {
            taken++;
        }
        // If fewer than min characters were taken, this loop never runs and the atom fails with
        // -1. Recursion depth grows with the atom count, not with the text length.
        for (; taken >= mins[node]; taken--) {
            int end = matchFrom(node + 1, pos + taken);
            if (end >= 0) {
                return end;
            }
        }
        return -1;
    }

    private boolean accepts(int node, char c) {
        switch (types[node]) {
            case ANY:
                return c != '\n' && c != '\r';
            case CLASS:
                char[] set = ranges[node];
                boolean in = false;
                // Stops at the first pair that holds c; the result is flipped for a negated class.
                for (int i = 0; i < set.length && !in; i += 2) {
                    in = c >= set[i] && c <= set[i + 1];
                }
                return in != negated[node];
            default:
                return c == chars[node];
        }
    }

    private boolean isWordAt(int pos) {
        // Positions outside the text count as non-word, so a word at the start or end of the text
        // has a boundary there.
        if (pos < 0 || source.isEnd(pos)) {
            return false;
        }
        char c = source.charAt(pos);
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_';
    }
}

/*
 * Builds a TreeNode tree from an XML-like character stream under a synthetic node labelled "root".
 * parse pulls characters through readChar and, on each '<', hands off to readName, readAttribute
 * and readTagEnd. These readers share a single-character pushback (pushedChar, hasPushback), so
 * each can leave the character that ended its token for the next one. Elements become children
 * that the cursor enters and leaves as tags close, while instructions, text and attributes attach
 * to the current node. findElement searches the finished tree by label.
 */
package unnamed;

import java.io.DataInputStream;

public final class XmlParser {

    /* Encoding types */
    private static int ENC_BYTE = 0;
    /**
     * Chooses the decoding in readChar: ENC_BYTE maps each byte to one character, ENC_UTF8 accepts
     * single bytes and two-byte sequences only.
     */
    private static int ENC_UTF8 = 1;

    /* Administration Variables */
    private DataInputStream input;
    /**
     * Holds a partial entity reference while an attribute value is read; six slots fit the longest
     * recognised entity, "&quot;".
     */
    private char[] entityBuf = new char[6];
    /**
     * Tree built by the latest parse call; parse replaces it and clear drops it.
     */
    private TreeNode root;

    /* pushback variables */
    private char pushedChar;
    /**
     * When true, pushedChar is the next character to consume; readName, readAttribute and
     * readTagEnd look here before reading the stream, and parse sets it to hand back the character
     * after '<'.
     */
    private boolean hasPushback;

    /* Entities */
    private static String AMP_ENTITY = "&amp;";
    /**
     * Matched against entityBuf by matchesEntity; each completed match appends one decoded
     * character to the attribute value in readAttribute.
     */
    private static String LT_ENTITY = "&lt;";
    private static String GT_ENTITY = "&gt;";
    private static String QUOT_ENTITY = "&quot;";
    private static String APOS_ENTITY = "&apos;";

    /* Constructor/Destructor */

    /**
     * Creates a new instance of XmlParser
     */
    public XmlParser(DataInputStream input) {
        this.input = input;
    }

    /* Public Methods */

    /**
     * Parses a XML tag to a document tree
     */
    public final TreeNode parse() {

        int ch, encCount;
        boolean addedContent, buffered, inTag, pendingSpace, encodingDetected;
        StringBuffer buf;
        TreeNode currNode;
        String utf8One, utf8Two, utf8Three, text;
        int[] windowBuffer;
        int encodingType;

        /* encoding variables */
        encodingType = ENC_BYTE;

        encodingDetected = false;
        windowBuffer = new int[3];
        // Three-character signature compared with the first three characters the main loop
        // records; a match switches decoding to UTF-8 for all later reads.
        utf8One = new String(new char[] { (char) 1087 });
        utf8Two = new String(new char[] { (char) 1035 });
        utf8Three = new String(new char[] { (char) 1039 });
        encCount = 0;

        /* parse variable */
        inTag = false;
        buffered = false;

        /* Pre init */
        if (root != null) {
            root = null;
        }

        /* Init the document tree */
        root = new TreeNode("root", 2, null);

        /* Init parse loop */
        ch = 0;
        buf = new StringBuffer();
        currNode = root;

        addedContent = false;
        pendingSpace = false;
        buffered = false;
        // readChar returns -1 at end of input, on a read exception, or for a byte sequence it
        // rejects, so a rejected sequence ends the parse and the tree built so far is returned.
        while ((ch = readChar(encodingType)) != -1) {

            if (isNotWhitespace((char) ch)) {

                if (ch == '<') {

                    // A '<' seen while inTag is still true is dropped; inTag clears only when a
                    // comment is skipped or readTagEnd reports a tag end.
                    if (!inTag) {

                        inTag = true;

                        if (buf.length() > 0) {

                            // Text becomes a type 3 node only once buffered is set, which first
                            // happens on a processing instruction; before that collected text,
                            // including any signature characters, is discarded. Text after the
                            // last tag is never added, since flushing happens only on '<'.
                            if (buffered) {
                                currNode.addChild(buf.toString(), 3);
                            }

                            buf.delete(0, buf.length());
                        }

                        if ((ch = readChar(encodingType)) == -1) {
                            break;
                        }

                        boolean closetag;
                        int state;
                        String name;

                        closetag = false;

                        if (ch == '/') {
                            closetag = true;
                        } else {
                            // Any character other than '/' is pushed back so readName sees it as
                            // the first character of the name.
                            hasPushback = true;
                            pushedChar = (char) ch;
                        }

                        // readName returns "!--" for a comment opener, a name starting with '?'
                        // for an instruction, or an element name; a non-name character that
                        // stopped it is left in the pushback, while stopping whitespace is
                        // consumed.
                        name = readName(encodingType);
                        state = 0;

                        /*
                         * handle comments.
                         */
                        if (name.startsWith("!--")) {

                            // Consumes input up to the next "-->"; a comment adds nothing to the
                            // tree.
                            skipUntil("-->", encodingType);
                            inTag = false;

                        } else {

                            /* handle processing-instructions */
                            if (name.startsWith("?")) {

                                buffered = true;
                                // The instruction becomes a type 5 child without becoming current,
                                // so the attributes read below are added as actions on currNode
                                // itself, not on that child.
                                currNode.addChild(name.substring(1, name.length()), 5);

                                if (!closetag) {

                                    StringPair2 action;

                                    // After each attribute readTagEnd checks for "?>"; a nonzero
                                    // state means the tag was consumed and the loop stops.
                                    while ((action = readAttribute(encodingType, true)) != null) {

                                        currNode.addAction(action);

                                        /* a byte order mark takes precedence over the declared encoding */
                                        if (!encodingDetected && action.getKey().equals("encoding") && action.getValue() != null) {
                                            String enc;

                                            // Only "utf-8" and "ascii", in any letter case, change
                                            // the encoding; other names leave it unchanged. The
                                            // new encoding applies to every read after this value,
                                            // starting with the tag end.
                                            enc = action.getValue().toLowerCase();
                                            if (enc.equals("utf-8")) {
                                                encodingType = ENC_UTF8;
                                            } else if (enc.equals("ascii")) {
                                                encodingType = ENC_BYTE;
                                            }
                                        }

                                        if ((state = readTagEnd(encodingType, true)) != 0) {
                                            inTag = false;
                                            break;
                                        }
                                    }
                                }

                                // Runs when no attribute ended the tag, for example "<?x?>", where
                                // readAttribute returns null at once and leaves '?' pushed back,
                                // so readTagEnd consumes "?>" and returns 2.
                                if (state == 0 && (state = readTagEnd(encodingType, true)) != 0) {
                                    inTag = false;
                                }

                            } else {

                                /* handle tags */
                                if (!closetag) {

                                    // An opening tag adds a type 1 child and moves the cursor into
                                    // it, so its attributes and later content belong to that
                                    // child.
                                    currNode = currNode.addChild(name, 1);

                                    /* handle actions */
                                    StringPair2 action;

                                    while ((action = readAttribute(encodingType, false)) != null) {
                                        currNode.addAction(action);

                                        // State 1 means '>' closed the start tag and the cursor
                                        // stays inside the new element; 2 means "/>" and the
                                        // cursor is moved back to the parent below.
                                        if ((state = readTagEnd(encodingType, false)) != 0) {
                                            inTag = false;
                                            break;
                                        }
                                    }

                                } else {

                                    name.equals(currNode.getLabel());
                                }

                                /* finish tag */
                                if (state == 0) {

                                    // Reached when no attribute ended the tag. Trace "</a>":
                                    // readName leaves '>' pushed back and readTagEnd returns 1,
                                    // which a closing tag raises to 2 so the cursor moves up. For
                                    // "<a/>" readTagEnd itself returns 2.
                                    if ((state = readTagEnd(encodingType, false)) != 0) {
                                        inTag = false;
                                    }

                                    if (closetag && state == 1) {
                                        state = 2;
                                    }
                                }

                                // The level left is always the current element, whatever name the
                                // closing tag carries.
                                if (state == 2) {

                                    /* move to current node parent */
                                    currNode = currNode.getParent();
                                }
                            }
                        }

                        /* text after a tag starts anew */
                        addedContent = false;
                        pendingSpace = false;
                    }

                } else {

                    /* collect data */
                    if (!addedContent) {
                        // Leading whitespace of a text run is dropped, because pendingSpace is set
                        // only once addedContent is true.
                        addedContent = true;
                    }

                    // Each run of whitespace between words becomes one space, and whitespace
                    // before '<' is dropped when pendingSpace is reset after the tag. Example: "
                    // a \n b  <" collects "a b".
                    if (pendingSpace) {
                        buf.append(' ');
                        pendingSpace = false;
                    }

                    buf.append((char) ch);
                }
            } else {

                /* whitespace inside text collapses to a single space */
                if (addedContent) {
                    pendingSpace = true;
                }
            }

            /* Check encoding in first 3 characters */
            if (!buffered && encCount < windowBuffer.length) {
                // Records the character of each of the first three loop iterations, whitespace
                // included, while no instruction has been seen; for a tag iteration the value is
                // the character that followed '<'.
                windowBuffer[encCount++] = ch;

                if (encCount == 3) {

                    // Checked only in byte mode; on a match encodingDetected stops a later
                    // encoding attribute from changing the decoding.
                    if (encodingType == ENC_BYTE) {
                        text = new String(new char[] { (char) windowBuffer[0], (char) windowBuffer[1], (char) windowBuffer[2] });
                        if (text.equals(new StringBuffer().append(utf8One).append(utf8Two).append(utf8Three).toString())) {
                            encodingType = ENC_UTF8;
                            encodingDetected = true;
                        }
                    }
                }
            }
        }

        return root;
    }

    /**
     * Clears the DOM tree
     */
    public final void clear() {
        root = null;
    }

    /* Helper Methods */

    private static boolean isNotWhitespace(char ch) {
        // Only space, CR, LF and tab count as whitespace; every other character, including other
        // control characters, is content.
        return (ch != ' ' && ch != '\r' && ch != '\n' && ch != '\t');
    }

    /**
     * Reads a tag name starting at the pushed-back or next character. Letters, digits and '_' are
     * accepted anywhere, '!' and '?' only as the first character, and '-' only after a leading
     * '!'. The name ends at whitespace, which is consumed, at any other character, which is pushed
     * back, or at the second '-' of a comment opener, so "<!-- x" yields "!--".
     */
    private String readName(int encodingType) {
        StringBuffer str;

        str = new StringBuffer();
        int ch = 32;

        boolean added, done, isCommentTag;
        int dashCount;
        dashCount = 0;

        /* Skip preceding whitspace & ignore < */
        done = false;
        added = false;
        boolean isStartTag = true;
        isCommentTag = false;
        while (!done && (hasPushback || (ch = readChar(encodingType)) != -1)) {

            if (hasPushback) {
                ch = pushedChar;
                hasPushback = false;
            }

            if (isNotWhitespace((char) ch)) {

                // isStartTag is cleared after the first iteration, so added can only become true
                // on the first character read; the name must start immediately after '<' or "</".
                if (!added && isStartTag) {
                    added = true;
                }

                if (added) {
                    if (((char) ch == '_' || (((char) ch >= '0') && ((char) ch <= '9'))
                            || (((char) ch >= 'a') && ((char) ch <= 'z')) || (((char) ch >= 'A') && ((char) ch <= 'Z')))
                            || ((isStartTag) && (((char) ch == '!') || ((char) ch == '?')))
                            || ((char) ch == '-' && isCommentTag)) {

                        /* check denotation for comment */
                        if (isStartTag && (char) ch == '!') {
                            isCommentTag = true;
                        }

                        str.append((char) ch);

                        if ((char) ch == '-' && isCommentTag) {
                            dashCount++;
                            // Stopping at the second dash keeps the comment body out of the name,
                            // so parse can test for the "!--" prefix.
                            if (dashCount == 2) {
                                done = true;
                            }
                        }

                    } else {
                        done = true;
                        hasPushback = true;
                        pushedChar = (char) ch;
                    }
                }

            } else {
                if (added) {
                    done = true;
                }
            }

            if (isStartTag) {
                isStartTag = false;
            }
        }

        return str.toString();
    }

    /**
     * Consumes characters until every character of stop has matched in a row or input ends; index
     * counts the consecutive matches so far and returns to 0 on a mismatch.
     */
    private void skipUntil(String stop, int encodingType) {
        int ch, index;

        index = 0;

        while ((ch = readChar(encodingType)) != -1) {

            if (ch == stop.charAt(index)) {

                index++;
                if (index >= stop.length()) {
                    break;
                }

            } else {
                index = 0;
            }
        }
    }

    /**
     * True only when exactly len characters are buffered and they equal ref, so a partial entity
     * such as "&l" never matches "&lt;".
     */
    private final boolean matchesEntity(String ref, int len) {
        if (len != ref.length()) {
            return false;
        }

        for (int i = 0; i < len; i++) {
            if (ref.charAt(i) != entityBuf[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reads one attribute and returns a key/value pair. It returns null when the tag ends with no
     * key pending, at end of input, on a third '"', or when a character other than whitespace or
     * the terminator directly follows a closing quote. The terminator is '/' or '>' for elements
     * and '?' for instructions. A key ended by whitespace or the terminator gets a null value; a
     * value is read only when '=' comes right after the key.
     */
    private StringPair2 readAttribute(int encodingType, boolean isProcessionInstruction) {

        int ch = 32;
        StringPair2 pair;
        StringBuffer key, val;
        boolean keyAdded, keyComplete, valAdded;
        int valueStrCount;

        pair = null;
        key = new StringBuffer();
        val = new StringBuffer();
        keyAdded = false;
        keyComplete = false;
        valAdded = false;
        int entityPos = 0;
        // Leading whitespace is skipped; the first non-blank character starts the key.
        while (hasPushback || (ch = readChar(encodingType)) != -1) {

            if (hasPushback) {
                ch = pushedChar;
                hasPushback = false;
            }

            if (isNotWhitespace((char) ch)) {

                if ((char) ch == '=') {

                    /* the value follows directly */
                    break;
                }

                /* escape if > or / is set */
                if (!isProcessionInstruction && ((char) ch == '/' || (char) ch == '>')
                        || isProcessionInstruction && (char) ch == '?') {

                    // The terminator is left pushed back for readTagEnd; an empty key means no
                    // further attribute is present.
                    pushedChar = (char) ch;
                    hasPushback = true;

                    /* in case it was xml version <? */
                    if (key.length() > 0) {
                        pair = new StringPair2(key.toString(), null);
                    } else {
                        return null;
                    }

                    break;
                }

                if (!keyAdded) {
                    keyAdded = true;
                }
                key.append((char) ch);

            } else {

                if (keyAdded) {
                    keyComplete = true;
                } else {
                    continue;
                }
            }

            // Whitespace ended the key: further blanks and '=' signs are skipped, the next
            // character is pushed back, and the pair gets a null value, so this call reads no
            // value.
            if (keyComplete) {

                /* skip whitespace and = up to the next char */
                while (hasPushback || (ch = readChar(encodingType)) != -1) {

                    if (hasPushback) {
                        ch = pushedChar;
                        hasPushback = false;
                    }

                    if (!isNotWhitespace((char) ch) || (char) ch == '=') {
                        continue;
                    }

                    hasPushback = true;
                    pushedChar = (char) ch;
                    pair = new StringPair2(key.toString(), null);
                    break;
                }

                break;
            }
        }

        valAdded = false;
        valueStrCount = 0;
        entityPos = 0;

        // Value capture runs only when '=' ended the key; valueStrCount counts '"' characters: 0
        // before the opening quote, 1 inside, 2 after the closing one.
        if (pair == null) {

            /* start value capture */
            while (hasPushback || (ch = readChar(encodingType)) != -1) {

                if (hasPushback) {
                    ch = pushedChar;
                    hasPushback = false;
                }

                if (!isNotWhitespace((char) ch) || (isProcessionInstruction && (char) ch == '?')
                        || (!isProcessionInstruction && ((char) ch == '/' || (char) ch == '>'))) {

                    // Before the first value character, whitespace and terminators are skipped.
                    // After it, while fewer than two quotes are seen, the character is kept as
                    // part of the value. Once both quotes are seen it ends the attribute: a
                    // terminator is pushed back for readTagEnd, whitespace is consumed. A partial
                    // entity is flushed as raw text first so characters keep their order.
                    if (valAdded) {

                        /* flush entity tmp buffer to value buffer if needed */
                        if (entityPos != 0) {
                            for (int i = 0; i < entityPos; i++) {
                                val.append(entityBuf[i]);
                            }

                            entityPos = 0;
                        }

                        if (valueStrCount <= 1) {
                            val.append((char) ch);
                        } else {

                            /* return if whitespace found and quotes are closed */
                            pair = new StringPair2(key.toString(), val.toString());

                            /* escape to handle ? as missing space after key */
                            if ((char) ch == '?' && isProcessionInstruction
                                    || (!isProcessionInstruction && ((char) ch == '/' || (char) ch == '>'))) {
                                pushedChar = (char) ch;
                                hasPushback = true;
                            }

                            return pair;
                        }
                    }
                } else {

                    if (!valAdded) {
                        valAdded = true;
                    }

                    if ((char) ch == '"') {

                        /* flush entity tmp buffer to value buffer if needed */
                        if (entityPos != 0) {
                            for (int i = 0; i < entityPos; i++) {
                                val.append(entityBuf[i]);
                            }

                            entityPos = 0;
                        }

                        /* count quotes */
                        valueStrCount++;
                        // Quote characters are never stored in the value; a third one ends the
                        // call with null.
                        if (valueStrCount > 2) {
                            return null;
                        }

                    } else if ((char) ch == '&') {

                        // A second '&' before the first entity completes flushes the partial one
                        // as plain text and starts a new one, so "&&lt;" gives "&<".
                        if (entityPos == 0) {
                            entityBuf[entityPos++] = '&';
                        } else {

                            /* flush entity tmp buffer to value buffer */
                            for (int i = 0; i < entityPos; i++) {
                                val.append(entityBuf[i]);
                            }

                            entityPos = 0;

                            /* add new entity start */
                            entityBuf[entityPos++] = '&';
                        }

                    } else {

                        if (entityPos == 0) {

                            /* if quotes are closed return */
                            if (valueStrCount > 1) {
                                // A character directly after the closing quote, other than
                                // whitespace or a terminator, is pushed back and null is returned.
                                pushedChar = (char) ch;
                                hasPushback = true;
                                return null;
                            } else {
                                val.append((char) ch);
                            }

                        } else {

                            // After each added character the buffer is compared with every entity;
                            // "&amp;" matches on its fifth character and appends '&'. entityBuf
                            // never holds more than six characters: once full without a match its
                            // text is flushed as written, so "&abcde" passes through unchanged.
                            entityBuf[entityPos++] = (char) ch;

                            if (matchesEntity(LT_ENTITY, entityPos)) {
                                val.append('<');
                                entityPos = 0;

                            } else if (matchesEntity(GT_ENTITY, entityPos)) {
                                val.append('>');
                                entityPos = 0;

                            } else if (matchesEntity(AMP_ENTITY, entityPos)) {
                                val.append('&');
                                entityPos = 0;

                            } else if (matchesEntity(APOS_ENTITY, entityPos)) {
                                val.append('\'');
                                entityPos = 0;

                            } else if (matchesEntity(QUOT_ENTITY, entityPos)) {
                                val.append('"');
                                entityPos = 0;

                                // avoid "&&&&&..."
                            } else if (entityPos >= entityBuf.length) {
                                for (int i = 0; i < entityPos; i++) {
                                    val.append(entityBuf[i]);
                                }

                                entityPos = 0;
                            }

                        }
                    }

                }
            }
        }

        // Reached at end of input or straight from the key loop; a non-null pair here always has a
        // null value.
        return pair;
    }

    /**
     * Checks whether the tag ends at the current position. It returns 1 when '>' ends a start tag
     * and 2 for "/>", or for "?>" in instruction mode. It returns 0 otherwise, and when the first
     * character examined is not an end marker, that character is pushed back for the next reader.
     */
    private int readTagEnd(int encodingType, boolean isProcessingInstruction) {

        int count, ch, result;
        boolean first;

        count = 0;
        result = 0;
        if (isProcessingInstruction) {

            first = false;
            // A pushed-back '?' counts as the first half of "?>"; first then makes the next
            // character be examined even if it is whitespace, whereas a '?' read here lets
            // whitespace before '>' be skipped.
            if (hasPushback) {

                if (pushedChar == '?') {
                    count++;
                    hasPushback = false;
                    first = true;
                } else {
                    return 0;
                }
            }

            while ((ch = readChar(encodingType)) != -1) {

                if (first || isNotWhitespace((char) ch)) {

                    if (count == 0) {

                        /* check char */
                        if ((char) ch == '?') {
                            count++;
                            continue;

                        } else {
                            pushedChar = (char) ch;
                            hasPushback = true;
                            return 0;
                        }

                    } else {

                        if ((char) ch == '>') {
                            result = 2;
                        }
                        break;
                    }
                }
            }

        } else {

            if (hasPushback) {

                // A pushed-back '>' ends the start tag at once; a pushed-back '/' needs '>' as the
                // very next character to give 2.
                if (pushedChar == '/' || pushedChar == '>') {

                    if (pushedChar == '>') {
                        hasPushback = false;
                        return 1;

                    } else {
                        count++;
                        hasPushback = false;
                    }
                } else {
                    return 0;
                }
            }

            while ((ch = readChar(encodingType)) != -1) {

                if (count == 0) {

                    // Whitespace is skipped only before '/' or '>', not between them.
                    if (!isNotWhitespace((char) ch)) {
                        continue;
                    }

                    /* check char */
                    if ((char) ch == '/' || (char) ch == '>') {

                        if ((char) ch == '>') {
                            hasPushback = false;
                            return 1;

                        } else {
                            count++;
                            continue;
                        }
                    } else {
                        pushedChar = (char) ch;
                        hasPushback = true;
                        return 0;
                    }

                } else {

                    if ((char) ch == '>') {
                        result = 2;
                    }
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Depth-first, pre-order search of element's subtree, not including element itself, for the
     * first node labelled tagName. Children are visited in index order, null children are skipped,
     * and null is returned when nothing matches.
     */
    private TreeNode findDescendant(TreeNode element, String tagName) {

        TreeNode result, tmp;
        int n;

        result = null;

        if (element.getChildCount() > 0) {

            n = element.getChildCount();

            for (int i = 0; i < n; i++) {
                tmp = element.getChild(i);

                if (tmp != null) {
                    if (tmp.getLabel().equals(tagName)) {
                        result = tmp;
                        break;
                    }

                    result = findDescendant(tmp, tagName);
                    if (result != null) {
                        break;
                    }
                }
            }
        }

        return result;
    }

    /* Query Methods */

    public final TreeNode findElement(TreeNode root, TreeNode currNode, String tagName) {
        // Searches currNode's own subtree first, then each later sibling of currNode under root
        // together with its subtree, returning the first node labelled tagName; currNode's own
        // label is not tested. Example: root children A, B, C with currNode B searches below B,
        // then C and its subtree. With currNode null every child of root is searched.
        return findElementFrom(root, currNode, false, tagName);
    }

    /**
     * pos is currNode's index among root's children, or the child count when currNode is not a
     * direct child, in which case no child is searched. With fromSibiling set, the node at pos is
     * skipped entirely and a failed search repeats from the parent with root as the new starting
     * node, covering the following siblings of each ancestor in turn.
     */
    private TreeNode findElementFrom(TreeNode root, TreeNode currNode, boolean fromSibiling, String tagName) {

        TreeNode result, tmp;
        int n, pos;

        result = null;

        if (root.getChildCount() > 0) {

            n = root.getChildCount();

            /* determine current node position */
            pos = 0;
            if (currNode != null) {

                for (int i = 0; i < n; i++) {

                    // Identity comparison: currNode must be the same object stored as a child, not
                    // just an equal one.
                    if (currNode == root.getChild(i)) {
                        break;
                    }
                    pos++;
                }
            }

            for (int i = pos; i < n; i++) {
                tmp = root.getChild(i);

                if (tmp != null) {

                    if (currNode == null || i != pos) {
                        if (tmp.getLabel().equals(tagName)) {
                            result = tmp;
                            break;

                        } else {
                            result = findDescendant(tmp, tagName);

                            if (result != null) {
                                break;
                            }
                        }

                    } else if (!fromSibiling) {

                        result = findDescendant(tmp, tagName);

                        if (result != null) {
                            break;
                        }
                    }
                }
            }
        }

        if (result == null && root.getParent() != null && fromSibiling) {
            result = findElementFrom(root.getParent(), root, true, tagName);
        }

        return result;
    }

    /**
     * Returns the next character as a non-negative int, or -1 at end of input, on a read
     * exception, or for a UTF-8 sequence it rejects.
     */
    private int readChar(int encodingType) {

        int ch;

        ch = -1;

        if (encodingType == ENC_BYTE) {

            try {
                if ((ch = input.read()) >= 0) {

                    byte byteChar = (byte) ch;

                    // Bytes 0x80 and above read as negative bytes; the default case yields the
                    // unsigned byte value plus 848. Example: 0xC0 is -64, and -64 - 64432 =
                    // -64496, which the char cast wraps to 1040.
                    if (byteChar < 0) {
                        switch (byteChar) {

                        case (byte) 168: { // ¨
                            ch = (char) (byteChar + 9 - 64432); // Ё 1025
                        }
                            break;

                        case (byte) 184: { // ¸
                            ch = (char) (byteChar + 73 - 64432); // ё 1105
                        }
                            break;

                        case (byte) 185: { // ¹
                            ch = (char) (byteChar + 7437 - 64432); // № 8470
                        }
                            break;

                        default:
                            ch = (char) (byteChar - 64432); // А-Я а-я
                        }

                    } else {
                        // Bytes below 0x80 pass through unchanged.
                        ch = byteChar;
                    }

                }

            } catch (Exception e) {
                ch = -1;
            }

        } else if (encodingType == ENC_UTF8) {

            try {
                ch = input.read();
            } catch (Exception e) {
                ch = -1;
            }

            if (ch >= 0) {

                // mask = 10000000b
                int mask = 1 << 7;

                // A byte with the top bit set starts a multi-byte sequence; the loop below counts
                // in skip how many of bits 6 and 5 are set, stopping at the first clear one.
                if ((((byte) ch) & mask) != 0) {

                    final int expectedCount = 3;
                    int i, skip, charVal = 0;

                    /*
                     * I only allow 2-byte sequences. Moreover, all characters are supposed to be encoded with the
                     * shortest number of bytes.
                     */
                    for (i = 1, skip = 0; i < expectedCount; i++) {

                        if ((((byte) ch) & (mask >> i)) != 0) {
                            skip++;
                        } else {
                            break;
                        }
                    }

                    // A skip of 2 means bits 6 and 5 are both set, the lead byte of a sequence of
                    // three or more bytes, which is rejected with -1. Otherwise the low five bits
                    // form the high part of the code point.
                    if (skip > 1) {
                        ch = -1;

                    } else {
                        charVal = (((ch) & 0x1f) << 6);

                        try {
                            ch = input.read();
                        } catch (Exception e) {
                            ch = -1;
                        }

                        // The second byte must have the form 10xxxxxx, and its low six bits are
                        // added. Example: 0xD0 0x90 gives (0x10 << 6) + 0x10 = 1040. A missing
                        // second byte reads as -1, whose byte value 0xFF fails this test.
                        if ((((byte) ch) & mask) != 0 && (((byte) ch) & (mask >> 1)) == 0) {
                            charVal += ((ch) & ((1 << 6) - 1));
                            ch = charVal;

                        } else {
                            ch = -1;
                        }
                    }
                }
            }
        }

        return ch;
    }
}

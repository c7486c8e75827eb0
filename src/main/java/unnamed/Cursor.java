package unnamed;

/**
 * Read position that Param's readers advance as they take values from a buffer.
 */
final class Cursor {
    int pos;

    Cursor(int pos) {
        this.pos = pos;
    }
}

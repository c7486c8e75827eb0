package unnamed;

/**
 * Running MD5 state: the four chaining words, the number of bytes fed so far and the bytes of the
 * block not yet hashed.
 */
final class Md5Context {
    int[] state = new int[4];
    long count = 0;
    byte[] buffer = new byte[64];

    Md5Context() {
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
    }

    /**
     * Independent copy, so the copy can be padded without touching the original.
     */
    Md5Context(Md5Context other) {
        System.arraycopy(other.state, 0, state, 0, 4);
        System.arraycopy(other.buffer, 0, buffer, 0, 64);
        count = other.count;
    }
}

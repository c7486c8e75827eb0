/*
 * Computes an MD5 hash of the byte array given to the constructor. update buffers partial 64-byte
 * blocks in an Md5Context and runs transformBlock on each full block. digest then pads a context
 * built from that state with a 0x80 byte, zeros and the 64-bit bit length. It caches that context
 * in digestState and returns its four state words as 16 little-endian bytes, which toHex can
 * render as lowercase hex.
 */
package unnamed;

public final class Md5Digest {
    
    private static final char[] HEX_DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    // context fed with the constructor's data; digestState caches the padded result
    private Md5Context state = new Md5Context();
    private Md5Context digestState = null;

    /**
     * The first byte places the single 1 bit after the message and the rest are zeros; 64 bytes
     * cover the longest pad digest requests, which is 64 when 56 bytes are buffered.
     */
    private static final byte[] PADDING = new byte[] {
        (byte)0x80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

        /**
         * Mixes the 64 bytes at data[startPos] into context.state; m is a caller-supplied 16-word
         * scratch array, so one allocation serves every block of an update call. startPos + 64
         * must not exceed data.length.
         */
        private final void transformBlock(Md5Context context, byte[] data, int startPos, int[] m) {
            int a = context.state[0];
            int b = context.state[1];
            int c = context.state[2];
            int d = context.state[3];
            int i;

            // Decode the block into 16 little-endian 32-bit words
            for (i = 0; i < 16; i++) {
                int offset = i * 4 + startPos;
                // The top byte needs no 0xFF mask because shifting the sign-extended byte left by
                // 24 pushes its extra sign bits out of the int.
                m[i] = (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8) |
                       ((data[offset + 2] & 0xFF) << 16) | (data[offset + 3] << 24);
            }

            // Four rounds of 16 steps follow; each step adds a function of three registers, a
            // message word and a constant, rotates left with (t << n) | (t >>> 32-n), then adds
            // the neighbouring register.
            int t;

            t = a + ((b & c) | (~b & d)) + m[0] + 0xd76aa478; a = (t << 7) | (t >>> 25); a += b;
            t = d + ((a & b) | (~a & c)) + m[1] + 0xe8c7b756; d = (t << 12) | (t >>> 20); d += a;
            t = c + ((d & a) | (~d & b)) + m[2] + 0x242070db; c = (t << 17) | (t >>> 15); c += d;
            t = b + ((c & d) | (~c & a)) + m[3] + 0xc1bdceee; b = (t << 22) | (t >>> 10); b += c;

            t = a + ((b & c) | (~b & d)) + m[4] + 0xf57c0faf; a = (t << 7) | (t >>> 25); a += b;
            t = d + ((a & b) | (~a & c)) + m[5] + 0x4787c62a; d = (t << 12) | (t >>> 20); d += a;
            t = c + ((d & a) | (~d & b)) + m[6] + 0xa8304613; c = (t << 17) | (t >>> 15); c += d;
            t = b + ((c & d) | (~c & a)) + m[7] + 0xfd469501; b = (t << 22) | (t >>> 10); b += c;

            t = a + ((b & c) | (~b & d)) + m[8] + 0x698098d8; a = (t << 7) | (t >>> 25); a += b;
            t = d + ((a & b) | (~a & c)) + m[9] + 0x8b44f7af; d = (t << 12) | (t >>> 20); d += a;
            t = c + ((d & a) | (~d & b)) + m[10] + 0xffff5bb1; c = (t << 17) | (t >>> 15); c += d;
            t = b + ((c & d) | (~c & a)) + m[11] + 0x895cd7be; b = (t << 22) | (t >>> 10); b += c;

            t = a + ((b & c) | (~b & d)) + m[12] + 0x6b901122; a = (t << 7) | (t >>> 25); a += b;
            t = d + ((a & b) | (~a & c)) + m[13] + 0xfd987193; d = (t << 12) | (t >>> 20); d += a;
            t = c + ((d & a) | (~d & b)) + m[14] + 0xa679438e; c = (t << 17) | (t >>> 15); c += d;
            t = b + ((c & d) | (~c & a)) + m[15] + 0x49b40821; b = (t << 22) | (t >>> 10); b += c;

            // Second round: takes b where d is set and c where d is clear, reading message words
            // in a stepped order starting at m[1].
            t = a + ((b & d) | (c & ~d)) + m[1]  + 0xf61e2562; a = (t << 5) | (t >>> 27); a += b;
            t = d + ((a & c) | (b & ~c)) + m[6]  + 0xc040b340; d = (t << 9) | (t >>> 23); d += a;
            t = c + ((d & b) | (a & ~b)) + m[11] + 0x265e5a51; c = (t << 14) | (t >>> 18); c += d;
            t = b + ((c & a) | (d & ~a)) + m[0]  + 0xe9b6c7aa; b = (t << 20) | (t >>> 12); b += c;

            t = a + ((b & d) | (c & ~d)) + m[5]  + 0xd62f105d; a = (t << 5) | (t >>> 27); a += b;
            t = d + ((a & c) | (b & ~c)) + m[10] + 0x02441453; d = (t << 9) | (t >>> 23); d += a;
            t = c + ((d & b) | (a & ~b)) + m[15] + 0xd8a1e681; c = (t << 14) | (t >>> 18); c += d;
            t = b + ((c & a) | (d & ~a)) + m[4]  + 0xe7d3fbc8; b = (t << 20) | (t >>> 12); b += c;

            t = a + ((b & d) | (c & ~d)) + m[9]  + 0x21e1cde6; a = (t << 5) | (t >>> 27); a += b;
            t = d + ((a & c) | (b & ~c)) + m[14] + 0xc33707d6; d = (t << 9) | (t >>> 23); d += a;
            t = c + ((d & b) | (a & ~b)) + m[3]  + 0xf4d50d87; c = (t << 14) | (t >>> 18); c += d;
            t = b + ((c & a) | (d & ~a)) + m[8]  + 0x455a14ed; b = (t << 20) | (t >>> 12); b += c;

            t = a + ((b & d) | (c & ~d)) + m[13] + 0xa9e3e905; a = (t << 5) | (t >>> 27); a += b;
            t = d + ((a & c) | (b & ~c)) + m[2]  + 0xfcefa3f8; d = (t << 9) | (t >>> 23); d += a;
            t = c + ((d & b) | (a & ~b)) + m[7]  + 0x676f02d9; c = (t << 14) | (t >>> 18); c += d;
            t = b + ((c & a) | (d & ~a)) + m[12] + 0x8d2a4c8a; b = (t << 20) | (t >>> 12); b += c;

            // Third round: plain XOR of the other three registers.
            t = a + (b ^ c ^ d) + m[5] + 0xfffa3942; a = (t << 4) | (t >>> 28); a += b;
            t = d + (a ^ b ^ c) + m[8] + 0x8771f681; d = (t << 11) | (t >>> 21); d += a;
            t = c + (d ^ a ^ b) + m[11] + 0x6d9d6122; c = (t << 16) | (t >>> 16); c += d;
            t = b + (c ^ d ^ a) + m[14] + 0xfde5380c; b = (t << 23) | (t >>> 9); b += c;

            t = a + (b ^ c ^ d) + m[1] + 0xa4beea44; a = (t << 4) | (t >>> 28); a += b;
            t = d + (a ^ b ^ c) + m[4] + 0x4bdecfa9; d = (t << 11) | (t >>> 21); d += a;
            t = c + (d ^ a ^ b) + m[7] + 0xf6bb4b60; c = (t << 16) | (t >>> 16); c += d;
            t = b + (c ^ d ^ a) + m[10] + 0xbebfbc70; b = (t << 23) | (t >>> 9); b += c;

            t = a + (b ^ c ^ d) + m[13] + 0x289b7ec6; a = (t << 4) | (t >>> 28); a += b;
            t = d + (a ^ b ^ c) + m[0] + 0xeaa127fa; d = (t << 11) | (t >>> 21); d += a;
            t = c + (d ^ a ^ b) + m[3] + 0xd4ef3085; c = (t << 16) | (t >>> 16); c += d;
            t = b + (c ^ d ^ a) + m[6] + 0x04881d05; b = (t << 23) | (t >>> 9); b += c;

            t = a + (b ^ c ^ d) + m[9] + 0xd9d4d039; a = (t << 4) | (t >>> 28); a += b;
            t = d + (a ^ b ^ c) + m[12] + 0xe6db99e5; d = (t << 11) | (t >>> 21); d += a;
            t = c + (d ^ a ^ b) + m[15] + 0x1fa27cf8; c = (t << 16) | (t >>> 16); c += d;
            t = b + (c ^ d ^ a) + m[2] + 0xc4ac5665; b = (t << 23) | (t >>> 9); b += c;

            // Fourth round: c XOR (b OR NOT d), with rotations of 6, 10, 15 and 21.
            t = a + (c ^ (b | ~d)) + m[0] + 0xf4292244; a = (t << 6) | (t >>> 26); a += b;
            t = d + (b ^ (a | ~c)) + m[7] + 0x432aff97; d = (t << 10) | (t >>> 22); d += a;
            t = c + (a ^ (d | ~b)) + m[14] + 0xab9423a7; c = (t << 15) | (t >>> 17); c += d;
            t = b + (d ^ (c | ~a)) + m[5] + 0xfc93a039; b = (t << 21) | (t >>> 11); b += c;

            t = a + (c ^ (b | ~d)) + m[12] + 0x655b59c3; a = (t << 6) | (t >>> 26); a += b;
            t = d + (b ^ (a | ~c)) + m[3] + 0x8f0ccc92; d = (t << 10) | (t >>> 22); d += a;
            t = c + (a ^ (d | ~b)) + m[10] + 0xffeff47d; c = (t << 15) | (t >>> 17); c += d;
            t = b + (d ^ (c | ~a)) + m[1] + 0x85845dd1; b = (t << 21) | (t >>> 11); b += c;

            t = a + (c ^ (b | ~d)) + m[8] + 0x6fa87e4f; a = (t << 6) | (t >>> 26); a += b;
            t = d + (b ^ (a | ~c)) + m[15] + 0xfe2ce6e0; d = (t << 10) | (t >>> 22); d += a;
            t = c + (a ^ (d | ~b)) + m[6] + 0xa3014314; c = (t << 15) | (t >>> 17); c += d;
            t = b + (d ^ (c | ~a)) + m[13] + 0x4e0811a1; b = (t << 21) | (t >>> 11); b += c;

            t = a + (c ^ (b | ~d)) + m[4] + 0xf7537e82; a = (t << 6) | (t >>> 26); a += b;
            t = d + (b ^ (a | ~c)) + m[11] + 0xbd3af235; d = (t << 10) | (t >>> 22); d += a;
            t = c + (a ^ (d | ~b)) + m[2] + 0x2ad7d2bb; c = (t << 15) | (t >>> 17); c += d;
            t = b + (d ^ (c | ~a)) + m[9] + 0xeb86d391; b = (t << 21) | (t >>> 11); b += c;

            // Adding rather than assigning chains each block onto the result of the blocks before
            // it.
            context.state[0] += a;
            context.state[1] += b;
            context.state[2] += c;
            context.state[3] += d;
        
            System.gc();
        }

        // Appends data (read from its start) to the context, hashing every full 64-byte block
        private final void update(Md5Context context, byte[] data, int offset, int length) {
            // New input makes any cached digest stale; digest stores its context only after its
            // own update calls for this reason.
            digestState = null;
            if (length > data.length) {
              length = data.length;
            }
            int i;
            // index is how many bytes wait in context.buffer, since every full block has already
            // been consumed; count is in bytes and keeps growing past 64.
            int index = (int)(context.count & 63L);
            context.count += length;
            // shift is how many bytes complete the buffered block; with 10 bytes buffered, 54 more
            // trigger a transform of the buffer.
            int shift = 64 - index;
            if (length >= shift) {
              int[] m = new int[16];
              // An empty buffer needs no top-up, so shift becomes 0 and blocks are hashed straight
              // from data.
              if (shift == 64) {
                shift = 0;
              } else {
                for (i = 0; i < shift; i++) {
                  context.buffer[(i + index)] = data[i];
                }
                transformBlock(context, context.buffer, 0, m);
              }
              // The loop leaves i at the first byte that cannot fill a whole block.
              for (i = shift; i + 63 < length; i += 64) {
                transformBlock(context, data, i, m);
              }
              index = 0;
            }
            else {
                // Too few bytes to complete a block, so all of them are appended after the
                // buffered ones.
                i = 0;
            }
            if (i < length)
            {
              // start2 marks where the leftover run begins; length 100 with an empty buffer hashes
              // bytes 0 to 63 and stores bytes 64 to 99 at buffer positions 0 to 35.
              int start2 = i;
                for (; i < length; i++) {
                context.buffer[(index + i - start2)] = data[i];
              }
            }
          }

    /**
     * Writes each int as four bytes, lowest first; len must be a multiple of 4 and at most four
     * times words.length.
     */
    private static final byte[] wordsToBytes(int[] words, int len) {
        byte[] bytes = new byte[len];
        for (int i = 0, j = 0; j < len; j += 4, i++) {
            bytes[j] = (byte)words[i];
            bytes[j + 1] = (byte)(words[i] >>> 8);
            bytes[j + 2] = (byte)(words[i] >>> 16);
            bytes[j + 3] = (byte)(words[i] >>> 24);
        }
        return bytes;
    }

    /**
     * Null data skips update, leaving state as the field's initial context.
     */
    public Md5Digest(byte[] data) {
        if (data != null) {
            state = new Md5Context();
            update(state, data, 0, data.length);
        }
    }

    /**
     * Synchronized so concurrent callers share one digestState; later calls reuse it and only
     * rebuild the byte array.
     */
    public final synchronized byte[] digest() {
        if (digestState == null) {
            Md5Context context = new Md5Context(state);
            // Bit length as low and high 32-bit words: count << 3 gives the low bits of bytes
            // times 8 and count >> 29 the bits above them, so 3 bytes give {24, 0}.
            int[] bitCount = {(int)(context.count << 3), (int)(context.count >> 29)};
            byte[] bits = wordsToBytes(bitCount, 8);
            int index = (int)(context.count & 63L);
            // Pads the buffered bytes to 56 modulo 64, leaving room for 8 length bytes: index 3
            // needs 53 and finishes in one block, while index 60 needs 60, and 120 plus 8 makes
            // two blocks.
            int padLen = (index < 56) ? (56 - index) : (120 - index);
            update(context, PADDING, 0, padLen);
            update(context, bits, 0, 8);
            // Assigned after both updates, because update clears digestState.
            digestState = context;
        }
        return wordsToBytes(digestState.state, 16);
    }

    /**
     * Each byte becomes two characters, high nibble first; the & 0x0F drops sign bits, so
     * (byte)0xAB yields "ab". A null array throws NullPointerException.
     */
    public static final String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length << 1];
        for (int i = 0, j = 0; i < bytes.length; i++) {
            chars[j++] = HEX_DIGITS[(bytes[i] >>> 4) & 0x0F];
            chars[j++] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }
}

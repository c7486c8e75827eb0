package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Range decoder of the LZMA stream: decodes bits against adaptive 11-bit probabilities and direct
 * (fixed half-probability) bits.
 */
public final class BitDecoder {

    private static final int TOP_VALUE = 1 << 24;
    private static final int MODEL_TOTAL_BITS = 11;
    private static final int MOVE_BITS = 5;

    private InputStream stream;
    private int range;
    private int code;

    public final void setInput(InputStream stream) {
        this.stream = stream;
    }

    public final void close() {
        this.stream = null;
    }

    /**
     * Reads the five start bytes of the coded stream; the first one is always 0.
     */
    public final void init() throws IOException {
        this.code = 0;
        this.range = -1;
        for (int i = 0; i < 5; i++) {
            this.code = (this.code << 8) | readByte();
        }
    }

    private int readByte() throws IOException {
        int b = this.stream.read();
        if (b < 0) {
            throw new IOException("unexpected end of stream");
        }
        return b;
    }

    /**
     * Decodes numBits bits of equal probability, highest bit first.
     */
    public final int decodeDirect(int numBits) throws IOException {
        int result = 0;
        for (int i = numBits; i != 0; i--) {
            this.range >>>= 1;
            int t = (this.code - this.range) >>> 31;
            this.code -= this.range & (t - 1);
            result = (result << 1) | (1 - t);
            if ((this.range & 0xFF000000) == 0) {
                this.code = (this.code << 8) | readByte();
                this.range <<= 8;
            }
        }
        return result;
    }

    /**
     * Decodes one bit with the probability probs[index] of a 0 and adapts that probability.
     */
    public final int decodeBit(short[] probs, int index) throws IOException {
        int prob = probs[index];
        int bound = (this.range >>> MODEL_TOTAL_BITS) * prob;
        int bit;
        if ((this.code ^ 0x80000000) < (bound ^ 0x80000000)) {
            this.range = bound;
            probs[index] = (short) (prob + (((1 << MODEL_TOTAL_BITS) - prob) >>> MOVE_BITS));
            bit = 0;
        } else {
            this.range -= bound;
            this.code -= bound;
            probs[index] = (short) (prob - (prob >>> MOVE_BITS));
            bit = 1;
        }
        if ((this.range & 0xFF000000) == 0) {
            this.code = (this.code << 8) | readByte();
            this.range <<= 8;
        }
        return bit;
    }

    /**
     * Sets every probability to one half.
     */
    public static void initProbs(short[] probs) {
        for (int i = 0; i < probs.length; i++) {
            probs[i] = (short) ((1 << MODEL_TOTAL_BITS) >>> 1);
        }
    }
}

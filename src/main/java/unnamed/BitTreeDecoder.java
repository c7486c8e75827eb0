package unnamed;

import java.io.IOException;

/**
 * Decoder for a binary tree of bit probabilities. probs has 1 << numBits entries, and index 1 is
 * the root of the tree.
 */
public final class BitTreeDecoder {

    /* Variables */
    private short[] probs;
    private int numBits;

    /* Constructors */

    /**
     * Creates a new instance of BitTreeDecoder
     *
     * @param numBits - number of bits per symbol
     */
    public BitTreeDecoder(int numBits) {
        this.numBits = numBits;
        probs = new short[1 << numBits];
    }

    /* Public Methods */

    /**
     * Resets all states
     */
    public final void reset() {
        BitDecoder.initProbs(probs);
    }

    /**
     * Decodes a symbol of numBits bits
     *
     * @param decoder - the decoder stream
     */
    public final int decode(BitDecoder decoder) throws IOException {

        // m starts at 1 and gains one decoded bit per level. Subtracting the leading 1 leaves the
        // symbol; for numBits 3 and bits 1,0,1, m is 13 and the result is 5.
        int m = 1;

        for (int i = numBits; i != 0; i--) {
            m = (m << 1) + decoder.decodeBit(probs, m);
        }

        return m - (1 << numBits);
    }

    /**
     * Decodes "reverse bit" sequence
     *
     * @param decoder - the decoder stream
     */
    public final int decodeReverse(BitDecoder decoder) throws IOException {

        int m = 1;
        int symbol = 0;

        for (int i = 0; i < numBits; i++) {

            int bit = decoder.decodeBit(probs, m);
            m <<= 1;
            m += bit;

            symbol |= (bit << i);
        }

        return symbol;
    }

    /**
     * Same as decodeReverse, but the tree lies inside a shared probs array, starting at offset
     * index.
     */
    public static int decodeReverseAt(short[] probs, int index, BitDecoder decoder, int numBits) throws IOException {

        int m = 1;
        int symbol = 0;

        for (int i = 0; i < numBits; i++) {

            int bit = decoder.decodeBit(probs, index + m);
            m <<= 1;
            m += bit;

            symbol |= (bit << i);
        }

        return symbol;
    }
}

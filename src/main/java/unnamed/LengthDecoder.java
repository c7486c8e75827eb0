package unnamed;

import java.io.IOException;

/**
 * LZMA match length range decoder with adaptive probabilities.
 * Decodes match lengths using 3-tier encoding: low (0-7), mid (8-15), high (16-271).
 */
final class LengthDecoder {
	// Tier selection probabilities (2 choices: low vs high)
    private short[] choiceProbs = new short[2];
    // Low length encoder (3-bit tree, 8 values: 0-7)
    private BitTreeDecoder[] lowLengthModels = new BitTreeDecoder[16];
    // High length encoder (3-bit tree, 8 values: 8-15)
    private BitTreeDecoder[] highLengthModels = new BitTreeDecoder[16];
    // Extended high encoder (8-bit tree, values 16-271)
    private BitTreeDecoder longLengthTree = new BitTreeDecoder(8);
    // Number of position models allocated
    private int modelCount = 0;

    /**
     * @param unused Not used
     */
    LengthDecoder(ByteSource unused) {   
   	}
   
   
    /**
     * Ensures storage for the given number of position states.
     * @param capacity Required number of position states
     */
    public final void growTo(int capacity) {
        // Only grows and never shrinks. Capacity above 16 overflows the fixed arrays.
        while (modelCount < capacity) {
            lowLengthModels[modelCount] = new BitTreeDecoder(3);
            highLengthModels[modelCount] = new BitTreeDecoder(3);
            ++modelCount;
        }
    }

    /** Resets all decoder probability models to initial state. */
    public final void reset() {
        BitDecoder.initProbs(choiceProbs);
        // Only allocated states are reset; growTo must run before reset and decodeLength.
        for (int i = 0; i < modelCount; ++i) {
            lowLengthModels[i].reset();
            highLengthModels[i].reset();
        }
        longLengthTree.reset();
    }

    /**
     * Decodes a match length symbol.
     * @param rc Range decoder
     * @param positionState Current position state index
     * @return Decoded match length (plus MIN_MATCH applied by caller)
     * @throws IOException if input operation fails
     */
    public final int decodeLength(BitDecoder rc, int positionState)
            throws IOException {
    	// Branch 0: low length (0-7)
        if (rc.decodeBit(choiceProbs, 0) == 0) {
            // A positionState at or beyond the states allocated by growTo hits a null tree.
            return lowLengthModels[positionState].decode(rc);
        }
     
        // Branch 1: use short mid (8-15) or long (16-271)
        int length;
        if (rc.decodeBit(choiceProbs, 1) == 0) {
            length = 8 + highLengthModels[positionState].decode(rc);
        } else {
            // 8 + 8 skips the low and mid ranges: tree value 0 gives 16, and 255 gives 271.
            length = 8 + (8 + longLengthTree.decode(rc));
        }
        return length;
    }
}

/*
 * Decodes an LZMA-style compressed stream. setProperties reads the five property bytes, builds the
 * literal slots and length tables and sizes the window, and it must run before decode, which walks
 * those slots. decode resets every probability table, starts the range decoder on the input and
 * loops. Each step yields either a literal byte, a repeat of one of four recent distances, or a
 * new match whose distance comes from a slot tree plus extra bits. Bytes go through the sliding
 * window, which also serves back-references, and the loop stops at the output limit or an end
 * marker distance.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Compressed byte stream decoder, based on the LZMA algorithm.
 */
public final class ByteSource {

    private SlidingWindowWriter window = new SlidingWindowWriter();
    private BitDecoder rangeDecoder = new BitDecoder();
    /**
     * Indexed by (state << 4) + posState: 12 states times up to 16 position states gives 192
     * entries.
     */
    private short[] isMatch = new short[192];
    private short[] isRep = new short[12];
    private short[] isRepG0 = new short[12];
    private short[] isRepG1 = new short[12];
    private short[] isRepG2 = new short[12];
    private short[] isRep0Long = new short[192];
    private BitTreeDecoder[] posSlotDecoders;
    private short[] posDecoders = new short[114];
    private BitTreeDecoder alignDecoder = new BitTreeDecoder(4);
    private LengthDecoder lenDecoder = new LengthDecoder(this);
    private LengthDecoder repLenDecoder = new LengthDecoder(this);
    private ItemList literalDecoder = new ItemList(this);
    /**
     * Set in setProperties to (1 << pb) - 1, keeping the low pb bits of the output position.
     */
    private int posMask;
    /**
     * Starts at -1 so the first setDictionarySize call always sizes the window.
     */
    private int cachedDictSize = -1;
    private int dictionarySize = -1;

    /**
     * Decode an input stream into the given output stream using the specified
     * maximum output size (negative for no limit).
     *
     * @param input compressed input stream to decode
     * @param output a byte output stream to write the extracted decompressed
     * content
     * @param outSize indicates the maximum number of bytes that will be written
     * out during the decompression procedure (negative to indicate no limit).
     * @return true if decompression operation was successful; false otherwise
     * @throws IOException if reading the input or writing the output fails
     */
    public final boolean decode(InputStream input, OutputStream output, long outSize) throws IOException {
        // state is the 0-11 context of recent step kinds; rep0 to rep3 are the four latest match
        // distances, where 0 names the byte just written.
        int state, rep0, rep1, rep2, rep3;
        long nowPos;
        int prevByte, posState;
        this.rangeDecoder.setInput(input);
        this.window.setOutput(output);
        this.window.reset(false);
        // All tables are reset on each call, so one instance can decode several streams in turn.
        BitDecoder.initProbs(this.isMatch);
        BitDecoder.initProbs(this.isRep0Long);
        BitDecoder.initProbs(this.isRep);
        BitDecoder.initProbs(this.isRepG0);
        BitDecoder.initProbs(this.isRepG1);
        BitDecoder.initProbs(this.isRepG2);
        BitDecoder.initProbs(this.posDecoders);
        {
            ItemList literalDecoder = this.literalDecoder;
            int count = 1 << (literalDecoder.count + literalDecoder.start);
            for (int i = 0; i < count; i++) {
                Palette slot = literalDecoder.items[i];
                BitDecoder.initProbs(slot.colors);
            }
        }
        for (int ci = 0; ci < 4; ci++) {
            this.posSlotDecoders[ci].reset();
        }
        this.lenDecoder.reset();
        this.repLenDecoder.reset();
        this.alignDecoder.reset();
        this.rangeDecoder.init();
        state = rep0 = rep1 = rep2 = rep3 = 0;
        nowPos = 0;
        prevByte = 0;
        do {
            if (outSize < 0 || nowPos < outSize) {
                // With pb = 2, position 13 gives posState 1.
                posState = (int) nowPos & this.posMask;
                if (this.rangeDecoder.decodeBit(this.isMatch, (state << 4) + posState) == 0) {
                    {
                        ItemList list = this.literalDecoder;
                        // Joins the low lp position bits with the top lc bits of the previous
                        // byte; with lc = 3, lp = 0 and previous byte 0xE5 the slot is 0xE5 >>> 5
                        // = 7.
                        Palette slot = list.items[(((int) nowPos & list.end) << list.count) + ((prevByte & 0xff) >>> (8 - list.count))];
                        // States 7 and up follow a match, so the byte at distance rep0 steers
                        // which probabilities are used until a decoded bit differs from it.
                        if (!(state < 7)) {
                            int matchByte = this.window.peekBack(rep0) & 0xff;
                            int offset = 1;
                            while (true) {
                                int matchBit = (matchByte >> 7) & 1;
                                matchByte <<= 1;
                                // Match bit 0 uses probs 0x100-0x1FF and match bit 1 uses
                                // 0x200-0x2FF, so slot.colors must hold at least 0x300 entries.
                                int bit = this.rangeDecoder.decodeBit(slot.colors, ((1 + matchBit) << 8) + offset);
                                offset = (offset << 1) | bit;
                                if (matchBit != bit) {
                                    // After the first mismatch the rest of the byte uses the plain
                                    // tree in 0x001-0x0FF.
                                    while (offset < 0x100) {
                                        offset = (offset << 1) | this.rangeDecoder.decodeBit(slot.colors, offset);
                                    }
                                    break;
                                }
                                if (offset >= 0x100) {
                                    break;
                                }
                            }
                            // offset holds 0x100 plus the byte, since 8 bits were shifted in after
                            // the leading 1; the byte cast and later & 0xff drop that bit.
                            prevByte = offset;
                        } else {
                            int offset = 1;
                            while (offset < 0x100) {
                                offset = (offset << 1) | this.rangeDecoder.decodeBit(slot.colors, offset);
                            }
                            prevByte = offset;
                        }
                    }
                    this.window.writeByte((byte) prevByte);
                    // States 0-3 go to 0, 4-9 drop by 3, 10-11 drop by 6; state 7 becomes 4.
                    state = state < 4 ? 0 : state < 10 ? state - 3 : state - 6;
                    nowPos++;
                } else {
                    int len;
                    if (this.rangeDecoder.decodeBit(this.isRep, state) == 1) {
                        len = 0;
                        if (this.rangeDecoder.decodeBit(this.isRepG0, state) == 0) {
                            // A zero bit copies one byte from rep0, so len is fixed at 1 and no
                            // length is read.
                            if (this.rangeDecoder.decodeBit(this.isRep0Long, (state << 4) + posState) == 0) {
                                state = state < 7 ? 9 : 11;
                                len = 1;
                            }
                        } else {
                            // The chosen older distance moves to the front and those before it
                            // shift back one place, keeping recency order.
                            int distance;
                            if (this.rangeDecoder.decodeBit(this.isRepG1, state) == 0) {
                                distance = rep1;
                            } else {
                                if (this.rangeDecoder.decodeBit(this.isRepG2, state) == 0) {
                                    distance = rep2;
                                } else {
                                    distance = rep3;
                                    rep3 = rep2;
                                }
                                rep2 = rep1;
                            }
                            rep1 = rep0;
                            rep0 = distance;
                        }
                        // len is still 0 for a long rep0 repeat and every rep1-rep3 repeat, so
                        // these read a length of at least 2.
                        if (len == 0) {
                            len = this.repLenDecoder.decodeLength(this.rangeDecoder, posState) + 2;
                            state = state < 7 ? 8 : 11;
                        }
                    } else {
                        rep3 = rep2;
                        rep2 = rep1;
                        rep1 = rep0;
                        len = 2 + this.lenDecoder.decodeLength(this.rangeDecoder, posState);
                        state = state < 7 ? 7 : 10;
                        // Lengths 2, 3, 4 and 5-or-more each have their own slot tree.
                        int slot = this.posSlotDecoders[len - 2 < 4 ? len - 2 : 3].decode(this.rangeDecoder);
                        if (slot >= 4) {
                            // For slot 6, footerBits = 2 and the base is 2 << 2 = 8, so the extra
                            // bits give 8 to 11, read from posDecoders starting at 8 - 6 - 1 = 1.
                            int footerBits = (slot >> 1) - 1;
                            rep0 = (2 | (slot & 1)) << footerBits;
                            if (slot < 14) {
                                rep0 += BitTreeDecoder.decodeReverseAt(this.posDecoders, rep0 - slot - 1, this.rangeDecoder, footerBits);
                            } else {
                                // Slots 14 and up read footerBits - 4 direct bits above 4 align
                                // bits; slot 14 has base 128 and 2 direct bits.
                                rep0 += this.rangeDecoder.decodeDirect(footerBits - 4) << 4;
                                rep0 += this.alignDecoder.decodeReverse(this.rangeDecoder);
                                // A distance of -1, all bits set, is the end marker and ends the
                                // loop as success; other negative values fail.
                                if (rep0 < 0) {
                                    if (rep0 == -1) {
                                        break;
                                    }
                                    return false;
                                }
                            }
                        } else {
                            rep0 = slot;
                        }
                    }
                    // A distance must point inside bytes already written and inside the
                    // dictionary.
                    if (rep0 >= nowPos || rep0 >= this.dictionarySize) {
                        // Illegal state, data error
                        return false;
                    }
                    this.window.copyMatch(rep0, len);
                    nowPos += len;
                    // The last copied byte becomes the literal context for the next step.
                    prevByte = this.window.peekBack(0) & 0xff;
                }
            } else {
                // Output size limit reached
                break;
            }
        } while (true);
        this.window.flush();
        this.window.close();
        this.rangeDecoder.close();
        return true;
    }

    /**
     * Set the decompression parameters.
     *
     * @param properties the decompression configuration properties.
     * @return true if all the property inputs are valid and setting the
     * properties was successful; false otherwise
     */
    public final boolean setProperties(byte[] properties) {
        if (properties.length < 5) {
            return false;
        }
        // The byte packs (pb * 5 + lp) * 9 + lc; 0x5D = 93 gives lc 3, lp 0, pb 2.
        int val = properties[0] & 0xFF;
        int lc = val % 9;
        int remainder = val / 9;
        int lp = remainder % 5;
        int pb = remainder / 5;
        int dictionarySize = 0;
        for (int i = 0; i < 4; i++) {
            // Little-endian size; a top byte of 0x80 or more makes it negative, which
            // setDictionarySize rejects.
            dictionarySize += (properties[1 + i] & 0xFF) << (i << 3);
        }
        if (lc > 8 || lp > 4 || pb > 4) {
            return false;
        }
        {
            // InitLiteralDecoder:
            ItemList literalDecoder = this.literalDecoder;
            // Slots are rebuilt only when lc or lp changes, so repeat calls with the same layout
            // keep their arrays.
            if (literalDecoder.items == null || literalDecoder.count != lc || literalDecoder.start != lp) {
                literalDecoder.start = lp;
                literalDecoder.end = (1 << lp) - 1;
                literalDecoder.count = lc;
                {
                    int count = 1 << (literalDecoder.count + literalDecoder.start);
                    literalDecoder.items = new Palette[count];
                    for (int i = 0; i < count; i++) {
                        literalDecoder.items[i] = new Palette(literalDecoder);
                    }
                }
            }
            // pb gives 1 to 16 position states, shared by both length decoders and posMask.
            int numPosStates = (1 << pb);
            this.lenDecoder.growTo(numPosStates);
            this.repLenDecoder.growTo(numPosStates);
            this.posMask = numPosStates - 1;
        }
        return this.setDictionarySize(dictionarySize);
    }

    /**
     * Create an instance of the decoder.
     */
    public ByteSource() {
        // One 6-bit tree per length group, so 64 distance slots each.
        this.posSlotDecoders = new BitTreeDecoder[4];
        for (int i = 0; i < 4; i++) {
            this.posSlotDecoders[i] = new BitTreeDecoder(6);
        }
    }

    /**
     * Allocates the dictionary if necessary. The dictionary size is greater
     * than or equal to 1.
     *
     * @param dictionarySize the requested dictionary size in bytes
     * @return the validity of the given dictionary size
     */
    private boolean setDictionarySize(int dictionarySize) {
        if (dictionarySize < 0) {
            return false;
        }
        // Tables are resized only when the requested size changes.
        if (this.cachedDictSize != dictionarySize) {
            this.cachedDictSize = dictionarySize;
            // A size of 0 gives a dictionary bound of 1 and a 4096-byte window.
            this.dictionarySize = Math.max(this.cachedDictSize, 1);
            this.window.setWindowSize(Math.max(this.dictionarySize, 4096));
        }
        return true;
    }
}

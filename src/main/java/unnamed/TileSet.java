package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite sheet: an image split into rectangular frames.
 * The frame table is either mode 1 (5 bytes/frame) or mode 2 (10 bytes/frame).
 */
public class TileSet {

    // Sprite sheet image
    private Image image = null;

    // FrameX positions within the sheet
    private int[] regionX = null;
    // Frame Y positions within the sheet
    private int[] regionY = null;
    // Frame width (pixels)
    protected int[] regionWidth = null;
    // Frame height (pixels)
    protected int[] regionHeight = null;

    /**
     * Creates a TileSet from an image and region data.
     * @param image Sprite sheet image
     * @param data Frame table
     */
    public TileSet(Image image, byte[] data) {
        // The image is stored before decoding, so a table that throws while decoding still leaves
        // the image set but the frame arrays partly filled or null.
        this.image = image;
        decodeRegions(data);
    }

    /** Returns image. */
    public final Image getImage() {
        return image;
    }

    /**
     * Applies an alpha mask to the sprite sheet.
     * Pixels that are not fully transparent take the mask's blue channel as alpha,
     * unless that value is 255.
     * @param mask Alpha mask image of the same size
     */
    public final void applyAlphaMask(Image mask) {
        if (mask == null || image == null) {
            return;
        }
        if (mask.getWidth() != image.getWidth() || mask.getHeight() != image.getHeight()) {
            return;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        // Extract sprite sheet pixels
        int[] rgba = new int[w * h];
        image.getRGB(rgba, 0, w, 0, 0, w, h);
        // The old image is dropped before the second pixel buffer is allocated, so only the two
        // int arrays are alive at the peak.
        image = null;
        // Extract mask pixels (blue channel is used as alpha)
        int[] alpha = new int[w * h];
        mask.getRGB(alpha, 0, w, 0, 0, w, h);
        for (int i = 0; i < alpha.length; i++) {
            // Only the sheet's top byte is tested; fully transparent pixels stay transparent
            // whatever the mask holds.
            int alphaBits = rgba[i] & 0xFF000000;
            // The low byte is the mask's blue channel. A mask value of 255 keeps the sheet's own
            // alpha instead of forcing full opacity.
            int a = alpha[i] & 0xFF;
            if (alphaBits != 0 && a != 0xFF) {
                rgba[i] = (rgba[i] & 0x00FFFFFF) | (a << 24);
            }
        }
        // The rebuilt image carries per-pixel alpha, so drawing it blends with what is beneath it.
        image = Image.createRGBImage(rgba, w, h, true);
    }

    /** Returns the X coordinate of a frame. */
    public final int getRegionX(int index) {
        // Out-of-range or undecoded indices read as 0, so callers can query frames without bounds
        // checks. The draw methods do not check bounds.
        if (regionX != null && index >= 0 && index < regionX.length) {
            return regionX[index];
        }
        return 0;
    }

    /** Returns the Y coordinate of a frame. */
    public final int getRegionY(int index) {
        if (regionY != null && index >= 0 && index < regionY.length) {
            return regionY[index];
        }
        return 0;
    }

    /** Returns the width of a frame. */
    public final int getRegionWidth(int index) {
        if (regionWidth != null && index >= 0 && index < regionWidth.length) {
            return regionWidth[index];
        }
        return 0;
    }

    /** Returns the height of a frame. */
    public final int getRegionHeight(int index) {
        if (regionHeight != null && index >= 0 && index < regionHeight.length) {
            return regionHeight[index];
        }
        return 0;
    }

    /**
     * Decodes region data from byte array.
     * Format: mode byte + count(s) + per-frame coordinate data.
     * Mode 2: 16-bit indices, Mode 1: 8-bit indices.
     * @param data Raw region data from resource file
     */
    private void decodeRegions(byte[] data) {
        if (data == null) {
            return;
        }
        int idx = 0;
        // The mode byte is signed. Any value above 1 reads a two-byte count, but only modes 1 and
        // 2 fill the arrays; other modes leave them allocated and all zero.
        int mode = data[idx++];
        // Mode 1 count is one byte (0-255); with mode 2 this is the high byte, e.g. bytes 0x01
        // 0x2C give 300 frames.
        int rcount = data[idx++] & 0xFF;
        if (mode > 1) {
            rcount = ((rcount << 8) | (data[idx++] & 0xFF)) & 0xFFFF;
        }
        regionX = new int[rcount];
        regionY = new int[rcount];
        regionWidth = new int[rcount];
        regionHeight = new int[rcount];
        int regionIdx;
        switch (mode) {
            case 1:
                // 5 bytes per frame: idx, x, y, w, h
                for (int i = 0; i < rcount * 5; i += 5) {
                    // Each record names its own slot, so records may come in any order. A
                    // duplicate index overwrites the earlier one, and a slot no record names stays
                    // zero. An index at or past the count throws ArrayIndexOutOfBoundsException.
                    regionIdx = data[idx + i] & 0xFF;
                    regionX[regionIdx] = (data[idx + i + 1] & 0xFF);
                    regionY[regionIdx] = (data[idx + i + 2] & 0xFF);
                    regionWidth[regionIdx] = (data[idx + i + 3] & 0xFF);
                    regionHeight[regionIdx] = (data[idx + i + 4] & 0xFF);
                }
                break;
            case 2:
                // 10 bytes per frame: 16-bit idx, x, y, w, h
                for (int i = 0; i < rcount * 10; i += 10) {
                    // All fields are big-endian unsigned 16-bit, e.g. 0x01 0x40 gives 320.
                    regionIdx = (((data[idx + i] & 0xFF) << 8) | (data[idx + i + 1] & 0xFF)) & 0xFFFF;
                    regionX[regionIdx] = (((data[idx + i + 2] & 0xFF) << 8) | (data[idx + i + 3] & 0xFF)) & 0xFFFF;
                    regionY[regionIdx] = (((data[idx + i + 4] & 0xFF) << 8) | (data[idx + i + 5] & 0xFF)) & 0xFFFF;
                    regionWidth[regionIdx] = (((data[idx + i + 6] & 0xFF) << 8) | (data[idx + i + 7] & 0xFF)) & 0xFFFF;
                    regionHeight[regionIdx] = (((data[idx + i + 8] & 0xFF) << 8) | (data[idx + i + 9] & 0xFF)) & 0xFFFF;
                }
                break;
        }
    }

    /**
     * Draws a frame repeated horizontally to fill a given width, clipped to it.
     * @param g Graphics context
     * @param frame Frame index
     * @param x Destination X
     * @param y Destination Y
     * @param width Target width
     */
    public final void drawRepeated(final Graphics g, int frame, int x, int y, int width) {
        // The step is capped at the target width so one partial tile fills a strip narrower than a
        // frame.
        int dw = regionWidth[frame];
        int pos = 0;
        if (dw > width) {
            dw = width;
        }
        if (width > 0) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            // The clip is replaced, not intersected, so the strip may draw outside the caller's
            // clip. The last tile is cut at x + width.
            g.setClip(x, y, width, regionHeight[frame]);
            while (true) {
                // A zero-width frame would never advance pos, so it stops the loop instead of
                // spinning.
                if (dw <= 0) {
                    break;
                }
                drawFrame(g, frame, x + pos, y);
                pos += dw;
                if (pos >= width) {
                    break;
                }
            }
            // The caller's clip is restored so later drawing is unaffected.
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /**
     * Draws a single frame.
     * @param g Graphics context
     * @param frame Frame index
     * @param x Destination X
     * @param y Destination Y
     */
    public final void drawFrame(final Graphics g, int frame, int x, int y) {
        // Anchor 20 is TOP | LEFT, so x, y is the frame's top-left corner.
        g.drawRegion(image, regionX[frame], regionY[frame],
                regionWidth[frame], regionHeight[frame], 0, x, y, 20);
    }

    /**
     * Draws a frame at the given anchor point.
     * @param g Graphics context
     * @param frame Frame index
     * @param x Anchor X
     * @param y Anchor Y
     * @param anchor Anchor point flags
     */
    public final void drawFrameAnchored(final Graphics g, int frame, int x, int y, int anchor) {
        g.drawRegion(image, regionX[frame], regionY[frame],
                regionWidth[frame], regionHeight[frame], 0, x, y, anchor);
    }

    /**
     * Draws a frame with a transform.
     * @param g Graphics context
     * @param frame Frame index
     * @param x Destination X
     * @param y Destination Y
     * @param anchor Ignored; the frame is always drawn from its top-left corner
     * @param transform Sprite transform passed to drawRegion
     */
    public final void drawFrameTransformed(final Graphics g, int frame, int x, int y, int anchor, int transform) {
        g.drawRegion(image, regionX[frame], regionY[frame],
                regionWidth[frame], regionHeight[frame], transform, x, y, 20);
    }
}

/*
 * Builds composite frames out of the inherited tile regions and plays them back as timed
 * animations. loadParts, or decodeRegions for one-byte data, turns each frame into a list of
 * region indices with signed offsets and records each frame's extent; it must run before
 * computeBounds or any painting. loadFrame fills one animation slot with frame ids and durations,
 * frameIndexAt turns an elapsed time into a position in that slot, and getFrameId reads the id
 * stored there. paintFrame places every part of one frame around an anchor point under one of
 * eight transforms, and paintFromSheet applies the same placement math to layout read from a
 * SpriteTable.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Uses the superclass's regionWidth and regionHeight arrays and its drawFrameTransformed, so every
 * part index must be a valid index into those region arrays.
 */
public final class FrameSprite extends TileSet {
	// Frame compositing: each frame is composed of parts from the TileSet
	private int[] frameWidths = null;
	private int[] frameHeights = null;

	/**
	 * Per-frame origin added to every part's offset when painting; computeBounds treats
	 * frameOffsetY as the frame's bottom edge.
	 */
	private int[] frameOffsetX = null;
	private int[] frameOffsetY = null;
	/**
	 * Per frame, the region index of each part; the inner length is that frame's part count.
	 */
	public int[][] partIndices = null;

	private int[][] partOffsetX = null;
	private int[][] partOffsetY = null;

	/**
	 * loadParts only ever raises these, across calls as well, while computeBounds replaces them
	 * with the span of all frame boxes.
	 */
	private int totalWidth = 0; // Max frame width
	private int totalHeight = 0; // Max frame height

	/**
	 * Per animation slot, frame ids in play order with matching durations; frameTotalDuration
	 * keeps each slot's sum so frameIndexAt can stop or wrap without re-adding.
	 */
	public int[][] frameIds = null;
	private int[][] frameDurations = null;
	private long[] frameTotalDuration = null;

	/**
	 * Creates numFrames empty slots that loadFrame fills by index; a slot never filled stays null,
	 * which frameIndexAt reports as -1.
	 */
	public FrameSprite(Image imgTexture, byte[] texData, int numFrames) {
		super(imgTexture, texData);
		this.frameIds = new int[numFrames][];
		this.frameDurations = new int[numFrames][];
		this.frameTotalDuration = new long[numFrames];
	}

	/**
	 * Reads the layout with one byte per value.
	 */
	public final void decodeRegions(byte[] oodiin3) {
		loadParts(oodiin3, 1);
	}

	// cndAlm: 1 = one byte per value, 2 = two bytes per value (big-endian)
	public final void loadParts(byte[] data, int cndAlm) {
		// Layout: a frame count, then per frame a part count and x and y offsets, then per part a
		// region index and x and y offsets; counts and indices are unsigned, offsets signed.
		int idx = 0;
		int numParts = 0;

		// A null array changes nothing; a width code other than 1 or 2 reads no count, so all
		// frame arrays become empty.
		if (data != null) {
			if (cndAlm == 1) {
				numParts = (data[0] & 0xFF);
				idx += 1;
			} else if (cndAlm == 2) {
				// High byte first, e.g. 0x01 0x2C gives 300.
				numParts = (int) (((data[0] & 0xFF) << 8 | (data[1] & 0xFF)) & 0xFFFF);
				idx += 2;
			}

			this.frameWidths = new int[numParts];
			this.frameHeights = new int[numParts];
			this.frameOffsetX = new int[numParts];
			this.frameOffsetY = new int[numParts];
			int part;
			this.partIndices = new int[numParts][];
			this.partOffsetX = new int[numParts][];
			this.partOffsetY = new int[numParts][];

			for (int partIndex = 0; partIndex < numParts; partIndex++) {
				part = 0;
				if (cndAlm == 1) {
					part = (data[idx++] & 0xFF);
					// Assigning the byte directly keeps its sign, so 0xFE becomes -2, while counts
					// and indices are masked to 0 to 255.
					this.frameOffsetX[partIndex] = data[idx++];
					this.frameOffsetY[partIndex] = data[idx++];
				} else if (cndAlm == 2) {
					part = (int) (((data[idx] & 0xFF) << 8 | (data[idx + 1] & 0xFF)) & 0xFFFF);
					idx += 2;
					this.frameOffsetX[partIndex] = (int) (((data[idx] & 0xFF) << 8 | (data[idx + 1] & 0xFF)) & 0xFFFF);
					idx += 2;
					this.frameOffsetY[partIndex] = (int) (((data[idx] & 0xFF) << 8 | (data[idx + 1] & 0xFF)) & 0xFFFF);
					idx += 2;

					// The 16-bit value was read unsigned; the short cast restores the sign, so
					// 0xFFFE, read as 65534, becomes -2.
					this.frameOffsetX[partIndex] = (short) this.frameOffsetX[partIndex];
					this.frameOffsetY[partIndex] = (short) this.frameOffsetY[partIndex];
				}

				this.partIndices[partIndex] = new int[part];
				this.partOffsetX[partIndex] = new int[part];
				this.partOffsetY[partIndex] = new int[part];
				// Starting at 0 means a frame whose parts all lie at negative offsets keeps width
				// and height 0.
				this.frameWidths[partIndex] = 0;
				this.frameHeights[partIndex] = 0;

				for (int partI = 0; partI < part; partI++) {
					if (cndAlm == 1) {
						this.partIndices[partIndex][partI] = (data[idx++] & 0xFF);
						this.partOffsetX[partIndex][partI] = data[idx++];
						this.partOffsetY[partIndex][partI] = data[idx++];
					} else if (cndAlm == 2) {
						this.partIndices[partIndex][partI] = (int) (((data[idx] & 0xFF) << 8 | (data[idx + 1] & 0xFF))
								& 0xFFFF);
						idx += 2;
						this.partOffsetX[partIndex][partI] = (int) (((data[idx] & 0xFF) << 8 | (data[idx + 1] & 0xFF))
								& 0xFFFF);
						idx += 2;
						this.partOffsetY[partIndex][partI] = (int) (((data[idx] & 0xFF) << 8 | (data[idx + 1] & 0xFF))
								& 0xFFFF);
						idx += 2;

						this.partOffsetX[partIndex][partI] = (short) this.partOffsetX[partIndex][partI];
						this.partOffsetY[partIndex][partI] = (short) this.partOffsetY[partIndex][partI];
					}

					// Parts at x -4 and 8 with region widths 10 and 5 reach 6 and 13, so the frame
					// width becomes 13, and totalWidth follows the widest frame seen.
					if (this.partOffsetX[partIndex][partI] + this.regionWidth[this.partIndices[partIndex][partI]] > this.frameWidths[partIndex]) {
						this.frameWidths[partIndex] = this.partOffsetX[partIndex][partI]
								+ this.regionWidth[this.partIndices[partIndex][partI]];
						if (this.totalWidth < this.frameWidths[partIndex]) {
							this.totalWidth = this.frameWidths[partIndex];
						}
					}

					if (this.partOffsetY[partIndex][partI] + this.regionHeight[this.partIndices[partIndex][partI]] > this.frameHeights[partIndex]) {
						this.frameHeights[partIndex] = this.partOffsetY[partIndex][partI]
								+ this.regionHeight[this.partIndices[partIndex][partI]];
						if (this.totalHeight < this.frameHeights[partIndex]) {
							this.totalHeight = this.frameHeights[partIndex];
						}
					}
				}
			}
		}
	}

	// Reads a count byte followed by little-endian (frame id, duration) pairs
	public final void loadFrame(int idx, byte[] data) {
		// idx must lie within the constructor's slot count. Values are unsigned 16-bit, e.g. 0x2C
		// 0x01 is 300.
		int count = 0;
		if (data != null) {
			count = data[0] & 0xFF;
			this.frameIds[idx] = new int[count];
			this.frameDurations[idx] = new int[count];
			this.frameTotalDuration[idx] = 0L;
			int pos = 1;

			for (int i = 0; i < count; i++) {
				this.frameIds[idx][i] = 0 + (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
				pos += 2;
				this.frameDurations[idx][i] = 0 + (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
				pos += 2;
				// frameIndexAt compares the timer against this sum and wraps by it when looping.
				this.frameTotalDuration[idx] += (long) this.frameDurations[idx][i];
			}
		}
	}

	/**
	 * Which value these return depends on whether loadParts or computeBounds ran last.
	 */
	public final int getTotalWidth() {
		return totalWidth;
	}

	public final int getTotalHeight() {
		return totalHeight;
	}

	/**
	 * Sets the totals to the box enclosing every frame, a frame spanning x from its offset to
	 * offset plus width and y from offset minus height up to offset; with no frames both become 0.
	 * Frames at (-5, 10) sized 20x30 and at (0, 0) sized 30x10 span x -5 to 30 and y -20 to 10,
	 * giving 35 by 30.
	 */
	public final void computeBounds(int idx) {
		int minX = 0; // Leftmost position
		int minY = 0; // Topmost position
		int maxX = 0; // Rightmost position
		int maxY = 0; // Bottommost position
		int bpl = 0; // Current frame's left position
		int bpt = 0; // Current frame's top position
		int bpr = 0; // Current frame's right position
		int bpb = 0; // Current frame's bottom position

		for (int i = 0; i < this.frameWidths.length; i++) {
			// Seeding from the first frame, rather than from 0, keeps boxes lying wholly on one
			// side of 0 measured correctly.
			if (i == 0) {
				// First frame, sets initial values
				minX = this.frameOffsetX[i];
				maxX = this.frameOffsetX[i] + this.frameWidths[i];
				minY = this.frameOffsetY[i] - this.frameHeights[i];
				maxY = this.frameOffsetY[i];
			} else {
				bpl = 0;
				bpr = 0;
				bpt = 0;
				bpb = 0;
				bpl = this.frameOffsetX[i];
				bpr = this.frameOffsetX[i] + this.frameWidths[i];
				bpt = this.frameOffsetY[i] - this.frameHeights[i];
				bpb = this.frameOffsetY[i];
				if (bpl < minX) {
					minX = bpl;
				}
				if (bpt < minY) {
					minY = bpt;
				}
				if (bpr > maxX) {
					maxX = bpr;
				}
				if (bpb > maxY) {
					maxY = bpb;
				}
			}
		}

		this.totalWidth = maxX - minX;
		this.totalHeight = maxY - minY;
	}

	/**
	 * Returns the position in slot animId showing at timer, or -1 for an unloaded slot or a
	 * non-looping animation past its total; looping needs a nonzero total, since it divides by it.
	 * Durations 100, 50, 200 (total 350): timer 120 gives 1, and with loop set 420 wraps to 70 and
	 * gives 0.
	 */
	public final int frameIndexAt(int animId, long timer, boolean loop) {
		long dur = 0L;
		int frameIdx = -1;

		if (this.frameDurations[animId] == null) {
			return -1;
		}

		if (timer >= this.frameTotalDuration[animId]) {
			if (!loop)
				return -1;
			else
				timer %= this.frameTotalDuration[animId];
		}

		for (int i = 0; i < this.frameDurations[animId].length; i++) {
			// The strict comparison puts a time equal to a frame's end into the next frame: timer
			// 100 gives 1.
			if (dur + this.frameDurations[animId][i] > timer) {
				frameIdx = i;
				break;
			}
			dur += this.frameDurations[animId][i];
		}
		return frameIdx;
	}

	/**
	 * Any out-of-range animId or frameIdx yields 0, the same as a stored id of 0, so a -1 from
	 * frameIndexAt comes back as 0.
	 */
	public final int getFrameId(int animId, int frameIdx) {
		int j = 0;
		if (animId >= 0 && animId < this.frameIds.length && frameIdx >= 0
				&& frameIdx < this.frameIds[animId].length) {
			j = this.frameIds[animId][frameIdx];
		}
		return j;
	}

	/**
	 * Passes transform 0, where paintFrame simply adds part and frame offsets.
	 */
	public final void paint(Graphics g, int idx, int x, int y) {
		// Draws at x, y with anchor 0x14, which is Graphics.TOP | LEFT.
		paintFrame(g, idx, x, y, 0x14, 0);
	}

	public final void paintAnchored(Graphics g, int idx, int x, int y, int anchor) {
		paintFrame(g, idx, x, y, anchor, 0);
	}

	/**
	 * Draws frame idx anchored at (x, y); an idx outside the loaded frames, or a null frame slot,
	 * draws nothing. Each part's offset is worked out here, then the part is drawn top-left
	 * anchored with the same transform passed to drawFrameTransformed.
	 */
	public final void paintFrame(Graphics g, int idx, int x, int y, int anchor, int transform) {
		if (this.partIndices == null || idx < 0 || idx >= this.partIndices.length) {
			return;
		}

		if (idx >= this.partIndices.length || this.partIndices[idx] == null) {
			return;
		}

		// Part offsets depend on both the anchor and the transform
		int partCount = this.partIndices[idx].length;
		int[] parts = this.partIndices[idx];

		for (int j = 0; j < partCount; j++) {
			int dx = 0;
			int dy = 0;

			// Anchor X
			if ((anchor & 4) != 0) {
				// Bit 4 is Graphics.LEFT. Transforms 0 to 3 set dx here and 4 to 7 set dy, since
				// those swap the axes; the vertical block below fills the other variable, so
				// neither overwrites the other, and LEFT is tested before RIGHT.
				switch (transform) {
				case 0:
					dx = this.partOffsetX[idx][j] + this.frameOffsetX[idx];
					break;
				case 1:
					dx = this.partOffsetX[idx][j] + this.frameOffsetX[idx];
					break;
				// Mirroring negates the offset and subtracts the region width so the far edge
				// lands where the near edge was: offsets 3 and 1 with width 10 give dx -14,
				// covering x-14 to x-4 instead of x+4 to x+14.
				case 2:
					dx = -this.partOffsetX[idx][j] - this.frameOffsetX[idx] - this.regionWidth[parts[j]];
					break;
				case 3:
					dx = -(this.partOffsetX[idx][j] + this.frameOffsetX[idx]) - this.regionWidth[parts[j]];
					break;
				case 4:
					dy = this.partOffsetX[idx][j] + this.frameOffsetX[idx];
					break;
				case 5:
					dy = this.partOffsetX[idx][j] + this.frameOffsetX[idx];
					break;
				case 6:
					dy = -(this.partOffsetX[idx][j] + this.frameOffsetX[idx]) - this.regionWidth[parts[j]];
					break;
				case 7:
					dy = -(this.partOffsetX[idx][j] + this.frameOffsetX[idx]) - this.regionWidth[parts[j]];
					break;
				}
			} else if ((anchor & 8) != 0) {
				// Bit 8 is Graphics.RIGHT: offsets shift left by the frame width.
				switch (transform) {
				case 0:
					dx = this.partOffsetX[idx][j] + this.frameOffsetX[idx] - this.frameWidths[idx];
					break;
				case 1:
					dx = this.partOffsetX[idx][j] + this.frameOffsetX[idx] - this.frameWidths[idx];
					break;
				case 2:
					dx = this.frameWidths[idx] - this.partOffsetX[idx][j] - this.frameOffsetX[idx]
							- this.regionWidth[parts[j]];
					break;
				case 3:
					dx = -(this.partOffsetX[idx][j] + this.frameOffsetX[idx] - this.frameWidths[idx])
							- this.regionWidth[parts[j]];
					break;
				case 4:
					dy = this.partOffsetX[idx][j] + this.frameOffsetX[idx] - this.frameWidths[idx];
					break;
				case 5:
					dy = this.partOffsetX[idx][j] + this.frameOffsetX[idx] - this.frameWidths[idx];
					break;
				case 6:
					dy = -(this.partOffsetX[idx][j] + this.frameOffsetX[idx] - this.frameWidths[idx])
							- this.regionWidth[parts[j]];
					break;
				case 7:
					dy = this.frameWidths[idx] - this.partOffsetX[idx][j] - this.frameOffsetX[idx]
							- this.regionWidth[parts[j]];
					break;
				}
			} else {
				// Without LEFT or RIGHT, Graphics.HCENTER included, half the frame width is
				// subtracted; width 15 shifts by 7.
				switch (transform) {
				case 0:
					dx = this.partOffsetX[idx][j] + this.frameOffsetX[idx] - this.frameWidths[idx] / 2;
					break;
				case 1:
					dx = this.partOffsetX[idx][j] + this.frameOffsetX[idx] - this.frameWidths[idx] / 2;
					break;
				case 2:
					dx = this.frameWidths[idx] / 2 - this.partOffsetX[idx][j] - this.frameOffsetX[idx]
							- this.regionWidth[parts[j]];
					break;
				case 3:
					dx = -(this.partOffsetX[idx][j] + this.frameOffsetX[idx] - this.frameWidths[idx] / 2)
							- this.regionWidth[parts[j]];
					break;
				case 4:
					dy = this.partOffsetX[idx][j] + this.frameOffsetX[idx] - this.frameWidths[idx] / 2;
					break;
				case 5:
					dy = this.partOffsetX[idx][j] + this.frameOffsetX[idx] - this.frameWidths[idx] / 2;
					break;
				case 6:
					dy = -(this.partOffsetX[idx][j] + this.frameOffsetX[idx] - this.frameWidths[idx] / 2)
							- this.regionWidth[parts[j]];
					break;
				case 7:
					dy = (this.frameWidths[idx] / 2 - (this.partOffsetX[idx][j] + this.frameOffsetX[idx]))
							- this.regionWidth[parts[j]];
					break;
				}
			}

			// Anchor Y
			if ((anchor & 0x10) != 0) {
				// Bit 0x10 is Graphics.TOP. Transforms 1 and 3 flip vertically by negating the
				// offset and subtracting region height; for 4 to 7 the result goes to dx, negated
				// for 5 and 7.
				switch (transform) {
				case 0:
					dy = this.partOffsetY[idx][j] + this.frameOffsetY[idx];
					break;
				case 1:
					dy = -(this.partOffsetY[idx][j] + this.frameOffsetY[idx]) - this.regionHeight[parts[j]];
					break;
				case 2:
					dy = this.partOffsetY[idx][j] + this.frameOffsetY[idx];
					break;
				case 3:
					dy = -(this.partOffsetY[idx][j] + this.frameOffsetY[idx]) - this.regionHeight[parts[j]];
					break;
				case 4:
					dx = this.partOffsetY[idx][j] + this.frameOffsetY[idx];
					break;
				case 5:
					dx = -(this.partOffsetY[idx][j] + this.frameOffsetY[idx]) - this.regionHeight[parts[j]];
					break;
				case 6:
					dx = this.partOffsetY[idx][j] + this.frameOffsetY[idx];
					break;
				case 7:
					dx = -(this.partOffsetY[idx][j] + this.frameOffsetY[idx]) - this.regionHeight[parts[j]];
					break;
				}
			} else if ((anchor & 0x20) != 0) {
				// Bit 0x20 is Graphics.BOTTOM, shifting by frame height; TOP wins when both bits
				// are set.
				switch (transform) {
				case 0:
					dy = this.partOffsetY[idx][j] + this.frameOffsetY[idx] - this.frameHeights[idx];
					break;
				case 1:
					dy = -(this.partOffsetY[idx][j] + this.frameOffsetY[idx] - this.frameHeights[idx])
							- this.regionHeight[parts[j]];
					break;
				case 2:
					dy = this.partOffsetY[idx][j] + this.frameOffsetY[idx] - this.frameHeights[idx];
					break;
				case 3:
					dy = -(this.partOffsetY[idx][j] + this.frameOffsetY[idx] - this.frameHeights[idx])
							- this.regionHeight[parts[j]];
					break;
				case 4:
					dx = this.partOffsetY[idx][j] + this.frameOffsetY[idx] - this.frameHeights[idx];
					break;
				case 5:
					dx = -(this.partOffsetY[idx][j] + this.frameOffsetY[idx] - this.frameHeights[idx])
							- this.regionHeight[parts[j]];
					break;
				case 6:
					dx = this.partOffsetY[idx][j] + this.frameOffsetY[idx] - this.frameHeights[idx];
					break;
				case 7:
					dx = this.frameHeights[idx] - this.partOffsetY[idx][j] - this.frameOffsetY[idx]
							- this.regionHeight[parts[j]];
					break;
				}
			} else {
				// Any other vertical anchor, VCENTER or BASELINE included, centers on half the
				// frame height.
				switch (transform) {
				case 0:
					dy = this.partOffsetY[idx][j] + this.frameOffsetY[idx] - this.frameHeights[idx] / 2;
					break;
				case 1:
					dy = -(this.partOffsetY[idx][j] + this.frameOffsetY[idx] - this.frameHeights[idx] / 2)
							- this.regionHeight[parts[j]];
					break;
				case 2:
					dy = this.partOffsetY[idx][j] + this.frameOffsetY[idx] - this.frameHeights[idx] / 2;
					break;
				case 3:
					dy = -(this.partOffsetY[idx][j] + this.frameOffsetY[idx] - this.frameHeights[idx] / 2)
							- this.regionHeight[parts[j]];
					break;
				case 4:
					dx = this.partOffsetY[idx][j] + this.frameOffsetY[idx] - this.frameHeights[idx] / 2;
					break;
				case 5:
					dx = -(this.partOffsetY[idx][j] + this.frameOffsetY[idx] - this.frameHeights[idx] / 2)
							- this.regionHeight[parts[j]];
					break;
				case 6:
					dx = this.partOffsetY[idx][j] + this.frameOffsetY[idx] - this.frameHeights[idx] / 2;
					break;
				case 7:
					dx = -(this.partOffsetY[idx][j] + this.frameOffsetY[idx] - this.frameHeights[idx] / 2)
							- this.regionHeight[parts[j]];
					break;
				}
			}

			// The offsets already hold the anchor, so each region is drawn with the top-left
			// anchor 0x14; a transform outside 0 to 7 leaves dx and dy 0, stacking every part at
			// (x, y).
			drawFrameTransformed(g, parts[j], x + dx, y + dy, 0x14, transform);
		}
	}

	/**
	 * Anchor 36 is 0x20 | 4, the BOTTOM and LEFT bits, with transform 0.
	 */
	public final void paintFromSheet(Graphics g, int idx, int x, int y, int flags, SpriteTable spriteSheet) {
		paintFromSheet(g, idx, x, y, 36, 0, spriteSheet);
	}

	/**
	 * Same placement as paintFrame, but parts, offsets, origin and extent come from spriteSheet
	 * while region sizes still come from this object, so the sheet's tile ids must index these
	 * regions. An idx outside spriteSheet.tileIds draws nothing.
	 */
	public final void paintFromSheet(Graphics g, int idx, int x, int y, int anchor, int transform,
			SpriteTable spriteSheet) {
		if (idx < 0 || idx >= spriteSheet.tileIds.length) {
			return;
		}

		// Part offsets depend on both the anchor and the transform
		int parts = spriteSheet.tileIds[idx].length;
		int[] tSets = spriteSheet.tileIds[idx];

		for (int j = 0; j < parts; j++) {
			int dx = 0;
			int dy = 0;

			// Anchor X
			if ((anchor & 4) != 0) {
				switch (transform) {
				case 0:
					dx = spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx];
					break;
				case 1:
					dx = spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx];
					break;
				case 2:
					dx = -spriteSheet.offsetX[idx][j] - spriteSheet.originX[idx] - this.regionWidth[tSets[j]];
					break;
				case 3:
					dx = -(spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx]) - this.regionWidth[tSets[j]];
					break;
				case 4:
					dy = spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx];
					break;
				case 5:
					dy = spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx];
					break;
				case 6:
					dy = -(spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx]) - this.regionWidth[tSets[j]];
					break;
				case 7:
					dy = -(spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx]) - this.regionWidth[tSets[j]];
					break;
				}
			} else if ((anchor & 8) != 0) {
				switch (transform) {
				case 0:
					// maxX takes the place frameWidths has in paintFrame.
					dx = spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx] - spriteSheet.maxX[idx];
					break;
				case 1:
					dx = spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx] - spriteSheet.maxX[idx];
					break;
				case 2:
					dx = spriteSheet.maxX[idx] - spriteSheet.offsetX[idx][j] - spriteSheet.originX[idx]
							- this.regionWidth[tSets[j]];
					break;
				case 3:
					dx = -(spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx] - spriteSheet.maxX[idx])
							- this.regionWidth[tSets[j]];
					break;
				case 4:
					dy = spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx] - spriteSheet.maxX[idx];
					break;
				case 5:
					dy = spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx] - spriteSheet.maxX[idx];
					break;
				case 6:
					dy = -(spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx] - spriteSheet.maxX[idx])
							- this.regionWidth[tSets[j]];
					break;
				case 7:
					dy = spriteSheet.maxX[idx] - spriteSheet.offsetX[idx][j] - spriteSheet.originX[idx]
							- this.regionWidth[tSets[j]];
					break;
				}
			} else {
				switch (transform) {
				case 0:
					dx = spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx] - spriteSheet.maxX[idx] / 2;
					break;
				case 1:
					dx = spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx] - spriteSheet.maxX[idx] / 2;
					break;
				case 2:
					dx = spriteSheet.maxX[idx] / 2 - spriteSheet.offsetX[idx][j] - spriteSheet.originX[idx]
							- this.regionWidth[tSets[j]];
					break;
				case 3:
					dx = -(spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx] - spriteSheet.maxX[idx] / 2)
							- this.regionWidth[tSets[j]];
					break;
				case 4:
					dy = spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx] - spriteSheet.maxX[idx] / 2;
					break;
				case 5:
					dy = spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx] - spriteSheet.maxX[idx] / 2;
					break;
				case 6:
					dy = -(spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx] - spriteSheet.maxX[idx] / 2)
							- this.regionWidth[tSets[j]];
					break;
				case 7:
					dy = spriteSheet.maxX[idx] / 2 - (spriteSheet.offsetX[idx][j] + spriteSheet.originX[idx])
							- this.regionWidth[tSets[j]];
					break;
				}
			}

			// Anchor Y
			if ((anchor & 0x10) != 0) {
				switch (transform) {
				case 0:
					dy = spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx];
					break;
				case 1:
					dy = -(spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx]) - this.regionHeight[tSets[j]];
					break;
				case 2:
					dy = spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx];
					break;
				case 3:
					dy = -(spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx]) - this.regionHeight[tSets[j]];
					break;
				case 4:
					dx = spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx];
					break;
				case 5:
					dx = -(spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx]) - this.regionHeight[tSets[j]];
					break;
				case 6:
					dx = spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx];
					break;
				case 7:
					dx = -(spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx]) - this.regionHeight[tSets[j]];
					break;
				}
			} else if ((anchor & 0x20) != 0) {
				switch (transform) {
				case 0:
					// maxY likewise takes the place of frameHeights.
					dy = spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx] - spriteSheet.maxY[idx];
					break;
				case 1:
					dy = -(spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx] - spriteSheet.maxY[idx])
							- this.regionHeight[tSets[j]];
					break;
				case 2:
					dy = spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx] - spriteSheet.maxY[idx];
					break;
				case 3:
					dy = -(spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx] - spriteSheet.maxY[idx])
							- this.regionHeight[tSets[j]];
					break;
				case 4:
					dx = spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx] - spriteSheet.maxY[idx];
					break;
				case 5:
					dx = -(spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx] - spriteSheet.maxY[idx])
							- this.regionHeight[tSets[j]];
					break;
				case 6:
					dx = spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx] - spriteSheet.maxY[idx];
					break;
				case 7:
					dx = spriteSheet.maxY[idx] - spriteSheet.offsetY[idx][j] - spriteSheet.originY[idx]
							- this.regionHeight[tSets[j]];
					break;
				}
			} else {
				switch (transform) {
				case 0:
					dy = spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx] - spriteSheet.maxY[idx] / 2;
					break;
				case 1:
					dy = -(spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx] - spriteSheet.maxY[idx] / 2)
							- this.regionHeight[tSets[j]];
					break;
				case 2:
					dy = spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx] - spriteSheet.maxY[idx] / 2;
					break;
				case 3:
					dy = -(spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx] - spriteSheet.maxY[idx] / 2)
							- this.regionHeight[tSets[j]];
					break;
				case 4:
					dx = spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx] - spriteSheet.maxY[idx] / 2;
					break;
				case 5:
					dx = -(spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx] - spriteSheet.maxY[idx] / 2)
							- this.regionHeight[tSets[j]];
					break;
				case 6:
					dx = spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx] - spriteSheet.maxY[idx] / 2;
					break;
				case 7:
					dx = -(spriteSheet.offsetY[idx][j] + spriteSheet.originY[idx] - spriteSheet.maxY[idx] / 2)
							- this.regionHeight[tSets[j]];
					break;
				}
			}

			drawFrameTransformed(g, tSets[j], x + dx, y + dy, 0x14, transform);
		}
	}
}

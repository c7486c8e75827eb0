/*
 * Parses a packed sprite table. The data holds an unsigned sprite count, then for each sprite an
 * unsigned tile count and signed origin bytes, then for each tile an unsigned tile id and signed
 * offsets. maxX and maxY receive each sprite's furthest tile edges, using region sizes from the
 * TileSet.
 */
package unnamed;

public final class SpriteTable {
    int[] maxX = null;
    int[] maxY = null;

    int[] originX = null;
    int[] originY = null;

    int[][] tileIds = null;
    int[][] offsetX = null;
    int[][] offsetY = null;

    public final void load(byte[] data, TileSet set) {

        int index, countOfSprites, offset, countOfTiles;

        if (data != null) {

            offset = 0;
            // Bytes are consumed in order through offset, so data must hold every byte the counts
            // announce or indexing throws. Null data leaves every array unchanged.
            countOfSprites = data[offset++] & 0xff;

            // reserve memory
            maxX = new int[countOfSprites];
            maxY = new int[countOfSprites];

            originX = new int[countOfSprites];
            originY = new int[countOfSprites];

            tileIds = new int[countOfSprites][];
            offsetX = new int[countOfSprites][];
            offsetY = new int[countOfSprites][];

            for (int i = 0; i < countOfSprites; i++) {

                countOfTiles = data[offset++] & 0xff;
                originX[i] = data[offset++];
                originY[i] = data[offset++];

                tileIds[i] = new int[countOfTiles];
                offsetX[i] = new int[countOfTiles];
                offsetY[i] = new int[countOfTiles];

                maxX[i] = 0;
                maxY[i] = 0;

                for (index = 0; index < countOfTiles; index++) {
                    tileIds[i][index] = data[offset++] & 0xff;
                    offsetX[i][index] = data[offset++];
                    offsetY[i][index] = data[offset++];

                    // Example: offsetX -2 with region width 8 gives an edge of 6, which replaces
                    // maxX if larger; edges at or below 0 leave maxX at 0. The tile id must index
                    // the set's region arrays.
                    if (offsetX[i][index] + set.regionWidth[tileIds[i][index]] > maxX[i]) {
                        maxX[i] = offsetX[i][index] + set.regionWidth[tileIds[i][index]];
                    }

                    if (offsetY[i][index] + set.regionHeight[tileIds[i][index]] > maxY[i]) {
                        maxY[i] = offsetY[i][index] + set.regionHeight[tileIds[i][index]];
                    }
                }

            }
        }
    }
}

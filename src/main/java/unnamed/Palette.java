package unnamed;

/**
 * Palette of 256 entries, three shorts each.
 */
final class Palette {

    short[] colors;

    /**
     * The owner argument is not kept; colors start as all zeros.
     */
    Palette( final ItemList owner ) {
        colors = new short[ 256 * 3 ];
    }
}

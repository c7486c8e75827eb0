package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 *  Auxiliary clip stack
 *
 *  Not a real "Stack", but just a special arrays. The thing is just to
 *  store clip parameters during clip transformations and restore them back.
 */

public final class Clipper {

    /**
     * One value serves both as the number of rows and as the ring size, so only rows 0..3 are ever
     * used.
     */
    private static int depth = 6;
    private static int[][] clipArray = new int[ depth ][];
    private static int pointer = 0;

    static {
        for ( int i = 0; i < clipArray.length; i++ ) {
            clipArray[i] = new int[depth];
        }
    }

    public static final void pushClip( Graphics g ) {
        // Row r holds clip field r and the column is the stack slot, so the stack holds at most
        // depth entries.
        clipArray[0][pointer] = g.getClipX();
        clipArray[1][pointer] = g.getClipY();
        clipArray[2][pointer] = g.getClipWidth();
        clipArray[3][pointer] = g.getClipHeight();
        // On overflow the pointer wraps to 0 and later pops restore nothing until new pushes, so
        // nesting beyond depth - 1 loses the earlier clips.
        if ( pointer < depth - 1 ) {
            pointer++;
        } else {
            pointer = 0;
            System.out.println("Clipper.pushClip: clip buffer is full (depth " + depth + ")");
        }
    }
    public static final void popClip( Graphics g ) {
        // Popping an empty stack leaves the current clip unchanged.
        if ( pointer > 0 ) {
            pointer--;
            g.setClip( clipArray[0][pointer],
                       clipArray[1][pointer],
                       clipArray[2][pointer],
                       clipArray[3][pointer] );
        }
    }

}

/*
 * Paints the layout's scrollOffset as a number centred across the layout box at its top edge,
 * using the GameCanvas given at construction to measure and draw it.
 */
package Game;

import javax.microedition.lcdui.Graphics;

public final class CenteredLabelRenderer
        implements unnamed.Painter {
    public final void paint(Graphics graphics, unnamed.TextLayout layout) {
        if (layout.scrollOffset > 0) {
            int labelWidth = game.measureNumber(layout.scrollOffset);
            // With left 10, width 100 and a number 20 pixels wide, x is 10 + 50 - 10 = 50; a zero
            // or negative offset draws nothing.
            game.drawScore(graphics, layout.scrollOffset, layout.left + layout.width / 2 - labelWidth / 2, layout.top);
        }

    }

    public CenteredLabelRenderer(GameCanvas game) {
        this.game = game;
    }

    private final GameCanvas game;
}

/*
 * Painter that draws frame 23 of the game's layout at the top-left corner of the layout box,
 * ignoring the box's size.
 */
package Game;

import javax.microedition.lcdui.Graphics;

public final class IconRenderer
        implements unnamed.Painter {
    public final void paint(Graphics graphics, unnamed.TextLayout layout) {
        game.layout.drawFrame(graphics, 23, layout.left, layout.top);
    }

    public IconRenderer(GameCanvas game) {
        this.game = game;
    }

    private final GameCanvas game;
}

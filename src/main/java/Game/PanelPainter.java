/*
 * Paints frame 22 of the owner canvas's layout at the text layout's top-left corner.
 */
package Game;

import javax.microedition.lcdui.Graphics;

public class PanelPainter implements unnamed.Painter {
    private GameCanvas owner;

    public PanelPainter(GameCanvas canvas) {
        this.owner = canvas;
    }

    @Override
    public final void paint(Graphics g, unnamed.TextLayout layout) {
        this.owner.layout.drawFrame(g, 22, layout.left, layout.top);
    }

    public PanelPainter() {}
}

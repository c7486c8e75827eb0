/*
 * Declares a callback that draws onto a Graphics for a given TextLayout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Painter {
    public void paint(Graphics g, TextLayout container);
}

/*
 * Entity placed at the given x and y, whose collide() does nothing.
 */
package unnamed;

public class TextLine extends Entity {

    public TextLine( final String string, final int x, final int y ) {
        super.posX = x;
        super.posY = y;
    }

    public final void collide( Entity entity ) {}

}

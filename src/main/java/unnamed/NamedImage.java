/*
 * Pairs an Image with a text label in two public fields that the constructor sets and callers may
 * reassign.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/** 
 ***********************************************
 *  Image with a name
 ***********************************************
 */
public class NamedImage {
    public String text;
    public Image    image;
    
    public NamedImage( final String text, final Image image ) {
        this.text = text;
        this.image = image;
    }
}

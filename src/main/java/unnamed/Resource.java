package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One smile: the code it was created from, its still image and its animation, which is loaded on
 * first use from the archive entry resourceId and dropped again when no text uses it.
 */
public final class Resource {
    public String text;
    public Image image;
    public FrameSprite sprite;
    public int resourceId;
    public Image highlightImage = null;

    public Resource(String text, Image image, FrameSprite sprite, int resourceId) {
        this.text = text;
        this.image = image;
        this.sprite = sprite;
        this.resourceId = resourceId;
    }
}

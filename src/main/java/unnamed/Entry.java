/*
 * Record pairing an id and name with optional images and a sprite.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class Entry {
	int id;
	String name;
	Image image;
	FrameSprite extra = null;
	Image icon;
	
	public Entry(int id, String name){
		this.id = id;
		this.name = name;
		image = null;
	}
}

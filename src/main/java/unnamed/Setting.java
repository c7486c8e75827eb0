/*
 * Mutable record of a byte type, an enabled flag and an int level.
 */
package unnamed;

public final class Setting {
	public byte type;
	public boolean enabled;
	public int level = 0;
	
	public Setting(byte type, boolean enabled, int level){
	        this.type = type;
	        this.enabled = enabled;
	        this.level = level;
	}
}

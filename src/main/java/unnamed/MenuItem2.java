/*
 * Abstract menu entry holding focus, press and visibility flags and per-direction targets
 * defaulting to -1; subclasses implement onKey.
 */
package unnamed;

public abstract class MenuItem2 {
	public int order = 0;
	public boolean focused = false;
	public boolean pressed = false;
	public int leftTarget = -1;
	public int rightTarget = -1;
	public int upTarget = -1;
	public boolean visible = false;
	public int downTarget = -1;
	public int fireTarget = -1;

	public abstract boolean onKey(int type);
}

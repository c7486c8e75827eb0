/*
 * Holds a menu entry's index and label, with selected starting as true.
 */
package Game;

public final class MenuOption {
    public MenuOption(int index, String label) {
        selected = true;
        this.index = index;
        this.label = label;
    }

    public int index;
    public String label;
    public boolean selected;
}

/*
 * Holds a row and a column with active and visible flags, each set by the constructor.
 */
package Game;

public final class Slot2 {
    public Slot2(GameCanvas game, int row, boolean active, int col, boolean visible) {
        this.row = row;
        this.active = active;
        this.col = col;
        this.visible = visible;
    }

    int row;
    boolean active;
    int col;
    boolean visible;
}

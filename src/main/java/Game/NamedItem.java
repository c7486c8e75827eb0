/*
 * ExtendedEntry with three extra flags, all false at the start; the base always gets 0 for its
 * last two values.
 */
package Game;

public final class NamedItem extends ExtendedEntry {
    public boolean locked2;
    public boolean equipped;
    public boolean checked;

    public NamedItem(int id, String name, int count, byte group1, byte group2, int value, int group) {
        super(id, name, count, group1, group2, 0, 0);
    }
}

/*
 * Holds an item's id, name, description, price, quantity and level; the data bytes start null and
 * are not set by the constructor.
 */
package Game;

public final class SortItem {
    public int id;
    public String name;
    public String description;
    public int price;
    public int quantity;
    public int level;
    public byte[] data;

    public SortItem(int id, String name, String description, int price, int quantity, int level) {
        data = null;
        this.id = id;
        this.name = name;
        this.description = description;
        this.price = price;
        this.quantity = quantity;
        this.level = level;
    }
}

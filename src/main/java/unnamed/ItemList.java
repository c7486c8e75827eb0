/*
 * Holds Palette items with count, start and end fields; the constructor leaves all of them at
 * their defaults.
 */
package unnamed;

final class ItemList {
    Palette[] items;
    int count;
    int start;
    int end;

    ItemList(ByteSource source) {
    }
}

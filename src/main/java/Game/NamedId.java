/*
 * Pairs an integer id with a name; both fields are public and can change.
 */
package Game;

public final class NamedId {
    public NamedId(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int id;
    public String name;
}

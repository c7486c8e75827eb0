package Game;

/**
 * A creature on the hunting field. stale marks an entry that the latest update did not report,
 * so that a purge can remove it.
 */
public final class Prey {
    public Prey(int id, int x, int y, int iconId, String label, int count) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.iconId = iconId;
        this.label = label;
        this.count = count;
        this.moving = false;
        this.stale = false;
    }

    int id;
    int x;
    int y;
    int iconId;
    String label;
    int count;
    boolean moving;
    boolean stale;
}

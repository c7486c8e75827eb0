package Game;

/**
 * One applied attack in the battle log. frameIndex is the zero-based attack type, which picks the
 * row icon; equipped and position are the hit's flag and value, shown in brackets when the flag
 * is set.
 */
public final class HitRecord {
    /**
     * An attack by sourceId with its equipment. fromEnemy is not stored; ownerId tells the side.
     */
    public HitRecord(byte type, int sourceId, boolean fromEnemy, boolean vertical, Equipment equipment,
            int state) {
        this.frameIndex = type;
        this.ownerId = sourceId;
        this.equipped = vertical;
        this.equipment = equipment;
        this.position = state;
    }

    /**
     * A hit on the player's own side: no equipment and owner 0.
     */
    public HitRecord(byte type, boolean flipped, int skillIndex) {
        this.frameIndex = type;
        this.ownerId = 0;
        this.equipped = flipped;
        this.equipment = null;
        this.position = skillIndex;
    }

    Equipment equipment;
    int frameIndex;
    int ownerId;
    boolean equipped;
    int position;
}

package unnamed;

import java.util.Vector;

/**
 * Base entity class for game objects.
 */
public abstract class Entity {

    // X position
    public int posX = 0;
    // Y position
    public int posY = 0;

    // Frame indices
    public int[] frameIds = null;
    // Frame durations
    public int[] frameDurations = null;

    // Child entities
    public Vector children = null;

    // Timestamp
    public long timestamp = 0;

    /**
     * @param other The other entity
     */
    public abstract void collide(Entity other);
}

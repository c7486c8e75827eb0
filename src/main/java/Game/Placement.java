/*
 * Holds a rank, a start and end time, a position, a size and a frame count; ScoreComparator orders
 * these by start time and then by end time. image starts null and is not set by the constructor.
 */
package Game;

import javax.microedition.lcdui.Image;

public final class Placement {
    public Placement(GameCanvas game, short rank, int tag, long startTime, long endTime, int x, int y, int spare, int width, int height, int frames) {
        this.rank = 0;
        this.startTime = 0L;
        this.endTime = 0L;
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
        image = null;
        this.frames = 0;
        this.rank = rank;
        this.startTime = startTime;
        this.endTime = endTime;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.frames = frames;
    }

    public short rank;
    public long startTime;
    public long endTime;
    public int x;
    public int y;
    public int width;
    public int height;
    public Image image;
    public int frames;
}

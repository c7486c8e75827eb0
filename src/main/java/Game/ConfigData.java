/*
 * Holds a start and end point, speed, loop and flip flags, delay, hp and maxHp, attack,
 * visibility, level, kind, frame count and index, each copied straight from the constructor
 * arguments.
 */
package Game;

public final class ConfigData {
    public ConfigData(GameCanvas game, int startX, int startY, int endX, int endY, int speed, boolean loop, int delay, boolean flip, int hp, int maxHp, int attack, boolean visible, int level, int kind, int frames, int index) {
        // frames and index are zeroed first but always end up holding the arguments.
        this.frames = 0;
        this.index = 0;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.speed = speed;
        this.loop = loop;
        this.delay = delay;
        this.flip = flip;
        this.hp = hp;
        this.maxHp = maxHp;
        this.attack = attack;
        this.visible = visible;
        this.level = level;
        this.kind = kind;
        this.frames = frames;
        this.index = index;
    }

    int startX;
    int startY;
    int endX;
    int endY;
    int speed;
    boolean loop;
    int delay;
    boolean flip;
    int hp;
    int maxHp;
    int attack;
    boolean visible;
    int level;
    int kind;
    int frames;
    int index;
}

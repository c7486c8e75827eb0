/*
 * Describes an equippable item on top of ExtendedEntry, with stats such as level, price, power,
 * defense and durability, and an array of part codes. setParts and withoutPart both remove the
 * first part equal to 2. setParts stores the result and records in special whether a part was
 * removed, which isSpecial reports. copyFrom makes this object mirror another one field by field,
 * and reset drops the colour and the parts.
 */
package Game;

import javax.microedition.lcdui.Image;

public final class Equipment
        extends ExtendedEntry {

    /**
     * Short form: only wearable, level, price, color and tier come from the arguments. Every other
     * stat is 0, image and parts are null, and the base receives group bytes and last values of 0.
     */
    public Equipment(int id, String name, int amount, boolean extraFlag, boolean otherFlag, boolean wearable, int level, int price, int color, int tier) {
        super(id, name, amount, (byte) 0, (byte) 0, 0, 0);
        this.level = 1;
        this.price = 0;
        power = 0;
        defense = 0;
        speed = 0;
        mana = 0;
        rarity = 0;
        durability = 0;
        count = 0;
        maxDurability = 0;
        slot = 0;
        image = null;
        special = false;
        parts = null;
        selected = false;
        minLevel = 0;
        grade = 0;
        index = 0;
        dirty = false;
        hidden = false;
        this.wearable = wearable;
        this.level = level;
        this.price = price;
        this.color = color;
        this.tier = tier;
    }

    /**
     * Full form: after the same defaults as the short form, every stat, grade and index is set
     * from its argument.
     */
    public Equipment(int id, String name, int amount, boolean extraFlag, boolean otherFlag, boolean wearable, int level, int price, int power, int defense, int speed, int mana, int rarity, int durability, int count, int maxDurability, int slot, int color, int tier, int grade, int index) {
        super(id, name, amount, (byte) 0, (byte) 0, 0, 0);
        this.level = 1;
        this.price = 0;
        this.power = 0;
        this.defense = 0;
        this.speed = 0;
        this.mana = 0;
        this.rarity = 0;
        this.durability = 0;
        this.count = 0;
        this.maxDurability = 0;
        this.slot = 0;
        image = null;
        special = false;
        parts = null;
        selected = false;
        minLevel = 0;
        this.grade = 0;
        this.index = 0;
        dirty = false;
        hidden = false;
        this.wearable = wearable;
        this.level = level;
        this.price = price;
        this.power = power;
        this.defense = defense;
        this.speed = speed;
        this.mana = mana;
        this.rarity = rarity;
        this.durability = durability;
        this.count = count;
        this.maxDurability = maxDurability;
        this.slot = slot;
        this.color = color;
        this.tier = tier;
        this.grade = grade;
        this.index = index;
    }

    /**
     * special is left unchanged, so isSpecial keeps reporting the last setParts result after parts
     * becomes null.
     */
    public final void reset() {
        color = 0;
        parts = null;
    }

    /**
     * image and parts are assigned by reference, so both objects then share one Image and one
     * array. A later setParts on either object replaces only its own reference.
     */
    public final void copyFrom(Equipment source) {
        ExtendedEntry from = source;
        ExtendedEntry to = this;
        to.spriteId = from.spriteId;
        to.label = from.label;
        to.offset = from.offset;
        to.anchorX = from.anchorX;
        to.visible = from.visible;
        to.anchorY = from.anchorY;
        to.width = from.width;
        to.height = from.height;
        to.enabled = from.enabled;
        to.locked = from.locked;
        dirty = source.dirty;
        hidden = source.hidden;
        wearable = source.wearable;
        level = source.level;
        price = source.price;
        power = source.power;
        defense = source.defense;
        speed = source.speed;
        mana = source.mana;
        rarity = source.rarity;
        durability = source.durability;
        count = source.count;
        maxDurability = source.maxDurability;
        slot = source.slot;
        color = source.color;
        tier = source.tier;
        image = source.image;
        parts = source.parts;
        special = source.special;
        selected = source.selected;
        minLevel = source.minLevel;
        grade = source.grade;
        index = source.index;
    }

    // stores the parts without the first entry equal to 2 and flags whether one was found
    public final void setParts(short[] newParts) {
        // For {5, 2, 7, 2}, found is 1, parts becomes {5, 7, 2} and special is true; for {5, 7},
        // the given array itself is stored and special is false.
        short marker = 2;
        int found = -1;

        for (int i = 0; i < newParts.length; ++i) {
            if (newParts[i] == marker) {
                found = i;
                break;
            }
        }

        if (found < 0) {
            parts = newParts;
        } else {
            // The head copy is skipped when the 2 comes first and the tail copy when it comes
            // last. For example, found 1 in a length-4 array copies one element before it and two
            // after it.
            short[] reduced = new short[newParts.length - 1];
            if (found != 0) {
                System.arraycopy(newParts, 0, reduced, 0, found);
            }

            if (found < newParts.length - 1) {
                System.arraycopy(newParts, found + 1, reduced, found, newParts.length - 1 - found);
            }

            parts = reduced;
        }

        if (found >= 0) {
            special = true;
        } else {
            special = false;
        }

    }

    public final short[] getParts() {
        return parts;
    }

    public final boolean isSpecial() {
        return special;
    }

    /**
     * Does the same removal as setParts but changes no state; when no 2 is present, the caller's
     * own array comes back, not a copy.
     */
    public static short[] withoutPart(short[] source) {
        short marker = 2;
        int found = -1;

        for (int i = 0; i < source.length; ++i) {
            if (source[i] == marker) {
                found = i;
                break;
            }
        }

        if (found < 0) {
            return source;
        } else {
            short[] reduced = new short[source.length - 1];
            if (found != 0) {
                System.arraycopy(source, 0, reduced, 0, found);
            }

            if (found < source.length - 1) {
                System.arraycopy(source, found + 1, reduced, found, source.length - 1 - found);
            }

            return reduced;
        }
    }

    int level;
    int price;
    int power;
    int defense;
    int speed;
    int mana;
    int rarity;
    int durability;
    int count;
    int maxDurability;
    int slot;
    int color;
    int tier;
    public Image image;
    /**
     * After construction, special and parts change only through setParts, reset and copyFrom.
     */
    private boolean special;
    private short[] parts;
    boolean selected;
    int minLevel;
    boolean wearable;
    int grade;
    int index;
    private boolean dirty;
    private boolean hidden;
}

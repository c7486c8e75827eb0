/*
 * Describes one inventory item built from a parameter table with integer keys. Keys 0 to 10 are
 * read in order, and keys 11, 14 and 15 are read only when present. For categories 9, 12, 13 and
 * 15, multiplier takes the attack power; otherwise it stays 1. isUsable and the static
 * isUsableCategory accept the same category set.
 */
package Game;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class InventoryItem {
  int itemType;
  int quantity;
  int price;
  int weight;
  int category;
  short attackPower;
  short defense;
  String name;
  Image icon;
  String description;
  int rarity;
  int value;
  int tier;
  int multiplier;
  boolean isStackable = false;
  int level;
  int bonus = 0;
  int cooldown = 0;
  public byte[] extraData = null;

  @SuppressWarnings("rawtypes")
  public InventoryItem(Hashtable params) {
    this.multiplier = 1;
    try {
      this.itemType = unnamed.Param.getInt((Hashtable)params, 0);
      this.category = unnamed.Param.getByte((Hashtable)params, 1);
      this.quantity = unnamed.Param.getShort((Hashtable)params, 2);
      this.name = unnamed.Param.getString((Hashtable)params, 3);
      this.description = unnamed.Param.getString((Hashtable)params, 4);
      this.attackPower = unnamed.Param.getShort((Hashtable)params, 5);
      this.defense = unnamed.Param.getShort((Hashtable)params, 6);
      this.price = unnamed.Param.getInt((Hashtable)params, 7);
      this.rarity = unnamed.Param.getInt((Hashtable)params, 8);
      this.isStackable = unnamed.Param.getBoolean(params, 9);
      this.level = unnamed.Param.getInt((Hashtable)params, 10);
      if (unnamed.Param.hasKey(params, 11)) {
        this.bonus = unnamed.Param.getInt((Hashtable)params, 11);
      }
      byte[] nameColors = null;
      if (unnamed.Param.hasKey(params, 14)) {
        nameColors = unnamed.Param.getByteArray(params, 14);
      }
      if (unnamed.Param.hasKey(params, 15)) {
        this.cooldown = unnamed.Param.getByte(params, 15);
      }
      // For example, an item of category 12 with attackPower 5 gets multiplier 5.
      if ((this.category == 9) || (this.category == 12) || (this.category == 13)) {
        this.multiplier = this.attackPower;
      }
      if (this.category == 15) {
        this.multiplier = this.attackPower;
      }
      // Key 14 becomes extraData unless it is empty or a single zero byte: {0} is dropped, while
      // {0, 0} is kept.
      if ((nameColors != null) && (nameColors.length != 0)) {
        if (nameColors.length == 1) {
          if (nameColors[0] != 0) {
            this.extraData = nameColors;
          }
        } else {
          this.extraData = nameColors;
        }
      }
    } catch (unnamed.MissingParamException mpe) {
      // A missing required key or a value of the wrong type stops parsing at that point. Fields
      // already read keep their values, later ones keep their defaults, and the item type is
      // printed.
      System.out.println("InventoryItem = " + this.itemType);
    } catch (ClassCastException cce) {
      System.out.println("InventoryItem = " + this.itemType);
    }
    this.icon = null;
  }

  public final int getValue() {
    return this.value;
  }

  /**
   * Returns true for categories 1 to 8, 14 and 16, the same test as isUsableCategory.
   */
  public final boolean isUsable() {
    if ((this.category == 1) || (this.category == 2) || (this.category == 3) || (this.category == 4)) {
      return true;
    }
    if ((this.category == 5) || (this.category == 6) || (this.category == 7) || (this.category == 8)) {
      return true;
    }
    if ((this.category == 14) || (this.category == 16)) {
      return true;
    }
    return false;
  }

  public static boolean isUsableCategory(int category) {
    if ((category == 1) || (category == 2) || (category == 3) || (category == 4)) {
      return true;
    }
    if ((category == 5) || (category == 6) || (category == 7) || (category == 8)) {
      return true;
    }
    if ((category == 14) || (category == 16)) {
      return true;
    }
    return false;
  }
}

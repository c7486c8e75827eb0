/*
 * Keeps track of content packs and loads character appearance data and icons for the game canvas.
 * loadInstalledPaks reads the bundled pak list from /paks.xml into pakEntries, then merges in the
 * pak records held in RMS record stores. refreshPaks then copies into storage any bundled pak that
 * has no stored record. The other methods parse options.xml and hairs.xmp for per-gender stats,
 * style id lists and "hear" entries. Sprites and icons are read out of .pak archives through
 * PakArchive, which is loaded, read and released again within each call.
 */
package Game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends unnamed.MenuItem2 implements unnamed.EventListener, CommandListener {
   private Font mainFont;
   private Font hintFont;
   private Font hintFont2;
   private Date startDate;
   private String statusText;
   private long startTime;
   private Image background;
   private Image backgroundImage;
   unnamed.SocketClient display;
   private int pageIndex2;
   private int scrollOffset2;
   /**
    * Gender of the sprites held in imageCache; findHear returns a cached sprite only when the
    * requested gender equals this flag.
    */
   private boolean isMale;
   private int maxRows;
   private int cursorX;
   /**
    * The "hears" element most recently found by loadHears or loadHearPak; each of those methods
    * overwrites it before its "hear" loop uses it as the parent.
    */
   private unnamed.TreeNode hearsNode;
   private Animator animator2;
   /**
    * Sprites keyed by Integer id, read by findHear.
    */
   private Hashtable imageCache;
   /**
    * Maps "man" and "woman" to a Hashtable from Integer style id to a Vector of Integer ids,
    * rebuilt by loadHairStyles.
    */
   private Hashtable hairsByGender;
   /**
    * Parsed from the "base" attribute of the male parts element; null when the attribute is absent
    * or empty.
    */
   private int[] activeIds;
   /**
    * Female counterpart of activeIds, filled from the female "base" attribute.
    */
   private int[] femaleHairIndexes;
   /**
    * Male stats filled by parseBodyStats, which writes indexes 0 to 11, so the array needs at
    * least twelve slots.
    */
   private int[] frameOffsetsA;
   /**
    * Female stats, filled the same way as frameOffsetsA.
    */
   private int[] frameOffsetsB;
   private int animFrame;
   private String resourcePrefix;
   /**
    * Names of the paks that have a record in the data store, mapped to themselves; refreshPaks
    * uses it as a set.
    */
   private Hashtable buttonsByName;
   /**
    * PakEntry objects keyed by pak name, seeded from /paks.xml and updated from stored records.
    */
   private Hashtable pakEntries;
   private String secondStoreName;
   /**
    * Collects the open record stores of the secondStoreName family.
    */
   private unnamed.RecordStoreNameComparator dataStores;
   private String storeName;
   /**
    * Collects the open record stores of the storeName family.
    */
   private unnamed.RecordStoreNameComparator footerPanel;
   private MenuOption acceptButton2;
   /**
    * Only when this is set does refreshPaks write missing bundled paks into storage.
    */
   boolean flagFive;

   /**
    * Builds pakEntries and returns the names of paks that have a record in the data store, so the
    * result is empty when storage has no records or cannot be opened.
    */
   private Hashtable loadInstalledPaks() {
      DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/paks.xml"));
      unnamed.XmlParser parser;
      unnamed.TreeNode root = (parser = new unnamed.XmlParser(stream)).parse();
      unnamed.TreeNode pakNode = null;
      unnamed.TreeNode paksNode;
      // Each "pak" element needs "v" (version) and "n" (name) attributes; passing the previous
      // match to findElement walks the siblings one by one.
      if ((paksNode = parser.findElement(root, null, "paks")) != null) {
         while((pakNode = parser.findElement(paksNode, pakNode, "pak")) != null) {
            unnamed.StringPair2 versionAttr = pakNode.findAction("v");
            unnamed.StringPair2 nameAttr = pakNode.findAction("n");
            int version;

            try {
               // A missing or non-numeric version counts as 0, so any stored record of that pak
               // with a higher version replaces the bundled entry below.
               version = Integer.parseInt(versionAttr.getValue());
            } catch (Exception parseError) {
               version = 0;
            }

            unnamed.PakEntry entry = new unnamed.PakEntry(0, version, nameAttr.getValue(), 1, false);
            // A repeated name overwrites the earlier entry, so the last "pak" element with a given
            // name wins.
            this.pakEntries.put(nameAttr.getValue(), entry);
         }
      }

      parser.clear();

      try {
         stream.close();
      } catch (Exception closeError) {
      }

      Hashtable installed = new Hashtable();

      try {
         // The true flag creates either store if it does not exist yet, so a first run gets empty
         // stores and no records.
         RecordStore mainStore = RecordStore.openRecordStore(this.storeName, true);
         RecordStore dataStore = RecordStore.openRecordStore(this.secondStoreName, true);
         // The two base stores go in through addElement, while the suffixed stores found below go
         // in through addStore.
         this.dataStores.addElement(dataStore);
         this.footerPanel.addElement(mainStore);
         String[] storeNames = RecordStore.listRecordStores();
         if (storeNames != null) {
            for(int index = 0; index < storeNames.length; ++index) {
               // Only names that extend a base name count as extra stores: with storeName "s", the
               // store "s2" matches but "s" itself does not, because the base store is already
               // open.
               if (storeNames[index].startsWith(this.storeName) && !storeNames[index].equals(this.storeName)) {
                  RecordStore extraStore = RecordStore.openRecordStore(storeNames[index], true);
                  this.footerPanel.addStore(extraStore);
               } else if (storeNames[index].startsWith(this.secondStoreName) && !storeNames[index].equals(this.secondStoreName)) {
                  RecordStore extraStore = RecordStore.openRecordStore(storeNames[index], true);
                  this.dataStores.addStore(extraStore);
               }
            }
         }

         // Only records in the base data store are enumerated; the extra stores opened above are
         // not read here.
         RecordEnumeration records = dataStore.enumerateRecords(null, null, true);
         if (records != null) {
            while(records.hasNextElement()) {
               int recordId = records.nextRecordId();
               byte[] record = dataStore.getRecord(recordId);
               if (record != null) {
                  try {
                     // Record layout: three ints followed by the pak name.
                     int firstValue = DataCodec.readInt(record, 0);
                     // The name fills the rest of the record, so a 20-byte record leaves 8 bytes
                     // after offset 12 for it.
                     int version = DataCodec.readInt(record, 4);
                     int storeIndex = DataCodec.readInt(record, 8);
                     String name = DataCodec.readUtf(record, 12, record.length - 12);
                     // Every decoded record is reported as installed, whether or not it matches a
                     // bundled entry.
                     installed.put(name, name);
                     unnamed.PakEntry entry;
                     if ((entry = (unnamed.PakEntry)this.pakEntries.get(name)) != null) {
                        // The stored record is newer, so the entry takes over its version,
                        // location and state 2.
                        if (entry.version < version) {
                           entry.version = version;
                           entry.state = 2;
                           entry.dataRecordId = storeIndex;
                           entry.indexRecordId = recordId;
                        } else if (entry.version > version) {
                           // The bundled pak is newer than the stored one: store the bundled copy.
                           try {
                              DataInputStream pakStream;
                              // available() sizes the buffer, so the whole resource is assumed to
                              // be readable at once; readFully then fills that buffer.
                              byte[] data = new byte[(pakStream = new DataInputStream(this.getClass().getResourceAsStream(this.resourcePrefix + entry.name))).available()];
                              pakStream.readFully(data);
                              pakStream.close();
                              entry.dataRecordId = storeIndex;
                              entry.indexRecordId = recordId;
                              // The stored record's store index and record id are copied into the
                              // entry before the bundled bytes are written.
                              this.writeRecordEntry(entry, data);
                           } catch (Exception readError) {
                           }
                        } else {
                           // The versions are equal, so only the record's location is remembered.
                           entry.dataRecordId = storeIndex;
                           entry.indexRecordId = recordId;
                        }
                     } else {
                        // The pak exists only in storage, so an entry is built from the record's
                        // first int and its version and name.
                        unnamed.PakEntry newEntry;
                        (newEntry = new unnamed.PakEntry(firstValue, version, name, 2, false)).dataRecordId = storeIndex;
                        newEntry.indexRecordId = recordId;
                        this.pakEntries.put(name, newEntry);
                     }
                  } catch (Exception recordError) {
                  }
               }
            }
         }
      } catch (Exception storeError) {
      }

      return installed;
   }

   /**
    * Runs the merge, copies bundled paks missing from storage, then recalculates storage use.
    */
   private void refreshPaks() {
      this.buttonsByName = this.loadInstalledPaks();
      int size;
      if ((size = this.pakEntries.size()) > 0 && this.flagFive) {
         Enumeration entries = this.pakEntries.elements();

         while(entries.hasMoreElements()) {
            unnamed.PakEntry entry = (unnamed.PakEntry)entries.nextElement();
            // Only paks with no stored record are written; the ones found in storage were handled
            // during the merge.
            if (!this.buttonsByName.containsKey(entry.name)) {
               try {
                  DataInputStream pakStream;
                  byte[] data = new byte[(pakStream = new DataInputStream(this.getClass().getResourceAsStream(this.resourcePrefix + entry.name))).available()];
                  pakStream.readFully(data);
                  pakStream.close();
                  // Index and record id are reset to 0 because no stored record exists for this
                  // pak.
                  entry.dataRecordId = 0;
                  entry.indexRecordId = 0;
                  this.writeRecordEntry(entry, data);
               } catch (Exception readError) {
               }
            }
         }
      }

      this.updateStorageUsed();
   }

   /**
    * Fills twelve slots: indexes 0–5 come from "bh", "th", "gh", "puh", "pmh" and "pdh", and
    * indexes 6–11 from "b0", "t0", "g0", "pu0", "pm0" and "pd0". A missing attribute leaves its
    * slot unchanged, and a non-numeric one writes 0. For example, bh="12" sets stats[0] to 12,
    * while bh="x" sets it to 0.
    */
   private static void parseBodyStats(unnamed.TreeNode node, int[] stats) {
      unnamed.StringPair2 attr;
      if ((attr = node.findAction("bh")) != null) {
         try {
            stats[0] = Integer.parseInt(attr.getValue());
         } catch (Exception parseError) {
            stats[0] = 0;
         }
      }

      if ((attr = node.findAction("th")) != null) {
         try {
            stats[1] = Integer.parseInt(attr.getValue());
         } catch (Exception parseError) {
            stats[1] = 0;
         }
      }

      if ((attr = node.findAction("gh")) != null) {
         try {
            stats[2] = Integer.parseInt(attr.getValue());
         } catch (Exception parseError) {
            stats[2] = 0;
         }
      }

      if ((attr = node.findAction("puh")) != null) {
         try {
            stats[3] = Integer.parseInt(attr.getValue());
         } catch (Exception parseError) {
            stats[3] = 0;
         }
      }

      if ((attr = node.findAction("pmh")) != null) {
         try {
            stats[4] = Integer.parseInt(attr.getValue());
         } catch (Exception parseError) {
            stats[4] = 0;
         }
      }

      if ((attr = node.findAction("pdh")) != null) {
         try {
            stats[5] = Integer.parseInt(attr.getValue());
         } catch (Exception parseError) {
            stats[5] = 0;
         }
      }

      if ((attr = node.findAction("b0")) != null) {
         try {
            stats[6] = Integer.parseInt(attr.getValue());
         } catch (Exception parseError) {
            stats[6] = 0;
         }
      }

      if ((attr = node.findAction("t0")) != null) {
         try {
            stats[7] = Integer.parseInt(attr.getValue());
         } catch (Exception parseError) {
            stats[7] = 0;
         }
      }

      if ((attr = node.findAction("g0")) != null) {
         try {
            stats[8] = Integer.parseInt(attr.getValue());
         } catch (Exception parseError) {
            stats[8] = 0;
         }
      }

      if ((attr = node.findAction("pu0")) != null) {
         try {
            stats[9] = Integer.parseInt(attr.getValue());
         } catch (Exception parseError) {
            stats[9] = 0;
         }
      }

      if ((attr = node.findAction("pm0")) != null) {
         try {
            stats[10] = Integer.parseInt(attr.getValue());
         } catch (Exception parseError) {
            stats[10] = 0;
         }
      }

      if ((attr = node.findAction("pd0")) != null) {
         try {
            stats[11] = Integer.parseInt(attr.getValue());
         } catch (Exception parseError) {
            stats[11] = 0;
         }
      }

   }

   /**
    * Reads the "act" element under "man" or "woman" in options.xml into frameOffsetsA or
    * frameOffsetsB, chosen by gender.
    */
   private void loadActionCounts(boolean male) {
      DataInputStream stream = this.openResourceStream("options.xml");
      unnamed.XmlParser parser;
      unnamed.TreeNode node = (parser = new unnamed.XmlParser(stream)).parse();
      String gender = male ? "man" : "woman";
      int[] stats = male ? this.frameOffsetsA : this.frameOffsetsB;
      if ((node = parser.findElement(node, null, gender)) != null && (node = parser.findElement(node, null, "act")) != null) {
         parseBodyStats(node, stats);
      }

      parser.clear();

      try {
         stream.close();
      } catch (Exception closeError) {
      }

   }

   /**
    * Clears or creates the style table for the gender first, so the old styles are gone even if
    * hairs.xmp cannot be loaded.
    */
   private void loadHairStyles(boolean male) {
      String gender = male ? "man" : "woman";
      if (this.hairsByGender.containsKey(gender)) {
         ((Hashtable)this.hairsByGender.get(gender)).clear();
      } else {
         Hashtable styles = new Hashtable();
         this.hairsByGender.put(gender, styles);
      }

      byte[] data;
      if ((data = this.loadResourceBytes("hairs.xmp")) != null) {
         DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
         unnamed.XmlParser parser;
         unnamed.TreeNode genderNode = (parser = new unnamed.XmlParser(stream)).parse();
         unnamed.TreeNode styleNode = null;
         if ((genderNode = parser.findElement(genderNode, null, "parts")) != null && (genderNode = parser.findElement(genderNode, null, male ? "man" : "woman")) != null) {
            unnamed.StringPair2 attr;
            String[] values;
            if (male) {
               this.activeIds = null;
               // Each comma-separated base value becomes one int, and bad values become 0: "3,5,x"
               // gives [3,5,0].
               if ((attr = genderNode.findAction("base")) != null && (values = StringUtil.split(attr.getValue(), ",", true)) != null && values.length != 0) {
                  this.activeIds = new int[values.length];

                  for(int index = 0; index < values.length; ++index) {
                     try {
                        int value = Integer.valueOf(values[index]);
                        this.activeIds[index] = value;
                     } catch (Exception parseError) {
                        this.activeIds[index] = 0;
                     }
                  }
               }
            } else {
               this.femaleHairIndexes = null;
               if ((attr = genderNode.findAction("base")) != null && (values = StringUtil.split(attr.getValue(), ",", true)) != null && values.length != 0) {
                  this.femaleHairIndexes = new int[values.length];

                  for(int index = 0; index < values.length; ++index) {
                     try {
                        int value = Integer.valueOf(values[index]);
                        this.femaleHairIndexes[index] = value;
                     } catch (Exception parseError) {
                        this.femaleHairIndexes[index] = 0;
                     }
                  }
               }
            }

            // Styles with the same id share one Vector, and their ids are appended in document
            // order. Two styles with id 2 and ids "1,2" and "3" give [1,2,3], and bad values are
            // skipped rather than stored as 0.
            while((styleNode = parser.findElement(genderNode, styleNode, "style")) != null) {
               int styleId = this.attributeToInt(styleNode.findAction("id"));
               if ((attr = styleNode.findAction("ids")) != null && (values = StringUtil.split(attr.getValue(), ",", true)) != null && values.length != 0) {
                  Hashtable styles = (Hashtable)this.hairsByGender.get(gender);
                  Integer key = new Integer(styleId);
                  Vector ids;
                  if (styles.containsKey(key)) {
                     ids = (Vector)styles.get(key);
                  } else {
                     ids = new Vector();
                     styles.put(key, ids);
                  }

                  for(int index = 0; index < values.length; ++index) {
                     try {
                        int value = Integer.valueOf(values[index]);
                        ids.addElement(new Integer(value));
                     } catch (Exception parseError) {
                     }
                  }
               }
            }
         }

         parser.clear();

         try {
            stream.close();
         } catch (Exception closeError) {
         }

      }
   }

   private unnamed.FrameSprite findHear(boolean male, int id) {
      return male == this.isMale ? (unnamed.FrameSprite)this.imageCache.get(new Integer(id)) : null;
   }

   /**
    * Replaces the contents of animator2 with one SortItem per "hear" element of the given gender
    * in options.xml.
    */
   private void loadHears(boolean male) {
      this.animator2.removeAllElements();
      DataInputStream stream = this.openResourceStream("options.xml");
      unnamed.XmlParser parser;
      unnamed.TreeNode root = (parser = new unnamed.XmlParser(stream)).parse();
      unnamed.TreeNode hearNode = null;
      String gender = "man";
      if (!male) {
         gender = "woman";
      }

      if ((this.hearsNode = parser.findElement(root, null, gender)) != null && (this.hearsNode = parser.findElement(this.hearsNode, null, "hears")) != null) {
         unnamed.StringPair2 countAttr = this.hearsNode.findAction("count");

         try {
            Integer.parseInt(countAttr.getValue());
         } catch (Exception parseError) {
         }
      }

      // The defaults are: no palette, palette index 0 and animation size 1, and id and item become
      // 0 when unparsable.
      while((hearNode = parser.findElement(this.hearsNode, hearNode, "hear")) != null) {
         String palette = null;
         int paletteIndex = 0;
         int animSize = 1;
         int id;
         unnamed.StringPair2 attr = hearNode.findAction("id");

         try {
            id = Integer.parseInt(attr.getValue());
         } catch (Exception parseError) {
            id = 0;
         }

         attr = hearNode.findAction("main");
         String main = attr.getValue();
         if ((attr = hearNode.findAction("pal")) != null) {
            palette = attr.getValue();
         }

         attr = hearNode.findAction("item");
         int item;

         try {
            item = Integer.parseInt(attr.getValue());
         } catch (Exception parseError) {
            item = 0;
         }

         if ((attr = hearNode.findAction("palind")) != null) {
            try {
               paletteIndex = Integer.parseInt(attr.getValue());
            } catch (Exception parseError) {
               paletteIndex = 0;
            }
         }

         if ((attr = hearNode.findAction("animsize")) != null) {
            try {
               animSize = Integer.parseInt(attr.getValue());
            } catch (Exception parseError) {
               animSize = 1;
            }
         }

         this.animator2.insertSorted(new SortItem(id, main, palette, item, paletteIndex, animSize));
      }

      parser.clear();

      try {
         stream.close();
      } catch (Exception closeError) {
      }

   }

   /**
    * Looks up the first "hear" element whose id equals hearId and loads its sprite, returning null
    * when no element matches.
    */
   private unnamed.FrameSprite loadHearPak(boolean male, int hearId) {
      unnamed.FrameSprite sprite = null;
      DataInputStream stream = this.openResourceStream("options.xml");
      unnamed.XmlParser parser;
      unnamed.TreeNode root = (parser = new unnamed.XmlParser(stream)).parse();
      unnamed.TreeNode hearNode = null;
      String gender = "man";
      if (!male) {
         gender = "woman";
      }

      if ((this.hearsNode = parser.findElement(root, null, gender)) != null && (this.hearsNode = parser.findElement(this.hearsNode, null, "hears")) != null) {
         unnamed.StringPair2 countAttr = this.hearsNode.findAction("count");

         try {
            Integer.parseInt(countAttr.getValue());
         } catch (Exception parseError) {
         }
      }

      String main = null;
      String palette = null;
      int item = 0;
      int paletteIndex = 0;
      int animSize = 1;

      while((hearNode = parser.findElement(this.hearsNode, hearNode, "hear")) != null) {
         unnamed.StringPair2 attr = hearNode.findAction("id");
         int id;
         try {
            id = Integer.parseInt(attr.getValue());
         } catch (Exception parseError) {
            id = 0;
         }

         // The first match wins and the loop stops, so a later duplicate id is never read.
         if (id == hearId) {
            attr = hearNode.findAction("main");
            main = attr.getValue();
            if ((attr = hearNode.findAction("pal")) != null) {
               palette = attr.getValue();
            }

            attr = hearNode.findAction("item");

            try {
               item = Integer.parseInt(attr.getValue());
            } catch (Exception parseError) {
               item = 0;
            }

            if ((attr = hearNode.findAction("palind")) != null) {
               try {
                  paletteIndex = Integer.parseInt(attr.getValue());
               } catch (Exception parseError) {
                  paletteIndex = 0;
               }
            }

            if ((attr = hearNode.findAction("animsize")) != null) {
               try {
                  animSize = Integer.parseInt(attr.getValue());
               } catch (Exception parseError) {
                  animSize = 1;
               }
            }
            break;
         }
      }

      parser.clear();

      try {
         stream.close();
      } catch (Exception closeError) {
      }

      // main is still null only when no element matched, and then no pak is touched.
      if (main != null) {
         byte[] paletteData = null;
         if (palette != null) {
            // The XML palette index is 1-based and is turned into a 0-based entry, so palind="2"
            // reads entry 1 of "hear<pal>.pak", or of "hear_w<pal>.pak" for female. Without
            // palind, -1 is passed.
            if (male) {
               paletteData = this.readPakBytes("hear" + palette + ".pak", paletteIndex - 1);
            } else {
               paletteData = this.readPakBytes("hear_w" + palette + ".pak", paletteIndex - 1);
            }
         }

         // The item is also 1-based: main="01", item=3 for a male loads entry 2 of "hear01.pak".
         if (male) {
            sprite = this.loadSprite("hear" + main + ".pak", item - 1, paletteData, animSize);
         } else {
            sprite = this.loadSprite("hear_w" + main + ".pak", item - 1, paletteData, animSize);
         }
      }

      return sprite;
   }

   /**
    * Types 1 to 16 each select one icon pak, and index picks the image inside it. Type 13 names
    * the same pak that getFoodIcon uses.
    */
   private Image getIconByType(int type, int index) {
      String pakName = "";
      switch(type) {
      case 1:
         pakName = "icons_breastplate";
         break;
      case 2:
         pakName = "icons_helmet";
         break;
      case 3:
         pakName = "icons_leged";
         break;
      case 4:
         pakName = "icons_boot";
         break;
      case 5:
         pakName = "icons_shoulder";
         break;
      case 6:
         pakName = "icons_armed";
         break;
      case 7:
         pakName = "icons_sword";
         break;
      case 8:
         pakName = "icons_shield";
         break;
      case 9:
         pakName = "icons_goods";
         break;
      case 10:
         pakName = "icons_presents";
         break;
      case 11:
         pakName = "icons_reward";
         break;
      case 12:
         pakName = "icons_rolls";
         break;
      case 13:
         pakName = "icons_foods";
         break;
      case 14:
         pakName = "icons_raincoats";
         break;
      case 15:
         pakName = "icons_questitems";
         break;
      case 16:
         pakName = "icons_bags";
      }

      return this.loadImage(pakName, index);
   }

   /**
    * Loads the .pak file and selects the entry at index. The entry bytes are decoded as an image,
    * then the archive is released and a collection is requested. Any exception along the way
    * returns null.
    */
   private Image loadImage(String pakName, int index) {
      String baseName = pakName;
      Image image = null;

      try {
         String fileName = baseName + ".pak";
         GameCanvas canvas = this;
         this.loadKeyedResource(fileName, (byte)21);
         unnamed.PakArchive.seek(index);
         byte[] data;
         image = Image.createImage(data = unnamed.PakArchive.readBytes(), 0, data.length);
         unnamed.PakArchive.close();
         System.gc();
      } catch (Exception loadError) {
      }

      return image;
   }

   /**
    * These helpers fix the pak name and pass index straight to loadImage.
    */
   private Image getRewardIcon(int index) {
      return this.loadImage("icons_reward", index);
   }

   private Image getBuildingIcon(int index) {
      return this.loadImage("icons_buildings", index);
   }

   private Image getBeastIcon(int index) {
      return this.loadImage("icons_beasts", index);
   }

   private Image getBonusIcon(int index) {
      return this.loadImage("icons_bonuses", index);
   }

   private Image getBuildingFaceIcon(int index) {
      return this.loadImage("icons_building_faces", index);
   }

   private Image getFoodIcon(int index) {
      return this.loadImage("icons_foods", index);
   }
}

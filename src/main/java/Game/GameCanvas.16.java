/*
 * Builds character equipment, body, beast, bot, hair and elixir-effect sprites from .pak archives
 * for a MIDP screen. Equipment is looked up by kind, sex and id in per-kind lists of entries. The
 * matching archive, optionally patched with a palette chunk from a second archive, becomes a
 * FrameSprite stored in one of the layer fields. Every loader shares the static PakArchive state:
 * after loadKeyedResource is called for a file, chunks are read from PakArchive strictly in order
 * (image, region data, then parts or frames), and PakArchive.close ends the read, so loaders
 * must not interleave. Exceptions are swallowed, leaving null results or earlier field values in
 * place.
 */
package Game;
import java.io.DataInputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import unnamed.Dialog;
import unnamed.EventListener;
import unnamed.FrameSprite;
import unnamed.MenuItem2;
import unnamed.PakArchive;
import unnamed.StringPair2;
import unnamed.TreeNode;
import unnamed.XmlParser;

/**
 * GameCanvas holds the currently loaded sprite layers and the equipment catalogues they are built
 * from. loadEquipment, loadBeast, loadBot and loadHair write these fields instead of returning
 * values; loadBody, loadElixirEffect and loadSprite return their sprite.
 */
public final class GameCanvas extends MenuItem2
  implements EventListener, CommandListener
{
  private Canvas canvas;
  private Font titleFont;
  private Font textFont;
  private Date startDate;
  private Image backgroundImage;
  private int pageIndex2;
  private int scrollOffset2;
  private int attack;
  private short[] animationTable;

  private int baseY;

  /**
   * Primary layer sprites written by loadEquipment when alt is false. Each kind code maps to one
   * field, so loading a new item of that kind replaces the previous sprite.
   */
  private FrameSprite breastplate;
  private FrameSprite altReelSequence;
  private FrameSprite bootLayer;
  private FrameSprite beltLayer;
  private FrameSprite headerPanel;
  private FrameSprite offhandLayer;
  private FrameSprite armedArmor;
  private FrameSprite ammoLayer;
  private FrameSprite headLayer;
  private FrameSprite bookIcon;
  /**
   * Set from the index, rows and enabled values of the sword entry loaded as the primary layer
   * (kind 7 with alt false).
   */
  private int bonusSlots;
  private int columnSpan;
  private boolean doubleRow;

  private Dialog dialog;
  private int maxRows;

  private int cursorX;
  private Animator animator2;

  /**
   * Maps an Integer hair id to the FrameSprite built by loadHair; cleared at the start of each
   * loadHair call and then used to fill the dialog.
   */
  private Hashtable imageCache;
  /**
   * Hair ids allowed for male characters when loadHair runs with filtered true; null or empty
   * makes a filtered load produce an empty dialog.
   */
  private int[] activeIds; 

  /**
   * Hair ids allowed for female characters under the same filtered rule as activeIds.
   */
  private int[] femaleHairIndexes; 

  /**
   * Holds the most recent beast or bot sprite; loadBeast and loadBot both overwrite it.
   */
  private FrameSprite animation2;
  /**
   * Alternate layer sprites written by loadEquipment when alt is true, each paired by kind with
   * one of the primary fields above.
   */
  private FrameSprite breastplateAlt;
  private FrameSprite bodyButton;
    private FrameSprite cheekButton;
    private FrameSprite bootArmorAlt;
    private FrameSprite eyesButton;
    private FrameSprite armedArmorAlt;
    private FrameSprite earringLayer;
    private FrameSprite bracerLayer;
    private FrameSprite bookSprite;

  /**
   * Index and rows of the sword entry loaded as the alternate layer.
   */
  private int altSwordX;
  private int altSwordY;
  private int animFrame;

  /**
   * Per-slot values for the loaded beast. Its length fixes the size of the array loadBeast fills,
   * and that array replaces it only after the beast sprite loads.
   */
  private int[] beastSlots;

  private ImageBuffer acceptButton2;

  /**
   * Catalogues of SettingsPanel entries searched by id in loadEquipment; each kind has a male list
   * here and a female list below.
   */
  private Vector breastplatesMan;
  private Vector helmetsMan;
  private Vector legedsMan;
  private Vector bootsMan;

  private Vector maleShoulderArmors;

  private Vector maleShoulderBelts;
  private Vector armedsMan;
  private Vector maleSwords;
  private Vector maleShields;
  private Vector maleRaincoats;

  /**
   * Female catalogues, chosen by loadEquipment when manArg is false.
   */
  private Vector breastplatesWoman;
  private Vector femaleHelmets;
  private Vector femaleLegArmors;
  private Vector bootsWoman;

  private Vector femaleShoulderArmors;

  private Vector femaleShoulderBelts;
  private Vector armedsWoman;
  private Vector femaleSwords;
  private Vector femaleShields;
  private Vector femaleRaincoats;




  /**
   * Looks up the entry with id idArg in the list chosen by kind and sex, and loads its sprite into
   * the field for that kind; the locals only rename the arguments. Kind codes 1 to 8, 14 and 17
   * are handled. Any other kind, or an id that is not in the list, loads nothing and leaves all
   * fields as they were.
   */
  private void loadEquipment(int kindArg, boolean manArg, int idArg, boolean extendedArg, boolean altArg, int extra) {
    int zero = 0;
    int pakIndex = 0;
    boolean alt = altArg;
    boolean extended = extendedArg;
    int itemId = idArg; 	    
    boolean male = manArg;
    int type = kindArg;
    GameCanvas self = this;
    Vector list = null;
    // prefix is the archive base name for the kind; female archives insert "_w" right after it.
    String prefix = "";
    switch (type) {
    case 1: 
      prefix = "breastplates";
      list = male ? self.breastplatesMan : self.breastplatesWoman;
      break;
    case 2: 
      prefix = "helmets";
      list = male ? self.helmetsMan : self.femaleHelmets;
      break;
    case 3: 
      prefix = "legeds";
      list = male ? self.legedsMan : self.femaleLegArmors;
      break;
    case 4: 
      prefix = "boots";
      list = male ? self.bootsMan : self.bootsWoman;
      break;
    case 5: 
      prefix = "shoulders";
      list = male ? self.maleShoulderArmors : self.femaleShoulderArmors;
      break;
    case 6: 
      prefix = "armeds";
      list = male ? self.armedsMan : self.armedsWoman;
      break;
    case 7: 
      prefix = "swords";
      list = male ? self.maleSwords : self.femaleSwords;
      break;
    case 8: 
      prefix = "shields";
      list = male ? self.maleShields : self.femaleShields;
      break;
    case 14: 
      prefix = "raincoats";
      list = male ? self.maleRaincoats : self.femaleRaincoats;
      break;
    case 17: 
      prefix = "shoulder_belts";
      list = male ? self.maleShoulderBelts : self.femaleShoulderBelts;
      break;
    default: 
      break;
    }
    String name = null;
    String suffix = null;
    int index = 0;
    int rows = 4;
    int step = 1;
    // pakIndex and texIndex stay 0 when the entry's Integer is null. Both are decremented before
    // use, so an unset value is passed on as -1.
    int texIndex = 0;
    boolean enabled = true;
    if (list != null) {
      for (int j = 0; j < list.size(); j++) {
        SettingsPanel entry;
        // The first entry with a matching id wins; later duplicates are never read.
        if ((entry = (SettingsPanel)list.elementAt(j)).count == itemId) {
          if (entry.maxValue != null) {
            name = entry.maxValue.toString();
          }
          if (entry.minValue != null) {
            suffix = entry.minValue.toString();
          }
          if (entry.score != null) {
            pakIndex = entry.score.intValue();
          }
          if (entry.bonus != null) {
            texIndex = entry.bonus.intValue();
          }
          rows = entry.rows;
          index = entry.index;
          step = entry.step;
          enabled = entry.enabled;
          break;
        }
      }
    }
    if (name != null) {
      byte[] texData = null;
      // A suffix names a separate palette archive. Example: prefix "helmets", suffix "2", texIndex
      // 3 and a female character give readPakBytes("helmets_w2.pak", 2).
      if (suffix != null)
      {
        if (male)
          texData = self.readPakBytes(new StringBuffer().append(prefix).append(suffix).append(".pak").toString(), texIndex - 1);
        else
          texData = self.readPakBytes(new StringBuffer().append(prefix).append("_w").append(suffix).append(".pak").toString(), texIndex - 1);
      }
      // Non-alt results go to the first field and alt results to the second: 1
      // breastplate/breastplateAlt, 2 altReelSequence/bodyButton, 3 bootLayer/cheekButton, 4
      // beltLayer/bootArmorAlt, 5 headerPanel/eyesButton, 6 armedArmor/armedArmorAlt, 7
      // ammoLayer/earringLayer, 8 headLayer/bracerLayer, 14 bookIcon/bookSprite, 17 offhandLayer.
      switch (type) {
      case 1: 
        if (!alt)
        {
          // Male and female file names differ only in the "_w" infix. For example, name "5" with
          // pakIndex 1 gives "breastplates5.pak" or "breastplates_w5.pak", each with index 0.
          if (male)
            self.breastplate = self.loadPartSprite(new StringBuffer().append(prefix).append(name).append(".pak").toString(), pakIndex - 1, texData, step);
          else
            self.breastplate = self.loadPartSprite(new StringBuffer().append(prefix).append("_w").append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        }
        else if (male)
          self.breastplateAlt = self.loadPartSprite(new StringBuffer().append(prefix).append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        else
          self.breastplateAlt = self.loadPartSprite(new StringBuffer().append(prefix).append("_w").append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        break;
      case 2: 
        if (!alt)
        {
          if (male)
            self.altReelSequence = self.loadPartSprite(new StringBuffer().append(prefix).append(name).append(".pak").toString(), pakIndex - 1, texData, step);
          else
            self.altReelSequence = self.loadPartSprite(new StringBuffer().append(prefix).append("_w").append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        }
        else if (male)
          self.bodyButton = self.loadPartSprite(new StringBuffer().append(prefix).append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        else
          self.bodyButton = self.loadPartSprite(new StringBuffer().append(prefix).append("_w").append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        break;
      case 3: 
        if (!alt)
        {
          if (male)
            self.bootLayer = self.loadPartSprite(new StringBuffer().append(prefix).append(name).append(".pak").toString(), pakIndex - 1, texData, step);
          else
            self.bootLayer = self.loadPartSprite(new StringBuffer().append(prefix).append("_w").append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        }
        else if (male)
          self.cheekButton = self.loadPartSprite(new StringBuffer().append(prefix).append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        else
          self.cheekButton = self.loadPartSprite(new StringBuffer().append(prefix).append("_w").append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        break;
      case 4: 
        if (!alt)
        {
          if (male)
            self.beltLayer = self.loadPartSprite(new StringBuffer().append(prefix).append(name).append(".pak").toString(), pakIndex - 1, texData, step);
          else
            self.beltLayer = self.loadPartSprite(new StringBuffer().append(prefix).append("_w").append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        }
        else if (male)
          self.bootArmorAlt = self.loadPartSprite(new StringBuffer().append(prefix).append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        else
          self.bootArmorAlt = self.loadPartSprite(new StringBuffer().append(prefix).append("_w").append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        break;
      case 5: 
        if (!alt)
        {
          if (male)
            self.headerPanel = self.loadPartSprite(new StringBuffer().append(prefix).append(name).append(".pak").toString(), pakIndex - 1, texData, step);
          else
            self.headerPanel = self.loadPartSprite(new StringBuffer().append(prefix).append("_w").append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        }
        else if (male)
          self.eyesButton = self.loadPartSprite(new StringBuffer().append(prefix).append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        else
          self.eyesButton = self.loadPartSprite(new StringBuffer().append(prefix).append("_w").append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        break;
      case 6: 
        if (!alt)
        {
          if (male)
            self.armedArmor = self.loadPartSprite(new StringBuffer().append(prefix).append(name).append(".pak").toString(), pakIndex - 1, texData, step);
          else
            self.armedArmor = self.loadPartSprite(new StringBuffer().append(prefix).append("_w").append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        }
        else if (male)
          self.armedArmorAlt = self.loadPartSprite(new StringBuffer().append(prefix).append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        else
          self.armedArmorAlt = self.loadPartSprite(new StringBuffer().append(prefix).append("_w").append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        break;
      case 7: 
        if (!alt)
        {
          // Swords and shields go through loadAltSprite with a name that lacks ".pak", and the sex
          // flag is handed over instead of "_w" being added here.
          self.ammoLayer = self.loadAltSprite(new StringBuffer().append(prefix).append(name).toString(), pakIndex - 1, texData, male, step);
          self.bonusSlots = index;
          self.columnSpan = rows;
          self.doubleRow = enabled;
        }
        else
        {
          // extended only changes the loader for the alternate sword and shield, which then call
          // loadAltSpriteFull with true and 0 as the extra arguments.
          if (!extended)
            self.earringLayer = self.loadAltSprite(new StringBuffer().append(prefix).append(name).toString(), pakIndex - 1, texData, male, step);
          else
            self.earringLayer = self.loadAltSpriteFull(new StringBuffer().append(prefix).append(name).toString(), pakIndex - 1, texData, male, true, zero, step);

          self.altSwordX = index;
          self.altSwordY = rows;
        }
        break;
      case 8: 
        if (!alt)
          self.headLayer = self.loadAltSprite(new StringBuffer().append(prefix).append(name).toString(), pakIndex - 1, texData, male, step);
        else if (!extended)
          self.bracerLayer = self.loadAltSprite(new StringBuffer().append(prefix).append(name).toString(), pakIndex - 1, texData, male, step);
        else
          self.bracerLayer = self.loadAltSpriteFull(new StringBuffer().append(prefix).append(name).toString(), pakIndex - 1, texData, male, true, zero, step);

        break;
      case 14: 
        if (!alt)
        {
          if (male)
            self.bookIcon = self.loadPartSprite(new StringBuffer().append(prefix).append(name).append(".pak").toString(), pakIndex - 1, texData, step);
          else
            self.bookIcon = self.loadPartSprite(new StringBuffer().append(prefix).append("_w").append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        }
        else if (male)
          self.bookSprite = self.loadPartSprite(new StringBuffer().append(prefix).append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        else
          self.bookSprite = self.loadPartSprite(new StringBuffer().append(prefix).append("_w").append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        break;
      case 17: 
        if (!alt)
        {
          if (male)
            self.offhandLayer = self.loadPartSprite(new StringBuffer().append(prefix).append(name).append(".pak").toString(), pakIndex - 1, texData, step);
          else
            self.offhandLayer = self.loadPartSprite(new StringBuffer().append(prefix).append("_w").append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        }
        else if (male)
          self.loadPartSprite(new StringBuffer().append(prefix).append(name).append(".pak").toString(), pakIndex - 1, texData, step);
        else
          self.loadPartSprite(new StringBuffer().append(prefix).append("_w").append(name).append(".pak").toString(), pakIndex - 1, texData, step);

        break;
      default:
        break;
      }
    }
  }

  /**
   * Builds a 16-frame body sprite from "pers1.pak" or "woman1.pak", read as image, region data,
   * region table and 16 frame chunks, with an optional trailing chunk used as an alpha mask.
   * For bodyId above 1, chunk 0 of "pers<id>.pak" or "woman<id>.pak" is patched into the image;
   * for example, female bodyId 3 reads "woman3.pak". Ids 0 and 1 keep the base image. A failure
   * before the FrameSprite is built returns null.
   */
  private FrameSprite loadBody(int bodyId, boolean male)
  {
    FrameSprite sprite = null;
    try
    {
      byte[] texData = null;
      if (bodyId > 1)
      {
        if (male)
          texData = readPakBytes(new StringBuffer().append("pers").append(bodyId).append(".pak").toString(), 0);
        else
          texData = readPakBytes(new StringBuffer().append("woman").append(bodyId).append(".pak").toString(), 0);
      }
      if (male)
      {
        String fileName = "pers1.pak";
        GameCanvas self = this;
        loadKeyedResource(fileName, (byte)21);
      }
      else
      {
        String fileName = "woman1.pak";
        GameCanvas self = this;
        loadKeyedResource(fileName, (byte)21);
      }
      // The first chunk is the encoded image, and its bytes are modified in place before
      // Image.createImage decodes them.
      byte[] data = PakArchive.readBytes();
      // the palette of the chosen body replaces the one at offset 8 of the image data
      if (texData != null) {
        System.arraycopy(texData, 0, data, 8, texData.length);
      }
      Image bodyImage = 
        Image.createImage(data, 0, data.length);
      byte[] regionData = PakArchive.readBytes();
      sprite = null;
      sprite = new FrameSprite(bodyImage, regionData, 16);

      sprite.decodeRegions(PakArchive.readBytes());

      for (int i = 0; i < 16; i++) {
        sprite.loadFrame(i, PakArchive.readBytes());
      }
      // A chunk left after the 16 frames is optional and is the sheet's alpha mask; an archive
      // that ends at the frames loads without one.
      if (PakArchive.position() < PakArchive.size()) {
        byte[] data2 = 
          PakArchive.readBytes();
        sprite.applyAlphaMask(Image.createImage(data2, 0, data2.length));
      }
      // Release the archive and ask for garbage collection so the chunk arrays can be reclaimed
      // before the next load.
      PakArchive.close();

      System.gc();
    }
    catch (Exception e) {
    }
    return sprite;
  }

  /**
   * Finds the beast with the given id in beasts.xml and reads its main archive name, optional
   * palette archive, palette index and part count. It lets parseBodyStats fill a fresh slot array,
   * then builds a 16-frame sprite into animation2. The XML is parsed and the stream closed before
   * any archive is read, and nothing changes when no beast matches.
   */
  private void loadBeast(int beastId)
  {
    DataInputStream stream = openResourceStream("beasts.xml");
    XmlParser parser = new XmlParser(stream);
    TreeNode root = parser.parse();
    TreeNode beast = null;
    TreeNode beasts = 
      parser.findElement(root, null, 
      "beasts");

    String mainName = null;
    String palName = null;
    int animSize = 1;
    int palIndex = 0;

    // A new array of the current beastSlots length, so beastSlots must be non-null before the
    // first call.
    int[] slots = new int[this.beastSlots.length];
    for (int i = 0; i < this.beastSlots.length; i++) {
      slots[i] = 0;
    }
    if (beasts != null)
    {
      while ((beast = parser.findElement(beasts, beast, 
        "beast")) != null)
      {
        StringPair2 idAttr = beast.findAction("id");
        int id;
        try {
          // An id that does not parse counts as 0, so a call with beastId 0 also matches beasts
          // whose id is malformed.
          id = Integer.parseInt(idAttr.getValue());
        } catch (Exception e) {
          id = 0;
        }

        if (id != beastId) {
          continue;
        }
        StringPair2 mainAttr;
        mainName = (mainAttr = beast.findAction("main")).getValue();
        StringPair2 palAttr;
        if ((palName = (palAttr = beast.findAction("pal")).getValue()) != null) {
          // An empty pal attribute means no palette archive.
          if (palName.equals(""))
            palName = null;
        }
        StringPair2 itemAttr = beast.findAction("item");
        try {
          Integer.parseInt(itemAttr.getValue());
        } catch (Exception e) {
        }
        StringPair2 palindAttr = beast.findAction("palind");
        try {
          // A palind below 2 keeps the image's own palette, because the palette archive is read
          // only when palIndex is above 1; palind 3 reads index 2.
          palIndex = Integer.parseInt(palindAttr.getValue());
        } catch (Exception e) {
          palIndex = 0;
        }
        StringPair2 animsizeAttr = beast.findAction("animsize");
        try {
          // animsize is the part count later passed to loadParts; it is 1 when missing or not a
          // number.
          animSize = Integer.parseInt(animsizeAttr.getValue());
        } catch (Exception e) {
          animSize = 1;
        }

        parseBodyStats(beast, slots);
        // Only the first beast with the id is used.
        break;
      }
    }

    parser.clear();
    try {
      stream.close();
    }
    catch (Exception e)
    {
    }
    if (mainName != null)
      try {
        byte[] palData = null;
        if ((palName != null) && (palIndex > 1)) {
          palData = readPakBytes(new StringBuffer().append("beast").append(palName).append(".pak").toString(), palIndex - 1);
        }

        String fileName = new StringBuffer().append("beast").append(mainName).append(".pak").toString();
        GameCanvas self = this;
        loadKeyedResource(fileName, (byte)21);

        byte[] data = PakArchive.readBytes();
        if (palData != null) {
          System.arraycopy(palData, 0, data, 8, palData.length);
        }
        Image beastImage = Image.createImage(data, 0, data.length);
        byte[] regionData = PakArchive.readBytes();
        this.animation2 = null;
        this.animation2 = new FrameSprite(beastImage, regionData, 16);
        byte[] animData = PakArchive.readBytes();
        this.animation2.loadParts(animData, animSize);
        this.animation2.computeBounds(36);

        for (int i = 0; i < 16; i++) {
          byte[] frame = PakArchive.readBytes();
          this.animation2.loadFrame(i, frame);
        }
        // beastSlots is replaced only after the sprite and all 16 frames load; on an exception the
        // previous slots stay.
        this.beastSlots = slots;

        PakArchive.close();
        System.gc();
      }
      catch (Exception e) {
      }
  }

  /**
   * Loads "bot.pak" into animation2 as a 2-frame sprite, with the same chunk order as a body that
   * has no alpha mask. animation2 is assigned last, so a failed load keeps the previous sprite.
   */
  private void loadBot()
  {
    try
    {
      byte[] data;

      String fileName = "bot.pak";
      GameCanvas self = this;
      loadKeyedResource(fileName, (byte)21);
      Image botImage = Image.createImage(data = PakArchive.readBytes(), 0, data.length);
      byte[] regionData = PakArchive.readBytes();
      FrameSprite sprite = new FrameSprite(botImage, regionData, 2);

      sprite.decodeRegions(PakArchive.readBytes());
      for (int i = 0; i < 2; i++)
        sprite.loadFrame(i, PakArchive.readBytes());

      PakArchive.close();
      System.gc();
      this.animation2 = sprite;
    } catch (Exception e) {
    }
  }

  /**
   * Loads "elixir_effect<n>.pak" as a one-frame sprite; for example, effect 3 reads
   * "elixir_effect3.pak". Returns null if the image or region chunk fails.
   */
  private FrameSprite loadElixirEffect(int effect)
  {
    FrameSprite sprite = null;
    try
    {
      String fileName = new StringBuffer().append("elixir_effect").append(effect).append(".pak").toString();
      GameCanvas self = this;
      

      loadKeyedResource(fileName, (byte)21);

      byte[] data;

      Image effectImage = Image.createImage(data = 
        PakArchive.readBytes(), 0, data.length);
      byte[] regionData = PakArchive.readBytes();
      sprite = new FrameSprite(effectImage, regionData, 1);

      byte[] parts = 
        PakArchive.readBytes();
      // Effect 3 is built with 2 parts, and every other effect with 1.
      if (effect == 3) {
        sprite.loadParts(parts, 2);
      }
      else sprite.loadParts(parts, 1);

      sprite.loadFrame(0, 
        PakArchive.readBytes());
      PakArchive.close();
      System.gc();
    }
    catch (Exception e) {
    }
    return sprite;
  }

  /**
   * Rebuilds the hair dialog from the animator2 items. Each item's sprite comes from bank price-1
   * of "hear<name>.pak" or "hear_w<name>.pak", patched with chunk quantity-1 of
   * "hear<description>.pak" when a description is set. With filtered true, only ids listed in
   * activeIds or femaleHairIndexes are kept.
   */
  private void loadHair(boolean male, boolean filtered)
  {
    this.dialog.removeAllElements();

    this.imageCache.clear();

    // A filtered load with no allowed ids returns here, leaving the dialog and cache empty.
    if (filtered) {
      if (male) {
        if ((this.activeIds == null) || (this.activeIds.length == 0)) {
          return;
        }
      }
      else if ((this.femaleHairIndexes == null) || (this.femaleHairIndexes.length == 0)) {
        return;
      }

    }

    int[] ids = null;
    if (filtered) ids = male ? this.activeIds : this.femaleHairIndexes;

    // Palette chunks are read for every item in a separate pass, before any hair archive is loaded
    // in the loop below.
    for (int i = 0; i < this.animator2.size(); i++) {
      SortItem item;
      if (((item = (SortItem)this.animator2.elementAt(i)).description != null) && (!item.description.equals(""))) {
        if (male)
          item.data = readPakBytes(new StringBuffer().append("hear").append(item.description).append(".pak").toString(), item.quantity - 1);
        else {
          item.data = readPakBytes(new StringBuffer().append("hear_w").append(item.description).append(".pak").toString(), item.quantity - 1);
        }
      }
    }

    String lastName = "";
    byte[] data = null;
    byte[] frameData = null;
    byte[] regionData = null;
    int bank = -1;
    // Items sharing a name reuse the archive already loaded, so items with the same name are best
    // kept adjacent in animator2. Each change of name releases the current archive and loads the
    // new one.
    next: for (int i = 0; i < this.animator2.size(); i++) {
      SortItem item;
      if (!(item = (SortItem)this.animator2.elementAt(i)).name.equals(lastName)) {
        try {
          PakArchive.close();
          bank = -1;
          lastName = item.name;
          if (male) {
            String path = new StringBuffer().append("hear").append(lastName).append(".pak").toString();
            GameCanvas self = this;
            // When the archive cannot be loaded, lastName is reset so the next item retries, and
            // this item is skipped.
            if (!loadKeyedResource(path, (byte)21)) {
              bank = -1;
              lastName = "";
              continue;
            }
          } else {
            String path = new StringBuffer().append("hear_w").append(lastName).append(".pak").toString();
            GameCanvas self = this;
            if (!loadKeyedResource(path, (byte)21)) {
              bank = -1;
              lastName = "";
              continue;
            }

          }

        }
        catch (Exception e)
        {
        }
      }

      // each bank holds three chunks: image, frames and parts
      if (bank != item.price - 1) {
        // For example, price 3 selects bank 2 and seeks to chunk 6. The bank's chunks stay cached
        // in the locals while consecutive items use the same bank.
        bank = item.price - 1;
        PakArchive.seek(bank * 3);
        data = PakArchive.readBytes();
        frameData = PakArchive.readBytes();
        regionData = PakArchive.readBytes();
      }

      byte[] merged = null;
      if (item.data != null) {
        // The palette is patched into a copy so the cached bank image stays unmodified for later
        // items of the same bank.
        merged = new byte[data.length];
        System.arraycopy(data, 0, merged, 0, data.length);
        System.arraycopy(item.data, 0, merged, 8, item.data.length);
      }

      Image image;
      if (merged != null)
        image = Image.createImage(merged, 0, merged.length);
      else {
        image = Image.createImage(data, 0, data.length);
      }
      FrameSprite sprite;
      (sprite = new FrameSprite(image, frameData, 16)).loadParts(regionData, item.level);
      // With a filter, an item whose id is not listed is built but not cached, and the labelled
      // continue moves on after the first match. A repeated id overwrites the earlier sprite.
      if (ids != null) {
        for (int k = 0; k < ids.length; k++) {
          if (ids[k] == item.id) {
            this.imageCache.put(new Integer(item.id), sprite);
            continue next;
          }
        }
      }
      else {
        this.imageCache.put(new Integer(item.id), sprite);
      }
    }

    PakArchive.close();
    // Slots are added in Hashtable enumeration order, which follows neither id nor animator2
    // order.
    Enumeration e = this.imageCache.keys();

    while (e.hasMoreElements()) {
      Integer key = (Integer)e.nextElement();
      FrameSprite sprite = (FrameSprite)this.imageCache.get(key);

      Slot slot = new Slot(key, sprite);
      this.dialog.addSlot(slot);
    }
  }

  /**
   * Builds a 16-frame sprite from entry pakIndex of an archive, where each entry is three chunks:
   * image, region data and part data. For example, pakIndex 2 skips to chunk 6. texData, when
   * given, is copied over the image bytes from offset 8. Returns null if loading fails before the
   * sprite is built.
   */
  private FrameSprite loadSprite(String path, int pakIndex, byte[] texData, int parts)
  {
    FrameSprite sprite = null;
    try {
      String fileName = path;
      GameCanvas self = this;
      loadKeyedResource(fileName, (byte)21);

      PakArchive.skip(pakIndex * 3);

      byte[] data = 
        PakArchive.readBytes();

      if (texData != null) {
        System.arraycopy(texData, 0, data, 8, texData.length);
      }
      Image sourceImage = Image.createImage(data, 0, data.length);

      byte[] regionData = PakArchive.readBytes();
      sprite = new FrameSprite(sourceImage, regionData, 16);

      byte[] partData = PakArchive.readBytes();
      // parts is the part count handed to loadParts.
      sprite.loadParts(partData, parts);
      PakArchive.close();
      System.gc();
    }
    catch (Exception e)
    {
    }
    return sprite;
  }


}

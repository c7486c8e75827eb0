/*
 * Loads the assets used by this canvas: equipment definitions from per-slot XML files, avatar part
 * counts and exclusion tables from a packed XML, and images, tile sets, frame sprites and bitmap
 * fonts from .pak archives. Most loaders open an archive with loadKeyedResource, pull entries with
 * PakArchive.readBytes in a fixed order that must match the archive layout, then close it and call
 * System.gc. PakArchive is used as static shared state, so only one archive is read at a time and
 * each loader closes it before the next one opens. Failures are swallowed, which leaves fields
 * null or at their defaults. Saved data is read from the record stores held in footerPanel.
 */
package Game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import unnamed.BitmapFont;
import unnamed.EventListener;
import unnamed.FrameSprite;
import unnamed.MenuItem2;
import unnamed.PakArchive;
import unnamed.PakEntry;
import unnamed.RecordStoreNameComparator;
import unnamed.SpriteTable;
import unnamed.StringPair2;
import unnamed.TextLine;
import unnamed.TileSet;
import unnamed.TreeNode;
import unnamed.XmlParser;

public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener {

	private Font titleFont;

	private Font normalFont;

	private Font textFont;

	private Date startDate;

	private Calendar calendar;

	private int pageIndex;

	private int itemCount;

	private String statusText;

	private int lineCount;

	private String defaultSaveName;

	private int savePos;

	private int scrollOffset;

	private int lineStep;

	private int baseWidth;

	/**
	 * Chooses the "man" or "woman" branch of the avatar parts XML in loadAvatarParts.
	 */
	private boolean isMale;

	private int maxRows;

	private int cursorX;

	private int animFrame;

	private int scrollMax;

	private String basePath;

	/**
	 * Maps pak file names to PakEntry. loadAvatarParts reads state and name from the
	 * entry.
	 */
	private Hashtable pakEntries;

	/**
	 * Each element, indexed by storage id, is a RecordStore that readRecord reads from.
	 */
	private RecordStoreNameComparator footerPanel;

	private ImageBuffer backgroundImage2;

	private ImageBuffer acceptButton2;

	private FrameSprite cursorAnimator;

	private FrameSprite superPunchSprites;

	private SpriteTable paletteRef;

	private Image background3;

	private TileSet barSkin2;

	/**
	 * Holds the seven images that loadBattleGuiSprites reads after the two fonts.
	 */
	private Image[] battleGuiImages;

	/**
	 * loadPunchPak fills every slot, so the array must already exist, with one slot per image
	 * entry in punch.pak.
	 */
	private Image[] frameImages2;

	private FrameSprite pendingIcon;

	private Image buildingBack;

	private FrameSprite buildingBackPart;

	/**
	 * This vector and the other gendered equipment vectors hold one SettingsPanel per clothes
	 * element, filled by loadClothes.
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

	private TextLine activeButton;

	private Image bufferImage;

	private int backColor;

	private int skinColorIndex;

	private int hairColorIndex;

	private int bodyColorIndex;

	private int cheekbonePart;

	/**
	 * Maps the cb attribute of a jaw part to its cnt. It is created on first use, so it stays null
	 * until a jaw part is read; earPartsById follows the same rule for ears.
	 */
	private Hashtable jawPartsById;

	private Hashtable earPartsById;

	private int foreheadPart;

	private int eyesPart;

	private int lipsPart;

	private int nosePart;

	private int eyebrowsPart;

	private int hairstylePart;

	/**
	 * Maps a hairstyle id h to a Vector of Integer ids taken from its i_b children.
	 */
	private Hashtable hairBottomItems;

	private int shirtPart;

	private int armorPart;

	private int helmetsCommonPart;

	/**
	 * Used as a set in which each key equals its value. It is null when the hideears attribute is
	 * missing or lists no ids.
	 */
	private Hashtable helmetsCommonHideEars;

	private int helmetsArmorPart;

	private Hashtable helmetsArmorHideEars;

	private int bandletsPart;

	/**
	 * Maps a helmet id h to an inner set of ids, from helmets elements with t equal to 1;
	 * bandletsTypeTwo holds the t equal to 2 entries.
	 */
	private Hashtable bandletsTypeOne;

	private Hashtable bandletsTypeTwo;

	/**
	 * Parses fileName.xml, finds the man or woman element and adds one SettingsPanel per clothes
	 * child (id in count; main, pal, item and palind in maxValue, minValue, score and bonus).
	 * Missing or unparsable attributes fall back to defaults: id 0, main, pal, item and
	 * palIndex null, step 1, rows 4, index 0, enabled true. The vector is cleared first, so a
	 * reload replaces entries instead of appending, and it must not be null.
	 */
	private void loadClothes(final String fileName, final boolean isMan, final Vector v) {
		v.removeAllElements();
		final DataInputStream in = openResourceStream(new StringBuffer().append(fileName).append(".xml").toString());
		final XmlParser parser = new XmlParser(in);
		final TreeNode root = parser.parse();
		TreeNode item = null;
		TreeNode type = parser.findElement(root, null, isMan ? "man" : "woman");
		if (type != null) {
			// Passing the previous match makes findElement return the next sibling; null ends the
			// loop.
			for (; (item = parser.findElement(type, item, "clothes")) != null;) {
				final SettingsPanel p = new SettingsPanel(this);
				final StringPair2 id = item.findAction("id");
				int val;
				try {
					// A missing id attribute throws a NullPointerException here, which is caught
					// like a non-numeric value and gives 0.
					val = Integer.parseInt(id.getValue());
				} catch (Exception e) {
					val = 0;
				}
				p.count = val;
				StringPair2 main = item.findAction("main");
				try {
					p.maxValue = Integer.valueOf(main.getValue());
				} catch (Exception e) {
					p.maxValue = null;
				}
				StringPair2 pal = null;
				if ((pal = item.findAction("pal")) != null) {
					try {
						p.minValue = Integer.valueOf(pal.getValue());
					} catch (Exception e) {
						p.minValue = null;
					}
				} else {
					p.minValue = null;
				}
				StringPair2 item2 = item.findAction("item");
				try {
					p.score = Integer.valueOf(item2.getValue());
				} catch (Exception e) {
					p.score = null;
				}
				pal = null;
				if ((pal = item.findAction("palind")) != null) {
					try {
						p.bonus = Integer.valueOf(pal.getValue());
					} catch (Exception e) {
						p.bonus = null;
					}
				} else {
					p.bonus = null;
				}
				StringPair2 step = null;
				if ((step = item.findAction("animsize")) != null) {
					try {
						p.step = Integer.valueOf(step.getValue());
					} catch (Exception e) {
						p.step = 1;
					}
				} else {
					p.step = 1;
				}
				StringPair2 rows = null;
				// Example: lcount="x" fails to parse and leaves rows at 4, the same value used
				// when lcount is absent.
				if ((rows = item.findAction("lcount")) != null) {
					try {
						p.rows = Integer.valueOf(rows.getValue());
					} catch (Exception e) {
						p.rows = 4;
					}
				} else {
					p.rows = 4;
				}
				StringPair2 index = null;
				if ((index = item.findAction("lshift")) != null) {
					try {
						p.index = Integer.valueOf(index.getValue());
					} catch (Exception e) {
						p.index = 0;
					}
				} else {
					p.index = 0;
				}
				StringPair2 enabled = null;
				if ((enabled = item.findAction("ord_bot")) != null) {
					try {
						// When ord_bot is present, only "true" in any letter case gives true, so
						// "yes" gives false. When it is absent the value is true.
						p.enabled = enabled.getValue().toLowerCase().equals("true");
					} catch (Exception e) {
						p.enabled = true;
					}
				} else {
					p.enabled = true;
				}
				v.addElement(p);
			}
		}
		// Releases the parsed tree before the stream is closed.
		parser.clear();
		try {
			in.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Each call is independent, so the order does not matter. Every target vector must already be
	 * allocated.
	 */
	private void loadAllClothes() {
		loadClothes("breastplates", true, breastplatesMan);
		loadClothes("breastplates", false, breastplatesWoman);
		loadClothes("helmets", true, helmetsMan);
		loadClothes("helmets", false, femaleHelmets);
		loadClothes("legeds", true, legedsMan);
		loadClothes("legeds", false, femaleLegArmors);
		loadClothes("boots", true, bootsMan);
		loadClothes("boots", false, bootsWoman);
		loadClothes("shoulders", true, maleShoulderArmors);
		loadClothes("shoulders", false, femaleShoulderArmors);
		loadClothes("shoulder_belts", true, maleShoulderBelts);
		loadClothes("shoulder_belts", false, femaleShoulderBelts);
		loadClothes("armeds", true, armedsMan);
		loadClothes("armeds", false, armedsWoman);
		loadClothes("swords", true, maleSwords);
		loadClothes("swords", false, femaleSwords);
		loadClothes("shields", true, maleShields);
		loadClothes("shields", false, femaleShields);
		loadClothes("raincoats", true, maleRaincoats);
		loadClothes("raincoats", false, femaleRaincoats);
	}

	/**
	 * Returns 0 for a null attribute or a non-numeric value. Callers therefore treat 0 as absent,
	 * and a value of "0" cannot be told apart from a missing attribute.
	 */
	private static int parseIntAttr(final StringPair2 a) {
		int r = 0;
		if (a != null) {
			try {
				r = Integer.valueOf(a.getValue());
			} catch (Exception e) {
			}
		}
		return r;
	}

	/**
	 * Puts each parsable id into the inner set stored under key, creating that set on first use.
	 * Callers pass a map that already exists. Example: key 5 with ids {"3","x","7"} gives inner
	 * {3=3, 7=7}, because "x" is skipped.
	 */
	private static void addIdsToMap(Hashtable map, final Integer key, final String[] ids) {
		if (map == null) {
			map = new Hashtable();
		}
		Hashtable inner = (Hashtable) map.get(key);
		if (inner == null) {
			inner = new Hashtable();
			map.put(key, inner);
		}
		for (int j = 0; j < ids.length; ++j) {
			try {
				final Integer id = new Integer(Integer.valueOf(ids[j]));
				inner.put(id, id);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Opens avatar_xmp.pak and parses its first entry as XML. Under parts/man or parts/woman, each
	 * part's n attribute selects the field that receives its cnt. The common section sets
	 * backColor, skinColorIndex and hairColorIndex. Fields for parts that are absent keep their
	 * previous values.
	 */
	private void loadAvatarParts() {
		final GameCanvas self = this;
		PakEntry e = (PakEntry) self.pakEntries.get("avatar_xmp.pak");
		if (e != null) {
			// State 1 opens the archive by path (basePath plus name). Any other state first
			// reads the bytes through readPakBytes, which closes its own archive before this one
			// is opened from memory.
			if (e.state == 1) {
				PakArchive.open(new StringBuffer().append(self.basePath).append(e.name).toString(), (byte) 21, self.getClass());
			} else {
				final byte[] b = self.readPakBytes(e.name, 0);
				PakArchive.open(b, (byte) 21);
			}
		}
		byte[] entry = PakArchive.readBytes();
		final DataInputStream in = new DataInputStream(new ByteArrayInputStream(entry));
		final XmlParser parser = new XmlParser(in);
		final TreeNode root = parser.parse();
		TreeNode part = null;
		final TreeNode parts = parser.findElement(root, null, "parts");
		if (parts != null) {
			final TreeNode partsType = parser.findElement(parts, null, isMale ? "man" : "woman");
			if (partsType != null) {
				for (; (part = parser.findElement(partsType, part, "part")) != null;) {
					final StringPair2 numberOfParts = part.findAction("cnt");
					int cnt;
					try {
						cnt = Integer.parseInt(numberOfParts.getValue());
					} catch (Exception e2) {
						cnt = 0;
					}
					final StringPair2 name = part.findAction("n");
					final String val = name.getValue();
					// The cb value is used only as the key for jaw and ears entries.
					final int cb = parseIntAttr(part.findAction("cb"));
					if (val.equals("body")) { // тело
						bodyColorIndex = cnt;
					} else if (val.equals("cheekbone")) { // скулы
						cheekbonePart = cnt;
					} else if (val.equals("eyes")) { // глаза
						eyesPart = cnt;
					} else if (val.equals("forehead")) { // лоб
						foreheadPart = cnt;
					} else if (val.equals("lips")) { // губы
						lipsPart = cnt;
					} else if (val.equals("nose")) { // нос
						nosePart = cnt;
					} else if (val.equals("eyebrows")) { // брови
						eyebrowsPart = cnt;
					} else if (val.equals("hairstyle")) { // прическа
						hairstylePart = cnt;
					} else if (val.equals("jaw")) { // подбородок
						if (jawPartsById == null) {
							jawPartsById = new Hashtable();
						}
						jawPartsById.put(new Integer(cb), new Integer(cnt));
					} else if (val.equals("ears")) { // уши
						if (earPartsById == null) {
							earPartsById = new Hashtable();
						}
						earPartsById.put(new Integer(cb), new Integer(cnt));
					} else if (val.equals("clothes_shirt")) { // простая одежда, футболка
						shirtPart = cnt;
					} else if (val.equals("clothes_armor")) { // доспехи
						armorPart = cnt;
					} else if (val.equals("helmets_common")) { // обычные шлемы
						helmetsCommonPart = cnt;
						// Reset before parsing, so a helmet part without hideears leaves the set
						// null rather than keeping earlier ids.
						helmetsCommonHideEars = null;
						final StringPair2 ear;
						if ((ear = part.findAction("hideears")) != null) {
							final String[] ids = StringUtil.split(ear.getValue(), ",", true);
							if (ids != null && ids.length != 0) {
								helmetsCommonHideEars = new Hashtable();
								for (int j = 0; j < ids.length; ++j) {
									try {
										final Integer id = new Integer(Integer.valueOf(ids[j]));
										helmetsCommonHideEars.put(id, id);
									} catch (Exception e2) {
									}
								}
							}
						}
					} else if (val.equals("helmets_armor")) {
						helmetsArmorPart = cnt;
						helmetsArmorHideEars = null;
						final StringPair2 ear;
						if ((ear = part.findAction("hideears")) != null) {
							final String[] ids = StringUtil.split(ear.getValue(), ",", true);
							if (ids != null && ids.length != 0) {
								helmetsArmorHideEars = new Hashtable();
								for (int j = 0; j < ids.length; ++j) {
									try {
										final Integer id = new Integer(Integer.valueOf(ids[j]));
										helmetsArmorHideEars.put(id, id);
									} catch (Exception e2) {
									}
								}
							}
						}
					} else if (val.equals("bandlets")) {
						bandletsPart = cnt;
						bandletsTypeOne = null;
						bandletsTypeTwo = null;
						TreeNode helmet = null;
						// A helmets child is kept only when h and t are both nonzero and lst is
						// present with at least one id. A t other than 1 or 2 is ignored.
						while ((helmet = parser.findElement(part, helmet, "helmets")) != null) {
							final StringPair2 hPair = helmet.findAction("h");
							final StringPair2 tPair = helmet.findAction("t");
							final StringPair2 lPair = helmet.findAction("lst");
							int h;
							if ((h = parseIntAttr(hPair)) != 0) {
								int t;
								if ((t = parseIntAttr(tPair)) != 0 && lPair != null) {
									final String[] ids = StringUtil.split(lPair.getValue(), ",", true);
									if (ids != null && ids.length != 0) {
										final Integer hId = new Integer(h);
										if (t == 1) {
											if (bandletsTypeOne == null) {
												bandletsTypeOne = new Hashtable();
											}
											addIdsToMap(bandletsTypeOne, hId, ids);
										} else if (t == 2) {
											if (bandletsTypeTwo == null) {
												bandletsTypeTwo = new Hashtable();
											}
											addIdsToMap(bandletsTypeTwo, hId, ids);
										}
									}
								}
							}
						}
					}
				}
				// The search starts from the first child again because null is passed, independent
				// of the part loop above.
				if ((part = parser.findElement(partsType, null, "hairstyle_bottom_list")) != null) {
					final TreeNode hairList = part;
					part = null;
					while ((part = parser.findElement(hairList, part, "item")) != null) {
						TreeNode item = null;
						int h = 0;
						Vector ids = null;
						StringPair2 hPair;
						if ((hPair = part.findAction("h")) != null) {
							try {
								h = Integer.valueOf(hPair.getValue());
							} catch (Exception e2) {
							}
						}
						// Items with a missing or zero h are skipped, and items with no nonzero
						// i_b ids add nothing. Example: h=4 with i_b n=2 and n=9 stores 4 mapped
						// to [2, 9]. A repeated h replaces the earlier vector.
						if (h != 0) {
							while ((item = parser.findElement(part, item, "i_b")) != null) {
								int id;
								if ((id = parseIntAttr(item.findAction("n"))) != 0) {
									if (ids == null) {
										ids = new Vector();
									}
									ids.addElement(new Integer(id));
								}
							}
							if (ids != null) {
								if (hairBottomItems == null) {
									hairBottomItems = new Hashtable();
								}
								hairBottomItems.put(new Integer(h), ids);
							}
						}
					}
				}
			}
			final TreeNode common;
			if ((common = parser.findElement(parts, null, "common")) != null) {
				// part is null on every path that reaches here, because each earlier loop ends
				// when findElement returns null, so the scan begins at the first common part.
				for (; (part = parser.findElement(common, part, "part")) != null;) {
					final StringPair2 numberOfParts = part.findAction("cnt");
					int cnt;
					try {
						cnt = Integer.parseInt(numberOfParts.getValue());
					} catch (Exception e2) {
						cnt = 0;
					}
					final StringPair2 name = part.findAction("n");
					final String val = name.getValue();
					// The result is discarded. Common parts use only n and cnt.
					parseIntAttr(part.findAction("cb"));
					if (val.equals("back")) {
						backColor = cnt;
					} else if (val.equals("skin")) {
						skinColorIndex = cnt;
					} else if (val.equals("hair")) {
						hairColorIndex = cnt;
					}
				}
			}
		}
		parser.clear();
		try {
			in.close();
		} catch (Exception e2) {
		}
	}

	/**
	 * Reads four consecutive entries: the glyph image, the offsets, a glyph table and a body. It
	 * registers them as bitmap font id.
	 */
	private void loadSpriteSheet(final int id) {
		byte[] data = PakArchive.readBytes();
		Image image = Image.createImage(data, 0, data.length);
		byte[] offsets = PakArchive.readBytes();
		byte[] glyphWidths = PakArchive.readBytes();
		// Byte 1 holds the record count. Records of 5 bytes start at byte 2: a glyph index
		// followed by four unsigned values, stored at widths[glyph*4] through widths[glyph*4+3].
		// Example: a record with index 3 fills widths[12..15]. Glyph indices must be below count
		// to stay inside the array.
		int count = glyphWidths[1] & 0xff;
		short[] widths = new short[count * 4];
		for (int i = 0; i < count * 5; i += 5) {
			// each 5-byte record: glyph index followed by its four values
			short glyph = (short) ((0xFF) & glyphWidths[i + 2]);
			widths[glyph << 2] = (short) ((0xFF) & glyphWidths[i + 1 + 2]);
			widths[(glyph << 2) + 1] = (short) ((0xFF) & glyphWidths[i + 2 + 2]);
			widths[(glyph << 2) + 2] = (short) ((0xFF) & glyphWidths[i + 3 + 2]);
			widths[(glyph << 2) + 3] = (short) ((0xFF) & glyphWidths[i + 4 + 2]);
		}
		byte[] body = PakArchive.readBytes();
		BitmapFont.loadFont(offsets, widths, body, image, id);
	}

	/**
	 * Reads pair page of the keyed archive: entries 2*page and 2*page+1, concatenated. Example:
	 * page 1 reads entries 2 and 3, so data is len2+len3 long and entry 3 starts at offset len2.
	 * It returns null if anything fails, and it closes the archive before returning.
	 */
	private byte[] readPakBytes(final String resName, final int page) {
		byte[] data = null;
		try {
			loadKeyedResource(resName, (byte) 21);
			final int upperSize = PakArchive.entryLength(page << 1);
			final int size = PakArchive.entryLength((page << 1) + 1);
			data = new byte[size + upperSize];
			// Positioning once at the first entry of the pair lets the two readInto calls take
			// that entry and then the next one.
			PakArchive.seek(page << 1);
			PakArchive.readInto(data, 0);
			PakArchive.readInto(data, upperSize);
			PakArchive.close();
			System.gc();
		} catch (Exception e) {
		}
		return data;
	}

	private void loadPunchPak() {
		try {
			byte[] data;
			loadKeyedResource("punch.pak", (byte) 21);
			// Reads one image entry per slot in array order, so the slot count must not exceed the
			// number of entries.
			for (int i = 0; i < frameImages2.length; ++i) {
				data = PakArchive.readBytes();
				frameImages2[i] = Image.createImage(data, 0, data.length);
			}
			PakArchive.close();
			System.gc();
		} catch (Exception e) {
		}
	}

	private void loadBattleGuiPak() {
		try {
			loadKeyedResource("battle_gui.pak", (byte) 21);
			// Skips entries 0 and 1, the tile image and offsets that loadBattleGuiSprites turns
			// into barSkin2, and loads only fonts 2 and 3.
			PakArchive.seek(2);
			loadSpriteSheet(2);
			BitmapFont.setLetterSpacing(2, 2);
			loadSpriteSheet(3);
			BitmapFont.setLetterSpacing(2, 3);
			PakArchive.close();
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * Entry order: tile image and tile offsets (entries 0–1), font 2 (2–5), font 3 (6–9), then
	 * seven images (10–16). Any read out of order shifts every later entry.
	 */
	private void loadBattleGuiSprites() {
		try {
			byte[] _data;
			loadKeyedResource("battle_gui.pak", (byte) 21);
			// Cleared first, so a failed load leaves null rather than the previous tile set.
			barSkin2 = null;
			_data = PakArchive.readBytes();
			Image image = Image.createImage(_data, 0, _data.length);
			byte[] offsets = PakArchive.readBytes();
			barSkin2 = new TileSet(image, offsets);
			loadSpriteSheet(2);
			BitmapFont.setLetterSpacing(2, 2);
			loadSpriteSheet(3);
			BitmapFont.setLetterSpacing(2, 3);
			battleGuiImages = null;
			battleGuiImages = new Image[7];
			for (int i = 0; i < battleGuiImages.length; ++i) {
				_data = PakArchive.readBytes();
				battleGuiImages[i] = Image.createImage(_data, 0, _data.length);
			}
			PakArchive.close();
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the sheet image, the frame offsets and a region table. The regions are decoded only
	 * after the sprite is built.
	 */
	private void loadSelecterBattlePak() {
		try {
			byte[] _data;
			loadKeyedResource("selecter_battle.pak", (byte) 21);
			cursorAnimator = null;
			_data = PakArchive.readBytes();
			Image image = Image.createImage(_data, 0, _data.length);
			byte[] offsets = PakArchive.readBytes();
			cursorAnimator = new FrameSprite(image, offsets, 0);
			offsets = PakArchive.readBytes();
			cursorAnimator.decodeRegions(offsets);
			PakArchive.close();
			System.gc();
		} catch (Exception e) {
		}
	}

	private void loadWatchGuiPak() {
		try {
			byte[] _data;
			loadKeyedResource("watch_gui.pak", (byte) 21);
			pendingIcon = null;
			_data = PakArchive.readBytes();
			Image image = Image.createImage(_data, 0, _data.length);
			byte[] offsets = PakArchive.readBytes();
			pendingIcon = new FrameSprite(image, offsets, 1);
			offsets = PakArchive.readBytes();
			pendingIcon.decodeRegions(offsets);
			offsets = PakArchive.readBytes();
			// A fourth entry is loaded as frame 0 data, after the regions have been decoded.
			pendingIcon.loadFrame(0, offsets);
			PakArchive.close();
			System.gc();
		} catch (Exception e) {
		}
	}

	private void loadBattleBackPak(final int mapId) {
		try {
			byte[] _data;
			// The archive name embeds mapId; for example, 3 gives "battle_back3.pak". A missing
			// archive leaves background3 unchanged.
			loadKeyedResource(new StringBuffer().append("battle_back").append(mapId).append(".pak").toString(), (byte) 21);
			_data = PakArchive.readBytes();
			background3 = Image.createImage(_data, 0, _data.length);
			PakArchive.close();
			System.gc();
		} catch (Exception e) {
		}
	}

	private void loadBuildingBackPak(final int place) {
		try {
			byte[] _data;
			loadKeyedResource(new StringBuffer().append("building_back").append(place).append(".pak").toString(), (byte) 21);
			_data = PakArchive.readBytes();
			buildingBack = Image.createImage(_data, 0, _data.length);
			PakArchive.close();
			System.gc();
		} catch (Exception e) {
		}
	}

	private void loadBuildingBackPartPak(final int placeId) {
		try {
			byte[] _data;
			loadKeyedResource(new StringBuffer().append("building_back_part").append(placeId).append(".pak").toString(), (byte) 21);
			_data = PakArchive.readBytes();
			Image image = Image.createImage(_data, 0, _data.length);
			byte[] offsets = PakArchive.readBytes();
			buildingBackPart = new FrameSprite(image, offsets, 1);
			offsets = PakArchive.readBytes();
			// The third entry is passed to loadParts with 2 as its second argument.
			buildingBackPart.loadParts(offsets, 2);
			PakArchive.close();
			System.gc();
		} catch (Exception e) {
		}
	}

	private void loadHuntingBackPak(final int place) {
		try {
			byte[] _data;
			loadKeyedResource(new StringBuffer().append("hunting_back").append(place).append(".pak").toString(), (byte) 21);
			_data = PakArchive.readBytes();
			// The single entry of hunting_back<place>.pak becomes bufferImage.
			bufferImage = Image.createImage(_data, 0, _data.length);
			PakArchive.close();
			System.gc();
		} catch (Exception e) {
		}
	}

	private void loadSuperPunchPak() {
		try {
			loadKeyedResource("super_punch.pak", (byte) 21);
			// Both fields are nulled first, so a partial failure cannot leave one of them paired
			// with a stale value from an earlier load.
			superPunchSprites = null;
			paletteRef = null;
			byte[] image = PakArchive.readBytes();
			Image image1 = Image.createImage(image, 0, image.length);
			byte[] offsets = PakArchive.readBytes();
			superPunchSprites = new FrameSprite(image1, offsets, 0);
			image = PakArchive.readBytes();
			superPunchSprites.decodeRegions(image);
			paletteRef = new SpriteTable();
			image = PakArchive.readBytes();
			// The table is loaded against superPunchSprites, so the sprite must be built and its
			// regions decoded before this step.
			paletteRef.load(image, superPunchSprites);
			PakArchive.close();
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * storageId selects a RecordStore in footerPanel, and id is the record id inside it. Any
	 * failure, such as a bad index or a missing record, returns null.
	 */
	private byte[] readRecord(final int id, final int storageId) {
		byte[] record;
		try {
			final RecordStore rs = (RecordStore) footerPanel.elementAt(storageId);
			record = rs.getRecord(id);
		} catch (Exception e) {
			record = null;
		}
		return record;
	}
}

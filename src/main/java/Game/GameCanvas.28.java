/*
 * Runs the screen where each of 19 rows picks one part. Every row holds a current index and an
 * upper limit. Most rows also load a FrameSprite or Image for that index. Left and right step the
 * index of the selected row and reload whatever depends on it, then rebuild one composed image. Up
 * and down move between rows. A second update path scrolls a taller view through a clip area. Both
 * paths pass every key to handleCursorInput while menuBuilder.selecting is set.
 */
package Game;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import unnamed.BitmapFont;
import unnamed.EventListener;
import unnamed.FrameSprite;
import unnamed.ListMenu;
import unnamed.MenuItem2;

/**
 * Nearly every row pairs a current-index field with a limit field, and pairs that index with one
 * or two loaded sprites. The loaders share groupIndex2, bodyIndex, pageFour, pageThree and flagV
 * as arguments, so changing one of those forces several sprites to be reloaded. composedImage is
 * rebuilt from the loaded parts by renderComposite only after a step actually changes something.
 */
public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener {
    private Font primaryFont;
    private Font textFont;
    private String titleText;
    private String messageText;
    private int cursorPos;
    private int choiceIndex;
    private int dialogSelection;
    private int resultSelection;
    private int menuCursor;
    private int slotSpan;
    private int maxRows;
    private Hashtable imageCache;
    private int[] femaleHairIndexes;
    private int animFrame;
    private int avatarLipsId;
    private ListMenu animation;
    private InputHandler menuBuilder;
    /**
     * Row under the cursor, from 1 to 19; it chooses which index the left and right keys change.
     */
    private int selectedRow;
    /**
     * Reset to 0 on every up or down row move; nothing in this document reads it.
     */
    private int repeatCount;
    /**
     * Set to 1 on every up or down row move, alongside lastInputTime.
     */
    private int repeatFlag;
    /**
     * Wall-clock milliseconds of the last up or down row move.
     */
    private long lastInputTime;
    /**
     * Height of the visible area in updateScroll; scrolling happens only when contentHeight
     * exceeds it.
     */
    private int clipHeight;
    private int contentHeight;
    /**
     * Vertical offset of the scrolled content, always 0 or negative, clamped so the bottom of the
     * content never rises above clipHeight.
     */
    private int scrollOffset;
    /**
     * Passed unchanged as an argument to every part loader, so all loaded sprites share the same
     * value of it.
     */
    private boolean flagV;
    /**
     * Result of renderComposite, rebuilt after any left or right step that changed an index, and
     * dropped by the key 15 reset.
     */
    private Image composedImage;
    private Image backgroundImage5;
    /**
     * Upper limit for row 1; pageOne steps between 1 and this value.
     */
    private int maxPageOne;
    private int pageOne;
    /**
     * Image loaded for pageOne by loadAvatarBack.
     */
    private Image baseImage;
    /**
     * Upper limit for groupIndex2, which row 10 steps from 1.
     */
    private int maxGroupIndex;
    /**
     * First argument to the loaders of rows 2 to 9, so a change here reloads all of those sprites.
     */
    private int groupIndex2;
    /**
     * Upper limit for bodyIndex on row 11.
     */
    private int bodyColorIndex;
    /**
     * First argument to the loaders of rows 12, 13 and 14.
     */
    private int bodyIndex;
    /**
     * Upper limit for cheekboneIndex on row 2.
     */
    private int cheekbonePart;
    private int cheekboneIndex;
    private FrameSprite pageTwoItem;
    /**
     * Upper limit for pageThree on row 4.
     */
    private int maxPageThree;
    /**
     * Also passed to the row 5 and row 6 loaders, and used as the key that picks their limits.
     */
    private int pageThree;
    private FrameSprite pageThreeItem;
    /**
     * Maps a pageThree value to the limit for row 5; with no entry for the current value, the
     * previous maxSubIndex stays in force.
     */
    private Hashtable jawPartsById;
    /**
     * Upper limit for pair6Current on row 5, replaced from jawPartsById whenever pageThree
     * changes.
     */
    private int maxSubIndex;
    private int pair6Current;
    private FrameSprite subItem;
    /**
     * Maps a pageThree value to the limit for row 6, used like jawPartsById.
     */
    private Hashtable earPartsById;
    private int maxSubIndexB;
    private int pair7Current;
    private FrameSprite subItemB;
    /**
     * Upper limit for pageFour on row 3.
     */
    private int foreheadPart;
    /**
     * Passed to the loaders of rows 13, 17, 18 and 19 as well as row 3, so row 3 reloads those
     * sprites too.
     */
    private int pageFour;
    private FrameSprite pageFourItem;
    private int maxPageFive;
    private int pageFive;
    private FrameSprite pageFiveItem;
    /**
     * Upper limit for pageSix on row 8.
     */
    private int lipsPart;
    private int pageSix;
    private FrameSprite pageSixItem;
    private int maxPageSeven;
    private int pageSeven;
    private FrameSprite pageSevenItem;
    /**
     * Upper limit for pageEight on row 12.
     */
    private int eyebrowsPart;
    private int pageEight;
    private FrameSprite pageEightItem;
    /**
     * Upper limit for pageNine on row 13.
     */
    private int hairstylePart;
    private int pageNine;
    private FrameSprite pageNineItem;
    /**
     * Maps a pageNine value to a Vector of Integer ids that row 14 steps through; the key 15 reset
     * empties it.
     */
    private Hashtable hairBottomItems;
    /**
     * Number of ids available to row 14; 0 when the current pageNine has no list.
     */
    private int listSize;
    /**
     * Row 14 index: 0 means no entry is chosen, and values 1 to listSize pick element listIndex2 -
     * 1 of listEntries.
     */
    private int listIndex2;
    private Vector listEntries;
    private FrameSprite listItem;
    /**
     * Upper limit for pair15Current on row 15, whose range starts at 0.
     */
    private int maxRowIndex;
    private int pair15Current;
    private FrameSprite rowItem;
    private FrameSprite rowDetail;
    /**
     * Upper limit for pair16Current on row 16, whose range starts at 0.
     */
    private int armorPart;
    private int pair16Current;
    private FrameSprite rowItemAlt;
    private FrameSprite rowDetailAlt;
    /**
     * Upper limit for columnIndex on row 17.
     */
    private int helmetsCommonPart;
    /**
     * Row 17 index; the code keeps at most one of columnIndex and columnIndexB nonzero.
     */
    private int columnIndex;
    private FrameSprite columnItem;
    private FrameSprite columnDetail;
    /**
     * Upper limit for columnIndexB on row 18.
     */
    private int helmetsArmorPart;
    private int columnIndexB;
    private FrameSprite columnItemAlt;
    private FrameSprite columnDetailAlt;
    /**
     * Upper limit for extraIndex on row 19, overwritten with the size of bandletsTypeOne or
     * bandletsTypeTwo when row 17 or 18 steps.
     */
    private int bandletsPart;
    private int extraIndex;
    private Hashtable bandletsTypeOne;
    private Hashtable bandletsTypeTwo;
    private FrameSprite extraItem;
    /**
     * Chooses which menu updateScroll rebuilds on key 15: 0 uses rebuildMenuView, any other value
     * uses buildActionMenu.
     */
    private short actionType;

    /**
     * Supplies the keyHandler queried on every update and is the argument to Clock.resetInput.
     */
    private final Clock canvas2;

    // Left/right step the value of the selected row (1..19), up/down move between rows.
    private void updateNavigation() {
        // Left and right are tested independently, so both can act in one call, and each direction
        // rebuilds the composite at most once.
        if (!this.menuBuilder.selecting) {
            if (this.canvas2.keyHandler.leftPressed()) {
                boolean changed = false;
                // Row 1 accepts left only from 2 upward, so after the key 15 reset sets pageOne to
                // 0, left does nothing and right moves it to 1.
                if (this.selectedRow == 1) {
                    if (this.pageOne > 1) {
                        --this.pageOne;
                        // The field is cleared before the load, so the old image is no longer
                        // referenced by this object while the new one is being loaded.
                        this.baseImage = null;
                        this.baseImage = this.loadAvatarBack(this.pageOne);
                        changed = true;
                    }
                } else if (this.selectedRow == 2) {
                    if (this.cheekboneIndex > 1) {
                        --this.cheekboneIndex;
                        this.pageTwoItem = null;
                        this.pageTwoItem = this.loadBodyPart(this.groupIndex2, this.flagV, this.cheekboneIndex);
                        changed = true;
                    }
                } else if (this.selectedRow == 3) {
                    // pageFour feeds the row 13, 17, 18 and 19 loaders, so those sprites are
                    // reloaded with the new value. Of rows 17 and 18, only the one with a nonzero
                    // index is reloaded, because stepping either row zeroes the other.
                    if (this.pageFour > 1) {
                        --this.pageFour;
                        this.pageFourItem = null;
                        this.pageFourItem = this.loadForehead(this.groupIndex2, this.flagV, this.pageFour);
                        this.pageNineItem = null;
                        this.pageNineItem = this.loadHairTail(this.bodyIndex, this.flagV, this.pageFour, this.pageNine);
                        if (this.columnIndex != 0) {
                            this.columnItem = null;
                            this.columnItem = this.loadHelmetT01(this.flagV, this.pageFour, this.columnIndex);
                            this.columnDetail = this.loadHelmetT01Alt(this.flagV, this.pageFour, this.columnIndex);
                        } else if (this.columnIndexB != 0) {
                            this.columnItemAlt = null;
                            this.columnItemAlt = this.loadHelmetT02(this.flagV, this.pageFour, this.columnIndexB);
                            this.columnDetailAlt = this.loadHelmetT02Alt(this.flagV, this.pageFour, this.columnIndexB);
                        }

                        if (this.extraIndex != 0) {
                            this.extraItem = null;
                            this.extraItem = this.loadBandlet(this.flagV, this.pageFour, this.extraIndex);
                        }

                        changed = true;
                    }
                } else if (this.selectedRow == 4) {
                    // pageThree decides the limits of rows 5 and 6, so those limits are looked up
                    // again first. Each index is then sent back to 1 if it now exceeds its limit.
                    // For example, with pair6Current 4 and a new maxSubIndex of 2, pair6Current
                    // becomes 1 before subItem is reloaded.
                    if (this.pageThree > 1) {
                        --this.pageThree;
                        this.pageThreeItem = null;
                        this.pageThreeItem = this.loadCheekbone(this.groupIndex2, this.flagV, this.pageThree);
                        if (this.jawPartsById != null && this.jawPartsById.size() != 0 && this.jawPartsById.containsKey(new Integer(this.pageThree))) {
                            this.maxSubIndex = (Integer)this.jawPartsById.get(new Integer(this.pageThree));
                        }

                        if (this.earPartsById != null && this.earPartsById.size() != 0 && this.earPartsById.containsKey(new Integer(this.pageThree))) {
                            this.maxSubIndexB = (Integer)this.earPartsById.get(new Integer(this.pageThree));
                        }

                        // This runs after both limit lookups, so the comparison always uses the
                        // limit for the new pageThree, or the old limit when the table has no
                        // entry.
                        if (this.pair6Current > this.maxSubIndex) {
                            this.pair6Current = 1;
                        }

                        if (this.pair7Current > this.maxSubIndexB) {
                            this.pair7Current = 1;
                        }

                        this.subItemB = null;
                        this.subItemB = this.loadEars(this.groupIndex2, this.flagV, this.pageThree, this.pair7Current);
                        this.subItem = null;
                        this.subItem = this.loadJaw(this.groupIndex2, this.flagV, this.pageThree, this.pair6Current);
                        changed = true;
                    }
                } else if (this.selectedRow == 5) {
                    // Row 5 keeps pair6Current between 1 and maxSubIndex; only subItem depends on
                    // it.
                    if (this.pair6Current > 1) {
                        --this.pair6Current;
                        this.subItem = null;
                        this.subItem = this.loadJaw(this.groupIndex2, this.flagV, this.pageThree, this.pair6Current);
                        changed = true;
                    }
                } else if (this.selectedRow == 6) {
                    if (this.pair7Current > 1) {
                        --this.pair7Current;
                        this.subItemB = null;
                        this.subItemB = this.loadEars(this.groupIndex2, this.flagV, this.pageThree, this.pair7Current);
                        changed = true;
                    }
                } else if (this.selectedRow == 7) {
                    if (this.pageFive > 1) {
                        --this.pageFive;
                        this.pageFiveItem = null;
                        this.pageFiveItem = this.loadEyes(this.groupIndex2, this.flagV, this.pageFive);
                        changed = true;
                    }
                } else if (this.selectedRow == 8) {
                    if (this.pageSix > 1) {
                        --this.pageSix;
                        this.pageSixItem = null;
                        this.pageSixItem = this.loadLips(this.groupIndex2, this.flagV, this.pageSix);
                        changed = true;
                    }
                } else if (this.selectedRow == 9) {
                    if (this.pageSeven > 1) {
                        --this.pageSeven;
                        this.pageSevenItem = null;
                        this.pageSevenItem = this.loadNose(this.groupIndex2, this.flagV, this.pageSeven);
                        changed = true;
                    }
                } else if (this.selectedRow == 12) {
                    // Row 12 loads with bodyIndex where rows 2 to 9 use groupIndex2.
                    if (this.pageEight > 1) {
                        --this.pageEight;
                        this.pageEightItem = null;
                        this.pageEightItem = this.loadEyebrows(this.bodyIndex, this.flagV, this.pageEight);
                        changed = true;
                    }
                } else if (this.selectedRow == 13) {
                    // A new pageNine discards the row 14 choice: listIndex2, listSize and listItem
                    // return to none, and the id list for the new value is fetched.
                    if (this.pageNine > 1) {
                        --this.pageNine;
                        this.pageNineItem = null;
                        this.pageNineItem = this.loadHairTail(this.bodyIndex, this.flagV, this.pageFour, this.pageNine);
                        this.listIndex2 = 0;
                        this.listSize = 0;
                        this.listItem = null;
                        // If hairBottomItems has no key for the new value, listEntries keeps its
                        // previous Vector but listSize stays 0, so row 14 cannot step into it.
                        if (this.hairBottomItems != null && this.hairBottomItems.containsKey(new Integer(this.pageNine))) {
                            this.listEntries = (Vector)this.hairBottomItems.get(new Integer(this.pageNine));
                            if (this.listEntries != null) {
                                this.listSize = this.listEntries.size();
                            }
                        }

                        changed = true;
                    }
                } else if (this.selectedRow == 14) {
                    // Stepping down to 0 leaves listItem null, meaning no entry. Above 0 the id is
                    // taken at listIndex2 - 1; for example, listIndex2 2 loads the id stored at
                    // element 1.
                    if (this.listIndex2 > 0) {
                        --this.listIndex2;
                        this.listItem = null;
                        if (this.listIndex2 > 0) {
                            int entryId = (Integer)this.listEntries.elementAt(this.listIndex2 - 1);
                            this.listItem = this.loadHairBottom(this.bodyIndex, this.flagV, entryId);
                        }

                        changed = true;
                    }
                } else if (this.selectedRow == 10) {
                    // Every loader of rows 2 to 9 takes groupIndex2 as its first argument. All
                    // eight sprites are cleared first and then reloaded with their current
                    // indexes.
                    if (this.groupIndex2 > 1) {
                        --this.groupIndex2;
                        this.pageTwoItem = null;
                        this.pageThreeItem = null;
                        this.subItem = null;
                        this.subItemB = null;
                        this.pageFourItem = null;
                        this.pageFiveItem = null;
                        this.pageSixItem = null;
                        this.pageSevenItem = null;
                        this.pageTwoItem = this.loadBodyPart(this.groupIndex2, this.flagV, this.cheekboneIndex);
                        this.pageThreeItem = this.loadCheekbone(this.groupIndex2, this.flagV, this.pageThree);
                        this.subItem = this.loadJaw(this.groupIndex2, this.flagV, this.pageThree, this.pair6Current);
                        this.subItemB = this.loadEars(this.groupIndex2, this.flagV, this.pageThree, this.pair7Current);
                        this.pageFourItem = this.loadForehead(this.groupIndex2, this.flagV, this.pageFour);
                        this.pageFiveItem = this.loadEyes(this.groupIndex2, this.flagV, this.pageFive);
                        this.pageSixItem = this.loadLips(this.groupIndex2, this.flagV, this.pageSix);
                        this.pageSevenItem = this.loadNose(this.groupIndex2, this.flagV, this.pageSeven);
                        changed = true;
                    }
                } else if (this.selectedRow == 11) {
                    // bodyIndex feeds the row 12 and 13 loaders, and the row 14 loader when an
                    // entry is chosen, so those sprites are reloaded.
                    if (this.bodyIndex > 1) {
                        --this.bodyIndex;
                        this.pageEightItem = null;
                        this.pageNineItem = null;
                        this.pageEightItem = this.loadEyebrows(this.bodyIndex, this.flagV, this.pageEight);
                        this.pageNineItem = this.loadHairTail(this.bodyIndex, this.flagV, this.pageFour, this.pageNine);
                        if (this.listIndex2 != 0) {
                            this.listItem = null;
                            this.listItem = this.loadHairBottom(this.bodyIndex, this.flagV, this.listIndex2);
                        }

                        changed = true;
                    }
                } else if (this.selectedRow == 15) {
                    // Rows 15 and 16 exclude each other: stepping row 15 first zeroes
                    // pair16Current and drops its two sprites. Row 15 can step down to 0.
                    if (this.pair15Current > 0) {
                        if (this.pair16Current != 0) {
                            this.pair16Current = 0;
                            this.rowItemAlt = null;
                            this.rowDetailAlt = null;
                        }

                        --this.pair15Current;
                        this.rowItem = null;
                        this.rowItem = this.loadClothesT01(this.flagV, this.pair15Current);
                        this.rowDetail = this.loadClothesT01Alt(this.flagV, this.pair15Current);
                        changed = true;
                    }
                } else if (this.selectedRow == 16) {
                    // Mirror of row 15: a step on row 16 zeroes pair15Current and drops rowItem
                    // and rowDetail.
                    if (this.pair16Current > 0) {
                        if (this.pair15Current != 0) {
                            this.pair15Current = 0;
                            this.rowItem = null;
                            this.rowDetail = null;
                        }

                        --this.pair16Current;
                        this.rowItemAlt = null;
                        this.rowItemAlt = this.loadClothesT02(this.flagV, this.pair16Current);
                        this.rowDetailAlt = this.loadClothesT02Alt(this.flagV, this.pair16Current);
                        changed = true;
                    }
                } else if (this.selectedRow == 17) {
                    // A row 17 step zeroes row 18 and row 19. When bandletsTypeOne is non-empty,
                    // its size becomes the row 19 limit; for example, 3 entries let extraIndex run
                    // from 0 to 3. An empty or null table leaves the previous limit.
                    if (this.columnIndex > 0) {
                        if (this.columnIndexB != 0) {
                            this.columnIndexB = 0;
                            this.columnItemAlt = null;
                            this.columnDetailAlt = null;
                        }

                        if (this.extraIndex != 0) {
                            this.extraIndex = 0;
                            this.extraItem = null;
                        }

                        if (this.bandletsTypeOne != null && this.bandletsTypeOne.size() != 0) {
                            this.bandletsPart = this.bandletsTypeOne.size();
                        }

                        --this.columnIndex;
                        this.columnItem = null;
                        this.columnItem = this.loadHelmetT01(this.flagV, this.pageFour, this.columnIndex);
                        this.columnDetail = this.loadHelmetT01Alt(this.flagV, this.pageFour, this.columnIndex);
                        changed = true;
                    }
                } else if (this.selectedRow == 18) {
                    // Same as row 17 with the roles swapped: row 17 and row 19 are zeroed, and the
                    // row 19 limit comes from bandletsTypeTwo.
                    if (this.columnIndexB > 0) {
                        if (this.columnIndex != 0) {
                            this.columnIndex = 0;
                            this.columnItem = null;
                            this.columnDetail = null;
                        }

                        if (this.extraIndex != 0) {
                            this.extraIndex = 0;
                            this.extraItem = null;
                        }

                        if (this.bandletsTypeTwo != null && this.bandletsTypeTwo.size() != 0) {
                            this.bandletsPart = this.bandletsTypeTwo.size();
                        }

                        --this.columnIndexB;
                        this.columnItemAlt = null;
                        this.columnItemAlt = this.loadHelmetT02(this.flagV, this.pageFour, this.columnIndexB);
                        this.columnDetailAlt = this.loadHelmetT02Alt(this.flagV, this.pageFour, this.columnIndexB);
                        changed = true;
                    }
                } else if (this.selectedRow == 19) {
                    // Row 19 ranges from 0 to bandletsPart and loads with pageFour, which is why a
                    // row 3 change reloads extraItem.
                    if (this.extraIndex > 0) {
                        --this.extraIndex;
                        this.extraItem = null;
                        this.extraItem = this.loadBandlet(this.flagV, this.pageFour, this.extraIndex);
                        changed = true;
                    }
                }

                // The composite is rebuilt once, after all reloads for this key, and only when an
                // index actually moved. Pressing left at a lower bound costs no rendering.
                if (changed) {
                    this.composedImage = null;
                    this.composedImage = this.renderComposite();
                }
            }

            // Right mirrors left with an upper bound per row: 1 maxPageOne, 2 cheekbonePart, 3
            // foreheadPart, 4 maxPageThree, 5 maxSubIndex, 6 maxSubIndexB, 7 maxPageFive, 8
            // lipsPart, 9 maxPageSeven, 10 maxGroupIndex, 11 bodyColorIndex, 12 eyebrowsPart, 13
            // hairstylePart, 14 listSize, 15 maxRowIndex, 16 armorPart, 17 helmetsCommonPart, 18
            // helmetsArmorPart, 19 bandletsPart.
            if (this.canvas2.keyHandler.rightPressed()) {
                boolean changed = false;
                if (this.selectedRow == 1) {
                    if (this.pageOne < this.maxPageOne) {
                        ++this.pageOne;
                        this.baseImage = null;
                        this.baseImage = this.loadAvatarBack(this.pageOne);
                        changed = true;
                    }
                } else if (this.selectedRow == 2) {
                    if (this.cheekboneIndex < this.cheekbonePart) {
                        ++this.cheekboneIndex;
                        this.pageTwoItem = null;
                        this.pageTwoItem = this.loadBodyPart(this.groupIndex2, this.flagV, this.cheekboneIndex);
                        changed = true;
                    }
                } else if (this.selectedRow == 3) {
                    if (this.pageFour < this.foreheadPart) {
                        ++this.pageFour;
                        this.pageFourItem = null;
                        this.pageFourItem = this.loadForehead(this.groupIndex2, this.flagV, this.pageFour);
                        this.pageNineItem = null;
                        this.pageNineItem = this.loadHairTail(this.bodyIndex, this.flagV, this.pageFour, this.pageNine);
                        if (this.columnIndex != 0) {
                            this.columnItem = null;
                            this.columnItem = this.loadHelmetT01(this.flagV, this.pageFour, this.columnIndex);
                            this.columnDetail = this.loadHelmetT01Alt(this.flagV, this.pageFour, this.columnIndex);
                        } else if (this.columnIndexB != 0) {
                            this.columnItemAlt = null;
                            this.columnItemAlt = this.loadHelmetT02(this.flagV, this.pageFour, this.columnIndexB);
                            this.columnDetailAlt = this.loadHelmetT02Alt(this.flagV, this.pageFour, this.columnIndexB);
                        }

                        if (this.extraIndex != 0) {
                            this.extraItem = null;
                            this.extraItem = this.loadBandlet(this.flagV, this.pageFour, this.extraIndex);
                        }

                        changed = true;
                    }
                } else if (this.selectedRow == 4) {
                    if (this.pageThree < this.maxPageThree) {
                        ++this.pageThree;
                        this.pageThreeItem = null;
                        this.pageThreeItem = this.loadCheekbone(this.groupIndex2, this.flagV, this.pageThree);
                        // The limits of rows 5 and 6 are refreshed and clamped exactly as in the
                        // left branch of row 4.
                        if (this.jawPartsById != null && this.jawPartsById.size() != 0 && this.jawPartsById.containsKey(new Integer(this.pageThree))) {
                            this.maxSubIndex = (Integer)this.jawPartsById.get(new Integer(this.pageThree));
                        }

                        if (this.earPartsById != null && this.earPartsById.size() != 0 && this.earPartsById.containsKey(new Integer(this.pageThree))) {
                            this.maxSubIndexB = (Integer)this.earPartsById.get(new Integer(this.pageThree));
                        }

                        if (this.pair6Current > this.maxSubIndex) {
                            this.pair6Current = 1;
                        }

                        if (this.pair7Current > this.maxSubIndexB) {
                            this.pair7Current = 1;
                        }

                        this.subItemB = null;
                        this.subItemB = this.loadEars(this.groupIndex2, this.flagV, this.pageThree, this.pair7Current);
                        this.subItem = null;
                        this.subItem = this.loadJaw(this.groupIndex2, this.flagV, this.pageThree, this.pair6Current);
                        changed = true;
                    }
                } else if (this.selectedRow == 5) {
                    if (this.pair6Current < this.maxSubIndex) {
                        ++this.pair6Current;
                        this.subItem = null;
                        this.subItem = this.loadJaw(this.groupIndex2, this.flagV, this.pageThree, this.pair6Current);
                        changed = true;
                    }
                } else if (this.selectedRow == 6) {
                    if (this.pair7Current < this.maxSubIndexB) {
                        ++this.pair7Current;
                        this.subItemB = null;
                        this.subItemB = this.loadEars(this.groupIndex2, this.flagV, this.pageThree, this.pair7Current);
                        changed = true;
                    }
                } else if (this.selectedRow == 7) {
                    if (this.pageFive < this.maxPageFive) {
                        ++this.pageFive;
                        this.pageFiveItem = null;
                        this.pageFiveItem = this.loadEyes(this.groupIndex2, this.flagV, this.pageFive);
                        changed = true;
                    }
                } else if (this.selectedRow == 8) {
                    if (this.pageSix < this.lipsPart) {
                        ++this.pageSix;
                        this.pageSixItem = null;
                        this.pageSixItem = this.loadLips(this.groupIndex2, this.flagV, this.pageSix);
                        changed = true;
                    }
                } else if (this.selectedRow == 9) {
                    if (this.pageSeven < this.maxPageSeven) {
                        ++this.pageSeven;
                        this.pageSevenItem = null;
                        this.pageSevenItem = this.loadNose(this.groupIndex2, this.flagV, this.pageSeven);
                        changed = true;
                    }
                } else if (this.selectedRow == 12) {
                    if (this.pageEight < this.eyebrowsPart) {
                        ++this.pageEight;
                        this.pageEightItem = null;
                        this.pageEightItem = this.loadEyebrows(this.bodyIndex, this.flagV, this.pageEight);
                        changed = true;
                    }
                } else if (this.selectedRow == 13) {
                    // As on the left, a new pageNine resets the row 14 choice to none and fetches
                    // the id list stored for the new value.
                    if (this.pageNine < this.hairstylePart) {
                        ++this.pageNine;
                        this.pageNineItem = null;
                        this.pageNineItem = this.loadHairTail(this.bodyIndex, this.flagV, this.pageFour, this.pageNine);
                        this.listIndex2 = 0;
                        this.listSize = 0;
                        this.listItem = null;
                        if (this.hairBottomItems != null && this.hairBottomItems.containsKey(new Integer(this.pageNine))) {
                            this.listEntries = (Vector)this.hairBottomItems.get(new Integer(this.pageNine));
                            if (this.listEntries != null) {
                                this.listSize = this.listEntries.size();
                            }
                        }

                        changed = true;
                    }
                } else if (this.selectedRow == 14) {
                    // With listSize 3, right moves listIndex2 from 0 to 1 and loads the id at
                    // element 0; from 3 it does nothing.
                    if (this.listIndex2 < this.listSize) {
                        ++this.listIndex2;
                        this.listItem = null;
                        if (this.listIndex2 > 0) {
                            int entryId = (Integer)this.listEntries.elementAt(this.listIndex2 - 1);
                            this.listItem = this.loadHairBottom(this.bodyIndex, this.flagV, entryId);
                        }

                        changed = true;
                    }
                } else if (this.selectedRow == 10) {
                    if (this.groupIndex2 < this.maxGroupIndex) {
                        ++this.groupIndex2;
                        this.pageTwoItem = null;
                        this.pageThreeItem = null;
                        this.subItem = null;
                        this.subItemB = null;
                        this.pageFourItem = null;
                        this.pageFiveItem = null;
                        this.pageSixItem = null;
                        this.pageSevenItem = null;
                        this.pageTwoItem = this.loadBodyPart(this.groupIndex2, this.flagV, this.cheekboneIndex);
                        this.pageThreeItem = this.loadCheekbone(this.groupIndex2, this.flagV, this.pageThree);
                        this.subItem = this.loadJaw(this.groupIndex2, this.flagV, this.pageThree, this.pair6Current);
                        this.subItemB = this.loadEars(this.groupIndex2, this.flagV, this.pageThree, this.pair7Current);
                        this.pageFourItem = this.loadForehead(this.groupIndex2, this.flagV, this.pageFour);
                        this.pageFiveItem = this.loadEyes(this.groupIndex2, this.flagV, this.pageFive);
                        this.pageSixItem = this.loadLips(this.groupIndex2, this.flagV, this.pageSix);
                        this.pageSevenItem = this.loadNose(this.groupIndex2, this.flagV, this.pageSeven);
                        changed = true;
                    }
                } else if (this.selectedRow == 11) {
                    if (this.bodyIndex < this.bodyColorIndex) {
                        ++this.bodyIndex;
                        this.pageEightItem = null;
                        this.pageNineItem = null;
                        this.pageEightItem = this.loadEyebrows(this.bodyIndex, this.flagV, this.pageEight);
                        this.pageNineItem = this.loadHairTail(this.bodyIndex, this.flagV, this.pageFour, this.pageNine);
                        if (this.listIndex2 != 0) {
                            this.listItem = null;
                            this.listItem = this.loadHairBottom(this.bodyIndex, this.flagV, this.listIndex2);
                        }

                        changed = true;
                    }
                } else if (this.selectedRow == 15) {
                    // Leaving row 16 at a nonzero value is undone here, so at most one of rows 15
                    // and 16 is nonzero after any step.
                    if (this.pair15Current < this.maxRowIndex) {
                        if (this.pair16Current != 0) {
                            this.pair16Current = 0;
                            this.rowItemAlt = null;
                            this.rowDetailAlt = null;
                        }

                        ++this.pair15Current;
                        this.rowItem = null;
                        this.rowItem = this.loadClothesT01(this.flagV, this.pair15Current);
                        this.rowDetail = this.loadClothesT01Alt(this.flagV, this.pair15Current);
                        changed = true;
                    }
                } else if (this.selectedRow == 16) {
                    if (this.pair16Current < this.armorPart) {
                        if (this.pair15Current != 0) {
                            this.pair15Current = 0;
                            this.rowItem = null;
                            this.rowDetail = null;
                        }

                        ++this.pair16Current;
                        this.rowItemAlt = null;
                        this.rowItemAlt = this.loadClothesT02(this.flagV, this.pair16Current);
                        this.rowDetailAlt = this.loadClothesT02Alt(this.flagV, this.pair16Current);
                        changed = true;
                    }
                } else if (this.selectedRow == 17) {
                    // Stepping row 17 up from 0 also zeroes rows 18 and 19 and resets the row 19
                    // limit from bandletsTypeOne.
                    if (this.columnIndex < this.helmetsCommonPart) {
                        if (this.columnIndexB != 0) {
                            this.columnIndexB = 0;
                            this.columnItemAlt = null;
                            this.columnDetailAlt = null;
                        }

                        if (this.extraIndex != 0) {
                            this.extraIndex = 0;
                            this.extraItem = null;
                        }

                        if (this.bandletsTypeOne != null && this.bandletsTypeOne.size() != 0) {
                            this.bandletsPart = this.bandletsTypeOne.size();
                        }

                        ++this.columnIndex;
                        this.columnItem = null;
                        this.columnItem = this.loadHelmetT01(this.flagV, this.pageFour, this.columnIndex);
                        this.columnDetail = this.loadHelmetT01Alt(this.flagV, this.pageFour, this.columnIndex);
                        changed = true;
                    }
                } else if (this.selectedRow == 18) {
                    // Stepping row 18 zeroes rows 17 and 19 and takes the row 19 limit from
                    // bandletsTypeTwo.
                    if (this.columnIndexB < this.helmetsArmorPart) {
                        if (this.columnIndex != 0) {
                            this.columnIndex = 0;
                            this.columnItem = null;
                            this.columnDetail = null;
                        }

                        if (this.extraIndex != 0) {
                            this.extraIndex = 0;
                            this.extraItem = null;
                        }

                        if (this.bandletsTypeTwo != null && this.bandletsTypeTwo.size() != 0) {
                            this.bandletsPart = this.bandletsTypeTwo.size();
                        }

                        ++this.columnIndexB;
                        this.columnItemAlt = null;
                        this.columnItemAlt = this.loadHelmetT02(this.flagV, this.pageFour, this.columnIndexB);
                        this.columnDetailAlt = this.loadHelmetT02Alt(this.flagV, this.pageFour, this.columnIndexB);
                        changed = true;
                    }
                } else if (this.selectedRow == 19) {
                    // The limit checked here is whichever table size row 17 or 18 last stored.
                    if (this.extraIndex < this.bandletsPart) {
                        ++this.extraIndex;
                        this.extraItem = null;
                        this.extraItem = this.loadBandlet(this.flagV, this.pageFour, this.extraIndex);
                        changed = true;
                    }
                }

                if (changed) {
                    this.composedImage = null;
                    this.composedImage = this.renderComposite();
                }
            }

            // The row stays between 1 and 19. A move records the time and resets repeatCount to 0
            // and repeatFlag to 1; moving rows never changes an index or reloads anything.
            if (this.canvas2.keyHandler.upPressed() && this.selectedRow > 1) {
                --this.selectedRow;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
            }

            if (this.canvas2.keyHandler.downPressed() && this.selectedRow < 19) {
                ++this.selectedRow;
                this.lastInputTime = System.currentTimeMillis();
                this.repeatCount = 0;
                this.repeatFlag = 1;
            }

            // Key 15 clears every selection before handing over to action 23.
            if (this.canvas2.keyHandler.keyPressed(15)) {
                // Key 15 returns the choices to their starting state. groupIndex2 goes back to 1,
                // and every other index shown goes to 0. Limit fields, bodyIndex, extraIndex,
                // extraItem, listSize and the bandlets tables are not touched.
                Clock.resetInput(this.canvas2);
                this.composedImage = null;
                this.backgroundImage5 = null;
                this.pageOne = 0;
                this.baseImage = null;
                this.groupIndex2 = 1;
                this.cheekboneIndex = 0;
                this.pageTwoItem = null;
                this.pageThree = 0;
                this.pageThreeItem = null;
                this.pair6Current = 0;
                this.subItem = null;
                this.pair7Current = 0;
                this.subItemB = null;
                this.pageFour = 0;
                this.pageFourItem = null;
                this.pageFive = 0;
                this.pageFiveItem = null;
                this.pageSix = 0;
                this.pageSixItem = null;
                this.pageSeven = 0;
                this.pageSevenItem = null;
                this.pageEight = 0;
                this.pageEightItem = null;
                this.pageNine = 0;
                this.pageNineItem = null;
                // Clearing the table means row 13 finds no id list for any value until the table
                // is filled again.
                this.hairBottomItems.clear();
                this.listEntries = null;
                this.listIndex2 = 0;
                this.listItem = null;
                this.pair15Current = 0;
                this.rowItem = null;
                this.rowDetail = null;
                this.pair16Current = 0;
                this.rowItemAlt = null;
                this.rowDetailAlt = null;
                this.columnIndex = 0;
                this.columnItem = null;
                this.columnDetail = null;
                this.columnIndexB = 0;
                this.columnItemAlt = null;
                this.columnDetailAlt = null;
                // The return after handleAction(23) skips the rest of the update for this frame.
                this.handleAction(23);
                return;
            }
        } else {
            // While menuBuilder.selecting is set, no row or index changes; every key goes to
            // handleCursorInput.
            this.handleCursorInput();
        }

    }

    private void updateScroll() {
        // handleActionInput runs on every frame that is not selecting, before key 15 and the
        // scroll keys are checked.
        if (!this.menuBuilder.selecting) {
            this.handleActionInput();
            if (this.canvas2.keyHandler.keyPressed(15)) {
                Clock.resetInput(this.canvas2);
                // Key 15 rebuilds the menu chosen by actionType, selects id 6 in it and calls
                // refreshScreen(17). Unlike updateNavigation, it does not return, so the scroll
                // keys are still read on the same frame.
                if (this.actionType == 0) {
                    this.rebuildMenuView();
                    this.animation.selectById(6);
                } else {
                    this.buildActionMenu();
                    this.animation.selectById(6);
                }

                this.refreshScreen(17);
            }

            // Scroll only when the content is taller than the visible area; the offset stays within [clipHeight - contentHeight, 0].
            if (this.contentHeight > this.clipHeight) {
                if (this.canvas2.keyHandler.downPressed()) {
                    // Down scrolls by one cell height of font 0 and clamps at the bottom. For
                    // example, with clipHeight 100, contentHeight 160 and a cell height of 12,
                    // five presses reach -60. A sixth gives -72, and since 160 - 72 = 88 is below
                    // 100, the offset is clamped back to -60.
                    this.scrollOffset -= BitmapFont.getCellHeight(0);
                    if (this.contentHeight + this.scrollOffset < this.clipHeight) {
                        this.scrollOffset = this.clipHeight - this.contentHeight;
                    }
                }

                if (this.canvas2.keyHandler.upPressed()) {
                    // Up moves the content back by one cell height and never past an offset of 0,
                    // the top of the content.
                    this.scrollOffset += BitmapFont.getCellHeight(0);
                    if (this.scrollOffset > 0) {
                        this.scrollOffset = 0;
                    }
                }

            }
        } else {
            // As in updateNavigation, a selecting menu takes all input, so neither scrolling nor
            // key 15 is handled on this frame.
            this.handleCursorInput();
        }
    }
}

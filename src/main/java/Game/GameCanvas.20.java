/*
 * Switches the canvas between numbered screens. Each switch takes the lock of canvas2's engine and
 * calls resetState on the screen being left, which releases that screen's sprites, images and
 * lists. It then passes the next screen to applyScreenState and finally selects it in the engine.
 * The order matters because resetState reads the engine's current screen, and that only changes at
 * select. Two flags on resetState decide whether cached lists and per-screen values such as the
 * chat receiver survive a page change or a return to an earlier screen. formatRatio builds
 * "current/total" labels from paired int fields.
 */
package Game;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import unnamed.Animation;
import unnamed.Animator;
import unnamed.BaseCanvas;
import unnamed.ElementList;
import unnamed.Sprite;
import unnamed.UiButton;
import unnamed.UiListener;

public final class GameCanvas extends BaseCanvas implements UiListener, CommandListener {
    private Font titleFont;
    private Font regularFont;
    private Font boldFont;
    private Date startDate;
    private Calendar calendar;
    private long startTime;
    private Image backgroundImage;
    private String playerName3;
    private String titleText;
    private String authToken;
    private int capacity;

    private MenuHost itemList;
    private Sprite animator;
    private Sprite breastplate;
    private Sprite altReelSequence;
    private Sprite bootLayer;
    private Sprite beltLayer;
    private Sprite headerPanel;
    private Sprite armedArmor;
    private Sprite ammoLayer;
    private Sprite headLayer;
    private Sprite bookIcon;
    private Sprite buttonCancel;

    private ElementList dialog;
    /**
     * animState and baseAnimState are both set back to 0 whenever screen 7, 15 or 17 is left.
     */
    private int animState;
    private int maxRows;
    private int cursorX;

    private Hashtable imageCache;
    private Vector entries3;
    private Hashtable cachedBitmaps;
    private Sprite animation2;
    private Sprite altSprite;
    private Sprite breastplateAlt;
    private Sprite bodyButton;
    private Sprite cheekButton;
    private Sprite bootArmorAlt;
    private Sprite eyesButton;
    private Sprite armedArmorAlt;
    private Sprite earringLayer;
    private Sprite bracerLayer;
    private Sprite bookSprite;
    private int animFrame;

    private Animation animation;
    private Image cursorImage;
    private Vector banItems;
    private int chatReceiverId;
    private MenuOption backButton;
    private int baseAnimState;
    private Vector inventoryList;
    private Vector achievementItems;
    private Vector friendList2;
    /**
     * Leaving screen 15 or 23 nulls each element of this array but keeps the array itself, so its
     * length stays the same for later use.
     */
    private Image[] frameImages2;
    private Animator animator3;
    private Image buildingBack;
    private Sprite buildingBackPart;
    private int boostCount;
    private int colorG;
    private int bombCount;
    private boolean confirmed;
    /**
     * On leaving screen 21 these three values and isFullscreen are compared with boostCount,
     * colorG, bombCount and confirmed; any difference triggers sendState(180).
     */
    private int currentX;
    private int currentY;
    private int currentZ;
    private boolean isFullscreen;
    private Vector entries2;
    private Image[] arrowIcons;
    private String caption;
    private Vector entryList;
    private Vector buttonList;
    private String currentTitle;
    private Image backgroundImage4;
    private Vector groupList;
    private UiButton[] buttons;
    private UiButton activeButton;
    private UiButton[] bottomRows;
    private int gridCols;
    private int columnCount;
    private Vector cacheList;
    private Hashtable imageCache2;
    private Image bufferImage;
    private boolean fishingDone;
    private Vector animationList;
    private Hashtable componentMap;
    private Image[] badgeIcons;

    /**
     * From here to extraIndex the ints are read in pairs by formatRatio, one as the current value
     * and one as the total; option 1, for example, shows pageOne over backColor.
     */
    private int backColor;
    private int pageOne;
    private int maxGroupIndex;
    private int groupIndex2;
    private int hairColorIndex;
    private int bodyIndex;
    private int bodyColorIndex;
    private int cheekboneIndex;
    private int cheekbonePart;
    private int pageThree;
    private int maxSubIndex;
    private int pair6Current;
    private int maxSubIndexB;
    private int pair7Current;
    private int foreheadPart;

    private int pageFour;
    private int eyesPart;
    private int pageFive;
    private int lipsPart;
    private int pageSix;
    private int maxPageSeven;
    private int pageSeven;
    private int eyebrowsPart;
    private int pageEight;
    private int hairstylePart;
    private int pageNine;
    private int listSize;
    private int listIndex2;
    private int maxRowIndex;
    private int pair15Current;
    private int armorPart;
    private int pair16Current;
    private int helmetsCommonPart;
    private int columnIndex;
    private int helmetsArmorPart;
    private int columnIndexB;
    private int bandletsPart;
    private int extraIndex;
    /**
     * The engine reached through this field holds the lock that every screen switch below takes,
     * so a reset and the following select happen as one step.
     */
    private final Clock canvas2;

    // Returns the "current/total" text for the given option index.
    private String formatRatio(int index) {
        // Starting from an empty string makes the first + a string concatenation, so two ints
        // never get added as numbers. With pageOne 3 and backColor 12, option 1 yields "3/12". Any
        // index outside 1 to 19 falls through every case and returns the empty text.
        String text = "";
        switch (index) {
            case 1:
                text = text + this.pageOne + "/" + this.backColor;
                break;
            case 2:
                text = text + this.cheekboneIndex + "/" + this.bodyColorIndex;
                break;
            case 3:
                text = text + this.pageFour + "/" + this.foreheadPart;
                break;
            case 4:
                text = text + this.pageThree + "/" + this.cheekbonePart;
                break;
            case 5:
                text = text + this.pair6Current + "/" + this.maxSubIndex;
                break;
            case 6:
                text = text + this.pair7Current + "/" + this.maxSubIndexB;
                break;
            case 7:
                text = text + this.pageFive + "/" + this.eyesPart;
                break;
            case 8:
                text = text + this.pageSix + "/" + this.lipsPart;
                break;
            case 9:
                text = text + this.pageSeven + "/" + this.maxPageSeven;
                break;
            case 10:
                text = text + this.groupIndex2 + "/" + this.maxGroupIndex;
                break;
            case 11:
                text = text + this.bodyIndex + "/" + this.hairColorIndex;
                break;
            case 12:
                text = text + this.pageEight + "/" + this.eyebrowsPart;
                break;
            case 13:
                text = text + this.pageNine + "/" + this.hairstylePart;
                break;
            case 14:
                text = text + this.listIndex2 + "/" + this.listSize;
                break;
            case 15:
                text = text + this.pair15Current + "/" + this.maxRowIndex;
                break;
            case 16:
                text = text + this.pair16Current + "/" + this.armorPart;
                break;
            case 17:
                text = text + this.columnIndex + "/" + this.helmetsCommonPart;
                break;
            case 18:
                text = text + this.columnIndexB + "/" + this.helmetsArmorPart;
                break;
            case 19:
                text = text + this.extraIndex + "/" + this.bandletsPart;
        }

        return text;
    }

    private void refreshScreen(int screen) {
        synchronized(this.canvas2.engine.lock) {
            // The engine is flushed first, so the reset below runs on a screen that no longer
            // holds pending work.
            this.canvas2.engine.flush();
            // keepList and returning are both false here, so screens 25, 33 and 46 drop their
            // cached lists and screen 33 clears chatReceiverId. This must run before select,
            // because current() still names the screen being left only until then.
            this.resetState(this.canvas2.engine.current().index, false, false);
            this.applyScreenState(screen, 0, (Vector)null);
            // Only now does the engine's current screen become the new one.
            this.canvas2.engine.select(screen);
        }
    }

    private void showScreen(int screen) {
        // Opens a screen with no page and no item list stored for the screen being left.
        this.showListPageAt(screen, 0, (Vector)null);
    }

    private void showPage(int screen, int page) {
        this.showListPageAt(screen, page, (Vector)null);
    }

    private void showListPage(int screen, Vector items) {
        this.showListPageAt(screen, 0, items);
    }

    private void showListPageAt(int screen, int page, Vector items) {
        synchronized(this.canvas2.engine.lock) {
            // The page and items are stored against the screen being left, not the new one, and
            // the new screen below always starts at page 0 with no items. This lets
            // reloadCurrentPage restore the old screen later through pick.
            this.canvas2.engine.setSection(this.canvas2.engine.current().index, page, items);
            // keepList is true, so screens 25, 33 and 46 keep their lists and caches while the
            // user moves to another page or screen.
            this.resetState(this.canvas2.engine.current().index, true, false);
            this.applyScreenState(screen, 0, (Vector)null);
            this.canvas2.engine.select(screen);
        }
    }

    private void reloadCurrentPage() {
        synchronized(this.canvas2.engine.lock) {
            // pick returns the screen record to go back to, with its index, count and items; these
            // are read before the reset so they still hold the earlier values.
            ItemList previous = this.canvas2.engine.pick();
            // returning is true, so screen 33 keeps its chatReceiverId when it is left by going
            // back.
            this.resetState(this.canvas2.engine.current().index, false, true);
            // The earlier screen is rebuilt with its saved count and items, not from page 0.
            this.applyScreenState(previous.index, previous.count, previous.items);
            this.canvas2.engine.select(previous.index);
        }
    }

    // Releases what the given screen holds before another screen is shown.
    private void resetState(int screen, boolean keepList, boolean returning) {
        // Screens without a case here hold nothing to release and are left untouched.
        switch(screen) {
        case 7:
            // Screens 7, 15 and 17 share this sprite set, so each of them clears the same nine
            // layers on exit.
            this.breastplate = this.altReelSequence = this.bootLayer = this.beltLayer = this.headerPanel = this.armedArmor = this.ammoLayer = null;
            this.animState = this.baseAnimState = 0;
            this.headLayer = this.bookIcon = null;
            this.backButton.selected = true;
            this.badgeIcons = null;
            break;
        case 10:
            this.itemList.current = null;
            break;
        case 12:
            this.badgeIcons = null;
            break;
        case 15:
            this.breastplate = this.altReelSequence = this.bootLayer = this.beltLayer = this.headerPanel = this.armedArmor = this.ammoLayer = null;
            this.animState = this.baseAnimState = 0;
            this.headLayer = this.bookIcon = null;
            this.animator3 = null;

            for(int i = 0; i < this.frameImages2.length; ++i) {
                this.frameImages2[i] = null;
            }
            break;
        case 17:
            this.breastplate = this.altReelSequence = this.bootLayer = this.beltLayer = this.headerPanel = this.armedArmor = this.ammoLayer = null;
            this.animState = this.baseAnimState = 0;
            this.headLayer = this.bookIcon = null;
            this.backButton.selected = true;
            this.inventoryList.removeAllElements();
            this.achievementItems.removeAllElements();
            break;
        case 21:
            // Settings are saved before the comparison, so the stored values come from this
            // screen's final state.
            this.saveSettings();
            if(this.currentX != this.boostCount || this.currentY != this.colorG || this.currentZ != this.bombCount || this.isFullscreen != this.confirmed) {
                // itemList.entries is emptied only when the fullscreen flag changed and confirmed
                // is now false.
                if(this.isFullscreen != this.confirmed && !this.confirmed) {
                    this.itemList.entries.removeAllElements();
                }

                this.sendState(180, (Hashtable)null);
            }
            break;
        case 23:
            for(int i = 0; i < this.frameImages2.length; ++i) {
                this.frameImages2[i] = null;
            }
            break;
        case 25:
            // On a page change with keepList set, the entries and arrow icons are kept so
            // returning to screen 25 need not rebuild them.
            if(!keepList) {
                this.entries2.removeAllElements();

                for(int i = 0; i < this.arrowIcons.length; ++i) {
                    this.arrowIcons[i] = null;
                }
            }
            break;
        case 28:
            this.caption = "";
            break;
        case 30:
            this.entryList.removeAllElements();
            break;
        case 32:
            this.animation2 = this.altSprite = this.breastplateAlt = this.bodyButton = this.cheekButton = this.bootArmorAlt = this.eyesButton = this.armedArmorAlt = this.earringLayer = this.bracerLayer = this.bookSprite = null;
            break;
        case 33:
            // Screen 33 drops its sprites only when lists are not kept, and it keeps the receiver
            // id when returning is set; the two flags act on separate state.
            if(!keepList) {
                this.animation2 = this.altSprite = this.breastplateAlt = this.bodyButton = this.cheekButton = this.bootArmorAlt = this.eyesButton = this.armedArmorAlt = this.earringLayer = this.bracerLayer = this.bookSprite = null;
            }

            if(!returning) {
                this.chatReceiverId = 0;
            }
            break;
        case 34:
            this.caption = "";
            break;
        case 35:
            this.currentTitle = "";
            this.buttons = null;
            this.activeButton = null;
            this.bottomRows = null;
            this.backgroundImage4 = null;
            // groupList and buttonList are set to null after being emptied, so the null checks
            // keep a second reset of screen 35 or 39 from failing.
            if(this.groupList != null) {
                this.groupList.removeAllElements();
                this.groupList = null;
            }

            if(this.buttonList != null) {
                this.buttonList.removeAllElements();
                this.buttonList = null;
            }
            break;
        case 37:
            this.animation.popState();
            break;
        case 38:
            this.buildingBack = null;
            this.buildingBackPart = null;
            break;
        case 39:
            this.currentTitle = "";
            this.buttons = null;
            this.activeButton = null;
            this.bottomRows = null;
            this.backgroundImage4 = null;
            if(this.groupList != null) {
                this.groupList.removeAllElements();
                this.groupList = null;
            }

            if(this.buttonList != null) {
                this.buttonList.removeAllElements();
                this.buttonList = null;
            }

            // Screen 39 releases the same state as 35, plus friendList2.
            this.friendList2 = null;
            break;
        case 42:
            this.banItems.removeAllElements();
            break;
        case 45:
            this.entryList.removeAllElements();
            break;
        case 46:
            // The grid counts, bufferImage and fishingDone are reset on every exit from screen 46.
            // Only cacheList and imageCache2 depend on keepList.
            this.gridCols = this.columnCount = 0;
            if(!keepList) {
                this.cacheList.removeAllElements();
                this.imageCache2.clear();
            }

            this.bufferImage = null;
            this.fishingDone = true;
            break;
        // Screen 49 empties all its caches and lists, with no regard to either flag.
        case 49:
            this.cursorImage = null;
            this.buttonCancel = null;
            this.dialog.removeAllElements();
            this.imageCache.clear();
            this.cachedBitmaps.clear();
            this.entries3 = null;
            this.animationList.removeAllElements();
            this.componentMap.clear();
            break;
        // Unlike 35 and 39, screen 50 leaves activeButton, bottomRows and the group and button
        // lists untouched.
        case 50:
            this.currentTitle = "";
            this.buttons = null;
            this.backgroundImage4 = null;
        }

    }

    private void navigateTo(int screen, int page) {
        // Applies screen 44 at page 0 with no items. Unlike the other helpers, it neither takes
        // the engine lock nor resets the current screen nor calls select.
        this.applyScreenState(44, 0, (Vector)null);
    }

}

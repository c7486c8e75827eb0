/*
 * Builds the complete starting state of one screen object: it sets player statistics, chat, menus,
 * lists, board, loading, storage, networking, popup, map and character-appearance fields to fixed
 * defaults and creates the empty collections and helper objects that other code fills later. Many
 * helpers (the menu host, list and grid views, ticker) receive this object before the constructor
 * finishes. The final steps depend on the fields set before them: fonts are created and handed to
 * the menu host, language and version data are loaded, the version text is split into three
 * integers, and a static debug flag on Clock is set from the canvas's pointer abilities.
 */
package Game;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Extends unnamed.MenuItem2 and also serves as its own event and command listener. Many fields
 * assigned in the constructor are not declared in this block and come from the rest of the class
 * or its parent.
 */
public final class GameCanvas extends unnamed.MenuItem2 implements unnamed.EventListener, CommandListener {
  /**
   * Set to null at the start of construction and given the constructor argument only near the end,
   * so code running during construction sees null here.
   */
  private Canvas canvas;
  private Font titleFont;
  private Font smallFont;
  private Font hintFont;
  private Font hintFont2;
  private Font boldFont;
  private Font textFont;
  /**
   * startDate records the moment of construction, and calendar is bound to the device's default
   * time zone at that moment.
   */
  private Date startDate;
  private Calendar calendar;
  private String statusText;
  /**
   * Starts at 20 but stays inactive until countdownActive is switched on.
   */
  private int countdown;
  private boolean countdownActive;
  private long startTime;
  private Image background;
  /**
   * Package-private so other classes in Game can reach it. It starts null, so any use before a
   * client is assigned must check for null.
   */
  unnamed.SocketClient display;
  private String defaultHost;
  private String defaultAddress;
  private int port;
  /**
   * Starts at -1, which is not a valid array index, so no server entry is selected at first.
   */
  private int serverIndex;
  private int connectionMode;
  private String playerName;
  private String playerName2;
  private String password;
  private String maskedPassword;
  private String maskedConfirm;
  private String statusText2;
  /**
   * The initial value of 1 lasts only until the end of the constructor, where the result of
   * getPartner() replaces it.
   */
  private int lineCount;
  private String nameInput;
  private String maskedPin;
  private String playerName3;
  private String titleText;
  private String authToken;
  private String dateText;
  private String targetName;
  private int experience;
  private int health;
  private int maxHealth;
  private int maxExperience;
  private int mana;
  private int maxMana;
  private int gold;
  private int crystals;
  private int rating;
  private int energy;
  private short[] animationTable;
  private boolean hasSound;
  private int strength;
  private int dexterity;
  private int bonusStrength;
  private int bonusDexterity;
  private int attack;
  private int defense;
  private int minDamage;
  private int maxDamage;
  private int armor;
  private int luck;
  private int wins;
  private int losses;
  private boolean battleActive;
  private InventoryItem activeSlot;
  private boolean slotReady;
  private String chatText;
  private String chatTarget;
  private int chatCount;
  private int chatIndex;
  private int chatScroll;
  private int chatLineCount;
  private int chatMode;
  private long chatTime;
  private int cursorX;
  private int cursorY;
  private int scrollX;
  private int scrollY;
  /**
   * One of two separate RateLimiter instances. The other is healthBar, so the two throttle
   * independently.
   */
  private unnamed.RateLimiter scroller;
  private Command okCommand;
  private Command backCommand;
  /**
   * Created early with a reference to this screen. Its label font, text font and spacing are set
   * only at the end of the constructor, after the fonts exist.
   */
  private MenuHost itemList;
  private int menuState;
  private long idleTimeout;
  private long lastActivityTime;
  private boolean pingSent;
  private boolean reconnecting;
  private long pingTime;
  private boolean awaitingReply;
  private unnamed.TileSet tileSet1;
  private unnamed.TileSet tileSet2;
  private unnamed.TileSet tileSet3;
  private unnamed.TileSet tileSet4;
  private unnamed.TileSet tileSet5;
  private unnamed.TileSet tileSet6;
  private unnamed.TileSet tileSet7;
  private unnamed.TileSet tileSet8;
  private unnamed.TileSet tileSet9;
  private unnamed.TileSet tileSet10;
  private unnamed.TileSet tileSet11;
  private unnamed.TileSet tileSet12;
  private unnamed.TileSet tileSet13;
  private int animationFrame;
  private int animationTick;
  private boolean animationEnabled;
  private unnamed.Dialog dialog;
  private int dialogState;
  private boolean dialogVisible;
  private int currentPage;
  private int selectedItem;
  private int scrollTop;
  private int visibleRows;
  private int totalRows;
  private int listX;
  private int listY;
  private int listWidth;
  private int listHeight;
  private int rowHeight;
  private int pageCount;
  private Game.MidiPlayer musicPlayer;
  private GameData gameData;
  private Hashtable cachedImages;
  private Hashtable cachedSprites;
  private int[] activeIds;
  private int[] activeValues;
  /**
   * Both offset arrays have 12 entries, and each entry starts at zero.
   */
  private int[] frameOffsetsA;
  private int[] frameOffsetsB;
  private int activeCount;
  private InventoryItem selectedSlot;
  private int slotOffset;
  private int slotCount;
  private int tabIndex;
  private Vector pendingEntries;
  private Hashtable cachedBitmaps;
  private Vector ownedItems;
  private Vector shopItems;
  private Image[] itemIcons;
  private Vector armorList;
  private Vector weaponList;
  private Vector potionList;
  private Vector questList;
  private Vector contactList;
  private boolean listLoaded;
  private boolean listDirty;
  private int listMode;
  private unnamed.TileSet tileSet14;
  private unnamed.TileSet tileSet15;
  private unnamed.TileSet tileSet16;
  private unnamed.TileSet tileSet17;
  private unnamed.TileSet tileSet18;
  private unnamed.TileSet tileSet19;
  private unnamed.TileSet tileSet20;
  private unnamed.TileSet tileSet21;
  private unnamed.TileSet tileSet22;
  private unnamed.TileSet tileSet23;
  private unnamed.TileSet tileSet24;
  private unnamed.TileSet tileSet25;
  private int boardX;
  private int boardY;
  private int boardState;
  private boolean boardVisible;
  private int turn;
  private int turnTimer;
  private int selectedRow;
  private int selectedCol;
  private int targetRow;
  private int targetCol;
  private int moveCount;
  private int score;
  private int bestScore;
  private int combo;
  private int bonusScore;
  private Vector moveHistory;
  private int historyIndex;
  /**
   * Fixed at 12 entries. Reading or writing past index 11 throws ArrayIndexOutOfBoundsException.
   */
  private int[] statValues;
  private String statLabel;
  private int hitPoints;
  private int maxHitPoints;
  private int skillLevel;
  private int skillPoints;
  private int maxSkillPoints;
  private int skillIndex;
  private int skillCost;
  private int skillBonus;
  private boolean skillsLoaded;
  /**
   * Package-private and null through construction, including when it is passed to the list and
   * grid views.
   */
  unnamed.FrameSprite mainSprite;
  private unnamed.FrameSprite cursorSprite;
  private unnamed.FrameSprite effectSprite;
  private Image[] buttonImages;
  private Image logoImage;
  private Image[] arrowImages;
  private Image[] tabImages;
  private Image[] cursorImages;
  private Image[] scrollImages;
  private Image[] iconImages;
  private Image panelImage;
  private Image frameImage;
  private Image[] cornerImages;
  private Image[] edgeImages;
  private Image headerImage;
  private Image footerImage;
  private Image shadowImage;
  private int loadIndex;
  /**
   * Starts at 3, while loadIndex, loadProgress and loadState all start at 0.
   */
  private int loadRetries;
  private String loadMessage;
  private int loadProgress;
  private Vector loadQueue;
  private long loadStartTime;
  private int loadState;
  private unnamed.TileSet tileSet26;
  private String resourcePath;
  /**
   * Computed once from resourcePath, so later changes to resourcePath do not update it.
   */
  private String screenResourcePath;
  /**
   * The record-store names are fixed strings. The two RecordCache objects start empty and are
   * paired with the pak name and pak data stores.
   */
  private String mainStoreName;
  private String settingsStoreName;
  private Hashtable settings;
  private Hashtable storeCache;
  private String pakNamesStoreName;
  private unnamed.RecordCache pakNames;
  private String pakDataStoreName;
  private unnamed.RecordCache pakData;
  private Hashtable pakEntries;
  private Vector pakSizes;
  private Vector pakQueue;
  /**
   * Stays null after construction, while the pak vectors around it start as empty objects, so code
   * that reads it must allow for null.
   */
  private Hashtable pakIndex;
  private int pakCount;
  private int pakLoaded;

  /**
   * Both arguments must be non-null. The canvas is queried on the final line, and the clock's
   * keyHandler is read when the message box and command sender are built. Clock.screenWidth and
   * Clock.screenHeight are static, so they must hold their final values before this runs.
   */
  public GameCanvas(Clock clock, Canvas canvas) {
    // Assigned first because the message box and command sender later in this constructor read
    // canvas2.keyHandler through this field.
    this.canvas2 = clock;
    this.canvas = null;
    this.startDate = new Date();
    // Calendar.getInstance with the default zone gives a calendar already set to the current time
    // in that zone.
    this.calendar = Calendar.getInstance(TimeZone.getDefault());
    this.statusText = null;
    this.countdown = 20;
    this.countdownActive = false;
    this.startTime = 0L;
    this.display = null;
    this.defaultHost = "localhost";
    this.defaultAddress = "127.0.0.1";
    this.pageIndex = 19900;
    // The port, default host names and a connection mode of 1 are fixed defaults; nothing in this
    // constructor reads or changes them.
    this.serverIndex = -1;
    this.connectionMode = 1;
    this.playerName = "";
    this.playerName2 = "";
    this.password = "";
    this.maskedPassword = "";
    this.maskedConfirm = "";
    this.statusText2 = "";
    this.lineCount = 1;
    this.nameInput = "";
    this.maskedPin = "";
    this.playerName3 = "";
    this.titleText = "";
    this.authToken = "";
    this.dateText = "";
    this.targetName = "";
    this.experience = 0;
    // Health, mana and energy start full at 100 of 100, and experience starts at 0 of a 10000
    // ceiling.
    this.health = 100;
    this.maxHealth = 100;
    this.maxExperience = 10000;
    this.mana = 100;
    this.maxMana = 100;
    this.gold = 0;
    this.crystals = 0;
    this.rating = 0;
    this.energy = 100;
    this.animationTable = null;
    this.hasSound = false;
    // Base strength and dexterity start at 1 and bonuses at 0. Minimum and maximum damage are both
    // 1, so the starting damage range is a single value.
    this.strength = 1;
    this.dexterity = 1;
    this.bonusStrength = 0;
    this.bonusDexterity = 0;
    this.attack = 0;
    this.defense = 0;
    this.minDamage = 1;
    this.maxDamage = 1;
    this.armor = 0;
    this.luck = 0;
    this.wins = 0;
    this.losses = 0;
    this.battleActive = false;
    this.activeSlot = null;
    this.slotReady = false;
    this.chatText = "";
    this.chatTarget = "";
    this.chatCount = 0;
    this.chatIndex = 0;
    this.chatScroll = 0;
    this.chatLineCount = 0;
    this.chatMode = 0;
    this.chatTime = 0L;
    this.cursorX = 0;
    this.cursorY = 0;
    this.scrollX = 0;
    this.scrollY = 0;
    this.healthBar = new unnamed.RateLimiter();
    this.okCommand = null;
    this.backCommand = null;
    // Passes this while the object is only partly built. If MenuHost reads fields of this screen
    // in its constructor, it sees the defaults assigned above, and the fonts are still null.
    this.itemList = new MenuHost(this);
    this.menuState = 0;
    this.idleTimeout = 120000L;
    this.lastActivityTime = 0L;
    this.pingSent = false;
    this.reconnecting = false;
    this.pingTime = 0L;
    this.awaitingReply = false;
    this.tileSet1 = null;
    this.tileSet2 = null;
    this.tileSet3 = null;
    this.tileSet4 = null;
    this.tileSet5 = null;
    this.tileSet6 = null;
    this.tileSet7 = null;
    this.tileSet8 = null;
    this.tileSet9 = null;
    this.tileSet10 = null;
    this.tileSet11 = null;
    this.tileSet12 = null;
    this.tileSet13 = null;
    this.animationFrame = 0;
    this.animationTick = 0;
    this.animationEnabled = true;
    this.dialog = new unnamed.Dialog();
    this.dialogState = 0;
    // Unlike most flags here, isMale and boardVisible start true, and defaultMode starts at body
    // type 1.
    this.isMale = true;
    this.defaultMode = 1;
    this.selectedItem = 0;
    this.scrollTop = 0;
    this.visibleRows = 0;
    this.totalRows = 0;
    this.listX = 0;
    this.listY = 0;
    this.listWidth = 0;
    this.listHeight = 0;
    this.rowHeight = 0;
    this.pageCount = 0;
    this.musicPlayer = null;
    this.animator2 = new EntryComparator();
    this.imageCache = new Hashtable<>();
    this.hairsByGender = new Hashtable<>();
    this.activeIds = null;
    this.activeValues = null;
    // The two offset arrays are separate instances of the same length, so writing one never
    // changes the other.
    this.frameOffsetsA = new int[12];
    this.frameOffsetsB = new int[12];
    this.activeCount = 0;
    this.selectedSlot = null;
    this.slotOffset = 0;
    this.slotCount = 0;
    this.tabIndex = 0;
    this.pendingEntries = null;
    this.cachedBitmaps = new Hashtable<>();
    this.itemList2 = new Vector<>();
    this.listC = new Vector<>();
    // The image arrays have fixed sizes: 4 quest icons here, and below 3 number images, 2 cards,
    // 2 panels, 1 arrow, 2 icons, 5 flag icons and 4 each of state and mark icons. Every slot
    // starts null until an image is loaded.
    this.frameImages = new Image[4];
    this.activeSlots = new Vector<>();
    this.garrisonList = new Vector<>();
    this.activeMonsters = new Vector<>();
    this.blockedItems = new Vector<>();
    this.leftList = new Vector<>();
    this.listLoaded = false;
    this.listDirty = false;
    this.listMode = 0;
    this.tileSet14 = null;
    this.tileSet15 = null;
    this.tileSet16 = null;
    this.tileSet17 = null;
    this.tileSet18 = null;
    this.tileSet19 = null;
    this.tileSet20 = null;
    this.tileSet21 = null;
    this.tileSet22 = null;
    this.tileSet23 = null;
    this.tileSet24 = null;
    this.tileSet25 = null;
    this.boardX = 0;
    this.boardY = 0;
    this.boardState = 0;
    this.boardVisible = true;
    this.turn = 1;
    this.turnTimer = 0;
    this.selectedRow = 0;
    this.selectedCol = 0;
    this.targetRow = 0;
    this.targetCol = 0;
    this.moveCount = 0;
    this.score = 0;
    this.bestScore = 0;
    this.combo = 0;
    this.bonusScore = 0;
    this.chatRooms = new Vector<>();
    this.historyIndex = 0;
    this.beastSlots = new int[12];
    this.statLabel = "";
    this.hitPoints = 100;
    this.maxHitPoints = 100;
    this.skillLevel = 1;
    this.skillPoints = 10;
    this.maxSkillPoints = 10;
    this.skillIndex = 0;
    this.skillCost = 0;
    this.skillBonus = 0;
    this.skillsLoaded = false;
    this.animation = null;
    this.layout = null;
    this.cursorSprite = null;
    this.effectSprite = null;
    this.numberImages = new Image[3];
    this.pauseOverlay = null;
    this.cardImages = new Image[2];
    this.panelImages = new Image[2];
    this.arrowImages = new Image[1];
    this.iconImages = new Image[2];
    this.flagIcons = new Image[5];
    this.extraIcon = null;
    this.coinImage = null;
    this.stateIcons = new Image[4];
    this.markIcons = new Image[4];
    this.cursorImage = null;
    this.coinIcon = null;
    this.gemIcon2 = null;
    this.loadIndex = 0;
    this.footerGap = 3;
    this.loadMessage = "";
    this.loadProgress = 0;
    this.entries4 = new Vector<>();
    this.loadStartTime = 0L;
    this.loadState = 0;
    this.tileSet26 = null;
    this.basePath = "/res/";
    // The path is built by concatenation: "/res/" plus "176x220" plus "/" gives "/res/176x220/".
    // It is built only from resourcePath and a fixed screen size string, never from the real
    // screen size.
    this.resourcePrefix = new StringBuffer().append(this.basePath).append("176x220").append("/").toString();
    new Hashtable<>();
    new Hashtable<>();
    this.banItems = new Vector<>();
    this.profileStoreName = "eldor_main";
    this.settingsStoreName = "eldor_settings";
    this.settings = null;
    this.storeCache = new Hashtable<>();
    this.secondStoreName = "eldor_pak_names";
    // The two caches are separate instances, one per record store name set beside it.
    this.dataStores = new unnamed.RecordCache();
    this.storeName = "eldor_pak_data";
    this.footerPanel = new unnamed.RecordCache();
    this.pakEntries = new Hashtable<>();
    this.entries5 = new Vector<>();
    this.selectedNodes = new Vector<>();
    this.pakIndex = null;
    this.pakCount = 0;
    this.fullScreenFlag = false;
    this.loadRequested = false;
    this.pakLoaded = 0;
    this.lastMessage = "";
    this.chosenId = 0;
    this.modeOption = 0;
    this.chatReceiverId = 0;
    // The menu builder is created with the argument 10, and it exists before any menu items or
    // views, so code that adds options never meets a null list.
    this.menuBuilder = new ItemList2(10);
    // Starts as a real option built with 0 and null rather than as a null reference, so adding
    // backButton to a menu right after construction never throws NullPointerException.
    this.backButton = new MenuOption(0, null);
    // All 134 menu option fields start null and are assigned outside this constructor, so code that
    // uses one must check it or rely on it being set first.
    this.closeButton = null;
    this.confirmButton = null;
    this.buyOption = null;
    this.chatEntryButton = null;
    this.chatSendButton = null;
    this.menuItem6 = null;
    this.menuItem7 = null;
    this.menuItem8 = null;
    this.equipOption = null;
    this.equipSlot = null;
    this.filterButton = null;
    this.firstAttack = null;
    this.menuItem13 = null;
    this.menuItem14 = null;
    this.menuItem15 = null;
    this.mailButton = null;
    this.mailCloseButton = null;
    this.guildButton = null;
    this.backToListButton = null;
    this.backToMainButton = null;
    this.friendButton = null;
    this.friendCloseButton = null;
    this.declineButton = null;
    this.cancelButton = null;
    this.menuItem25 = null;
    this.menuItem26 = null;
    this.menuItem27 = null;
    this.menuItem28 = null;
    this.menuItem29 = null;
    this.menuItem30 = null;
    this.menuItem31 = null;
    this.deleteButton = null;
    this.menuItem33 = null;
    this.menuItem34 = null;
    this.menuItem35 = null;
    this.menuItem36 = null;
    this.labelPeriod1 = null;
    this.labelPeriod5 = null;
    this.labelPeriod15 = null;
    this.labelPeriod30 = null;
    this.labelRate1 = null;
    this.labelRate3 = null;
    this.labelRate12 = null;
    this.labelRate24 = null;
    this.menuItem45 = null;
    this.menuItem46 = null;
    this.armorItem = null;
    this.menuItem48 = null;
    this.menuItem49 = null;
    this.infoButton = null;
    this.listPrevButton = null;
    this.listBackButton = null;
    this.menuItem53 = null;
    this.acceptButton = null;
    this.introSound = null;
    this.itemInfoButton = null;
    this.itemUseButton = null;
    this.equipItem = null;
    this.dropItem = null;
    this.inspectItem = null;
    this.itemLockButton = null;
    this.deleteItem = null;
    this.menuItem63 = null;
    this.inviteButton = null;
    this.kickButton = null;
    this.menuItem66 = null;
    this.chatCloseButton = null;
    this.leftCommand = null;
    this.cancelButton2 = null;
    this.menuItem70 = null;
    this.menuItem71 = null;
    this.menuItem72 = null;
    this.backOption = null;
    this.chestItem = null;
    this.backItem = null;
    this.editButton = null;
    this.defendButton = null;
    this.menuItem78 = null;
    this.menuItem79 = null;
    this.buttonStyle = null;
    this.backgroundImage2 = null;
    this.checkBox = null;
    this.checkBoxAlt = null;
    this.languageButton = null;
    this.menuItem85 = null;
    this.menuItem86 = null;
    this.banButton = null;
    this.downItem = null;
    this.menuItem89 = null;
    this.menuItem90 = null;
    this.menuItem91 = null;
    this.blockButton = null;
    this.enableCancelToggle = null;
    this.chatButton = null;
    this.confirmAllToggle = null;
    this.confirmItem = null;
    this.listNextButton = null;
    this.menuItem98 = null;
    this.menuItem99 = null;
    this.itemBackButton = null;
    this.cancelButton3 = null;
    this.menuItem102 = null;
    this.menuItem103 = null;
    this.menuItem104 = null;
    this.applyButton = null;
    this.acceptButton2 = null;
    this.menuItem107 = null;
    this.menuItem108 = null;
    this.menuItem109 = null;
    this.filterAllOption = null;
    this.filterWeaponOption = null;
    this.filterArmorOption = null;
    this.filterItemOption = null;
    this.attackButton = null;
    this.cartButton = null;
    this.checkoutButton = null;
    this.menuItem117 = null;
    this.dismissOption = null;
    this.menuItem119 = null;
    this.menuItem120 = null;
    this.menuItem121 = null;
    this.menuItem122 = null;
    this.menuItem123 = null;
    this.menuItem124 = null;
    this.dropButton = null;
    this.menuItem126 = null;
    this.menuItem127 = null;
    this.fourthButton = null;
    this.detailButton = null;
    this.itemSortButton = null;
    this.buyButton = null;
    this.closeItem = null;
    this.itemFilterButton = null;
    this.buyItem = null;
    // The version numbers start at zero and keep those values unless the version text parsed at
    // the end of the constructor provides them.
    this.flagX = 0;
    this.flagY = 0;
    this.flagZ = 0;
    this.mode = 0;
    this.baseAnimState = 0;
    this.menuIndex = 0;
    this.levelIndex = 0;
    this.eventList = new Vector<>();
    this.inventoryList = new Vector<>();
    this.listP = new Vector<>();
    this.achievementItems = new Vector<>();
    this.eventList2 = new Vector<>();
    this.lastActivityTime2 = 0L;
    this.lock = new Object();
    // messageBox and commandSender get identical arguments: this screen, layout (still null here),
    // the clock's keyHandler, the static Clock screen width and height, and the same run of
    // integer constants. Changing one list usually means changing the other to match.
    this.messageBox = new unnamed.TextBox(this, this.layout, this.canvas2.keyHandler, 0, 0, 0, Clock.screenWidth, Clock.screenHeight, 12, 21, 29, 30, 28, 31, 32, 33, 5);
    this.commandSender = new unnamed.MessageBox(this, this.layout, this.canvas2.keyHandler, 0, 0, 0, Clock.screenWidth, Clock.screenHeight, 12, 21, 29, 30, 28, 31, 32, 33, 5);
    this.spinner = null;
    this.viewWidth = 0;
    this.lastBlink = 0L;
    // scrollPauseMs and scrollRestMs both start at 1000, while lastBlink starts at 0.
    this.scrollPauseMs = 1000L;
    this.scrollRestMs = 1000L;
    this.stateLock = new Object();
    this.queueLock = new Object();
    this.cityList = new Vector<>();
    this.listIndex = 0;
    this.confirmState = 0;
    this.repeatCount = 0;
    this.loadReady = false;
    this.confirmed3 = false;
    this.blocked = false;
    this.ended = false;
    this.cursorAnimator = null;
    this.superPunchSprites = null;
    this.paletteRef = null;
    this.cursorFrame = 0;
    // The only lock object made here for scene; the flags beside it start cleared, with
    // autoLogin true.
    this.scene = new unnamed.StateLock();
    this.autoLogin = true;
    this.hasBoard = false;
    this.chapterId = 0;
    this.chapterSize = 0;
    this.animating = false;
    this.armorList = new Vector<>();
    this.buyItems = new Vector<>();
    this.background3 = null;
    this.barSkin2 = null;
    this.battleGuiImages = null;
    // The bag and accessory vectors start with capacity 0 and grow when the first element is added.
    this.bagItems = new Vector<>(0);
    this.accessoryList = new Vector<>(0);
    this.drawStage = 0;
    this.friendList2 = null;
    this.activeQuestId = 0;
    this.turnRow = 0;
    this.frameImages2 = new Image[4];
    this.count0 = 0;
    this.count1 = 0;
    this.count2 = 0;
    // limitA starts at 2, and forcing starts true with autoFlag false.
    this.limitA = 2;
    this.pendingAction = 0;
    this.currentRoomIndex = 0;
    this.activeZone = 0;
    this.currentId = 0;
    this.defaultZone = 0;
    this.fleetUnits = null;
    this.dialogTarget = 0;
    this.lastTick = 0L;
    this.boardWidth = 0;
    this.boardHeight = 0;
    this.autoFlag = false;
    this.loopCounter = 0;
    this.errorMessage = null;
    this.forcing = true;
    this.bonusCount2 = 0;
    this.bonusActive = false;
    this.focusPage = null;
    this.effectA = null;
    this.effectB = null;
    this.isRestart = false;
    this.currentUnit = null;
    this.animator3 = null;
    this.pendingIcon = null;
    this.scroller = new unnamed.RateLimiter();
    // A placeholder map built with -1 for both numeric arguments, so code can read activeMap
    // before the first location arrives instead of meeting null.
    this.activeMap = new DataCodec(-1, "", -1);
    this.pendingTarget = 0;
    this.mainState = 0;
    this.posX = 0;
    this.posY = 0;
    this.buildingBack = null;
    this.buildingBackPart = null;
    this.currentTab = 0;
    this.colPage = null;
    this.bodyText = "";
    // Ten male and ten female equipment vectors are created in matching category order
    // (breastplates, helmets, leg pieces, boots, shoulder armour, shoulder belts, arms, swords,
    // shields, raincoats). Code that picks a list by gender and category relies on both sets
    // existing.
    this.breastplatesMan = new Vector<>();
    this.helmetsMan = new Vector<>();
    this.legedsMan = new Vector<>();
    this.bootsMan = new Vector<>();
    this.maleShoulderArmors = new Vector<>();
    this.maleShoulderBelts = new Vector<>();
    this.armedsMan = new Vector<>();
    this.maleSwords = new Vector<>();
    this.maleShields = new Vector<>();
    this.maleRaincoats = new Vector<>();
    this.breastplatesWoman = new Vector<>();
    this.femaleHelmets = new Vector<>();
    this.femaleLegArmors = new Vector<>();
    this.bootsWoman = new Vector<>();
    this.femaleShoulderArmors = new Vector<>();
    this.femaleShoulderBelts = new Vector<>();
    this.armedsWoman = new Vector<>();
    this.femaleSwords = new Vector<>();
    this.femaleShields = new Vector<>();
    this.femaleRaincoats = new Vector<>();
    this.soundPlayer = new SoundPlayer();
    this.trackNames = new Hashtable<>();
    new Hashtable<>();
    this.locationTracks = new Hashtable<>();
    // Maps 20 positions to values. It is the identity except at the end: position 14 holds 18, and
    // positions 15 to 18 hold 14 to 17. For example, codes[14] is 18 and codes[15] is 14.
    this.codes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 18, 14, 15, 16, 17, 19};
    this.flagOne = false;
    this.difficulty = 100;
    this.flagTwo = false;
    this.flagThree = false;
    this.autoSaveOn = true;
    this.highScore = 0;
    this.difficultyLevel = 0;
    this.flagFive = false;
    this.graphicsQuality = 800;
    this.bestStreak = 80;
    this.flagSix = true;
    this.animationsOn = true;
    this.boostCount = 1;
    this.colorG = 1;
    this.bombCount = 1;
    this.confirmed = false;
    this.currentX = 1;
    this.currentY = 1;
    this.currentZ = 1;
    this.hasPending = false;
    // Creating a java.util.Timer starts its background thread immediately, so every constructed
    // screen owns a running timer thread until that timer is cancelled.
    this.timer = new Timer();
    // The ticker gets this before construction ends. Anything it does right away sees canvas,
    // fonts and version fields still at their early defaults.
    this.gameState = new GameTicker(this);
    // Created with initial capacity 30, which avoids regrowth for up to 30 entries.
    this.entries = new Vector<>(30);
    this.primaryList = new Vector<>();
    this.allMails = new Vector<>();
    this.filteredList = new Vector<>();
    this.battleController = null;
    this.pendingSlot = 0;
    this.messageTime = 0L;
    this.labels = null;
    this.messageTemplates = null;
    this.titleTemplates = null;
    this.descriptionTemplates = null;
    this.code = "";
    this.amountText = "";
    this.labelThree = "";
    this.divisor = 0;
    this.mailPageState = 0;
    this.amount = 0;
    this.footerValue = 0;
    this.entries2 = new Vector<>();
    this.isFullscreen = false;
    this.openedAt = 0L;
    this.pauseInterval = 300L;
    this.altMode = 0;
    this.player = null;
    this.arrowIcons = new Image[4];
    this.commandCode = 0;
    // nameOptions and flagNames are parallel arrays of three entries. Index 0, 1 and 2 pair a
    // display label with a lower-case code, so both must stay the same length and order.
    this.nameOptions = new String[]{"RUS", "UZB", "ENG"};
    this.flagNames = new String[]{"ru", "uz", "en"};
    this.flagImages = null;
    this.labelIndex = 0;
    // The first three maxCount fields are 2 and the fourth is 1. scrollLimit starts at -1, so no
    // limit is in force.
    this.maxCount = 2;
    this.maxCount2 = 2;
    this.maxCount3 = 2;
    this.maxCount4 = 1;
    this.scrollLimit = -1;
    this.slotLimit = 1;
    this.background2 = 1;
    this.debugMode = false;
    this.showDebug = false;
    this.majorVersion = 0;
    this.minorVersion = 0;
    this.patchVersion = 0;
    this.downloadUrl = "";
    this.versionText = "";
    this.activeDialog = null;
    this.queued = false;
    this.activeItem = null;
    this.currentEntry = null;
    this.friendList = new Vector<>();
    this.chatMessages = new Vector<>();
    this.pendingActions = new Vector<>();
    this.pendingActions2 = new Vector<>();
    this.activeList = new Vector<>();
    this.carriedItems = new Vector<>();
    this.alertList = new Vector<>();
    this.commandCode2 = 0;
    this.selectedRowId = 0L;
    this.confirmed2 = false;
    this.extraLabel = "";
    this.commandList = new Vector<>(0);
    this.filterText = "";
    this.caption = "";
    this.isOnline = false;
    this.dispatchList = new Vector<>(0);
    this.actionList = new Vector<>(0);
    this.dialogPrompts = new Vector<>(0);
    this.entryList = new Vector<>(0);
    this.backupText = "";
    this.buttonList = null;
    this.currentTitle = "";
    this.buttons = null;
    this.activeButton = null;
    this.bottomRows = null;
    this.itemRows = null;
    this.itemNames = null;
    // Matches a self-closing EXT tag of the form "<EXT .../>". The part after "<EXT" and one more
    // character may not contain "(", "/" or ")" before the closing "/>".
    this.tagPattern = new unnamed.RegexPattern("<EXT\\b.[^(\\/)]*\\/>");
    // Matches exactly one letter from Z, R, E, C, D, G, U, B followed by twelve digits. For
    // example, "R" followed by twelve digits matches, but "A" plus twelve digits or "R" plus
    // eleven digits does not.
    this.primaryMenu = new unnamed.RegexPattern("[ZRECDGUB]{1}[0-9]{12}");
    // Matches twelve digits, the same digit run as codePattern without the leading letter.
    this.secondaryMenu = new unnamed.RegexPattern("[0-9]{12}");
    this.phase = 0;
    this.phase2 = 0;
    this.menuTime = 0L;
    this.fromTime = 0L;
    this.giftOptions = new Vector<>();
    this.buffTable = new Hashtable<>();
    // Despite the field name, this holds a ScoreComparator instance, not a list.
    this.buffList = new ScoreComparator();
    this.panelMode = 0;
    this.messageLines = null;
    int[] pair = {0, 0};
    this.gridCols = 0;
    this.columnCount = 0;
    this.cacheList = new Vector<>(0);
    this.imageCache2 = new Hashtable<>();
    this.bufferImage = null;
    this.fishingSpot = 0;
    this.fishingDone = true;
    this.animationList = new Vector<>(0);
    this.componentMap = new Hashtable<>();
    this.badgeIcons = null;
    this.flagV = true;
    this.flagW = true;
    this.composedImage = null;
    this.baseImage = null;
    // Each appearance part uses a count, an index and an option field: 8 skins, 4 groups, 4 hair
    // colours, 10 cheekbones, and so on. Jaw and ear counts start at 0 next to their id
    // Hashtables, so their counts are set from outside rather than fixed here.
    this.maxGroupIndex = 8;
    this.groupIndex2 = 0;
    this.groupIndex = 1;
    this.hairColorIndex = 1;
    this.bodyColorIndex = 0;
    this.cheekbonePart = 10;
    this.cheekboneIndex = 0;
    this.pageTwoItem = null;
    this.jawPartsById = new Hashtable<>();
    this.maxSubIndex = 0;
    this.pair6Current = 0;
    this.subItem = null;
    this.earPartsById = new Hashtable<>();
    this.maxSubIndexB = 0;
    this.pair7Current = 0;
    this.subItemB = null;
    this.foreheadPart = 10;
    this.pageFour = 0;
    this.pageFourItem = null;
    this.eyesPart = 10;
    this.pageFive = 0;
    this.pageFiveItem = null;
    this.lipsPart = 10;
    this.pageSix = 0;
    this.pageSixItem = null;
    this.maxPageSeven = 10;
    this.pageSeven = 0;
    this.pageSevenItem = null;
    this.eyebrowsPart = 4;
    this.pageEight = 0;
    this.pageEightItem = null;
    this.hairstylePart = 4;
    this.pageNine = 0;
    this.pageNineItem = null;
    this.hairBottomItems = new Hashtable<>();
    this.listSize = 4;
    this.listIndex2 = 0;
    this.listItem = null;
    this.listEntries = null;
    this.maxRowIndex = 5;
    this.pair15Current = 0;
    this.rowItem = null;
    this.rowDetail = null;
    this.armorPart = 4;
    this.pair16Current = 0;
    this.rowItemAlt = null;
    this.rowDetailAlt = null;
    this.helmetsCommonPart = 5;
    this.columnIndex = 0;
    // Each helmet group keeps its own Hashtable for hiding ears, and bandlets keep two separate
    // type tables, all empty at first.
    this.helmetsCommonHideEars = new Hashtable<>();
    this.columnItem = null;
    this.columnDetail = null;
    this.helmetsArmorPart = 4;
    this.columnIndexB = 0;
    this.helmetsArmorHideEars = new Hashtable<>();
    this.columnItemAlt = null;
    this.columnDetailAlt = null;
    this.bandletsPart = 4;
    this.extraIndex = 0;
    this.bandletsTypeOne = new Hashtable<>();
    this.bandletsTypeTwo = new Hashtable<>();
    this.extraItem = null;
    this.actionType = 0;
    this.nextState = 0;
    this.finished = false;
    // The real canvas is stored only now, after every default above, so this.canvas reads null
    // during all of the construction above.
    this.canvas = canvas;
    // With MIDP constants, face 32 is monospace, style 1 is bold and 0 is plain, and size 8 is
    // small, 0 is medium and 16 is large. So titleFont is bold small, hintFont bold medium,
    // boldFont bold large, smallFont plain small, hintFont2 plain medium and textFont plain large;
    // the field names do not follow these sizes.
    this.titleFont = Font.getFont(32, 1, 8);
    this.hintFont = Font.getFont(32, 1, 0);
    this.boldFont = Font.getFont(32, 1, 16);
    this.smallFont = Font.getFont(32, 0, 8);
    this.hintFont2 = Font.getFont(32, 0, 0);
    this.textFont = Font.getFont(32, 0, 16);
    // Must come after the fonts are created. Run earlier, it would hand null fonts to the menu
    // host.
    this.itemList.labelFont = this.boldFont;
    this.itemList.textFont = this.textFont;
    this.itemList.setGap(2);
    // Runs before the version and partner lookups, and its result is not stored here.
    this.loadLanguage();
    this.versionText = this.getClientVersion();
    // Replaces the initial lineCount of 1 with whatever getPartner returns.
    this.lineCount = this.getPartner();
    // version string has the form "major.minor.patch"
    try {
      // For "2.5.13": index is 1 and major is 2; start is 2 and next is 3, so minor is 5; patch
      // comes from the text after position 3, which is 13.
      int index = this.versionText.indexOf(".");
      // Requiring index above 0 skips both text with no dot and text that starts with a dot, so
      // all three numbers stay 0 in those cases.
      if (index > 0) {
        this.flagX = Integer.parseInt(this.versionText.substring(0, index));
        int start = index + 1;
        // The search starts after the first dot, so next is always at least 2 when found. The
        // check against 0 therefore only separates found from not found.
        int next = this.versionText.indexOf(".", start);
        // For "2.5" no second dot exists, so major becomes 2 and minor and patch stay 0.
        if (next > 0) {
          this.flagY = Integer.parseInt(this.versionText.substring(start, next));
          // Runs after minor is stored. With "2.5.x", minor becomes 5 and the parse failure leaves
          // patch at 0; with "2.x.3", only major is set.
          this.flagZ = Integer.parseInt(this.versionText.substring(next + 1, this.versionText.length()));
        }
      }
    } catch (Exception ignored) {
    }
    // Clock.debug is static and is set true only when the canvas reports both pointer presses and
    // pointer motion. Each new screen overwrites it, so the last one constructed decides its
    // value.
    Clock.debug = canvas.hasPointerEvents() && canvas.hasPointerMotionEvents();
  }
}

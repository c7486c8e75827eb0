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
   * One of two separate RateLimiter instances. The other is secondaryLimiter, so the two throttle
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
  private int selectedSlot;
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
  private unnamed.SpriteLoader spriteLoader;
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
  private Vector pakEntries;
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
   * screenDisplay is read when the list and grid views are built. Clock.screenWidth and
   * Clock.screenHeight are static, so they must hold their final values before this runs.
   */
  public GameCanvas(Clock clock, Canvas canvas) {
    // Assigned first because the list and grid views later in this constructor read
    // clock.screenDisplay through this field.
    this.clock = clock;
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
    this.port = 19900;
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
    this.scroller = new unnamed.RateLimiter();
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
    // Unlike most flags here, dialogVisible and boardVisible start true.
    this.dialogVisible = true;
    this.currentPage = 1;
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
    this.gameData = new GameData();
    this.cachedImages = new Hashtable<>();
    this.cachedSprites = new Hashtable<>();
    this.activeIds = null;
    this.activeValues = null;
    // The two offset arrays are separate instances of the same length, so writing one never
    // changes the other.
    this.frameOffsetsA = new int[12];
    this.frameOffsetsB = new int[12];
    this.activeCount = 0;
    this.selectedSlot = 0;
    this.slotOffset = 0;
    this.slotCount = 0;
    this.tabIndex = 0;
    this.pendingEntries = null;
    this.cachedBitmaps = new Hashtable<>();
    this.ownedItems = new Vector<>();
    this.shopItems = new Vector<>();
    // The image arrays have fixed sizes: 4 item icons here, and below 3 buttons, 2 arrows, 2 tabs,
    // 1 cursor, 2 scroll images, 5 icons and 4 each of corners and edges. Every slot starts null
    // until an image is loaded.
    this.itemIcons = new Image[4];
    this.armorList = new Vector<>();
    this.weaponList = new Vector<>();
    this.potionList = new Vector<>();
    this.questList = new Vector<>();
    this.contactList = new Vector<>();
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
    this.moveHistory = new Vector<>();
    this.historyIndex = 0;
    this.statValues = new int[12];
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
    this.spriteLoader = null;
    this.mainSprite = null;
    this.cursorSprite = null;
    this.effectSprite = null;
    this.buttonImages = new Image[3];
    this.logoImage = null;
    this.arrowImages = new Image[2];
    this.tabImages = new Image[2];
    this.cursorImages = new Image[1];
    this.scrollImages = new Image[2];
    this.iconImages = new Image[5];
    this.panelImage = null;
    this.frameImage = null;
    this.cornerImages = new Image[4];
    this.edgeImages = new Image[4];
    this.headerImage = null;
    this.footerImage = null;
    this.shadowImage = null;
    this.loadIndex = 0;
    this.loadRetries = 3;
    this.loadMessage = "";
    this.loadProgress = 0;
    this.loadQueue = new Vector<>();
    this.loadStartTime = 0L;
    this.loadState = 0;
    this.tileSet26 = null;
    this.resourcePath = "/res/";
    // The path is built by concatenation: "/res/" plus "176x220" plus "/" gives "/res/176x220/".
    // It is built only from resourcePath and a fixed screen size string, never from the real
    // screen size.
    this.screenResourcePath = new StringBuffer().append(this.resourcePath).append("176x220").append("/").toString();
    new Hashtable<>();
    new Hashtable<>();
    new Vector<>();
    this.mainStoreName = "eldor_main";
    this.settingsStoreName = "eldor_settings";
    this.settings = null;
    this.storeCache = new Hashtable<>();
    this.pakNamesStoreName = "eldor_pak_names";
    // The two caches are separate instances, one per record store name set beside it.
    this.pakNames = new unnamed.RecordCache();
    this.pakDataStoreName = "eldor_pak_data";
    this.pakData = new unnamed.RecordCache();
    this.pakEntries = new Vector<>();
    this.pakSizes = new Vector<>();
    this.pakQueue = new Vector<>();
    this.pakIndex = null;
    this.pakCount = 0;
    this.sessionOpen = false;
    this.sessionClosing = false;
    this.pakLoaded = 0;
    this.lastMessage = "";
    this.messageCounter = 0;
    this.messageOffset = 0;
    this.messageTotal = 0;
    // The queue is created with the argument 10, and it exists before any menu items or views, so
    // code that posts events never meets a null queue.
    this.eventQueue = new EventQueue(10);
    // Starts as a real Packet built with 0 and null rather than as a null reference, so reading
    // currentPacket right after construction never throws NullPointerException.
    this.currentPacket = new Packet(0, null);
    // All 134 menuItem fields start null and are assigned outside this constructor, so code that
    // uses one must check it or rely on it being set first.
    this.menuItem1 = null;
    this.menuItem2 = null;
    this.menuItem3 = null;
    this.menuItem4 = null;
    this.menuItem5 = null;
    this.menuItem6 = null;
    this.menuItem7 = null;
    this.menuItem8 = null;
    this.menuItem9 = null;
    this.menuItem10 = null;
    this.menuItem11 = null;
    this.menuItem12 = null;
    this.menuItem13 = null;
    this.menuItem14 = null;
    this.menuItem15 = null;
    this.menuItem16 = null;
    this.menuItem17 = null;
    this.menuItem18 = null;
    this.menuItem19 = null;
    this.menuItem20 = null;
    this.menuItem21 = null;
    this.menuItem22 = null;
    this.menuItem23 = null;
    this.menuItem24 = null;
    this.menuItem25 = null;
    this.menuItem26 = null;
    this.menuItem27 = null;
    this.menuItem28 = null;
    this.menuItem29 = null;
    this.menuItem30 = null;
    this.menuItem31 = null;
    this.menuItem32 = null;
    this.menuItem33 = null;
    this.menuItem34 = null;
    this.menuItem35 = null;
    this.menuItem36 = null;
    this.menuItem37 = null;
    this.menuItem38 = null;
    this.menuItem39 = null;
    this.menuItem40 = null;
    this.menuItem41 = null;
    this.menuItem42 = null;
    this.menuItem43 = null;
    this.menuItem44 = null;
    this.menuItem45 = null;
    this.menuItem46 = null;
    this.menuItem47 = null;
    this.menuItem48 = null;
    this.menuItem49 = null;
    this.menuItem50 = null;
    this.menuItem51 = null;
    this.menuItem52 = null;
    this.menuItem53 = null;
    this.menuItem54 = null;
    this.menuItem55 = null;
    this.menuItem56 = null;
    this.menuItem57 = null;
    this.menuItem58 = null;
    this.menuItem59 = null;
    this.menuItem60 = null;
    this.menuItem61 = null;
    this.menuItem62 = null;
    this.menuItem63 = null;
    this.menuItem64 = null;
    this.menuItem65 = null;
    this.menuItem66 = null;
    this.menuItem67 = null;
    this.menuItem68 = null;
    this.menuItem69 = null;
    this.menuItem70 = null;
    this.menuItem71 = null;
    this.menuItem72 = null;
    this.menuItem73 = null;
    this.menuItem74 = null;
    this.menuItem75 = null;
    this.menuItem76 = null;
    this.menuItem77 = null;
    this.menuItem78 = null;
    this.menuItem79 = null;
    this.menuItem80 = null;
    this.menuItem81 = null;
    this.menuItem82 = null;
    this.menuItem83 = null;
    this.menuItem84 = null;
    this.menuItem85 = null;
    this.menuItem86 = null;
    this.menuItem87 = null;
    this.menuItem88 = null;
    this.menuItem89 = null;
    this.menuItem90 = null;
    this.menuItem91 = null;
    this.menuItem92 = null;
    this.menuItem93 = null;
    this.menuItem94 = null;
    this.menuItem95 = null;
    this.menuItem96 = null;
    this.menuItem97 = null;
    this.menuItem98 = null;
    this.menuItem99 = null;
    this.menuItem100 = null;
    this.menuItem101 = null;
    this.menuItem102 = null;
    this.menuItem103 = null;
    this.menuItem104 = null;
    this.menuItem105 = null;
    this.menuItem106 = null;
    this.menuItem107 = null;
    this.menuItem108 = null;
    this.menuItem109 = null;
    this.menuItem110 = null;
    this.menuItem111 = null;
    this.menuItem112 = null;
    this.menuItem113 = null;
    this.menuItem114 = null;
    this.menuItem115 = null;
    this.menuItem116 = null;
    this.menuItem117 = null;
    this.menuItem118 = null;
    this.menuItem119 = null;
    this.menuItem120 = null;
    this.menuItem121 = null;
    this.menuItem122 = null;
    this.menuItem123 = null;
    this.menuItem124 = null;
    this.menuItem125 = null;
    this.menuItem126 = null;
    this.menuItem127 = null;
    this.menuItem128 = null;
    this.menuItem129 = null;
    this.menuItem130 = null;
    this.menuItem131 = null;
    this.menuItem132 = null;
    this.menuItem133 = null;
    this.menuItem134 = null;
    // The version numbers start at zero and keep those values unless the version text parsed at
    // the end of the constructor provides them.
    this.majorVersion = 0;
    this.minorVersion = 0;
    this.patchVersion = 0;
    this.updateStage = 0;
    this.updateProgress = 0;
    this.updateTotal = 0;
    this.updateStep = 0;
    this.updateErrors = 0;
    this.inboxMessages = new Vector<>();
    this.outboxMessages = new Vector<>();
    this.chatHistory = new Vector<>();
    this.systemMessages = new Vector<>();
    this.eventLog = new Vector<>();
    this.lastMessageTime = 0L;
    this.messageLock = new Object();
    // listView and gridView get identical arguments: this screen, mainSprite (still null here),
    // the clock's screenDisplay, the static Clock screen width and height, and the same run of
    // integer constants. Changing one list usually means changing the other to match.
    this.listView = new unnamed.ListScreen(this, this.mainSprite, this.clock.screenDisplay, 0, 0, 0, Clock.screenWidth, Clock.screenHeight, 12, 21, 29, 30, 28, 31, 32, 33, 5);
    this.gridView = new unnamed.GridScreen(this, this.mainSprite, this.clock.screenDisplay, 0, 0, 0, Clock.screenWidth, Clock.screenHeight, 12, 21, 29, 30, 28, 31, 32, 33, 5);
    this.activeView = null;
    this.viewX = 0;
    this.viewY = 0;
    this.viewWidth = 0;
    this.viewHeight = 0;
    this.viewState = 0;
    this.viewScale = 1;
    this.lastFrameTime = 0L;
    // frameInterval and repaintInterval both start at 1000, while lastFrameTime starts at 0.
    this.frameInterval = 1000L;
    this.repaintInterval = 1000L;
    this.drawLock = new Object();
    this.inputLock = new Object();
    this.keyQueue = new Vector<>();
    this.keyCode = 0;
    this.keyState = 0;
    this.pressedKey = 0;
    this.releasedKey = 0;
    this.repeatCount = 0;
    this.keyPressed = false;
    this.keyReleased = false;
    this.keyRepeated = false;
    this.pointerPressed = false;
    this.inputEnabled = true;
    this.pointerTarget = null;
    this.dragTarget = null;
    this.focusedItem = null;
    this.focusIndex = 0;
    // The only input-state helper object made here. The key and pointer flags beside it start
    // cleared, with inputEnabled true.
    this.inputState = new unnamed.InputState();
    this.soundEnabled = true;
    this.vibrationEnabled = false;
    this.dragX = 0;
    this.dragY = 0;
    this.dragging = false;
    this.popupQueue = new Vector<>();
    this.popupHistory = new Vector<>();
    this.popupIcon = null;
    this.popupTitle = null;
    this.popupBody = null;
    // The notification vectors start with capacity 0 and grow when the first element is added.
    this.notifications = new Vector<>(0);
    this.notificationTimes = new Vector<>(0);
    this.notificationIndex = 0;
    this.notificationText = null;
    this.notificationX = 0;
    this.notificationY = 0;
    this.notificationIcons = new Image[4];
    this.mapWidth = 0;
    this.mapHeight = 0;
    this.mapOffset = 0;
    // mapScale starts at 2, not 1 as viewScale does, and mapVisible starts true with mapLoaded
    // false.
    this.mapScale = 2;
    this.mapScrollX = 0;
    this.mapScrollY = 0;
    this.mapCursorX = 0;
    this.mapCursorY = 0;
    this.mapSelection = 0;
    this.mapName = null;
    this.mapId = 0;
    this.mapLoadTime = 0L;
    this.mapTileWidth = 0;
    this.mapTileHeight = 0;
    this.mapLoaded = false;
    this.mapLayer = 0;
    this.mapData = null;
    this.mapVisible = true;
    this.mapFrame = 0;
    this.mapDirty = false;
    this.mapImage = null;
    this.mapTitle = null;
    this.mapHint = null;
    this.mapPending = false;
    this.overlayImage = null;
    this.overlayMask = null;
    this.overlayText = null;
    this.secondaryLimiter = new unnamed.RateLimiter();
    // A shared record built with -1 for both numeric arguments, so code can return or compare
    // against it instead of null.
    this.emptyRecord = new ItemRecord(-1, "", -1);
    this.recordX = 0;
    this.recordY = 0;
    this.recordWidth = 0;
    this.recordHeight = 0;
    this.recordTitle = null;
    this.recordText = null;
    this.recordIndex = 0;
    this.recordImage = null;
    this.recordLabel = "";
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
    this.itemCatalog = new Hashtable<>();
    new Hashtable<>();
    this.nameMap = new Hashtable<>();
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
    this.settingsChanged = false;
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
    this.hintTemplates = null;
    this.code = "";
    this.amountText = "";
    this.labelThree = "";
    this.divisor = 0;
    this.mailPageState = 0;
    this.amount = 0;
    this.footerValue = 0;
    this.pendingList = new Vector<>();
    this.hasPending = false;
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
    // The first three maxCount fields are 2 and the fourth is 1. lastSelected starts at -1, so no
    // item counts as selected.
    this.maxCount = 2;
    this.maxCount2 = 2;
    this.maxCount3 = 2;
    this.maxCount4 = 1;
    this.lastSelected = -1;
    this.selectedBase = 1;
    this.background2 = 1;
    this.dirtyFlag = false;
    this.pendingFlag = false;
    this.requiredMajor = 0;
    this.requiredMinor = 0;
    this.requiredPatch = 0;
    this.downloadUrl = "";
    this.versionText = "";
    this.activeDialog = null;
    this.reloadNeeded = false;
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
    this.extraItems = new Vector<>(0);
    this.searchText = "";
    this.filterLabel = "";
    this.isOnline = false;
    this.recentActions = new Vector<>(0);
    this.actionList = new Vector<>(0);
    this.dialogPrompts = new Vector<>(0);
    this.dialogAnswers = new Vector<>(0);
    this.backupText = "";
    this.buttonList = null;
    this.currentTitle = "";
    this.buttons = null;
    this.activeButton = null;
    this.bottomRows = null;
    this.itemRows = null;
    this.itemNames = null;
    this.pendingRow = null;
    this.pendingColumn = null;
    // Matches a self-closing EXT tag of the form "<EXT .../>". The part after "<EXT" and one more
    // character may not contain "(", "/" or ")" before the closing "/>".
    this.extPattern = new unnamed.RegexPattern("<EXT\\b.[^(\\/)]*\\/>");
    // Matches exactly one letter from Z, R, E, C, D, G, U, B followed by twelve digits. For
    // example, "R" followed by twelve digits matches, but "A" plus twelve digits or "R" plus
    // eleven digits does not.
    this.codePattern = new unnamed.RegexPattern("[ZRECDGUB]{1}[0-9]{12}");
    // Matches twelve digits, the same digit run as codePattern without the leading letter.
    this.digitsPattern = new unnamed.RegexPattern("[0-9]{12}");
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
    this.imageCacheMap = new Hashtable<>();
    this.bufferImage = null;
    this.messageIndex = 0;
    this.fishingDone = true;
    this.animationList = new Vector<>(0);
    this.componentMap = new Hashtable<>();
    this.badgeIcons = null;
    this.badgesVisible = true;
    this.framesVisible = true;
    this.composedImage = null;
    this.baseImage = null;
    // Each appearance part uses a count, an index and an option field: 8 skins, 4 groups, 4 hair
    // colours, 10 cheekbones, and so on. Jaw and ear counts start at 0 next to their id
    // Hashtables, so their counts are set from outside rather than fixed here.
    this.skinCount = 8;
    this.skinIndex = 0;
    this.skinOption = null;
    this.groupCount = 4;
    this.groupIndex = 1;
    this.hairColorCount = 4;
    this.hairColorIndex = 1;
    this.bodyColorCount = 4;
    this.bodyColorIndex = 0;
    this.bodyColorOption = null;
    this.cheekboneCount = 10;
    this.cheekboneIndex = 0;
    this.cheekboneOption = null;
    this.jawPartsById = new Hashtable<>();
    this.jawCount = 0;
    this.jawIndex = 0;
    this.jawOption = null;
    this.earPartsById = new Hashtable<>();
    this.earCount = 0;
    this.earIndex = 0;
    this.earOption = null;
    this.foreheadCount = 10;
    this.foreheadIndex = 0;
    this.foreheadOption = null;
    this.eyesCount = 10;
    this.eyesIndex = 0;
    this.eyesOption = null;
    this.lipsCount = 10;
    this.lipsIndex = 0;
    this.lipsOption = null;
    this.noseCount = 10;
    this.noseIndex = 0;
    this.noseOption = null;
    this.eyebrowsCount = 4;
    this.eyebrowsIndex = 0;
    this.eyebrowsOption = null;
    this.hairstyleCount = 4;
    this.hairstyleIndex = 0;
    this.hairstyleOption = null;
    this.hairBottomItems = new Hashtable<>();
    this.hairBottomCount = 4;
    this.hairBottomIndex = 0;
    this.hairBottomOption = null;
    this.hairBottomDetail = null;
    this.rowPartCount = 5;
    this.rowPartIndex = 0;
    this.rowItem = null;
    this.rowDetail = null;
    this.armorPart = 4;
    this.armorIndex = 0;
    this.armorOption = null;
    this.armorDetail = null;
    this.helmetsCommonCount = 5;
    this.helmetsCommonIndex = 0;
    // Each helmet group keeps its own Hashtable for hiding ears, and bandlets keep two separate
    // type tables, all empty at first.
    this.helmetsCommonHideEars = new Hashtable<>();
    this.helmetsCommonOption = null;
    this.helmetsCommonDetail = null;
    this.helmetsArmorCount = 4;
    this.helmetsArmorIndex = 0;
    this.helmetsArmorHideEars = new Hashtable<>();
    this.helmetsArmorOption = null;
    this.helmetsArmorDetail = null;
    this.bandletsCount = 4;
    this.bandletsIndex = 0;
    this.bandletsTypeOne = new Hashtable<>();
    this.bandletsTypeTwo = new Hashtable<>();
    this.bandletsOption = null;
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
    this.itemList.setSpacing(2);
    // Runs before the version and partner lookups, and its result is not stored here.
    this.loadLanguage();
    this.clientVersion = this.getClientVersion();
    // Replaces the initial lineCount of 1 with whatever getPartner returns.
    this.lineCount = this.getPartner();
    // version string has the form "major.minor.patch"
    try {
      // For "2.5.13": index is 1 and major is 2; start is 2 and next is 3, so minor is 5; patch
      // comes from the text after position 3, which is 13.
      int index = this.clientVersion.indexOf(".");
      // Requiring index above 0 skips both text with no dot and text that starts with a dot, so
      // all three numbers stay 0 in those cases.
      if (index > 0) {
        this.majorVersion = Integer.parseInt(this.clientVersion.substring(0, index));
        int start = index + 1;
        // The search starts after the first dot, so next is always at least 2 when found. The
        // check against 0 therefore only separates found from not found.
        int next = this.clientVersion.indexOf(".", start);
        // For "2.5" no second dot exists, so major becomes 2 and minor and patch stay 0.
        if (next > 0) {
          this.minorVersion = Integer.parseInt(this.clientVersion.substring(start, next));
          // Runs after minor is stored. With "2.5.x", minor becomes 5 and the parse failure leaves
          // patch at 0; with "2.x.3", only major is set.
          this.patchVersion = Integer.parseInt(this.clientVersion.substring(next + 1, this.clientVersion.length()));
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

/*
 * Declares GameCanvas, a final class that extends MenuItem2 and implements EventListener and the
 * MIDP CommandListener interface, as one large holder of shared state. The state covers LCDUI
 * fonts, images, forms and commands, a SocketClient, many MenuOption entries, FrameSprite layers,
 * record-store names, counters, timestamps and Vector and Hashtable collections. Every field
 * starts at its Java default (0, false or null) until something assigns it, except the final
 * canvas2, which each constructor must set exactly once. A few fields are package-private or
 * public, so other classes in package Game, or anywhere for the public ones, can read and write
 * them directly. Several fields are volatile, which points to access from more than one thread.
 */
package Game;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import unnamed.Dialog;
import unnamed.EventListener;
import unnamed.FrameSprite;
import unnamed.ListMenu;
import unnamed.MenuItem2;
import unnamed.MenuPanel;
import unnamed.MessageBox;
import unnamed.RateLimiter;
import unnamed.RecordStoreNameComparator;
import unnamed.ScrollList;
import unnamed.SocketClient;
import unnamed.SpriteTable;
import unnamed.StateLock;
import unnamed.TextBox;
import unnamed.TextLine;
import unnamed.TileSet;
import unnamed.TreeNode;

/**
 * Being final, the class cannot be subclassed. Implementing CommandListener obliges it to provide
 * commandAction(Command, Displayable), which LCDUI calls when a Command is activated on a
 * Displayable that has this object set as its listener.
 */
public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener {

    
    /**
     * Holds an LCDUI Canvas reference and stays null until assigned, so any drawing or size query
     * through it needs an assignment first.
     */
    private Canvas canvas;

    /**
     * LCDUI Font objects are immutable, so one instance can be shared by every drawing routine
     * without copying.
     */
    private Font titleFont;
    private Font labelFont;
    private Font hintFont;

    private Font hintFont2;

    private Font boldFont;
    private Font textFont;
    /**
     * java.util.Calendar is mutable, so every user of this shared instance sees changes made by
     * setTime or set; pairing it with startDate lets a single Date be broken into fields without a
     * new Calendar each time.
     */
    private Date startDate;
    private Calendar calendar;
    private String statusText;
    private int countdown;
    private boolean countdownActive;
    /**
     * Kept as a long so that millisecond timestamps such as System.currentTimeMillis(), which are
     * far beyond the int limit of about 2.1 billion, fit without truncation.
     */
    private long startTime;
    private Image background;
    private Image backgroundImage;
    private Image backgroundImage3;
    private Image gemIcon;

    /**
     * Package-private, so other classes in package Game can reach this SocketClient directly
     * without an accessor.
     */
    SocketClient display;
    private String defaultHost;
    private String defaultAddress;
    private int pageIndex;
    private int itemCount;
    private int balance;
    private String playerName;
    private String playerName2;
    private String password;
    private String statusText2;
    private String maskedPassword;
    private String maskedConfirm;
    private int lineCount;
    private String nameInput;
    private String maskedPin;
    private String editedName;
    private String playerName3;

    private String titleText;
    private String statusText3;
    private String authToken;
    private int baseCash;
    private int baseHealth;
    private int health;
    private int cashProgress;
    private int selectedIndex;
    private int pageIndex2;
    private int scrollOffset2;
    private int attack;
    private int buttonState;
    private int cursorCol;
    /**
     * Elements are signed 16-bit values, so every entry must lie between -32768 and 32767; a
     * larger value narrowed with a cast wraps, for example (short) 40000 becomes -25536.
     */
    private short[] animationTable;
    private boolean hasSound;
    private int baseWidth;
    private int bonusPercentB;
    private int baseX;
    private int baseY;
    private int attackPower;
    private int bonusPercent;
    private int charLevel;
    private int defense;

    private int agility;
    private int bestScore;
    private int gridHeight;
    private int bonusCount;
    private int capacity;
    private int cursorPos;
    private int choiceIndex;
    private boolean slotReady;
    private InventoryItem activeSlot;
    private boolean active;
    private String dateText;
    private String targetName;
    private int bonusAmount;
    private int bonusTimes;
    private int bonusIncome;
    private int bonus;
    private int bonusDefense;
    private long elapsedTime;
    private int bonusSumA;
    private int bonusSumB;
    private int bonusAgility;
    private int bonusLuck;
    private RateLimiter healthBar;
    /**
     * Package-private like nameField below, so code elsewhere in package Game can read or replace
     * this Form and its TextField directly.
     */
    Form form;
    private Form form2;
    TextField nameField;
    private List choiceList;
    /**
     * Command does not override equals, so a listener that checks which command fired compares
     * references, and these exact instances must be kept rather than recreated.
     */
    private Command okCommand;
    private Command backCommand;
    private MenuHost menuHost;
    private int extraSlots;
    private long idleTimeout;
    private long lastActivityTime;
    private boolean idleWarningShown;
    private boolean awaitingReply;
    private long replyToken;
    private boolean allowBuyMore;
    private FrameSprite animator;
    private FrameSprite accessoryLayer;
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
    private FrameSprite flagSix;
    private int bonusSlots;
    private int columnSpan;
    private boolean doubleRow;
    private Dialog dialog;
    private long animStart;
    private long elapsedB;
    private int animState;
    private boolean isMale;
    private int defaultMode;
    private int defaultId;
    private int cloakCount;
    private int groupKey;
    private int ringKey;
    private int armorLevel;
    private int maxRows;
    private int cursorX;
    private int cancelCode;
    private int fadeStep;
    private int bookKey;
    private TreeNode hearsNode;
    private EntryComparator animator2;
    /**
     * Hashtable synchronizes each call but throws NullPointerException on a null key or value, so
     * anything cached here needs a non-null key and a non-null value.
     */
    private Hashtable imageCache;
    private Hashtable hairsByGender;
    /**
     * Null until an array is allocated; after that its length is fixed, so growing it means
     * allocating a new array and copying.
     */
    private int[] activeIds;
    private int[] femaleHairIndexes;
    private int[] frameOffsetsA;
    private int[] frameOffsetsB;
    private int currentItemId;
    private int currentItemIndex;
    private int barWidth;
    private int moneyBalance;
    private int buttonCount;
    /**
     * Vector synchronizes each single call, but a loop over size() and elementAt(i) is not atomic
     * as a whole, so another thread that adds or removes in between can shift indexes.
     */
    private Vector entries3;
    private Hashtable cachedBitmaps;
    private Vector itemList2;
    private Vector listC;
    private Image[] frameImages;
    private Vector activeSlots;
    private Vector garrisonList;
    private Vector activeMonsters;
    private Vector blockedItems;
    private Vector leftList;
    private boolean flip;
    private boolean hintFlag;
    private int arenaState;
    private FrameSprite animation2;
    private FrameSprite altSprite;
    private FrameSprite breastplateAlt;
    private FrameSprite bodyButton;
    private FrameSprite cheekButton;
    private FrameSprite bootArmorAlt;
    private FrameSprite eyesButton;
    private FrameSprite armedArmorAlt;
    private FrameSprite earringLayer;
    private FrameSprite bracerLayer;
    private FrameSprite bookSprite;
    private FrameSprite badgeLayer;
    private int altSwordX;
    private int altSwordY;
    /**
     * Held as long, like the other timing fields, so that subtracting two millisecond timestamps
     * does not overflow the way an int difference would.
     */
    private long animStartTime;


    private long animElapsed;
    private int animFrame;
    private boolean lastMirrored;
    private int avatarSkin;
    private int avatarHair;
    private int avatarBackId;
    private int avatarSkinId;
    private int avatarHairId;
    private int actionDelay;
    private int avatarCheekId;
    private int avatarEyesId;
    private int avatarLipsId;
    private int avatarNoseId;
    private int avatarEyebrowId;
    private Vector chatRooms;
    private int avatarSlot;
    private int[] beastSlots;
    private String activeScreenName;
    private int enemyMaxHp;
    private int enemyCurrentHp;
    private int gold;
    private int hostId;
    private int hostSide;
    private int attackBonus;
    private int countA;
    private int countB;
    private boolean reversed;


    private ListMenu animation;
    TileSet layout;
    private TileSet dataBuffer;
    private TileSet barSkin;
    /**
     * An Image array stays null until allocated, and each slot stays null until filled, so both
     * the array and the element need to be present before drawing.
     */
    private Image[] numberImages;
    private Image pauseOverlay;
    private Image[] cardImages;
    private Image[] slotImages;
    private Image[] arrowImages;
    private Image[] iconImages;
    private Image[] flagIcons;
    private Image extraIcon;
    private Image coinImage;
    private Image[] stateIcons;
    private Image[] markIcons;
    private Image cursorImage;
    private Image coinIcon;
    private Image gemIcon2;
    private int footerHeight;
    private int footerGap;
    private String statusText4;
    private int optionCount;
    private int pageCount;
    private int dropCount;
    private Vector entries4;
    private long lastRefreshTime;
    private long lastSaveTime;
    private int savedRow;
    private FrameSprite extraSprite;
    private String basePath;
    private String resourcePrefix;
    private String profileStoreName;
    private String settingsStoreName;
    /**
     * Keyed lookup tables built on Hashtable, which accepts neither null keys nor null values.
     */
    private Hashtable buttonsByName;
    private Hashtable pakEntries;
    private String secondStoreName;
    private RecordStoreNameComparator dataStores;
    private String storeName;
    private RecordStoreNameComparator footerPanel;
    
    private Vector entries5;
    private Vector selectedNodes;
    private Vector banItems;
    private Hashtable slotMap;
    private int maxSelect;
    private boolean fullScreenFlag;
    private boolean loadRequested;
    private int storageUsed;
    private String inputText;
    private int chosenId;
    private int modeOption;
    private int chatReceiverId;
    
    private ItemList2 menuBuilder;
    
    private MenuOption backButton;
    private MenuOption closeButton;
    private MenuOption confirmButton;
    private MenuOption chatEntryButton;
    private MenuOption chatSendButton;
    private MenuOption labelE;
    private MenuOption commandB;
    private MenuOption labelG;
    private MenuOption labelH;
    private MenuOption labelPeriod1;
    private MenuOption labelPeriod5;
    private MenuOption labelPeriod15;
    private MenuOption labelPeriod30;
    private MenuOption labelRate1;
    private MenuOption labelRate3;
    private MenuOption labelRate12;
    private MenuOption labelRate24;
    private MenuOption menuItem36;
    private MenuOption menuItem89;
    private MenuOption menuItem109;
    private MenuOption chatCloseButton;
    private MenuOption commandC;
    private MenuOption commandD;
    private MenuOption commandE;
    private MenuOption commandF;
    private MenuOption closeItem;
    private MenuOption equipOption;
    private MenuOption equipSlot;
    private MenuOption filterButton;
    private MenuOption buyOption;
    private MenuOption menuItem28;
    private MenuOption menuItem29;
    private MenuOption menuItem117;
    private MenuOption dismissOption;
    private MenuOption firstAttack;
    private MenuOption menuItem13;
    private MenuOption menuItem14;
    private MenuOption menuItem15;
    private MenuOption mailButton;
    private MenuOption mailCloseButton;
    private MenuOption guildButton;
    private MenuOption backToListButton;
    private MenuOption backToMainButton;
    
    private MenuOption friendButton;
    private MenuOption friendCloseButton;
    
    private MenuOption acceptButton;
    private MenuOption menuItem119;
    private MenuOption declineButton;
    private MenuOption cancelButton;
    private MenuOption menuItem25;
    private MenuOption menuItem26;
    private MenuOption menuItem27;
    private MenuOption deleteButton;
    private MenuOption editButton;
    private MenuOption menuItem85;
    private MenuOption menuItem120;
    
    private MenuOption menuItem30;
    private MenuOption menuItem31;
    private MenuOption menuItem33;
    private MenuOption infoButton;
    private MenuOption menuItem34;
    private MenuOption menuItem99;
    private MenuOption buyButton;
    private MenuOption menuItem122;
    private MenuOption menuItem123;
    
    private MenuOption buyItem;
    private MenuOption menuItem124;
    private MenuOption dropButton;
    private MenuOption menuItem46;

    private MenuOption armorItem;
    private MenuOption itemB;
    private MenuOption itemC;
    private MenuOption confirmItem;

    private MenuOption listPrevButton;
    private MenuOption listNextButton;
    private MenuOption listBackButton;





    private MenuOption itemInfoButton;
    private MenuOption itemUseButton;
    private MenuOption equipItem;
    private MenuOption itemSortButton;
    private MenuOption itemFilterButton;
    private MenuOption dropItem;
    private MenuOption inspectItem;
    private MenuOption itemLockButton;
    private MenuOption deleteItem;
    private MenuOption itemBackButton;
    private MenuOption introSound;
    private MenuOption menuItem126;
    private MenuOption inviteButton;
    private MenuOption kickButton;
    private MenuOption banButton;
    private MenuOption downItem;
    private MenuOption leftCommand;
    private MenuOption cancelButton2;
    private MenuOption menuItem121;
    private MenuOption menuItem70;
    private MenuOption menuItem78;
    private MenuOption menuItem79;
    private MenuOption attackButton;
    private MenuOption defendButton;
    private MenuOption menuItem86;
    private MenuOption menuItem71;
    private MenuOption menuItem72;
    private MenuOption backOption;
    private MenuOption chestItem;
    private MenuOption backItem;
    private MenuOption buttonStyle;
    private MenuOption backgroundImage2;
    private MenuOption checkBox;
    private MenuOption checkBoxAlt;
    private MenuOption languageButton;
    private MenuOption menuItem90;
    private MenuOption menuItem91;
    private MenuOption blockButton;
    private MenuOption enableCancelToggle;
    private MenuOption chatButton;
    private MenuOption confirmAllToggle;
    private MenuOption cancelButton3;
    private MenuOption extraToggleO;
    private MenuOption extraToggleP;
    private MenuOption extraToggleQ;
    private MenuOption applyButton;
    private MenuOption acceptButton2;
    private MenuOption extraToggleT;
    private MenuOption extraToggleU;
    private MenuOption extraToggleV;
    
    private MenuOption detailButton;

    private MenuOption filterAllOption;
    private MenuOption filterWeaponOption;
    private MenuOption filterArmorOption;
    private MenuOption filterItemOption;





    private MenuOption cartButton;
    private MenuOption checkoutButton;
    private MenuOption menuItem127;
    private MenuOption fourthButton;

    private String subtitle;
    private int scrollIndex;
    private int rowCount;
    private int flagZ;
    private int mode;
    private int baseAnimState;
    private int menuIndex;
    private int tabIndex;
    private int levelIndex;
    private Vector eventList;
    private Vector inventoryList;
    private Vector listP;
    private Vector achievementItems;
    private Vector eventList2;
    private long lastActivityTime2;
    /**
     * Any object can act as a monitor for synchronized blocks; synchronizing on this field while
     * it is still null throws NullPointerException, so it must be assigned before any thread locks
     * on it.
     */
    private Object lock;
    private long lastBlink;
    boolean needsRedraw;
    TextBox messageBox;
    private MessageBox commandSender;
    private FrameSprite spinner;
    private int selectedRow;
    private int listIndex;
    private int animationFrame;
    private int confirmState;
    private int repeatCount;
    private int repeatFlag;
    private long lastInputTime;
    private long scrollPauseMs;
    private long scrollRestMs;
    /**
     * stateLock and queueLock are separate monitors, so a thread that holds one does not block
     * threads that need only the other.
     */
    private Object stateLock;
    private Object queueLock;
    private Vector cityList;
    /**
     * volatile makes every write to loadingState visible to other threads at once, but a compound
     * update such as loadingState++ is still a read followed by a write and is not atomic.
     */
    private volatile int loadingState;
    private int currentRow;
    private int currentCol;
    private int pendingRow;
    private int pendingCol;
    /**
     * These volatile flags give visibility across threads for single reads and writes; a
     * check-then-set sequence over two of them still needs a monitor to act as one step.
     */
    private volatile boolean loadReady;
    private volatile boolean confirmed3;
    private volatile boolean blocked;
    private volatile boolean ended;
    private boolean cancelPending;
    private FrameSprite cursorAnimator;
    private FrameSprite superPunchSprites;
    private SpriteTable paletteRef;
    private int cursorFrame;
    private StateLock scene;
    /**
     * volatile like loadingState, so a thread that polls phase sees the latest value written by
     * another thread without synchronization.
     */
    private volatile int phase;
    private boolean autoLogin;
    private boolean hasBoard;
    private int chapterId;
    private int chapterSize;
    private boolean animating;
    private Vector armorList;
    private Vector buyItems;
    private Image background3;
    private TileSet barSkin2;
    private Image[] battleGuiImages;
    private Vector bagItems;
    private Vector accessoryList;
    private int drawStage;
    private int damage;
    private int guard;
    private Vector friendList2;
    private int activeQuestId;
    private int turnRow;
    private Equipment activeSprite;

    private Image[] frameImages2;

    private int count0;
    private int count1;
    private int count2;
    private int limitA;
    private int pendingAction;
    private int currentRoomIndex;
    private int activeZone;
    private int currentId;
    private int defaultZone;
    private Vector fleetUnits;
    private int dialogTarget;
    private long lastTick;
    private int boardWidth;
    private int boardHeight;
    private boolean autoFlag;
    private int loopCounter;
    private String errorMessage;
    private boolean forcing;
    private int bonusCount2;
    private boolean bonusActive;
    private InventoryItem focusPage;
    private FrameSprite effectA;
    private FrameSprite effectB;
    private long timerC;
    private long timerD;
    private boolean isRestart;
    private RateLimiter currentUnit;
    private RateLimiter animator3;
    private FrameSprite pendingIcon;
    private long animStartTime2;
    private RateLimiter scroller;
    private DataCodec activeMap;
    private int pendingTarget;
    private int mainState;
    private int posX;
    private int posY;
    private Image buildingBack;
    private FrameSprite buildingBackPart;
    private int currentTab;
    private int avatarGender;
    private int actionMode;
    private int activeTab;
    private int rowIndex;
    private InventoryItem colPage;
    private String bodyText;
    private int groupIndex;
    private Vector breastplatesMan;
    
    private Vector helmetsMan;
    
    private Vector legedsMan;
    
    private Vector bootsMan;
    
    private Vector armedsMan;
    
    
    
    
    
    
    private Vector maleShoulderBelts;
    
    private Vector maleShoulderArmors;
    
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
    
    private MidiPlayer soundPlayer;
    private Hashtable settingsMap;
    private Hashtable clothesMap;
    private int[] codes;
    private boolean pendingRefresh;
    private int difficulty;
    private boolean lowPower;
    private boolean sfxEnabled;
    private boolean autoSaveOn;
    /**
     * Package-private, so highScore and isPaused below can be read and changed by any class in
     * package Game.
     */
    int highScore;
    private int difficultyLevel;
    boolean isPaused;


    private int graphicsQuality;
    private int bestStreak;
    private boolean musicOn;
    private boolean animationsOn;
    private int boostCount;
    private int colorG;
    private int bombCount;
    private boolean confirmed;
    private int currentX;
    private int currentY;
    private int currentZ;
    private boolean hasPending;
    /**
     * A java.util.Timer runs all its scheduled TimerTasks one after another on a single background
     * thread, so a slow task delays the ones behind it; once cancelled, the Timer throws
     * IllegalStateException on any further schedule call.
     */
    private Timer timer;
    private GameTicker gameState;
    private Vector entries;
    private Vector primaryList;
    private Vector allMails;
    private Vector filteredList;
    private SmsRequest battleController;
    private int pendingSlot;
    private int mailFilterMode;
    private long messageTime;
    private String[] labels;
    private String[] messageTemplates;
    private String[] titleTemplates;
    private String[] descriptionTemplates;
    private String code;
    private String amountText;
    private String labelThree;
    private int divisor;
    private int mailPageState;
    private int amount;
    
    private int footerValue;
    private Vector entries2;
    
    private boolean isFullscreen;


    private long openedAt;
    private long pauseInterval;
    private int altMode;
    private ChatMessage player;
    private Image[] arrowIcons;
    private int commandCode;
    private String[] nameOptions;
    private String[] flagNames;
    private Image[] flagImages;
    private int labelIndex;
    private int maxCount;
    private int maxCount2;
    private int drawCount;
    private int tickCount;
    private int scrollLimit;
    private int slotLimit;
    private int background2;

    /**
     * Public and non-final, so any class can switch debugMode and showDebug at run time.
     */
    public boolean debugMode;
    public boolean showDebug;
    
    /**
     * A byte is signed and holds -128 to 127, so a version component above 127 wraps when
     * narrowed, for example (byte) 200 is -56; the patchVersion field below has the same limit.
     */
    private byte majorVersion;
    private byte minorVersion; 
    private byte patchVersion;
    private String downloadUrl;
    private String versionText;
    
    private ScrollList activeDialog;
    private boolean queued;
    private ExtendedEntry activeItem;
    private Widget currentEntry;
    private Vector friendList;
    private Vector chatMessages;
    private Vector pendingActions;
    private Vector pendingActions2;
    private Vector activeList;

    private Vector carriedItems;
    private Vector alertList;
    private int commandCode2;
    private long selectedRowId;
    private boolean hasNewMail;
    private String pendingText;
    private Vector commandList;
    private String filterText;
    private String caption;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private int contentHeight;
    private int scrollOffset;
    private int dragDelta;
    private boolean dragging;
    private Vector dispatchList;
    private Vector entryList;
    private Vector actionList;
    private Vector dialogPrompts;
    private String backupText;
    private Vector buttonList;
    private int phaseCount;
    private String lastMessage;
    private Image backgroundImage4;
    private Vector groupList;
    /**
     * The C-style brackets give the same type as TextLine[], and the same holds for bottomRows and
     * itemRows below.
     */
    private TextLine buttons[];
    private TextLine activeButton;
    private TextLine bottomRows[];
    private TextLine itemRows[];
    private Hashtable itemNames;
    private MenuPanel tagPattern;
    private MenuPanel primaryMenu;
    private MenuPanel secondaryMenu;
    private int phase2;
    private int drawMode;
    private long menuTime;


    private long fromTime;
    private Vector giftOptions;
    private Hashtable buffTable;
    private ScoreComparator sorter;
    private int viewMode;
    private int panelMode;
    private Vector messageLines;
    private int gridCols;
    private int columnCount;
    private Vector cacheList;
    private Hashtable imageCache2;
    private Image bufferImage;
    private int fishingSpot;
    private boolean fishingDone;
    private Vector animationList;
    private Hashtable componentMap;
    private Image[] badgeIcons;
    private boolean flagV;
    private boolean flagW;
    private Image composedImage;
    private Image backgroundImage5;

    private int backColor;
    private int pageOne;
    private Image baseImage;
    /**
     * The only final field, so every constructor must definitely assign it exactly once and
     * nothing may reassign it afterwards; only the reference is fixed, and the Clock it points to
     * can still change state.
     */
    private final Clock canvas2;
    private int maxGroupIndex;
      private int groupIndex2;
      private int hairColorIndex;
      private int bodyIndex;
      private int bodyColorIndex;
      private int cheekboneIndex;
      private FrameSprite pageTwoItem;
      private int cheekbonePart;
      private int pageThree;
      private FrameSprite pageThreeItem;
      /**
       * These Hashtables, like the others in the class, reject null keys and values, so each
       * lookup key needs a non-null value stored for it.
       */
      private Hashtable jawPartsById;
      private int maxSubIndex;
      private int pair6Current;
      private FrameSprite subItem;
      private Hashtable earPartsById;
      private int maxSubIndexB;
      private int pair7Current;
      private FrameSprite subItemB;
      private int foreheadPart;
      private int pageFour;
      private FrameSprite pageFourItem;
      private int eyesPart;
      private int pageFive;
      private FrameSprite pageFiveItem;
      private int lipsPart;
      private int pageSix;
      private FrameSprite pageSixItem;
      private int maxPageSeven;
      private int pageSeven;
      private FrameSprite pageSevenItem;
      private int eyebrowsPart;
      private int pageEight;
      private FrameSprite pageEightItem;
      private int hairstylePart;
      private int pageNine;
      private FrameSprite pageNineItem;
      private Hashtable hairBottomItems;
      private int listSize;
      private int listIndex2;
      private Vector listEntries;
      private FrameSprite listItem;
      private int maxRowIndex;
      private int pair15Current;
      private FrameSprite rowItem;
      private FrameSprite rowDetail;
      private int armorPart;
      private int pair16Current;
      private FrameSprite rowItemAlt;
      private FrameSprite rowDetailAlt;
      private int helmetsCommonPart;
      private int columnIndex;
      private Hashtable helmetsCommonHideEars;
      private FrameSprite columnItem;
      private FrameSprite columnDetail;
      private int helmetsArmorPart;
      private int columnIndexB;
      private Hashtable helmetsArmorHideEars;
      private FrameSprite columnItemAlt;
      private FrameSprite columnDetailAlt;
      private int bandletsPart;
      private int extraIndex;
      private Hashtable bandletsTypeOne;
      private Hashtable bandletsTypeTwo;
      private FrameSprite extraItem;
      /**
       * actionType is a signed 16-bit short (-32768 to 32767) and nextState a signed byte (-128 to
       * 127); assigning an int to either needs an explicit cast, which silently drops the high
       * bits.
       */
      private short actionType;
      private byte nextState;
      private boolean finished;
}

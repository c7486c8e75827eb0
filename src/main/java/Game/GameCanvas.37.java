/*
 * Runs the fight screen. Each paint advances the time-driven animations of the player and the
 * opponent, retires finished effects and floating numbers, and takes the next queued action or
 * turn once both sides report idle. pendingActions holds ConfigData actions and chatMessages holds
 * PendingTurn entries; both are consumed under the scene lock and handed to selectLevel2 and
 * startAction. All timing compares stored start times with DisplayCanvas.getLastPaint, so state
 * only moves forward when a paint happens. drawStage chooses between drawing the fight here and
 * delegating to other panel painters, and the animation and hand-off logic keeps running on those
 * other stages too.
 */
package Game;

import java.util.Date;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.BitmapFont;
import unnamed.ClipStack;
import unnamed.EventListener;
import unnamed.FrameSprite;
import unnamed.MenuItem2;
import unnamed.RateLimiter;
import unnamed.SocketClient;
import unnamed.SpriteTable;
import unnamed.StateLock;
import unnamed.TileSet;

/**
 * Combines the MenuItem2 base with EventListener and the lcdui CommandListener; in the code shown,
 * its fight state is advanced and drawn by paintMainScreen.
 */
public final class GameCanvas extends MenuItem2
        implements EventListener, CommandListener {

    private Font titleFont;
    private Font menuFont;
    private Font hintFont;
    private Font hintFont2;
    private Font textFont;
    private Date startDate;
    private Image backgroundImage;
    SocketClient display;
    private int pageIndex;
    /**
     * Compared with a queued action's startX: when they match, the action's startY is the id
     * passed to selectLevel2 instead of startX.
     */
    private int itemCount;
    private String statusText2;
    private int lineCount;
    private String playerName3;
    private String titleText;
    private String statusText3;
    private String authToken;
    /**
     * Added to baseHealth and bonusIncome to give the player's bar maximum; for example 100 + 20 +
     * 5 gives the label health/125.
     */
    private int baseCash;
    private int baseHealth;
    /**
     * Player's current bar value. When a hit animation (state 6 or 14) ends with this at or below
     * zero, it is pinned to 0 and the player moves to state 7 or 15.
     */
    private int health;
    private int selectedIndex;
    /**
     * Maximum of the second bar row, which is always drawn with value 0 and the label
     * 0/pageIndex2.
     */
    private int pageIndex2;
    private int scrollOffset2;
    /**
     * Player-side icons: each entry is a 1-based index into battleGuiImages, and entries that are
     * 0, past the array end or pointing at a null image are skipped.
     */
    private short[] animationTable;
    /**
     * Selects bar style 2 instead of 0 for the player's bar in drawFrame2.
     */
    private boolean hasSound;
    private int baseWidth;
    private int baseX;
    private int bonusIncome;
    /**
     * Player's frame sequences. frameIndex takes a state and an elapsed time, and the code treats
     * a negative result as the end of a non-looping sequence.
     */
    private FrameSprite animator;
    private FrameSprite altReelSequence;
    /**
     * Paint time at which the player's current state started; 0 means a new state was set and the
     * next paint stamps it.
     */
    private long animStart;
    /**
     * Extra wait before the player's state starts, taken from the frame offsets. While it has not
     * yet passed, the idle sequence is shown instead.
     */
    private long elapsedB;
    /**
     * Player's animation state: the low three bits are the action and baseAnimState sits above
     * them, so with base 1 action 6 becomes 14. 0/8 are idle, 7/15 are down, 6/14 are hit, and
     * 4/12 and 5/13 carry text popups.
     */
    private int animState;
    /**
     * Chooses plain drawing of the effect frames over the player; when false they are tinted with
     * paletteRef.
     */
    private boolean isMale;
    private int maxRows;
    private int cursorX;
    private int[] frameOffsetsA;
    /**
     * Set while the player's effect overlay is shown; cleared each time both sides go idle and the
     * next action is taken.
     */
    private boolean flip;
    /**
     * Together with flip, draws the hint title and the arenaState counter at the panel centre.
     */
    private boolean hintFlag;
    private int arenaState;
    /**
     * Opponent's frame sequences; advanced and drawn only while autoFlag is set.
     */
    private FrameSprite animation2;
    /**
     * One-shot sequence played instead of the opponent's own while the opponent is in state 7 or
     * 15; set to null once it ends.
     */
    private FrameSprite badgeLayer;
    private int altSwordY;
    /**
     * Start time of the opponent's current state; 0 means the next paint stamps it.
     */
    private long animStartTime;
    /**
     * Opponent counterpart of elapsedB: the wait before its state starts.
     */
    private long animElapsed;
    /**
     * Opponent's animation state, encoded like animState but with avatarSlot in the upper bits.
     */
    private int animFrame;
    /**
     * Chooses untinted drawing of the effect frames over the opponent.
     */
    private boolean lastMirrored;
    private int actionDelay;
    private int avatarEyesId;
    /**
     * Upper part of the opponent's state: idle is avatarSlot << 3 and down is 7 + (avatarSlot <<
     * 3).
     */
    private int avatarSlot;
    /**
     * Opponent bar maximum and current value. Both are reloaded from activeSprite (tier and color)
     * when the queue empties outside auto-login.
     */
    private int enemyMaxHp;
    private int enemyCurrentHp;
    /**
     * Set while the opponent's effect overlay is shown.
     */
    private boolean reversed;
    /**
     * Supplies the region sizes that place the header, panel, side margins and the bottom limit of
     * the screen.
     */
    TileSet layout;
    /**
     * Its selecting flag switches the header labels and adds the item list over the fight screen.
     */
    private InputHandler menuBuilder;
    private ImageBuffer bookKey;
    /**
     * Upper part of the player's state; idle is baseAnimState << 3.
     */
    private int baseAnimState;
    /**
     * Volatile, so a write from another thread is seen by the next paint. A value of 2 or more
     * makes the idle hand-off start turnRow at pendingRow/pendingCol, then resets it to 0.
     */
    private volatile int loadingState;
    /**
     * Position for the turn being started, filled from a matching PendingTurn or from
     * pendingRow/pendingCol.
     */
    private int currentRow;
    private int currentCol;
    /**
     * Held position used with turnRow once loadingState reaches 2.
     */
    private int pendingRow;
    private int pendingCol;
    /**
     * Set when the player's side has finished its animation and effects. Together with ended, it
     * releases the next queued action.
     */
    private volatile boolean blocked;
    /**
     * Opponent-side counterpart of blocked.
     */
    private volatile boolean ended;
    /**
     * Swaps which fighter the numbers are drawn over: false puts damage over the opponent and
     * guard over the player, and true reverses this.
     */
    private boolean fromOpponent;
    /**
     * Draws frame cursorFrame at the panel centre during phase 1 when not in auto-login.
     */
    private FrameSprite cursorAnimator;
    /**
     * Effect frames laid over a fighter. The fighter's frame id divided by 4 picks the effect
     * frame, so ids 0 to 3 share effect frame 0.
     */
    private FrameSprite superPunchSprites;
    private SpriteTable paletteRef;
    private int cursorFrame;
    /**
     * Lock held around queue access and turn selection. It is exited in finally, so it is released
     * even if startAction or selectLevel2 throws.
     */
    private StateLock scene;
    /**
     * Fight phase: 1 shows the countdown and cursor, 3 runs number timing and hand-off, and 4
     * drains queued actions into selectLevel2. The idle hand-off sets 2 when nothing is left.
     */
    private volatile int phase;
    /**
     * When set, an empty queue leads to resetAndShow instead of the next turn, and the phase-1
     * cursor is not drawn.
     */
    private boolean autoLogin;
    private int chapterId;
    private boolean animating;
    /**
     * Fight panel image; its size fixes the clip, the bar widths and where the fighters and icons
     * go.
     */
    private Image background3;
    /**
     * Bar skin: regions 4 and 5 are the centre icons of the two bar rows, and region 0 gives the
     * row height. Region 4's width is also subtracted when sizing the bars.
     */
    private TileSet barSkin2;
    /**
     * Icons addressed by 1-based indices from animationTable and from the opponent's parts.
     */
    private Image[] battleGuiImages;
    /**
     * Chooses the screen: 0 draws the fight here, 1 and 3 to 7 go to other painters, and any other
     * value draws nothing.
     */
    private int drawStage;
    /**
     * Number shown with a minus sign; cleared after 450 or when the flag of the side it is drawn
     * over is set.
     */
    private int damage;
    /**
     * Number shown with a plus sign; cleared the same way as damage.
     */
    private int guard;
    /**
     * Id of the turn just taken from chatMessages or turnRow, passed to selectLevel2.
     */
    private int activeQuestId;
    private int turnRow;
    /**
     * Opponent data: its parts give the right-side icons, color and tier refill the opponent bar,
     * and isSpecial picks the bar style.
     */
    private EnemyState activeSprite;
    /**
     * Three images drawn over a filled backing in debug mode during phase 1.
     */
    private Image[] frameImages2;
    /**
     * Reference time passed to drawCountdown with a span of 30000.
     */
    private long lastTick;
    /**
     * Enables the opponent: its name, icons, bar and sprite are drawn and advanced only while this
     * is set. It is cleared when the queue empties and loopCounter is -1.
     */
    private boolean autoFlag;
    private int loopCounter;
    /**
     * Effect played over the player. While either effect runs, the end of a fighter's own
     * animation does not set that side's flag.
     */
    private FrameSprite effectA;
    private FrameSprite effectB;
    /**
     * Start clocks of effectA and effectB; both are stamped on the first paint that sees either
     * effect.
     */
    private long timerC;
    private long timerD;
    /**
     * When set, queued actions leave matching PendingTurn entries in chatMessages.
     */
    private boolean isRestart;
    /**
     * Supplies the player's name and, for names wider than a bar, a time-based scroll offset;
     * animator3 does the same for the opponent.
     */
    private RateLimiter currentUnit;
    private RateLimiter animator3;
    /**
     * Queue of PendingTurn entries (id, row, col), consumed from the front.
     */
    private Vector chatMessages;
    /**
     * Queue of ConfigData actions, consumed from the front, one per hand-off.
     */
    private Vector pendingActions;
    private int extraIndex;
    /**
     * Source of getLastPaint, the clock for every animation and number, and of rowHeight, the
     * header height.
     */
    private final DisplayCanvas canvas2;

    /**
     * Advances both fighters' animations and, on the fight screen, draws the panel,
     * the name and value bars, both fighters, their effects and the floating numbers.
     */
    private void paintMainScreen(Graphics graphics) {
        // The empty handler below catches any exception thrown while advancing or drawing. The
        // paint then ends early, and state changed before the throw stays changed.
        try {
            // In phase 4, one queued action is taken per paint and only its selection is applied.
            // startAction is not called here, so the queue drains without starting animations.
            if (this.phase == 4 && this.pendingActions.size() > 0) {
                ConfigData configData2 = (ConfigData) this.pendingActions.elementAt(0);
                this.pendingActions.removeElementAt(0);
                // startX equal to itemCount means startY is the id to select; startX 0 selects
                // nothing.
                if (configData2.startX == this.itemCount) {
                    selectLevel2(configData2.startY);
                } else if (configData2.startX != 0) {
                    this.currentRow = configData2.level;
                    selectLevel2(configData2.startX);
                }
            }
            // When another panel is shown, the same advancing and hand-off as in case 0 runs here
            // without drawing, so a fight keeps moving behind other screens.
            if (this.drawStage != 0) {
                int currentOffset = currentFrameOffset();
                int pendingOffset = pendingFrameOffset();
                // On the first paint of a pair, the side with the smaller offset waits for the
                // difference. For example, offsets 300 and 500 give a common 500, so elapsedB is
                // 200 and animElapsed is 0: the player idles for 200 before its action starts.
                if (currentOffset != 0 && pendingOffset != 0 && this.animStart == 0L && this.animStartTime == 0L) {
                    int i3 = currentOffset > pendingOffset ? currentOffset : pendingOffset;
                    this.elapsedB = i3 - currentOffset;
                    this.animElapsed = i3 - pendingOffset;
                }
                // A zero start time means a new state was just set; stamping it here starts that
                // state's clock at this paint.
                if (this.animStart == 0L) {
                    this.animStart = DisplayCanvas.getLastPaint(this.canvas2);
                }
                int playerState = this.animState;
                int paintFrame;
                // Idle (0/8) and down (7/15) states loop; every other state plays once.
                if (this.animState != 0 && this.animState != 7 && this.animState != 8 && this.animState != 15) {
                    if (currentOffset != 0 && pendingOffset != 0) {
                        // Once the wait has passed, the start time moves forward by the wait, so
                        // the action plays from its first frame.
                        if (this.animStart + this.elapsedB <= DisplayCanvas.getLastPaint(this.canvas2)) {
                            this.animStart += this.elapsedB;
                            this.elapsedB = 0L;
                            paintFrame = this.animator.frameIndex(playerState,
                                    DisplayCanvas.getLastPaint(this.canvas2) - this.animStart, false);
                        } else {
                            // Still waiting: the looping idle sequence is shown, measured from the
                            // same start time.
                            int idleState = 0 + (this.baseAnimState << 3);
                            paintFrame = this.animator.frameIndex(idleState,
                                    DisplayCanvas.getLastPaint(this.canvas2) - this.animStart, true);
                        }
                    } else {
                        paintFrame = this.animator.frameIndex(playerState,
                                DisplayCanvas.getLastPaint(this.canvas2) - this.animStart, false);
                    }
                } else {
                    paintFrame = this.animator.frameIndex(playerState,
                            DisplayCanvas.getLastPaint(this.canvas2) - this.animStart, true);
                }
                // A negative index means a one-shot sequence has ended. A hit (6/14) clears damage
                // and then either knocks out or returns to idle; any other state returns to idle.
                // For example, health -5 after a hit with base 1 becomes 0 and state 15.
                if (paintFrame < 0) {
                    if (this.animState != 6 && this.animState != 14) {
                        this.animState = this.baseAnimState << 3;
                    } else {
                        this.damage = 0;
                        if (this.health <= 0) {
                            this.animState = 7 + (this.baseAnimState << 3);
                            this.health = 0;
                        } else {
                            this.animState = this.baseAnimState << 3;
                        }
                    }
                    // The clock restarts for the new state, and with no effect running the
                    // player's side is reported as finished.
                    this.animStart = DisplayCanvas.getLastPaint(this.canvas2);
                    if (this.effectA == null && this.effectB == null) {
                        this.blocked = true;
                    }
                }
                if (this.animStartTime == 0L) {
                    this.animStartTime = DisplayCanvas.getLastPaint(this.canvas2);
                }
                int opponentState = this.animFrame;
                FrameSprite fieldNode = this.animation2;
                // The badge sequence replaces the opponent's own sequence only while the opponent
                // is in state 7 or 15 and a badge layer exists.
                boolean z = (this.animFrame == 7 || this.animFrame == 15) && this.badgeLayer != null;
                if (this.autoFlag && fieldNode != null) {
                    int paintFrame2;
                    if (this.animFrame != 0 && this.animFrame != 7 && this.animFrame != 8 && this.animFrame != 15) {
                        if (currentOffset != 0 && pendingOffset != 0) {
                            if (this.animStartTime + this.animElapsed <= DisplayCanvas.getLastPaint(this.canvas2)) {
                                this.animStartTime += this.animElapsed;
                                this.animElapsed = 0L;
                                paintFrame2 = fieldNode.frameIndex(opponentState,
                                        DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime, false);
                            } else {
                                paintFrame2 = fieldNode.frameIndex(0 + (this.avatarSlot << 3),
                                        DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime, true);
                            }
                        } else {
                            paintFrame2 = fieldNode.frameIndex(opponentState,
                                    DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime, false);
                        }
                    } else if (z) {
                        paintFrame2 = this.badgeLayer.frameIndex(0,
                                DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime, false);
                    } else {
                        paintFrame2 = fieldNode.frameIndex(opponentState,
                                DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime, true);
                    }
                    // When the badge sequence ends it is discarded, and the normal state-end
                    // handling below runs in the same paint.
                    if (z && paintFrame2 < 0) {
                        z = false;
                        this.badgeLayer = null;
                    }
                    if (!z && paintFrame2 < 0) {
                        if (this.animFrame != 6 && this.animFrame != 14) {
                            this.animFrame = this.avatarSlot << 3;
                        } else {
                            this.damage = 0;
                            if (this.enemyCurrentHp <= 0) {
                                this.animFrame = 7 + (this.avatarSlot << 3);
                                this.enemyCurrentHp = 0;
                            } else {
                                this.animFrame = this.avatarSlot << 3;
                            }
                        }
                        this.animStartTime = DisplayCanvas.getLastPaint(this.canvas2);
                        if (this.effectA == null && this.effectB == null) {
                            this.ended = true;
                        }
                    }
                }
                // Effects run on their own clocks. Each side's flag is set when its effect ends or
                // when it has no effect.
                if (this.effectA != null || this.effectB != null) {
                    if (this.timerC == 0L) {
                        this.timerC = DisplayCanvas.getLastPaint(this.canvas2);
                    }
                    if (this.timerD == 0L) {
                        this.timerD = DisplayCanvas.getLastPaint(this.canvas2);
                    }
                    if (this.effectA != null) {
                        int paintFrame3 = this.effectA.frameIndex(0,
                                DisplayCanvas.getLastPaint(this.canvas2) - this.timerC, false);
                        if (paintFrame3 < 0) {
                            this.effectA = null;
                            this.blocked = true;
                        }
                    } else {
                        this.blocked = true;
                    }
                    if (this.effectB != null) {
                        int paintFrame4 = this.effectB.frameIndex(0,
                                DisplayCanvas.getLastPaint(this.canvas2) - this.timerD, false);
                        if (paintFrame4 < 0) {
                            this.effectB = null;
                            this.ended = true;
                        }
                    } else {
                        this.ended = true;
                    }
                }
                // Phase 3 retires the floating numbers and, once both sides are idle, hands off to
                // the next action.
                if (this.phase == 3) {
                    // Each number is cleared by the flag of the fighter it is drawn over, and
                    // fromOpponent decides which fighter that is.
                    if (!this.fromOpponent) {
                        if (this.ended) {
                            this.damage = 0;
                        }
                        if (this.blocked) {
                            this.guard = 0;
                        }
                        // Without a flag, a number is also dropped 450 after that fighter's clock
                        // started, once the fighter has no wait left and, for guard, no effect
                        // running.
                        if (this.damage != 0 && this.animElapsed == 0L
                                && DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime > 450L) {
                            this.damage = 0;
                        }
                        if (this.guard != 0 && this.effectA == null && this.elapsedB == 0L
                                && DisplayCanvas.getLastPaint(this.canvas2) - this.animStart > 450L) {
                            this.guard = 0;
                        }
                    } else {
                        if (this.blocked) {
                            this.damage = 0;
                        }
                        if (this.ended) {
                            this.guard = 0;
                        }
                        if (this.damage != 0 && this.elapsedB == 0L
                                && DisplayCanvas.getLastPaint(this.canvas2) - this.animStart > 450L) {
                            this.damage = 0;
                        }
                        if (this.guard != 0 && this.effectB == null && this.animElapsed == 0L
                                && DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime > 450L) {
                            this.guard = 0;
                        }
                    }
                    // When both fighters are idle or down and no numbers or effects remain, both
                    // flags are forced so the hand-off below runs.
                    if (this.damage == 0 && this.guard == 0 && this.effectB == null && this.effectA == null
                            && (this.animState == 0 || this.animState == 8 || this.animState == 7 || this.animState == 15)
                            && (this.animFrame == 0 || this.animFrame == 8 || this.animFrame == 7 || this.animFrame == 15)) {
                        this.ended = true;
                        this.blocked = true;
                    }
                    // Both fighters are idle: start the next queued action
                    if (this.blocked && this.ended) {
                        // The player's effect overlay is switched off before the next action, and
                        // queue work happens inside the scene lock.
                        this.flip = false;
                        this.scene.enter();
                        try {
                            if (this.pendingActions.size() > 0) {
                                ConfigData configData3 = (ConfigData) this.pendingActions.elementAt(0);
                                this.pendingActions.removeElementAt(0);
                                // When the head PendingTurn has the id being selected, its row and
                                // column are used and the entry is consumed; with isRestart set,
                                // it is left in place.
                                if (configData3.startX == this.itemCount) {
                                    PendingTurn pendingTurn2;
                                    if (!this.isRestart && this.chatMessages.size() != 0
                                            && (pendingTurn2 = (PendingTurn) this.chatMessages.elementAt(0)).id == configData3.startY) {
                                        this.currentRow = pendingTurn2.row;
                                        this.currentCol = pendingTurn2.col;
                                        this.chatMessages.removeElementAt(0);
                                    }
                                    selectLevel2(configData3.startY);
                                } else if (configData3.startX != 0) {
                                    PendingTurn pendingTurn3;
                                    if (!this.isRestart && this.chatMessages.size() != 0
                                            && (pendingTurn3 = (PendingTurn) this.chatMessages.elementAt(0)).id == configData3.startX) {
                                        this.currentRow = pendingTurn3.row;
                                        this.currentCol = pendingTurn3.col;
                                        this.chatMessages.removeElementAt(0);
                                    }
                                    selectLevel2(configData3.startX);
                                }
                                // Every field of the queued action is passed to startAction, which
                                // sets up the next animations.
                                startAction(configData3.startX, configData3.startY, configData3.endX, configData3.endY, configData3.speed, configData3.loop, configData3.delay, configData3.flip, configData3.hp, configData3.maxHp, configData3.attack, configData3.visible, configData3.level, configData3.kind, configData3.frames, configData3.index);
                            } else {
                                // Queue empty: loopCounter -1 ends the opponent's presence by
                                // clearing autoFlag.
                                if (this.loopCounter == -1) {
                                    this.autoFlag = false;
                                }
                                // Outside auto-login, the next turn comes from chatMessages first,
                                // then from the held turnRow position when loadingState is at
                                // least 2. Otherwise phase 2 is entered.
                                if (!this.autoLogin) {
                                    if (this.chatMessages.size() != 0) {
                                        PendingTurn pendingTurn4 = (PendingTurn) this.chatMessages.elementAt(0);
                                        this.activeQuestId = pendingTurn4.id;
                                        this.currentRow = pendingTurn4.row;
                                        this.currentCol = pendingTurn4.col;
                                        this.chatMessages.removeElementAt(0);
                                        selectLevel2(this.activeQuestId);
                                    } else if (this.loadingState >= 2) {
                                        this.activeQuestId = this.turnRow;
                                        this.currentRow = this.pendingRow;
                                        this.currentCol = this.pendingCol;
                                        this.loadingState = 0;
                                        selectLevel2(this.activeQuestId);
                                    } else {
                                        this.phase = 2;
                                    }
                                    // The opponent's bar is refilled from activeSprite for the
                                    // next turn.
                                    if (this.autoFlag && this.activeSprite != null) {
                                        this.enemyCurrentHp = this.activeSprite.color;
                                        this.enemyMaxHp = this.activeSprite.tier;
                                    }
                                } else {
                                    // In auto-login the screen is reset instead; the argument is
                                    // true only for chapter 0 while not animating.
                                    resetAndShow(this.chapterId == 0 && !this.animating);
                                }
                            }
                        } finally {
                            this.scene.exit();
                        }
                    }
                }
            }
            // Cases 1 and 3 to 6 delegate to other painters. Stage 7 paints and returns, and stage
            // 2 or any unknown stage draws nothing.
            switch (this.drawStage) {
                case 0: {
                    // The header labels depend on whether the item list is open.
                    drawScreenHeader(graphics, this.menuBuilder.selecting ? Strings.menuLeftLabel : "",
                            this.menuBuilder.selecting ? Strings.menuRightLabel : Strings.defaultRightLabel, false);
                    // The last argument enables the countdown only in phase 1.
                    drawCountdown(graphics, this.lastTick, 30000L, this.phase == 1);
                    // Panel top: the header row plus layout regions 2, 3 and 4.
                    int i5 = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + this.layout.getRegionHeight(3) + this.layout.getRegionHeight(4);
                    int i6 = 0 + this.layout.getRegionWidth(0);
                    int width = this.background3.getWidth();
                    int height = this.background3.getHeight();
                    // The panel's left edge is the left margin, moved right to centre the panel
                    // when that is further right. For example, screen 240, panel 176 and margin 8
                    // give max(8, 120 - 88) = 32.
                    if (i6 < DisplayCanvas.screenWidth / 2 - width / 2) {
                        i6 = DisplayCanvas.screenWidth / 2 - width / 2;
                    }
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the panel's top-left corner is
                    // at (i6, i5).
                    graphics.setClip(i6, i5, width, height);
                    graphics.drawImage(this.background3, i6, i5, 20);
                    // i8 is the icon row 2 below the panel top, height2/width2 are the panel
                    // centre used by the hint, and height3 is the panel bottom.
                    int i8 = i5 + 2;
                    int height2 = i5 + this.background3.getHeight() / 2;
                    int width2 = i6 + this.background3.getWidth() / 2;
                    this.background3.getWidth();
                    int panelHeight = this.background3.getHeight();
                    int height3 = i5 + this.background3.getHeight();
                    // Below the panel, layout region 12 is painted between the left and right
                    // margins; the name row starts under it at height4.
                    graphics.setClip(0 + this.layout.getRegionWidth(0), height3,
                            DisplayCanvas.viewWidth - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(0),
                            0 + DisplayCanvas.viewHeight - i5);
                    Widget.drawHorizontalStrip(graphics, 0 + this.layout.getRegionWidth(0), height3,
                            0 + DisplayCanvas.viewWidth - this.layout.getRegionWidth(1), this.layout, 12);
                    int height4 = height3 + this.layout.getRegionHeight(12);
                    graphics.setClip(i6, i5, width, 0 + DisplayCanvas.viewHeight - i5);
                    // Each side's bar is half of what remains after the centre icon (barSkin2
                    // region 4) and a 6 margin. For example, panel 176 and icon 20 give (176 - 6 -
                    // 20) / 2 = 75, so left names centre at i6 + 38 and right names at i6 + 138.
                    int width3 = (this.background3.getWidth() - 6 - this.barSkin2.getRegionWidth(4)) / 2;
                    int leftNameX = i6 + 1 + width3 / 2;
                    int rightNameX = i6 + this.background3.getWidth() - 1 - width3 / 2;
                    this.background3.getWidth();
                    this.background3.getWidth();
                    // Names wider than the bar scroll inside a clipped box
                    if (BitmapFont.stringWidth(0, this.currentUnit.getName()) > width3) {
                        // The offset comes from the RateLimiter and the paint time, and the clip
                        // keeps the moving text within the bar width. ClipStack puts the previous
                        // clip back afterwards.
                        int scroll = this.currentUnit.throttle(width3, 0, DisplayCanvas.getLastPaint(this.canvas2));
                        ClipStack.save(graphics);
                        graphics.setClip(leftNameX - width3 / 2, height4, width3, BitmapFont.getCellHeight(0));
                        BitmapFont.drawString(this.currentUnit.getName(), leftNameX - width3 / 2 + scroll, height4, 20, 0);
                        ClipStack.restore(graphics);
                    } else {
                        BitmapFont.drawString(this.currentUnit.getName(), leftNameX, height4, 17, 0);
                    }
                    int i10 = 0;
                    // Player icons run left to right from i6 + 2, with a gap of 2 after each.
                    if (this.animationTable != null && this.animationTable.length != 0) {
                        for (int i11 = 0; i11 < this.animationTable.length; i11++) {
                            if (this.animationTable[i11] > 0 && this.animationTable[i11] <= this.battleGuiImages.length
                                    && this.battleGuiImages[this.animationTable[i11] - 1] != null) {
                                graphics.drawImage(this.battleGuiImages[this.animationTable[i11] - 1], i6 + 2 + i10, i8, 20);
                                i10 += this.battleGuiImages[this.animationTable[i11] - 1].getWidth() + 2;
                            }
                        }
                    }
                    if (this.autoFlag && this.activeSprite != null) {
                        if (BitmapFont.stringWidth(0, this.animator3.getName()) > width3) {
                            int scroll = this.animator3.throttle(width3, 0, DisplayCanvas.getLastPaint(this.canvas2));
                            ClipStack.save(graphics);
                            graphics.setClip(rightNameX - width3 / 2, height4, width3, BitmapFont.getCellHeight(0));
                            BitmapFont.drawString(this.animator3.getName(), rightNameX - width3 / 2 + scroll, height4, 20, 0);
                            ClipStack.restore(graphics);
                        } else {
                            BitmapFont.drawString(this.animator3.getName(), rightNameX, height4, 17, 0);
                        }
                        // Opponent icons run right to left from 2 inside the panel's right edge: x
                        // moves left by the icon width before each draw and by 2 after it.
                        int iconX = i6 + this.background3.getWidth() - 2;
                        short[] parts;
                        if ((parts = this.activeSprite.getParts()) != null && parts.length != 0) {
                            for (int i12 = 0; i12 < parts.length; i12++) {
                                if (parts[i12] > 0 && parts[i12] <= this.battleGuiImages.length
                                        && this.battleGuiImages[parts[i12] - 1] != null) {
                                    iconX -= this.battleGuiImages[parts[i12] - 1].getWidth();
                                    graphics.drawImage(this.battleGuiImages[parts[i12] - 1], iconX, i8, 20);
                                    iconX -= 2;
                                }
                            }
                        }
                    }
                    int width6 = i6 + this.background3.getWidth();
                    int cellHeight = height4 + BitmapFont.getCellHeight(0);
                    // The player's bar maximum is baseHealth + baseCash + bonusIncome, and its
                    // label shows health over that sum.
                    drawFrame2(graphics, i6, cellHeight, width3, this.baseHealth + this.baseCash + this.bonusIncome, this.health, this.hasSound ? 2 : 0);
                    BitmapFont.drawString("" + this.health + "/" + (this.baseHealth + this.baseCash + this.bonusIncome), i6 + width3 / 2, cellHeight, 17, 0);
                    if (this.autoFlag && this.activeSprite != null) {
                        // The opponent's bar is right-aligned so it ends at the panel's right
                        // edge.
                        drawFrame2(graphics, width6 - width3, cellHeight, width3, this.enemyMaxHp, this.enemyCurrentHp, this.activeSprite.isSpecial() ? 2 : 0);
                        BitmapFont.drawString("" + this.enemyCurrentHp + "/" + this.enemyMaxHp, width6 - width3 / 2, cellHeight, 17, 0);
                    }
                    // Each centre icon sits half a bar height below the top of its row, centred on
                    // the view width.
                    int regionHeight = this.barSkin2.getRegionHeight(0) / 2;
                    this.barSkin2.drawFrameAnchored(graphics, 4, 0 + DisplayCanvas.viewWidth / 2, cellHeight + regionHeight, 3);
                    // The second row starts one bar height plus 2 below the first.
                    int regionHeight2 = cellHeight + (this.barSkin2.getRegionHeight(0) + 2);
                    drawFrame2(graphics, i6, regionHeight2, width3, this.pageIndex2, 0, 1);
                    BitmapFont.drawString("" + 0 + "/" + this.pageIndex2, i6 + width3 / 2, regionHeight2, 17, 0);
                    this.barSkin2.drawFrameAnchored(graphics, 5, 0 + DisplayCanvas.viewWidth / 2, regionHeight2 + regionHeight, 3);
                    // Debug overlay, drawn only during phase 1 and with the whole screen as the
                    // clip.
                    if (DisplayCanvas.debug && this.phase == 1) {
                        clipToScreen(graphics);
                        // Portrait: the three images go in a centred row with a gap equal to the
                        // first image's width, placed two bar heights plus 10 below the second
                        // row.
                        if (DisplayCanvas.screenWidth < DisplayCanvas.screenHeight) {
                            int gap = this.frameImages2[0].getWidth();
                            int width7 = 0 + DisplayCanvas.viewWidth / 2 - (this.frameImages2[0].getWidth() + this.frameImages2[1].getWidth()
                                    + this.frameImages2[2].getWidth() + (gap << 1)) / 2;
                            int regionHeight3 = regionHeight2 + (this.barSkin2.getRegionHeight(0) << 1) + 10;
                            int regionHeight4 = 0 + DisplayCanvas.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5);
                            // If the row would cross the bottom limit (view height less layout
                            // regions 3, 2 and 5), it moves up to one bar height plus 2 below. If
                            // it still does not fit, nothing is drawn.
                            if (regionHeight3 + this.frameImages2[0].getHeight() > regionHeight4) {
                                regionHeight3 = regionHeight2 + this.barSkin2.getRegionHeight(0) + 2;
                            }
                            if (regionHeight3 + this.frameImages2[0].getHeight() <= regionHeight4) {
                                graphics.setColor(8085556);
                                for (int i13 = 0; i13 < 3; i13++) {
                                    graphics.fillRect(width7, regionHeight3, this.frameImages2[i13].getWidth(), this.frameImages2[i13].getHeight());
                                    graphics.drawImage(this.frameImages2[i13], width7, regionHeight3, 20);
                                    width7 += gap + this.frameImages2[i13].getWidth();
                                }
                            }
                        } else {
                            // Landscape: two columns, each centred in the margin beside the panel,
                            // stacked around the panel's vertical centre with a gap equal to the
                            // first image's height.
                            int height6 = this.frameImages2[0].getHeight();
                            int width8 = 0 + DisplayCanvas.viewWidth / 2 + this.background3.getWidth() / 2
                                    + (DisplayCanvas.viewWidth / 2 - this.background3.getWidth() / 2 - this.layout.getRegionWidth(1)) / 2
                                    - this.frameImages2[0].getWidth() / 2;
                            int width10 = 0 + DisplayCanvas.viewWidth / 2 - this.background3.getWidth() / 2
                                    - (DisplayCanvas.viewWidth / 2 - this.background3.getWidth() / 2 - this.layout.getRegionWidth(0)) / 2
                                    - this.frameImages2[0].getWidth() / 2;
                            int height8 = height3 - this.background3.getHeight() / 2 - (this.frameImages2[0].getHeight()
                                    + this.frameImages2[1].getHeight() + this.frameImages2[2].getHeight() + (height6 << 1)) / 2;
                            // When the column is taller than the panel, the gap shrinks to share
                            // the panel's spare height. For example, three 30-high images and a
                            // 120 panel give a gap of (120 - 90) / 2 = 15, so the column fills
                            // exactly 120.
                            if (this.frameImages2[0].getHeight() + this.frameImages2[1].getHeight() + this.frameImages2[2].getHeight()
                                    + (height6 << 1) > this.background3.getHeight()) {
                                height6 = (this.background3.getHeight() - (this.frameImages2[0].getHeight() + this.frameImages2[1].getHeight()
                                        + this.frameImages2[2].getHeight())) / 2;
                                height8 = height3 - this.background3.getHeight() / 2 - (this.frameImages2[0].getHeight()
                                        + this.frameImages2[1].getHeight() + this.frameImages2[2].getHeight() + (height6 << 1)) / 2;
                            }
                            graphics.setColor(8085556);
                            for (int i14 = 0; i14 < 3; i14++) {
                                graphics.fillRect(width10, height8, this.frameImages2[i14].getWidth(), this.frameImages2[i14].getHeight());
                                graphics.drawImage(this.frameImages2[i14], width10, height8, 20);
                                graphics.fillRect(width8, height8, this.frameImages2[i14].getWidth(), this.frameImages2[i14].getHeight());
                                graphics.drawImage(this.frameImages2[i14], width8, height8, 20);
                                height8 += height6 + this.frameImages2[i14].getHeight();
                            }
                        }
                    }
                    // The fighters and everything drawn after them are clipped to the panel.
                    graphics.setClip(i6, i5, width, height);
                    // Repeats the advancing from the drawStage != 0 block, but i16 also tracks the
                    // state actually shown, so the frame id matches the sequence played.
                    int currentOffset2 = currentFrameOffset();
                    int pendingOffset2 = pendingFrameOffset();
                    if (currentOffset2 != 0 && pendingOffset2 != 0 && this.animStart == 0L && this.animStartTime == 0L) {
                        int i15 = currentOffset2 > pendingOffset2 ? currentOffset2 : pendingOffset2;
                        this.elapsedB = i15 - currentOffset2;
                        this.animElapsed = i15 - pendingOffset2;
                    }
                    if (this.animStart == 0L) {
                        this.animStart = DisplayCanvas.getLastPaint(this.canvas2);
                    }
                    int i16 = this.animState;
                    int paintFrame5;
                    if (this.animState != 0 && this.animState != 7 && this.animState != 8 && this.animState != 15) {
                        if (currentOffset2 != 0 && pendingOffset2 != 0) {
                            if (this.animStart + this.elapsedB <= DisplayCanvas.getLastPaint(this.canvas2)) {
                                this.animStart += this.elapsedB;
                                this.elapsedB = 0L;
                                paintFrame5 = this.animator.frameIndex(i16, DisplayCanvas.getLastPaint(this.canvas2) - this.animStart, false);
                            } else {
                                // During the wait the frame id must come from the idle sequence,
                                // so i16 switches to it.
                                i16 = 0 + (this.baseAnimState << 3);
                                paintFrame5 = this.animator.frameIndex(i16, DisplayCanvas.getLastPaint(this.canvas2) - this.animStart, true);
                            }
                        } else {
                            paintFrame5 = this.animator.frameIndex(i16, DisplayCanvas.getLastPaint(this.canvas2) - this.animStart, false);
                        }
                    } else {
                        paintFrame5 = this.animator.frameIndex(i16, DisplayCanvas.getLastPaint(this.canvas2) - this.animStart, true);
                    }
                    if (paintFrame5 < 0) {
                        if (this.animState != 6 && this.animState != 14) {
                            this.animState = this.baseAnimState << 3;
                        } else {
                            this.damage = 0;
                            if (this.health <= 0) {
                                this.animState = 7 + (this.baseAnimState << 3);
                                this.health = 0;
                            } else {
                                this.animState = this.baseAnimState << 3;
                            }
                        }
                        // After a state change, the new state's frame at elapsed 0 is fetched so
                        // this paint still has a valid frame to draw.
                        this.animStart = DisplayCanvas.getLastPaint(this.canvas2);
                        i16 = this.animState;
                        paintFrame5 = this.animator.frameIndex(i16, DisplayCanvas.getLastPaint(this.canvas2) - this.animStart, true);
                        if (this.effectA == null && this.effectB == null) {
                            this.blocked = true;
                        }
                    }
                    int playerFrameId = this.animator.getFrameId(i16, paintFrame5);
                    // Fighters are placed 10 outside the panel's left and right edges, at 114
                    // below the header height; the panel clip cuts off whatever falls outside.
                    int screenLeft = i6 - 10;
                    int rowHeight = 114 + this.canvas2.rowHeight;
                    int screenRight = width6 + 10;
                    int rowHeight2 = 114 + this.canvas2.rowHeight;
                    if (this.animStartTime == 0L) {
                        this.animStartTime = DisplayCanvas.getLastPaint(this.canvas2);
                    }
                    int opponentState2 = this.animFrame;
                    // Stays -1 when no opponent sequence is advanced this paint.
                    int i18 = -1;
                    FrameSprite fieldNode2 = this.animation2;
                    boolean z2 = (this.animFrame == 7 || this.animFrame == 15) && this.badgeLayer != null;
                    if (this.autoFlag && fieldNode2 != null) {
                        int opponentFrame;
                        if (this.animFrame != 0 && this.animFrame != 7 && this.animFrame != 8 && this.animFrame != 15) {
                            if (currentOffset2 != 0 && pendingOffset2 != 0) {
                                if (this.animStartTime + this.animElapsed <= DisplayCanvas.getLastPaint(this.canvas2)) {
                                    this.animStartTime += this.animElapsed;
                                    this.animElapsed = 0L;
                                    opponentFrame = fieldNode2.frameIndex(opponentState2, DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime, false);
                                } else {
                                    opponentState2 = 0 + (this.avatarSlot << 3);
                                    opponentFrame = fieldNode2.frameIndex(opponentState2, DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime, true);
                                }
                            } else {
                                opponentFrame = fieldNode2.frameIndex(opponentState2, DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime, false);
                            }
                        } else if (z2) {
                            opponentFrame = this.badgeLayer.frameIndex(0, DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime, false);
                        } else {
                            opponentFrame = fieldNode2.frameIndex(opponentState2, DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime, true);
                        }
                        // While the badge plays, its own frame id is used. When it ends, the
                        // opponent's state-end handling runs in the same paint.
                        if (z2) {
                            if (opponentFrame < 0) {
                                z2 = false;
                                this.badgeLayer = null;
                            } else {
                                i18 = this.badgeLayer.getFrameId(0, opponentFrame);
                            }
                        }
                        if (!z2) {
                            if (opponentFrame < 0) {
                                if (this.animFrame != 6 && this.animFrame != 14) {
                                    this.animFrame = this.avatarSlot << 3;
                                } else {
                                    this.damage = 0;
                                    if (this.enemyCurrentHp <= 0) {
                                        this.animFrame = 7 + (this.avatarSlot << 3);
                                        this.enemyCurrentHp = 0;
                                    } else {
                                        this.animFrame = this.avatarSlot << 3;
                                    }
                                }
                                this.animStartTime = DisplayCanvas.getLastPaint(this.canvas2);
                                opponentState2 = this.animFrame;
                                opponentFrame = fieldNode2.frameIndex(opponentState2, DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime, true);
                                if (this.effectA == null && this.effectB == null) {
                                    this.ended = true;
                                }
                            }
                            i18 = fieldNode2.getFrameId(opponentState2, opponentFrame);
                        }
                    } else if (this.autoFlag && fieldNode2 == null) {
                        this.ended = true;
                    }
                    // The drawing order of the two fighters depends on the opponent's animation
                    if (this.animFrame != 3 && this.animFrame != 2 && this.animFrame != 1 && this.animFrame != 11 && this.animFrame != 10 && this.animFrame != 9) {
                        // Here the opponent is drawn first and the player on top; the else branch
                        // reverses this for opponent states 1 to 3 and 9 to 11.
                        if (this.autoFlag && fieldNode2 != null) {
                            if (z2) {
                                drawBadges(graphics, i18, screenRight, rowHeight2);
                            } else {
                                drawLayerStackOver(graphics, fieldNode2, i18, screenRight, rowHeight2);
                            }
                            // The opponent's effect frame uses transform 2 and is tinted unless
                            // lastMirrored is set.
                            if (this.reversed) {
                                int effectFrame = i18 / 4;
                                if (this.lastMirrored) {
                                    this.superPunchSprites.drawFrameTransformed(graphics, effectFrame, screenRight, rowHeight2, 36, 2);
                                } else {
                                    this.superPunchSprites.paintFromSheet(graphics, effectFrame, screenRight, rowHeight2, 36, 2, this.paletteRef);
                                }
                            }
                        }
                        drawLayers(graphics, playerFrameId, screenLeft, rowHeight);
                        if (this.flip) {
                            // Effect frame = fighter frame id / 4; for example, frame id 9 uses
                            // effect frame 2.
                            int effectFrame = playerFrameId / 4;
                            if (this.isMale) {
                                this.superPunchSprites.paintAnchored(graphics, effectFrame, screenLeft, rowHeight, 36);
                            } else {
                                this.superPunchSprites.paintFromSheet(graphics, effectFrame, screenLeft, rowHeight, 36, this.paletteRef);
                            }
                        }
                    } else {
                        drawLayers(graphics, playerFrameId, screenLeft, rowHeight);
                        if (this.flip) {
                            int effectFrame = playerFrameId / 4;
                            if (this.isMale) {
                                this.superPunchSprites.paintAnchored(graphics, effectFrame, screenLeft, rowHeight, 36);
                            } else {
                                this.superPunchSprites.paintFromSheet(graphics, effectFrame, screenLeft, rowHeight, 36, this.paletteRef);
                            }
                        }
                        if (this.autoFlag && fieldNode2 != null) {
                            if (z2) {
                                drawBadges(graphics, i18, screenRight, rowHeight2);
                            } else {
                                drawLayerStackOver(graphics, fieldNode2, i18, screenRight, rowHeight2);
                            }
                            if (this.reversed) {
                                int effectFrame = i18 / 4;
                                if (this.lastMirrored) {
                                    this.superPunchSprites.drawFrameTransformed(graphics, effectFrame, screenRight, rowHeight2, 36, 2);
                                } else {
                                    this.superPunchSprites.paintFromSheet(graphics, effectFrame, screenRight, rowHeight2, 36, 2, this.paletteRef);
                                }
                            }
                        }
                    }
                    // Unlike the earlier block, a side without an effect is marked finished only
                    // when it is not in a hit state, so a hit still playing keeps the hand-off
                    // waiting.
                    if (this.effectA != null || this.effectB != null) {
                        if (this.timerC == 0L) {
                            this.timerC = DisplayCanvas.getLastPaint(this.canvas2);
                        }
                        if (this.timerD == 0L) {
                            this.timerD = DisplayCanvas.getLastPaint(this.canvas2);
                        }
                        if (this.effectA != null) {
                            int paintFrame6 = this.effectA.frameIndex(0, DisplayCanvas.getLastPaint(this.canvas2) - this.timerC, false);
                            if (paintFrame6 < 0) {
                                this.effectA = null;
                                this.blocked = true;
                            } else {
                                // effectA is drawn at the player's position, and effectB, with
                                // transform 2, at the opponent's.
                                int effectFrameId = this.effectA.getFrameId(0, paintFrame6);
                                this.effectA.paintAnchored(graphics, effectFrameId, screenLeft, rowHeight, 36);
                            }
                        } else if (this.animState != 6 && this.animState != 14) {
                            this.blocked = true;
                        }
                        if (this.effectB != null) {
                            int paintFrame7 = this.effectB.frameIndex(0, DisplayCanvas.getLastPaint(this.canvas2) - this.timerD, false);
                            if (paintFrame7 < 0) {
                                this.effectB = null;
                                this.ended = true;
                            } else {
                                int effectFrameId = this.effectB.getFrameId(0, paintFrame7);
                                this.effectB.drawFrameTransformed(graphics, effectFrameId, screenRight, rowHeight2, 36, 2);
                            }
                        } else if (this.animFrame != 6 && this.animFrame != 14) {
                            this.ended = true;
                        }
                    }
                    if (this.flip && this.hintFlag) {
                        BitmapFont.drawString(Strings.hintTitle, width2, height2 - BitmapFont.getCellHeight(0), 17, 0);
                        BitmapFont.drawString(Strings.hintCounterLabel + " [" + this.arenaState + "]", width2, height2, 17, 0);
                    }
                    graphics.setClip(i6, i5, width, height);
                    // Same number timing as before the switch, now with drawing. A number appears
                    // 150 after its clock starts, rises one pixel per 15, and is dropped after
                    // 450; for example, at 300 it sits 30 + 20 = 50 above the fighter's position.
                    if (this.phase == 3) {
                        if (!this.fromOpponent) {
                            if (this.ended) {
                                this.damage = 0;
                            }
                            if (this.blocked) {
                                this.guard = 0;
                            }
                            if (this.damage != 0 && this.animElapsed == 0L) {
                                if (DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime > 450L) {
                                    this.damage = 0;
                                } else if (DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime > 150L) {
                                    BitmapFont.drawString("-" + this.damage, screenRight - 50, rowHeight2 - 30 - (int) ((DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime) / 15L), 40, 3);
                                }
                            }
                            // While effectA runs, the guard number follows effectA's clock and is
                            // not dropped by time; it goes when blocked is set.
                            if (this.guard != 0) {
                                if (this.effectA == null) {
                                    if (this.elapsedB == 0L) {
                                        if (DisplayCanvas.getLastPaint(this.canvas2) - this.animStart > 450L) {
                                            this.guard = 0;
                                        } else if (DisplayCanvas.getLastPaint(this.canvas2) - this.animStart > 150L) {
                                            BitmapFont.drawString("+" + this.guard, screenLeft + 50, rowHeight - 30 - (int) ((DisplayCanvas.getLastPaint(this.canvas2) - this.animStart) / 15L), 36, 2);
                                        }
                                    }
                                } else if (DisplayCanvas.getLastPaint(this.canvas2) - this.timerC > 150L) {
                                    BitmapFont.drawString("+" + this.guard, screenLeft + 50, rowHeight - 30 - (int) ((DisplayCanvas.getLastPaint(this.canvas2) - this.timerC) / 15L), 36, 2);
                                }
                            }
                        } else {
                            // With fromOpponent the sides swap: damage is drawn over the player
                            // and guard over the opponent.
                            if (this.blocked) {
                                this.damage = 0;
                            }
                            if (this.ended) {
                                this.guard = 0;
                            }
                            if (this.damage != 0 && this.elapsedB == 0L) {
                                if (DisplayCanvas.getLastPaint(this.canvas2) - this.animStart > 450L) {
                                    this.damage = 0;
                                } else if (DisplayCanvas.getLastPaint(this.canvas2) - this.animStart > 150L) {
                                    BitmapFont.drawString("-" + this.damage, screenLeft + 50, rowHeight - 30 - (int) ((DisplayCanvas.getLastPaint(this.canvas2) - this.animStart) / 15L), 36, 3);
                                }
                            }
                            if (this.guard != 0) {
                                if (this.effectB == null) {
                                    if (this.animElapsed == 0L) {
                                        if (DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime > 450L) {
                                            this.guard = 0;
                                        } else if (DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime > 150L) {
                                            BitmapFont.drawString("+" + this.guard, screenRight - 50, rowHeight2 - 30 - (int) ((DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime) / 15L), 40, 2);
                                        }
                                    }
                                } else if (DisplayCanvas.getLastPaint(this.canvas2) - this.timerD > 150L) {
                                    BitmapFont.drawString("+" + this.guard, screenRight - 50, rowHeight2 - 30 - (int) ((DisplayCanvas.getLastPaint(this.canvas2) - this.timerD) / 15L), 40, 2);
                                }
                            }
                        }
                        // States 4/12 and 5/13 add a rising text popup after 150 with no end time,
                        // so it lasts until the state changes.
                        if (this.elapsedB == 0L && DisplayCanvas.getLastPaint(this.canvas2) - this.animStart > 150L) {
                            if (this.animState != 4 && this.animState != 12) {
                                if (this.animState == 5 || this.animState == 13) {
                                    BitmapFont.drawString(Strings.stateFivePopup, screenLeft + 50, rowHeight - 30 - (int) ((DisplayCanvas.getLastPaint(this.canvas2) - this.animStart) / 15L), 36, 0);
                                }
                            } else {
                                BitmapFont.drawString(Strings.stateFourPopup, screenLeft + 50, rowHeight - 30 - (int) ((DisplayCanvas.getLastPaint(this.canvas2) - this.animStart) / 15L), 36, 0);
                            }
                        }
                        if (this.animElapsed == 0L && DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime > 150L) {
                            if (this.animFrame != 4 && this.animFrame != 12) {
                                if (this.animFrame == 5 || this.animFrame == 13) {
                                    BitmapFont.drawString(Strings.stateFivePopup, screenRight - 50, rowHeight2 - 30 - (int) ((DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime) / 15L), 40, 0);
                                }
                            } else {
                                BitmapFont.drawString(Strings.stateFourPopup, screenRight - 50, rowHeight2 - 30 - (int) ((DisplayCanvas.getLastPaint(this.canvas2) - this.animStartTime) / 15L), 40, 0);
                            }
                        }
                        if (this.damage == 0 && this.guard == 0 && this.effectB == null && this.effectA == null
                                && (this.animState == 0 || this.animState == 8 || this.animState == 7 || this.animState == 15)
                                && (this.animFrame == 0 || this.animFrame == 8 || this.animFrame == 7 || this.animFrame == 15)) {
                            this.ended = true;
                            this.blocked = true;
                        }
                        // Both fighters are idle: start the next queued action
                        if (this.blocked && this.ended) {
                            this.flip = false;
                            this.scene.enter();
                            try {
                                // This is the same hand-off as in the drawStage != 0 block, so a
                                // change to either must be made in both to keep them in step.
                                if (this.pendingActions.size() > 0) {
                                    ConfigData configData4 = (ConfigData) this.pendingActions.elementAt(0);
                                    this.pendingActions.removeElementAt(0);
                                    if (configData4.startX == this.itemCount) {
                                        PendingTurn pendingTurn5;
                                        if (!this.isRestart && this.chatMessages.size() != 0
                                                && (pendingTurn5 = (PendingTurn) this.chatMessages.elementAt(0)).id == configData4.startY) {
                                            this.currentRow = pendingTurn5.row;
                                            this.currentCol = pendingTurn5.col;
                                            this.chatMessages.removeElementAt(0);
                                        }
                                        selectLevel2(configData4.startY);
                                    } else if (configData4.startX != 0) {
                                        PendingTurn pendingTurn6;
                                        if (!this.isRestart && this.chatMessages.size() != 0
                                                && (pendingTurn6 = (PendingTurn) this.chatMessages.elementAt(0)).id == configData4.startX) {
                                            this.currentRow = pendingTurn6.row;
                                            this.currentCol = pendingTurn6.col;
                                            this.chatMessages.removeElementAt(0);
                                        }
                                        selectLevel2(configData4.startX);
                                    }
                                    startAction(configData4.startX, configData4.startY, configData4.endX, configData4.endY, configData4.speed, configData4.loop, configData4.delay, configData4.flip, configData4.hp, configData4.maxHp, configData4.attack, configData4.visible, configData4.level, configData4.kind, configData4.frames, configData4.index);
                                } else {
                                    if (this.loopCounter == -1) {
                                        this.autoFlag = false;
                                    }
                                    if (!this.autoLogin) {
                                        if (this.chatMessages.size() != 0) {
                                            PendingTurn pendingTurn7 = (PendingTurn) this.chatMessages.elementAt(0);
                                            this.activeQuestId = pendingTurn7.id;
                                            this.currentRow = pendingTurn7.row;
                                            this.currentCol = pendingTurn7.col;
                                            this.chatMessages.removeElementAt(0);
                                            selectLevel2(this.activeQuestId);
                                        } else if (this.loadingState >= 2) {
                                            this.activeQuestId = this.turnRow;
                                            this.currentRow = this.pendingRow;
                                            this.currentCol = this.pendingCol;
                                            this.loadingState = 0;
                                            selectLevel2(this.activeQuestId);
                                        } else {
                                            this.phase = 2;
                                        }
                                        if (this.autoFlag && this.activeSprite != null) {
                                            this.enemyCurrentHp = this.activeSprite.color;
                                            this.enemyMaxHp = this.activeSprite.tier;
                                        }
                                    } else {
                                        resetAndShow(this.chapterId == 0 && !this.animating);
                                    }
                                }
                            } finally {
                                this.scene.exit();
                            }
                        }
                    }
                    if (!this.autoLogin && this.phase == 1) {
                        this.cursorAnimator.paintAnchored(graphics, this.cursorFrame, 0 + DisplayCanvas.viewWidth / 2, i5 + panelHeight / 2, 3);
                    }
                    // The item list is drawn last, over the fight, with the clip reset to the
                    // whole screen and its height limited by layout regions 3, 2 and 5.
                    if (this.menuBuilder.selecting) {
                        clipToScreen(graphics);
                        drawItemList(graphics, 0 + DisplayCanvas.viewWidth, 0 + DisplayCanvas.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
                    }
                    break;
                }
                case 1:
                    paintTextScreen38(graphics);
                    break;
                case 3:
                    paintTextScreen8(graphics);
                    break;
                case 4:
                    paintTextScreen9(graphics);
                    break;
                case 5:
                    paintTextScreen10(graphics);
                    break;
                case 6:
                    paintTextScreen32(graphics);
                    break;
                case 7:
                    paintCurrentTab(graphics);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }
}

/*
 * Applies one combat result at a time to a battle screen's state: the local side's health, the
 * opponent's enemyCurrentHp, the last damage and heal amounts, which side acted, and an animation
 * code for each side. Every animation code is an action number in the low three bits plus a slot
 * shifted left by three, and setting a code always comes with zeroing that side's start and
 * elapsed timers. Attacks are also appended to friendList2 as HitRecord or SelfHitRecord entries
 * in call order. Most handled cases finish by setting phase to 3, and the blocked and ended flags
 * are cleared on entry and set again by particular branches.
 */
package Game;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import unnamed.EventListener;
import unnamed.FrameSprite;
import unnamed.HitRecord;
import unnamed.MenuItem2;
import unnamed.SelfHitRecord;
import unnamed.TileSet;

public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener {
    private String defaultHost;
    private int itemCount;
    /**
     * Local side's hit points: lowered by damage and clamped at zero, raised by heals with no
     * upper cap.
     */
    private int health;
    private short[] animationTable;
    private long animStart;
    private long elapsedB;
    /**
     * Local side's animation code, with animStart and elapsedB as its timers; baseAnimState is the
     * slot added in its upper bits.
     */
    private int animState;
    private int maxRows;
    private int cursorX;
    private int[] activeIds;
    private boolean flip;
    private boolean hintFlag;
    private int arenaState;
    private FrameSprite animation2;
    private FrameSprite badgeLayer;
    private long animStartTime;
    private long animElapsed;
    /**
     * Opponent side's animation code, with animStartTime and animElapsed as its timers; avatarSlot
     * is the slot added in its upper bits.
     */
    private int animFrame;
    private int avatarSlot;
    /**
     * Opponent hit points; each branch reloads them from p1 or p2 before changing them, so a value
     * left over from an earlier call is not carried forward.
     */
    private int enemyCurrentHp;
    private boolean reversed;
    private TileSet dataBuffer;
    private int baseAnimState;
    /**
     * blocked, ended and phase are volatile, so any other thread that reads them sees the latest
     * writes made here.
     */
    private volatile boolean blocked;
    private volatile boolean ended;
    private boolean fromOpponent;
    private volatile int phase;
    private int damage;
    private int guard;
    /**
     * Queue of HitRecord and SelfHitRecord entries, one per attack, in the order the attacks were
     * applied.
     */
    private Vector friendList2;
    private int activeQuestId;
    private boolean autoFlag;
    private FrameSprite effectA;
    private FrameSprite effectB;
    private long timerC;
    private long timerD;
    private boolean isRestart;

    /**
     * 处理一次战斗动作结果：更新双方数值与动画状态（动画编号 = 动作 + (槽位 << 3)）
     */
    private void startAction(int sourceId, int targetId, int type, int param, int value, boolean isVertical, int arenaValue, boolean isRestart, int rowValue, int colValue, int arenaState, boolean isPvp, int p1, int p2, int p3, int p4) {
        // Clearing both flags first means a call that sets neither leaves them false, whatever the
        // previous action left behind.
        this.blocked = false;
        this.ended = false;
        this.isRestart = isRestart;
        // A restart result applies the heal and damage directly without an attack animation, and
        // also resets timerC and timerD.
        if (isRestart) {
            this.timerC = 0L;
            this.timerD = 0L;
            // A sourceId equal to itemCount marks the local side as the one acting.
            if (sourceId == this.itemCount) {
                this.damage = value;
                this.guard = arenaValue;
                this.fromOpponent = false;
                if (arenaValue > 0) {
                    this.health += arenaValue;
                }

                if (value > 0) {
                    // Action 6 is the hit reaction used wherever damage lands; for example,
                    // avatarSlot 2 gives 6 + (2 << 3) = 22.
                    this.animFrame = 6 + (this.avatarSlot << 3);
                    this.animStartTime = 0L;
                    this.animElapsed = 0L;
                    // Starts from p2, not the stored value: with p2 = 50 and value = 60 the result
                    // is -10, which is then clamped to 0.
                    this.enemyCurrentHp = p2;
                    this.enemyCurrentHp -= value;
                    this.damage = value;
                    if (this.enemyCurrentHp <= 0) {
                        this.enemyCurrentHp = 0;
                    }
                }
            } else {
                this.damage = value;
                this.guard = arenaValue;
                this.fromOpponent = true;
                if (arenaValue > 0) {
                    this.enemyCurrentHp = p1;
                    this.enemyCurrentHp += arenaValue;
                }

                if (value > 0) {
                    this.animState = 6 + (this.baseAnimState << 3);
                    this.animStart = 0L;
                    this.elapsedB = 0L;
                    // Unlike the opponent, local health is reduced from its stored value; for
                    // example, 30 minus 45 is clamped to 0.
                    this.health -= value;
                    this.damage = value;
                    if (this.health <= 0) {
                        this.health = 0;
                    }
                }
            }

            // Effects are assigned only for positive values, so an effect already set from an
            // earlier call stays in place when the value is zero.
            if (rowValue > 0) {
                this.effectA = this.loadElixirEffect(rowValue);
            }

            if (colValue > 0) {
                this.effectB = this.loadElixirEffect(colValue);
            }

            // With no effect on either side, the action is marked both blocked and ended right
            // away.
            if (this.effectA == null && this.effectB == null) {
                this.blocked = true;
                this.ended = true;
            }

            this.phase = 3;
        } else if (sourceId == this.itemCount) {
            this.fromOpponent = false;
            if (type > 0) {
                this.flip = isVertical;
                this.hintFlag = isPvp;
                this.arenaState = arenaState;
                // Types 1 to 3 pick the local attack animation; any other positive type keeps the
                // old code but still records the hit.
                switch (type) {
                    case 1:
                        this.animState = 1 + (this.baseAnimState << 3);
                        this.animStart = 0L;
                        this.elapsedB = 0L;
                        break;
                    case 2:
                        this.animState = 2 + (this.baseAnimState << 3);
                        this.animStart = 0L;
                        this.elapsedB = 0L;
                        break;
                    case 3:
                        this.animState = 3 + (this.baseAnimState << 3);
                        this.animStart = 0L;
                        this.elapsedB = 0L;
                }

                // The stored type is zero-based (type 1 becomes 0), and false marks the hit as
                // coming from the local side.
                HitRecord record = new HitRecord((byte) (type - 1), sourceId, false, isVertical, this.findEntryById(sourceId), arenaState);
                this.friendList2.addElement(record);
                this.enemyCurrentHp = p2;
                this.damage = value;
                this.guard = arenaValue;
                if (arenaValue > 0) {
                    this.health += arenaValue;
                }

                // param is the opponent's reaction: 0 takes the damage, while 1 and 2 play
                // reactions 4 and 5 and leave the opponent's hit points as loaded from p2.
                switch (param) {
                    case 0:
                        this.animFrame = 6 + (this.avatarSlot << 3);
                        this.animStartTime = 0L;
                        this.animElapsed = 0L;
                        this.enemyCurrentHp -= value;
                        this.damage = value;
                        if (this.enemyCurrentHp <= 0) {
                            this.enemyCurrentHp = 0;
                        }
                        break;
                    case 1:
                        this.animFrame = 4 + (this.avatarSlot << 3);
                        this.animStartTime = 0L;
                        this.animElapsed = 0L;
                        break;
                    case 2:
                        this.animFrame = 5 + (this.avatarSlot << 3);
                        this.animStartTime = 0L;
                        this.animElapsed = 0L;
                }

                this.phase = 3;
            }
        } else if (sourceId != 0) {
            this.fromOpponent = true;
            if (type > 0) {
                this.reversed = isVertical;
                switch (type) {
                    case 1:
                        this.animFrame = 1 + (this.avatarSlot << 3);
                        this.animStartTime = 0L;
                        this.animElapsed = 0L;
                        break;
                    case 2:
                        this.animFrame = 2 + (this.avatarSlot << 3);
                        this.animStartTime = 0L;
                        this.animElapsed = 0L;
                        break;
                    case 3:
                        this.animFrame = 3 + (this.avatarSlot << 3);
                        this.animStartTime = 0L;
                        this.animElapsed = 0L;
                }

                // true marks the hit as coming from the opponent, and the extra entry is looked up
                // with findWardrobeEntry rather than findEntryById.
                HitRecord record = new HitRecord((byte) (type - 1), sourceId, true, isVertical, this.findWardrobeEntry(sourceId), arenaState);
                this.friendList2.addElement(record);
                this.enemyCurrentHp = p1;
                this.damage = value;
                this.guard = arenaValue;
                if (arenaValue > 0) {
                    this.enemyCurrentHp += arenaValue;
                }

                switch (param) {
                    case 0:
                        // A zero-damage hit counts as blocked: the local code drops back to action
                        // 0 for its slot, and its timers are not reset.
                        if (value != 0) {
                            this.animState = 6 + (this.baseAnimState << 3);
                            this.animStart = 0L;
                            this.elapsedB = 0L;
                            this.health -= value;
                            this.damage = value;
                            if (this.health <= 0) {
                                this.health = 0;
                            }
                        } else {
                            this.blocked = true;
                            this.animState = 0 + (this.baseAnimState << 3);
                        }
                        break;
                    case 1:
                        this.animState = 4 + (this.baseAnimState << 3);
                        this.animStart = 0L;
                        this.elapsedB = 0L;
                        break;
                    case 2:
                        this.animState = 5 + (this.baseAnimState << 3);
                        this.animStart = 0L;
                        this.elapsedB = 0L;
                }

                this.phase = 3;
            }
        } else if (type > 0) {
            // When the local side is the target, the action is marked ended; when the quest target
            // is hit, it is marked blocked instead.
            if (targetId == this.itemCount) {
                this.ended = true;
                this.damage = value;
                this.fromOpponent = true;
                switch (param) {
                    case 0:
                        this.animState = 6 + (this.baseAnimState << 3);
                        this.animStart = 0L;
                        this.elapsedB = 0L;
                        this.health -= value;
                        this.damage = value;
                        if (this.health <= 0) {
                            this.health = 0;
                        }
                        break;
                    case 1:
                        this.animState = 4 + (this.baseAnimState << 3);
                        this.animStart = 0L;
                        this.elapsedB = 0L;
                        break;
                    case 2:
                        this.animState = 5 + (this.baseAnimState << 3);
                        this.animStart = 0L;
                        this.elapsedB = 0L;
                }

                this.phase = 3;
            } else if (targetId == this.activeQuestId) {
                this.enemyCurrentHp = p2;
                this.blocked = true;
                this.damage = value;
                this.fromOpponent = false;
                switch (param) {
                    case 0:
                        this.animFrame = 6 + (this.avatarSlot << 3);
                        this.animStartTime = 0L;
                        this.animElapsed = 0L;
                        this.enemyCurrentHp -= value;
                        this.damage = value;
                        if (this.enemyCurrentHp <= 0) {
                            this.enemyCurrentHp = 0;
                        }
                        break;
                    case 1:
                        this.animFrame = 4 + (this.avatarSlot << 3);
                        this.animStartTime = 0L;
                        this.animElapsed = 0L;
                        break;
                    case 2:
                        this.animFrame = 5 + (this.avatarSlot << 3);
                        this.animStartTime = 0L;
                        this.animElapsed = 0L;
                }

                this.phase = 3;
            }
        } else if (p3 != 0 && p4 != 0) {
            if (targetId == this.itemCount) {
                this.ended = true;
                this.fromOpponent = false;
            } else {
                this.blocked = true;
                // A target that is neither local nor activeQuestId ends the action and returns
                // early, leaving phase unchanged.
                if (this.activeQuestId != targetId) {
                    this.ended = true;
                    return;
                }
                if (this.autoFlag && this.animation2 != null) {
                    this.fromOpponent = false;
                    this.badgeLayer = this.loadTransform(p3);
                    this.animStartTime = 0L;
                    this.animElapsed = 0L;
                    // Action 7 plays on the opponent's slot; this branch never sets phase to 3.
                    this.animFrame = 7 + (this.avatarSlot << 3);
                    this.loadBeast(p4);
                } else {
                    this.fromOpponent = false;
                    this.badgeLayer = this.loadTransform(p3);
                    this.animStartTime = 0L;
                    this.animElapsed = 0L;
                    this.animFrame = 7 + (this.avatarSlot << 3);
                    this.loadBeast(p4);
                }
            }
        } else if (type == 0 && arenaValue > 0) {
            if (targetId == this.itemCount) {
                this.ended = true;
                this.guard = arenaValue;
                this.fromOpponent = false;
                if (arenaValue > 0) {
                    this.health += arenaValue;
                }

                this.phase = 3;
            } else if (targetId == this.activeQuestId) {
                // As in the other opponent branches, the heal is added on top of p2 reloaded as
                // the base.
                this.enemyCurrentHp = p2;
                this.blocked = true;
                this.guard = arenaValue;
                this.fromOpponent = true;
                if (arenaValue > 0) {
                    this.enemyCurrentHp += arenaValue;
                }

                this.phase = 3;
            }
        }

    }

    /**
     * Applies a self-targeted hit: the local attack animation plays for effectType 1 to 3, a
     * SelfHitRecord is queued, and phase moves to 3; an effectType of zero or less only clears the
     * three flags.
     */
    private void startHitEffect(boolean isPlayer, int effectType, boolean flipped, int skillIndex, boolean hasHint) {
        this.blocked = false;
        this.ended = false;
        this.fromOpponent = false;
        if (effectType > 0) {
            this.flip = flipped;
            this.hintFlag = hasHint;
            this.arenaState = skillIndex;
            switch (effectType) {
                case 1:
                    this.animState = 1 + (this.baseAnimState << 3);
                    this.animStart = 0L;
                    this.elapsedB = 0L;
                    break;
                case 2:
                    this.animState = 2 + (this.baseAnimState << 3);
                    this.animStart = 0L;
                    this.elapsedB = 0L;
                    break;
                case 3:
                    this.animState = 3 + (this.baseAnimState << 3);
                    this.animStart = 0L;
                    this.elapsedB = 0L;
            }

            // The record stores the zero-based type, so effectType 1 is stored as 0.
            SelfHitRecord record = new SelfHitRecord((byte) (effectType - 1), flipped, skillIndex);
            this.friendList2.addElement(record);
            // animFrame is set to a plain 1 here, without adding the avatarSlot offset that
            // startAction uses.
            this.animFrame = 1;
            this.animStartTime = 0L;
            this.animElapsed = 0L;
            this.phase = 3;
        }
    }
}

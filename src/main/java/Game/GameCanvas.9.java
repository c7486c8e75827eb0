/*
 * Collects the screen's selection, input and identity state into numbered request payloads and
 * passes each one to a shared sender. sendState chooses the fields for a message id and stores
 * them in a Hashtable under small consecutive Byte keys, starting at 0. Some ids also change state
 * before sending: they clear lists, reset selections, stamp a kind onto an entry or clear a slot.
 * All of this runs while holding the lock object. Callers must set the fields a message reads,
 * such as activeMap, activeSlot, selectedRow or colPage, before asking for that message.
 */
package Game;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;

public final class GameCanvas extends unnamed.MenuItem2
  implements unnamed.EventListener, CommandListener
{
  private Font titleFont;
  private Font textFont;
  private String statusText;
  /**
   * Receives every payload through send; while it is null, sendState returns at once without
   * building anything.
   */
  unnamed.MessageSender display;
  private int scrollOffset;
  private String playerName;
  private String playerName2;
  private String password;
  private int labelIndex;
  private String nameInput;
  private String editedName;
  private int rowCount;
  private int zoomLevel;
  /**
   * Its price is read by messages 33, 34, 67, 69 and 202, and its count by 69, so it must be
   * non-null before any of those.
   */
  private Slot activeSlot;
  private int menuState;
  private EntryTable itemList;
  private boolean idleWarningShown;
  /**
   * Sent as a Long under key 0 by messages 167, 173, 176 and 178.
   */
  private long replyToken;
  /**
   * Holds SpawnEntry elements, indexed by currentItem2 - 1 when message 1 resolves defaultId.
   */
  private unnamed.EntryList dialog;
  private boolean isMale;
  private int defaultMode;
  private int defaultId;
  private int offsetX;
  private int offsetY;
  private int choiceIndex;
  /**
   * One-based choice into dialog; 0 means no choice, and message 1 then sends defaultId 0.
   */
  private int currentItem2;
  private int listTop;
  /**
   * Holds NamedImage elements, read at selectedRow - 1 by messages 76 and 120.
   */
  private Vector chatRooms;
  private int countB;
  private int altMode;
  private Vector entries5;
  /**
   * Rebuilt by message 11 so that it holds exactly the PakEntry objects whose ids were sent.
   */
  private Vector selectedNodes;
  /**
   * Fixes the length of the id array in message 11 and the most entries it will collect.
   */
  private int maxSelect;
  private String inputText;
  private int chosenId;
  private int flagX;
  private int flagY;
  private int flagZ;
  private int mode;
  private int levelIndex;
  /**
   * Holds Slot elements, read at selectedRow - 1 by messages 62, 129 and 210.
   */
  private Vector eventList;
  private long lastActivityTime2;
  /**
   * Serializes sendState, so that payload building and the state changes made along the way never
   * interleave between threads.
   */
  private Object lock;
  /**
   * Message 57 sets this to false when it has no valid row to send.
   */
  boolean awaitingReply;
  unnamed.MessageBox messageBox;
  /**
   * One-based row index shared by dispatchList, chatRooms and eventList; 0 means no row is
   * selected.
   */
  private int selectedRow;
  /**
   * Zero-based page number; messages 92 and 145 send it plus one.
   */
  private int pageIndex;
  private Vector bagItems;
  private Vector accessoryList;
  private int count0;
  private int count1;
  private int count2;
  private int activeZone;
  private int defaultZone;
  private Slot selectedSlot;
  private GameMap activeMap;
  private int currentItemId;
  private int actionMode;
  private int rowIndex;
  private Slot colPage;
  private String bodyText;
  private int boostCount;
  private int colorG;
  private int bombCount;
  private boolean confirmed;
  private Combatant battleController;
  private int pendingTarget;
  private String[] flagNames;
  /**
   * Indexes flagNames directly in messages 1 and 2, so it must stay within that array's bounds.
   */
  private int flagNameIndex;
  private ExtendedEntry activeItem;
  private BasicEntry currentEntry;
  /**
   * General code reused by many messages; message 18 treats a negative value as a signal to start
   * a fresh request rather than to apply a kind.
   */
  private int commandCode2;
  private long selectedRowId;
  private boolean confirmed2;
  private String extraLabel;
  /**
   * Holds LabeledEntry elements, read at selectedRow - 1 by messages 56 and 57 and pruned by
   * message 18.
   */
  private Vector dispatchList;
  private boolean flagV;
  private boolean flagW;
  private short actionType;
  private byte nextState;
  /**
   * Supplies the width and height sent in message 1.
   */
  private final ScreenCanvas canvas2;

  // Builds the payload for the given message id from the current state and hands it to the sender.
  public final void sendState(int messageId, Hashtable extra) {
    // When there is no sender, no timestamp is recorded and no state changes.
    if (this.display == null) {
      return;
    }
    synchronized (this.lock) {
      // The activity time is recorded before the payload is built, so even an empty payload counts
      // as activity.
      this.lastActivityTime2 = System.currentTimeMillis();
      // Every value is boxed into a wrapper object because a Hashtable holds only objects; keys
      // are Byte objects.
      Hashtable payload = new Hashtable();
      switch (messageId) {
      // Message 1 is the largest payload: identity strings, platform properties, total memory,
      // screen size, flags, gender, default mode and id, flag name, a fixed size string and an
      // optional status, for up to nineteen keys.
      case 1:
        payload.put(new Byte((byte)0), new Integer(this.labelIndex));
        payload.put(new Byte((byte)1), this.playerName2);
        payload.put(new Byte((byte)2), this.playerName);
        payload.put(new Byte((byte)3), this.password);
        payload.put(new Byte((byte)4), System.getProperty("microedition.platform"));
        payload.put(new Byte((byte)5), System.getProperty("microedition.configuration"));
        payload.put(new Byte((byte)6), System.getProperty("microedition.profiles"));
        // totalMemory returns a long, which is narrowed to int here.
        payload.put(new Byte((byte)7), new Integer((int)Runtime.getRuntime().totalMemory()));
        payload.put(new Byte((byte)8), new Integer(this.canvas2.getWidth()));
        payload.put(new Byte((byte)9), new Integer(this.canvas2.getHeight()));
        // The flags are narrowed to byte, so a value outside -128..127 wraps; 200, for example, is
        // sent as -56.
        payload.put(new Byte((byte)10), new Byte((byte)this.flagX));
        payload.put(new Byte((byte)11), new Byte((byte)this.flagY));
        payload.put(new Byte((byte)12), new Byte((byte)this.flagZ));
        // isMale is sent inverted as a number: true becomes 0 and false becomes 1.
        payload.put(new Byte((byte)13), new Byte((byte)(this.isMale ? 0 : 1)));
        payload.put(new Byte((byte)14), new Byte((byte)this.defaultMode));

        // Because the index is one-based, currentItem2 = 3 reads dialog element 2 and stores its
        // id in the defaultId field, which is also left set for later readers.
        if (this.currentItem2 > 0)
          this.defaultId = ((SpawnEntry)this.dialog.elementAt(this.currentItem2 - 1)).index;
        else {
          this.defaultId = 0;
        }
        payload.put(new Byte((byte)15), new Byte((byte)this.defaultId));
        payload.put(new Byte((byte)16), this.flagNames[this.flagNameIndex]);
        payload.put(new Byte((byte)17), "176x220");
        // Key 18 is left out entirely when there is no status text, so the receiver sees no such
        // key rather than a null.
        if (this.statusText != null) {
          payload.put(new Byte((byte)18), this.statusText);
        }
        break;
      // Message 2 carries a subset of message 1: no playerName, device properties, memory, screen
      // size, gender or default fields, and the optional status moves to key 8.
      case 2:
        payload.put(new Byte((byte)0), new Integer(this.labelIndex));
        payload.put(new Byte((byte)1), this.playerName2);
        payload.put(new Byte((byte)2), this.password);
        payload.put(new Byte((byte)3), new Byte((byte)this.flagX));
        payload.put(new Byte((byte)4), new Byte((byte)this.flagY));
        payload.put(new Byte((byte)5), new Byte((byte)this.flagZ));
        payload.put(new Byte((byte)6), this.flagNames[this.flagNameIndex]);
        payload.put(new Byte((byte)7), "176x220");
        if (this.statusText != null) {
          payload.put(new Byte((byte)8), this.statusText);
        }
        break;
      case 11: {
        // The array always has maxSelect slots, and unused ones stay 0; with maxSelect 3 and two
        // selected entries, it is sent as {firstId, secondId, 0}. Selected entries beyond
        // maxSelect are ignored.
        int[] ids = new int[this.maxSelect];
        int index = 0;
        this.selectedNodes.removeAllElements();
        for (int i = 0; i < this.entries5.size(); i++) {
          unnamed.PakEntry entry;
          if ((entry = (unnamed.PakEntry)this.entries5.elementAt(i)).selected) {
            ids[(index++)] = entry.key;
            this.selectedNodes.addElement(entry);
            if (index >= this.maxSelect) {
              break;
            }
          }
        }
        payload.put(new Byte((byte)0), ids);
        break;
      }
      case 14:
        // With no battleController the payload stays empty but is still sent.
        if (this.battleController != null) {
          payload.put(new Byte((byte)0), new Integer(this.battleController.id));
          payload.put(new Byte((byte)1),
              new StringBuffer().append(this.battleController.title).append(" ").append(this.battleController.text).toString());
        }
        break;
      case 18:
        // Message 18 has two phases. A negative commandCode2 starts over: the code resets to 0,
        // chosenId becomes 1 when actionMode is 1 and 2 otherwise, dispatchList is emptied, and no
        // key 0 is sent. Otherwise the code is applied as a kind to an entry.
        if ((this.activeItem != null) || (this.currentEntry != null)) {
          if (this.commandCode2 < 0) {
            this.commandCode2 = 0;
            this.chosenId = (this.actionMode == 1 ? 1 : 2);
            payload.put(new Byte((byte)1), new Byte((byte)this.chosenId));
            payload.put(new Byte((byte)2), new Byte((byte)this.commandCode2));
            this.dispatchList.removeAllElements();
            this.selectedRow = 0;
          }
          else if (this.activeItem != null) {
            // The code is narrowed to a byte and written into the entry before it is sent, so the
            // local copy matches what the request carries.
            this.activeItem.anchorX = (byte)this.commandCode2;
            payload.put(new Byte((byte)0), new Integer(this.activeItem.spriteId));
            payload.put(new Byte((byte)1), new Byte(this.activeItem.anchorX));

            // A LabeledEntry leaves dispatchList and selectedRow is clamped; with five rows and
            // row 6 stored, removal leaves four rows and the row becomes 4.
            if ((this.activeItem instanceof LabeledEntry)) {
              this.dispatchList.removeElement(this.activeItem);
              if (this.selectedRow > this.dispatchList.size()) {
                this.selectedRow = this.dispatchList.size();
              }
            } else if ((this.activeItem instanceof ExtendedEntry)) {
              // Other entries remain listed; itemList records the new kind under the entry's id.
              this.itemList.setEntryState(this.activeItem.spriteId, this.activeItem.anchorX);
            }
          } else {
            // currentEntry is used only when activeItem is null; its kind is stamped and itemList
            // updated in the same way.
            this.currentEntry.anchorX = (byte)this.commandCode2;
            payload.put(new Byte((byte)0), new Integer(this.currentEntry.spriteId));
            payload.put(new Byte((byte)1), new Byte(this.currentEntry.anchorX));

            this.itemList.setEntryState(this.currentEntry.spriteId, this.currentEntry.anchorX);
          }
        }
        break;
      case 25:
        payload.put(new Byte((byte)0), new Integer(this.commandCode2));
        break;
      case 27:
        // Messages 27, 39, 139 and 151 add key 0 only for a positive code, and send an empty
        // payload otherwise.
        if (this.commandCode2 > 0) {
          payload.put(new Byte((byte)0), new Integer(this.commandCode2));
        }
        break;
      case 33:
        payload.put(new Byte((byte)0), new Integer(this.activeSlot.price));
        payload.put(new Byte((byte)1), new Boolean(this.slotReady));
        break;
      case 34:
        payload.put(new Byte((byte)0), new Integer(this.activeSlot.price));
        payload.put(new Byte((byte)1), new Integer(this.choiceIndex));
        break;
      case 37:
        payload.put(new Byte((byte)0), new Integer(this.rowIndex));
        payload.put(new Byte((byte)1), new Integer(this.colPage.price));
        payload.put(new Byte((byte)2), this.bodyText);
        break;
      case 39:
        if (this.commandCode2 > 0) {
          payload.put(new Byte((byte)0), new Integer(this.commandCode2));
        }
        break;
      case 42:
        // Many messages read activeMap.kind, so activeMap must be set before any of them is sent.
        payload.put(new Byte((byte)0), new Integer(this.activeMap.kind));
        break;
      case 45:
        payload.put(new Byte((byte)0), new Integer(this.altMode));
        break;
      case 47:
        payload.put(new Byte((byte)0), new Integer(this.chosenId));
        payload.put(new Byte((byte)1), this.inputText);
        break;
      case 48:
        payload.put(new Byte((byte)0), new Integer(this.chosenId));
        // Key 1 is present only for the outbox (altMode non-zero), and its value is then always true.
        if (this.altMode != 0) {
          payload.put(new Byte((byte)1), new Boolean(true));
        }
        break;
      case 50:
        payload.put(new Byte((byte)0), new Integer(this.chosenId));
        payload.put(new Byte((byte)1), new Integer(this.commandCode2));
        break;
      case 52:
        // markDirty runs only when battleController exists; otherwise nothing happens and an empty
        // payload is sent.
        if (this.battleController != null) {
          markDirty();
          payload.put(new Byte((byte)0), new Integer(this.battleController.id));
          payload.put(new Byte((byte)1), new Integer(this.battleController.count));
          payload.put(new Byte((byte)2), new Boolean(this.confirmed2));
        }
        break;
      case 56:
        // The row must lie in 1..size; otherwise the payload stays empty but is still sent.
        if ((this.dispatchList.size() > 0) && (this.selectedRow > 0) && (this.selectedRow <= this.dispatchList.size())) {
          LabeledEntry labeled = (LabeledEntry)this.dispatchList.elementAt(this.selectedRow - 1);
          payload.put(new Byte((byte)0), new Byte(labeled.anchorX));
          payload.put(new Byte((byte)1), new Integer(labeled.spriteId));
          payload.put(new Byte((byte)2), labeled.label);
        }
        break;
      case 57:
        // A valid row sends its label and leaves awaitingReply unchanged. Any other case clears
        // awaitingReply and sends an empty payload.
        if ((this.dispatchList.size() > 0) && (this.selectedRow > 0) && (this.selectedRow <= this.dispatchList.size())) {
          LabeledEntry labeled = (LabeledEntry)this.dispatchList.elementAt(this.selectedRow - 1);
          payload.put(new Byte((byte)0), labeled.label);
          break;
        }
        this.awaitingReply = false;
        break;
      case 60:
        payload.put(new Byte((byte)0), new Integer(this.activeMap.kind));
        // levelIndex is narrowed to byte.
        payload.put(new Byte((byte)1), new Byte((byte)this.levelIndex));
        break;
      case 62: {
        // -1 stands for no selected row; with a row selected, messages 62 and 129 send the Slot's
        // id while 210 sends its price.
        int rowId = -1;
        if (this.selectedRow > 0) {
          rowId = ((Slot)this.eventList.elementAt(this.selectedRow - 1)).itemType;
        }
        payload.put(new Byte((byte)0), new Integer(rowId));
        payload.put(new Byte((byte)1), new Integer(this.activeMap.kind));
        break;
      }
      case 63:
        payload.put(new Byte((byte)0), new Integer(this.activeMap.kind));
        break;
      case 65:
        payload.put(new Byte((byte)0), new Integer(this.activeMap.kind));
        break;
      case 67:
        payload.put(new Byte((byte)0), new Integer(this.activeMap.kind));
        payload.put(new Byte((byte)1), new Integer(this.activeSlot.price));
        break;
      case 69:
        payload.put(new Byte((byte)0), new Integer(this.activeMap.kind));
        payload.put(new Byte((byte)1), new Integer(this.activeSlot.price));
        payload.put(new Byte((byte)2), new Integer(this.activeSlot.quantity));
        break;
      case 72:
        payload.put(new Byte((byte)0), new Integer(this.pageCount));
        break;
      case 73:
        payload.put(new Byte((byte)0), new Integer(this.activeMap.kind));
        break;
      case 76:
        // In mode 14 the amount comes from the selected chatRooms entry, and in mode 32 from
        // countB. The request is built only when actionType is 0 or the amount is 3; otherwise
        // messageBox shows deniedMessage and an empty payload is still sent. Any other mode also
        // sends an empty payload.
        if (this.mode == 14) {
          if ((this.selectedRow > 0) && (this.selectedRow <= this.chatRooms.size())) {
            Game.NamedImage image = (Game.NamedImage)this.chatRooms.elementAt(this.selectedRow - 1);
            if ((this.actionType == 0) || (image.amount == 3)) {
              payload.put(new Byte((byte)0), new Integer(0));
              payload.put(new Byte((byte)1), new Integer(image.amount));
              payload.put(new Byte((byte)2), new Integer(this.activeMap.kind));

              markDirty(); } else {
              this.messageBox.setText(TextStrings.deniedMessage);
            }
          }
          break;
        }
        if (this.mode == 32) {
          if ((this.actionType == 0) || (this.countB == 3)) {
            payload.put(new Byte((byte)0), new Integer(0));
            payload.put(new Byte((byte)1), new Integer(this.countB));
            payload.put(new Byte((byte)2), new Integer(this.activeMap.kind));

            markDirty(); } else {
            this.messageBox.setText(TextStrings.deniedMessage);
          }
        }
        break;
      case 77:
        payload.put(new Byte((byte)0), new Integer(this.commandCode2));
        break;
      case 80:
        // Messages 80 and 84 clear both local lists before sending, so they are empty until
        // refilled.
        bagItems.removeAllElements();
        accessoryList.removeAllElements();
        payload.put(new Byte((byte)0), new Integer(this.count0));
        payload.put(new Byte((byte)1), new Integer(this.count1));
        payload.put(new Byte((byte)2), new Integer(this.count2));
        payload.put(new Byte((byte)3), new Integer(this.activeMap.kind));
        break;
      case 84:
        bagItems.removeAllElements();
        accessoryList.removeAllElements();
        payload.put(new Byte((byte)0), new Integer(this.defaultZone));
        payload.put(new Byte((byte)1), new Integer(2));
        break;
      case 87:
        payload.put(new Byte((byte)0), new Integer(this.activeZone));
        // The zone is sent once and then reset, so a repeated message 87 sends 0.
        this.activeZone = 0;
        break;
      case 92:
        payload.put(new Byte((byte)0), new Integer(this.activeZone));
        // Key 1 is the chosen move (cursorFrame 0..2) plus 1. The chosen elixir's price goes under
        // key 2, or 0 when none is chosen; the elixir is then cleared either way.
        payload.put(new Byte((byte)1), new Integer(this.cursorFrame + 1));
        if (this.focusPage == null) {
          payload.put(new Byte((byte)2), new Integer(0));
        } else {
          payload.put(new Byte((byte)2), new Integer(this.focusPage.price));
        }
        this.focusPage = null;
        break;
      case 104:
        payload.put(new Byte((byte)0), new Integer(this.chosenId));
        payload.put(new Byte((byte)1), this.inputText);
        break;
      case 107:
        payload.put(new Byte((byte)0), new Integer(0));
        payload.put(new Byte((byte)1), new Integer(this.chosenId));
        payload.put(new Byte((byte)2), new Integer(this.modeOption));
        break;
      case 108:
        payload.put(new Byte((byte)0), new Integer(this.chosenId));
        break;
      case 111:
        payload.put(new Byte((byte)0), new Boolean(this.idleWarningShown));
        break;
      case 120: {
        // No bounds check is made here, so selectedRow must be in 1..chatRooms.size(); the chosen
        // amount also overwrites commandCode2.
        Game.NamedImage image = (Game.NamedImage)this.chatRooms.elementAt(this.selectedRow - 1);
        this.commandCode2 = image.amount;
        payload.put(new Byte((byte)0), new Integer(image.amount));
        break;
      }
      case 122:
        payload.put(new Byte((byte)0), new Integer(this.chosenId));
        break;
      case 124:
        payload.put(new Byte((byte)0), new Integer(this.activeMap.kind));
        break;
      case 127:
        payload.put(new Byte((byte)0), new Integer(this.activeMap.kind));
        break;
      case 129: {
        int rowId = -1;
        if (this.selectedRow > 0) {
          rowId = ((Slot)this.eventList.elementAt(this.selectedRow - 1)).itemType;
        }
        payload.put(new Byte((byte)0), new Integer(rowId));
        payload.put(new Byte((byte)1), new Integer(this.activeMap.kind));
        break;
      }
      case 130:
        payload.put(new Byte((byte)0), this.nameInput);
        payload.put(new Byte((byte)1), this.editedName);
        break;
      case 132:
        payload.put(new Byte((byte)0), new Integer(this.activeMap.kind));
        payload.put(new Byte((byte)1), new Integer(this.commandCode2));
        // extraLabel is attached only for code 21.
        if (this.commandCode2 == 21) {
          payload.put(new Byte((byte)2), this.extraLabel);
        }
        break;
      case 135:
        payload.put(new Byte((byte)0), new Integer(this.commandCode2));
        break;
      case 137:
        payload.put(new Byte((byte)0), new Integer(this.activeMap.kind));
        break;
      case 139:
        if (this.commandCode2 > 0) {
          payload.put(new Byte((byte)0), new Integer(this.commandCode2));
        }
        break;
      case 141:
        payload.put(new Byte((byte)0), new Integer(this.activeMap.kind));
        break;
      case 145:
        payload.put(new Byte((byte)0), new Integer(this.cursorFrame + 1));
        // Message 145 clears focusPage without sending its price, unlike message 92.
        this.focusPage = null;
        break;
      case 148:
        payload.put(new Byte((byte)0), new Integer(this.pendingTarget));
        break;
      case 151:
        if (this.commandCode2 > 0) {
          payload.put(new Byte((byte)0), new Integer(this.commandCode2));
        }
        break;
      case 161:
        payload.put(new Byte((byte)0), new Integer(this.chosenId));
        break;
      case 162:
        payload.put(new Byte((byte)0), new Integer(this.amount));
        payload.put(new Byte((byte)1), this.code);
        break;
      case 164:
        payload.put(new Byte((byte)0), new Integer(this.chosenId));
        break;
      case 167:
        payload.put(new Byte((byte)0), new Long(this.replyToken));
        break;
      case 171:
        payload.put(new Byte((byte)0), new Long(this.selectedRowId));
        payload.put(new Byte((byte)1), new Boolean(this.confirmed2));
        break;
      case 173:
        payload.put(new Byte((byte)0), new Long(this.replyToken));
        payload.put(new Byte((byte)1), new Integer(this.commandCode2));
        break;
      case 174:
        payload.put(new Byte((byte)0), new Long(this.selectedRowId));
        break;
      case 176:
        payload.put(new Byte((byte)0), new Long(this.replyToken));
        break;
      case 178:
        payload.put(new Byte((byte)0), new Long(this.replyToken));
        payload.put(new Byte((byte)1), new Integer(this.commandCode2));
        break;
      case 180:
        payload.put(new Byte((byte)0), new Byte((byte)this.boostCount));
        payload.put(new Byte((byte)1), new Byte((byte)this.colorG));
        payload.put(new Byte((byte)2), new Byte((byte)this.bombCount));
        payload.put(new Byte((byte)3), new Boolean(this.confirmed));
        break;
      case 182:
        payload.put(new Byte((byte)0), new Integer(this.activeZone));
        payload.put(new Byte((byte)1), new Integer(this.commandCode2));
        payload.put(new Byte((byte)2), new Boolean(this.confirmed2));
        break;
      case 189:
        payload.put(new Byte((byte)0), new Integer(this.commandCode2));
        break;
      case 190:
        payload.put(new Byte((byte)0), new Integer(this.commandCode2));
        break;
      case 193:
        payload.put(new Byte((byte)0), new Integer(this.rowIndex));
        payload.put(new Byte((byte)1), new Integer(this.colPage.price));
        break;
      case 195:
        // Before sending, isMale is copied into flagV, and whether defaultMode is 1 into flagW.
        this.flagV = this.isMale;
        this.flagW = (this.defaultMode == 1);
        payload.put(new Byte((byte)0), new Boolean(this.isMale));
        break;
      case 197:
        payload.put(new Byte((byte)0), new Integer(this.commandCode2));
        break;
      case 198:
        payload.put(new Byte((byte)0), new Integer(this.pendingTarget));
        break;
      case 200:
        payload.put(new Byte((byte)0), new Integer(this.currentItemId));
        payload.put(new Byte((byte)1), new Integer(this.choiceIndex));
        break;
      case 202:
        payload.put(new Byte((byte)0), new Integer(this.activeSlot.price));
        break;
      case 204:
        payload.put(new Byte((byte)0), new Byte(this.nextState));
        // When nextState is 2, key 1 carries currentItemId; for any other state it carries
        // commandCode2.
        if (this.nextState == 2)
          payload.put(new Byte((byte)1), new Integer(this.currentItemId));
        else
          payload.put(new Byte((byte)1), new Integer(this.commandCode2));
        break;
      case 206:
        payload.put(new Byte((byte)0), new Integer(this.activeMap.kind));
        break;
      case 208:
        payload.put(new Byte((byte)0), new Integer(this.chosenId));
        break;
      case 210: {
        int rowId = -1;
        if (this.selectedRow > 0) {
          rowId = ((Slot)this.eventList.elementAt(this.selectedRow - 1)).price;
        }
        payload.put(new Byte((byte)0), new Integer(rowId));
        payload.put(new Byte((byte)1), new Integer(this.activeMap.kind));
        break;
      }
      case 211:
        // When extra is supplied, it replaces the built payload entirely and is sent as given;
        // otherwise only commandCode2 is sent.
        if (extra == null) {
          payload.put(new Byte((byte)0), new Integer(this.commandCode2));
          break;
        }
        payload = extra;
        break;
      default:
        break;
      }
      // Sending happens inside the lock. An id with no case reaches the default branch and sends
      // an empty Hashtable.
      this.display.send(messageId, payload);
    }
  }
}

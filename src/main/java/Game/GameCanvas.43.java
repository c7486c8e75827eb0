/*
 * Drives one game screen: init loads the wait spinner and logo from pak archives, reads the server
 * host, ip and port from /options.xml, sizes the title row to the screen and starts a
 * once-per-second timer task. processInput runs each frame. It gives keys first to commandSender,
 * then to messageBox, whose anchor code picks what the confirm and cancel keys do, and then hands
 * control to processState with the list's index. render passes drawing to drawState, while
 * paintList and paintCounter draw a title bar, clipped and scrolled text, and the item list
 * overlay on top. These paths share messageBox, menuBuilder.selecting, the clip rectangle,
 * scrollOffset and contentHeight, and init must run before any of them because it creates both
 * dialog boxes.
 */
package Game;
import java.io.DataInputStream;
import java.util.Date;
import java.util.Timer;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.BitmapFont;
import unnamed.EventListener;
import unnamed.FrameSprite;
import unnamed.MenuItem2;
import unnamed.MessageBox;
import unnamed.PakArchive;
import unnamed.RecordStoreNameComparator;
import unnamed.SocketClient;
import unnamed.StringPair2;
import unnamed.TextBox;
import unnamed.TextLayout;
import unnamed.TextLine;
import unnamed.TileSet;
import unnamed.TreeNode;
import unnamed.XmlParser;

/**
 * Acts both as a MenuItem2 and as the listener for events and commands; the static helpers take
 * the instance explicitly and reach its private state through it.
 */
public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener {
   private Font titleFont;
   private Font captionFont;
   private Font hintFont;
   private Font hintFont2;
   private Font textFont;
   private Date startDate;
   private Image background;
   private Image backgroundImage;
   private Image gemIcon;
   /**
    * Connection object; processInput runs its idle check only while this is non-null.
    */
   SocketClient display;
   /**
    * Set from the name attribute of the host element in /options.xml; left unchanged when that
    * attribute is absent.
    */
   private String defaultHost;
   /**
    * Set from the ip attribute of the same host element.
    */
   private String defaultAddress;
   /**
    * Holds the port value parsed from /options.xml, despite its name.
    */
   private int pageIndex;
   private int itemCount;
   private String statusText2;
   private String titleText;
   private String authToken;
   private int pageIndex2;
   private int scrollOffset2;
   private int attack;
   private int buttonState;
   private int bonusPercentB;
   private int baseX;
   private int defense;
   private int gridHeight;
   private int bonusCount;
   private int cursorPos;
   private int bonusTimes;
   private int bonusAgility;
   private int columnSpan;
   private int animState;
   private int defaultMode;
   private int maxRows;
   private int cursorX;
   private int buttonCount;
   private int arenaState;
   private int altSwordY;
   private int animFrame;
   private int avatarCheekId;
   private Vector entries3;
   private Vector itemList2;
   private Vector blockedItems;
   TileSet layout;
   private String statusText4;
   private String resourcePrefix;
   private RecordStoreNameComparator dataStores;
   private boolean fullScreenFlag;
   private ItemList2 menuBuilder;
   private MenuOption chestItem;
   private MenuOption acceptButton2;
   private int mode;
   /**
    * Timestamp in milliseconds compared with System.currentTimeMillis() in processInput; a gap
    * over 30000 triggers refresh(29).
    */
   private long lastActivityTime2;
   boolean needsRedraw;
   /**
    * Main dialog; visible gates its input handling and anchor selects the confirm action. init
    * creates it once and only resizes it on later calls.
    */
   TextBox messageBox;
   /**
    * Secondary dialog that gets input ahead of messageBox; when visible it consumes and clears the
    * whole frame's input.
    */
   private MessageBox commandSender;
   private FrameSprite spinner;
   private int selectedRow;
   private boolean autoLogin;
   private Vector buyItems;
   private Timer timer;
   /**
    * Run by timer every 1000 ms from init onward; a TimerTask can be scheduled only once, so init
    * may schedule it just one time per instance.
    */
   private GameTicker gameState;
   private Vector entries;
   private SmsRequest battleController;
   private int mailFilterMode;
   private Vector entries2;
   private boolean hasPending;
   /**
    * Frame style passed to drawFrame for the title bar: 1 on screens taller than 204 pixels, 2
    * otherwise.
    */
   private int background2;
   private int commandCode2;
   /**
    * The four clip fields give the text viewport that paintList draws into and scrolls within.
    */
   private int clipX;
   private int clipY;
   private int clipWidth;
   private int clipHeight;
   /**
    * Total height of all lines in buttons, recomputed on every paintList; it decides whether a
    * scrollbar is drawn.
    */
   private int contentHeight;
   /**
    * Added to each line's y, so a negative value moves the text up inside the viewport.
    */
   private int scrollOffset;
   private Image backgroundImage4;
   /**
    * Lines drawn top to bottom by paintList; when null, no text is drawn and contentHeight keeps
    * its last value.
    */
   private TextLine[] buttons;
   /**
    * Set to 10 by the anchor 31 confirm just before refresh(204).
    */
   private byte nextState;
   private final MainCanvas canvas2;

   /**
    * Every anchor value, listed or not, ends in the same paintLines call with the canvas's last
    * paint time, so the drawn output does not depend on the anchor.
    */
   private void paintMenu(Graphics graphics) {
      switch(this.messageBox.anchor) {
      case 1:
         this.messageBox.paintLines(graphics, MainCanvas.getLastPaint(this.canvas2));
         break;
      case 2:
         this.messageBox.paintLines(graphics, MainCanvas.getLastPaint(this.canvas2));
         break;
      case 3:
         this.messageBox.paintLines(graphics, MainCanvas.getLastPaint(this.canvas2));
         break;
      case 4:
         this.messageBox.paintLines(graphics, MainCanvas.getLastPaint(this.canvas2));
         break;
      case 5:
         this.messageBox.paintLines(graphics, MainCanvas.getLastPaint(this.canvas2));
         break;
      case 6:
         this.messageBox.paintLines(graphics, MainCanvas.getLastPaint(this.canvas2));
         break;
      case 7:
         this.messageBox.paintLines(graphics, MainCanvas.getLastPaint(this.canvas2));
         break;
      case 8:
         this.messageBox.paintLines(graphics, MainCanvas.getLastPaint(this.canvas2));
         break;
      case 9:
         this.messageBox.paintLines(graphics, MainCanvas.getLastPaint(this.canvas2));
         break;
      case 10:
         this.messageBox.paintLines(graphics, MainCanvas.getLastPaint(this.canvas2));
         break;
      case 11:
         this.messageBox.paintLines(graphics, MainCanvas.getLastPaint(this.canvas2));
         break;
      case 12:
         this.messageBox.paintLines(graphics, MainCanvas.getLastPaint(this.canvas2));
         break;
      default:
         switch(this.messageBox.anchor) {
         case 23:
            this.messageBox.paintLines(graphics, MainCanvas.getLastPaint(this.canvas2));
            break;
         case 24:
            this.messageBox.paintLines(graphics, MainCanvas.getLastPaint(this.canvas2));
            break;
         case 25:
            this.messageBox.paintLines(graphics, MainCanvas.getLastPaint(this.canvas2));
            break;
         case 26:
            this.messageBox.paintLines(graphics, MainCanvas.getLastPaint(this.canvas2));
            break;
         case 27:
            this.messageBox.paintLines(graphics, MainCanvas.getLastPaint(this.canvas2));
            break;
         default:
            this.messageBox.paintLines(graphics, MainCanvas.getLastPaint(this.canvas2));
         }
      }

   }

   /**
    * drawScreen returns the y where content may start, and the soft-key labels swap to the dialog
    * pair while messageBox is visible.
    */
   private void paintCounter(Graphics graphics) {
      int y = this.drawScreen(graphics, this.messageBox.visible?TextStrings.dialogLeftLabel:TextStrings.counterLeftLabel, this.messageBox.visible?TextStrings.dialogRightLabel:TextStrings.counterRightLabel, false);
      // The title bar spans the full width and one row height, which init sets to 36 or 20 pixels.
      this.drawBox(graphics, this.background2, 0, 0, MainCanvas.viewWidth, this.canvas2.rowHeight, 2499093);
      // Shows how many entries blockedItems holds, centered in the title row; subtracting half the
      // font cell height centers the text vertically.
      BitmapFont.drawString((new StringBuffer()).append("").append(this.blockedItems.size()).toString(), 0 + MainCanvas.viewWidth / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
      // The panel width removes the side regions 0, 1 and 28 plus 7 pixels of margin; its height
      // runs from y down to the bottom regions 2, 3 and 5.
      this.drawIconTextPlain(graphics, 0 + this.layout.getRegionWidth(0) + 1, y, MainCanvas.viewWidth - this.layout.getRegionWidth(0) - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 7, 0 + MainCanvas.viewHeight - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(5) - y, 35, (BitmapFont.getCellHeight(0) << 1) + 4, -1);
      // The item list is drawn last so it overlays the panel while menuBuilder is selecting.
      if (this.menuBuilder.selecting) {
         this.drawItemList(graphics, 0 + MainCanvas.viewWidth, 0 + MainCanvas.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
      }

   }

   /**
    * Dialog labels are shown whenever the item list is selecting or the message box is open; list
    * labels appear only when neither is.
    */
   private void paintList(Graphics graphics) {
      this.drawScreen(graphics, !this.menuBuilder.selecting && !this.messageBox.visible ?TextStrings.listLeftLabel:TextStrings.dialogLeftLabel, !this.menuBuilder.selecting && !this.messageBox.visible ?TextStrings.listRightLabel:TextStrings.dialogRightLabel, false);
      this.drawBox(graphics, this.background2, 0, 0, MainCanvas.viewWidth, this.canvas2.rowHeight, 2499093);
      BitmapFont.drawString(this.statusText4, 0 + MainCanvas.viewWidth / 2, 0 + this.canvas2.rowHeight / 2 - BitmapFont.getCellHeight(0) / 2, 17, 0);
      // The clip starts two pixels above the clip field while its height gains two, so its bottom
      // edge stays at this.clipY + clipHeight; for clipY 50 and height 80 the clip covers 48 to
      // 130.
      int clipY = this.clipY - 2;
      int clipX = this.clipX;
      int clipWidth = this.clipWidth;
      int clipHeight = this.clipHeight;
      // The background image sits just right of region 0 and below the title row and region 2, two
      // pixels in from each.
      int imgX = 0 + this.layout.getRegionWidth(0) + 2;
      int imgY = 0 + this.canvas2.rowHeight + this.layout.getRegionHeight(2) + 2;
      if (this.backgroundImage4 != null) {
         // Anchor 20 is Graphics.TOP | Graphics.LEFT, so imgX and imgY are the image's top-left
         // corner.
         graphics.drawImage(this.backgroundImage4, imgX, imgY, 20);
      }

      graphics.setClip(clipX, clipY, clipWidth, clipHeight + 2);
      if (this.buttons != null) {
         int y = 0;
         // yc equals this.clipY again, the top edge that drawBlock receives for clipping.
         int yc = clipY + 2;
         // lines are laid out one below the other, shifted by the scroll offset
         int lineY = yc + this.scrollOffset;

         int i;
         // Each line advances both the running total y and the drawing position by its height.
         // With lines of 20, 20 and 30 and scrollOffset -10, they draw at yc - 10, yc + 10 and yc
         // + 30, and contentHeight becomes 70.
         for(i = y; i < this.buttons.length; ++i) {
            TextLayout.drawBlock(graphics, clipX, lineY, clipWidth, clipHeight + 2, yc, this.buttons[i], 0, MainCanvas.getLastPaint(this.canvas2));
            y += this.buttons[i].posY;
            lineY += this.buttons[i].posY;
         }

         this.contentHeight = y;
      }

      // The clip is reset before the scrollbar, which lies outside the text viewport.
      this.clipToScreen(graphics);
      // The scrollbar appears only when the text is taller than the viewport, for example
      // contentHeight 100 against clipHeight 80.
      if (this.contentHeight > clipHeight) {
         this.drawScrollbar(graphics, clipY, 0 + MainCanvas.viewWidth - this.layout.getRegionWidth(1) - this.layout.getRegionWidth(28) - 3, this.clipHeight + 4, this.scrollOffset, this.clipHeight, this.contentHeight);
      }

      if (this.menuBuilder.selecting) {
         this.drawItemList(graphics, 0 + MainCanvas.viewWidth, 0 + MainCanvas.viewHeight - this.layout.getRegionHeight(3) - this.layout.getRegionHeight(2) - this.layout.getRegionHeight(5));
      }

   }

   /**
    * Order matters: resource lists, clothes and sound tables load first, and both dialog boxes are
    * created near the end. processInput dereferences both boxes, so it needs init to have
    * returned.
    */
   static void init(GameCanvas game) {
      game.refreshPaks();
      game.loadAllClothes();
      game.loadSounds();

      try {
         // The archive entries are read in sequence: the spinner image, its frame data, its region
         // table and then frame 0.
         game.loadKeyedResource("icons_wait.pak", (byte)21);
         byte[] imageData = PakArchive.readBytes();
         Image image = Image.createImage(imageData, 0, imageData.length);
         byte[] data = PakArchive.readBytes();
         game.spinner = new FrameSprite(image, data, 1);
         data = PakArchive.readBytes();
         game.spinner.decodeRegions(data);
         data = PakArchive.readBytes();
         game.spinner.loadFrame(0, data);
         PakArchive.close();
         System.gc();
      } catch (Exception e) {
         // Any failure in the spinner block is ignored and setup continues, which can leave
         // spinner unset or only partly loaded.
         ;
      }

      // Each of name, ip and port is optional; a missing host element or attribute leaves the
      // matching field as it was.
      DataInputStream stream = new DataInputStream(game.getClass().getResourceAsStream("/options.xml"));
      XmlParser parser = new XmlParser(stream);
      TreeNode root = parser.parse();
      TreeNode host = parser.findElement(root, null, "host");
      if(host != null) {
         StringPair2 name = host.findAction("name");
         StringPair2 ip = host.findAction("ip");
         StringPair2 port = host.findAction("port");
         if(name != null) {
            game.defaultHost = name.getValue();
         }

         if(ip != null) {
            game.defaultAddress = ip.getValue();
         }

         if(port != null) {
            // Integer.parseInt throws NumberFormatException on a non-numeric port, and nothing in
            // this block catches it.
            game.pageIndex = Integer.parseInt(port.getValue());
         }
      }

      parser.clear();

      try {
         stream.close();
      } catch (Exception e) {
         ;
      }

      try {
         // The logo archive name is built from resourcePrefix, and its first entry becomes
         // gemIcon; a failure leaves gemIcon as it was.
         PakArchive.open((new StringBuffer()).append(game.resourcePrefix).append("logo.pak").toString(), (byte)21, game.getClass());
         PakArchive.seek(0);
         byte[] logoData = PakArchive.readBytes();
         game.gemIcon = Image.createImage(logoData, 0, logoData.length);
         PakArchive.close();
         System.gc();
      } catch (Exception e) {
         ;
      }

      game.loadStatistics();
      game.loadHairStyles(true);
      game.loadHairStyles(false);
      game.fullScreenFlag = false;
      // The flag is stored as false and its negation is passed, so the canvas is switched to
      // full-screen mode.
      game.canvas2.setFullScreenMode(!game.fullScreenFlag);
      game.background2 = 1;
      // A screen 205 pixels or taller gets 36-pixel rows and frame style 1; one of 204 or less
      // gets 20-pixel rows and style 2.
      if(MainCanvas.screenHeight > 204) {
         game.canvas2.rowHeight = 36;
         game.background2 = 1;
      } else {
         game.canvas2.rowHeight = 20;
         game.background2 = 2;
      }

      // On a repeat call messageBox is only resized, while commandSender keeps its first instance
      // and bounds.
      if(game.messageBox == null) {
         game.messageBox = new TextBox(game, game.layout, game.canvas2.keyHandler, 0, 0, 0, MainCanvas.viewWidth, MainCanvas.viewHeight, 12, 21, 29, 30, 28, 31, 32, 33, 5);
      } else {
         game.messageBox.setBounds(0, 0, MainCanvas.viewWidth, MainCanvas.viewHeight);
      }

      if(game.commandSender == null) {
         game.commandSender = new MessageBox(game, game.layout, game.canvas2.keyHandler, 0, 0, 0, MainCanvas.viewWidth, MainCanvas.viewHeight, 12, 21, 29, 30, 28, 31, 32, 33, 5);
      }

      // Starts gameState immediately and then every 1000 ms at a fixed rate.
      game.timer.scheduleAtFixedRate(game.gameState, 0L, 1000L);
      game.applyFontScheme();
   }

   // key 15 confirms the open dialog, key 16 cancels it
   static void processInput(GameCanvas game, ItemList list) {
      // Runs once per frame. While needsRedraw is set, pending keys are dropped before any handler
      // sees them.
      if(game.needsRedraw) {
         MainCanvas.resetInput(game.canvas2);
      }

      // When commandSender is open it takes the frame's keys and clears them, so messageBox below
      // sees no input.
      if(game.commandSender.visible) {
         game.commandSender.handleInput();
         MainCanvas.resetInput(game.canvas2);
      }

      if(game.messageBox.visible) {
         // A box that is not centered handles its own keys; a centered one is a prompt whose
         // anchor picks the action below.
         if(!game.messageBox.isCentered()) {
            game.messageBox.handleInput();
         } else {
            switch(game.messageBox.anchor) {
            case 1:
               game.handleSubmitInput(true);
               break;
            case 2:
               game.handleSubmitInput(false);
               break;
            case 3:
               // Anchor 3 keeps scrolling its text. Confirm hides it, sets mailFilterMode to 2,
               // resets the shared request's resultCode to -1 and then sends the request on a new
               // thread.
               game.messageBox.updateScroll();
               if(game.canvas2.keyHandler.isPressed(15)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
                  game.mailFilterMode = 2;
                  game.markDirty();
                  SmsRequest request;
                  (request = game.battleController).status = -1;
                  Thread thread;
                  (thread = new Thread(new SmsSender(request))).start();
               }

               if(game.canvas2.keyHandler.isPressed(16)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
               }
               break;
            case 4:
               game.messageBox.handleInput();
               break;
            case 5:
               game.handleRemoveEntry();
               break;
            // Anchors 6 to 9, 13, 14, 27 and 30 share this shape: confirm hides the box, marks the
            // screen dirty and calls refresh with the anchor's own code, while cancel only hides
            // it.
            case 6:
               if(game.canvas2.keyHandler.isPressed(15)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
                  game.markDirty();
                  game.refresh(34);
               }

               if(game.canvas2.keyHandler.isPressed(16)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
               }
               break;
            case 7:
               if(game.canvas2.keyHandler.isPressed(15)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
                  game.markDirty();
                  game.refresh(67);
               }

               if(game.canvas2.keyHandler.isPressed(16)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
               }
               break;
            case 8:
               if(game.canvas2.keyHandler.isPressed(15)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
                  game.markDirty();
                  game.refresh(69);
               }

               if(game.canvas2.keyHandler.isPressed(16)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
               }
               break;
            case 9:
               if(game.canvas2.keyHandler.isPressed(15)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
                  game.markDirty();
                  game.refresh(57);
               }

               if(game.canvas2.keyHandler.isPressed(16)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
               }
               break;
            case 10:
               game.messageBox.handleInput();
               break;
            // Anchor 11 handles no keys, but its input is still cleared below because the anchor
            // is not 10.
            case 11:
               break;
            case 12:
               if(game.canvas2.keyHandler.isPressed(15)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
                  // Confirm goes on only while fewer than bonusCount items lie past cursorPos.
                  // With 10 items, cursorPos 4 and bonusCount 8, 6 is below 8 and refresh(62)
                  // runs; with bonusCount 6 the limit text is shown instead.
                  if(game.itemList2.size() - game.cursorPos < game.bonusCount) {
                     game.refresh(62);
                  } else {
                     game.messageBox.setText(TextStrings.limitReachedText);
                  }
               }

               if(game.canvas2.keyHandler.isPressed(16)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
               }
               break;
            case 13:
               if(game.canvas2.keyHandler.isPressed(15)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
                  game.markDirty();
                  game.refresh(37);
               }

               if(game.canvas2.keyHandler.isPressed(16)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
               }
               break;
            case 14:
               if(game.canvas2.keyHandler.isPressed(15)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
                  game.markDirty();
                  game.refresh(135);
               }

               if(game.canvas2.keyHandler.isPressed(16)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
               }
               break;
            case 15:
               if(game.canvas2.keyHandler.isPressed(15)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
                  game.markDirty();
                  // Anchors 15, 16 and 20 do their work on a new thread rather than through
                  // refresh.
                  Thread thread = new Thread(new ToggleTask(game));
                  thread.start();
               }

               if(game.canvas2.keyHandler.isPressed(16)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
               }
               break;
            case 16:
               if(game.canvas2.keyHandler.isPressed(15)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
                  game.markDirty();
                  Thread thread = new Thread(new ReloadTask(game));
                  thread.start();
               }

               if(game.canvas2.keyHandler.isPressed(16)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
               }
               break;
            default:
               // Anchors 18 to 21 are handled here; 17, 22, anything above 31 and anything below 1
               // reach handleInput through this default.
               switch(game.messageBox.anchor) {
               case 18:
                  if(game.canvas2.keyHandler.isPressed(15)) {
                     MainCanvas.resetInput(game.canvas2);
                     game.messageBox.visible = false;
                     game.showSection(2);
                  }

                  if(game.canvas2.keyHandler.isPressed(16)) {
                     MainCanvas.resetInput(game.canvas2);
                     game.messageBox.visible = false;
                  }
                  break;
               case 19:
               default:
                  game.messageBox.handleInput();
                  break;
               case 20:
                  if(game.canvas2.keyHandler.isPressed(15)) {
                     MainCanvas.resetInput(game.canvas2);
                     game.messageBox.visible = false;
                     game.markDirty();
                     Thread thread = new Thread(new RefreshTask(game));
                     thread.start();
                  }

                  if(game.canvas2.keyHandler.isPressed(16)) {
                     MainCanvas.resetInput(game.canvas2);
                     game.messageBox.visible = false;
                  }
                  break;
               case 21:
                  if(game.canvas2.keyHandler.isPressed(15)) {
                     MainCanvas.resetInput(game.canvas2);
                     game.messageBox.visible = false;
                     // Anchor 21 zeros commandCode2 before refresh(18); anchor 24 makes the same
                     // call without touching it.
                     game.commandCode2 = 0;
                     game.refresh(18);
                  }

                  if(game.canvas2.keyHandler.isPressed(16)) {
                     MainCanvas.resetInput(game.canvas2);
                     game.messageBox.visible = false;
                  }
                  break;
               }
               break;
            case 23:
               if(game.canvas2.keyHandler.isPressed(15)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
                  game.commandCode2 = 0;
                  if(game.entries2.size() > 0) {
                     // The id of the first pending chat message, or 0 when there is none, is
                     // passed on through commandCode2; it must be read before entries2 is emptied
                     // below.
                     game.commandCode2 = ((ChatMessage)game.entries2.elementAt(0)).kind;
                  }

                  game.refresh(50);
                  game.selectedRow = 0;
                  game.entries2.removeAllElements();
                  game.hasPending = false;
               }

               if(game.canvas2.keyHandler.isPressed(16)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
               }
               break;
            case 24:
               if(game.canvas2.keyHandler.isPressed(15)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
                  game.refresh(18);
               }

               if(game.canvas2.keyHandler.isPressed(16)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
               }
               break;
            case 25:
               // Keys 4 or 9 close the box, empty buyItems and reset the menu; the break skips
               // handleInput for that frame.
               if(game.canvas2.keyHandler.isPressed(4) || game.canvas2.keyHandler.isPressed(9)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.buyItems.removeAllElements();
                  game.resetMenuState();
                  game.messageBox.visible = false;
                  break;
               }

               game.messageBox.handleInput();
               break;
            case 26:
               if(game.canvas2.keyHandler.isPressed(15)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
                  game.markDirty();
                  game.refresh(193);
               }

               if(game.canvas2.keyHandler.isPressed(16)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
               }

               // Keys 4 and 9 are cleared so handleInput never acts on them, even in a frame where
               // confirm or cancel has already hidden the box.
               game.canvas2.keyHandler.clearKey(4);
               game.canvas2.keyHandler.clearKey(9);
               game.messageBox.handleInput();
               break;
            case 27:
               if(game.canvas2.keyHandler.isPressed(15)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
                  game.markDirty();
                  game.refresh(200);
               }

               if(game.canvas2.keyHandler.isPressed(16)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
               }
               break;
            case 28:
               if(game.canvas2.keyHandler.isPressed(15)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
                  // Anchor 28 resets the layout instead of refreshing.
                  game.resetLayout(false);
               }

               if(game.canvas2.keyHandler.isPressed(16)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
               }
               break;
            case 29:
               if(game.canvas2.keyHandler.isPressed(15)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
                  // Anchor 29 quits the application on confirm.
                  game.canvas2.midlet.quit();
               }

               if(game.canvas2.keyHandler.isPressed(16)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
               }
               break;
            case 30:
               if(game.canvas2.keyHandler.isPressed(15)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
                  game.markDirty();
                  game.refresh(208);
               }

               if(game.canvas2.keyHandler.isPressed(16)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
               }
               break;
            case 31:
               if(game.canvas2.keyHandler.isPressed(15)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
                  game.markDirty();
                  // nextState and commandCode2 are set before refresh(204) runs.
                  game.nextState = 10;
                  game.commandCode2 = 0;
                  game.refresh(204);
               }

               if(game.canvas2.keyHandler.isPressed(16)) {
                  MainCanvas.resetInput(game.canvas2);
                  game.messageBox.visible = false;
               }
            }
         }

         // Anchor 10 keeps the frame's keys for the handlers that follow; every other anchor
         // clears them once the box has acted.
         if(game.messageBox.anchor != 10) {
            MainCanvas.resetInput(game.canvas2);
         }
      }

      // mode still holds the previous frame's index here. updateBonuses is skipped in mode 40, and
      // in mode 15 unless autoLogin is set.
      if(game.mode != 40 && (game.mode != 15 || game.autoLogin)) {
         game.updateBonuses();
      }

      game.mode = list.index;
      game.processState(list.index);
      // For example, last activity at 10000 and now at 40001 gives 30001, which triggers
      // refresh(29). Nothing in this method updates lastActivityTime2.
      long now = System.currentTimeMillis();
      // idle for more than 30 seconds while a connection exists
      if(now - game.lastActivityTime2 > 30000L && game.display != null) {
         game.refresh(29);
      }
   }

   /**
    * Drawing is passed straight to drawState with the same list.
    */
   static void render(GameCanvas game, Graphics graphics, ItemList list) {
      game.drawState(graphics, list);
   }

   /**
    * Returns the canvas field canvas2, not the SocketClient in display.
    */
   static MainCanvas getDisplay(GameCanvas game) {
      return game.canvas2;
   }

   /**
    * Returns the live entries vector, so changes made by the caller affect this instance.
    */
   static Vector getEntries(GameCanvas game) {
      return game.entries;
   }
}

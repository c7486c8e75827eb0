/*
 * Builds the long list of menu options this canvas offers, each a MenuOption made from a numeric
 * id and a label string, and loads one image per flag name from a packed archive. initItems fills
 * every option field in one pass. It reads labels from TextStrings and, for the period and rate
 * entries, composes them with StringUtil.replace. loadFlagImages needs flagNames to be set first,
 * because its length decides how many archive entries are read and images are paired with names
 * only by position. The two methods share no state with each other.
 */
package Game;
import java.util.Date;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import unnamed.EventListener;
import unnamed.MenuItem2;
import unnamed.PakArchive;

public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener {

  private Date startDate;

  private int maxRows;
  private int cursorX;
  private int bookKey;
  private int animFrame;

  /**
   * Every option field from here down is assigned in initItems and holds null until that method
   * has run; the declaration order does not follow the ids given to the options.
   */
  private MenuOption closeButton;
  private MenuOption confirmButton;
  private MenuOption chatEntryButton;
  private MenuOption chatSendButton;
  private MenuOption menuItem6;
  private MenuOption menuItem53;
  private MenuOption menuItem63;
  private MenuOption menuItem45;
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
  private MenuOption menuItem98;
  private MenuOption menuItem7;
  private MenuOption menuItem8;
  private MenuOption menuItem35;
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
  private MenuOption menuItem48;
  private MenuOption menuItem49;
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
  private MenuOption menuItem102;
  private MenuOption menuItem103;
  private MenuOption menuItem104;
  private MenuOption applyButton;
  private MenuOption acceptButton2;
  private MenuOption menuItem66;
  private MenuOption menuItem107;
  private MenuOption menuItem108;
  private MenuOption detailButton;
  private MenuOption filterAllOption;
  private MenuOption filterWeaponOption;
  private MenuOption filterArmorOption;
  private MenuOption filterItemOption;
  private MenuOption cartButton;
  private MenuOption checkoutButton;
  private MenuOption menuItem127;
  private MenuOption fourthButton;

  /**
   * loadFlagImages uses only the length of this array: it decides how many entries are read from
   * flags.pak, and image i is stored at the same index as name i, so the archive's entry order has
   * to match this array.
   */
  private String[] flagNames;

  /**
   * loadFlagImages replaces this with a fresh array each time it gets past opening the archive; if
   * it fails before that point, the previous array stays in place.
   */
  private Image[] flagImages;

  /**
   * Builds each option from an id and a label string. Labels are read from TextStrings at the
   * moment this runs, so a later reassignment of a TextStrings field does not reach options
   * already built. Calling initItems again replaces every option object with a new one.
   */
  private void initItems() {
      closeButton = new MenuOption(1, TextStrings.closeLabel);
      confirmButton = new MenuOption(2, TextStrings.confirmLabel);
      chatEntryButton = new MenuOption(4, TextStrings.enterLabel);
      chatSendButton = new MenuOption(5, TextStrings.sendLabel);
      menuItem6 = new MenuOption(6, TextStrings.optionsLabel);
      menuItem45 = new MenuOption(45, TextStrings.helpLabel);
      menuItem63 = new MenuOption(63, TextStrings.aboutLabel);
      // The four period labels share one format and differ only in the text passed to
      // StringUtil.replace along with "%": for labelPeriod15 the call is replace(periodFormat,
      // "%", "15") under id 39, and ids 37 to 40 follow the values 1, 5, 15 and 30 in order.
      labelPeriod1 = new MenuOption(37, StringUtil.replace(TextStrings.periodFormat, "%", "1"));
      labelPeriod5 = new MenuOption(38, StringUtil.replace(TextStrings.periodFormat, "%", "5"));
      labelPeriod15 = new MenuOption(39, StringUtil.replace(TextStrings.periodFormat, "%", "15"));
      labelPeriod30 = new MenuOption(40, StringUtil.replace(TextStrings.periodFormat, "%", "30"));
      // The rate labels use the same scheme, with ids 41 to 44 matching the values 1, 3, 12 and 24
      // in order.
      labelRate1 = new MenuOption(41, StringUtil.replace(TextStrings.rateFormat, "%", "1"));
      labelRate3 = new MenuOption(42, StringUtil.replace(TextStrings.rateFormat, "%", "3"));
      labelRate12 = new MenuOption(43, StringUtil.replace(TextStrings.rateFormat, "%", "12"));
      labelRate24 = new MenuOption(44, StringUtil.replace(TextStrings.rateFormat, "%", "24"));
      menuItem53 = new MenuOption(53, TextStrings.refreshLabel);
      menuItem36 = new MenuOption(36, TextStrings.statusLabel);
      menuItem89 = new MenuOption(89, TextStrings.detailsLabel);
      menuItem7 = new MenuOption(7, TextStrings.historyLabel);
      menuItem8 = new MenuOption(8, TextStrings.enterLabel);
      menuItem35 = new MenuOption(35, TextStrings.selectLabel);
      // Id 66 with the back label is also given to buyButton, itemFilterButton and menuItem66
      // further down, so these four options carry the same id and the same label.
      closeItem = new MenuOption(66, TextStrings.backLabel);
      chatCloseButton = new MenuOption(67, TextStrings.chatCloseLabel);
      menuItem98 = new MenuOption(98, TextStrings.moreLabel);
      menuItem109 = new MenuOption(109, TextStrings.eventLabel);
      equipOption = new MenuOption(9, TextStrings.equipLabel);
      equipSlot = new MenuOption(10, TextStrings.slotLabel);
      filterButton = new MenuOption(11, TextStrings.filterLabel);
      buyOption = new MenuOption(3, TextStrings.buyLabel);
      menuItem28 = new MenuOption(28, TextStrings.armorLabel);
      menuItem29 = new MenuOption(29, TextStrings.backLabel);
      menuItem117 = new MenuOption(117, TextStrings.cancelLabel);
      dismissOption = new MenuOption(118, TextStrings.dismissLabel);
      firstAttack = new MenuOption(12, TextStrings.attackLabel);
      menuItem13 = new MenuOption(13, TextStrings.backLabel);
      menuItem14 = new MenuOption(14, TextStrings.pageLabel);
      menuItem15 = new MenuOption(15, TextStrings.rankLabel);
      mailButton = new MenuOption(16, TextStrings.mailLabel);
      mailCloseButton = new MenuOption(17, TextStrings.backLabel);
      guildButton = new MenuOption(18, TextStrings.backLabel);
      backToListButton = new MenuOption(19, TextStrings.listLabel);
      backToMainButton = new MenuOption(20, TextStrings.backLabel);
      friendButton = new MenuOption(21, TextStrings.friendLabel);
      friendCloseButton = new MenuOption(22, TextStrings.backLabel);
      // acceptButton is built with id 54 and the back label, like several other return-style
      // options here; field names do not reliably describe the id and label an option gets, so go
      // by the arguments.
      acceptButton = new MenuOption(54, TextStrings.backLabel);
      menuItem119 = new MenuOption(119, TextStrings.reportLabel);
      declineButton = new MenuOption(23, TextStrings.declineLabel);
      cancelButton = new MenuOption(24, TextStrings.cancelLabel);
      menuItem25 = new MenuOption(25, TextStrings.joinLabel);
      menuItem26 = new MenuOption(26, TextStrings.leaveLabel);
      menuItem27 = new MenuOption(27, TextStrings.filterLabel);
      deleteButton = new MenuOption(32, TextStrings.deleteLabel);
      editButton = new MenuOption(76, TextStrings.editLabel);
      menuItem85 = new MenuOption(85, TextStrings.shopLabel);
      menuItem120 = new MenuOption(120, TextStrings.giftLabel);
      menuItem30 = new MenuOption(30, TextStrings.profileLabel);
      menuItem31 = new MenuOption(31, TextStrings.mailLabel);
      menuItem33 = new MenuOption(33, TextStrings.rankingLabel);
      infoButton = new MenuOption(50, TextStrings.infoLabel);
      menuItem34 = new MenuOption(34, TextStrings.chatLabel);
      menuItem99 = new MenuOption(99, TextStrings.returnLabel);
      buyButton = new MenuOption(66, TextStrings.backLabel);
      menuItem122 = new MenuOption(122, TextStrings.tradeLabel);
      menuItem123 = new MenuOption(123, TextStrings.sellLabel);
      // buyItem takes id 102 with the purchase label, the same pair that menuItem102 receives
      // further down.
      buyItem = new MenuOption(102, TextStrings.purchaseLabel);
      menuItem124 = new MenuOption(124, TextStrings.storageLabel);
      dropButton = new MenuOption(125, TextStrings.dropLabel);
      // Id 46 with the select label is built three times, here, for itemSortButton and for
      // detailButton, giving three separate objects with the same values.
      menuItem46 = new MenuOption(46, TextStrings.selectLabel);
      armorItem = new MenuOption(47, TextStrings.inspectLabel);
      menuItem48 = new MenuOption(48, TextStrings.lockLabel);
      menuItem49 = new MenuOption(49, TextStrings.discardLabel);
      confirmItem = new MenuOption(96, TextStrings.confirmItemLabel);
      listPrevButton = new MenuOption(51, TextStrings.prevLabel);
      listNextButton = new MenuOption(97, TextStrings.nextLabel);
      listBackButton = new MenuOption(52, TextStrings.backLabel);
      itemInfoButton = new MenuOption(56, TextStrings.itemInfoLabel);
      itemUseButton = new MenuOption(57, TextStrings.useLabel);
      equipItem = new MenuOption(58, TextStrings.equipItemLabel);
      itemSortButton = new MenuOption(46, TextStrings.selectLabel);
      itemFilterButton = new MenuOption(66, TextStrings.backLabel);
      dropItem = new MenuOption(59, TextStrings.dropItemLabel);
      inspectItem = new MenuOption(60, TextStrings.inspectLabel);
      itemLockButton = new MenuOption(61, TextStrings.lockLabel);
      deleteItem = new MenuOption(62, TextStrings.discardLabel);
      itemBackButton = new MenuOption(100, TextStrings.returnLabel);
      introSound = new MenuOption(55, TextStrings.soundLabel);
      menuItem126 = new MenuOption(126, TextStrings.backLabel);
      inviteButton = new MenuOption(64, TextStrings.backLabel);
      kickButton = new MenuOption(65, TextStrings.kickLabel);
      banButton = new MenuOption(87, TextStrings.banLabel);
      downItem = new MenuOption(88, TextStrings.moveDownLabel);
      leftCommand = new MenuOption(68, TextStrings.attackLabel);
      cancelButton2 = new MenuOption(69, TextStrings.backLabel);
      menuItem121 = new MenuOption(121, TextStrings.soundLabel);
      menuItem70 = new MenuOption(70, TextStrings.settingsLabel);
      menuItem78 = new MenuOption(78, TextStrings.declineLabel);
      // attackButton is built with id 114 and the cancel label; as elsewhere in this method, the
      // arguments rather than the field name decide what the option carries.
      attackButton = new MenuOption(114, TextStrings.cancelLabel);
      menuItem79 = new MenuOption(79, TextStrings.filterLabel);
      defendButton = new MenuOption(77, TextStrings.editLabel);
      menuItem86 = new MenuOption(86, TextStrings.shopLabel);
      menuItem71 = new MenuOption(71, TextStrings.mapLabel);
      menuItem72 = new MenuOption(72, TextStrings.enterLabel);
      backOption = new MenuOption(73, TextStrings.prevLabel);
      chestItem = new MenuOption(74, TextStrings.armorLabel);
      backItem = new MenuOption(75, TextStrings.backLabel);
      buttonStyle = new MenuOption(80, TextStrings.styleLabel);
      backgroundImage2 = new MenuOption(81, TextStrings.backgroundLabel);
      checkBox = new MenuOption(82, TextStrings.checkLabel);
      checkBoxAlt = new MenuOption(83, TextStrings.toggleLabel);
      languageButton = new MenuOption(84, TextStrings.languageLabel);
      menuItem90 = new MenuOption(90, TextStrings.styleLabel);
      menuItem91 = new MenuOption(91, TextStrings.backgroundLabel);
      blockButton = new MenuOption(92, TextStrings.checkLabel);
      enableCancelToggle = new MenuOption(93, TextStrings.toggleLabel);
      chatButton = new MenuOption(94, TextStrings.chatLabel);
      confirmAllToggle = new MenuOption(95, TextStrings.allLabel);
      cancelButton3 = new MenuOption(101, TextStrings.allLabel);
      menuItem102 = new MenuOption(102, TextStrings.purchaseLabel);
      menuItem103 = new MenuOption(103, TextStrings.questLabel);
      menuItem104 = new MenuOption(104, TextStrings.skillLabel);
      applyButton = new MenuOption(105, TextStrings.applyLabel);
      acceptButton2 = new MenuOption(106, TextStrings.acceptLabel);
      menuItem66 = new MenuOption(66, TextStrings.backLabel);
      menuItem107 = new MenuOption(107, TextStrings.partyLabel);
      menuItem108 = new MenuOption(108, TextStrings.chatLabel);
      detailButton = new MenuOption(46, TextStrings.selectLabel);
      // The four filter options take the consecutive ids 110 to 113; filterArmorOption uses the
      // general armor label rather than a filter-specific one.
      filterAllOption = new MenuOption(110, TextStrings.filterAllLabel);
      filterWeaponOption = new MenuOption(111, TextStrings.filterWeaponLabel);
      filterArmorOption = new MenuOption(112, TextStrings.armorLabel);
      filterItemOption = new MenuOption(113, TextStrings.filterItemLabel);
      cartButton = new MenuOption(115, TextStrings.listLabel);
      checkoutButton = new MenuOption(116, TextStrings.backLabel);
      menuItem127 = new MenuOption(127, TextStrings.mapLabel);
      // fourthButton takes 128, the highest id assigned in this method.
      fourthButton = new MenuOption(128, TextStrings.backLabel);
  }

  /**
   * Any failure is caught and swallowed, so callers learn the outcome only from what flagImages
   * holds afterwards.
   */
  private void loadFlagImages() {
      try {
          // Opens flags.pak through loadKeyedResource with the key byte 21; the static
          // PakArchive.readBytes and close calls below take no archive argument, so they depend on
          // this call having come first.
          loadKeyedResource("flags.pak", (byte) 21);
          // The array is allocated before any entry is read, so if decoding fails partway, the
          // images already created stay and every later slot stays null; a null flagNames throws
          // here and is caught below.
          this.flagImages = new Image[this.flagNames.length];

          // One entry is read per flag name, in order: with three names, the first three entries
          // become flagImages[0] to flagImages[2] and nothing after the third entry is read.
          for (int i = 0; i < this.flagImages.length; ++i) {
              byte[] imgdata = PakArchive.readBytes();
              // Image.createImage decodes the whole byte array as an image in a format the
              // platform supports, such as PNG; a malformed entry throws and ends the loop.
              this.flagImages[i] = Image.createImage(imgdata, 0, imgdata.length);
          }

          // Reached only when every entry has decoded; an exception anywhere above skips this
          // close along with the gc request.
          PakArchive.close();
          // Asks the VM to collect the raw entry buffers, which are no longer referenced once each
          // image has been created.
          System.gc();
      } catch (Exception e) {
          // a failed load leaves the flag images unset
      }
  }
}

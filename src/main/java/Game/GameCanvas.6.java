package Game;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import unnamed.BitmapFont;
import unnamed.Dialog;
import unnamed.Entity;
import unnamed.EventListener;
import unnamed.FrameSprite;
import unnamed.ListMenu;
import unnamed.MenuItem2;
import unnamed.PakArchive;
import unnamed.PakEntry;
import unnamed.Param;
import unnamed.RateLimiter;
import unnamed.ScrollList;
import unnamed.SocketClient;
import unnamed.TextBox;
import unnamed.TextLine;
import unnamed.TileSet;

public final class GameCanvas extends MenuItem2 implements EventListener,
 CommandListener
{
	private Font titleFont;
	private Font labelFont;
	private Font hintFont;
	private Font hintFont2;
	private Font textFont;
    private Date startDate;
    private Calendar calendar;
    private String statusText;
	private long startTime;

	private Image background;
	private Image backgroundImage;

	SocketClient display; 

	private int itemCount;

	private int balance; 

	private String playerName;
	private String playerName2;
	private String password;

	private String statusText2;

	private String playerName3;

	private String titleText;

	private String statusText3;

	private String authToken;

	private int baseCash;
	private int baseHealth;
	private int health;
	private int selectedIndex;
	private int pageIndex2;
	private int attack;
	private int buttonState;
	private int cursorCol;
	private boolean hasSound;
	private int bonusPercentB;
	private int gridHeight;
	private int bonusCount;
	private int capacity;
	private int cursorPos;
	private InventoryItem activeSlot;
	private boolean active;
	private int bonusIncome;
	private int bonus;
	private int bonusDefense;
	private int bonusSumA;
	private int bonusSumB;
	private int bonusAgility;
	private int bonusLuck;
	private RateLimiter healthBar;
	private List choiceList;
	private MenuHost itemList;
	private int extraSlots;
	private long idleTimeout;
	private FrameSprite animator;
	private FrameSprite accessoryLayer;
	private Dialog dialog;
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
	private int barWidth;
	private Vector itemList2;
	private Vector listC;
	private Vector garrisonList;
	private Vector activeMonsters;
	private Vector blockedItems;
	private Vector leftList;
	private int altSwordX;
	private int altSwordY;
	private int animFrame;
	private ListMenu animation;
	TileSet layout;
	private String statusText4;
	private int topMenuId;
	private int currentScene;
	private long lastRefreshTime;
	private long lastPollTime;
	private int tabIndex;
	private FrameSprite menuSprites;
	private Hashtable buttonsByName;
	private Hashtable pakEntries;
	private Vector entries5;
	private Vector selectedNodes;
	private Hashtable partBuffers;
	private int maxSelect;
	private boolean fullScreenFlag;
	private boolean loadRequested;
	private MenuOption backgroundImage2;
	private MenuOption checkBoxAlt;
	private MenuOption cancelButton3;
	private MenuOption acceptButton2; 
	private int mode;
	private Vector inventoryList;
	private Vector listP;
	private Vector eventList2;

	boolean needsRedraw;

	TextBox messageBox;

	private int selectedRow;

	private int listIndex;

	private int animationFrame;

	private int repeatCount;

	private int repeatFlag;

	private long lastInputTime;

	private MidiPlayer soundPlayer;

	private Hashtable soundNames;

	private Hashtable soundIndexes;

	private boolean flagOne;

	private int difficulty;

	private int boostCount;

	private int colorG;

	private int bombCount;

	private boolean confirmed;

	private GameTicker gameState;

	private String[] labels;

	private String[] messageTemplates;

	private String[] titleTemplates;

	private String[] textTemplates;

	private Image[] flagImages;

	private int maxCount;
	private int maxCount2;
	private int maxCount3;
	private int maxCount4;
	private int scrollLimit;
	private int balanceLimit;

	public boolean ready;

	public boolean dirty;

	private byte majorVersion;
	private byte minorVersion;
	private byte patchVersion;

	private String downloadUrl; 

	private String versionText;

	private ScrollList activeDialog;

	private Vector friendList;


	/**
	 * Recently used player names, newest first.
	 */
	private Vector commandList;

	private boolean isOnline;

	/**
	 * Extra menu entries added on the server's request.
	 */
	private Vector dialogPrompts;

	private short actionType;

	private final Clock canvas2;
	/**
	 * Reads the player's profile fields from the server reply
	 * and opens the next screen.
	 */
	private void loadSettings(Hashtable param)
	{
		loadRequested = false;
		bonusIncome = 0;
		bonus = 0;
		bonusDefense = 0;
		bonusSumA = 0;
		bonusSumB = 0;
		bonusAgility = 0;
		bonusLuck = 0;
		this.itemCount = Param.getInt(param, 0);
		if( this.itemCount > 0 )
		{
			int i = -1;
			if(this.commandList.size() > 0)
			{
				for(int j = 0; j < this.commandList.size(); j++)
				{
					String s;
					if ((s = (String)this.commandList.elementAt(j)).equals(this.playerName2))
					{
						i = j;
						break;
					}
				}
			}
			if(i >= 0)
			{
				String s1 = (String)this.commandList.elementAt(i);
				this.commandList.removeElementAt(i);
				this.commandList.insertElementAt(s1, 0);
			} else
			{
				this.commandList.insertElementAt(this.playerName2, 0);
			}
			saveProfile();
			this.itemList.selectedId = this.itemCount;
			this.isMale = ((Byte)param.get(new Byte((byte)1))).byteValue() == 0;
			this.defaultMode = ((Byte)param.get(new Byte((byte)2))).byteValue();
			this.animator = loadBody(this.defaultMode, this.isMale);
			this.defaultId = ((Byte)param.get(new Byte((byte)3))).byteValue();
			this.accessoryLayer = loadHearPak(this.isMale, this.defaultId);
			this.cloakCount = 0;
			this.groupKey = 0;
			this.ringKey = 0;
			this.armorLevel = 0;
			this.maxRows = 0;
			this.cursorX = 0;
			this.cancelCode = 0;
			this.fadeStep = 0;
			this.bookKey = 0;
			this.attack = 
					((Integer)param.get(new Byte((byte)5))).intValue();
			this.buttonState = 
					((Integer)param.get(new Byte((byte)6))).intValue();
			this.cursorCol = 
					((Integer)param.get(new Byte((byte)7))).intValue();
			
			this.playerName = ((String)param.get(new Byte((byte)8)));
			this.gridHeight = 
					((Integer)param.get(new Byte((byte)9))).intValue();
			this.balance = 
					((Short)param.get(new Byte((byte)10))).shortValue();
			this.bonusCount = 
					((Integer)param.get(new Byte((byte)12))).intValue();
			this.capacity = 
					((Integer)param.get(new Byte((byte)13))).intValue();
			this.active = 
					((Boolean)param.get(new Byte((byte)14))).booleanValue();
			this.health = 
					((Integer)param.get(new Byte((byte)15))).intValue();
			this.baseHealth = 
					((Integer)param.get(new Byte((byte)16))).intValue();
			this.hasSound = Param.getBoolean(param, 17);
			this.maxCount = Param.getInt(param, 18);
			this.maxCount2 = Param.getInt(param, 19);
			if(Param.hasKey(param, 20))
			{
				Param.getInt(param, 20);
			}
			if(Param.hasKey(param, 21))
			{
				this.scrollLimit = Param.getInt(param, 21);
			}
			if(Param.hasKey(param, 22))
			{
				this.maxCount3 = Param.getInt(param, 22);
			}
			if(Param.hasKey(param, 23))
			{
				this.labels = Param.getStringArray(param, 23);
			}
			if(Param.hasKey(param, 24))
			{
				this.messageTemplates = Param.getStringArray(param, 24);
			}
			if(Param.hasKey(param, 25))
			{
				this.titleTemplates = Param.getStringArray(param, 25);
			}
			if(Param.hasKey(param, 26))
			{
				this.textTemplates = Param.getStringArray(param, 26);
			}
			if(Param.hasKey(param, 27))
			{
				this.extraSlots = Param.getInt(param, 27);
			}
			if(Param.hasKey(param, 28))
			{
				this.maxCount4 = Param.getInt(param, 28);
			}
			if(Param.hasKey(param, 29))
			{
				this.boostCount = Param.getByte(param, 29);
			}
			if(Param.hasKey(param, 30))
			{
				this.colorG = Param.getByte(param, 30);
			}
			if(Param.hasKey(param, 31))
			{
				this.bombCount = Param.getByte(param, 31);
			}
			if(Param.hasKey(param, 32))
			{
				this.balanceLimit = Param.getByte(param, 32);
			} else
			{
				this.balanceLimit = this.balance;
			}
			if(Param.hasKey(param, 33))
			{
				this.idleTimeout = Param.getLong(param, 33);
			}
			if(Param.hasKey(param, 34))
			{
				this.confirmed = Param.getBoolean(param, 34);
			}
			this.actionType = 0; 
			if(Param.hasKey(param, 35))
			{
				this.actionType = 
						Param.getShort(param, 35);
			}
			this.selectedIndex = 100;
			if(Param.hasKey(param, 36))
			{
				this.selectedIndex = Param.getInt(param, 36);
			}
			if(health < baseHealth + baseCash && !active)
			{
				gameState.start();
			}
			listC.removeAllElements();
			flagImages = null;
			dialog.removeAllElements();
			if(!ready)
			{
				if(flagOne)
				{
					soundPlayer.setVolume(1, difficulty);
					soundPlayer.play(1, 0);
				}
				rebuildMenuView();
				if(isOnline)
				{
					animation.selectById(21);
					refreshScreen(28);
					return;
				} else
				{
					animation.selectById(1);
					refreshScreen(8);
					return;
				}
			}
			// a newer version is available: show its notice text in a scroll view
			needsRedraw = false;
			int i1 = 0 + canvas2.rowHeight;
			int j1 = 0 + layout.getRegionWidth(0) + 2;
			int k1 = (0 + Clock.viewHeight -
					layout.getRegionHeight(2) -
					layout.getRegionHeight(3)) -
					layout.getRegionHeight(5) - i1;
			BitmapFont.setClip(j1, i1, itemList.getWidth() - 2, k1);
			int l1 = BitmapFont.countLines(0, versionText);
			int i2 = l1 * BitmapFont.getCellHeight(0);
			Entity aentity[] = new Entity[1];
			aentity[0] = new TextLine(versionText, itemList.getWidth() - 2, i2);
			activeDialog = new ScrollList(aentity, true);
			activeDialog.setViewport(itemList.getWidth() - 2, k1);
			refreshScreen(26);
			return;
		}
	}

	private void readHeader(Hashtable param)
	{
		majorVersion = Param.getByte(param, 0);
		minorVersion = Param.getByte(param, 1);
		patchVersion = Param.getByte(param, 2);
		downloadUrl = Param.getString(param, 3);
		versionText = Param.getString(param, 4);
		dirty = false;
		ready = true;
	}
	/**
	 * Handles one received file, whole or in parts. A complete file is
	 * stored; once all requested files are in, the caches are reloaded.
	 * Keys: 0 file id, 1 content, 2 offset of this part, 3 total size.
	 */
	private void onDataChunk(Hashtable p)
	{
		int val = Param.getInt(p, 0);
		byte[] dat = Param.getByteArray(p, 1);
		if(this.selectedNodes.size() != 0)
		{
			for(int i = 0;i < this.selectedNodes.size();i++)
			{
				PakEntry pakentr = null;
				if((pakentr = (PakEntry)this.selectedNodes.elementAt(i)).key != val)
				{
					continue;
				}
				boolean mark = true;
				if(Param.hasKey(p, 2))
				{
					int off = Param.getInt(p, 2);
					int trsize = Param.getInt(p, 3);
					if(trsize < 0)
					{
						break;
					}
					byte[] buf;
					if(this.partBuffers == null)
					{
						this.partBuffers = new Hashtable();
						buf = new byte[trsize];
						this.partBuffers.put(new Integer(val), buf);
					} else
					if(!this.partBuffers.containsKey(new Integer(val)))
					{
						this.partBuffers.clear();
						buf = new byte[trsize];
						this.partBuffers.put(new Integer(val), buf);
					} else
					{
						buf = (byte[])this.partBuffers.get(new Integer(val));
					}
					if(dat == null || off < 0 || dat.length > buf.length - off)
					{
						break;
					}
					System.arraycopy(dat, 0, buf, off, dat.length);
					if(off + dat.length < buf.length)
					{
						mark = false;
					} else
					{
						dat = buf;
					}
				}
				if(mark)
				{
					this.selectedNodes.removeElementAt(i);
					writeRecordEntry(pakentr, dat);
					if(this.fullScreenFlag)
					{
						this.commandCode2 = 2;
						refresh(197);
						this.selectedNodes.removeAllElements();
						break;
					}
					if(pakentr.dataRecordId > 0)
					{
						if(!this.buttonsByName.containsKey(pakentr.name))
						{
							this.buttonsByName.put(pakentr.name, pakentr.name);
						}
						pakentr.state = 2;
						this.pakEntries.put(pakentr.name, pakentr);
					}
					messageBox.showAligned(
							TextStrings.downloadProgress + "\n" +
									(this.maxSelect - this.selectedNodes.size()) +
									"/" + this.maxSelect,
									11, Clock.viewWidth/2, Clock.viewHeight/2,
							2*Clock.viewWidth/3, Clock.viewHeight/2 - this.layout.getRegionHeight(2)
							- this.layout.getRegionHeight(3) -
							this.layout.getRegionHeight(5));
				}
				break;
			}
		}
		if(selectedNodes.size() == 0 && this.loadRequested)
		{
			clearCaches();
			this.loadRequested = false;
			this.entries5.removeAllElements();
			updateStorageUsed();
			this.messageBox.visible = false;
			this.loadAllClothes();
			this.loadHears(this.isMale);
			this.loadHairStyles(true);
			this.loadHairStyles(false);
			refresh(5);
		}
	}
	/**
	 * Reads the server's file list and queues the entries that are
	 * missing here or newer than the stored ones.
	 * Keys: 0 ids, 1 names, 2 types, 3 flags (optional), 4 sizes (optional).
	 */
	private void loadItems(Hashtable p)
	{
		entries5.removeAllElements();
		int[] ids = Param.getIntArray(p, 0);
		String[] names = Param.getStringArray(p, 1);
		int[] types = Param.getIntArray(p, 2);
		boolean[] flags = null;
		if(Param.hasKey(p, 3))
		{
			Object value;
			if((value = Param.getValue(p, 3)) instanceof byte[] && ((byte[])value).length == 0)
			{
				value = new Hashtable[0];
			}
			flags = (boolean[])value;
		}
		int[] sizes = null;
		if(Param.hasKey(p, 4))
		{
			sizes = Param.getIntArray(p, 4);
		}
		if(ids.length == names.length && names.length > 0)
		{
			for(int i = 0; i < names.length; i++)
			{
				if(!this.pakEntries.containsKey(names[i]))
				{
					PakEntry pake = new PakEntry(types[i], ids[i], names[i], 0, flags==null?true:flags[i]);
					pake.dataRecordId = 0;
					pake.available = true;
					if(sizes != null)
					{
						pake.size = sizes[i];
					}
					if(flags != null)
					{
						pake.selected = flags[i];
					}
					this.entries5.addElement(pake);
					continue;
				}
				PakEntry pake1 = (PakEntry)this.pakEntries.get(names[i]);
				if(sizes != null)
				{
					pake1.size = sizes[i];
				}
				if(flags != null)
				{
					pake1.selected = flags[i];
				}
				if(pake1 == null || pake1.version < ids[i])
				{
					PakEntry pake2 = new PakEntry(types[i], ids[i], names[i], 0, flags==null?true:flags[i]);
					pake2.dataRecordId = pake1.dataRecordId;
					pake2.available = true;
					if(sizes != null)
					{
						pake2.size = sizes[i];
					}
					if(flags != null)
					{
						pake2.selected = flags[i];
					}
					this.entries5.addElement(pake2);
				}
			}
		}
		if(!this.ready)
		{
			if(this.entries5.size() == 0)
			{
				clearCaches();
				sendState(5, null);
			} else
			{
				this.loadRequested = true;
				showPage(41, 0);
				needsRedraw = false;
			}
			return;
		}
	}
	/**
	 * Rebuilds the inventory lists from the server's item records
	 * and resets the per-category counters.
	 */
	private void loadElements(Hashtable p)
	{
		this.cloakCount = 0;
		this.groupKey = 0;
		this.ringKey = 0;
		this.armorLevel = 0;
		this.maxRows = 0;
		this.cursorX = 0;
		this.cancelCode = 0;
		this.fadeStep = 0;
		this.bookKey = 0;
		Hashtable[] inventory = Param.getHashtableArray(p, 0);
		
		this.cursorPos = 0;
		this.itemList2.removeAllElements();
		this.garrisonList.removeAllElements();
		this.activeMonsters.removeAllElements();
		this.inventoryList.removeAllElements();
		this.listP.removeAllElements();
		this.blockedItems.removeAllElements();
		this.leftList.removeAllElements();
		for(int i = 0; i < inventory.length; i++)
		{
			byte category = 0;
			try
			{
				Hashtable ind = inventory[i];
				category = ((Byte)Param.getValue(ind, 1)).byteValue();
			} catch(Exception _ex) { }
			InventoryItem item;
			if(category == 9 || category == 12 || category == 13)
			{
				item = new EffectItem(inventory[i]);
			} else
			{
				item = new InventoryItem(inventory[i]);
			}
			if(item.isUsable())
			{
				if(item.isStackable)
				{
					this.cursorPos++;
					switch(item.category)
					{
					case 1: // '\001'
						this.cloakCount = item.quantity;
						break;

					case 2: // '\002'
						this.groupKey = item.quantity;
						break;

					case 3: // '\003'
						this.ringKey = item.quantity;
						break;

					case 4: // '\004'
						this.armorLevel = item.quantity;
						break;

					case 5: // '\005'
						this.maxRows = item.quantity;
						break;

					case 6: // '\006'
						this.cursorX = item.quantity;
						break;

					case 7: // '\007'
						this.cancelCode = item.quantity;
						break;

					case 8: // '\b'
						this.fadeStep = item.quantity;
						break;

					case 14: // '\016'
						this.bookKey = item.quantity;
						break;
					}
				}
				item.icon = getIconByType(item.category, item.quantity - 1);
				this.itemList2.addElement(item);
				continue;
			}
			switch(item.category)
			{
			case 9: // '\t'
				item.icon = getIconByType(item.category, item.quantity - 1);
				this.garrisonList.addElement(item);
				break;

			case 10: // '\n'
				item.icon = getIconByType(item.category, item.quantity - 1);
				this.activeMonsters.addElement(item);
				break;

			case 12: // '\f'
				item.icon = getIconByType(item.category, item.quantity - 1);
				this.garrisonList.addElement(item);
				break;

			case 13: // '\r'
				item.icon = getIconByType(item.category, item.quantity - 1);
				this.garrisonList.addElement(item);
				break;

			case 11: // '\013'
				item.icon = getIconByType(item.category, item.quantity - 1);
				this.blockedItems.addElement(item);
				break;

			case 15: // '\017'
				item.icon = getIconByType(item.category, item.quantity - 1);
				this.leftList.addElement(item);
				break;
			}
		}
		if(actionType != 0)
		{
			initLayout(true);
			refreshScreen(50);
			return;
		}
		needsRedraw = false;
	}
	/**
	 * Adds one item record to the matching inventory list.
	 */
	private void addItem(Hashtable p)
	{
		byte category = 0;
		try
		{
			category = ((Byte)Param.getValue(p, 1)).byteValue();
		}
		catch(Exception _ex)
		{
		}
		InventoryItem item;
		if(category == 9 || category == 12 || category == 13)
		{
			item = new EffectItem(p);
		} else
		{
			item = new InventoryItem(p);
		}
		if(item.isUsable())
		{
			item.icon = getIconByType(item.category, item.quantity - 1);
			this.itemList2.addElement(item);
			return;
		}
		if(item.category == 9 || item.category == 12 || item.category == 13)
		{
			item.icon = getIconByType(item.category, item.quantity - 1);
			this.garrisonList.addElement(item);
			return;
		}
		if(item.category == 10)
		{
			item.icon = getIconByType(item.category, item.quantity - 1);
			this.activeMonsters.addElement(item);
			return;
		}
		if(item.category == 15)
		{
			item.icon = getIconByType(item.category, item.quantity - 1);
			this.leftList.addElement(item);
			return;
		}
		if(item.category == 11)
		{
			item.icon = getIconByType(item.category, item.quantity - 1);
			this.blockedItems.addElement(item);
			return;
		}
	}
	private void loadMenu(Hashtable p)
	{
		long serverTime = ((Long)Param.getValue(p, 0)).longValue();
		this.lastRefreshTime = System.currentTimeMillis() - serverTime;
		int targetScene = 
				Param.getInt(p, 1);
		this.friendList.removeAllElements();
		if(this.currentScene != targetScene)
		{
			// release the music playing in channel 1
			try
			{
				Integer slotKey = new Integer(1);
				SoundSlot slot;
				if((slot = (SoundSlot)this.soundPlayer.players.get(slotKey)) != null)
				{
					if(slot.player != null)
					{
						slot.player.close();
					}
					slot.player = null;
					slot.volume = null;
				}
				this.soundPlayer.players.remove(slotKey);
			} catch(Exception _ex) { }
			Integer itemKey;
			String midi;
			if((itemKey = (Integer)this.soundIndexes.get(new Integer(targetScene))) != null
					&& (midi = (String)this.soundNames.get(itemKey)) != null)
			{
				this.soundPlayer.loadMidi("/res/sounds/" + midi, 1);
				if(flagOne)
				{
					this.soundPlayer.play(1, 0);
				}
			}
			this.currentScene = targetScene;
		}
		this.statusText4 = ((String)Param.getValue(p, 2));
		this.topMenuId = 0;
		if(Param.hasKey(p, 5))
		{
			this.topMenuId = Param.getInt(p, 5);
		}
		if(Param.hasKey(p, 6))
		{
			Param.getInt(p, 6);
		}
		Object obj;
		if((obj = Param.getValue(p, 3)) != null && (obj instanceof Hashtable[]))
		{
			loadItems((Hashtable[])obj);
		} else
		{
			this.loadItems(new Hashtable[0]);
		}
		this.lastPollTime = 0L;
		try
		{
			loadKeyedResource("loc_menu_top" + this.topMenuId + ".pak", (byte)21);
			this.menuSprites = null;
			byte[] imgData;
			Image img = Image.createImage(imgData = PakArchive.readBytes(), 0, imgData.length);
			byte[] sprData = PakArchive.readBytes();
			this.menuSprites = new FrameSprite(img, sprData, 1);
			byte[] partData = PakArchive.readBytes();
			menuSprites.loadParts(partData, 2);
			byte[] frameData = PakArchive.readBytes();
			menuSprites.loadFrame(0, frameData);
			PakArchive.close();
			System.gc();
		} catch(Exception _ex) { }
		this.eventList2.removeAllElements();

		Hashtable[] sceneItems = (Hashtable[])Param.getValue(p, 4);
		for(int i = 0; i < sceneItems.length; i++)
		{
			ClothesItem item1;
			(item1 = new ClothesItem(sceneItems[i])).icon = loadImage("icons_locates", item1.kind - 1);
			this.eventList2.addElement(item1);
		}
		boolean flag1 = false;
		if(Param.hasKey(p, 7) && (flag1 = Param.getBoolean(p, 7)))
		{
			boolean flagB = false;
			for(int i = 0; i < this.dialogPrompts.size(); i++)
			{
				MenuItem mitem;
				if((mitem = (MenuItem)this.dialogPrompts.elementAt(i)).id == 32)
				{
					flagB = true;
					break;
				}
			}
			if(!flagB)
			{
				MenuItem mitem = new MenuItem(32, labelFor(32));
				this.dialogPrompts.addElement(mitem);
				if(isMenuVisible())
				{
					this.animation.addItem(mitem.id, mitem.name);
				}
			}
		}
		if(Param.hasKey(p, 8))
		{
			int itemsGroup = Param.getInt(p, 8);
			if(itemsGroup != this.tabIndex)
			{
				this.tabIndex = itemsGroup;
				if(this.itemList != null)
				{
					this.itemList.entries.removeAllElements();
				}
			}
		}
		if(this.needsRedraw && this.mode == 16)
		{
			this.selectedRow = this.eventList2.size() > 0 ? 1 : 0;
			this.listIndex = 0;
			this.animationFrame = 0;
			this.lastInputTime = System.currentTimeMillis();
			this.repeatCount = 0;
			this.repeatFlag = 1;
			needsRedraw = false;
		}
		if(this.fullScreenFlag)
		{
			this.fullScreenFlag = false;
			this.messageBox.setText(TextStrings.reloadNotice);
		}
		if(!flag1)
		{
			for(int i = 0; i < this.dialogPrompts.size(); i++)
			{
				MenuItem mitem;
				if((mitem = (MenuItem)this.dialogPrompts.elementAt(i)).id == 32)
				{
					this.dialogPrompts.removeElementAt(i);
					this.animation.removeItem(32);
				}
			}
		}
	}
}

/*
 * Runs the text-entry, list and image-picker screens that sit on top of a full-screen canvas, and
 * looks up named resources. Each show method builds a new Form, sets commandCode, registers this
 * object as listener and makes the form current. commandAction then reads nameField according to
 * commandCode, stores the text in the matching field, and switches back to the canvas only when
 * the input passed its checks. The resource helpers look a name up in pakEntries and then read
 * either a packaged file (entry type 1) or the bytes stored at a record offset.
 */
package Game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import unnamed.EventListener;
import unnamed.MenuItem2;
import unnamed.NamedImage;
import unnamed.PakArchive;
import unnamed.PakEntry;
import unnamed.Resource;
import unnamed.TextBox;

/**
 * Listens for commands on every form and list it creates. Only the form from the most recent show
 * call is live, because each call replaces form, nameField and commandCode.
 */
public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener
{
	private Canvas canvas;
	private Font titleFont;
	private Font smallFont;
	private Date startDate;
	private int balance;
	private String playerName;
	private String playerName2;
	private String password;
	private String statusText2;
	private String maskedPassword;
	private String maskedConfirm;
	private String nameInput;
	private String maskedPin;
	private String editedName;
	private String playerName3;
	private String titleText;
	private String statusText3;
	private String authToken;
	private int pageIndex2;
	private String basePath;
	private String resourcePrefix;
	private Hashtable pakEntries;
	private String inputText;
	private int chosenId;
	private ImageBuffer chestItem;
	private ImageBuffer acceptButton2;
	/**
	 * Shows the minimum-not-reached message when confirming an entry under commandCode 8.
	 */
	TextBox messageBox;
	/**
	 * One-based row into entries2 or dispatchList, so the valid range is 1 to size and 0 selects
	 * nothing.
	 */
	private int selectedRow;
	private String bodyText;
	private String code;
	private String amountText;
	/**
	 * Must be nonzero before an amount is confirmed, because it divides the amount when
	 * footerValue is computed.
	 */
	private int divisor;
	private int mailPageState;
	private int amount;
	private int footerValue;
	private Vector entries2;
	private boolean hasPending;
	private int altMode;
	/**
	 * Chooses which branch of commandAction interprets the confirmed text.
	 */
	private int commandCode;
	private int maxCount2;
	/**
	 * Labels shown by the selection list that is built when an ITEM-type command arrives.
	 */
	private Vector commandList;
	private Vector dispatchList;
	private final DisplayCanvas canvas2;
	Form form;
	private Form form2;
	TextField nameField;
	private List choiceList;
	private Command okCommand;
	private Command backCommand;
	private int maxRows;
	private int cursorX;
	private int animFrame;

	/**
	 * Checks the choice list's own okCommand and backCommand by identity first, then dispatches on
	 * the MIDP command type: 4 is OK, 5 is HELP, 7 is EXIT and 8 is ITEM.
	 */
	public final void commandAction(Command command, Displayable displayable)
	{
		if (command == this.backCommand)
		{
			// Detaches the listener so the discarded list delivers no more commands once the form
			// is back on screen.
			this.choiceList.setCommandListener(null);
			Display display;
			(display = Display.getDisplay(this.canvas2.midlet)).setCurrent(this.form);
		}
		else if (command == this.okCommand)
		{
			if (this.choiceList.getSelectedIndex() >= 0)
			{
				String string;
				// Clears password and maskedPassword only when a different name is picked. Picking
				// the same name again keeps them.
				if (!(string = this.choiceList.getString(this.choiceList.getSelectedIndex())).equals(this.playerName2))
				{
					this.playerName2 = string;
					this.password = "";
					this.maskedPassword = "";
				}
				this.choiceList.setCommandListener(null);
				this.form.setCommandListener(null);
				Display display = Display.getDisplay(this.canvas2.midlet);
				// Full-screen mode is set before the canvas becomes current, so it comes back
				// without the title and command area.
				this.canvas.setFullScreenMode(true);
				display.setCurrent(this.canvas);
			}
		}
		else
		{
			switch (command.getCommandType())
			{
			case 4:
				// Branches that reject the input clear this flag, and the form then stays on
				// screen for another try.
				boolean valid = true;
				switch (this.commandCode)
				{
				case 10:
					this.nameInput = this.nameField.getString();
					// Builds an asterisk string as long as the input, so "abcd" becomes "****".
					// Cases 3, 4, 11 and 12 repeat this for their own fields.
					StringBuffer buffer = new StringBuffer(this.nameInput.length());
					for (int k = 0; k < this.nameInput.length(); k++)
					{
						buffer.append("*");
					}
					this.maskedPin = buffer.toString();
					break;

				case 16:
					if (!this.nameField.getString().trim().equals(""))
					{
						String string = this.nameField.getString();
						try
						{
							// Negative input is made positive. For example, "-250" with divisor
							// 100 and mailPageState 3 gives amount 250 and footerValue (250/100)*3
							// = 2*3 = 6, because the division is integer division. Text that is
							// not a number leaves every value unchanged but still counts as valid.
							this.amount = Math.abs(Integer.parseInt(string));
							this.amountText = new StringBuffer().append("").append(this.amount).toString();
							this.footerValue = (this.amount / this.divisor) * this.mailPageState;
						}
						catch (NumberFormatException e)
						{
						}
					}
					else
					{
						valid = false;
					}
					break;

				case 1:
					if (!this.nameField.getString().trim().equals(""))
					{
						this.playerName2 = this.nameField.getString();
					}
					else
					{
						valid = false;
					}
					break;

				case 2:
					if (!this.nameField.getString().trim().equals(""))
					{
						this.playerName = this.nameField.getString();
					}
					else
					{
						valid = false;
					}
					break;

				case 14:
					if (!this.nameField.getString().trim().equals(""))
					{
						this.authToken = this.nameField.getString();
					}
					else
					{
						valid = false;
					}
					break;

				case 3:
					this.password = this.nameField.getString();
					StringBuffer buffer2 = new StringBuffer(this.password.length());
					for (int n = 0; n < this.password.length(); n++)
					{
						buffer2.append("*");
					}
					this.maskedPassword = buffer2.toString();
					break;

				case 13:
					// Newlines become spaces before trimming, so text that holds only blanks and
					// line breaks is rejected.
					this.bodyText = StringUtil.replace(this.nameField.getString(), "\n", " ").trim();
					if (this.bodyText.equals(""))
					{
						valid = false;
					}
					break;

				case 11:
					this.editedName = this.nameField.getString();
					StringBuffer buffer3 = new StringBuffer(this.editedName.length());
					for (int n = 0; n < this.editedName.length(); n++)
					{
						buffer3.append("*");
					}
					this.playerName3 = buffer3.toString();
					break;

				case 5:
					this.inputText = StringUtil.replace(this.nameField.getString(), "\n", " ").trim();
					if (this.inputText.equals(""))
					{
						valid = false;
					}
					else
					{
						this.refresh(104);
					}
					break;

				case 6:
					this.inputText = StringUtil.replace(this.nameField.getString(), "\n", " ").trim();
					if (this.inputText.equals(""))
					{
						valid = false;
					}
					else
					{
						this.refresh(104);
					}
					break;

				case 15:
					if (!this.nameField.getString().trim().equals(""))
					{
						// The code is stored in upper case, while the emptiness check uses the
						// trimmed text.
						this.code = this.nameField.getString().toUpperCase();
					}
					else
					{
						valid = false;
					}
					break;

				case 7:
					this.inputText = StringUtil.replace(this.nameField.getString(), "\n", " ").trim();
					if (this.inputText.equals(""))
					{
						valid = false;
					}
					else
					{
						this.refresh(47);
					}
					break;

				case 12:
					this.titleText = this.nameField.getString();
					StringBuffer buffer4 = new StringBuffer(this.titleText.length());
					for (int n = 0; n < this.titleText.length(); n++)
					{
						buffer4.append("*");
					}
					this.statusText3 = buffer4.toString();
					break;

				case 4:
					this.statusText2 = this.nameField.getString();
					StringBuffer buffer5 = new StringBuffer(this.statusText2.length());
					for (int n = 0; n < this.statusText2.length(); n++)
					{
						buffer5.append("*");
					}
					this.maskedConfirm = buffer5.toString();
					break;

				case 8:
					// The bounds check keeps the one-based selectedRow inside entries2 before the
					// lookup at selectedRow - 1.
					if (this.entries2.size() > 0 && this.selectedRow > 0 && this.selectedRow <= this.entries2.size())
					{
						ChoiceItem item2;
						// The row is marked read only when its id equals chosenId.
						if ((item2 = (ChoiceItem)this.entries2.elementAt(this.selectedRow - 1)).kind == this.chosenId)
						{
							item2.unread = false;
						}
						boolean pending = false;
						// hasPending ends up true if any entry, not only the selected one, is
						// still unread.
						for (int k = 0; k < this.entries2.size(); k++)
						{
							ChoiceItem other;
							if ((other = (ChoiceItem)this.entries2.elementAt(k)).unread)
							{
								pending = true;
								break;
							}
						}
						this.hasPending = pending;
						// When balance reaches maxCount2, a follow-up form with commandCode 7
						// opens, and valid = false stops the canvas from replacing it. Otherwise
						// "%N%" in the message is replaced by maxCount2 (5 gives "5") and the
						// canvas returns.
						if (this.balance >= this.maxCount2)
						{
							valid = false;
							// chosenId is switched to the id in the item's channel before the new form opens.
							this.chosenId = item2.channel;
							this.inputText = "";
							this.showInputForm(7, new StringBuffer().append(Texts.messagePrefix).append(" ").append(item2.sender).toString(), this.inputText, Texts.okLabel, Texts.cancelLabel, 200, false);
						}
						else
						{
							this.messageBox.setText(StringUtil.replace(Texts.minimumNotReached, "%N%", new StringBuffer().append("").append(this.maxCount2).toString()));
						}
					}
					break;

				case 9:
					if (this.dispatchList.size() > 0 && this.selectedRow > 0 && this.selectedRow <= this.dispatchList.size())
					{
						NoteEntry entry;
						(entry = (NoteEntry)this.dispatchList.elementAt(this.selectedRow - 1)).label = this.nameField.getString();
						this.refresh(56);
					}
					break;
				}
				if (valid)
				{
					Display display2 = Display.getDisplay(this.canvas2.midlet);
					this.canvas.setFullScreenMode(true);
					display2.setCurrent(this.canvas);
				}
				break;

			// HELP is the extra command added by showImageChoice. It shows the image form built
			// alongside the text form.
			case 5:
				Display display3;
				(display3 = Display.getDisplay(this.canvas2.midlet)).setCurrent(this.form2);
				break;

			case 7:
				// Cancelling changes no stored text. Only commandCode 8 acts: it marks the row
				// read when its id matches chosenId, or its channel when altMode is nonzero. It
				// then recomputes hasPending over all entries, even if the row was out of range.
				switch (this.commandCode)
				{
				case 8:
					if (this.entries2.size() > 0 && this.selectedRow > 0 && this.selectedRow <= this.entries2.size())
					{
						ChoiceItem item = (ChoiceItem)this.entries2.elementAt(this.selectedRow - 1);
						if (this.altMode == 0)
						{
							if (item.kind == this.chosenId)
							{
								item.unread = false;
							}
						}
						else if (item.channel == this.chosenId)
						{
							item.unread = false;
						}
					}
					boolean pending2 = false;
					for (int i = 0; i < this.entries2.size(); i++)
					{
						ChoiceItem item;
						if ((item = (ChoiceItem)this.entries2.elementAt(i)).unread)
						{
							pending2 = true;
							break;
						}
					}
					this.hasPending = pending2;
					break;
				}
				Display display2 = Display.getDisplay(this.canvas2.midlet);
				this.canvas.setFullScreenMode(true);
				display2.setCurrent(this.canvas);
				break;

			// Type 3 is List.IMPLICIT. setSelectCommand makes picking an entry fire okCommand,
			// which the identity check at the top of commandAction handles. An empty commandList
			// shows nothing.
			case 8:
				int size;
				if ((size = this.commandList.size()) > 0)
				{
					this.choiceList = new List(Texts.listTitle, 3);
					for (int i = 0; i < size; i++)
					{
						String label = (String)this.commandList.elementAt(i);
						this.choiceList.append(label, null);
					}
					this.okCommand = new Command(Texts.selectLabel, 8, 1);
					this.backCommand = new Command(Texts.backLabel, 7, 1);
					this.choiceList.setCommandListener(this);
					this.choiceList.setSelectCommand(this.okCommand);
					this.choiceList.addCommand(this.backCommand);
					Display display4;
					(display4 = Display.getDisplay(this.canvas2.midlet)).setCurrent(this.choiceList);
				}
				break;
			}
		}
	}

	/**
	 * Shows a single-field form. When isStringItem is true the text is read-only and nameField is
	 * not replaced, so OK still reads the previous TextField. A null label leaves out that
	 * command. Constraint 0 is TextField.ANY.
	 */
	private void showInputForm(int commandCode, String title, String text, String okLabel, String cancelLabel, int maxLength, boolean isStringItem)
	{
		this.commandCode = commandCode;
		Display display = Display.getDisplay(this.canvas2.midlet);
		this.form = new Form(title);
		if (!isStringItem)
		{
			this.nameField = new TextField("", text, maxLength, 0);
			this.form.append(this.nameField);
		}
		else
		{
			StringItem item = new StringItem("", text);
			this.form.append(item);
		}
		if (okLabel != null)
		{
			this.form.addCommand(new Command(okLabel, 4, 0));
		}
		if (cancelLabel != null)
		{
			this.form.addCommand(new Command(cancelLabel, 7, 0));
		}
		this.form.setCommandListener(this);
		display.setCurrent(this.form);
	}

	private void showPhoneInput(int mode, String title, String text, String okLabel, String cancelLabel, int maxLength, boolean allowEmpty)
	{
		// Uses a fixed commandCode of 9, so OK stores the number into the selected dispatchList
		// entry. Constraint 3 is TextField.PHONENUMBER, and the field is limited to 15 characters.
		commandCode = 9;
		Display display = Display.getDisplay(this.canvas2.midlet);
		this.form = new Form(title);
		this.nameField = new TextField("", text, 15, 3);
		this.form.append(this.nameField);
		if (okLabel != null)
		{
			this.form.addCommand(new Command(okLabel, 4, 0));
		}
		if (cancelLabel != null)
		{
			this.form.addCommand(new Command(cancelLabel, 7, 0));
		}
		this.form.setCommandListener(this);
		display.setCurrent(this.form);
	}

	private void showTextInput(int commandCode, String title, String text, String okLabel, String cancelLabel, int maxLength)
	{
		this.commandCode = commandCode;
		Display display = Display.getDisplay(this.canvas2.midlet);
		this.form = new Form(title);
		// 65536 is TextField.PASSWORD combined with ANY, so the entry is masked while typing, and
		// the field holds at most 15 characters. Both commands are always added, so both labels
		// must be non-null for the Command constructor.
		this.nameField = new TextField("", text, 15, 65536);
		this.form.append(this.nameField);
		this.form.addCommand(new Command(okLabel, 4, 0));
		this.form.addCommand(new Command(cancelLabel, 7, 0));
		this.form.setCommandListener(this);
		display.setCurrent(this.form);
	}

	/**
	 * Builds two forms: the text form, which is shown first and carries OK, EXIT and HELP
	 * commands, and form2, which lists the images and is reached through HELP. Image items and
	 * form2's cancel command report to a CommandHandler created over this object. Vector elements
	 * that are neither NamedImage nor Resource are skipped.
	 */
	private void showImageChoice(int commandCode, String title, String text, String okLabel, String cancelLabel, String altLabel, Vector images, int altMode)
	{
		this.commandCode = commandCode;
		Display display = Display.getDisplay(this.canvas2.midlet);
		this.form = new Form(title);
		this.nameField = new TextField("", text, 200, 0);
		this.form.append(this.nameField);
		this.form.addCommand(new Command(okLabel, 4, 0));
		this.form.addCommand(new Command(cancelLabel, 7, 0));
		this.form.addCommand(new Command(altLabel, 5, 0));
		this.form.setCommandListener(this);
		this.form2 = new Form("");
		CommandHandler handler = new CommandHandler(this);
		this.form2.addCommand(new Command(cancelLabel, 7, 0));
		this.form2.setCommandListener(handler);
		// A single shared default command is attached to every image, so activating any image
		// reports the same command together with its item.
		Command command = new Command("", 4, 0);
		if (images != null)
		{
			for (int i = 0; i < images.size(); i++)
			{
				Object entry;
				if ((entry = images.elementAt(i)) instanceof NamedImage)
				{
					NamedImage image = (NamedImage)entry;
					ImageItem item;
					(item = new ImageItem("", image.image, 1, image.text, 0)).setDefaultCommand(command);
					item.setItemCommandListener(handler);
					this.form2.append(item);
				}
				else if (entry instanceof Resource)
				{
					Resource res = (Resource)entry;
					ImageItem item;
					(item = new ImageItem("", res.image, 1, res.text, 0)).setDefaultCommand(command);
					item.setItemCommandListener(handler);
					this.form2.append(item);
				}
			}
		}
		display.setCurrent(this.form);
	}

	/**
	 * Returns false for every key.
	 */
	public final boolean onKey(int key)
	{
		return false;
	}

	/**
	 * Returns null for an unknown name or when any exception occurs while loading. Type 1 entries
	 * are read from basePath plus name, and every other type is read from the record at
	 * entry.dataRecordId and decoded.
	 */
	private byte[] loadResourceBytes(String name)
	{
		PakEntry entry = (PakEntry)this.pakEntries.get(name);
		byte[] bytes = null;
		if (entry != null)
		{
			if (entry.state == 1)
			{
				try
				{
					bytes = ResourceLoader.loadResource(new StringBuffer().append(this.basePath).append(entry.name).toString(), this.getClass());
				}
				catch (Exception e)
				{
					bytes = null;
				}
			}
			else
			{
				byte[] raw = this.readRecord(entry.dataRecordId, 0);
				try
				{
					bytes = ResourceLoader.decodeStream(new DataInputStream(new ByteArrayInputStream(raw)));
				}
				catch (Exception e)
				{
					bytes = null;
				}
			}
		}
		return bytes;
	}

	/**
	 * Returns true whenever the name is found, whatever the load does, and false only for an
	 * unknown name. Type 1 entries use resourcePrefix rather than basePath.
	 */
	private boolean loadKeyedResource(String name, byte type)
	{
		PakEntry entry;
		if ((entry = (PakEntry)this.pakEntries.get(name)) != null)
		{
			if (entry.state == 1)
			{
				PakArchive.open(new StringBuffer().append(this.resourcePrefix).append(entry.name).toString(), type, this.getClass());
				return true;
			}
			byte[] bytes;
			PakArchive.open(bytes = this.readRecord(entry.dataRecordId, 0), type);
			return true;
		}
		return false;
	}

	/**
	 * Type 1 opens the class resource at resourcePrefix plus the lookup name, not name. Type 2
	 * wraps the record bytes in memory. Unknown names and other types return null, so callers must
	 * check the result.
	 */
	private DataInputStream openResourceStream(String name)
	{
		PakEntry entry = (PakEntry)this.pakEntries.get(name);
		DataInputStream stream = null;
		if (entry != null)
		{
			if (entry.state == 1)
			{
				stream = new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append(this.resourcePrefix).append(name).toString()));
			}
			else if (entry.state == 2)
			{
				byte[] bytes = this.readRecord(entry.dataRecordId, 0);
				stream = new DataInputStream(new ByteArrayInputStream(bytes));
			}
		}
		return stream;
	}
}

/*
 * Keeps a list of entries sorted by label and a fixed pool of scrolling text items, and lays out
 * and paints those items with inline images. setMessage fills an item with a header built from
 * sender and target details plus a message, which tokenize splits into words and into codes
 * matched against codeTable, whose Resource sprites are loaded through the host on demand.
 * measureLines wraps the header and the parts to the view width, storing each line's height in
 * frameIds and the total in posY. paint repeats the same wrapping decisions and steps through
 * frameIds line by line, so the two methods must stay in step. addEntry, removeEntry and
 * setEntryState keep entries sorted, adjust the 1-based selected position and recolour items from
 * a sender, while updateEntry and refreshLines rebuild existing items and then re-measure all of
 * them.
 */
package Game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.FrameSprite;
import unnamed.Resource;
import unnamed.ScrollList;
import unnamed.TrieNode;

public final class MenuHost extends ScrollList {

    /**
     * When true, a sprite part is measured with the sprite's total width and height and painted
     * with the frame for the time elapsed since the first paint; when false its highlight image is
     * used instead, so that image must then be present.
     */
    public boolean animated = true
    ;
    /**
     * When false, setMessage gathers the Resources used by first(0) and afterwards sets the sprite
     * to null on any that no slot's children2 still lists, so tokenize or refreshLines loads it
     * again the next time it is needed.
     */
    public boolean showAll = true
    ;
    private boolean ready = false
    ;

    /**
     * FlaggedEntry objects kept sorted by label with case ignored; each is matched by its
     * spriteId.
     */
    Vector entries = new Vector()
    ;
    int offset = 0
    ;
    /**
     * 1-based position in entries of the selected entry, 0 when entries is empty; addEntry and
     * removeEntry shift it as entries move.
     */
    int selected = 0
    ;
    
    /**
     * Time of the first paint call; every sprite frame is chosen from time minus this one value,
     * so all animations run on a shared clock.
     */
    private long startTime = 0
    ;
    private Vector visible = new Vector()
    ;

    public FlaggedEntry current = null
    ;
    /**
     * Id compared with each item's sender id in minValue: items from this id get the self forms of
     * the header and the isSelf branch of pickColor.
     */
    int selectedId = -1;
    /**
     * Font for the header text at the start of each item; its width decides where the first part
     * begins and its height is the floor of the first line.
     */
    public Font labelFont
    ;
    /**
     * Font for text parts; a text part raises its line to at least this height.
     */
    public Font textFont
    ;
    /**
     * Trie of codes: tokenize walks it one character at a time, while setMessage and refreshLines
     * look up a token's whole text with find to reach its Resource handler.
     */
    TrieNode codeTable = new TrieNode();
    /**
     * When false, code parts are measured and drawn as plain text even if they carry an icon or
     * sprite.
     */
    private boolean useImages = true
    ;
    /**
     * Supplies loadAnimSmile, which tokenize and refreshLines call for a Resource whose sprite is
     * null.
     */
    private GameCanvas host = null;
    
    /**
     * Creates 50 item slots and fills each one, so the loops here that cast items[k] across the
     * whole array, such as the release step in setMessage, can use any slot without a null check.
     */
    public MenuHost(GameCanvas host) {
        super(new ItemState[50]);
        this.host = host;
        
        for(int i=0; i<this.items.length; i++) {
            items[i] = new ItemState();
        }
    }
    
    /**
     * Empties entries and visible; with clearItems it also sets index to 0 and blanks every slot's
     * text, parts and resource list, leaving the slot objects in place. selected is not changed
     * here.
     */
    public final void reset(boolean clearItems) {
        this.visible.removeAllElements();
        this.entries.removeAllElements();
        if(clearItems) {
            this.index = 0;
            
            for(int i=0; i<this.items.length; i++) {
                ItemState item = (ItemState) this.items[i];
                if(item != null) {
                    item.values = null;
                    item.children = null;
                    item.text = null;
                    item.hint = null;
                    item.caption = null;
                    item.children2 = null;
                    item.isExpanded = false;
                    // 1 matches the default amount setMessage uses when no sender or target is
                    // given.
                    item.columns = 1;
                    item.rows = 1;
                }
            }
        }
    }
    
    // Inserts the entry sorted by label, ignoring case; an existing id is left alone.
    public final void addEntry(int id, String label, int amount, byte state, int extra, int flags) {
        if(this.entries.size() > 0) {
            int pos = 0;
            
            // Walks until the first label that is not smaller than the new one, case ignored, and
            // inserts before it, so an equal label puts the new entry first. The loop stops
            // without inserting if it reaches an entry with this id before that point.
            while(pos < this.entries.size()) {
                FlaggedEntry entry = (FlaggedEntry) this.entries.elementAt(pos);
                if(entry.spriteId == id) {
                    break;
                } else if(entry.label.toUpperCase().compareTo(label.toUpperCase()) < 0) {
                    // Reaching the last entry while every label so far is smaller means the new
                    // label sorts last, so it is appended.
                    if(pos >= this.entries.size() - 1) {
                        this.entries.addElement(new FlaggedEntry(this, id, label, amount, (byte) 0, state, extra, flags));
                        break;
                    } else {
                        pos++;
                    }
                } else {
                    this.entries.insertElementAt(new FlaggedEntry(this, id, label, amount, (byte) 0, state, extra, flags), pos);
                    // selected is 1-based, so selected - 1 is the 0-based position of the selected
                    // entry; inserting at or before it moves it down one place. Example: entries
                    // Bob, Dan with selected 1; adding alice inserts at 0, 0 >= 0 holds, so
                    // selected becomes 2 and still names Bob.
                    if(this.selected - 1 >= pos) {
                        this.selected++;
                    }
                    break;
                }
            }
        } else {
            // The first entry becomes selected at once.
            this.selected = 1;
            this.entries.addElement(new FlaggedEntry(this, id, label, amount, (byte) 0, state, extra, flags));
        }
    }
    
    public final void removeEntry(int id) {
        int pos = 0;
        
        // Only the first entry with this id is removed; an unknown id changes nothing.
        while(pos < this.entries.size()) {
            FlaggedEntry entry = (FlaggedEntry) this.entries.elementAt(pos);
            if(entry.spriteId == id) {
                // Removing the selected entry or one before it moves selected back by one, then it
                // is kept at least 1. Example: A, B, C with selected 2; removing B at pos 1 gives
                // 2 > 1, so selected is 1 (A); removing C at pos 2 leaves selected at 2.
                if(this.selected > pos) {
                    this.selected--;
                }
                if(this.selected <= 0) {
                    this.selected = 1;
                }
                
                this.entries.removeElementAt(pos);
                // An empty list has no selection, so selected drops to 0.
                if(this.entries.size() == 0) {
                    this.selected = 0;
                    break;
                }
                
                break;
            }
            pos++;
        }
    }
    
    /**
     * Stores the new state, narrowed to byte, on the matching entry and recolours each live item
     * whose sender id is id. The recolour passes isSelf false and target state 0, so such items
     * take the sender-state colours even when they come from selectedId.
     */
    public final void setEntryState(int id, int state) {
        FlaggedEntry entry;
        if((entry = this.findEntry(id)) != null) {
            entry.anchorY = (byte) state;
        }
        
        for(int i=0; i<this.index; i++) {
            ItemState item;
            if((item = (ItemState) this.items[i]).minValue == id) {
                item.kind = pickColor(item.isWrapped, false, (byte) state, (byte) 0, item.isExpanded);
            }
        }
    }
    
    /**
     * Linear scan returning the first entry with this spriteId, or null when none matches.
     */
    public final FlaggedEntry findEntry(int id) {
        FlaggedEntry found = null;
        
        for(int i=0; i<this.entries.size(); i++) {
            FlaggedEntry entry;
            if((entry = (FlaggedEntry) this.entries.elementAt(i)).spriteId == id) {
                found = entry;
                break;
            }
        }
        
        return found;
    }
    
    /**
     * Returns the RGB value paint passes to Graphics.setColor. An expanded item always gets one
     * fixed value. A wrapped item uses targetState when isSelf is true, where the three states
     * share one value, and senderState otherwise; an unwrapped item uses senderState, with state 0
     * split on isSelf. Any state outside 0 to 2 keeps the starting 16777215.
     */
    private static int pickColor(boolean wrapped, boolean isSelf, byte senderState, byte targetState, boolean expanded) {
        int color = 16777215;
        if(expanded) {
            return 16737792;
        } else {
            if(wrapped) {
                if(isSelf) {
                    switch(targetState) {
                    case 0:
                        color = 255;
                        break;
                    case 1:
                        color = 255;
                        break;
                    case 2:
                        color = 255;
                        break;
                    }
                } else {
                    switch(senderState) {
                    case 0:
                        color = 16776960;
                        break;
                    case 1:
                        color = 65280;
                        break;
                    case 2:
                        color = 16711680;
                        break;
                    }
                }
            } else {
                switch(senderState) {
                case 0:
                    if(isSelf) {
                        color = 10006009;
                    } else {
                        color = 16777215;
                    }
                    break;
                case 1:
                    color = 11401624;
                    break;
                case 2:
                    color = 16357528;
                    break;
                }
            }
            
            return color;
        }
    }

    /**
     * Rebuilds the header text of each live item whose sender id is id from the new name and
     * amount, then re-measures every live item, not only the matching ones, and calls measure. An
     * empty name leaves the header as it was. Any exception ends the call silently.
     */
    public final void updateEntry(int id, String name, short amount) {
        try {
            if(this.items != null && this.items.length > 0) {
                for(int i=0; i<this.index; i++) {
                    ItemState item;
                    if((item = (ItemState) this.items[i]).minValue == id) {
                        if(!name.equals("")) {
                            item.text = "";
                            // The header takes the same forms as in setMessage, with isWrapped and
                            // not isExpanded standing for mode 1 and the stored hint and rows for
                            // the target. Example: a plain item with name Ann and amount 3 becomes
                            // "Ann [3]: "; a wrapped, not expanded item from selectedId with hint
                            // Bob and rows 5 becomes "-> Bob [5]: ".
                            if(item.isWrapped && !item.isExpanded && item.minValue != this.selectedId) {
                                item.text = "<- ";
                            }
    
                            if(!item.isWrapped || item.minValue != this.selectedId) {
                                item.text += name;
                                item.text += " ["; 
                                item.text += amount; 
                                item.text += "]";
                            }
    
                            if(!item.isWrapped || item.minValue != this.selectedId) {
                                item.text += ": ";
                            }
    
                            if(item.minValue == this.selectedId && item.isWrapped && !item.isExpanded && !item.hint.equals("")) {
                                item.text += "-> "; 
                                item.text += item.hint; 
                                item.text += " ["; 
                                item.text += item.rows; 
                                item.text += "]: ";
                            }
                        }
                    }
    
                    // frameIds is recomputed for every live item, which also refreshes posY,
                    // before measure runs and before paint reads those heights.
                    item.frameIds = this.measureLines(item);
                }
                
                this.measure();
            }
            
        } catch(Exception ex) { return; }
    }
    
    public final void setMessage(int senderId, int extra, int mode, String message, FlaggedEntry sender, ExtendedEntry senderInfo, FlaggedEntry target, ExtendedEntry targetInfo) {
        // Any exception ends the call silently, which can leave the item with only some of its
        // fields set.
        try {   
            int scrollBack = 0;
            boolean fits;
            // fits and scrollBack are taken before the list changes. When the content does not fit
            // and isFinished is true, scrollBack is the space first(0) takes in paint, its posY
            // plus gap, later passed to scroll negated; when isFinished is false it stays 0 and
            // scroll gets 0.
            if(!(fits = this.fitsView())) {
                if(this.isFinished()) {
                    ItemState top;
                    scrollBack = (top = (ItemState) this.first(0)).posY + this.gap;
                }
            }
            
            // Resources used by the item that is about to be reused
            Vector oldResources = null;
            // Gathered only when showAll is false and isFinished is true; with oldResources left
            // null the release step near the end is skipped.
            if(!this.showAll) {
                if(this.isFinished()) {
                    ItemState top = (ItemState) this.first(0);
                    Vector parts = top.children;
                    int i = 0;
                    
                    while(i < parts.size()) {
                        ItemEntry part = (ItemEntry) parts.elementAt(i);
                        if(part.loader != null) {
                            TrieNode node;
                            if((node = this.codeTable.find(part.name)) != null) {
                                if(oldResources == null) {
                                    oldResources = new Vector();
                                }
                                
                                // Each Resource is listed once even if several parts share it.
                                if(!oldResources.contains(node.handler)) {
                                    oldResources.addElement(node.handler);
                                }
                            }
                        }
                        
                        i++;
                    }
                }
            }
            
            ItemState item;
            (item = (ItemState) this.next()).children2 = null;
            byte senderState = 0;
            byte targetState = 0;
            item.text = "";
            String senderName = "";
            int senderAmount = 1;
            String targetName = "";
            int targetAmount = 1;
            // A FlaggedEntry is preferred over an ExtendedEntry for each side; with neither, the
            // name stays empty, the amount 1 and the state 0.
            if(sender != null) {
                senderName = sender.label;
                senderAmount = sender.offset;
                senderState = sender.anchorY;
            } else if(senderInfo != null) {
                senderName = senderInfo.label;
                senderAmount = senderInfo.offset;
                senderState = senderInfo.anchorY;
            }
            
            if(target != null) {
                targetName = target.label;
                targetAmount = target.offset;
                targetState = target.anchorY;
            } else if(targetInfo != null) {
                targetName = targetInfo.label;
                targetAmount = targetInfo.offset;
                targetState = targetInfo.anchorY;
            }
            
            item.hint = targetName;
            // Amounts are narrowed to byte, so values outside -128 to 127 wrap when updateEntry
            // reads them back from columns and rows.
            item.columns = (byte) senderAmount;
            item.rows = (byte) targetAmount;
            // Header forms by mode: 0 gives "Name [n]: " for any sender; 1 from another id gives
            // "<- Name [n]: "; 1 from selectedId gives "-> Target [m]: " only when there is a
            // target name; 2 from another id gives "Name [n]: " and from selectedId nothing. With
            // no sender name the header is empty.
            if(!senderName.equals("")) {
                if(mode == 1 && senderId != this.selectedId) {
                    item.text = "<- ";
                }
                
                if(mode == 0 || senderId != this.selectedId) {
                    item.text += senderName;
                    item.text += " ["; 
                    item.text += senderAmount; 
                    item.text += "]";
                }
                
                if(senderId != this.selectedId || mode == 0) {
                    item.text += ": ";
                }
                
                if(senderId == this.selectedId && mode == 1 && !targetName.equals("")) {
                    item.text += "-> "; 
                    item.text += targetName; 
                    item.text += " ["; 
                    item.text += targetAmount; 
                    item.text += "]: ";
                }
            }
            
            item.caption = message;
            item.isWrapped = mode != 0;
            item.minValue = senderId;
            item.maxValue = extra;
            // Codes are parsed only for positive sender ids; for others the message is split into
            // words only.
            Vector tokens = this.tokenize(item.caption, item.minValue > 0);
            item.children = tokens;
            item.posX = this.viewStart;
            // measureLines also writes posY, which paint uses to step past this item.
            item.frameIds = this.measureLines(item);
            
            // children2 collects the handler found by find for each code token that has a loader,
            // each handler once; it is the list the release step below checks.
            for(int pos = 0; pos < tokens.size(); pos++) {
                ItemEntry part;
                TrieNode node;
                if((part = (ItemEntry) tokens.elementAt(pos)).loader != null) {
                    if((node = this.codeTable.find(part.name)) != null) {
                        if(item.children2 == null) {
                            item.children2 = new Vector();
                        }
                        
                        if(!item.children2.contains(node.handler)) {
                            item.children2.addElement(node.handler);
                        }
                    }
                }
            }
            
            item.isExpanded = mode == 2;
            // isSelf is true when the sender is selectedId; for a wrapped item the target state is
            // used only in that case.
            item.kind = pickColor(item.isWrapped, item.minValue == this.selectedId, senderState, targetState, item.isExpanded);
            // rewind and measure run only once the item's text, parts, colour and heights are all
            // set.
            this.rewind();
            this.measure();
            if(oldResources != null) {
                // Drop sprites no longer used by any item
                for(int r = 0; r < oldResources.size(); r++) {
                    Resource resource;
                    boolean inUse = false;
                    resource = (Resource) oldResources.elementAt(r);
                    
                    // Every slot is scanned, not only the first index; a resource still listed in
                    // any slot's children2 keeps its sprite.
                    for(int k = 0; k < this.items.length; k++) {
                        if(((ItemState) this.items[k]).children2 != null) {
                            if(((ItemState) this.items[k]).children2.contains(resource)) {
                                inUse = true;
                                break;
                            }
                        }
                    }
                    
                    if(!inUse) {
                        // Clearing sprite makes tokenize and refreshLines load it again through
                        // the host the next time a code needs it.
                        resource.sprite = null;
                    }
                }
            }
            
            if(!fits) {
                this.scroll(-scrollBack);
            } else {
                this.clampScroll(1);
            }
        } catch (Exception ex) { return; }
        
    }
    
    /**
     * Re-measures every live item and then calls measure. With reloadImages, each code part that
     * already has a loader is looked up in codeTable and given the Resource's current sprite and
     * highlight image, loading the sprite through the host first if it is null; parts with a null
     * loader are skipped.
     */
    final void refreshLines(boolean reloadImages) {
        try {
            if (items != null && items.length > 0) {
                ItemState item;
                Vector parts;
                for (int i = 0; i < this.index; i++) {
                    item = (ItemState) items[i];
                    if (reloadImages) {
                        if ((parts = item.children) != null && parts.size() > 0) {
                            for(int pos = 0; pos < parts.size(); pos++) {
                                ItemEntry part;
                                TrieNode node;
                                if((part = (ItemEntry) parts.elementAt(pos)).loader != null) {
                                    if((node = this.codeTable.find(part.name)) != null) {
                                        Resource resource;
                                        if((resource = node.handler).sprite == null) {
                                            this.host.loadAnimSmile(resource.resourceId, resource);
                                        }
                                        part.loader = resource.sprite;
                                        part.highlightIcon = resource.highlightImage;
                                    }
                                }
                            }
                        }
                    }

                    item.frameIds = this.measureLines(item);
                }

                this.measure();
            }
        } catch (Exception ex) {
            // Errors end the refresh silently, possibly after only some items were re-measured.
            return;
        }
    }
    
    // Splits the text into words and, when enabled, code tokens found in the code table.
    private Vector tokenize(String text, boolean parseCodes) {
        Vector tokens = new Vector();
        int length = text.length();
        // node is the trie position of the current partial code match, null when none is in
        // progress; lastBreak is the index of the last character already consumed by a space, tab
        // or a code's last character, so pending text starts at lastBreak + 1.
        TrieNode node = null;
        int lastBreak = -1;
        for (int pos = 0; pos < length; pos++) {
            char ch;
            if ((ch = text.charAt(pos)) != ' ' && ch != '\t') {
                if (parseCodes) {
                    // A match may start at any non-space character, even inside a word, so text
                    // before the code in the same word becomes its own text token.
                    if (node == null) {
                        TrieNode next;
                        if ((next = this.codeTable.childFor(ch)) == null) {
                            node = null;
                        } else if (next.payload != null) {
                            int depth = next.index;
                            if (pos - depth > lastBreak + 1) {
                                tokens.addElement(new ItemEntry(1, text.substring(lastBreak + 1, pos - depth)));
                            }

                            ItemEntry token;
                            (token = new ItemEntry(4, text.substring(pos - depth, pos + 1))).loader = next.payload;
                            token.highlightIcon = next.icon;
                            tokens.addElement(token);
                            lastBreak = pos;
                            node = null;
                        } else if (next.handler != null) {
                            Resource resource;
                            if ((resource = next.handler).sprite == null) {
                                this.host.loadAnimSmile(resource.resourceId, resource);
                            }

                            int depth = next.index;
                            if (pos - depth > lastBreak + 1) {
                                tokens.addElement(new ItemEntry(1, text.substring(lastBreak + 1, pos - depth)));
                            }

                            ItemEntry token;
                            (token = new ItemEntry(4, text.substring(pos - depth, pos + 1))).loader = resource.sprite;
                            token.highlightIcon = resource.highlightImage;
                            tokens.addElement(token);
                            lastBreak = pos;
                            node = null;
                        } else {
                            // A node with neither is a prefix of a longer code, so matching goes
                            // on with the next character.
                            node = next;
                        }
                    } else {
                        TrieNode next;
                        // A character that breaks a partial match resets it and is not itself
                        // tried as the start of a new code.
                        if ((next = node.childFor(ch)) == null) {
                            node = null;
                        } else if (next.payload != null) {
                            int depth = next.index;
                            if (pos - depth > lastBreak + 1) {
                                tokens.addElement(new ItemEntry(1, text.substring(lastBreak + 1, pos - depth)));
                            }

                            ItemEntry token;
                            (token = new ItemEntry(4, text.substring(pos - depth, pos + 1))).loader = next.payload;
                            token.highlightIcon = next.icon;
                            tokens.addElement(token);
                            lastBreak = pos;
                            node = null;
                        } else if (next.handler != null) {
                            Resource resource;
                            if ((resource = next.handler).sprite == null) {
                                this.host.loadAnimSmile(resource.resourceId, resource);
                            }

                            int depth = next.index;
                            if (pos - depth > lastBreak + 1) {
                                tokens.addElement(new ItemEntry(1, text.substring(lastBreak + 1, pos - depth)));
                            }

                            ItemEntry token;
                            (token = new ItemEntry(4, text.substring(pos - depth, pos + 1))).loader = resource.sprite;
                            token.highlightIcon = resource.highlightImage;
                            tokens.addElement(token);
                            lastBreak = pos;
                            node = null;
                        } else {
                            node = next;
                        }
                    }
                }

                // The last character flushes pending text unless a code ended exactly there, which
                // set lastBreak to pos.
                if (pos == length - 1 && lastBreak < pos) {
                    tokens.addElement(new ItemEntry(1, text.substring(lastBreak + 1, pos + 1)));
                }
            } else {
                // Pending text is emitted only if at least one character follows lastBreak, so
                // runs of spaces give no empty tokens.
                if (lastBreak < pos - 1) {
                    tokens.addElement(new ItemEntry(1, text.substring(lastBreak + 1, pos)));
                }
                lastBreak = pos;
                // A space or tab also drops any partial match, so codes never span whitespace.
                node = null;
            }
        }
        return tokens;
    }
    
    // Computes the height of every wrapped line of the item and its total height.
    private int[] measureLines(ItemState item) {
        Vector lines = new Vector()
        ;
        
        // x is the width used on the current line, counted from 0; start is how many characters of
        // the current part went onto earlier lines; wrapped is 1 right after a part forced a new
        // line, so a second failure on that fresh line splits the part instead of adding an empty
        // line.
        int x = 0
        , start = 0
        , wrapped = 0
        , maxHeight = 0;
        // The header sits at the start of the first line, and the first line is at least as tall
        // as labelFont.
        x += this.labelFont.stringWidth(item.text);
        int height = this.labelFont.getHeight()
        ;
        if(item.children != null && item.children.size() > 0) {
            ItemEntry part;
            for(int pos = 0; pos < item.children.size(); pos++) {
                part = (ItemEntry) item.children.elementAt(pos);
                String name = part.name;
                Image icon = part.icon;
                Image highlight = part.highlightIcon;
                FrameSprite sprite = part.loader;
                int count = 0;
                // count starts as the number of characters of the part not yet placed.
                count = name.length() - start;
                int width = 0;
                // A part is sized as an image only if its type is not 1, it has an icon or sprite
                // and useImages is on: the icon first, else the sprite's total width when animated
                // or its highlight image when not.
                if(part.index != 1 && (icon != null || sprite != null) && this.useImages) {
                    if(icon != null) {
                        width = icon.getWidth();
                    } else if(sprite != null) {
                        if(this.animated) {
                            width = sprite.getTotalWidth();
                        } else {
                            width = highlight.getWidth();
                        }
                    }
                } else {
                    width = this.textFont.substringWidth(name, start, count);
                }
                
                // A part that does not fit first closes the current line and is retried on a fresh
                // line (pos--, wrapped set). If it is still too wide there, text is cut to the
                // longest prefix within viewStart and the rest is retried with start advanced.
                // Example: viewStart 100, 12 px characters, a 20-character word gives lines of 8,
                // 8 and 4 characters.
                if(width + x > this.viewStart) {
                    if(wrapped != 0) {
                        if(part.index == 1 || (icon == null && sprite == null) || !this.useImages) {
                            
                            if(--count > 0) {
                                while(this.textFont.substringWidth(name, start, count) > this.viewStart) {
                                    if(--count <= 0) {
                                        break;
                                    }
                                }
                            }
                            
                            if(height < this.textFont.getHeight()) {
                                height = this.textFont.getHeight();
                            }
                        
                            // At least one character goes on each line, so the retry loop always
                            // advances even when one character is wider than viewStart.
                            if(count <= 0) {
                                count = 1;
                            }
                            
                            // The piece just cut closes its own line; if characters remain, the
                            // same part is retried from the new start, otherwise the next part
                            // begins on a fresh line.
                            if(start + count < name.length()) {
                                lines.addElement(new Integer(height));
                                height = 0;
                                start += count;
                                pos--;
                            } else {
                                lines.addElement(new Integer(height));
                                height = 0;
                                start = 0;
                            }
                            
                        } else if(icon != null) {
                            if(height < icon.getHeight()) {
                                height = icon.getHeight();
                            }
                        
                            this.textFont.charWidth(' ');
                            if(icon.getHeight() > maxHeight) {
                                maxHeight = icon.getHeight();
                            }
                        } else if(sprite != null) {
                            if(this.animated) {
                                if(height < sprite.getTotalHeight()) {
                                    height = sprite.getTotalHeight();
                                }
                        
                                this.textFont.charWidth(' ');
                                if(sprite.getTotalHeight() > maxHeight) {
                                    maxHeight = sprite.getTotalHeight();
                                }
                            } else {
                                if(height < highlight.getHeight()) {
                                    height = highlight.getHeight();
                                }
                        
                                this.textFont.charWidth(' ');
                                if(highlight.getHeight() > maxHeight) {
                                    maxHeight = highlight.getHeight();
                                }
                            } 
                        }
                    } else {
                        lines.addElement(new Integer(height));
                        height = 0;
                        wrapped = 1;
                        maxHeight = 0;
                        pos--;
                    }
                    
                    if(maxHeight < this.textFont.getHeight()) {
                        this.textFont.getHeight();
                    }
                    
                    x = 0;
                } else {
                    // A fitting part clears wrapped, moves x by its width plus one space, and
                    // raises the line height to its icon or sprite height when it has one, even
                    // with useImages off, or else to the textFont height.
                    wrapped = 0;
                    x += width;
                    x += this.textFont.charWidth(' ');
                    if(icon != null) {
                        if(height < icon.getHeight()) {
                            height = icon.getHeight();
                        }
                        
                        if(icon.getHeight() > maxHeight) {
                            maxHeight = icon.getHeight();
                        }
                    } else if(sprite != null) {
                        if(this.animated) {
                            if(height < sprite.getTotalHeight()) {
                                height = sprite.getTotalHeight();
                            }
                            
                            if(sprite.getTotalHeight() > maxHeight) {
                                maxHeight = sprite.getTotalHeight();
                            }
                        } else {
                            if(height < highlight.getHeight()) {
                                height = highlight.getHeight();
                            }
                            
                            if(highlight.getHeight() > maxHeight) {
                                maxHeight = highlight.getHeight();
                            }
                        }
                    } else if(height < this.textFont.getHeight()) {
                        height = this.textFont.getHeight();
                    }
                    
                    if(pos == item.children.size()-1) {
                        if(maxHeight < this.textFont.getHeight()) {
                            this.textFont.getHeight();
                        }
                    }
                    
                    // start returns to 0 because the part is finished.
                    start = 0;
                }
            }
            
            // item.posY is the sum of line heights without the gap; paint adds the gap between
            // items. With no parts there are no lines and the height is 0.
            if(height != 0) {
                lines.addElement(new Integer(height));
            }
        }
        
        // Example: viewStart 100, header 40 px wide and 10 high, textFont 12 high with 4 px
        // spaces, three 30 px words: the first fits and x becomes 74; the second gives 104, closes
        // a 12 px line and fits on the retry, leaving x 34; the third fits; the last push gives
        // heights 12 and 12 and posY 24.
        int total = 0;
        int[] heights = new int[lines.size()];
        for(int i = 0; i<heights.length; i++) {
            heights[i] = ((Integer) lines.elementAt(i)).intValue();
            total += heights[i];
        }
        
        item.posY = total;
        return heights;
    }
    
    /**
     * Draws the live items from top + scrollOffset downward inside a clip of viewStart by
     * viewSize, each in its kind colour. For a visible item it replays measureLines' wrapping and
     * moves down by frameIds entries, so a change to the layout rules in one method must be made
     * in the other.
     */
    final void paint(Graphics graphics, int left, int top, long time) {
        // The first call fixes the origin of the shared animation clock.
        if(this.startTime == 0) {
            this.startTime = time;
        }
        
        graphics.setClip(left, top, this.viewStart, this.viewSize);
        graphics.setFont(this.labelFont);
        this.labelFont.getHeight();
        int y = top + this.scrollOffset;
        int lineLeft = left;
        
        ItemState item;
        for(int n = 0; n < this.index; n++) {
            int itemLeft = lineLeft;
            item = (ItemState) this.items[n];
            graphics.setColor(item.kind);
            graphics.setFont(this.labelFont);
            // Items entirely outside the view are skipped, but y still moves by height plus gap,
            // so it relies on item.posY from measureLines.
            if(!(y > top + this.viewSize || y + item.posY < top) && item.frameIds.length > 0) {
                int line = 0;
                int lineHeight = item.frameIds[line];
                int labelHeight = this.labelFont.getHeight();
                // Anchor 20 is Graphics.TOP | Graphics.LEFT; subtracting the font height from the
                // line bottom puts the header on the bottom of the first line, level with taller
                // images on that line.
                graphics.drawString(item.text, itemLeft, y + lineHeight - labelHeight, 20);
                int x = itemLeft;
                x += this.labelFont.stringWidth(item.text);
                graphics.setFont(this.textFont);
                boolean wrapped = false;
                int maxHeight = 0;
                int start = 0;
                if(item.children != null && item.children.size() > 0) {
                    ItemEntry part;
                    for(int pos = 0; pos < item.children.size(); pos++) {
                        part = (ItemEntry) item.children.elementAt(pos);
                        String name = part.name;
                        Image icon = part.icon;
                        Image highlight = part.highlightIcon;
                        FrameSprite sprite = part.loader;
                        int count = 0;
                        count = name.length() - start;
                        int width = 0;
                        // Same sizing rule as measureLines, so both reach the same widths and wrap
                        // at the same parts.
                        if(part.index != 1 && (icon != null || sprite != null) && this.useImages) {
                            if(icon != null) {
                                width = icon.getWidth();
                            } else if(sprite != null) {
                                if(this.animated) {
                                    width = sprite.getTotalWidth();
                                } else {
                                    width = highlight.getWidth();
                                }
                            }
                        } else {
                            width = this.textFont.substringWidth(name, start, count);
                        }
                        
                        // x is absolute here, so lineLeft is subtracted to compare against
                        // viewStart the way measureLines does with x counted from 0.
                        if(width + x - lineLeft > this.viewStart) {
                            // wrapped is the boolean form of measureLines' counter and follows the
                            // same two steps: the first failure moves to the next line, a second
                            // failure splits text.
                            if(wrapped) {
                                if(part.index == 1 || (icon == null && sprite == null) || !this.useImages) {
                                    
                                    if(--count > 0) {
                                        while(this.textFont.substringWidth(name, start, count) > this.viewStart) {
                                            if(--count <= 0) {
                                                break;
                                            }
                                        }
                                    }
                                    
                                    if(count <= 0) {
                                        count = 1;
                                    }
                                    
                                    // Text is drawn on the bottom of the current line; y then
                                    // moves past that line and line advances, as measureLines
                                    // closed a line for this piece.
                                    graphics.drawSubstring(name, start, count, x, y + lineHeight - this.textFont.getHeight(), 20);
                                    if(start + count < name.length()) {
                                        y += item.frameIds[line];
                                        start += count;
                                        pos--;
                                        line++;
                                        lineHeight = item.frameIds[line];
                                    } else {
                                        y += item.frameIds[line];
                                        start = 0;
                                        line++;
                                        lineHeight = item.frameIds[line];
                                    }
                                } else if(icon != null) {
                                    // Each image is drawn only if it overlaps the view vertically;
                                    // icons sit at the top of the line, highlight images on its
                                    // bottom.
                                    if(y <= top + this.viewSize && y + icon.getHeight() >= top) {
                                        graphics.drawImage(icon, x, y, 20);
                                    }
                                    
                                    this.textFont.charWidth(' ');
                                    if(icon.getHeight() > maxHeight) {
                                        maxHeight = icon.getHeight();
                                    }
                                    
                                    y += item.frameIds[line];
                                    line++;
                                    lineHeight = item.frameIds[line];
                                } else if(sprite != null) {
                                    if(this.animated) {
                                        if(y <= top + this.viewSize && y + sprite.getTotalHeight() >= top) {
                                            // The frame comes from frameIndexAt with the time
                                            // since the first paint, so every sprite uses the same
                                            // clock.
                                            sprite.paintAnchored(graphics, sprite.getFrameId(0, sprite.frameIndexAt(0, time - this.startTime, true)), x, y + lineHeight, 36);
                                        }
                                        
                                        this.textFont.charWidth(' ');
                                        if(sprite.getTotalHeight() > maxHeight) {
                                            maxHeight = sprite.getTotalHeight();
                                        }
                                    } else {
                                        if(y <= top + this.viewSize && y + highlight.getHeight() >= top) {
                                            graphics.drawImage(highlight, x, y + (lineHeight - highlight.getHeight()), 20);
                                        }
                                        
                                        this.textFont.charWidth(' ');
                                        if(highlight.getHeight() > maxHeight) {
                                            maxHeight = highlight.getHeight();
                                        }
                                    }
                                    
                                    y += item.frameIds[line];
                                    line++;
                                    lineHeight = item.frameIds[line];
                                }
                                
                            } else {
                                // Mirrors the first-failure step in measureLines: y moves past the
                                // closed line and the part is tried again.
                                y += item.frameIds[line];
                                wrapped = true;
                                maxHeight = 0;
                                pos--;
                                line++;
                                lineHeight = item.frameIds[line];
                            }
                            
                            // x returns to the item's left edge for the next line.
                            x = lineLeft;
                        } else {
                            // A fitting part is drawn at x and x advances by its width plus a
                            // space; when it is the item's last part, y moves past the last line
                            // and the gap to reach the next item.
                            if(part.index == 1 || (icon == null && sprite == null) || !this.useImages) {
                                graphics.drawSubstring(name, start, count, x, y + lineHeight - this.textFont.getHeight(), 20);
                                wrapped = false;
                                x += width;
                                x += this.textFont.charWidth(' ');
                                if(pos == item.children.size()-1) {
                                    y += lineHeight + this.gap;
                                }
                            } else if(icon != null) {
                                if(y <= top + this.viewSize && y + icon.getHeight() >= top) {
                                    graphics.drawImage(icon, x, y, 20);
                                }
                                
                                wrapped = false;
                                x += width;
                                x += this.textFont.charWidth(' ');
                                if(pos == item.children.size()-1) {
                                    y += lineHeight + this.gap;
                                }
                            } else if(sprite != null) {
                                if(this.animated) {
                                    if(y <= top + this.viewSize && y + sprite.getTotalHeight() >= top) {
                                        sprite.paintAnchored(graphics, sprite.getFrameId(0, sprite.frameIndexAt(0, time - this.startTime, true)), x, y + lineHeight, 36);
                                    }
                                } else if(y <= top + this.viewSize && y + highlight.getHeight() >= top) {
                                    graphics.drawImage(highlight, x, y + (lineHeight - highlight.getHeight()), 20);
                                }
                                
                                wrapped = false;
                                x += width;
                                x += this.textFont.charWidth(' ');
                                if(pos == item.children.size()-1) {
                                    y += lineHeight + this.gap;
                                }
                            }
                            
                            start = 0;
                        }
                    }
                }
            } else {
                // Reached for items outside the view and for items whose frameIds is empty, which
                // measureLines gives when there are no parts; such items draw nothing, header
                // included.
                y += item.posY + this.gap;
            }
        }
        
    }

    /**
     * Counts entries, not items; when entries is not empty, selected counts positions within this
     * size starting from 1.
     */
    final int getEntryCount() {
        return this.entries.size();
    }
}

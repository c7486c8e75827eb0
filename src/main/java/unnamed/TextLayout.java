package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextLayout {

    public int left;
    public int top;
    public int width;
    public int height;

    public String text = null;
    public String caption = null;

    public boolean enabled = true;
    public int scrollOffset = 0;

    public Painter style;

    public TextLayout(int x, int y, int width, int height, String text) {
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
        this.text = text;
    }

    public TextLayout() {

    }

    public static TextLine createBlock(String text, int width, TrieNode root, int font, boolean centered) {
        TextLine entity = new TextLine(text, width, 0);
        entity.children = tokenize(text, root);
        // A line with no words (empty or spaces only) is a line break alone, as in wrapText, so it
        // keeps its height.
        if (entity.children.size() == 0) {
            entity.children.addElement(new Entry(5, "\n"));
        }
        if (centered) {
            int[][] lineLayout = computeLineLayout(entity, width, font);
            entity.frameDurations = lineLayout[0];
            entity.frameIds = lineLayout[1];
        } else {
            entity.frameDurations = null;
            entity.frameIds = computeLineHeights(entity, width, font);
        }
        return entity;
    }

    public static TaggedTextLine createTaggedBlock(String text, String key, int width, TrieNode root, int font, boolean centered) {
        TaggedTextLine entity = new TaggedTextLine(text, key, width, 0);
        entity.handler = root;
        entity.children = tokenize(key, root);
        entity.frameDurations = null;
        entity.frameIds = computeLineHeights(entity, width, font);
        return entity;
    }

    //*********************************************************************************************************************
    // Takes a text string and wraps it to multiple lines based on the maximum width
    //*********************************************************************************************************************
    public static TextLine[] wrapText(String text, int width, TrieNode root, int font) {
        Vector entries = tokenize(text, root);
        if (text.equals("")) {
            entries.addElement(new Entry(5, "\n"));
        }

        boolean firstTime = false;
        int lowestPoint = 0;
        Vector lines = new Vector();
        int sh = BitmapFont.getCellHeight(0);
        int startIndex = 0;
        int substringStartIndex = 0;
        int widthSoFar = 0;
        if (entries != null && entries.size() > 0) {
            for (int i = 0; i < entries.size(); i++) {
                Entry entry = (Entry) entries.elementAt(i);
                String element = entry.name;
                Image image = entry.image;
                Image icon = entry.icon;
                FrameSprite sprite = entry.extra;
                int len = element.length() - substringStartIndex;

                // Kind 5 is a line break
                if (entry.id == 5) {
                    if (firstTime || i == 0) {
                        TextLine newLine = new TextLine(element, 0, sh);
                        newLine.children = new Vector();
                        newLine.children.addElement(entry);
                        lines.addElement(newLine);
                        substringStartIndex = 0;
                    }
                    sh = 0;
                    startIndex = i + 1;
                } else {
                    int elementWidth = 0;
                    if ((entry.id != 1) && (image != null || sprite != null || icon != null)) {
                        if (image != null) {
                            elementWidth = image.getWidth();
                        } else if (sprite != null) {
                            elementWidth = sprite.getTotalWidth();
                        } else if (icon != null) {
                            elementWidth = icon.getWidth();
                        }

                    } else {
                        elementWidth = BitmapFont.stringWidth(0, element.substring(substringStartIndex, substringStartIndex + len));
                    }


                    if (widthSoFar + elementWidth > width) {
                        if (!firstTime) {
                            String line = "";
                            TextLine entity = new TextLine(line, widthSoFar - BitmapFont.charWidth(0, ' '), sh);

                            entity.children = new Vector();
                            for (int j = startIndex; j < i; j++) {
                                entity.children.addElement(entries.elementAt(j));
                                if (j != startIndex) {
                                    line = line + ' ';
                                }
                                line = line + ((Entry) entries.elementAt(j)).name;
                            }
                            line = line.toString();

                            lines.addElement(entity);
                            sh = 0;
                            firstTime = true;
                            lowestPoint = 0;
                            startIndex = i;
                            i--;
                        } else {
                            if ((entry.id != 1) && (image != null || sprite != null || icon != null)) {
                                if (image != null) {
                                    TextLine newLine = new TextLine(entry.name, image.getWidth(), sh);
                                    newLine.children = new Vector();
                                    newLine.children.addElement(entry);
                                    lines.addElement(newLine);

                                    if (sh < image.getHeight()) {
                                        sh = image.getHeight();
                                    }
                                    BitmapFont.charWidth(' ');
                                    if (image.getHeight() > lowestPoint) {
                                        lowestPoint = image.getHeight();
                                    }
                                } else if (sprite != null) {
                                    TextLine newLine = new TextLine(entry.name, 0, sh);
                                    newLine.children = new Vector();
                                    newLine.children.addElement(entry);
                                    lines.addElement(newLine);
                                    newLine.posX = sprite.getTotalWidth();
                                    newLine.posY = sprite.getTotalHeight();
                                    if (sh < sprite.getTotalHeight()) {
                                        sh = sprite.getTotalHeight();
                                    }

                                    BitmapFont.charWidth(' ');
                                    if (sprite.getTotalHeight() > lowestPoint) {
                                        lowestPoint = sprite.getTotalHeight();
                                    }
                                } else if (icon != null) {

                                    TextLine newLine = new TextLine(entry.name, icon.getWidth(), icon.getHeight());
                                    newLine.children = new Vector();
                                    newLine.children.addElement(entry);
                                    lines.addElement(newLine);
                                    if (sh < icon.getHeight()) {
                                        sh = icon.getHeight();
                                    }
                                    BitmapFont.charWidth(' ');
                                    if (icon.getHeight() > lowestPoint) {
                                        lowestPoint = icon.getHeight();
                                    }
                                }
                            } else {
                                len--;
                                if (len > 0) {
                                    while (BitmapFont.stringWidth(0, element.substring(substringStartIndex, substringStartIndex + len)) > width) {
                                        len--;
                                        if (len <= 0) {
                                            break;
                                        }
                                    }
                                }

                                if (sh < BitmapFont.getCellHeight(0)) {
                                    sh = BitmapFont.getCellHeight(0);
                                }
                                if (len <= 0) {
                                    len = 1;
                                }
                                String str = element.substring(substringStartIndex, substringStartIndex + len);

                                TextLine newLine = new TextLine(str, BitmapFont.stringWidth(0, str), sh);

                                newLine.children = new Vector();
                                Entry t = new Entry(1, str);
                                newLine.children.addElement(t);
                                lines.addElement(newLine);
                                sh = 0;

                                if (substringStartIndex + len >= element.length()) {

                                    substringStartIndex = 0;
                                } else {
                                    substringStartIndex += len;
                                    i--;
                                }
                            }
                        }
                        widthSoFar = 0;
                    } else {
                        firstTime = false;
                        widthSoFar += elementWidth + BitmapFont.charWidth(0, ' ');
                        if (image != null) {
                            if (sh < image.getHeight()) {
                                sh = image.getHeight();
                            }
                            if (image.getHeight() > lowestPoint) {
                                lowestPoint = image.getHeight();
                            }
                        } else if (sprite != null) {
                            if (sh < sprite.getTotalHeight()) {
                                sh = sprite.getTotalHeight();
                            }
                            if (sprite.getTotalHeight() > lowestPoint) {
                                lowestPoint = sprite.getTotalHeight();
                            }
                        }
                        if (icon != null) {
                            if (sh < icon.getHeight()) {
                                sh = icon.getHeight();
                            }
                            if (icon.getHeight() > lowestPoint) {
                                lowestPoint = icon.getHeight();
                            }
                        } else {
                            if (substringStartIndex != 0) {
                                entry.name = element.substring(substringStartIndex, element.length());
                            }
                            if (sh < BitmapFont.getCellHeight(0)) {
                                sh = BitmapFont.getCellHeight(0);
                            }
                        }
                        if (i == entries.size() - 1) {
                        }
                        substringStartIndex = 0;
                    }
                }
            }

            if (sh != 0) {
                String line = "";
                TextLine entity = new TextLine(line, widthSoFar - BitmapFont.charWidth(0, ' '), sh);
                entity.children = new Vector();
                for (int j = startIndex; j < entries.size(); j++) {
                    entity.children.addElement(entries.elementAt(j));
                    if (j != startIndex) {
                        line = line + ' ';
                    }
                    line = line + ((Entry) entries.elementAt(j)).name;
                }

                line = line.toString();
                lines.addElement(entity);
            }
        }
        TextLine[] blocks = new TextLine[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            TextLine temp = (TextLine) lines.elementAt(i);
            blocks[i] = temp;
        }
        for (int i = 0; i < blocks.length; i++) {
            int[][] lineLayout = computeLineLayout(blocks[i], width, 0);
            blocks[i].frameDurations = lineLayout[0];
            blocks[i].frameIds = lineLayout[1];
        }
        return blocks;
    }

    //*********************************************************************************************************************
    // Draw a block of TextBlock onto a Graphics context, handling tags and animations properly
    //*********************************************************************************************************************
    public static void drawBlock(Graphics g, int x, int y, int width, int height, int topBound, Entity entity, int font, long now) {
        drawBlockAt(g, x, y, width, height, topBound, entity, font, now, Graphics.LEFT);
    }

    public static void drawBlockAt(Graphics g, int x, int y, int width, int height, int topBound, Entity entity, int font, long now, int anchor) {
        if (entity.timestamp == 0) {
            entity.timestamp = now;
        }
        int index = 0;
        int sh = entity.frameIds[0];
        int startingX = x;
        if (anchor == Graphics.HCENTER) {
            x += width / 2 - entity.frameDurations[0] / 2;
        } else if (anchor == Graphics.RIGHT) {
            x += width - entity.frameDurations[0];
        }

        boolean firstTime = false;
        int lowestPoint = 0;
        int substringStartIndex = 0;
        if (entity.children != null && entity.children.size() > 0) {
            for (int i = 0; i < entity.children.size(); i++) {
                Entry entry = (Entry) entity.children.elementAt(i);
                String element = entry.name;
                Image image = entry.image;
                Image icon = entry.icon;
                FrameSprite sprite = entry.extra;
                int len = element.length() - substringStartIndex;
                int elementWidth = 0;
                if (entry.id == 5) {
                    elementWidth = 0;
                } else if ((entry.id != 1) && (image != null || sprite != null || icon != null)) {
                    if (image != null) {
                        elementWidth = image.getWidth();
                    } else if (sprite != null) {
                        elementWidth = sprite.getTotalWidth();
                    } else if (icon != null) {
                        elementWidth = icon.getWidth();
                    }
                } else {
                    elementWidth = BitmapFont.stringWidth(font, element.substring(substringStartIndex, substringStartIndex + len));
                }

                if (x + elementWidth - startingX > width) {
                    if (!firstTime) {
                        y += entity.frameIds[index];
                        firstTime = true;
                        lowestPoint = 0;
                        i--;
                        index++;
                        sh = entity.frameIds[index];
                    } else {
                        if ((entry.id != 1) && (image != null || sprite != null || icon != null)) {
                            if (image != null) {
                                if (y <= topBound + height && y + image.getHeight() >= topBound) {
                                    g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
                                }
                                x += BitmapFont.charWidth(' ');
                                if (image.getHeight() > lowestPoint) {
                                    lowestPoint = image.getHeight();
                                }
                                y += entity.frameIds[index];
                                index++;
                                sh = entity.frameIds[index];
                            } else if (sprite != null) {
                                if (y <= topBound + height && y + sprite.getTotalHeight() >= topBound) {
                                    sprite.paintAnchored(g, sprite.getFrameId(0, sprite.frameIndexAt(0, now - entity.timestamp, true)), x, y + sprite.getTotalHeight(), Graphics.BOTTOM | Graphics.LEFT);
                                }
                                x += BitmapFont.charWidth(' ');
                                if (sprite.getTotalHeight() > lowestPoint) {
                                    lowestPoint = sprite.getTotalHeight();
                                }
                                y += entity.frameIds[index];
                                index++;
                                sh = entity.frameIds[index];
                            } else if (icon != null) {
                                if (y <= topBound + height && y + icon.getHeight() >= topBound) {
                                    g.drawImage(icon, x, y, Graphics.TOP | Graphics.LEFT);
                                }
                                x += BitmapFont.charWidth(' ');
                                if (icon.getHeight() > lowestPoint) {
                                    lowestPoint = icon.getHeight();
                                }
                                y += entity.frameIds[index];
                                index++;
                                sh = entity.frameIds[index];
                            }
                        } else {
                            len--;
                            if (len > 0) {
                                while (BitmapFont.stringWidth(font, element.substring(substringStartIndex, substringStartIndex + len)) > width) {
                                    len--;
                                    if (len <= 0) {
                                        break;
                                    }
                                }
                            }


                            if (len <= 0) {
                                len = 1;
                            }
                            String str = element.substring(substringStartIndex, substringStartIndex + len);
                            BitmapFont.drawString(str, x, y + sh - BitmapFont.getCellHeight(font), Graphics.TOP | Graphics.LEFT, font);
                            if (substringStartIndex + len >= element.length()) {
                                y += entity.frameIds[index];
                                substringStartIndex = 0;
                                index++;
                                sh = entity.frameIds[index];
                            } else {
                                y += entity.frameIds[index];
                                substringStartIndex += len;
                                i--;
                                index++;
                                sh = entity.frameIds[index];
                            }
                        }
                    }
                    x = startingX;
                    if (anchor == Graphics.HCENTER) {
                        x += width / 2 - entity.frameDurations[index] / 2;
                    } else if (anchor == Graphics.RIGHT) {
                        x += width - entity.frameDurations[index];
                    }
                } else {
                    if (entry.id != 5) {
                        if ((entry.id != 1) && (image != null || sprite != null || icon != null)) {
                            if (image != null) {
                                if (y <= topBound + height && y + image.getHeight() >= topBound) {
                                    g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
                                }
                                firstTime = false;
                                x += elementWidth + BitmapFont.charWidth(' ');
                            } else if (sprite != null) {
                                if (y <= topBound + height && y + sprite.getTotalHeight() >= topBound) {
                                    sprite.paintAnchored(g, sprite.getFrameId(0, sprite.frameIndexAt(0, now - entity.timestamp, true)), x, y + sprite.getTotalHeight(), Graphics.BOTTOM | Graphics.LEFT);
                                }
                                firstTime = false;
                                x += elementWidth + BitmapFont.charWidth(' ');
                            } else if (icon != null) {
                                int offset = (entity.frameIds[index] - icon.getHeight()) / 2;
                                if (y <= topBound + height && y + offset + icon.getHeight() >= topBound) {
                                    g.drawImage(icon, x, y + offset, Graphics.TOP | Graphics.LEFT);
                                }
                                firstTime = false;
                                x += elementWidth + BitmapFont.charWidth(' ');
                            }
                        } else {
                            String str = element.substring(substringStartIndex, substringStartIndex + len);
                            BitmapFont.drawString(str, x, y + sh - BitmapFont.getCellHeight(font), Graphics.TOP | Graphics.LEFT, font);

                            firstTime = false;
                            x += elementWidth + BitmapFont.charWidth(' ');
                        }
                    }
                    substringStartIndex = 0;
                }
            }
        }

    }

    //*********************************************************************************************************************
    // Draw a block of TextBlock onto a Graphics context on a single line, without wrapping
    //*********************************************************************************************************************
    public static void drawPlainBlock(Graphics g, int x, int y, int width, int height, int topBound, Entity entity, int font, long now) {
        if (entity.timestamp == 0) {
            entity.timestamp = now;
        }
        int sh = entity.frameIds[0];
        if (entity.children != null && entity.children.size() > 0) {
            for (int i = 0; i < entity.children.size(); i++) {
                Entry entry = (Entry) entity.children.elementAt(i);
                String element = entry.name;
                Image image = entry.image;
                Image icon = entry.icon;
                FrameSprite sprite = entry.extra;
                element.length();
                int elementWidth = 0;
                if (entry.id == 5) {
                    elementWidth = 0;
                } else if ((entry.id != 1) && (image != null || sprite != null || icon != null)) {
                    if (image != null) {
                        elementWidth = image.getWidth();
                    } else if (sprite != null) {
                        elementWidth = sprite.getTotalWidth();
                    } else if (icon != null) {
                        elementWidth = icon.getWidth();
                    }
                } else {
                    elementWidth = BitmapFont.stringWidth(0, element);
                }

                if (entry.id == 5) {
                } else if ((entry.id != 1) && (image != null || sprite != null || icon != null)) {
                    if (image != null) {
                        if (y <= topBound + height && y + image.getHeight() >= topBound) {
                            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
                        }
                        x += elementWidth + BitmapFont.charWidth(' ');
                    } else if (sprite != null) {
                        if (y <= topBound + height && y + sprite.getTotalHeight() >= topBound) {
                            sprite.paintAnchored(g, sprite.getFrameId(0, sprite.frameIndexAt(0, now - entity.timestamp, true)), x, y + sprite.getTotalHeight(), Graphics.BOTTOM | Graphics.LEFT);
                        }
                        x += elementWidth + BitmapFont.charWidth(' ');
                    } else if (icon != null) {
                        if (y <= topBound + height && y + icon.getHeight() >= topBound) {
                            g.drawImage(icon, x, y, Graphics.TOP | Graphics.LEFT);
                        }
                        x += elementWidth + BitmapFont.charWidth(' ');
                    }
                } else {
                    String str = element;
                    BitmapFont.drawString(str, x, y + sh - BitmapFont.getCellHeight(0), Graphics.TOP | Graphics.LEFT, 0);

                    x += elementWidth + BitmapFont.charWidth(' ');
                }
            }
        }
    }

    //*********************************************************************************************************************
    // Compute the line heights as measured in pixels for each line in a TextBlock
    //*********************************************************************************************************************
    public static int[] computeLineHeights(Entity entity, int width, int font) {
        boolean firstTime = false;
        int curWidth = 0;
        Vector heights = new Vector();
        int lowestPoint = 0;
        int substringStartIndex = 0;
        int sh = BitmapFont.getCellHeight(font);
        if (entity.children != null && entity.children.size() > 0) {
            for (int i = 0; i < entity.children.size(); i++) {
                Entry entry = (Entry) entity.children.elementAt(i);
                String element = entry.name;
                Image image = entry.image;
                Image icon = entry.icon;
                FrameSprite sprite = entry.extra;
                int len = element.length() - substringStartIndex;

                int elementWidth = 0;
                if (entry.id == 5) {
                    if (firstTime || i == 0) {
                        heights.addElement(new Integer(sh));
                        substringStartIndex = 0;
                        sh = 0;
                    } else {
                        sh = 0;
                    }
                } else {
                    if ((entry.id != 1) && (image != null || sprite != null || icon != null)) {
                        if (image != null) {
                            elementWidth = image.getWidth();
                        } else if (sprite != null) {
                            elementWidth = sprite.getTotalWidth();
                        } else if (icon != null) {
                            elementWidth = icon.getWidth();
                        }
                    } else {
                        elementWidth = BitmapFont.stringWidth(font, element.substring(substringStartIndex, substringStartIndex + len));
                    }
                    if (curWidth + elementWidth > width) {
                        if (!firstTime) {
                            i--;
                            heights.addElement(new Integer(sh));
                            sh = 0;
                            firstTime = true;
                            lowestPoint = 0;
                        } else {
                            if ((entry.id != 1) && (image != null || sprite != null || icon != null)) {
                                if (image != null) {
                                    if (sh < image.getHeight()) {
                                        sh = image.getHeight();
                                    }

                                    BitmapFont.charWidth(' ');
                                    if (image.getHeight() > lowestPoint) {
                                        lowestPoint = image.getHeight();
                                    }
                                } else if (sprite != null) {
                                    if (sh < sprite.getTotalHeight()) {
                                        sh = sprite.getTotalHeight();
                                    }

                                    BitmapFont.charWidth(' ');
                                    if (sprite.getTotalHeight() > lowestPoint) {
                                        lowestPoint = sprite.getTotalHeight();
                                    }
                                } else if (icon != null) {
                                    if (sh < icon.getHeight()) {
                                        sh = icon.getHeight();
                                    }
                                    BitmapFont.charWidth(' ');
                                    if (icon.getHeight() > lowestPoint) {
                                        lowestPoint = icon.getHeight();
                                    }
                                }
                            } else {
                                len--;
                                if (len > 0) {
                                    while (BitmapFont.stringWidth(font, element.substring(substringStartIndex, substringStartIndex + len)) > width) {
                                        len--;
                                        if (len <= 0) {
                                            break;
                                        }
                                    }
                                }

                                if (sh < BitmapFont.getCellHeight(font)) {
                                    sh = BitmapFont.getCellHeight(font);
                                }

                                if (len <= 0) {
                                    len = 1;
                                }
                                if (substringStartIndex + len >= element.length()) {
                                    heights.addElement(new Integer(sh));
                                    sh = 0;
                                    substringStartIndex = 0;
                                } else {
                                    heights.addElement(new Integer(sh));
                                    sh = 0;
                                    substringStartIndex += len;
                                    i--;
                                }
                            }
                        }
                        curWidth = 0;
                    } else {
                        firstTime = false;
                        curWidth += elementWidth + BitmapFont.charWidth(font, ' ');
                        if (image != null) {
                            if (sh < image.getHeight()) {
                                sh = image.getHeight();
                            }
                            if (image.getHeight() > lowestPoint) {
                                lowestPoint = image.getHeight();
                            }
                        } else if (sprite != null) {
                            if (sh < sprite.getTotalHeight()) {
                                sh = sprite.getTotalHeight();
                            }
                            if (sprite.getTotalHeight() > lowestPoint) {
                                lowestPoint = sprite.getTotalHeight();
                            }
                        }
                        if (icon != null) {
                            if (sh < icon.getHeight()) {
                                sh = icon.getHeight();
                            }
                            if (icon.getHeight() > lowestPoint) {
                                lowestPoint = icon.getHeight();
                            }
                        } else {
                            if (sh < BitmapFont.getCellHeight(font)) {
                                sh = BitmapFont.getCellHeight(font);
                            }
                        }
                        if (i == entity.children.size() - 1) {
                        }
                        substringStartIndex = 0;
                    }
                }
            }

            if (sh != 0) {
                heights.addElement(new Integer(sh));
            }
        }
        int[] blocks = new int[heights.size()];
        int total = 0;
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = ((Integer) heights.elementAt(i)).intValue();
            total += blocks[i];
        }
        entity.posY = total;
        return blocks;
    }

    //*********************************************************************************************************************
    // Compute the line layout (widths and heights as measured in pixels) for each line in a TextBlock
    //*********************************************************************************************************************
    public static int[][] computeLineLayout(Entity entity, int width, int font) {
        boolean firstTime = false;
        int curWidth = 0;
        Vector blocks = new Vector();
        int lowestPoint = 0;
        int substringStartIndex = 0;
        int sh = BitmapFont.getCellHeight(font);
        if (entity.children != null && entity.children.size() > 0) {
            for (int i = 0; i < entity.children.size(); i++) {
                Entry entry = (Entry) entity.children.elementAt(i);
                String element = entry.name;

                Image image = entry.image;
                Image icon = entry.icon;
                FrameSprite sprite = entry.extra;
                int len = element.length() - substringStartIndex;
                int elementWidth = 0;
                if (entry.id == 5) {
                    if (firstTime || i == 0) {
                        blocks.addElement(new int[]{0, sh});
                        substringStartIndex = 0;
                        sh = 0;
                    } else {
                        sh = 0;
                    }
                } else {
                    if ((entry.id != 1) && (image != null || sprite != null || icon != null)) {
                        if (image != null) {
                            elementWidth = image.getWidth();
                        } else if (sprite != null) {
                            elementWidth = sprite.getTotalWidth();
                        } else if (icon != null) {
                            elementWidth = icon.getWidth();
                        }
                    } else {
                        elementWidth = BitmapFont.stringWidth(font, element.substring(substringStartIndex, substringStartIndex + len));
                    }
                    if (curWidth + elementWidth > width) {
                        if (!firstTime) {
                            i--;
                            blocks.addElement(new int[]{curWidth - BitmapFont.charWidth(font, ' '), sh});

                            sh = 0;
                            firstTime = true;
                            lowestPoint = 0;
                        } else {
                            if ((entry.id != 1) && (image != null || sprite != null || icon != null)) {
                                if (image != null) {
                                    if (sh < image.getHeight()) {
                                        sh = image.getHeight();
                                    }

                                    BitmapFont.charWidth(' ');
                                    if (image.getHeight() > lowestPoint) {
                                        lowestPoint = image.getHeight();
                                    }
                                } else if (sprite != null) {
                                    if (sh < sprite.getTotalHeight()) {
                                        sh = sprite.getTotalHeight();
                                    }

                                    BitmapFont.charWidth(' ');
                                    if (sprite.getTotalHeight() > lowestPoint) {
                                        lowestPoint = sprite.getTotalHeight();
                                    }
                                } else if (icon != null) {
                                    if (sh < icon.getHeight()) {
                                        sh = icon.getHeight();
                                    }
                                    BitmapFont.charWidth(' ');
                                    if (icon.getHeight() > lowestPoint) {
                                        lowestPoint = icon.getHeight();
                                    }
                                }
                            } else {
                                len--;
                                if (len > 0) {
                                    while (BitmapFont.stringWidth(font, element.substring(substringStartIndex, substringStartIndex + len)) > width) {
                                        len--;
                                        if (len <= 0) {
                                            break;
                                        }
                                    }
                                }
                                if (sh < BitmapFont.getCellHeight(font)) {
                                    sh = BitmapFont.getCellHeight(font);
                                }

                                if (len <= 0) {
                                    len = 1;
                                }
                                if (substringStartIndex + len < element.length()) {
                                    blocks.addElement(new int[]{curWidth + BitmapFont.stringWidth(font, element.substring(substringStartIndex, substringStartIndex + len)), sh});

                                    sh = 0;
                                    substringStartIndex += len;
                                    i--;
                                } else {
                                    blocks.addElement(new int[]{curWidth + BitmapFont.stringWidth(font, element.substring(substringStartIndex, substringStartIndex + len)), sh});

                                    sh = 0;
                                    substringStartIndex = 0;
                                }
                            }
                        }
                        curWidth = 0;
                    } else {
                        firstTime = false;
                        curWidth += elementWidth + BitmapFont.charWidth(font, ' ');
                        if (image != null) {
                            if (sh < image.getHeight()) {
                                sh = image.getHeight();
                            }
                            if (image.getHeight() > lowestPoint) {
                                lowestPoint = image.getHeight();
                            }
                        } else if (sprite != null) {
                            if (sh < sprite.getTotalHeight()) {
                                sh = sprite.getTotalHeight();
                            }
                            if (sprite.getTotalHeight() > lowestPoint) {
                                lowestPoint = sprite.getTotalHeight();
                            }
                        }
                        if (icon != null) {
                            if (sh < icon.getHeight()) {
                                sh = icon.getHeight();
                            }
                            if (icon.getHeight() > lowestPoint) {
                                lowestPoint = icon.getHeight();
                            }
                        } else {
                            if (sh < BitmapFont.getCellHeight(font)) {
                                sh = BitmapFont.getCellHeight(font);
                            }
                        }
                        if (i == entity.children.size() - 1) {
                        }
                        substringStartIndex = 0;
                    }
                }
            }

            if (sh != 0) {
                blocks.addElement(new int[]{curWidth - BitmapFont.charWidth(font, ' '), sh});
            }
        }
        int[][] blocks1 = new int[2][blocks.size()];
        int total = 0;
        for (int i = 0; i < blocks.size(); i++) {
            int[] bl = (int[]) blocks.elementAt(i);
            blocks1[0][i] = bl[0];
            blocks1[1][i] = bl[1];
            total += blocks1[1][i];
        }
        entity.posY = total;
        return blocks1;
    }

    //*********************************************************************************************************************
    // Takes a string and a trie and generates children entries based on how they match against the trie.
    // Entry kinds: 1 is plain text, 4 is a trie match, 5 is a line break.
    //*********************************************************************************************************************
    public static Vector tokenize(String text, TrieNode root) {
        Vector children = new Vector();
        int subStringIndex = -1;
        int length = text.length();
        char c = '\u0000';
        TrieNode n = null;
        for (int j = 0; j < length; j++) {
            c = text.charAt(j);
            // Separator
            if (c == ' ' || c == '\t') {
                if (subStringIndex < j - 1) {
                    Entry entry = new Entry(1, text.substring(subStringIndex + 1, j));
                    children.addElement(entry);
                }
                subStringIndex = j;
                n = null; // Reset! Search a new tree
                // Any character
            } else {
                // Walk the trie with the current character
                if (root != null) {
                    if (n == null) {
                        n = root.childFor(c);
                        if (n == null) {
                            n = null;
                        } else {
                            // We have character match, look up further for
                            // replacement
                            if (n.payload != null) {
                                // Add text previous to the translation
                                if (j - n.index > subStringIndex + 1) {
                                    Entry entry = new Entry(1, text.substring(subStringIndex + 1, j - n.index));
                                    children.addElement(entry);
                                }
                                // Mark part of the string as being translated
                                Entry entry = new Entry(4, text.substring(j - n.index, j + 1));
                                entry.extra = n.payload;
                                entry.icon = n.icon;
                                children.addElement(entry);
                                // Let the index slide to the end of translated
                                // part
                                subStringIndex = j;
                            }
                            if (n.icon != null) {
                                // Add text previous to the translation
                                if (j - n.index > subStringIndex + 1) {
                                    Entry entry = new Entry(1, text.substring(subStringIndex + 1, j - n.index));
                                    children.addElement(entry);
                                }
                                // Mark part of the string as being translated
                                Entry entry = new Entry(4, text.substring(j - n.index, j + 1));

                                entry.icon = n.icon;
                                children.addElement(entry);
                                // Let the index slide to the end of translated
                                // part
                                subStringIndex = j;
                                n = null;
                            }
                        }
                    } else {
                        n = n.childFor(c);
                        if (n == null) {
                            n = null;
                        } else {
                            // We have character match, look up further for
                            // replacement
                            if (n.payload != null) {
                                // Add text previous to the translation
                                if (j - n.index > subStringIndex + 1) {
                                    Entry entry = new Entry(1, text.substring(subStringIndex + 1, j - n.index));
                                    children.addElement(entry);
                                }
                                // Mark part of the string as being translated
                                Entry entry = new Entry(4, text.substring(j - n.index, j + 1));

                                entry.extra = n.payload;
                                entry.icon = n.icon;
                                children.addElement(entry);
                                // Let the index slide to the end of translated
                                // part
                                subStringIndex = j;
                            }
                            if (n.icon != null) {
                                // Add text previous to the translation
                                if (j - n.index > subStringIndex + 1) {
                                    Entry entry = new Entry(1, text.substring(subStringIndex + 1, j - n.index));
                                    children.addElement(entry);
                                }
                                // Mark part of the string as being translated
                                Entry entry = new Entry(4, text.substring(j - n.index, j + 1));

                                entry.icon = n.icon;
                                children.addElement(entry);
                                // Let the index slide to the end of translated
                                // part
                                subStringIndex = j;
                                n = null;
                            }
                        }
                    }
                }
                if (j == length - 1) {
                    if (subStringIndex < j) {
                        Entry entry = new Entry(1, text.substring(subStringIndex + 1, j + 1));
                        children.addElement(entry);
                    }
                }
            }
        }
        return children;
    }

}

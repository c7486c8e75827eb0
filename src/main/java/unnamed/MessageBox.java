package unnamed;

import java.util.Vector;

/**
 * Message box that queues texts shown while another one is visible.
 */
public final class MessageBox extends TextBox {

    // Queued text blocks
    private Vector pendingLines = new Vector(0);

    /**
     * Creates a message box. The type and style values passed in are replaced by fixed ones.
     * @param menuItem Menu item context
     * @param fontId Tile set
     * @param keyRepeater Input handler
     * @param event Not used
     * @param x Box X position
     * @param y Box Y position
     * @param width Box width
     * @param height Box height
     */
    public MessageBox(MenuItem2 menuItem, TileSet fontId, KeyRepeater keyRepeater, int event,
            int x, int y, int width, int height, int frame0, int frame1, int frame2, int frame3,
            int frame4, int frame5, int frame6, int frame7, int spacing) {
        // The passed type, frames and spacing are ignored and replaced with these fixed values.
        super(menuItem, fontId, keyRepeater, 0, x, y, width, height, 12, 21, 29, 30, 28, 31, 32, 33, 5);
    }

    /**
     * Show text message. Shown at once if no message is visible, otherwise queued.
     * @param text Text to display
     */
    public final void showText(String text) {
        // The queue is only used while a box is shown, so texts keep their arrival order.
        if (!visible) {
            setText(text);
            return;
        }
        pendingLines.addElement(text);
    }

    public final void handleInput() {
		if (scrollable) {
			if (input.isUpHeld()) {
				// Each held frame scrolls 10 pixels, clamped at the top.
				if ((scrollOffset -= 10) < 0) {
					scrollOffset = 0;
				}
			}

			if (input.isDownHeld()) {
				scrollOffset += 10;
				// This can go negative when text is shorter than the view; it is not clamped back
				// to 0.
				if (scrollOffset + viewHeight > textHeight) {
					scrollOffset = textHeight - viewHeight;
				}
			}
		}

		// Both keys 4 and 9 are released so that the press does not trigger again on the next call.
		if (input.isPressed(4) || input.isPressed(9)) {
			input.release(4);
			input.release(9);
            visible = false;
            // Dequeued text is shown through setText after the box is hidden, so queued messages
            // appear one after another.
            if (pendingLines.size() > 0) {
                setText((String) pendingLines.elementAt(0));
                pendingLines.removeElementAt(0);
            }

		}
	}
}

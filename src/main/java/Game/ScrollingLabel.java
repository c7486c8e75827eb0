/*
 * Paints a framed caption bar from the host layout's image regions, with the caption in bitmap
 * font 0. A caption that fits between the side strips is centered. A wider one is clipped to the
 * middle band and, when the layout's scrollOffset is 0, slides left and back with a pause at each
 * end.
 */
package Game;

import javax.microedition.lcdui.Graphics;
import unnamed.BitmapFont;
import unnamed.Clipper;
import unnamed.Painter;
import unnamed.TextLayout;

public final class ScrollingLabel implements Painter {
   /**
    * Caption shift in pixels, kept between 0 and available - textWidth.
    */
   private int scrollOffset;
   /**
    * 1 while the caption slides left, -1 while it slides back toward 0.
    */
   private int scrollDirection;
   /**
    * Start of the current pause; 0 until the first scrolling frame.
    */
   private long lastTick;
   /**
    * Pause before sliding left; resumeDelay is the pause before sliding back.
    */
   private long pauseDelay;
   private long resumeDelay;
   private final GameCanvas host;

   public ScrollingLabel(GameCanvas host) {
      this.host = host;
      this.scrollOffset = 0;
      this.scrollDirection = 1;
      this.lastTick = 0L;
      this.pauseDelay = 1000L;
      this.resumeDelay = 1000L;
   }

   public final void paint(Graphics g, TextLayout layout) {
      // Region 21 forms both side strips, and its width is the inset for the horizontal bands and
      // the caption area.
      Widget.drawVerticalStrip(g, layout.left, layout.top, layout.top + layout.height, this.host.layout, 21);
      Widget.drawVerticalStrip(g, layout.left + layout.width - this.host.layout.getRegionWidth(21), layout.top, layout.top + layout.height, this.host.layout, 21);
      Widget.drawHorizontalStrip(g, layout.left + this.host.layout.getRegionWidth(21), layout.top, layout.left + layout.width - this.host.layout.getRegionWidth(21), this.host.layout, 2);
      // The middle band shows region 5 when the layout's scrollOffset is 0, else region 4.
      Widget.drawHorizontalStrip(g, layout.left + this.host.layout.getRegionWidth(21), layout.top + this.host.layout.getRegionHeight(2), layout.left + layout.width - this.host.layout.getRegionWidth(21), this.host.layout, layout.scrollOffset == 0 ? 5 : 4);
      Widget.drawHorizontalStrip(g, layout.left + this.host.layout.getRegionWidth(21), layout.top + this.host.layout.getRegionHeight(2) + this.host.layout.getRegionHeight(5), layout.left + layout.width - this.host.layout.getRegionWidth(21), this.host.layout, 3);
      if (layout.caption != null && !layout.caption.equals("")) {
         int captionWidth = BitmapFont.stringWidth(0, layout.caption);
         if (captionWidth > layout.width - 2 * this.host.layout.getRegionWidth(21)) {
            Clipper.pushClip(g);
            int shift = 0;
            g.setClip(layout.left + this.host.layout.getRegionWidth(21), layout.top + this.host.layout.getRegionHeight(2), layout.width - 2 * this.host.layout.getRegionWidth(21), this.host.layout.getRegionHeight(5));
            // With a non-zero layout scrollOffset, shift stays 0, so the wide caption stays
            // left-aligned and cut off.
            if (layout.scrollOffset == 0) {
               // the caption is wider than the visible area: scroll it back and forth, pausing at each end
               int available = layout.width - 2 * this.host.layout.getRegionWidth(21);
               // The first frame starts the timer from the system clock, while later comparisons
               // use the host clock's last paint time.
               if (this.lastTick == 0L) {
                  this.lastTick = System.currentTimeMillis();
               }

               int textWidth;
               if ((textWidth = BitmapFont.stringWidth(0, layout.caption)) > available) {
                  if (this.scrollDirection > 0) {
                     // After the pause the text slides 20 pixels per second: 1500 ms past lastTick
                     // with a 1000 ms pause gives -500 * 20 / 1000 = -10.
                     if (this.lastTick + this.pauseDelay < Clock.getLastPaint(this.host.clock)) {
                        this.scrollOffset = -((int)(Clock.getLastPaint(this.host.clock) - this.lastTick - this.pauseDelay)) * 20 / 1000;
                     }

                     // Clamps so the text ends at the right border, reverses direction and
                     // restarts the pause.
                     if (textWidth + this.scrollOffset <= available) {
                        this.scrollOffset = available - textWidth;
                        this.scrollDirection = -1;
                        this.lastTick = Clock.getLastPaint(this.host.clock);
                     }
                  } else {
                     if (this.lastTick + this.resumeDelay < Clock.getLastPaint(this.host.clock)) {
                        // Slides back from available - textWidth: with available 100 and textWidth
                        // 140 it starts at -40, and 500 ms of sliding gives -30.
                        this.scrollOffset = available - textWidth + (int)(Clock.getLastPaint(this.host.clock) - this.lastTick - this.pauseDelay) * 20 / 1000;
                     }

                     // At 0 the text is back at the left edge, so direction resets and a new pause
                     // begins.
                     if (this.scrollOffset >= 0) {
                        this.scrollOffset = 0;
                        this.scrollDirection = 1;
                        this.lastTick = Clock.getLastPaint(this.host.clock);
                     }
                  }
               }

               shift = this.scrollOffset;
            }

            int textX = layout.left + this.host.layout.getRegionWidth(21) + shift;
            int textY = layout.top + this.host.layout.getRegionHeight(2) + this.host.layout.getRegionHeight(5) / 2 - BitmapFont.getCellHeight(0) / 2;
            BitmapFont.drawString(layout.caption, textX, textY, 20, 0);
            Clipper.popClip(g);
         } else {
            int textX = layout.left + layout.width / 2;
            int textY = layout.top + this.host.layout.getRegionHeight(2) + this.host.layout.getRegionHeight(5) / 2 - BitmapFont.getCellHeight(0) / 2;
            BitmapFont.drawString(layout.caption, textX, textY, 17, 0);
         }
      }
   }

   /**
    * Restarts from the left edge, with the pause timed from the current system clock.
    */
   public final void resetScroll() {
      this.lastTick = System.currentTimeMillis();
      this.scrollOffset = 0;
      this.scrollDirection = 1;
   }
}

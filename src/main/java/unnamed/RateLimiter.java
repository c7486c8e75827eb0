/*
 * Computes an offset that falls at 20 units per second while a current value exceeds a maximum,
 * then, once it covers the overshoot, climbs back to zero and repeats, timing each phase from
 * lastTime. throttle passes the width of name from BitmapFont.stringWidth as the current value.
 */
package unnamed;

public final class RateLimiter {

    /**
     * Never returned above 0; direction 1 means falling, -1 rising.
     */
    private int adjust = 0;
    private int direction = 1;
    private long lastTime = 0;
    private long windowMs = 1000;
    private long graceMs = 1000;
    public String name = "";

    public final void reset(String name) {
        this.name = name;
        this.lastTime = System.currentTimeMillis();
        this.adjust = 0;
        this.direction = 1;
    }

    public final String getName() {
        return this.name;
    }

    public final int throttle(int rateMax, int rateCurrent, long now) {
        int charsWide = BitmapFont.stringWidth(0, this.name);

        int adj = this.throttleUpdate(rateMax, charsWide, now);
        return adj;

    }

    public final int throttleUpdate(int rateMax, int rateCurrent, long now) {
        if (rateCurrent > rateMax) {
            if (this.lastTime == 0) {
                this.lastTime = now;
            }

            if (direction > 0) {
                // Decrease the offset as time passes
                if (this.lastTime + this.windowMs < now) {
                    // With 1500 ms since lastTime, adjust = -500 * 20 / 1000 = -10.
                    this.adjust = (int) - (now - this.lastTime - this.windowMs) * 20 / 1000;
                }

                // With max 100 and current 150, the offset stops at -50 and the rising phase
                // begins.
                if (rateCurrent + this.adjust <= rateMax) {
                    // Reverse direction
                    this.adjust = rateMax - rateCurrent;
                    this.direction = -1;
                    this.lastTime = now;
                }
            } else {
                // Increase the offset back toward zero as time passes
                if (this.lastTime + this.graceMs < now) {
                    this.adjust = rateMax - rateCurrent + (int) (now - this.lastTime - this.windowMs) * 20 / 1000;
                }

                if (this.adjust >= 0) {
                    // Reverse direction
                    this.adjust = 0;
                    this.direction = 1;
                    this.lastTime = now;
                }
            }
        }

        return this.adjust;

    }
}

/*
 * Runs the game loop on its own thread and is also the MIDP canvas the game draws on. run wakes
 * about every 62 ms, lets GameCanvas process input against the engine's latest shared ItemList,
 * then forces a repaint, and paint renders the engine's current shared ItemList. Both take the
 * locks on engine and then on game, so these two never overlap. Key events go to the KeyRepeater,
 * soft and clear keys are also mapped to codes 15, 16 and 18, and keyDown records whether a key is
 * held.
 */
package Game;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Clock extends Canvas implements Runnable {

    GameMidlet midlet;
    private Thread thread = null;
    private boolean running = false;
    private boolean ready = false;
    GameState engine;
    private GameCanvas game;
    private long lastPaint;
    /**
     * Public and static, seeded from the start-up time so each run gives a different sequence.
     */
    public static Random random = new Random(System.currentTimeMillis());
    unnamed.KeyRepeater keyHandler;
    public static boolean debug = false;
    boolean busy;
    /**
     * Static, so one copy of the screen and view sizes is shared; they start at 176 by 220 with
     * zero offset.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 220;
    public static int viewWidth = 176;
    public static int viewHeight = 220;
    public static int offsetX = 0;
    public static int offsetY = 0;
    int rowHeight;
    private long now;
    private long nextFrame;
    private long sleepMillis;
    private boolean keyDown;

    public Clock(GameMidlet m) {
        lastPaint = 0L;
        keyHandler = new unnamed.KeyRepeater(this);
        busy = false;
        rowHeight = 36;
        now = 0L;
        nextFrame = 0L;
        sleepMillis = 0L;
        keyDown = false;
        midlet = m;
        game = new GameCanvas(this, this);
        GameCanvas.init(game);
        engine = GameState.getInstance();
        engine.obtainShared(3);
    }

    protected final void keyPressed(int i) {
        keyHandler.onKeyPressed(i);
        boolean leftSoft = false;
        boolean rightSoft = false;
        boolean clear = false;
        // Key 42 is Canvas.KEY_STAR and 35 is Canvas.KEY_POUND, so star and pound act like the -6
        // and -7 keys.
        if (i == -6 || i == 42) {
            leftSoft = true;
        } else if (i == -7 || i == 35) {
            rightSoft = true;
        } else if (i == -8) {
            clear = true;
        }
        if (leftSoft) {
            keyHandler.press(15);
        }
        if (rightSoft) {
            keyHandler.press(16);
        }
        if (clear) {
            keyHandler.press(18);
        }
        keyDown = true;
    }

    protected final void keyReleased(int i) {
        keyHandler.onKeyReleased(i);
        boolean leftSoft = true;
        boolean rightSoft = true;
        boolean clear = true;
        // The flags start true and only the released key's flag is cleared, so only that mapped
        // code is released; other keys reach only onKeyReleased.
        if (i == -6 || i == 42) {
            leftSoft = false;
        } else if (i == -7 || i == 35) {
            rightSoft = false;
        } else if (i == -8) {
            clear = false;
        }
        if (!leftSoft) {
            keyHandler.release(15);
        }
        if (!rightSoft) {
            keyHandler.release(16);
        }
        if (!clear) {
            keyHandler.release(18);
        }
        keyDown = false;
    }

    /**
     * Each call makes a new thread, and a loop still running on an older thread exits because it
     * is no longer the current one.
     */
    public final void start() {
        thread = new Thread(this);
        running = true;
        thread.start();
    }

    /**
     * Takes effect within one loop pass, since run checks running and thread only at the top of
     * each pass.
     */
    public final void stop() {
        running = false;
        thread = null;
    }

    public final void run() {
        try {
            Thread current = Thread.currentThread();
            while (current == thread && running) {
                now = System.currentTimeMillis();
                boolean frameDue = false;
                // The next frame is due 62 ms from now, about 16 frames a second; a late wake-up
                // starts the period from now and does not catch up.
                if (now >= nextFrame) {
                    frameDue = true;
                    nextFrame = now + 62L;
                }
                if (frameDue) {
                    try {
                        // The lock order, engine then game, matches paint; taking them in the
                        // other order anywhere could deadlock the two threads.
                        synchronized (engine) {
                            synchronized (game) {
                                ItemList item;
                                if ((item = engine.peekSharedLast()) != null && item.index != 0) {
                                    GameCanvas.processInput(game, item);
                                }
                            }
                        }
                        // Called outside the locks, because serviceRepaints waits until paint has
                        // run and paint takes the same locks.
                        if (running) {
                            repaint();
                            serviceRepaints();
                        }
                    } catch (Exception e) {
                    }
                }
                // Sleeps until the next frame, clamped to 1 to 62 ms: a frame that took 50 ms
                // leaves 12 ms, and one that took 80 ms still sleeps 1 ms.
                sleepMillis = nextFrame - System.currentTimeMillis();
                if (sleepMillis < 1L) {
                    sleepMillis = 1L;
                } else if (sleepMillis > 62L) {
                    sleepMillis = 62L;
                }
                try {
                    Thread.sleep(sleepMillis);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    protected final void paint(Graphics g) {
        synchronized (engine) {
            synchronized (game) {
                unnamed.BitmapFont.setGraphics(g);
                lastPaint = System.currentTimeMillis();
                ItemList item;
                // Nothing is drawn when there is no shared item or its index is 0, though
                // lastPaint is still updated.
                if ((item = engine.peekShared()) != null && item.index != 0) {
                    GameCanvas.render(game, g, item);
                }
            }
        }
    }

    /**
     * Clears the KeyRepeater's key state and keyDown together, so both agree after the reset.
     */
    static void resetInput(Clock c) {
        c.keyHandler.reset();
        c.keyDown = false;
    }

    /**
     * These static accessors give other classes read and write access to a Clock's private
     * lastPaint and keyDown.
     */
    static long setLastPaint(Clock c, long l) {
        return c.lastPaint = l;
    }

    static long getLastPaint(Clock c) {
        return c.lastPaint;
    }

    static boolean isKeyDown(Clock c) {
        return c.keyDown;
    }

}

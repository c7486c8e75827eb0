package Game;

import java.util.TimerTask;

public final class GameTicker
        extends TimerTask {
    /**
     * A new ticker starts stopped, so run does nothing until start is called.
     */
    public GameTicker(GameCanvas game) {
        this.game = game;
        stopped = true;
    }

    /**
     * Each call sets the canvas's cashProgress to its health times 100, so health 5 starts the
     * regeneration from 500.
     */
    public final void start() {
        GameCanvas.setScrollOffset(game, GameCanvas.getSelectedIndex(game) * 100);
        stopped = false;
    }

    public final void stop() {
        stopped = true;
    }

    public final void run() {
        if (!stopped) {
            game.tickCash();
        }

    }

    public boolean stopped;
    private final GameCanvas game;
}

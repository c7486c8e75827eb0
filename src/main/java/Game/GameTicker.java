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
     * Each call multiplies the canvas tick delay by 100, so 5 becomes 500, and a second call makes
     * it 50000.
     */
    public final void start() {
        GameCanvas.setTickDelay(game, GameCanvas.getTickDelay(game) * 100);
        stopped = false;
    }

    public final void stop() {
        stopped = true;
    }

    public final void run() {
        if (!stopped) {
            game.tick();
        }

    }

    public boolean stopped;
    private final GameCanvas game;
}

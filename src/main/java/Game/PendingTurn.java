package Game;

/**
 * A battle turn that arrived while the board was busy, queued in arrival order until it can be
 * started.
 */
public final class PendingTurn {
    /**
     * The game argument is not stored; only the turn id and its row and column are kept.
     */
    public PendingTurn(GameCanvas game, int id, int row, int col) {
        this.id = id;
        this.row = row;
        this.col = col;
    }

    int id;
    int row;
    int col;
}

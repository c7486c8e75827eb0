/*
 * Counters subclass whose public settings start at 4 rows, index 0, step 1 and enabled.
 */
package Game;

final class SettingsPanel
        extends Counters {
    SettingsPanel(GameCanvas game) {
        super(game);
        rows = 4;
        index = 0;
        step = 1;
        enabled = true;
    }

    public int rows;
    public int index;
    public int step;
    public boolean enabled;
}

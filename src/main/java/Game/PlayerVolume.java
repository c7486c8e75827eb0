/*
 * Keeps a media Player together with its VolumeControl in one package-visible holder.
 */
package Game;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class PlayerVolume {
    Player player;
    VolumeControl volume;

    public PlayerVolume(MidiPlayer midiPlayer, Player player, VolumeControl volume, int level) {
        this.player = player;
        this.volume = volume;
    }
}

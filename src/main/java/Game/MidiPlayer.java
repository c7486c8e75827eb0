/*
 * Loads a MIDI resource into an MMAPI Player and stores it with its VolumeControl under key 1.
 * Later calls start, stop or set the volume of that entry. play, stop and setVolume swallow all
 * exceptions silently, while loadMidi prints its error and returns null.
 */
package Game;

import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {
  Hashtable players;
  int volume;
  
  public MidiPlayer() {
    players = null;
    volume = 100;
    players = new Hashtable();
  }

  /**
   * realize() comes before getControl because MMAPI controls are available only once a player is
   * realized. The stored volume, initially 100, is applied at load time. On failure the map is
   * left unchanged.
   */
  public final Player loadMidi(String resourceName, int trackId) {
    Player midiPlayer;
    try {
      midiPlayer = Manager.createPlayer(getClass().getResourceAsStream(resourceName), "audio/midi");
      midiPlayer.realize();
      VolumeControl volumeControl;
      if ((volumeControl = (VolumeControl)midiPlayer.getControl("javax.microedition.media.control.VolumeControl")) != null) {
        volumeControl.setLevel(volume);
      }
      PlayerVolume entry = new PlayerVolume(this, midiPlayer, volumeControl, 1);
      players.put(new Integer(1), entry);
    } catch (Exception ex) {
      midiPlayer = null;
      System.out.println("Load MIDI: " + ex);
    }
    return midiPlayer;
  }

  /**
   * A loop count of -1 in MMAPI means loop without end; it is set before start.
   */
  public final void play(int trackId, int loopCount) {
    try {
      Integer key = new Integer(1);
      PlayerVolume entry;
      if ((entry = (PlayerVolume)players.get(key)) != null) {
        if (entry.player != null) {
          entry.player.setLoopCount(-1);
          entry.player.start();
        }
      }
    } catch (Exception ex) {}
    return;
  }

  /**
   * State 0 is Player.CLOSED, so closed players are skipped. Deallocating and then rewinding to
   * time 0 makes the next play start from the beginning.
   */
  public final void stop(int trackId) {
    try {
      Integer key = new Integer(1);
      PlayerVolume entry;
      if ((entry = (PlayerVolume)players.get(key)) != null) {
        if ((entry.player != null) && (entry.player.getState() != 0)) {
          entry.player.stop();
          entry.player.deallocate();
          entry.player.setMediaTime(0L);
        }
      }
    } catch (Exception ex) {}
    return;
  }

  /**
   * Clamps volume to the range 0 to 100 before setLevel, so 150 becomes 100 and -5 becomes 0. The
   * volume field used at load time is not updated.
   */
  public final void setVolume(int trackId, int volume) {
    try {
      Integer key = new Integer(1);
      PlayerVolume entry;
      if ((entry = (PlayerVolume)players.get(key)) != null) {
        if (volume < 0) {
          volume = 0;
        } else if (volume > 100) {
          volume = 100;
        }
        if (entry.volume != null) {
          entry.volume.setLevel(volume);
        }
      }
    } catch (Exception ex) {
    }
    return;
  }
}

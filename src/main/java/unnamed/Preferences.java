/*
 * Plays MIDI sounds: load() realizes a Player for a resource once and caches it by path, and
 * play() rewinds and restarts the cached player. Failures in loading or playing are printed and
 * ignored, so a missing file or sound device only silences that sound.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The game's sound player: MIDI files loaded once and played on demand. A machine without a sound
 * device plays nothing, and the game goes on.
 */
public final class Preferences {
    /** path -> Player */
    private Hashtable players = new Hashtable();

    public final void load(String file) {
        try {
            InputStream in = getClass().getResourceAsStream(file);
            Player player = Manager.createPlayer(in, "audio/midi");
            if (player != null) {
                player.realize();
                players.put(file, player);
            }
        } catch (Exception e) {
            System.err.println("no sound " + file + ": " + e);
        }
    }

    /**
     * Plays a loaded file count times at volume (0 to 100), only while enabled.
     */
    public final void play(String file, boolean enabled, int volume, int count) {
        // A disabled sound, or a path that was never loaded, plays nothing.
        Player player = (Player) players.get(file);
        if (!enabled || player == null)
            return;
        try {
            // Stopping and rewinding first makes a sound that is still playing start again from
            // its beginning.
            player.stop();
            player.setMediaTime(0);
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            // A player without a volume control plays at its current level.
            if (control != null)
                control.setLevel(volume);
            player.setLoopCount(count);
            player.start();
        } catch (Exception e) {
            System.err.println("no sound " + file + ": " + e);
        }
    }
}

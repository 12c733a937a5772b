/*
 * Loads and loops a MIDI resource, starts or stops it, and nudges its volume, all through static
 * fields shared by the three methods. startMusic must run first; until then player is null and the
 * other two methods do nothing.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
	/** midi player */
	static Player player;

	/** music volume */
	static int musicVolume = 100;

	/** current volume level */
	static int currentLevel = 100;

	static VolumeControl volumeControl;

	public static final void setMusicActive(final boolean isActive) {
		try {
			if (player == null) {
				return;
			}
			// The pause flag wins over isActive, so music stays stopped while the game is paused.
			if (GameScreen.pauseFlag) {
				player.stop();
			} else if (!isActive) {
				player.stop();
				currentLevel = 0;
			} else {
				player.start();
				// Relies on volumeControl having been set by startMusic or adjustVolume; a null
				// control throws here and the catch prints it.
				currentLevel = volumeControl.getLevel();
			}
		} catch (final Exception e) {
			System.out.println(new StringBuffer().append("musicoff:   ")
					.append(e).toString());
		}
	}

	/** adjust music level */
	static void adjustVolume(final int value) {
		if (player != null) {
			volumeControl = (VolumeControl) player
					.getControl("VolumeControl");
			if (volumeControl != null) {
				currentLevel = volumeControl.getLevel();
				currentLevel += value;
				// setLevel returns the level actually applied, so out-of-range sums are clamped:
				// 90 plus 20 asks for 110 and stores 100.
				currentLevel = volumeControl.setLevel(currentLevel);
			}
		}
	}

	/** start music */
	public static void startMusic(final int id) {
		try {
			final InputStream in = "".getClass().getResourceAsStream(
					new StringBuffer().append("/res/mus").append(0).append(
							".mid").toString());
			player = Manager.createPlayer(in, "audio/midi");
			player.realize();
			player.prefetch();
			// A loop count of -1 makes playback repeat indefinitely.
			player.setLoopCount(-1);
			if (player != null) {
				volumeControl = (VolumeControl) player
						.getControl("VolumeControl");
				if (volumeControl != null) {
					volumeControl.setLevel(musicVolume);
				}
			}
			in.close();
		} catch (final MediaException e) {
		} catch (final IOException e) {
		}
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

/** What the phone does to the game: another screen hides it, and a new start finds its record. */
public class PhoneTest {
	private Game game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	@Test
	public void hidingTheCanvasPausesAndStopsTheMusicAndAKeyResumes() throws Exception {
		game = Game.menu();
		final Player music = (Player) game.get("MusicPlayer", "player");
		assertEquals(Player.STARTED, music.getState());
		game.display().setCurrent(new Form("call"));
		// hideNotify sets the flag first and stops the tune after it
		game.waitFor("the pause", new Game.Check() {
			public boolean ok() throws Exception {
				return game.getBoolean("GameScreen", "pauseFlag") && music.getState() != Player.STARTED;
			}
		}, 3000);
		assertEquals(Player.PREFETCHED, music.getState());
		game.display().setCurrent((Displayable) game.canvas());
		game.frames(5);
		assertTrue(game.getBoolean("GameScreen", "pauseFlag"));
		game.press(Game.DOWN);
		assertFalse(game.getBoolean("GameScreen", "pauseFlag"));
		assertEquals(Player.STARTED, music.getState());
		assertEquals(100, game.getInt("MusicPlayer", "currentLevel"));
		// the key that resumed did nothing else
		assertEquals(0, game.getInt("GameScreen", "menuIndex"));

		// with a player that offers no volume control the game goes on after the resume too
		game.takeVolumeControl();
		game.display().setCurrent(new Form("call"));
		game.waitFor("the pause", new Game.Check() {
			public boolean ok() throws Exception {
				return game.getBoolean("GameScreen", "pauseFlag");
			}
		}, 3000);
		game.display().setCurrent((Displayable) game.canvas());
		game.press(Game.DOWN);
		game.press(Game.DOWN);
		assertEquals(1, game.getInt("GameScreen", "menuIndex"));
	}

	@Test
	public void winningTheFinalUnlocksTheNextTrackWhichIsReadBackAtTheNextStart() throws Exception {
		deleteRecords(new File(System.getProperty("user.home"), ".microemulator"));
		game = Game.menu("--rms", "file");
		game.trackSelect();
		// straight to the final, the third round, as after two won rounds
		game.set("GameScreen", "levelIndex", 2);
		game.press(Game.FIRE);
		game.waitState(3);
		game.waitLanes();
		game.startRace();
		game.finishRace(true);
		assertEquals(game.getInt("GameScreen", "playerCountry"), ((int[]) game.get("GameScreen", "rankMap"))[0]);
		game.waitRankPanel();
		game.press(Game.FIRE);
		game.frames(3);
		assertTrue(game.getBoolean("GameScreen", "isSelected"));
		assertEquals(1, ((int[]) game.get("GameScreen", "track0Status"))[1]);
		game.press(Game.FIRE);
		game.waitState(16);
		assertEquals(0, game.getInt("GameScreen", "levelIndex"));
		game.stop();

		game = Game.menu("--rms", "file");
		assertEquals(1, ((int[]) game.get("GameScreen", "track0Status"))[1]);
		assertEquals(0, ((int[]) game.get("GameScreen", "track0Status"))[2]);
		game.trackSelect();
		game.press(Game.DOWN);
		game.press(Game.FIRE);
		game.waitState(5);
	}

	private static void deleteRecords(File file) {
		File[] inside = file.listFiles();
		for (int i = 0; inside != null && i < inside.length; i++) {
			deleteRecords(inside[i]);
		}
		file.delete();
	}
}

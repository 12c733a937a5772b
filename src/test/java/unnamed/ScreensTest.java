/*
 * Each test starts its own emulated game and checks the screens around the race: the splashes, the
 * music question (17), the title (1), the main menu (2), and the pages it opens. These are country
 * select (10), track select (16), options (8), help (6), about (7), portal (19) and the quit
 * question (18). Menu entries are reached with DOWN and FIRE through Game, and each outcome is
 * read from GameScreen and MusicPlayer fields. Some tests stop and start again within one test,
 * and the quit tests end with the MIDlet already gone, so Game.stop returns at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

/** The screens around the race: start, music question, title, menus and the pages they open. */
public class ScreensTest {
	/**
	 * The address the game asks the phone to open; Game's proxy records every such request in
	 * game.requests.
	 */
	private static final String PORTAL = "http://portal.example/go/channel";

	private Game game;

	@After
	public void stop() throws Exception {
		// game stays null if Game.start fails before it is assigned.
		if (game != null) {
			game.stop();
		}
	}

	private int menuIndex() throws Exception {
		return game.getInt("GameScreen", "menuIndex");
	}

	/** from the main menu, down to entry i and confirm */
	private void open(int entry, int state) throws Exception {
		for (int i = 0; i < entry; i++) {
			game.press(Game.DOWN);
		}
		game.press(Game.FIRE);
		game.waitState(state);
	}

	/**
	 * Read again on each call, so after takeVolumeControl it returns the proxy player.
	 */
	private Player music() throws Exception {
		return (Player) game.get("MusicPlayer", "player");
	}

	@Test
	public void startShowsBothSplashesThenTheMusicQuestion() throws Exception {
		game = Game.start();
		assertEquals(0, game.state());
		assertNotNull(game.at("LogoScreen", "logoImages", 0));
		assertNotNull(game.at("LogoScreen", "logoImages", 1));
		// Each splash shows for 30 frames, so the second should come within 3 s.
		game.waitFor("the second splash", new Game.Check() {
			public boolean ok() throws Exception {
				return game.getInt("LogoScreen", "logoIndex") == 1;
			}
		}, 3000);
		assertEquals(0, game.state());
		// a key skips the second splash at once
		game.press(Game.FIRE);
		// Index 2 equals logoImages.length, which is what moves the game on to state 17.
		assertEquals(2, game.getInt("LogoScreen", "logoIndex"));
		game.waitState(17);
	}

	@Test
	public void musicQuestionConfirmPlaysTheTuneBackGoesOnSilent() throws Exception {
		game = Game.start();
		game.waitState(17);
		assertEquals(Player.PREFETCHED, music().getState());
		game.press(Game.FIRE);
		game.waitState(1);
		assertEquals(Player.STARTED, music().getState());
		assertEquals(100, game.getInt("MusicPlayer", "currentLevel"));
		// Each answer needs a fresh start, because the music question only comes after the
		// splashes.
		game.stop();

		game = Game.start();
		game.waitState(17);
		// The back key answers no: the tune stays prefetched at level 0.
		game.press(Game.RIGHT_SOFT);
		game.waitState(1);
		assertEquals(Player.PREFETCHED, music().getState());
		assertEquals(0, game.getInt("MusicPlayer", "currentLevel"));
		game.stop();

		// a player with no volume control plays the tune all the same
		game = Game.start();
		game.waitState(17);
		game.takeVolumeControl();
		game.press(Game.FIRE);
		game.waitState(1);
		assertEquals(Player.STARTED, music().getState());
	}

	@Test
	public void titleOpensTheMainMenuOnAnyKey() throws Exception {
		game = Game.start();
		game.waitState(17);
		game.press(Game.FIRE);
		game.waitState(1);
		// '7' is key code 55, an ordinary key, which shows that any key opens the menu.
		game.press('7');
		game.waitState(2);
	}

	@Test
	public void mainMenuWrapsBothWaysAndOpensTheEntryShown() throws Exception {
		game = Game.menu();
		assertEquals(0, menuIndex());
		// Six entries, 0 to 5: UP from 0 wraps to 5, the quit question.
		game.press(Game.UP);
		assertEquals(5, menuIndex());
		game.press(Game.DOWN);
		assertEquals(0, menuIndex());
		game.press(Game.UP);
		game.press(Game.FIRE);
		game.waitState(18);
	}

	@Test
	public void countrySelectCyclesTheNineCountriesAndBackReturnsToTheMenu() throws Exception {
		game = Game.menu();
		open(0, 10);
		assertEquals(0, game.getInt("GameScreen", "playerCountry"));
		// Nine countries, 0 to 8, wrapping both ways: LEFT from 0 gives 8, and two RIGHTs give 0
		// and then 1.
		game.press(Game.LEFT);
		assertEquals(8, game.getInt("GameScreen", "playerCountry"));
		game.press(Game.RIGHT);
		game.press(Game.RIGHT);
		assertEquals(1, game.getInt("GameScreen", "playerCountry"));
		game.press(Game.FIRE);
		game.waitState(16);
		assertEquals(1, game.getInt("GameScreen", "playerCountry"));
		game.press(Game.RIGHT_SOFT);
		game.waitState(10);
		game.press(Game.RIGHT_SOFT);
		game.waitState(2);
	}

	@Test
	public void trackSelectStartsOnlyAnOpenTrack() throws Exception {
		game = Game.menu();
		game.trackSelect();
		// Three tracks, 0 to 2: UP from 0 wraps to 2, and two DOWNs give 0 and then 1.
		game.press(Game.UP);
		assertEquals(2, game.getInt("GameScreen", "itemIndex"));
		game.press(Game.DOWN);
		game.press(Game.DOWN);
		assertEquals(1, game.getInt("GameScreen", "itemIndex"));
		// track 1 is locked until the final of track 0 is won
		game.press(Game.FIRE);
		game.frames(10);
		assertEquals(16, game.state());
		game.press(Game.UP);
		game.press(Game.FIRE);
		game.waitState(5);
	}

	@Test
	public void optionsStepTheVolumeInTwentiesAndStopAndRestartTheTune() throws Exception {
		game = Game.menu();
		open(1, 8);
		assertEquals(100, game.getInt("MusicPlayer", "currentLevel"));
		// with a player that offers no volume control the level cannot change, nor leave 0..100
		Player player = music();
		game.takeVolumeControl();
		game.press(Game.RIGHT);
		assertEquals(100, game.getInt("MusicPlayer", "currentLevel"));
		// Puts the original player back, so the volume steps below can work.
		game.set("MusicPlayer", "player", player);
		game.press(Game.LEFT);
		game.press(Game.LEFT);
		assertEquals(60, game.getInt("MusicPlayer", "currentLevel"));
		game.press(Game.RIGHT);
		assertEquals(80, game.getInt("MusicPlayer", "currentLevel"));
		// Four steps down from 80 give 60, 40, 20 and 0; at 0 the tune stops, and one step up
		// restarts it at 20.
		for (int i = 0; i < 4; i++) {
			game.press(Game.LEFT);
		}
		assertEquals(0, game.getInt("MusicPlayer", "currentLevel"));
		assertEquals(Player.PREFETCHED, music().getState());
		game.press(Game.RIGHT);
		assertEquals(20, game.getInt("MusicPlayer", "currentLevel"));
		assertEquals(Player.STARTED, music().getState());
		game.press(Game.RIGHT_SOFT);
		game.waitState(2);
	}

	@Test
	public void helpWrapsItsTextIntoPagesThatUpAndDownTurn() throws Exception {
		game = Game.menu();
		open(2, 6);
		String[] lines = (String[]) game.get("GameScreen", "helpLines");
		Font font = (Font) game.get("GameScreen", "font");
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			// Lines are wrapped to 155 px.
			assertTrue(lines[i], font.stringWidth(lines[i]) <= 155);
			text.append(lines[i]);
		}
		// '@' ends a line and is dropped; no other character is lost
		assertEquals("操作说明：", lines[0]);
		assertEquals(((String) game.get("GameScreen", "helpText")).replace("@", ""), text.toString());
		int last = game.getInt("GameScreen", "maxPage");
		// Five lines per page: 12 lines, for example, give (12 + 4) / 5 − 1 = 2, so pages 0 to 2.
		assertEquals((lines.length + 4) / 5 - 1, last);
		assertTrue(last > 0);
		// One DOWN more than there are page turns still ends on the last page, so DOWN does not
		// wrap.
		for (int i = 0; i <= last; i++) {
			game.press(Game.DOWN);
		}
		assertEquals(last, game.getInt("GameScreen", "pageIndex"));
		game.press(Game.UP);
		assertEquals(last - 1, game.getInt("GameScreen", "pageIndex"));
		game.press(Game.RIGHT_SOFT);
		game.waitState(2);
	}

	@Test
	public void aboutShowsTheContactLinesAndBackReturns() throws Exception {
		game = Game.menu();
		open(3, 7);
		assertEquals(5, ((String[]) game.get("GameScreen", "contactLines")).length);
		game.press(Game.RIGHT_SOFT);
		game.waitState(2);
	}

	@Test
	public void quitAsksThenMoreGamesOpensThePortalOrJustQuits() throws Exception {
		game = Game.menu();
		open(5, 18);
		game.press(Game.RIGHT_SOFT);
		game.waitState(2);
		// The back key keeps the menu on entry 5, so FIRE reopens the question.
		assertEquals(5, menuIndex());
		game.press(Game.FIRE);
		game.waitState(18);
		game.press(Game.FIRE);
		// Confirming the question shows a further option; confirming that opens the portal address
		// and quits, while the back key quits with no request.
		assertTrue(game.getBoolean("GameScreen", "isShowOption"));
		game.press(Game.FIRE);
		game.waitFor("the quit", quit(), 3000);
		assertEquals(PORTAL, game.requests.get(0));

		game = Game.menu();
		open(5, 18);
		game.press(Game.FIRE);
		game.press(Game.RIGHT_SOFT);
		game.waitFor("the quit", quit(), 3000);
		assertEquals(0, game.requests.size());
	}

	@Test
	public void portalOpensTheAddressAndQuitsBackReturns() throws Exception {
		game = Game.menu();
		open(4, 19);
		// Back keeps entry 4, so FIRE opens the portal page again.
		game.press(Game.RIGHT_SOFT);
		game.waitState(2);
		game.press(Game.FIRE);
		game.waitState(19);
		game.press(Game.FIRE);
		game.waitFor("the quit", quit(), 3000);
		assertEquals(PORTAL, game.requests.get(0));
	}

	private static Game.Check quit() {
		return new Game.Check() {
			public boolean ok() {
				return Game.quit();
			}
		};
	}
}

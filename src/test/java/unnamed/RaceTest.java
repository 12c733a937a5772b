/*
 * Each test drives a real emulated game through rounds of the hurdle race, starting from the main
 * menu with music on and ending by stopping the MIDlet. Keys go in through Game, the tests wait
 * for GameScreen states (16 track select, 5 loading, 3 race, 13 in-game menu) and read the game's
 * fields by reflection. They check loading, the lane panels, the countdown start and fouls, jumps
 * over hurdles, the 5-key swing window, the ranking and which round follows. Everything runs in
 * real time, so each wait has a timeout that fails the test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A round of the race: loading, lanes, start, the race itself, the finish and the rounds after. */
public class RaceTest {
	private Game game;

	/**
	 * A fresh emulator run for every test, so no state carries over from the one before.
	 */
	@Before
	public void start() throws Exception {
		game = Game.menu();
	}

	/**
	 * Ends the game loop so the next test can start its own MIDlet.
	 */
	@After
	public void stop() throws Exception {
		game.stop();
	}

	/**
	 * Per the checks below: 0 while the lane panels wait for confirm, 1 once confirm starts the
	 * countdown, -1 once the runners have started.
	 */
	private int sign() throws Exception {
		return game.getInt("GameScreen", "sign");
	}

	private int playerX() throws Exception {
		return ((Integer) Game.of(game.player(), "originX")).intValue();
	}

	/**
	 * which names a GameScreen field holding an opponent's country index, such as firstRunner.
	 */
	private int opponent(String which) throws Exception {
		return game.getInt("GameScreen", which);
	}

	/** waits until the player's runner has reached x */
	private void runTo(final int x) throws Exception {
		// Polls the runner's originX for up to 20 s; the race moves it on by itself, so only the
		// time limit can fail this.
		game.waitFor("the runner at " + x, new Game.Check() {
			public boolean ok() throws Exception {
				return playerX() >= x;
			}
		}, 20000);
	}

	/**
	 * RIGHT on country select makes the player country 1, and state 5 is entered at once on
	 * confirm, before the loading thread ends.
	 */
	@Test
	public void loadingPicksThreeOtherCountriesLoadsThemAndOpensTheRace() throws Exception {
		game.press(Game.FIRE);
		game.waitState(10);
		game.press(Game.RIGHT);
		game.press(Game.FIRE);
		game.waitState(16);
		game.press(Game.FIRE);
		assertEquals(5, game.state());
		game.waitState(3);
		// Util.run sets loadDone only after initRound returns, so this proves the loading thread
		// finished.
		assertTrue(game.getBoolean("Util", "loadDone"));
		assertEquals(236, game.getInt("GameScreen", "loadProgress"));
		// The player's country comes first, then the three opponents; each pair is checked, so all
		// four are distinct.
		int[] countries = { 1, opponent("firstRunner"), opponent("secondRunner"), opponent("thirdRunner") };
		for (int i = 0; i < 4; i++) {
			for (int j = i + 1; j < 4; j++) {
				assertTrue(Arrays.toString(countries), countries[i] != countries[j]);
			}
		}
		// Only the countries in this race need their runner and mask loaded.
		for (int i = 1; i < 4; i++) {
			assertNotNull(game.at("GameScreen", "runners", countries[i]));
			assertNotNull(game.at("ActorSprite", "actorMasks", countries[i]));
		}
		assertNotNull(game.at("GameScreen", "players", 1));
		assertNotNull(game.at("ActorScene", "actorByteGrids", 1));
		assertNotNull(game.get("ActorScene", "mapImage"));
		assertNotNull(game.at("GameScreen", "gameImages", 20));
	}

	/**
	 * Confirm does nothing while the panels slide; it counts only once menu1LeftX and menu2RightX
	 * have both reached 39.
	 */
	@Test
	public void lanePanelsSlideInAndOnlyThenConfirmGoesToTheStart() throws Exception {
		game.trackSelect();
		game.press(Game.FIRE);
		game.waitState(3);
		assertTrue(game.getInt("GameScreen", "menu1LeftX") < 39);
		game.press(Game.FIRE);
		assertEquals(0, sign());
		game.waitLanes();
		assertEquals(39, game.getInt("GameScreen", "menu2RightX"));
		game.press(Game.FIRE);
		assertEquals(1, sign());
	}

	/**
	 * The first confirm shows the key tip, and the countdown stays at 99 while it shows. Pound
	 * skips the tip and starts the countdown. Holding 5 fills startGauge, and letting go at
	 * gameTime 15 or lower gives a clean start with no foul banner.
	 */
	@Test
	public void keyTipCountdownAndStartGauge() throws Exception {
		game.enterRace();
		game.press(Game.FIRE);
		game.frames(10);
		assertTrue(game.getInt("GameScreen", "keyTipFrames") <= 100);
		assertEquals(99, game.getInt("GameScreen", "gameTime"));
		game.press(Game.POUND);
		game.frames(5);
		assertTrue(game.getInt("GameScreen", "gameTime") < 99);
		game.hold(Game.KEY_5);
		game.waitFor("the gauge", new Game.Check() {
			public boolean ok() throws Exception {
				return game.getInt("GameScreen", "startGauge") > 5;
			}
		}, 8000);
		assertTrue(game.getInt("GameScreen", "gameTime") < 80);
		game.waitFor("the last window", new Game.Check() {
			public boolean ok() throws Exception {
				return game.getInt("GameScreen", "gameTime") <= 15;
			}
		}, 5000);
		game.release(Game.KEY_5);
		game.frames(3);
		assertEquals(-1, sign());
		assertFalse(game.getBoolean("GameScreen", "showFoulBanner"));
	}

	@Test
	public void aFoulReloadsTheRaceAndASecondReturnsToTrackSelect() throws Exception {
		game.enterRace();
		game.press(Game.FIRE);
		game.press(Game.POUND);
		// released while the countdown is still above 19: too early
		game.hold(Game.KEY_5);
		game.waitFor("the countdown", new Game.Check() {
			public boolean ok() throws Exception {
				return game.getInt("GameScreen", "gameTime") < 70;
			}
		}, 5000);
		game.release(Game.KEY_5);
		game.waitFor("the foul banner", new Game.Check() {
			public boolean ok() throws Exception {
				return game.getBoolean("GameScreen", "showFoulBanner");
			}
		}, 2000);
		// A foul reloads the same race through state 5 and counts 1 in foulCount.
		game.waitFor("the reload", new Game.Check() {
			public boolean ok() throws Exception {
				return game.state() == 5;
			}
		}, 10000);
		game.waitState(3);
		assertEquals(1, game.getInt("GameScreen", "foulCount"));
		// a clean start: the foul before it no longer counts, and the lost race reloads the heat
		game.waitLanes();
		game.startRace();
		game.finishRace(false);
		game.waitRankPanel();
		game.press(Game.FIRE);
		game.waitState(3);
		// not started at all before the countdown ends: a first foul again, then the second
		game.waitLanes();
		// Confirm without ever holding 5 lets the countdown run out, which counts as a foul too.
		game.press(Game.FIRE);
		game.waitFor("the reload", new Game.Check() {
			public boolean ok() throws Exception {
				return game.state() == 5;
			}
		}, 20000);
		game.waitState(3);
		game.waitLanes();
		// The second foul in a row leads to track select instead of a reload and resets foulCount
		// to 0.
		game.press(Game.FIRE);
		game.waitState(16);
		assertEquals(0, game.getInt("GameScreen", "foulCount"));
	}

	/**
	 * Hurdles stand at 210 + 150 × i, so the first three are at 210, 360 and 510.
	 */
	@Test
	public void opponentsRunTheClockRunsJumpsClearOrKnockHurdlesAndLandingShakes() throws Exception {
		game.enterRace();
		game.startRace();
		int first = opponent("firstRunner");
		game.frames(10);
		assertTrue(((Integer) Game.of(game.at("GameScreen", "runners", first), "originX")).intValue() > 50);
		assertTrue(game.getInt("GameScreen", "secondsElapsed") > 0);
		// early, 25 to 10 px before the first hurdle at 210: a jump that clears it
		runTo(190);
		game.press(Game.UP);
		// Status 12 is the clean jump and 13 the late one; row3Flags holds 0 for a cleared hurdle
		// and 1 for a knocked one.
		assertEquals(12, ((Byte) Game.of(game.player(), "status")).intValue());
		assertEquals(1, game.getInt("ActorScene", "jumps"));
		game.waitFor("the landing shake", new Game.Check() {
			public boolean ok() throws Exception {
				return game.getBoolean("GameScreen", "shaking");
			}
		}, 3000);
		runTo(230);
		assertEquals(0, ((int[]) game.get("Scoreboard", "row3Flags"))[0]);
		// late, in the last 10 px before the second hurdle at 360: it is knocked
		runTo(352);
		game.press(Game.UP);
		assertEquals(13, ((Byte) Game.of(game.player(), "status")).intValue());
		runTo(370);
		assertEquals(1, ((int[]) game.get("Scoreboard", "row3Flags"))[1]);
		// no jump at all at the third hurdle knocks it too
		runTo(520);
		// 520 is 10 px past the third hurdle at 510, which was never jumped.
		assertEquals(1, ((int[]) game.get("Scoreboard", "row3Flags"))[2]);
	}

	/** holds 5 until the swing reaches phase, then lets go */
	private void swing(final int phase) throws Exception {
		// The frames after the release give the game loop time to judge the release before the
		// next check.
		game.hold(Game.KEY_5);
		game.waitFor("the swing", new Game.Check() {
			public boolean ok() throws Exception {
				return game.getInt("ActorScene", "swingPhase") >= phase;
			}
		}, 3000);
		game.release(Game.KEY_5);
		game.frames(2);
	}

	@Test
	public void fiveKeyTimingHitsMoveTheWindowAndSpeedTheRunnerMissesMoveItBack() throws Exception {
		game.enterRace();
		game.startRace();
		// let go at 80, in the window 78..82: a hit, and the window moves 10 earlier
		swing(80);
		assertEquals(10, game.getInt("ActorScene", "hitOffset"));
		// After the first hit the window is centred on 80 − 10 = 70, so letting go at 70 is a
		// second hit, taking the offset to 20.
		swing(70);
		assertEquals(20, game.getInt("ActorScene", "hitOffset"));
		// Two hits in a row raise the runner's speed to 5.
		assertTrue(game.getInt("ActorScene", "distance") > 14);
		assertEquals(5, ((Integer) Game.of(game.player(), "speed")).intValue());
		// let go at 40, outside the window 58..62: a miss, and the window moves 6 later
		swing(40);
		assertEquals(14, game.getInt("ActorScene", "hitOffset"));
	}

	/**
	 * rankMap lists countries by place and displayTime the time shown for each place; the player's
	 * time comes from ActorScene.finishTime, and each opponent's from recordedTimes at its
	 * country.
	 */
	@Test
	public void theFinishRanksAllFourByTheirTimes() throws Exception {
		game.enterRace();
		game.startRace();
		game.finishRace(false);
		int[] rank = (int[]) game.get("GameScreen", "rankMap");
		int[] shown = (int[]) game.get("GameScreen", "displayTime");
		int player = game.getInt("GameScreen", "playerCountry");
		int[] times = (int[]) game.get("ActorSprite", "recordedTimes");
		for (int place = 0; place < 4; place++) {
			int time = rank[place] == player ? game.getInt("ActorScene", "finishTime") : times[rank[place]];
			assertTrue(time > 0);
			assertEquals(shown[place], time);
			if (place > 0) {
				// Times never fall from one place to the next, so a faster time always ranks
				// higher.
				assertTrue(Arrays.toString(shown), shown[place - 1] <= shown[place]);
			}
		}
		game.waitRankPanel();
		assertEquals(39, game.getInt("GameScreen", "rightPosition"));
	}

	@Test
	public void aWonRoundShowsTheLevelAndGoesOnALostOneRestartsFromTheHeat() throws Exception {
		game.enterRace();
		game.startRace();
		game.finishRace(true);
		assertTrue(game.getBoolean("GameScreen", "isWinner"));
		game.waitRankPanel();
		game.press(Game.FIRE);
		// Confirm on a won round's panel first shows the level screen, continueState 1 with
		// levelType 1; a second confirm loads round 2, levelIndex 1.
		assertEquals(1, game.getInt("GameScreen", "continueState"));
		game.frames(2);
		assertEquals(1, game.getInt("GameScreen", "levelType"));
		game.press(Game.FIRE);
		assertEquals(5, game.state());
		assertEquals(1, game.getInt("GameScreen", "levelIndex"));
		game.waitState(3);

		game.waitLanes();
		game.startRace();
		game.finishRace(false);
		assertFalse(game.getBoolean("GameScreen", "isWinner"));
		game.waitRankPanel();
		game.press(Game.FIRE);
		assertEquals(5, game.state());
		// A lost round goes back to the heat, levelIndex 0, and loads it again.
		assertEquals(0, game.getInt("GameScreen", "levelIndex"));
		game.waitState(3);
	}

	@Test
	public void theInGameMenuKeepsTheRaceAndLeadsToOptionsHelpAndTheMainMenu() throws Exception {
		game.enterRace();
		game.startRace();
		// The right soft key opens the in-game menu, state 13, and the runner's x stays still
		// while it shows.
		game.press(Game.RIGHT_SOFT);
		game.waitState(13);
		int x = playerX();
		game.frames(5);
		assertEquals(x, playerX());
		// The first entry resumes the race where it stopped.
		game.press(Game.FIRE);
		assertEquals(3, game.state());
		assertEquals(-1, sign());
		game.frames(3);
		assertTrue(playerX() > x);

		game.press(Game.RIGHT_SOFT);
		game.waitState(13);
		// The menu keeps its entry between openings, so one DOWN each time reaches entries 1, 2
		// and 3: options (8), help (6) and the quit question (18).
		game.press(Game.DOWN);
		game.press(Game.FIRE);
		game.waitState(8);
		game.press(Game.RIGHT_SOFT);
		game.waitState(13);
		game.press(Game.DOWN);
		game.press(Game.FIRE);
		game.waitState(6);
		game.press(Game.RIGHT_SOFT);
		game.waitState(13);
		game.press(Game.DOWN);
		game.press(Game.FIRE);
		game.waitState(18);
		game.press(Game.RIGHT_SOFT);
		game.waitState(13);
		// Confirm with no DOWN opens the quit question again, and confirm there leaves the race
		// for the main menu.
		game.press(Game.FIRE);
		game.waitState(18);
		game.press(Game.FIRE);
		game.waitState(2);
		assertFalse(game.getBoolean("GameScreen", "isShowGameMenu"));
	}
}

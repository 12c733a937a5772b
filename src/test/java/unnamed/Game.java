package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Starts gymsport.MIDlet1 in MicroEmulator's headless mode, in this JVM, and drives it as a player
 * would: key presses through the emulator's display, frames passing in real time. The game's
 * classes come from the emulator's own class loader, so their fields are read by reflection.
 */
final class Game {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7,
			KEY_5 = 53, POUND = 35;

	/** the addresses the game asked the phone to open */
	final List<String> requests = new ArrayList<String>();

	private final DisplayAccess display;

	private final Object screen;

	private Game(DisplayAccess display, Object screen) {
		this.display = display;
		this.screen = screen;
	}

	/** starts the game, record stores in memory unless the args say otherwise */
	static Game start(String... args) throws Exception {
		String[] all = new String[args.length + 4];
		all[0] = "--resizableDevice";
		all[1] = "240";
		all[2] = "320";
		System.arraycopy(args, 0, all, 3, args.length);
		all[all.length - 1] = "gymsport.MIDlet1";
		Headless.main(all);
		final DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		long end = System.currentTimeMillis() + 5000;
		while (display.getCurrent() == null && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		final Game game = new Game(display, display.getCurrent());
		final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Game.class.getClassLoader(),
				new Class[] { MicroEmulator.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] a) throws Throwable {
						if (method.getName().equals("platformRequest")) {
							game.requests.add((String) a[0]);
						}
						return method.invoke(emulator, a);
					}
				}));
		return game;
	}

	/** ends the game loop, which quits the MIDlet */
	void stop() throws Exception {
		if (!quit()) {
			set("GameScreen", "mainState", -1);
			waitFor("the MIDlet to quit", new Check() {
				public boolean ok() {
					return quit();
				}
			}, 5000);
		}
	}

	/** true once the game's MIDlet has been destroyed and the emulator's launcher runs instead */
	static boolean quit() {
		// between the game's MIDlet and the launcher there is a moment with no MIDlet at all
		Object midlet = MIDletBridge.getCurrentMIDlet();
		return midlet == null || !midlet.getClass().getName().equals("gymsport.MIDlet1");
	}

	/** swaps the game's tune for one whose player, as on some phones, offers no volume control */
	void takeVolumeControl() throws Exception {
		final Player player = (Player) get("MusicPlayer", "player");
		set("MusicPlayer", "volumeControl", null);
		set("MusicPlayer", "player", Proxy.newProxyInstance(Game.class.getClassLoader(), new Class[] { Player.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] a) throws Throwable {
						if (method.getName().startsWith("getControl")) {
							return null;
						}
						try {
							return method.invoke(player, a);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				}));
	}

	/** starts the game and answers the music question and the title: the main menu, music on */
	static Game menu(String... args) throws Exception {
		Game game = start(args);
		game.waitState(17);
		game.press(FIRE);
		game.waitState(1);
		game.press(FIRE);
		game.waitState(2);
		return game;
	}

	/** from the main menu: the first country's track select */
	void trackSelect() throws Exception {
		press(FIRE);
		waitState(10);
		press(FIRE);
		waitState(16);
	}

	/** from the main menu: the first country's first track, loaded, its lane panels in */
	void enterRace() throws Exception {
		trackSelect();
		press(FIRE);
		waitState(3);
		waitLanes();
	}

	/** waits for the lane panels to slide in, where confirm goes on to the start */
	void waitLanes() throws Exception {
		waitFor("the lane panels", new Check() {
			public boolean ok() throws Exception {
				return getInt("GameScreen", "menu1LeftX") == 39;
			}
		}, 5000);
	}

	/** from the lane panels: the key tip skipped, 5 held through the countdown and released in time */
	void startRace() throws Exception {
		press(FIRE);
		press(POUND);
		hold(KEY_5);
		waitFor("the last window of the countdown", new Check() {
			public boolean ok() throws Exception {
				return getInt("GameScreen", "gameTime") <= 15;
			}
		}, 10000);
		release(KEY_5);
		waitFor("the start", new Check() {
			public boolean ok() throws Exception {
				return getInt("GameScreen", "sign") == -1;
			}
		}, 2000);
	}

	/**
	 * Runs the race to its ranking. With drive, the player's 5 key is held and released over and over,
	 * which speeds the runner up, and up is pressed early before every hurdle: a jump.
	 */
	void finishRace(boolean drive) throws Exception {
		int hurdle = 0;
		boolean holding = false;
		long end = System.currentTimeMillis() + 60000;
		while (!getBoolean("GameScreen", "raceFinished")) {
			assertTrue("timed out waiting for the ranking", System.currentTimeMillis() < end);
			int x = ((Integer) of(player(), "originX")).intValue();
			int at = 210 + 150 * hurdle;
			if (!drive) {
				// the player's runner goes on by itself
			} else if (hurdle < 10 && x >= at - 22) {
				if (holding) {
					release(KEY_5);
					holding = false;
					frames(1);
				}
				hold(UP);
				frames(1);
				release(UP);
				hurdle++;
			} else if (!holding && (hurdle == 10 || x < at - 60)) {
				hold(KEY_5);
				holding = true;
			} else if (holding && getInt("ActorScene", "swingPhase") >= 80 - getInt("ActorScene", "hitOffset")) {
				release(KEY_5);
				holding = false;
				frames(1);
			}
			Thread.sleep(5);
		}
		if (holding) {
			release(KEY_5);
		}
	}

	/** waits for the ranking panel to stop, where confirm goes on */
	void waitRankPanel() throws Exception {
		waitFor("the ranking panel", new Check() {
			public boolean ok() throws Exception {
				return getInt("GameScreen", "leftPosition") == 39;
			}
		}, 10000);
	}

	int state() throws Exception {
		return ((Integer) get("GameScreen", "mainState")).intValue();
	}

	/** a field of the game: static, or of the game's canvas */
	Object get(String className, String field) throws Exception {
		return field(className, field).get(screen);
	}

	int getInt(String className, String field) throws Exception {
		return ((Number) get(className, field)).intValue();
	}

	boolean getBoolean(String className, String field) throws Exception {
		return ((Boolean) get(className, field)).booleanValue();
	}

	/** element i of an array field */
	Object at(String className, String field, int i) throws Exception {
		return Array.get(get(className, field), i);
	}

	/** a field of one of the game's objects */
	static Object of(Object object, String field) throws Exception {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				return f.get(object);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(field);
	}

	void set(String className, String field, Object value) throws Exception {
		field(className, field).set(screen, value);
	}

	private Field field(String className, String name) throws Exception {
		Field f = Class.forName("unnamed." + className, true, screen.getClass().getClassLoader())
				.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** the player's runner, an ActorScene */
	Object player() throws Exception {
		return at("GameScreen", "players", getInt("GameScreen", "playerCountry"));
	}

	Object canvas() {
		return screen;
	}

	DisplayAccess display() {
		return display;
	}

	/** true once a frame with no screen change has been painted */
	private boolean settled() throws Exception {
		return getBoolean("GameScreen", "effectFlag") && !getBoolean("GameScreen", "transitioning")
				&& !getBoolean("GameScreen", "statusFlag");
	}

	/** presses and releases a key once no screen change runs */
	void press(int keyCode) throws Exception {
		waitFor("input to be taken", new Check() {
			public boolean ok() throws Exception {
				return settled();
			}
		}, 5000);
		display.keyPressed(keyCode);
		frames(2);
		display.keyReleased(keyCode);
		frames(1);
	}

	void hold(int keyCode) {
		display.keyPressed(keyCode);
	}

	void release(int keyCode) {
		display.keyReleased(keyCode);
	}

	/** lets about n frames of 50 ms pass */
	void frames(int n) throws InterruptedException {
		Thread.sleep(n * 60L);
	}

	interface Check {
		boolean ok() throws Exception;
	}

	void waitFor(String what, Check check, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!check.ok()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(2);
		}
	}

	/** waits until the game is in state s with no screen change running, and a frame more */
	void waitState(final int s) throws Exception {
		waitFor("state " + s, new Check() {
			public boolean ok() throws Exception {
				return state() == s && settled();
			}
		}, 20000);
		frames(1);
	}
}

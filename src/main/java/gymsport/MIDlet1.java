package gymsport;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

/**
 * The game's MIDlet: startApp shows the one GameScreen, whose loop runs the whole game.
 */
public final class MIDlet1 extends MIDlet {
	/** the running MIDlet */
	public static MIDlet1 screen;

	private GameScreen game;

	public MIDlet1() {
		screen = this;
	}

	protected void startApp() {
		if (this.game == null) {
			this.game = new GameScreen();
		}
		Display.getDisplay(this).setCurrent(this.game);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/** ends the MIDlet; the game loop calls it when it stops */
	public static void quit() {
		screen.destroyApp(true);
		screen.notifyDestroyed();
	}
}

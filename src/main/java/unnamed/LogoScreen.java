package unnamed;

import gymsport.MIDlet1;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The splash screens of state 0: each image shows for a moment, a key skips to the next one, and
 * after the last the game moves on to the music question, state 17.
 */
public final class LogoScreen {
	/** "logo" and "logo1", loaded by GameScreen.changeState(0) */
	static Image[] logoImages = new Image[2];

	/** the splash on screen; logoImages.length once the last has been left */
	private static int logoIndex;

	/** frames the current splash has been shown */
	private static int logoTimer;

	/**
	 * Each frame in state 0: about a second and a half, 30 frames, per splash. The time stands still
	 * while the game is paused, when another screen may be shown in its place.
	 */
	static void update() {
		if (!GameScreen.pauseFlag && ++logoTimer >= 30) {
			nextLogo();
		}
	}

	static void handleKey(int key) {
		if (key != 0) {
			nextLogo();
		}
	}

	static void paint(Graphics graphics) {
		graphics.setClip(0, 0, 240, 320);
		graphics.drawImage(logoImages[Math.min(logoIndex, logoImages.length - 1)], 0, 0,
				Graphics.TOP | Graphics.LEFT);
	}

	private static void nextLogo() {
		logoTimer = 0;
		if (++logoIndex == logoImages.length) {
			((GameScreen) Display.getDisplay(MIDlet1.screen).getCurrent()).changeState(17, true);
		}
	}
}

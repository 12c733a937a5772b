package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads a round away from the paint loop, and holds the small helpers the screens share: random
 * numbers, wrapping menu steps, clipped image drawing and text wrapping.
 */
public final class Util implements Runnable {
	/** true once the round started by startLoading is loaded */
	static boolean loadDone;

	private static Random random = new Random();

	private GameScreen screen;

	public Util(GameScreen screen) {
		this.screen = screen;
	}

	/** starts GameScreen.initRound on a thread of its own */
	final void startLoading() {
		loadDone = false;
		new Thread(this).start();
	}

	public final void run() {
		this.screen.initRound();
		loadDone = true;
	}

	/** a random number from min to max, both included */
	static int randomInt(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	/** the value after v, from max back to min */
	static int next(int min, int max, int v) {
		return v >= max ? min : v + 1;
	}

	/** the value before v, from min back to max */
	static int previous(int min, int max, int v) {
		return v <= min ? max : v - 1;
	}

	/** draws the w x h region of img at (sx, sy) with its top left corner at (dx, dy) */
	static void drawRegion(Graphics g, int sx, int sy, int w, int h, int dx, int dy, Image img) {
		drawRegionTransform(g, sx, sy, w, h, dx, dy, img, 0);
	}

	/**
	 * drawRegion with a transform: 0 none, 1 flipped top to bottom, 2 flipped left to right, 3 both
	 * (the Sprite.TRANS_ values of these). The part of the region outside img is left out.
	 */
	static void drawRegionTransform(Graphics g, int sx, int sy, int w, int h, int dx, int dy, Image img,
			int transform) {
		int left = Math.max(sx, 0);
		int top = Math.max(sy, 0);
		int right = Math.min(sx + w, img.getWidth());
		int bottom = Math.min(sy + h, img.getHeight());
		if (right <= left || bottom <= top) {
			return;
		}
		// A flip mirrors the cut-off margins as well.
		dx += (transform & 2) == 0 ? left - sx : sx + w - right;
		dy += (transform & 1) == 0 ? top - sy : sy + h - bottom;
		g.drawRegion(img, left, top, right - left, bottom - top, transform, dx, dy, Graphics.TOP | Graphics.LEFT);
	}

	/** draws frame number frame of a strip of fw x fh frames laid side by side */
	static void drawFrame(Graphics g, int x, int y, int fw, int fh, int frame, Image img) {
		drawRegion(g, frame * fw, 0, fw, fh, x, y, img);
	}

	/** draws a sprite part: part holds the x, y, width and height of its region of img */
	static void drawPart(Graphics g, short[] part, int x, int y, int transform, Image img) {
		drawRegionTransform(g, part[0], part[1], part[2], part[3], x, y, img, transform);
	}

	/**
	 * Draws the digits from img, a strip of ten equal cells 0 to 9, one every step px, right
	 * aligned: the last digit's cell starts at x - step. No caller sets flag.
	 */
	static void drawNumber(Graphics g, String digits, int x, int y, int step, boolean flag, Image img) {
		int cell = img.getWidth() / 10;
		for (int i = 0; i < digits.length(); i++) {
			drawRegion(g, (digits.charAt(i) - '0') * cell, 0, cell, img.getHeight(),
					x - (digits.length() - i) * step, y, img);
		}
	}

	/** splits text into lines no wider than width px; the breaker char always ends a line */
	static String[] wrapText(String text, Font font, int width, char breaker) {
		Vector lines = new Vector();
		int start = 0;
		for (int i = 0; i <= text.length(); i++) {
			if (i == text.length() || text.charAt(i) == breaker) {
				lines.addElement(text.substring(start, i));
				start = i + 1;
			} else if (i > start && font.substringWidth(text, start, i + 1 - start) > width) {
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}

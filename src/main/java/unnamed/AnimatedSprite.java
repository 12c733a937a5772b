package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class AnimatedSprite {

	int originX;

	int originY;

	/** sprite type */
	byte type = 0;

	/** sprite frame */
	int frame = 0;

	/** sprite status */
	byte status = 0;

	byte mode = 0;

	int speed = 0;

	/** sprite frame update delay (in ticks) */
	private byte frameDelay = 1;

	/** sprite frame update timer */
	private byte frameTimer = 0;

	abstract short getFrameIndex(int animationIndex);

	abstract short[] getFrameData(int frameIndex);

	abstract short[] getPartData(int partIndex);

	abstract Image getImage();

	abstract int getAnimationIndex(int status);

	/** paint sprite */
	final void paint(final Graphics graphics) {
		// Frame data holds four shorts per part: two sign-coded entries, then x and y offsets from
		// the origin's screen position. Entries past a multiple of four are ignored. An exception
		// only logs and skips the rest of the frame.
		try {
			// get frame index
			final int frameIndex = getFrameIndex(getAnimationIndex(this.status));

			// get frame
			final short[] frameData = getFrameData(frameIndex);

			// paint frame
			for (int i = 0; i < (frameData.length >> 2); i++) {
				// get sprite part
				final short[] partData = getPartData(frameData[(i << 2) + 1]);

				final Image image = getImage();

				// transform chosen by the signs of the first two frame entries
				final short first = frameData[i << 2];
				final short second = frameData[(i << 2) + 1];
				// For example, first -3 and second 5 give transform 2, and both negative give 3.
				final int transform = first >= 0 && second >= 0 ? 0
						: first >= 0 && second < 0 ? 1
								: first < 0 && second >= 0 ? 2 : 3;

				// draw part
				Util.drawPart(graphics, partData, Scoreboard.toScreenX(this.originX)
						+ frameData[(i << 2) + 2], Scoreboard.toScreenY(this.originY)
						+ frameData[(i << 2) + 3],
						transform, image);
			}

		} catch (final Exception e) {
			// The class name is cut from the default toString form package.Class@hash.
			final String cn = this.toString();
			System.out.println(new StringBuffer("MyObject paint err: ")
					.append(e).append("  object = ")
					.append(
							cn.substring(cn.indexOf(".") + 1, cn.indexOf("@")))
					.append("  type = ").append(this.type)
					.append("  status = ").append(this.status)
					.append("  frame = ").append(this.frame).toString());
		}
	}

	/** tick sprite */
	final void tick() {
		// With the post-decrement, the first tick advances, then one advance follows every
		// frameDelay + 1 ticks, so a delay of 1 means every second tick.
		if (this.frameTimer-- <= 0) {
			this.frameTimer = this.frameDelay;
			this.frame++;
		}
	}
}

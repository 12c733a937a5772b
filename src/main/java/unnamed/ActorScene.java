/*
 * Drives one racing actor. It caches each type's sprite image and animation tables, which are read
 * from resource streams. It also turns timer ticks and key presses into a requested mode, and
 * moves the actor and the shared camera along the track. handleEvent scores each press against a
 * rising swingPhase and adjusts the static distance and ammo. Then updateSelection picks a mode
 * from distance and from press windows near ten row markers. advanceFrame turns that mode into
 * status through setMode, which sets the speed that update adds to originX and scrollOffset. Most
 * of this state is static and shared with GameScreen and Scoreboard, and loadActor for the type
 * must run before the first render or update.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ActorScene extends AnimatedSprite {
	/**
	 * Per-type caches, indexed by actor type 0 to 8. loadActor fills a slot only while its image
	 * is still null, and clearActorCache empties all nine.
	 */
	private static Image[] actorImages = new Image[9];
	/**
	 * Holds four shorts per part, read in groups by getPartData.
	 */
	private static short[][] actorShortData = new short[9][];
	/**
	 * getFrameData addresses these rows counting from 1.
	 */
	private static short[][][] actorShortGrids = new short[9][][];
	/**
	 * Has one row per animation index and one byte per frame. A row's length sets how many frames
	 * advanceFrame plays for a status.
	 */
	private static byte[][][] actorByteGrids = new byte[9][][];
	public static Image mapImage;
	/**
	 * Reloaded on every loadActor call and released again on each entry into status 4.
	 */
	public static Image[] gameImages = new Image[4];
	/**
	 * Set to 30 at start and whenever distance reaches 0. A timed hit lowers it by 5 and an idle
	 * press every third time raises it by 2. It is zeroed once distance reaches 30, and the tick
	 * handler never leaves it below 0.
	 */
	public static int ammo;
	/**
	 * Drops by 1 every tenth tick, rises by 8 on a hit and by 5 on a mistimed press, and is capped
	 * at 30. updateSelection maps 1 to 14 to mode 4 and 15 to 30 to mode 5.
	 */
	public static int distance;
	/**
	 * Advances by 5 per tick from 0, so it only takes multiples of 5. After 90 it wraps to 0 and
	 * sets swingDone, which pauses it until the next key event.
	 */
	public static int swingPhase;
	/**
	 * Shifts the hit window [78 - hitOffset, 82 - hitOffset]. From 0, a hit makes it 10 (window 68
	 * to 72, so phase 70 hits) and a second hit makes it 20 (phase 60). A miss from 0 gives -6
	 * (phase 85).
	 */
	public static int hitOffset;
	public static boolean hit;
	/**
	 * Stays -1 until originX first reaches 50, then becomes 0. The shown code never sets it back.
	 * The distance-based modes and idle distance drops wait for 0.
	 */
	private int grounded = -1;
	public static int counter;
	/**
	 * Counts presses scored in the low-phase branch. Once it reaches 3, the next such press made
	 * at phase 0 while grounded is 0 trades 1 distance for 2 ammo and restarts the count.
	 */
	private int idleTicks;
	/**
	 * Counts timer ticks seen by this actor. It is used only to drop distance on every tenth tick.
	 */
	private int tickCount;
	/**
	 * Set to 1 when swingPhase wraps, which stops its advance. Every key event sets it back to 0.
	 */
	private int swingDone = 0;
	public static int finishTime;
	/**
	 * Counts update calls while finished is 0. initialize resets it.
	 */
	private static int elapsedFrames;
	/**
	 * Is 0 while racing and -1 once the finish line is reached, which stops elapsedFrames.
	 */
	private static int finished;
	/**
	 * Extra gap added per marker, chosen from itemIndex: 0 for item 0, 30 for item 1, 70
	 * otherwise. render, updateSelection and update recompute it. handleEvent reads it without
	 * setting it, so it uses the value left by the last of those calls.
	 */
	private int rowSpacing;
	/**
	 * Marker k is really at rowPositions[k] + (k + 1) * rowSpacing. With itemIndex 1 (spacing 30),
	 * marker 0 is at 240 and marker 1 at 420.
	 */
	private int[] rowPositions = { 210, 360, 510, 660, 810, 960, 1110, 1260, 1410, 1560 };
	/**
	 * Records the last press window matched: 2k + 1 for the early window and 2k + 2 for the late
	 * window of marker k. initialize sets it to 0, and a press outside every window leaves it
	 * unchanged.
	 */
	private static int selection;
	/**
	 * Becomes 1 after an early press, and 0 after a late press or on entering status 12 or 13.
	 * update flags passed markers only while it is 0.
	 */
	private static int selectionSide;
	static int jumps = 0;
	/**
	 * Holds the current track length, stored at the end of update. The finish test earlier in
	 * update therefore reads the value from the previous call.
	 */
	private static int screenLimit;

	/**
	 * Sets only the type and a zero speed; position and mode come from initialize. Resetting
	 * Scoreboard.scrollOffset here also rewinds the shared camera.
	 */
	public ActorScene(byte actorType) {
		this.type = actorType;
		this.speed = 0;
		Scoreboard.scrollOffset = 0;
	}

	/**
	 * Places the actor at (50, 295), where grounded turns 0 on the next updateSelection. It also
	 * resets the static race counters shared by every actor.
	 */
	final void initialize(int x, int y) {
		this.originX = 50;
		this.originY = 295;
		this.speed = 0;
		Scoreboard.scrollOffset = 0;
		ammo = 30;
		distance = 10;
		swingPhase = 0;
		hitOffset = 0;
		elapsedFrames = 0;
		finished = 0;
		finishTime = 0;
		hit = false;
		selection = 0;
		// The starting mode is random. When continueState is 1 it follows the lane's rank instead.
		this.mode = (byte) Util.randomInt(0, 2);
		if (GameScreen.continueState == 1) {
			// A lane ranked below third keeps the random mode.
			if (GameScreen.rankMap[0] == GameScreen.playerCountry) {
				this.mode = 0;
			} else if (GameScreen.rankMap[1] == GameScreen.playerCountry) {
				this.mode = 1;
			} else if (GameScreen.rankMap[2] == GameScreen.playerCountry) {
				this.mode = 2;
			}
		}

	}

	/**
	 * Reads the byte for the current frame from row part of this type's animation table. It fails
	 * unless loadActor has filled this type.
	 */
	final short getFrameIndex(int part) {
		return (short) actorByteGrids[this.type][part][this.frame];
	}

	/**
	 * index counts from 1, so index 1 returns row 0.
	 */
	final short[] getFrameData(int index) {
		return actorShortGrids[this.type][index - 1];
	}

	/**
	 * The sign of partId is dropped, so 3 and -3 name the same part. Part p occupies the four
	 * shorts starting at 4 * (p - 1); for example, partId -3 copies elements 8 to 11 into a new
	 * array.
	 */
	final short[] getPartData(int partId) {
		int partIndex = Math.abs(partId) - 1;
		short[] part = new short[4];

		for (int i = 0; i < part.length; ++i) {
			part[i] = actorShortData[this.type][(partIndex << 2) + i];
		}

		return part;
	}

	final Image getImage() {
		return actorImages[this.type];
	}

	/**
	 * Maps a status to its row in actorByteGrids. It returns the status itself except that
	 * statuses 4 and 5 both use row 5, so row 4 is never chosen. Any value outside 0 to 13 gives
	 * -1.
	 */
	final int getAnimationIndex(int animationStatus) {
		switch (animationStatus) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		case 4:
			return 5;
		case 5:
			return 5;
		case 6:
			return 6;
		case 7:
			return 7;
		case 8:
			return 8;
		case 9:
			return 9;
		case 10:
			return 10;
		case 11:
			return 11;
		case 12:
			return 12;
		case 13:
			return 13;
		default:
			return -1;
		}
	}

	/**
	 * Steps the animation before painting, so the frame drawn is the one after this call's step.
	 * The mode 3 override below only becomes status on the next advanceFrame.
	 */
	final void render(Graphics g) {
		this.advanceFrame();
		// With sign 1, startPressed and gameTime from 20 to 79, mode 3 overrides any mode set
		// elsewhere on every paint.
		if (GameScreen.sign == 1 && GameScreen.startPressed && GameScreen.gameTime <= 79 && GameScreen.gameTime > 19) {
			this.mode = 3;
		}

		this.paint(g);
		// Widens the clip back to the full 240 by 320 screen before the arrow is drawn.
		g.setClip(0, 0, 240, 320);
		if (GameScreen.sign == -1 && !GameScreen.raceFinished && !GameScreen.playerFinished) {
			if (GameScreen.itemIndex == 0) {
				this.rowSpacing = 0;
			} else if (GameScreen.itemIndex == 1) {
				this.rowSpacing = 30;
			} else {
				this.rowSpacing = 70;
			}

			// Show the prompt arrow while the actor approaches any row marker.
			if (this.originX >= this.rowPositions[0] + this.rowSpacing - 40 && this.originX <= this.rowPositions[0] + this.rowSpacing
					|| this.originX >= this.rowPositions[1] + 2 * this.rowSpacing - 40 && this.originX <= this.rowPositions[1] + 2 * this.rowSpacing
					|| this.originX >= this.rowPositions[2] + 3 * this.rowSpacing - 40 && this.originX <= this.rowPositions[2] + 3 * this.rowSpacing
					|| this.originX >= this.rowPositions[3] + 4 * this.rowSpacing - 40 && this.originX <= this.rowPositions[3] + 4 * this.rowSpacing
					|| this.originX >= this.rowPositions[4] + 5 * this.rowSpacing - 40 && this.originX <= this.rowPositions[4] + 5 * this.rowSpacing
					|| this.originX >= this.rowPositions[5] + 6 * this.rowSpacing - 40 && this.originX <= this.rowPositions[5] + 6 * this.rowSpacing
					|| this.originX >= this.rowPositions[6] + 7 * this.rowSpacing - 40 && this.originX <= this.rowPositions[6] + 7 * this.rowSpacing
					|| this.originX >= this.rowPositions[7] + 8 * this.rowSpacing - 40 && this.originX <= this.rowPositions[7] + 8 * this.rowSpacing
					|| this.originX >= this.rowPositions[8] + 9 * this.rowSpacing - 40 && this.originX <= this.rowPositions[8] + 9 * this.rowSpacing
					|| this.originX >= this.rowPositions[9] + 10 * this.rowSpacing - 40 && this.originX <= this.rowPositions[9] + 10 * this.rowSpacing) {
				// The arrow bobs: y is 230 plus twice totalFrames / 3, so totalFrames 7 gives 234.
				// Anchor 20 is TOP | LEFT. With rowSpacing 0, marker 0 is at 210, so the arrow
				// shows for originX 170 to 210.
				g.drawImage(GameScreen.upImage, 112, 230 + (GameScreen.totalFrames / 3 << 1), 20);
			}
		}

	}

	/**
	 * The map and the four game images are reloaded on every call. The actor image and tables load
	 * only while slot actorIndex is empty. The tables come from /res/actor/<n>.mf in the order
	 * short array, short grid, byte grid, and this order must match the file layout.
	 */
	static void loadActor(int actorIndex) {
		mapImage = GameScreen.loadImage("map/country");

		for (int i = 0; i < 4; ++i) {
			gameImages[i] = GameScreen.loadImage(new StringBuffer().append("game/").append(i).toString());
		}

		if (actorImages[actorIndex] == null) {
			actorImages[actorIndex] = GameScreen.loadImage(new StringBuffer().append("actor/a").append(actorIndex).toString());
			int index = actorIndex;

			try {
				// A read failure is only printed. The image slot is filled before this block, so
				// later calls for the same index do not try the tables again.
				DataInputStream stream = new DataInputStream("".getClass().getResourceAsStream(new StringBuffer().append("/res/actor/").append(index).append(".mf").toString()));
				actorShortData[index] = readShortArray(stream);
				actorShortGrids[index] = readShortGrid(stream);
				actorByteGrids[index] = readByteGrid(stream);
				stream.close();
				System.gc();
			} catch (Exception e) {
				System.out.println(new StringBuffer().append("readActorImgData ex = ").append(e).toString());
			}
		}

	}

	/**
	 * Empties all nine slots, so the next loadActor for any type reads its image and tables again.
	 */
	static void clearActorCache() {
		for (int i = 0; i < 9; ++i) {
			int index = i;
			actorImages[index] = null;
			actorShortData[index] = null;
			actorShortGrids[index] = null;
			actorByteGrids[index] = null;
		}

	}

	/**
	 * Expects a short count followed by that many shorts.
	 */
	private static short[] readShortArray(DataInputStream stream) throws IOException {
		short[] values = new short[stream.readShort()];

		for (int i = 0; i < values.length; ++i) {
			values[i] = stream.readShort();
		}

		return values;
	}

	/**
	 * Expects a byte row count, then for each row a short length and that many shorts. readByte is
	 * signed, so a count above 127 reads as negative and the array creation throws
	 * NegativeArraySizeException.
	 */
	private static short[][] readShortGrid(DataInputStream stream) throws IOException {
		short[][] grid = new short[stream.readByte()][];

		for (int i = 0; i < grid.length; ++i) {
			grid[i] = new short[stream.readShort()];

			for (int j = 0; j < grid[i].length; ++j) {
				grid[i][j] = stream.readShort();
			}
		}

		return grid;
	}

	/**
	 * Uses the same layout as readShortGrid, but with byte row lengths and byte values.
	 */
	private static byte[][] readByteGrid(DataInputStream stream) throws IOException {
		byte[][] grid = new byte[stream.readByte()][];

		for (int i = 0; i < grid.length; ++i) {
			grid[i] = new byte[stream.readByte()];

			for (int j = 0; j < grid[i].length; ++j) {
				grid[i][j] = stream.readByte();
			}
		}

		return grid;
	}

	/**
	 * Chooses the requested mode for this step, and later checks override earlier ones. So the
	 * marker windows beat the distance bands, and the stretch past the last marker beats both.
	 * selection is not cleared after use, so a window's mode is requested again on every call
	 * while originX stays inside it.
	 */
	private void updateSelection() {
		// scrollLimit is the track length less 360; a 2000-long track gives 1640.
		Scoreboard.scrollLimit = Scoreboard.trackLengths[GameScreen.itemIndex] - 120 - 240;
		if (GameScreen.itemIndex == 0) {
			this.rowSpacing = 0;
		} else if (GameScreen.itemIndex == 1) {
			this.rowSpacing = 30;
		} else {
			this.rowSpacing = 70;
		}

		if (this.originX >= 50) {
			this.grounded = 0;
		}

		// Modes 12 and 13 are kept here, so distance 1 to 14 does not cut a jump short, while
		// distance 15 to 30 does replace them. At distance 0 or below, or above 30, the mode is
		// left as it was.
		if (distance > 0 && distance <= 14 && this.grounded == 0 && this.mode != 12 && this.mode != 13) {
			this.mode = 4;
		}

		if (distance > 14 && distance <= 30 && this.grounded == 0) {
			this.mode = 5;
		}

		// Each marker k has two windows. An early press (selection 2k + 1) in [pos - 25, pos - 10]
		// gives mode 12. A late press (selection 2k + 2) in (pos - 10, pos] gives mode 13 and sets
		// row3Flags[k].
		ActorScene actor = this;
		// With rowSpacing 30, marker 0 sits at 240. Selection 2 then triggers for originX 231 to
		// 240, and selection 1 in the next check for 215 to 230.
		if (selection == 2 && actor.originX > actor.rowPositions[0] + actor.rowSpacing - 10 && actor.originX <= actor.rowPositions[0] + actor.rowSpacing) {
			actor.mode = 13;
			Scoreboard.row3Flags[0] = 1;
		}

		if (selection == 1 && actor.originX >= actor.rowPositions[0] + actor.rowSpacing - 25 && actor.originX <= actor.rowPositions[0] + actor.rowSpacing - 10) {
			actor.mode = 12;
		}

		if (selection == 4 && actor.originX > actor.rowPositions[1] + 2 * actor.rowSpacing - 10 && actor.originX <= actor.rowPositions[1] + 2 * actor.rowSpacing) {
			actor.mode = 13;
			Scoreboard.row3Flags[1] = 1;
		}

		if (selection == 3 && actor.originX >= actor.rowPositions[1] + 2 * actor.rowSpacing - 25 && actor.originX <= actor.rowPositions[1] + 2 * actor.rowSpacing - 10) {
			actor.mode = 12;
		}

		if (selection == 6 && actor.originX > actor.rowPositions[2] + 3 * actor.rowSpacing - 10 && actor.originX <= actor.rowPositions[2] + 3 * actor.rowSpacing) {
			actor.mode = 13;
			Scoreboard.row3Flags[2] = 1;
		}

		if (selection == 5 && actor.originX >= actor.rowPositions[2] + 3 * actor.rowSpacing - 25 && actor.originX <= actor.rowPositions[2] + 3 * actor.rowSpacing - 10) {
			actor.mode = 12;
		}

		if (selection == 8 && actor.originX > actor.rowPositions[3] + 4 * actor.rowSpacing - 10 && actor.originX <= actor.rowPositions[3] + 4 * actor.rowSpacing) {
			actor.mode = 13;
			Scoreboard.row3Flags[3] = 1;
		}

		if (selection == 7 && actor.originX >= actor.rowPositions[3] + 4 * actor.rowSpacing - 25 && actor.originX <= actor.rowPositions[3] + 4 * actor.rowSpacing - 10) {
			actor.mode = 12;
		}

		if (selection == 10 && actor.originX > actor.rowPositions[4] + 5 * actor.rowSpacing - 10 && actor.originX <= actor.rowPositions[4] + 5 * actor.rowSpacing) {
			actor.mode = 13;
			Scoreboard.row3Flags[4] = 1;
		}

		if (selection == 9 && actor.originX >= actor.rowPositions[4] + 5 * actor.rowSpacing - 25 && actor.originX <= actor.rowPositions[4] + 5 * actor.rowSpacing - 10) {
			actor.mode = 12;
		}

		if (selection == 12 && actor.originX > actor.rowPositions[5] + 6 * actor.rowSpacing - 10 && actor.originX <= actor.rowPositions[5] + 6 * actor.rowSpacing) {
			actor.mode = 13;
			Scoreboard.row3Flags[5] = 1;
		}

		if (selection == 11 && actor.originX >= actor.rowPositions[5] + 6 * actor.rowSpacing - 25 && actor.originX <= actor.rowPositions[5] + 6 * actor.rowSpacing - 10) {
			actor.mode = 12;
		}

		if (selection == 14 && actor.originX > actor.rowPositions[6] + 7 * actor.rowSpacing - 10 && actor.originX <= actor.rowPositions[6] + 7 * actor.rowSpacing) {
			actor.mode = 13;
			Scoreboard.row3Flags[6] = 1;
		}

		if (selection == 13 && actor.originX >= actor.rowPositions[6] + 7 * actor.rowSpacing - 25 && actor.originX <= actor.rowPositions[6] + 7 * actor.rowSpacing - 10) {
			actor.mode = 12;
		}

		if (selection == 16 && actor.originX > actor.rowPositions[7] + 8 * actor.rowSpacing - 10 && actor.originX <= actor.rowPositions[7] + 8 * actor.rowSpacing) {
			actor.mode = 13;
			Scoreboard.row3Flags[7] = 1;
		}

		if (selection == 15 && actor.originX >= actor.rowPositions[7] + 8 * actor.rowSpacing - 25 && actor.originX <= actor.rowPositions[7] + 8 * actor.rowSpacing - 10) {
			actor.mode = 12;
		}

		if (selection == 18 && actor.originX > actor.rowPositions[8] + 9 * actor.rowSpacing - 10 && actor.originX <= actor.rowPositions[8] + 9 * actor.rowSpacing) {
			actor.mode = 13;
			Scoreboard.row3Flags[8] = 1;
		}

		if (selection == 17 && actor.originX >= actor.rowPositions[8] + 9 * actor.rowSpacing - 25 && actor.originX <= actor.rowPositions[8] + 9 * actor.rowSpacing - 10) {
			actor.mode = 12;
		}

		if (selection == 20 && actor.originX > actor.rowPositions[9] + 10 * actor.rowSpacing - 10 && actor.originX <= actor.rowPositions[9] + 10 * actor.rowSpacing) {
			actor.mode = 13;
			Scoreboard.row3Flags[9] = 1;
		}

		if (selection == 19 && actor.originX >= actor.rowPositions[9] + 10 * actor.rowSpacing - 25 && actor.originX <= actor.rowPositions[9] + 10 * actor.rowSpacing - 10) {
			actor.mode = 12;
		}

		// With rowSpacing 0 and a 2000-long track, this covers originX 1561 to 1720.
		if (actor.originX > actor.rowPositions[9] + 10 * actor.rowSpacing && actor.originX <= Scoreboard.scrollLimit + 80) {
			actor.mode = 6;
		}

	}

	/**
	 * eventType 10 is the timer tick, and any other value is a key event. Only action 1 records a
	 * press window, but every key event is scored against swingPhase. Both paths end in
	 * updateSelection.
	 */
	final void handleEvent(int action, int eventType) {
		switch (eventType) {
		case 10:

			// Ticks change nothing once either finish flag is set.
			if (!GameScreen.raceFinished && !GameScreen.playerFinished) {
				ActorScene actor = this;
				++actor.tickCount;
				if (actor.tickCount % 10 == 0) {
					--distance;
				}

				if (swingPhase >= 0 && actor.swingDone == 0) {
					swingPhase += 5;
				}

				// The phase goes 85, 90, then 95, which wraps here, so 90 is the highest value a
				// press can see.
				if (swingPhase >= 92) {
					swingPhase = 0;
					actor.swingDone = 1;
				}

				if (distance >= 30) {
					distance = 30;
					ammo = 0;
				}

				if (ammo <= 0) {
					ammo = 0;
				}

				// This runs after the floor at 0, so reaching distance 0 always leaves ammo at 30.
				if (distance == 0) {
					ammo = 30;
				}
			}
			break;
		default:
			if (action == 1) {
				// Each marker k has an early window [m - 25, m - 10] and a late window (m - 10,
				// m], where m is its position, matching updateSelection's tests.
				if (this.originX >= this.rowPositions[0] + this.rowSpacing - 25 && this.originX <= this.rowPositions[0] + this.rowSpacing - 10) {
					selection = 1;
					selectionSide = 1;
				} else if (this.originX > this.rowPositions[0] + this.rowSpacing - 10 && this.originX <= this.rowPositions[0] + this.rowSpacing) {
					selection = 2;
					selectionSide = 0;
				}

				if (this.originX >= this.rowPositions[1] + 2 * this.rowSpacing - 25 && this.originX <= this.rowPositions[1] + 2 * this.rowSpacing - 10) {
					selection = 3;
					selectionSide = 1;
				} else if (this.originX > this.rowPositions[1] + 2 * this.rowSpacing - 10 && this.originX <= this.rowPositions[1] + 2 * this.rowSpacing) {
					selection = 4;
					selectionSide = 0;
				}

				if (this.originX >= this.rowPositions[2] + 3 * this.rowSpacing - 25 && this.originX <= this.rowPositions[2] + 3 * this.rowSpacing - 10) {
					selection = 5;
					selectionSide = 1;
				} else if (this.originX > this.rowPositions[2] + 3 * this.rowSpacing - 10 && this.originX <= this.rowPositions[2] + 3 * this.rowSpacing) {
					selection = 6;
					selectionSide = 0;
				}

				if (this.originX >= this.rowPositions[3] + 4 * this.rowSpacing - 25 && this.originX <= this.rowPositions[3] + 4 * this.rowSpacing - 10) {
					selection = 7;
					selectionSide = 1;
				} else if (this.originX > this.rowPositions[3] + 4 * this.rowSpacing - 10 && this.originX <= this.rowPositions[3] + 4 * this.rowSpacing) {
					selection = 8;
					selectionSide = 0;
				}

				if (this.originX >= this.rowPositions[4] + 5 * this.rowSpacing - 25 && this.originX <= this.rowPositions[4] + 5 * this.rowSpacing - 10) {
					selection = 9;
					selectionSide = 1;
				} else if (this.originX > this.rowPositions[4] + 5 * this.rowSpacing - 10 && this.originX <= this.rowPositions[4] + 5 * this.rowSpacing) {
					selection = 10;
					selectionSide = 0;
				}

				if (this.originX >= this.rowPositions[5] + 6 * this.rowSpacing - 25 && this.originX <= this.rowPositions[5] + 6 * this.rowSpacing - 10) {
					selection = 11;
					selectionSide = 1;
				} else if (this.originX > this.rowPositions[5] + 6 * this.rowSpacing - 10 && this.originX <= this.rowPositions[5] + 6 * this.rowSpacing) {
					selection = 12;
					selectionSide = 0;
				}

				if (this.originX >= this.rowPositions[6] + 7 * this.rowSpacing - 25 && this.originX <= this.rowPositions[6] + 7 * this.rowSpacing - 10) {
					selection = 13;
					selectionSide = 1;
				} else if (this.originX > this.rowPositions[6] + 7 * this.rowSpacing - 10 && this.originX <= this.rowPositions[6] + 7 * this.rowSpacing) {
					selection = 14;
					selectionSide = 0;
				}

				if (this.originX >= this.rowPositions[7] + 8 * this.rowSpacing - 25 && this.originX <= this.rowPositions[7] + 8 * this.rowSpacing - 10) {
					selection = 15;
					selectionSide = 1;
				} else if (this.originX > this.rowPositions[7] + 8 * this.rowSpacing - 10 && this.originX <= this.rowPositions[7] + 8 * this.rowSpacing) {
					selection = 16;
					selectionSide = 0;
				}

				if (this.originX >= this.rowPositions[8] + 9 * this.rowSpacing - 25 && this.originX <= this.rowPositions[8] + 9 * this.rowSpacing - 10) {
					selection = 17;
					selectionSide = 1;
				} else if (this.originX > this.rowPositions[8] + 9 * this.rowSpacing - 10 && this.originX <= this.rowPositions[8] + 9 * this.rowSpacing) {
					selection = 18;
					selectionSide = 0;
				}

				if (this.originX >= this.rowPositions[9] + 10 * this.rowSpacing - 25 && this.originX <= this.rowPositions[9] + 10 * this.rowSpacing - 10) {
					selection = 19;
					selectionSide = 1;
				} else if (this.originX > this.rowPositions[9] + 10 * this.rowSpacing - 10 && this.originX <= this.rowPositions[9] + 10 * this.rowSpacing) {
					selection = 20;
					selectionSide = 0;
				}
			}

			// Any key event restarts a paused swing and turns on the ball tips.
			this.swingDone = 0;
			GameScreen.showBallTips = true;
			ActorScene actor = this;
			// Because swingPhase moves in steps of 5, the window holds one value, which is 80 at
			// hitOffset 0. A hit adds 8 distance, spends 5 ammo and moves the window 10 earlier,
			// up to hitOffset 20.
			if (swingPhase >= 78 - hitOffset && swingPhase <= 82 - hitOffset) {
				GameScreen.pressResult = 1;
				hit = true;
				swingPhase = 0;
				distance += 8;
				ammo -= 5;
				if (hitOffset < 20) {
					hitOffset += 10;
				}
			} else if (swingPhase < 83 - hitOffset || swingPhase > 92) {
				if (swingPhase > 77 - hitOffset || swingPhase <= 30) {
					++actor.idleTicks;
					if (actor.idleTicks >= 3 && swingPhase == 0 && actor.grounded == 0) {
						--distance;
						ammo += 2;
						actor.idleTicks = 0;
					}

					// Low-phase presses cannot push distance below 8.
					if (distance <= 8) {
						distance = 8;
					}

					if (GameScreen.raceFinished && GameScreen.playerFinished) {
						distance = 5;
						ammo = 30;
						swingPhase = 0;
					}

					swingPhase = 0;
				} else {
					GameScreen.pressResult = 0;
					distance += 5;
					swingPhase = 0;
					if (hitOffset > -6) {
						hitOffset -= 6;
					}
				}
			} else {
				GameScreen.pressResult = 0;
				distance += 5;
				swingPhase = 0;
				if (hitOffset > -6) {
					hitOffset -= 6;
				}
			}
		}

		// Runs for ticks and key events alike, so the mode is re-evaluated after every event.
		this.updateSelection();
	}

	/**
	 * Performs one movement step. It refreshes scrollLimit and rowSpacing, records passed markers,
	 * and handles the finish and end poses. It then applies the requested mode through
	 * advanceFrame and moves by the resulting speed. The continueState block comes after the
	 * finish blocks, so its mode and position win.
	 */
	final void update() {
		Scoreboard.scrollLimit = Scoreboard.trackLengths[GameScreen.itemIndex] - 120 - 240;
		if (GameScreen.itemIndex == 0) {
			this.rowSpacing = 0;
		} else if (GameScreen.itemIndex == 1) {
			this.rowSpacing = 30;
		} else {
			this.rowSpacing = 70;
		}

		// Passing through [m - 10, m] of marker k sets row3Flags[k]. Unlike handleEvent's late
		// window, the lower bound here is inclusive. A pending early press (selectionSide 1) or
		// mode 12 blocks the flag.
		if (selectionSide == 0 && this.mode != 12) {
			if (this.originX >= this.rowPositions[0] + this.rowSpacing - 10 && this.originX <= this.rowPositions[0] + this.rowSpacing) {
				Scoreboard.row3Flags[0] = 1;
			}

			if (this.originX >= this.rowPositions[1] + 2 * this.rowSpacing - 10 && this.originX <= this.rowPositions[1] + 2 * this.rowSpacing) {
				Scoreboard.row3Flags[1] = 1;
			}

			if (this.originX >= this.rowPositions[2] + 3 * this.rowSpacing - 10 && this.originX <= this.rowPositions[2] + 3 * this.rowSpacing) {
				Scoreboard.row3Flags[2] = 1;
			}

			if (this.originX >= this.rowPositions[3] + 4 * this.rowSpacing - 10 && this.originX <= this.rowPositions[3] + 4 * this.rowSpacing) {
				Scoreboard.row3Flags[3] = 1;
			}

			if (this.originX >= this.rowPositions[4] + 5 * this.rowSpacing - 10 && this.originX <= this.rowPositions[4] + 5 * this.rowSpacing) {
				Scoreboard.row3Flags[4] = 1;
			}

			if (this.originX >= this.rowPositions[5] + 6 * this.rowSpacing - 10 && this.originX <= this.rowPositions[5] + 6 * this.rowSpacing) {
				Scoreboard.row3Flags[5] = 1;
			}

			if (this.originX >= this.rowPositions[6] + 7 * this.rowSpacing - 10 && this.originX <= this.rowPositions[6] + 7 * this.rowSpacing) {
				Scoreboard.row3Flags[6] = 1;
			}

			if (this.originX >= this.rowPositions[7] + 8 * this.rowSpacing - 10 && this.originX <= this.rowPositions[7] + 8 * this.rowSpacing) {
				Scoreboard.row3Flags[7] = 1;
			}

			if (this.originX >= this.rowPositions[8] + 9 * this.rowSpacing - 10 && this.originX <= this.rowPositions[8] + 9 * this.rowSpacing) {
				Scoreboard.row3Flags[8] = 1;
			}

			if (this.originX >= this.rowPositions[9] + 10 * this.rowSpacing - 10 && this.originX <= this.rowPositions[9] + 10 * this.rowSpacing) {
				Scoreboard.row3Flags[9] = 1;
			}
		}

		if (finished == 0) {
			finishTime = 0;
			++elapsedFrames;
		}

		// The finish is at scrollLimit + 76, which is 1716 for a 2000-long track. finishTime
		// freezes at the number of update calls counted until then.
		if (this.originX >= Scoreboard.scrollLimit + 76) {
			finished = -1;
			finishTime = elapsedFrames;
			GameScreen.playerFinished = true;
			this.mode = 7;
		}

		// Past the finish, a lane ranked first or second wins only after more than 2 jumps. Any
		// other case shows mode 11, at speed 0.
		if (this.originX > Scoreboard.scrollLimit + 76 && this.originX > screenLimit - 240) {
			if (GameScreen.rankMap[0] == GameScreen.playerCountry || GameScreen.rankMap[1] == GameScreen.playerCountry) {
				if (jumps > 2) {
					this.mode = 8;
					GameScreen.isWinner = true;
					if (GameScreen.raceFinished) {
						GameScreen.playerFinished = true;
					}
				} else {
					this.mode = 11;
					if (GameScreen.raceFinished) {
						GameScreen.playerFinished = true;
					}
				}
			} else {
				this.mode = 11;
				if (GameScreen.raceFinished) {
					GameScreen.playerFinished = true;
				}
			}
		}

		// With continueState 1, the first- and second-ranked lanes are pinned at fixed spots past
		// scrollLimit in modes 8 and 9.
		if (GameScreen.continueState == 1) {
			if (GameScreen.rankMap[0] == GameScreen.playerCountry) {
				this.originX = Scoreboard.scrollLimit + 116;
				this.originY = 148;
				this.mode = 8;
				// Winning the final, levelIndex 2, marks slot itemIndex + 1 of the country's track status
				// array. itemIndex 2 has no following slot.
				if (GameScreen.levelIndex == 2) {
					GameScreen.isSelected = true;
					if (GameScreen.playerCountry == 0) {
						if (GameScreen.itemIndex == 0) {
							GameScreen.track0Status[1] = 1;
						} else if (GameScreen.itemIndex == 1) {
							GameScreen.track0Status[2] = 1;
						}
					} else if (GameScreen.playerCountry == 1) {
						if (GameScreen.itemIndex == 0) {
							GameScreen.track1Status[1] = 1;
						} else if (GameScreen.itemIndex == 1) {
							GameScreen.track1Status[2] = 1;
						}
					} else if (GameScreen.playerCountry == 2) {
						if (GameScreen.itemIndex == 0) {
							GameScreen.track2Status[1] = 1;
						} else if (GameScreen.itemIndex == 1) {
							GameScreen.track2Status[2] = 1;
						}
					} else if (GameScreen.playerCountry == 3) {
						if (GameScreen.itemIndex == 0) {
							GameScreen.track3Status[1] = 1;
						} else if (GameScreen.itemIndex == 1) {
							GameScreen.track3Status[2] = 1;
						}
					} else if (GameScreen.playerCountry == 4) {
						if (GameScreen.itemIndex == 0) {
							GameScreen.track4Status[1] = 1;
						} else if (GameScreen.itemIndex == 1) {
							GameScreen.track4Status[2] = 1;
						}
					} else if (GameScreen.playerCountry == 5) {
						if (GameScreen.itemIndex == 0) {
							GameScreen.track5Status[1] = 1;
						} else if (GameScreen.itemIndex == 1) {
							GameScreen.track5Status[2] = 1;
						}
					} else if (GameScreen.playerCountry == 6) {
						if (GameScreen.itemIndex == 0) {
							GameScreen.track6Status[1] = 1;
						} else if (GameScreen.itemIndex == 1) {
							GameScreen.track6Status[2] = 1;
						}
					} else if (GameScreen.playerCountry == 7) {
						if (GameScreen.itemIndex == 0) {
							GameScreen.track7Status[1] = 1;
						} else if (GameScreen.itemIndex == 1) {
							GameScreen.track7Status[2] = 1;
						}
					} else if (GameScreen.playerCountry == 8) {
						if (GameScreen.itemIndex == 0) {
							GameScreen.track8Status[1] = 1;
						} else if (GameScreen.itemIndex == 1) {
							GameScreen.track8Status[2] = 1;
						}
					}
				}
			} else if (GameScreen.rankMap[1] == GameScreen.playerCountry) {
				this.originX = Scoreboard.scrollLimit + 78;
				this.originY = 155;
				this.mode = 9;
			}
		}

		this.advanceFrame();
		// Read after advanceFrame, so a mode change made this step already sets the scroll amount.
		int currentSpeed = this.speed;

		try {
			// The camera follows only while the actor is less than 120 pixels from the right edge
			// of the 240-wide view. For example, scrollOffset 0 and originX 130 give 110, so the
			// view scrolls by the speed.
			if (Scoreboard.scrollOffset + 240 - this.originX < 120) {
				Scoreboard.scrollOffset += currentSpeed;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ActorScene actor = this;
		screenLimit = Scoreboard.trackLengths[GameScreen.itemIndex];
		// The test uses the position before the step, so originX can end up to speed pixels past
		// trackLength - 240.
		if (actor.originX + 240 <= screenLimit) {
			actor.originX += actor.speed;
		}

	}

	/**
	 * Makes newStatus current, restarts its animation at frame 0, and sets the speed for statuses
	 * 4, 5, 6, 7, 11, 12 and 13. Any other status keeps the previous speed. advanceFrame calls it
	 * whenever mode differs from status.
	 */
	private void setMode(byte newStatus) {
		this.status = newStatus;
		this.frame = 0;
		switch (this.status) {
		case 4:
			int i;
			// Entering status 4 drops the references to this class's game images and to several
			// GameScreen images. It repeats each time a jump ends, and loadActor reloads only this
			// class's gameImages.
			for (i = 0; i < 4; ++i) {
				gameImages[i] = null;
			}

			for (i = 0; i < 3; ++i) {
				GameScreen.loadImages[i] = null;
			}

			for (i = 11; i < 16; ++i) {
				GameScreen.gameImages[i] = null;
			}

			GameScreen.gameImages[2] = null;
			GameScreen.gameImages[3] = null;
			GameScreen.gameImages[18] = null;
			GameScreen.gameImages[19] = null;
			GameScreen.statusImages[9] = null;
			this.speed = 4;
			break;
		case 5:
			this.speed = 5;
			break;
		case 6:
			this.speed = 7;
			break;
		case 7:
			this.speed = 4;
			break;
		case 11:
			this.speed = 0;
			break;
		case 12:
			selectionSide = 0;
			this.speed = 6;
			// jumps counts every entry into status 12. update needs it to be above 2 before a
			// top-two lane is declared the winner.
			++jumps;
			break;
		case 13:
			selectionSide = 0;
			this.speed = 4;
		}

	}

	private void advanceFrame() {
		// When the current animation has shown its last frame, statuses 12 and 13 end by switching
		// back to 4. The screen shakes only when shakeSetting is 0. Every status then restarts at
		// frame 0.
		if (this.frame < actorByteGrids[this.type][this.getAnimationIndex((int) this.status)].length - 1) {
			this.tick();
		} else {
			// mode is reset along with status; otherwise the status check below would switch
			// straight back to the jump.
			if (this.status == 12) {
				this.setMode((byte) 4);
				this.mode = 4;
				if (GameScreen.shakeSetting == 0) {
					GameScreen.shake(2, 2);
				}
			} else if (this.status == 13) {
				this.setMode((byte) 4);
				this.mode = 4;
				if (GameScreen.shakeSetting == 0) {
					GameScreen.shake(2, 2);
				}
			}

			this.frame = 0;
		}

		// This is the only place a requested mode becomes status, so writes to mode elsewhere take
		// effect here.
		if (this.status != this.mode) {
			this.setMode(this.mode);
		}

	}
}

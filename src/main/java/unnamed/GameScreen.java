/*
 * Runs a hurdle-race game on a 240x320 canvas as one state machine keyed by mainState. The
 * constructor starts a thread whose run loop, at least 50 ms per frame, calls handleInput,
 * advances the current state's logic, then calls repaint and serviceRepaints; when mainState
 * becomes -1 the loop ends and MIDlet1.quit is called. keyPressed and keyReleased only store
 * translated codes in the shared keys array, and handleInput latches them once per frame, so every
 * state change happens on the game thread. changeState swaps screens by releasing the images other
 * states own and loading the new state's images, while a fade request only records the target for
 * paintTransition to commit halfway through the effect. A race moves through sign 0 (lane intro),
 * 1 (start countdown) and -1 (running); computeRanking orders the four finish times, and
 * saveRecord and loadRecord keep the per-country track unlock flags in a record store.
 */
package unnamed;

import gymsport.MIDlet1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * mainState values handled here: 0 logo, 1 press-any-key title, 2 main menu, 3 race, 5 loading, 6
 * help pages, 7 contact text, 8 options, 10 country select, 13 race under the in-game menu, 16
 * track select, 17 music prompt, 18 quit or return-to-menu prompt, 19 portal prompt, and -1, which
 * ends the run loop. Most fields are static and outlive screens and rounds. Only what resetGame
 * and changeState reset starts fresh.
 */
public final class GameScreen extends Canvas implements Runnable
{
   /* 按键缓存：[0]按住的键，[1]本帧处理的键，[2]新按下的键，[3]按下未释放的键 */
   private static int[] keys = new int[4];
   /* 游戏状态 */
   private static int mainState;
   /* 通用背景图 */
   private static Image backImage;
   /**
    * A strip of three title rows of equal height: paintHelp draws row 0, paintOption row 1 and
    * paintContact row 2. changeState loads it for states 6 to 8 and nulls it on entering any other
    * state. It nulls frameImage outside states 6 and 7.
    */
   private static Image textImage;
   private static Image frameImage;
   /**
    * Strip of 4x4 cells that drawParticles indexes by x = cell * 4. Cloud frames use cells 0 to 13
    * and specks use cells 3 to 15. It is loaded on entering states 1 and 17, and changeState never
    * releases it.
    */
   private static Image particleImage;
   static Image upImage;
   private static Image skipImage;
   /**
    * [0] is the full-screen title picture, which paintMenu reuses as its backdrop, and [2] is the
    * blinking prompt. The array survives only a move between states 1 and 2; entering state 2
    * reloads just the slots it finds null.
    */
   private static Image[] anykeyImages = new Image[3];
   private static Image[] buttonImages = new Image[2];
   /**
    * [0] is the bottom panel. [1] and [2] are strips of six equal rows, one per menu entry, plain
    * and highlighted. [3] and [4] are the two bobbing arrows.
    */
   private static Image[] mainMenuImages = new Image[5];
   private static Image[] countryImages = new Image[6];
   private static Image[] itemImages = new Image[6];
   private static Image[] optionImages = new Image[12];
   private static Image[] musicImages = new Image[3];
   /**
    * Status-bar graphics that initRound loads into every slot except 3, 4 and 5. [6] frames the
    * clock and [7] is cut into ten equal cells for Util.drawNumber. Entering state 2 nulls the
    * whole array so the next round reloads it.
    */
   static Image[] statusImages = new Image[10];
   /**
    * Race graphics g0 to g20. initRound loads a slot only where it is null, and entering state 2
    * clears the array. Several are strips: [8] holds four lane cells, [9] nine country cells, and
    * [7] and [17] three rows each.
    */
   static Image[] gameImages = new Image[21];
   static Image[] loadImages = new Image[3];
   private static Image[] gameMenuImages = new Image[3];
   /**
    * initRound fills a different subset for each levelIndex: 0 loads slots 0, 1, 4 and 5; 1 loads
    * 2, 3, 4 and 5; 2 loads 1, 4 and 6 to 9. Entering state 5 with levelIndex 1 or 2 nulls the
    * slots the stage before it loaded.
    */
   private static Image[] levelImages = new Image[10];
   private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   /**
    * Indexed by country id 0 to 8. For each round, initRound builds only the entry for
    * playerCountry here and only the three opponent entries in runners, so any other slot is null
    * or holds an object from an earlier round.
    */
   private static ActorScene[] players = new ActorScene[9];
   private static ActorSprite[] runners = new ActorSprite[9];
   /**
    * True while the key tip is shown. During countdown frames it lets keyTipFrames count up, and
    * the first race frame clears it.
    */
   private static boolean showKeyTips1;
   /**
    * Util helper bound to this screen. Entering state 5 calls startLoading on it, and paintLoading
    * waits for Util.loadDone before it enters the race.
    */
   private Util loader = new Util(this);
   /**
    * Incremented once per run loop and zeroed by every committing changeState, so blinking starts
    * in its visible half on each new screen.
    */
   private static int frameCounter;
   /**
    * prevState and nextState are written on every changeState call. paintTransition reads
    * nextState once the screen is covered.
    */
   private static int prevState;
   private static int nextState;
   /**
    * True from a fading changeState until paintTransition finishes the reveal. While it is set,
    * paint draws the effect over the state every frame.
    */
   private static boolean transitioning;
   /**
    * keyPressed drops presses while this is false. paintTransition clears it for the length of an
    * effect, and paint sets it again on any frame with no transition.
    */
   private static boolean effectFlag = true;
   private static int currentVolume;
   /**
    * Second page of the main-menu quit prompt. The first confirm in state 18 sets it, and backing
    * out to the menu clears it.
    */
   private static boolean isShowOption;
   /**
    * Main menu entry 0 to 5: 0 country select, 1 options, 2 help, 3 contact, 4 portal prompt, 5
    * quit prompt.
    */
   private static int menuIndex;
   /**
    * The player's country id, 0 to 8. It indexes players, abilityWidths, the trackNStatus arrays
    * and the nine-cell flag strips, and initRound picks the opponents relative to it.
    */
   public static int playerCountry;
   /**
    * Country ids of the three opponents, set by initRound. They select the opponents' runners,
    * lane flags and finish times.
    */
   public static int firstRunner;
   public static int secondRunner;
   public static int thirdRunner;
   /**
    * Track row 0 to 2 on the track select screen. It indexes the chosen country's status array and
    * picks the track label row drawn during the race.
    */
   static int itemIndex;

   /**
    * Each '@' forces a line break for Util.wrapText, which also wraps at lineWidth pixels.
    */
   private static String helpText = "操作说明：@左软键/中心键：确定；右软键：返回/弹出菜单；方向键和数字2468键：控制方向移动；按向上方向键/数字键2跨栏；@比赛规则：@在出现开始字样前有任何起跑动作属犯规，在开始字样结束后还未起跑亦属犯规，犯规两次即被淘汰出局，游戏重新开始。每场比赛只有玩家跨过3个栏并且取得前两名才可以晋级复赛或决赛。";
   private static byte linesPerPage = 5;
   private static int maxPage;
   /**
    * Current help page, clamped to 0..maxPage. Entering state 6 does not reset it, so help reopens
    * on the page last shown.
    */
   private static int pageIndex;
   private static short lineWidth = 155;
   private static String[] helpLines;
   private static String[] contactLines = { "本游戏由示例公司提供", "客服邮箱：", "service@mail.example", "客服电话：",
	   "010-55500000" };
   /**
    * Set to 1 on entering state 1 and on leaving options. While it is 0, the options screen's left
    * and right keys set shakeSetting instead of changing the volume.
    */
   private static int musicOn;
   /**
    * At 0, run plays back the shake that shake() arms. Any other value leaves
    * Scoreboard.scrollBase alone.
    */
   static int shakeSetting;
   private static boolean fouled;
   /**
    * Fouls since the last clean start. In run, the second foul sends the player to track select,
    * and a first foul reloads the race.
    */
   private int foulCount = 0;
   /**
    * Frames the key tip has been shown. The countdown runs only once this passes 100, and a foul
    * resets it to 0 while the tip is on.
    */
   private int keyTipFrames = 0;
   /**
    * In-game menu row 0 to 3: resume, options, help, then the back-to-main prompt.
    */
   private int gameMenuSelect;
   /**
    * Set on entering state 13 and cleared by the confirm in handleExitKey. While it is set, help
    * and options return to state 13; otherwise they return to state 2.
    */
   private boolean isShowGameMenu;
   static int sign = 0; // 0:选人菜单状态，1:起跑准备状态，-1:比赛状态
   /**
    * Start countdown in frames. resetGame sets it to 99, and run lowers it by one per countdown
    * frame after the key tip, holding it at 0. Below 80, holding 5 arms the start. Releasing with
    * 1 to 19 left starts the race. Reaching 0 is a foul.
    */
   static int gameTime;
   private static boolean showFoulBanner;
   /**
    * Slide of the foul banner in pixels from the right edge. The start test in updateRace also
    * requires it to be 0.
    */
   private static int specialCount;
   /**
    * Foul banner phase: 0 sliding in, 1 sliding out, -1 done. resetGame puts it back to 0.
    */
   private int slideState = 0;
   /**
    * Music level at the moment the canvas was hidden. On resume, playback restarts only if it is
    * nonzero.
    */
   private static int pauseMusic;
   static boolean pauseFlag; // 暂停标志
   private static int menuOrigin = 0;
   /**
    * Cycles 0 to 15 and is stepped only by paintAnykey. On other screens drawParticles sees
    * whatever value it was left at.
    */
   private int particleTick = 0;
   /**
    * Cycles 0 to 5 in paintMenu. (arrowStep / 3) << 1 moves the arrows by 0 or 2 px, so they bob
    * with a six-frame period.
    */
   private int arrowStep = 0;
   private Random rand;
   private int[] speckX;
   private int[] speckY;
   private int[] cloudX;
   private int[] cloudY;
   private int[][] cloudFrames;
   private int[][] abilityWidths;
   private int[] abilityBarY;
   private static int titleY = 5;
   private static int optionBlink;
   /**
    * Cycles 0 to 16 in paintOption. optionFrame / 5 gives 0 to 3, so the music icon steps through
    * optionImages 8 to 11, and 11 shows only at frames 15 and 16.
    */
   private static int optionFrame;
   /**
    * Track unlock flags for country 0, one per track: 1 open, 0 locked. track1Status to
    * track8Status do the same for countries 1 to 8. saveRecord and loadRecord store all 27 values
    * in country order.
    */
   public static int[] track0Status = { 1, 0, 0 };
   public static int[] track1Status = { 1, 0, 0 };
   public static int[] track2Status = { 1, 0, 0 };
   public static int[] track3Status = { 1, 0, 0 };
   public static int[] track4Status = { 1, 0, 0 };
   public static int[] track5Status = { 1, 0, 0 };
   public static int[] track6Status = { 1, 0, 0 };
   public static int[] track7Status = { 1, 0, 0 };
   public static int[] track8Status = { 1, 0, 0 };
   private static int itemBlink;
   private int[] laneFlagY;
   static int totalFrames = 0;
   static boolean showBallTips;
   private static int tipTimer;
   /**
    * Chooses the tip image in paintTips: 0 and 1 pick one of two images, and -1 draws none.
    * paintTips sets it back to -1 when the tip expires.
    */
   static int pressResult = -1;
   private static int firstTime;
   private static int secondTime;
   private static int thirdTime;
   private static int playerTime;
   /**
    * Finish-flag offsets set by computeRanking, one per lane: the three opponents, then the
    * player. The fastest time gets 5, then 10 and 15, and the slowest gets 20.
    */
   private static int rankPoints1 = 0;
   private static int rankPoints2 = 0;
   private static int rankPoints3 = 0;
   private static int rankPoints4 = 0;
   /**
    * Set by computeRanking once all four finish times are nonzero. Together with playerFinished,
    * it gates the rank panel and the confirm actions.
    */
   static boolean raceFinished;
   static boolean playerFinished;
   /**
    * Set to 1 by a winning confirm. paintGame then draws the stage banner with particles over the
    * race.
    */
   static int continueState = 0;
   /**
    * 0 until paintGame shows the stage banner. It is then 1, or 2 when paintLevel draws the final
    * stage with isSelected set. parseGameInput reads it on the next confirm.
    */
   private static int levelType = 0;
   /**
    * x of the even and odd rank rows. They start off-screen at -181 and 259, and run moves each 10
    * px per frame toward the other until both reach 39, 22 frames later.
    */
   private int leftPosition;
   private int rightPosition;
   /**
    * Frames since raceFinished, counted in paintGame and held at 31. The rank panel, its slide and
    * the confirm all wait for it to pass 30.
    */
   private int disRank;
   /**
    * Country ids in finishing order, fastest first, as filled by computeRanking. Each entry is -1
    * until everyone has finished.
    */
   static int[] rankMap = { -1, -1, -1, -1 };
   /**
    * Finish times, in the same order as rankMap.
    */
   private int[] displayTime;
   /**
    * Counts 0 to 9 in paintReady. stateFlag0 is 1 from the fifth count to the ninth, so the idle
    * runner frame alternates every five frames.
    */
   private int headStatus0;
   private int stateFlag0;
   static boolean startPressed;
   /**
    * Grows by one per frame while 5 is held after the start is armed, capped at 90. The value 68
    * is treated specially by updateRace and paintReady.
    */
   private int startGauge;
   /**
    * Countdown frames elapsed. paintReady shortens its 100 px red bar by this amount.
    */
   private int countdownElapsed;
   private String[] laneNames;
   private int menu1LeftX;
   private int menu2RightX;
   private int moveStep;
   /* 等级选择 */
   static int levelIndex = 0;
   private int displayTime1;
   private int displayTime2;
   private int displayTime3;
   private int displayTime4;
   /**
    * While true, the clock shows zeros and the ready panel is drawn. updateRace clears it on a
    * clean start, and run clears it on a foul.
    */
   private static boolean timerReset;
   private int hoursElapsed;
   private int minutesElapsed;
   /**
    * The clock fields advance once per painted race frame, not per wall-clock second, so at the
    * loop's 50 ms pace 60 units take about three seconds.
    */
   private static int secondsElapsed = 0;
   /**
    * 0 lets the clock run. computeRanking sets it to -1 once everyone has finished, which freezes
    * the clock.
    */
   private int timerStopped;
   static boolean isWinner;
   static boolean isSelected;
   /**
    * Size of the transition shape: the circle diameter for type 0 (0 to 480 px) or the square side
    * for type 1 (0 to 20 px).
    */
   private int transitionSize;
   /**
    * False during the covering half of a transition and true during the reveal. paint clears it on
    * frames with no transition.
    */
   private static boolean statusFlag;
   /**
    * Effect for the next fade. It is redrawn from Util.randomInt(0, 1) on each accepted key press.
    */
   private int transitionType;
   /**
    * Width in px of the loading bar shown through the clip in paintLoading. It is reset to 0 on
    * entering state 5.
    */
   private static int loadProgress;
   /**
    * Shake state armed by shake(). shakeStep flips sign each frame, shakeCount counts the frames
    * left, and shakeOrigin keeps the base to restore.
    */
   private static boolean shaking;
   private static int shakeStep;
   private static int shakeCount;
   private static int shakeOrigin;
   /**
    * Handle used only by loadRecord; saveRecord opens its own.
    */
   private static RecordStore recordStore;

   /**
    * Builds the per-instance tables, restores the saved track unlocks and starts music 0. It then
    * commits state 0 directly, so the logo images load at once, and starts the game thread that
    * executes run().
    */
   public GameScreen()
   {
	speckX = new int[50];
	speckY = new int[50];
	cloudX = new int[5];
	cloudY = new int[5];
	cloudFrames = new int[5][3];
	// One row per country id, holding five bar widths in px. paintCountry crops the rows of
	// countryImages[4] to these widths, so country 0's first bar is 80 px wide.
	abilityWidths = new int[][] { { 80, 95, 103, 93, 70 },
		{ 100, 80, 78, 65, 30 }, { 65, 95, 95, 93, 36 },
		{ 79, 88, 100, 61, 76 }, { 66, 95, 88, 93, 94 },
		{ 50, 69, 101, 90, 100 }, { 85, 77, 95, 93, 90 },
		{ 60, 95, 103, 86, 78 }, { 50, 90, 66, 93, 79 } };
	abilityBarY = new int[] { 59, 89, 119, 149, 179 };
	// y of the four lane flags, top to bottom. Index 3 is the player's lane.
	laneFlagY = new int[] { 215, 236, 258, 281 };
	// Off-screen starting x for the slide-in panels. Twenty-two steps of moveStep 10 take -181 to
	// 39 and 259 to 39.
	leftPosition = -181;
	rightPosition = 259;
	disRank = 0;
	displayTime = new int[4];
	startGauge = 0;
	countdownElapsed = 0;
	laneNames = new String[] { "1号运动员", "2号运动员", "3号运动员", "玩  家" };
	menu1LeftX = -181;
	menu2RightX = 259;
	moveStep = 10;
	displayTime1 = 0;
	displayTime2 = 0;
	displayTime3 = 0;
	displayTime4 = 0;
	hoursElapsed = 0;
	minutesElapsed = 0;
	timerStopped = 0;

	// Runs before the thread starts, so every screen sees the restored unlock flags.
	loadRecord("record_kl");
	MusicPlayer.startMusic(0);
	setFullScreenMode(true);
	changeState(0, false);
	new Thread(this).start();

	rand = new Random();
	showKeyTips1 = true;
   }

   /*
    * 以帧计数得到 0-9 的闪烁相位
    */
   private static int blinkPhase()
   {
	// Returns 0 to 9 from the frame count. Callers draw on phases 0 to 4, so blinking items show
	// for five frames and hide for five.
	if (frameCounter > 10000) {
	   frameCounter = 0;
	}
	return frameCounter % 10;
   }

   /**
    * Switches to newState and returns mainState as it was at the call. A committing call (fadeOut
    * false) nulls every image group newState does not use, zeroes frameCounter and loads the new
    * state's images; groups loaded behind null checks keep whatever survived. Every call also
    * overwrites transitioning. The committing call made from paintTransition therefore clears it,
    * and paintTransition sets it again to run the reveal.
    */
   public final int changeState(int newState, boolean fadeOut)
   {
	prevState = mainState;
	nextState = newState;
	transitioning = fadeOut;
	// With fadeOut true only the target is recorded. paintTransition calls back here with fadeOut
	// false once the screen is covered, and that call does the unloading and loading.
	if (fadeOut) {
	   return prevState;
	}

	mainState = newState;

	// musicImages belong only to state 17, which reloads them unconditionally.
	if (newState != 17) {
	   for (int j = 0; j < musicImages.length; j++) {
		musicImages[j] = null;
	   }
	}

	// The title and menu art is shared only by states 1 and 2, which lets the menu reuse the
	// title's background.
	if ((newState != 1) && (newState != 2)) {
	   for (int j = 0; j < anykeyImages.length; j++) {
		anykeyImages[j] = null;
	   }

	   for (int j = 0; j < mainMenuImages.length; j++) {
		mainMenuImages[j] = null;
	   }
	}

	// Together with the textImage block below, this leaves backImage null after every committing
	// call, so each state that draws it reloads it.
	if (newState != 10) {
	   for (int j = 0; j < countryImages.length; j++) {
		countryImages[j] = null;
	   }
	   backImage = null;
	}

	if ((newState != 6) && (newState != 7)) {
	   frameImage = null;
	}

	if (newState != 8) {
	   for (int j = 0; j < optionImages.length; j++) {
		optionImages[j] = null;
	   }
	}

	if (newState != 16) {
	   for (int j = 0; j < itemImages.length; j++) {
		itemImages[j] = null;
	   }
	}

	if (newState != 13) {
	   for (int j = 0; j < gameMenuImages.length; j++) {
		gameMenuImages[j] = null;
	   }
	}

	if ((newState != 6) && (newState != 7) && (newState != 8)) {
	   textImage = null;
	   backImage = null;
	}

	frameCounter = 0;
	switch (newState) {
	case 0:
	   LogoScreen.logoImages[0] = loadImage("logo");
	   LogoScreen.logoImages[1] = loadImage("logo1");
	   break;
	// musicOn is forced back to 1, and the soft-key images are loaded. changeState never releases
	// buttonImages or particleImage.
	case 1:
	   musicOn = 1;
	   particleImage = loadImage("hua");
	   for (int j = 0; j < buttonImages.length; j++) {
		buttonImages[j] = loadImage("button" + j);
	   }
	   for (int j = 0; j < anykeyImages.length; j++) {
		anykeyImages[j] = loadImage("anykey/anykey" + j);
	   }
	   break;
	// menuOrigin 0 makes state 18 act as the quit prompt. Returning to the menu also releases
	// every race resource, so the next round's initRound loads them again.
	case 2:
	   menuOrigin = 0;
	   for (int j = 0; j < anykeyImages.length; j++) {
		if (anykeyImages[j] == null) {
		   anykeyImages[j] = loadImage("anykey/anykey" + j);
		}
	   }
	   skipImage = loadImage("skip");
	   for (int j = 0; j < mainMenuImages.length; j++) {
		if (mainMenuImages[j] == null) {
		   mainMenuImages[j] = loadImage("mainmenu/mainmenu" + j);
		}
	   }
	   Scoreboard.unloadImages();
	   ActorScene.clearActorCache();
	   ActorSprite.releaseActors();
	   for (int j = 0; j < statusImages.length; j++) {
		statusImages[j] = null;
	   }
	   for (int j = 0; j < gameImages.length; j++) {
		gameImages[j] = null;
	   }
	   break;
	// menuOrigin 1 makes state 18 the return-to-menu prompt. resetGame runs only on this
	// committing path; resuming from the game menu sets mainState directly and keeps the race as
	// it was.
	case 3:
	   menuOrigin = 1;
	   resetGame();
	   break;
	// With levelIndex 1 or 2, the images the previous stage loaded are dropped. The loader is then
	// started, and paintLoading waits for Util.loadDone.
	case 5:
	   if (levelIndex == 1) {
		levelImages[0] = null;
		levelImages[1] = null;
		levelImages[4] = null;
		levelImages[5] = null;
	   } else if (levelIndex == 2) {
		levelImages[2] = null;
		levelImages[3] = null;
		levelImages[4] = null;
		levelImages[5] = null;
	   }

	   for (int j = 0; j < loadImages.length; j++) {
		loadImages[j] = loadImage("load/load" + j);
	   }
	   loadProgress = 0;
	   loader.startLoading();
	   break;
	// maxPage drops the empty trailing page. With 12 wrapped lines, 12 % 5 = 2, so maxPage = 2
	// (pages 0 to 2). With 10 lines, it is 10 / 5 - 1 = 1.
	case 6:
	   if (backImage == null) {
		backImage = loadImage("back");
	   }
	   frameImage = loadImage("fr");
	   if ((helpLines = Util.wrapText(helpText, font, lineWidth, '@')).length
		   % linesPerPage == 0) {
		maxPage = helpLines.length / linesPerPage - 1;
	   } else {
		maxPage = helpLines.length / linesPerPage;
	   }
	   textImage = loadImage("str");
	   break;
	case 7:
	   if (backImage == null) {
		backImage = loadImage("back");
	   }
	   frameImage = loadImage("fr");
	   textImage = loadImage("str");
	   break;
	case 8:
	   if (backImage == null) {
		backImage = loadImage("back");
	   }
	   for (int j = 0; j < optionImages.length; j++) {
		if (optionImages[j] == null) {
		   optionImages[j] = loadImage("option/o" + j);
		}
	   }
	   textImage = loadImage("str");
	   break;
	case 10:
	   if (backImage == null) {
		backImage = loadImage("back");
	   }
	   for (int j = 0; j < countryImages.length; j++) {
		if (countryImages[j] == null) {
		   countryImages[j] = loadImage("country/country" + j);
		}
	   }
	   break;
	// Setting isShowGameMenu routes help and options back here instead of to the main menu.
	case 13:
	   isShowGameMenu = true;
	   for (int j = 0; j < gameMenuImages.length; j++) {
		if (gameMenuImages[j] == null) {
		   gameMenuImages[j] = loadImage("gamemenu/g" + j);
		}
	   }
	   break;
	case 16:
	   for (int j = 0; j < itemImages.length; j++) {
		if (itemImages[j] == null) {
		   itemImages[j] = loadImage("item/i" + j);
		}
	   }
	   break;
	case 17:
	   if (backImage == null) {
		backImage = loadImage("back");
	   }
	   particleImage = loadImage("hua");
	   for (int j = 0; j < musicImages.length; j++) {
		musicImages[j] = loadImage("music" + j);
	   }
	   break;
	default:
	   break;
	}
	return prevState;
   }

   /**
    * Loads /res/<name>.png. On any failure it prints the error and returns null, so the slot stays
    * null, and states that load behind a null check try again the next time they are entered.
    */
   static final Image loadImage(String name)
   {
	try {
	   return Image.createImage("/res/" + name + ".png");
	} catch (Exception ex) {
	   System.out.println("createImage " + ex + " name: " + name);
	   return null;
	}
   }

   /**
    * Runs once per frame on the game thread. It latches the press from keyPressed into keys[1] and
    * the held key into keys[0], then clears keys[2] so each press is handled by exactly one frame.
    * Exceptions from the state handlers are printed and swallowed, so the loop keeps running.
    */
   private void handleInput()
   {
	keys[1] = keys[2];
	keys[0] = keys[3];
	keys[2] = 0;

	// While paused, frames with no new press do nothing. The first press only unpauses and
	// restores music; it is not passed on to the state.
	if (pauseFlag) {
	   if (keys[1] == 0) {
		return;
	   }
	   pauseFlag = false;

	   // Resuming in the logo or music-prompt state forces the level to 0.
	   if (mainState == 0 || mainState == 17) {
		MusicPlayer.currentLevel = 0;
	   }
	   currentVolume = MusicPlayer.currentLevel;
	   // The level restored is the current one. pauseMusic only decides whether playback resumes
	   // at all.
	   if (pauseMusic != 0) {
		MusicPlayer.setMusicActive(true);
		if (MusicPlayer.volumeControl != null) {
		   MusicPlayer.volumeControl.setLevel(currentVolume);
		}
		MusicPlayer.currentLevel = currentVolume;
	   }
	   return;
	}
	try {
	   switch (mainState) {
	   case 0:
		LogoScreen.handleKey(keys[1]);
		return;
	   case 1:
		if (keys[1] != 0) {
		   changeState(2, true);
		}
		break;
	   case 2:
		// Internal codes from keyPressed: 1 up, 2 down, 3 left, 4 right, 5 select or left soft
		// key, 6 right soft key, 10 digit 5.
		switch (keys[1]) {
		case 1:
		   menuIndex = Util.previous(0, 5, menuIndex);
		   break;
		case 2:
		   menuIndex = Util.next(0, 5, menuIndex);
		   break;
		case 5:
		case 10:
		   switch (menuIndex) {
		   case 0:
			playerCountry = 0;
			changeState(10, true);
			break;
		   case 1:
			changeState(8, true);
			break;
		   case 2:
			changeState(6, true);
			break;
		   case 3:
			changeState(7, true);
			break;
		   case 4:
			changeState(19, true);
			break;
		   case 5:
			changeState(18, true);
			break;
		   }
		   break;
		}
		break;
	   case 3:
		parseGameInput(keys[1], keys[0]);
		break;
	   // Up or left turns back a page, and down or right turns forward, clamped to the page range.
	   case 6:
		switch (keys[1]) {
		case 1:
		case 3:
		   if (--pageIndex < 0) {
			pageIndex = 0;
		   }
		   break;
		case 2:
		case 4:
		   if (++pageIndex > maxPage) {
			pageIndex = maxPage;
		   }
		   break;
		// Back returns without a fade: to the game menu if help was opened from there, otherwise
		// to the main menu.
		case 6:
		   if (isShowGameMenu) {
			changeState(13, false);
		   } else {
			changeState(2, false);
		   }
		   break;
		}
		break;
	   case 7:
		if (keys[1] == 6) {
		   changeState(2, true);
		}
		break;
	   // Up and down do nothing here. Left lowers the volume by 20 and right raises it by 20.
	   case 8:
		switch (keys[1]) {
		case 1:
		case 2:
		   break;
		// While musicOn is 0, left and right instead turn screen shaking on (0) or off (1).
		case 3:
		   if (musicOn == 0) {
			shakeSetting = 0;
			break;
		   }

		   if (MusicPlayer.currentLevel != 0) {
			MusicPlayer.adjustVolume(-20);
		   }
		   // Playback stops once the volume reaches 0.
		   if (MusicPlayer.currentLevel == 0
			   && MusicPlayer.player.getState() == Player.STARTED) {
			try {
			   MusicPlayer.player.stop();
			} catch (MediaException ex) {
			}
		   }
		   break;

		case 4:
		   if (musicOn == 0) {
			shakeSetting = 1;
			break;
		   }
		   // From level 0 with the player stopped, playback restarts at level 0 and is raised one
		   // step of 20. currentLevel is then read back from the volume control.
		   if (MusicPlayer.currentLevel == 0) {
			if (MusicPlayer.player.getState() != Player.STARTED) {
			   try {
				MusicPlayer.player.start();
				MusicPlayer.volumeControl.setLevel(0);
				MusicPlayer.currentLevel = 0;
				MusicPlayer.adjustVolume(20);
			   } catch (MediaException e) {
			   }
			   MusicPlayer.currentLevel = MusicPlayer.volumeControl
				   .getLevel();
			}
		   } else {
			MusicPlayer.adjustVolume(20);
		   }
		   break;

		case 6:
		   musicOn = 1;
		   if (isShowGameMenu) {
			changeState(13, false);
		   } else {
			changeState(2, false);
		   }
		   break;
		}
		break;
	   // Left and right step through countries 0 to 8. Confirm resets the track row and opens
	   // track select.
	   case 10:
		switch (keys[1]) {
		case 3:
		   playerCountry = Util.previous(0, 8, playerCountry);
		   break;
		case 4:
		   playerCountry = Util.next(0, 8, playerCountry);
		   break;
		case 5:
		case 10:
		   itemIndex = 0;
		   changeState(16, true);
		   break;
		case 6:
		   changeState(2, true);
		   break;
		}
		break;
	   case 12:
		return;
	   case 13:
		showGameMenu(keys[1]);
		break;
	   case 16:
		switch (keys[1]) {
		case 1:
		   itemIndex = Util.previous(0, 2, itemIndex);
		   break;
		case 2:
		   itemIndex = Util.next(0, 2, itemIndex);
		   break;
		case 5:
		case 10:
		   // Confirm starts the loading screen only when the chosen track is open (flag 1) for
		   // this country. A locked track ignores the key.
		   if (playerCountry == 0) {
			if (track0Status[itemIndex] == 1)
			   changeState(5, false);
		   } else if (playerCountry == 1) {
			if (track1Status[itemIndex] == 1)
			   changeState(5, false);
		   } else if (playerCountry == 2) {
			if (track2Status[itemIndex] == 1)
			   changeState(5, false);
		   } else if (playerCountry == 3) {
			if (track3Status[itemIndex] == 1)
			   changeState(5, false);
		   } else if (playerCountry == 4) {
			if (track4Status[itemIndex] == 1)
			   changeState(5, true);
		   } else if (playerCountry == 5) {
			if (track5Status[itemIndex] == 1)
			   changeState(5, false);
		   } else if (playerCountry == 6) {
			if (track6Status[itemIndex] == 1)
			   changeState(5, false);
		   } else if (playerCountry == 7) {
			if (track7Status[itemIndex] == 1)
			   changeState(5, false);
		   } else if (playerCountry == 8) {
			if (track8Status[itemIndex] == 1)
			   changeState(5, false);
		   }
		   break;
		case 6:
		   changeState(10, false);
		   break;
		}
		break;
	   // Confirm turns music on at MusicPlayer.musicVolume and records level 100; back records
	   // level 0. Both go straight to the title screen.
	   case 17:
		if (keys[1] == 5 || keys[1] == 10) {
		   MusicPlayer.setMusicActive(true);
		   if (MusicPlayer.volumeControl != null) {
			MusicPlayer.volumeControl.setLevel(MusicPlayer.musicVolume);
		   }
		   MusicPlayer.currentLevel = 100;
		   changeState(1, false);
		}
		if (keys[1] == 6) {
		   MusicPlayer.currentLevel = 0;
		   changeState(1, false);
		}
		return;
	   case 18:
		// menuOrigin 0 means quit was opened from the main menu and 1 from the in-game menu;
		// entering states 2 and 3 sets it. Its first confirm shows the portal screen; back from
		// there quits too.
		if (menuOrigin == 0) {
		   if (isShowOption) {
			switch (keys[1]) {
			case 5:
			   MusicPlayer.setMusicActive(false);
			   mainState = -1;
			   openWebsite();
			   return;
			case 6:
			   MusicPlayer.setMusicActive(false);
			   mainState = -1;
			   break;
			}
			break;
		   }
		   switch (keys[1]) {
		   case 5:
			isShowOption = true;
			break;
		   case 6:
			changeState(2, false);
			isShowOption = false;
			break;
		   }
		} else if (menuOrigin == 1) {
		   handleExitKey(keys[1]);
		}
		break;
	   // Confirm ends the game after the platform request: mainState -1 stops run, which then
	   // calls MIDlet1.quit.
	   case 19:
		switch (keys[1]) {
		case 5:
		   mainState = -1;
		   openWebsite();
		   MusicPlayer.setMusicActive(false);
		   mainState = -1;
		   break;
		case 6:
		   changeState(2, true);
		   break;
		}
		break;
	   }
	} catch (Exception ex) {
	   System.out.println("input error , ex = " + ex + " mainState = "
		   + mainState);
	}
   }

   /**
    * Hands a fixed address to the platform. A ConnectionNotFoundException is printed and ignored,
    * and both callers set mainState to -1 either way.
    */
   private static void openWebsite()
   {
	try {
	   MIDlet1.screen.platformRequest("http://portal.example/go/channel");
	} catch (ConnectionNotFoundException ex) {
	   System.out.println("访问网站出错" + ex);
	}
   }

   /**
    * Handles the return-to-menu prompt from a race. Confirm clears the in-game flag and stage,
    * saves the unlocks and goes to the main menu. Back reopens the game menu.
    */
   private void handleExitKey(int key)
   {
	if (key == 5) {
	   isShowGameMenu = false;
	   levelIndex = 0;
	   saveRecord("record_kl");
	   changeState(2, false);
	} else if (key == 6) {
	   changeState(13, false);
	}
   }

   /**
    * Race-state input. key is this frame's new press, or 0 if none, and heldKey is the key still
    * held. The default branch therefore runs every frame and passes the held key on. Confirm keys
    * 5 and 10 never reach the player's handleEvent.
    */
   private void parseGameInput(int key, int heldKey)
   {
	switch (key) {
	case 5:
	case 10:
	   // After a race, confirm acts only once the rank panel has fully slid in.
	   if (raceFinished && playerFinished && disRank > 30 && leftPosition == 39) {
		if (isWinner) {
		   // levelType is 0 right after resetGame, so the first winning confirm only sets
		   // continueState and makes paintGame show the banner. The second confirm, with levelType
		   // now 1 or 2, moves on.
		   continueState = 1;

		   if (levelType == 1) {
			Scoreboard.unloadImages();
			ActorScene.clearActorCache();
			ActorSprite.releaseActors();
			// Stages run 0, 1, 2 and then wrap to 0.
			if (++levelIndex > 2) {
			   levelIndex = 0;
			}
			changeState(5, false);
		   } else if (levelType == 2) {
			// After the final stage the unlocks are saved and the player returns to track select.
			levelIndex = 0;
			saveRecord("record_kl");
			changeState(16, false);
		   }
		} else {
		   // A loss restarts from stage 0 through the loading screen.
		   levelIndex = 0;
		   Scoreboard.unloadImages();
		   ActorScene.clearActorCache();
		   ActorSprite.releaseActors();
		   changeState(5, false);
		}
	   }

	   // During the lane intro, confirm starts the countdown once the panels have reached x 39.
	   if (sign == 0 && menu1LeftX == 39) {
		sign = 1;
	   }
	   break;

	// Back opens the in-game menu on its first row in every case.
	case 6:
	   if (raceFinished && playerFinished) {
		if (isWinner) {
		   gameMenuSelect = 0;
		   changeState(13, false);
		} else {
		   gameMenuSelect = 0;
		   changeState(13, false);
		}
	   } else {
		gameMenuSelect = 0;
		changeState(13, false);
	   }

	   if (continueState == 1) {
		gameMenuSelect = 0;
		changeState(13, false);
	   }
	   break;

	case 11:
	   // '#' skips the key tip by pushing keyTipFrames past 100.
	   if (sign == 1) {
		keyTipFrames = 101;
		showKeyTips1 = true;
	   }
	   break;
	// In the countdown, the held key goes to updateRace only after the key tip. In the race, every
	// frame clears the tip and forwards both keys to the player's actor.
	default:
	   if ((sign == 1) && (keyTipFrames > 100)) {
		updateRace(heldKey);
	   }
	   if (sign == -1) {
		showKeyTips1 = false;
		keyTipFrames = 101;
		players[playerCountry].handleEvent(key, heldKey);
	   }
	   break;
	}
   }

   /**
    * Countdown logic, called every frame with the held key. Holding 10 arms the start once
    * gameTime is below 80 and grows the gauge. Any other held value, including 0 for nothing held,
    * runs the foul checks and the start test.
    */
   private void updateRace(int key)
   {
	switch (key) {
	case 10:
	   if (gameTime < 80) {
		startPressed = true;
	   }
	   if (startPressed) {
		startGauge++;
	   }

	   if (startGauge >= 90) {
		startGauge = 90;
	   }
	   // A gauge value other than 68 with gameTime at most 79 sets ActorScene.distance to 10.
	   // Exactly 68 sets it to 8, and paintReady marks that value.
	   if (((startGauge >= 0) && (startGauge <= 67) && (gameTime <= 79))
		   || ((startGauge > 68) && (startGauge <= 90) && (gameTime <= 79))) {
		ActorScene.distance = 10;
	   }

	   if (startGauge == 68) {
		ActorScene.distance = 8;
	   }
	   break;
	default:
	   /* 提前起跑或超时未起跑都算犯规 */
	   if ((startPressed && (gameTime > 19) && (gameTime < 80))
		   || (!startPressed && (gameTime == 0))
		   || (startPressed && (gameTime == 0))) {
		// run reacts to fouled by sliding the foul banner in. startPressed is cleared, so the
		// start must be armed again.
		fouled = true;
		startPressed = false;
	   }
	   // Holding 5 from before gameTime 80 and releasing it while gameTime is 1-19 starts the
	   // race. specialCount 0 keeps this from firing while a foul banner is on screen. A clean
	   // start clears the fouls before it.
	   if ((specialCount == 0) && startPressed && (gameTime > 0)
		   && (gameTime <= 19)) {
		System.out.println("开始跑。。。");
		sign = -1;
		timerReset = false;
		foulCount = 0;
	   }
	   break;
	}
   }

   /**
    * In-game menu over four rows. Up and down step through the rows, confirm acts on the selected
    * row, and back resumes the race.
    */
   private void showGameMenu(int key)
   {
	switch (key) {
	case 1:
	   gameMenuSelect = Util.previous(0, 3, gameMenuSelect);
	   return;
	case 2:
	   gameMenuSelect = Util.next(0, 3, gameMenuSelect);
	   return;
	case 5:
	case 10:
	   switch (gameMenuSelect) {
	   case 0:
		// Sets mainState directly instead of calling changeState, so resetGame does not run and
		// the race resumes where it stopped.
		mainState = 3;
		return;
	   case 1:
		changeState(8, false);
		return;
	   case 2:
		changeState(6, false);
		return;
	   case 3:
		changeState(18, false);
		break;
	   }
	   return;
	case 6:
	   mainState = 3;
	   break;
	}
   }

   /**
    * 复位游戏区域
    */
   private void resetGame()
   {
	// Called when state 3 is committed. It returns the round to the lane intro: sign 0, gameTime
	// 99, panels off-screen, clock zeroed and shown as zeros, and no foul, finish, banner or
	// ranking state. ActorScene.jumps and the Scoreboard row flags are cleared as well.
	ActorScene.jumps = 0;
	gameTime = 99;
	showFoulBanner = false;
	timerReset = true;
	sign = 0;
	specialCount = 0;
	raceFinished = false;
	playerFinished = false;
	menu1LeftX = -181;
	menu2RightX = 259;
	leftPosition = -181;
	rightPosition = 259;
	startGauge = 0;
	countdownElapsed = 0;
	startPressed = false;
	fouled = false;
	secondsElapsed = 0;
	minutesElapsed = 0;
	hoursElapsed = 0;
	displayTime1 = 0;
	displayTime2 = 0;
	displayTime3 = 0;
	displayTime4 = 0;
	timerStopped = 0;
	continueState = 0;
	levelType = 0;
	isWinner = false;
	slideState = 0;
	disRank = 0;
	isSelected = false;

	// Clears four rows of ten Scoreboard flags.
	for (int i1 = 0; i1 < 10; i1++) {
	   Scoreboard.row0Flags[i1] = 0;
	   Scoreboard.row1Flags[i1] = 0;
	   Scoreboard.row2Flags[i1] = 0;
	   Scoreboard.row3Flags[i1] = 0;
	}
	System.out.println("我在初始化。。。");
   }

   /**
    * Called when the canvas leaves the screen. The level is saved so resume
    * can restore it.
    */
   public final void hideNotify()
   {
	// The canvas leaving the screen pauses the game: paint shows only the pause notice, and
	// handleInput waits for a key. Music is stopped if it was playing.
	pauseFlag = true;
	pauseMusic = MusicPlayer.currentLevel;
	if (MusicPlayer.player.getState() == Player.STARTED) {
	   try {
		MusicPlayer.player.stop();
	   } catch (MediaException ex) {
	   }
	}
   }

   /**
    * Draws the current state, or only the pause notice while paused. A pending transition is drawn
    * over the state's frame and returns early, leaving effectFlag as paintTransition set it.
    * Otherwise effectFlag is re-enabled and statusFlag cleared, so the next transition starts in
    * its covering half.
    */
   public final void paint(Graphics graphics)
   {
	graphics.setFont(font);
	if (pauseFlag) {
	   graphics.setClip(0, 0, 240, 320);
	   graphics.setColor(0x000000);
	   graphics.fillRect(0, 0, 240, 320);
	   graphics.setColor(0xfff000);
	   graphics.drawString("暂停中，按任意键继续", 120, 160, Graphics.TOP
		   | Graphics.HCENTER);
	   return;
	}

	switch (mainState) {
	case 0:
	   LogoScreen.paint(graphics);
	   break;
	case 1:
	   paintAnykey(graphics);
	   break;
	case 2:
	   paintMenu(graphics);
	   break;
	case 3:
	   paintGame(graphics);
	   break;
	case 5:
	   paintLoading(graphics);
	   break;
	case 6:
	   paintHelp(graphics);
	   break;
	case 7:
	   paintContact(graphics);
	   break;
	case 8:
	   paintOption(graphics);
	   break;
	case 10:
	   paintCountry(graphics);
	   break;
	// The in-game menu is drawn over a live race frame, which keeps the race visible behind it.
	case 13:
	   paintGame(graphics);
	   paintGameMenu(graphics);
	   break;
	case 16:
	   paintItem(graphics);
	   break;
	case 17:
	   graphics.setClip(0, 0, 240, 320);
	   graphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	   graphics.drawImage(musicImages[0], 120, 80, Graphics.TOP
		   | Graphics.HCENTER);
	   graphics.drawImage(musicImages[1], 5, 320 - musicImages[1]
		   .getHeight() - 5, Graphics.TOP | Graphics.LEFT);
	   graphics.drawImage(musicImages[2], 240 - musicImages[2].getWidth()
		   - 5, 320 - musicImages[2].getHeight() - 5, Graphics.TOP
		   | Graphics.LEFT);
	   break;
	case 18:
	   paintQuitMenu(graphics);
	   break;
	case 19:
	   paintExit(graphics);
	   break;
	default:
	   break;
	}
	if (transitioning) {
	   paintTransition(graphics, transitionType);
	   return;
	}
	effectFlag = true;
	statusFlag = false;
   }

   /* 退出确认或回主菜单确认 */
   private static void paintQuitMenu(Graphics graphics)
   {
	graphics.setClip(0, 0, 240, 320);
	graphics.setColor(0x000000);
	graphics.fillRect(0, 0, 240, 320);
	graphics.setColor(0xfff000);
	// menuOrigin 0 is the quit prompt from the main menu, which gains a second page after confirm.
	// menuOrigin 1 is the return-to-menu prompt from a race. setColor(-1) sets every colour bit,
	// which gives white.
	if (menuOrigin == 0) {
	   graphics.setColor(-1);
	   if (isShowOption) {
		String[] text = { "更多精彩游戏", "尽在游戏频道", "wap.portal.example" };
		for (int i = 0; i < text.length; i++) {
		   graphics.drawString(text[i], 120, 80 + i * 22, Graphics.TOP
			   | Graphics.HCENTER);
		}
		graphics.drawString("确定", 1, 320 - font.getHeight(),
			Graphics.TOP | Graphics.LEFT);
		graphics.drawString("退出", 240 - font.stringWidth("退出"),
			320 - font.getHeight(), Graphics.TOP | Graphics.LEFT);
		return;
	   }
	   graphics.drawString("是否退出游戏？", 120, 160, Graphics.TOP
		   | Graphics.HCENTER);
	   graphics.drawString("是", 1, 320 - font.getHeight(),
		   Graphics.TOP | Graphics.LEFT);
	   graphics.drawString("否", 240 - font.stringWidth("否"),
		   320 - font.getHeight(), Graphics.TOP | Graphics.LEFT);
	   return;
	}
	if (menuOrigin == 1) {
	   graphics.drawString("是否回主菜单？", 120, 50, Graphics.TOP
		   | Graphics.HCENTER);
	   graphics.drawString("是", 5, 300, Graphics.TOP | Graphics.LEFT);
	   graphics.drawString("否", 220, 300, Graphics.TOP | Graphics.LEFT);
	}
   }

   /* 进入游戏频道确认 */
   private static void paintExit(Graphics g)
   {
	// Portal prompt on black, with the confirm and back labels in the bottom corners.
	g.setClip(0, 0, 240, 320);
	g.setColor(0x000000);
	g.fillRect(0, 0, 240, 320);
	g.setColor(-1);
	String[] text = { "是否进入游戏频道", "并退出游戏？" };
	for (int i = 0; i < text.length; i++) {
	   g.drawString(text[i], 120, 80 + i * 22, Graphics.TOP
		   | Graphics.HCENTER);
	}
	g.drawString("确定", 1, 320 - font.getHeight(), Graphics.TOP
		| Graphics.LEFT);
	g.drawString("返回", 240 - font.stringWidth("返回"), 320
		- font.getHeight(), Graphics.TOP | Graphics.LEFT);
   }

   /* 切换状态时的过场效果 */
   private void paintTransition(Graphics graphics, int type)
   {
	graphics.setClip(0, 0, 240, 320);
	switch (type) {
	// Circle effect. It grows 30 px per frame to a diameter of 480, which takes 16 frames. Centred
	// at (120, 160), its radius of 240 exceeds the 200 px to the far corners, so the screen is
	// black when the state is committed. It then shrinks over 16 more frames to reveal the new
	// screen.
	case 0:
	   graphics.setColor(0x000000);
	   if (!statusFlag) {
		effectFlag = false;
		transitionSize += 30;
		if (transitionSize >= 480) {
		   changeState(nextState, false);
		   statusFlag = true;
		   // The committing changeState cleared transitioning, so it is set again here to keep the
		   // reveal running.
		   transitioning = true;
		   transitionSize = 480;
		}
	   }
	   if (statusFlag) {
		transitionSize -= 30;
		if (transitionSize <= 0) {
		   effectFlag = true;
		   transitioning = false;
		   transitionSize = 0;
		}
	   }
	   graphics.fillArc(120 - (transitionSize >> 1), 160 - (transitionSize >> 1),
		   transitionSize, transitionSize, 0, 360);
	   return;

	// Square effect over a 15x21 grid of 16 px cells. Squares grow 2 px per frame until they pass
	// 20 (11 frames) and are then held at 20. A 20 px square centred in a 16 px cell overlaps its
	// neighbours, so the screen is covered before the commit.
	case 1:
	   graphics.setColor(0x000000);
	   if (!statusFlag) {
		effectFlag = false;
		transitionSize += 2;
		if (transitionSize > 20) {
		   changeState(nextState, false);
		   statusFlag = true;
		   transitioning = true;
		   transitionSize = 20;
		}
	   }
	   if (statusFlag) {
		transitionSize -= 2;
		if (transitionSize <= 0) {
		   effectFlag = true;
		   transitioning = false;
		   transitionSize = 0;
		}
	   }
	   for (int i2 = 0; i2 < 15; i2++) {
		for (int k2 = 0; k2 < 21; k2++) {
		   graphics.fillRect(i2 * 16 + (8 - (transitionSize >> 1)), k2 * 16
			   + (8 - (transitionSize >> 1)), transitionSize, transitionSize);
		}
	   }
	   break;
	// Type 2 commits at once, with no effect.
	case 2:
	   changeState(nextState, false);
	   break;
	default:
	   break;
	}
   }

   /**
    * Title screen: particles update every frame, particleTick cycles 0 to 15, and the prompt
    * blinks.
    */
   private void paintAnykey(Graphics graphics)
   {
	updateParticles();
	if (particleTick < 15) {
	   particleTick++;
	} else {
	   particleTick = 0;
	}
	graphics.setClip(0, 0, 240, 320);

	graphics.drawImage(anykeyImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
	graphics.drawImage(anykeyImages[1], 2, 160, Graphics.TOP
		| Graphics.LEFT);

	if (blinkPhase() < 5) {
	   graphics.drawImage(anykeyImages[2], 120, 296, Graphics.TOP
		   | Graphics.HCENTER);
	}
	drawParticles(graphics);
   }

   /**
    * hid 0 draws both soft-key images, 1 draws only the right-hand one [1], and 2 draws only the
    * left-hand one [0].
    */
   private static void paintButton(Graphics graphics, int hid)
   {
	graphics.setClip(0, 0, 240, 320);
	if (hid == 0) {
	   graphics.drawImage(buttonImages[0], 5,
		   (320 - buttonImages[0].getHeight()) - 5, Graphics.TOP
			   | Graphics.LEFT);
	   graphics.drawImage(buttonImages[1], 240 - buttonImages[1].getWidth()
		   - 5, (320 - buttonImages[1].getHeight()) - 5, Graphics.TOP
		   | Graphics.LEFT);
	}
	if (hid == 1) {
	   graphics.drawImage(buttonImages[1], 240 - buttonImages[1].getWidth()
		   - 5, (320 - buttonImages[1].getHeight()) - 5, Graphics.TOP
		   | Graphics.LEFT);
	}
	if (hid == 2) {
	   graphics.drawImage(buttonImages[0], 5,
		   (320 - buttonImages[0].getHeight()) - 5, Graphics.TOP
			   | Graphics.LEFT);
	}
   }

   private static void paintBackground(Graphics graphics)
   {
	graphics.setClip(0, 0, 240, 320);
	graphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Main menu drawn as a ring. Three rows of the six-row strip, entries menuIndex + 1 to + 3, sit
    * at three diagonal positions, and the highlight shows entry menuIndex.
    */
   private void paintMenu(Graphics graphics)
   {
	updateParticles();
	graphics.setClip(0, 0, 240, 320);
	graphics.drawImage(anykeyImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
	graphics.drawImage(mainMenuImages[0], 0, 320
		- mainMenuImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);

	graphics.drawImage(mainMenuImages[3], 215, 160 + ((arrowStep / 3) << 1),
		Graphics.TOP | Graphics.LEFT);

	graphics.drawImage(mainMenuImages[4], 215, 313 - ((arrowStep / 3) << 1),
		Graphics.TOP | Graphics.LEFT);

	// Rows past 5 fall outside the strip. For example, menuIndex 5 asks for rows 6 to 8, so the
	// block below redraws rows 0 to 2 in those slots.
	Util.drawRegion(graphics, 0, (menuIndex + 1)
		* mainMenuImages[1].getHeight() / 6, mainMenuImages[1]
		.getWidth(), mainMenuImages[1].getHeight() / 6, 167,
		212, mainMenuImages[1]);
	Util.drawRegion(graphics, 0, (menuIndex + 2)
		* mainMenuImages[1].getHeight() / 6, mainMenuImages[1]
		.getWidth(), mainMenuImages[1].getHeight() / 6, 185,
		250, mainMenuImages[1]);
	Util.drawRegion(graphics, 0, (menuIndex + 3)
		* mainMenuImages[1].getHeight() / 6, mainMenuImages[1]
		.getWidth(), mainMenuImages[1].getHeight() / 6, 204,
		288, mainMenuImages[1]);

	/* 菜单项循环显示时补画回绕的条目 */
	if (menuIndex != 2) {
	   // menuIndex 3 needs row 0 in the third slot. Index 4 needs rows 5, 0 and 1. Index 5 needs
	   // rows 0, 1 and 2.
	   if (menuIndex == 3) {
		Util.drawRegion(graphics, 0, 0
			* mainMenuImages[1].getHeight() / 6, mainMenuImages[1]
			.getWidth(), mainMenuImages[1].getHeight() / 6, 204,
			288, mainMenuImages[1]);
	   } else if (menuIndex == 4) {
		Util.drawRegion(graphics, 0, 5
			* mainMenuImages[1].getHeight() / 6, mainMenuImages[1]
			.getWidth(), mainMenuImages[1].getHeight() / 6, 167,
			212, mainMenuImages[1]);
		Util.drawRegion(graphics, 0, 0
			* mainMenuImages[1].getHeight() / 6, mainMenuImages[1]
			.getWidth(), mainMenuImages[1].getHeight() / 6, 185,
			250, mainMenuImages[1]);
		Util.drawRegion(graphics, 0, 1
			* mainMenuImages[1].getHeight() / 6, mainMenuImages[1]
			.getWidth(), mainMenuImages[1].getHeight() / 6, 204,
			288, mainMenuImages[1]);
	   } else if (menuIndex == 5) {
		Util.drawRegion(graphics, 0, 0
			* mainMenuImages[1].getHeight() / 6, mainMenuImages[1]
			.getWidth(), mainMenuImages[1].getHeight() / 6, 167,
			212, mainMenuImages[1]);
		Util.drawRegion(graphics, 0, 1
			* mainMenuImages[1].getHeight() / 6, mainMenuImages[1]
			.getWidth(), mainMenuImages[1].getHeight() / 6, 185,
			250, mainMenuImages[1]);
		Util.drawRegion(graphics, 0, 2
			* mainMenuImages[1].getHeight() / 6, mainMenuImages[1]
			.getWidth(), mainMenuImages[1].getHeight() / 6, 204,
			288, mainMenuImages[1]);
	   }
	}

	if (blinkPhase() < 5) {
	   Util.drawRegion(graphics, 0, menuIndex * mainMenuImages[2].getHeight() / 6,
		   mainMenuImages[2].getWidth(), mainMenuImages[2].getHeight() / 6,
		   149, 174, mainMenuImages[2]);
	}
	if (arrowStep < 5) {
	   arrowStep++;
	} else {
	   arrowStep = 0;
	}
	drawParticles(graphics);
   }

   /**
    * Draws the four rows of gameMenuImages[1], 20 px apart from y 118, then blinks the selected
    * row from gameMenuImages[2] on top.
    */
   private void paintGameMenu(Graphics graphics)
   {
	graphics.setClip(0, 0, 240, 320);
	graphics.drawImage(gameMenuImages[0], 120, 160,
		Graphics.HCENTER | Graphics.VCENTER);
	int gameMenuImagesWidth = gameMenuImages[1].getWidth();
	int gameMenuImagesHeight = gameMenuImages[1].getHeight();
	for (int i = 0; i < 4; i++) {
	   Util.drawRegion(graphics, 0, i * gameMenuImagesHeight / 4,
		   gameMenuImagesWidth, gameMenuImagesHeight / 4,
		   (240 - gameMenuImagesWidth) / 2, 118 + i * 20,
		   gameMenuImages[1]);
	}

	if (blinkPhase() < 5) {
	   Util.drawRegion(graphics, 0, gameMenuSelect * gameMenuImagesHeight / 4,
		   gameMenuImagesWidth, gameMenuImagesHeight / 4,
		   (240 - gameMenuImagesWidth) / 2, 118 + gameMenuSelect * 20,
		   gameMenuImages[2]);
	}
   }

   /**
    * Race frame in layers: track and scoreboard, status bar, clock, lane flags, finish flags and
    * rank, actors, tips, banners, then the lane intro or ready panel. Several counters advance
    * here, so each call moves them one frame.
    */
   private void paintGame(Graphics graphics)
   {
	graphics.setClip(0, 0, 240, 320);
	Scoreboard.render(graphics);

	graphics.setClip(0, 0, 240, 320);
	/* 状态栏 */
	graphics.drawImage(statusImages[0], 120,
		320 - statusImages[0].getHeight(), Graphics.TOP
			| Graphics.HCENTER);
	// The two status-bar markers shift by ActorScene.swingPhase from x 150 and by hitOffset from x
	// 70.
	graphics.drawImage(statusImages[2], 150 - ActorScene.swingPhase,
		320 - statusImages[0].getHeight() + 11, Graphics.TOP
			| Graphics.LEFT);
	graphics.drawImage(statusImages[1], 70 + ActorScene.hitOffset,
		320 - statusImages[0].getHeight() + 11, Graphics.TOP
			| Graphics.LEFT);
	// Dark rectangles mask the unused part of two 30 px meters. The left one covers 30 - ammo px
	// from x 38; the right one covers 30 - distance px after the first distance px. For example,
	// ammo 10 leaves 10 px of the left meter showing.
	graphics.setColor(0x393c39);
	graphics.fillRect(38, 313, 30 - ActorScene.ammo, 5);
	graphics.fillRect(172 + ActorScene.distance, 313,
		30 - ActorScene.distance, 5);

	// The hit marker lasts two frames when counter starts at 0: counter goes to 1, then to 2,
	// which clears both hit and counter.
	if (ActorScene.hit) {
	   graphics.drawImage(statusImages[8], 150 - ActorScene.swingPhase - 7,
		   320 - statusImages[0].getHeight() + 4, Graphics.TOP
			   | Graphics.LEFT);
	   if (++ActorScene.counter > 1) {
		ActorScene.counter = 0;
		ActorScene.hit = false;
	   }
	}

	/* 计时器 */
	graphics.setClip(0, 0, 240, 320);
	graphics.drawImage(statusImages[6], 240 - statusImages[6].getWidth() - 5,
		5, Graphics.TOP | Graphics.LEFT);
	if (secondsElapsed > 59) {
	   secondsElapsed = 0;
	}
	if (minutesElapsed > 59) {
	   minutesElapsed = 0;
	}
	// The clock holds in the game menu, while paused and once timerStopped is set. The carries
	// happen only on frames where it runs, like the seconds below.
	boolean clockRuns = mainState != 13 && !pauseFlag && timerStopped == 0;
	if (secondsElapsed == 59 && clockRuns) {
	   minutesElapsed++;
	}

	// Carry example: at minutes 59 and seconds 59, the step above makes minutes 60. Since (60 - 1)
	// % 59 == 0, hours goes up in the same frame, and the next frame's range check wraps minutes
	// to 0.
	if (minutesElapsed != 0 && minutesElapsed != 1
		&& (minutesElapsed - 1) % 59 == 0 && secondsElapsed == 59 && clockRuns) {
	   hoursElapsed++;
	}

	// Before the first clean start, the clock shows three pairs of zeros at 33, 48 and 63 px past
	// the clock frame's left edge.
	if (timerReset) {
	   for (int i = 0; i < 2; i++) {
		Util.drawNumber(graphics, "0", 240 - statusImages[6].getWidth()
			+ 63 + i * 5, 11, statusImages[7].getWidth() / 10,
			false, statusImages[7]);
		Util.drawNumber(graphics, "0", 240 - statusImages[6].getWidth()
			+ 48 + i * 5, 11, statusImages[7].getWidth() / 10,
			false, statusImages[7]);
		Util.drawNumber(graphics, "0", 240 - statusImages[6].getWidth()
			+ 33 + i * 5, 11, statusImages[7].getWidth() / 10,
			false, statusImages[7]);
	   }
	} else {
	   // Advances one unit per painted race frame while the clock runs.
	   if (clockRuns) {
		secondsElapsed++;
	   }
	   // Single-digit fields get a 0 drawn 5 px to the left of the number, so 7 seconds shows as 0
	   // then 7.
	   if (secondsElapsed < 10) {
		Util.drawNumber(graphics, "0", 240 - statusImages[6].getWidth()
			+ 64, 11, statusImages[7].getWidth() / 10 + 1, false,
			statusImages[7]);
	   }
	   if (minutesElapsed < 10) {
		Util.drawNumber(graphics, "0", 240 - statusImages[6].getWidth()
			+ 49, 11, statusImages[7].getWidth() / 10 + 1, false,
			statusImages[7]);
	   }
	   if (hoursElapsed < 10) {
		Util.drawNumber(graphics, "0", 240 - statusImages[6].getWidth()
			+ 34, 11, statusImages[7].getWidth() / 10 + 1, false,
			statusImages[7]);
	   }

	   Util.drawNumber(graphics, "" + secondsElapsed, 240
		   - statusImages[6].getWidth() + 69, 11,
		   statusImages[7].getWidth() / 10 + 1, false, statusImages[7]);
	   Util.drawNumber(graphics, "" + minutesElapsed, 240
		   - statusImages[6].getWidth() + 54, 11,
		   statusImages[7].getWidth() / 10 + 1, false, statusImages[7]);
	   Util.drawNumber(graphics, "" + hoursElapsed, 240
		   - statusImages[6].getWidth() + 39, 11,
		   statusImages[7].getWidth() / 10 + 1, false, statusImages[7]);
	}

	/* 起点处各跑道的国旗 */
	Util.drawRegion(graphics, firstRunner
		* (ActorScene.mapImage.getWidth() / 9), 0,
		ActorScene.mapImage.getWidth() / 9, ActorScene.mapImage
			.getHeight(), 61 - Scoreboard.scrollOffset, laneFlagY[0],
		ActorScene.mapImage);
	// Each flag is one of nine equal cells of ActorScene.mapImage, picked by country id.
	Util.drawRegion(graphics, secondRunner
		* (ActorScene.mapImage.getWidth() / 9), 0,
		ActorScene.mapImage.getWidth() / 9, ActorScene.mapImage
			.getHeight(), 61 - Scoreboard.scrollOffset, laneFlagY[1],
		ActorScene.mapImage);
	Util.drawRegion(graphics, thirdRunner
		* (ActorScene.mapImage.getWidth() / 9), 0,
		ActorScene.mapImage.getWidth() / 9, ActorScene.mapImage
			.getHeight(), 61 - Scoreboard.scrollOffset, laneFlagY[2],
		ActorScene.mapImage);
	Util.drawRegion(graphics, playerCountry
		* (ActorScene.mapImage.getWidth() / 9), 0,
		ActorScene.mapImage.getWidth() / 9, ActorScene.mapImage
			.getHeight(), 61 - Scoreboard.scrollOffset, laneFlagY[3],
		ActorScene.mapImage);

	if (raceFinished) {
	   /* 终点处按名次排开的国旗 */
	   graphics.setClip(0, 0, 240, 320);
	   // Finish flags sit at scrollLimit + 30 - rankPoints, so the winner's flag is 25 px past scrollLimit
	   // and the slowest's 10 px. scrollOffset is subtracted so they move with the track.
	   Util.drawRegion(graphics, firstRunner
		   * (ActorScene.mapImage.getWidth() / 9), 0,
		   ActorScene.mapImage.getWidth() / 9, ActorScene.mapImage
			   .getHeight(), Scoreboard.scrollLimit + 30 - rankPoints1
			   - Scoreboard.scrollOffset, laneFlagY[0],
		   ActorScene.mapImage);
	   Util.drawRegion(graphics, secondRunner
		   * (ActorScene.mapImage.getWidth() / 9), 0,
		   ActorScene.mapImage.getWidth() / 9, ActorScene.mapImage
			   .getHeight(), Scoreboard.scrollLimit + 30 - rankPoints2
			   - Scoreboard.scrollOffset, laneFlagY[1],
		   ActorScene.mapImage);
	   Util.drawRegion(graphics, thirdRunner
		   * (ActorScene.mapImage.getWidth() / 9), 0,
		   ActorScene.mapImage.getWidth() / 9, ActorScene.mapImage
			   .getHeight(), Scoreboard.scrollLimit + 30 - rankPoints3
			   - Scoreboard.scrollOffset, laneFlagY[2],
		   ActorScene.mapImage);
	   Util.drawRegion(graphics, playerCountry
		   * (ActorScene.mapImage.getWidth() / 9), 0,
		   ActorScene.mapImage.getWidth() / 9, ActorScene.mapImage
			   .getHeight(), Scoreboard.scrollLimit + 30 - rankPoints4
			   - Scoreboard.scrollOffset, laneFlagY[3],
		   ActorScene.mapImage);
	   // Counts frames after the finish for the rank panel, capped at 31.
	   disRank++;
	   if (disRank > 30) {
		disRank = 31;
	   }
	}
	// Sets levelType to 1 on every frame before paintLevel may raise it to 2, so the next confirm
	// in parseGameInput takes one of the stage branches.
	if (continueState == 1) {
	   levelType = 1;
	   paintLevel(graphics);
	   updateParticles();
	   drawParticles(graphics);
	}
	// Actors are hidden while paused.
	if (!pauseFlag) {
	   runners[firstRunner].render(graphics);
	   runners[secondRunner].render(graphics);
	   runners[thirdRunner].render(graphics);
	   players[playerCountry].render(graphics);
	}
	graphics.setClip(0, 0, 240, 320);

	if (showKeyTips1) {
	   graphics.drawImage(statusImages[9], 20, 256,
		   Graphics.TOP | Graphics.LEFT);
	}
	// The rank panel appears 31 frames after the finish and stays hidden while the stage banner
	// shows.
	if (raceFinished && playerFinished && continueState != 1 && disRank > 30) {
	   paintRank(graphics);
	}
	totalFrames++;
	// totalFrames is 1-7 when drawn here, so ActorScene.gameImages frames 0-3 are used.
	if (specialCount == 0 && sign == 1 && startPressed && gameTime <= 79
		&& gameTime > 0) {
	   graphics.drawImage(ActorScene.gameImages[totalFrames / 2], 15, 220,
		   Graphics.TOP | Graphics.LEFT);
	}
	if (totalFrames > 6) {
	   totalFrames = 0;
	}
	// The bottom-right soft-key hint is left out under the game menu.
	if (mainState != 13) {
	   graphics.drawImage(gameImages[20], 240
		   - gameImages[20].getWidth() - 5, 320
		   - gameImages[20].getHeight() - 5, Graphics.TOP
		   | Graphics.LEFT);
	}

	paintTips(graphics);
	// The banner's left edge is at 240 - specialCount, so it slides in from the right as
	// specialCount grows.
	if (showFoulBanner) {
	   graphics.drawImage(gameImages[4], 240 - specialCount, 90,
		   Graphics.TOP | Graphics.LEFT);
	}

	// During the lane intro the ready panel is skipped. In sign 1 it shows only while timerReset
	// is still true, so a clean start or a foul removes it.
	if (sign == 0) {
	   paintLanes(graphics);
	   return;
	}
	if (sign == 1 && timerReset) {
	   paintReady(graphics);
	}
   }

   /**
    * Options screen: background, title row 1, the music icon, one volume icon per 20 level, and
    * the back key image.
    */
   private static void paintOption(Graphics graphics)
   {
	paintBackground(graphics);
	Util.drawRegion(graphics, 0, textImage.getHeight() / 3,
		textImage.getWidth(), textImage.getHeight() / 3,
		(240 - textImage.getWidth()) / 2, titleY, textImage);
	graphics.drawImage(optionImages[0], 120, 65, Graphics.TOP
		| Graphics.HCENTER);
	// With music on, the icon cycles through optionImages 8 to 11. Otherwise images 8 and 9 are
	// drawn on top of each other.
	if (musicOn == 1) {
	   graphics.drawImage(optionImages[8 + optionFrame / 5], 120, 170,
		   Graphics.TOP | Graphics.HCENTER);
	} else {
	   graphics.drawImage(optionImages[8], 120, 170, Graphics.TOP
		   | Graphics.HCENTER);
	   graphics.drawImage(optionImages[9], 120, 170, Graphics.TOP
		   | Graphics.HCENTER);
	}

	// One volume icon per 20 level units: level 100 draws five icons 22 px apart from x 65.
	for (int u = 0; u < MusicPlayer.currentLevel / 20; u++) {
	   graphics.drawImage(optionImages[1], 65 + u * 22, 216,
		   Graphics.TOP | Graphics.LEFT);
	}

	if (optionBlink < 5) {
	   optionBlink++;
	} else {
	   optionBlink = 0;
	}
	if (optionFrame < 16) {
	   optionFrame++;
	} else {
	   optionFrame = 0;
	}
	paintButton(graphics, 1);
   }

   /**
    * Track select screen: three rows 25 px apart from y 210, a blinking highlight on itemIndex,
    * and each row's label from the three-row itemImages[1]. A lock is drawn on every row whose
    * flag for the chosen country is 0.
    */
   private static void paintItem(Graphics graphics)
   {
	graphics.drawImage(itemImages[0], 0, 0,
		Graphics.TOP | Graphics.LEFT);
	for (int i = 0; i < 3; i++) {
	   graphics.drawImage(itemImages[3], 120, 210 + i * 25,
		   Graphics.TOP | Graphics.HCENTER);
	}

	if (blinkPhase() < 5) {
	   graphics.drawImage(itemImages[4], 120, 210 + itemIndex * 25,
		   Graphics.TOP | Graphics.HCENTER);
	}

	for (int i = 0; i < 3; i++) {
	   graphics.drawImage(itemImages[5], 100, 215 + i * 25,
		   Graphics.TOP | Graphics.LEFT);

	   Util.drawRegion(graphics, 0, 0 + i * itemImages[1].getHeight() / 3,
		   itemImages[1].getWidth(), itemImages[1].getHeight() / 3, 78,
		   217 + i * 25, itemImages[1]);
	   /* 未解锁的跑道画锁 */
	   switch (playerCountry) {
	   case 0:
		if (track0Status[i] == 0) {
		   graphics.drawImage(itemImages[2], 50,
			   214 + i * 25, Graphics.TOP | Graphics.LEFT);
		}
		break;
	   case 1:
		if (track1Status[i] == 0) {
		   graphics.drawImage(itemImages[2], 50,
			   214 + i * 25, Graphics.TOP | Graphics.LEFT);
		}
		break;
	   case 2:
		if (track2Status[i] == 0) {
		   graphics.drawImage(itemImages[2], 50,
			   214 + i * 25, Graphics.TOP | Graphics.LEFT);
		}
		break;
	   case 3:
		if (track3Status[i] == 0) {
		   graphics.drawImage(itemImages[2], 50,
			   214 + i * 25, Graphics.TOP | Graphics.LEFT);
		}
		break;
	   case 4:
		if (track4Status[i] == 0) {
		   graphics.drawImage(itemImages[2], 50,
			   214 + i * 25, Graphics.TOP | Graphics.LEFT);
		}
		break;
	   case 5:
		if (track5Status[i] == 0) {
		   graphics.drawImage(itemImages[2], 50,
			   214 + i * 25, Graphics.TOP | Graphics.LEFT);
		}
		break;
	   case 6:
		if (track6Status[i] == 0) {
		   graphics.drawImage(itemImages[2], 50,
			   214 + i * 25, Graphics.TOP | Graphics.LEFT);
		}
		break;
	   case 7:
		if (track7Status[i] == 0) {
		   graphics.drawImage(itemImages[2], 50,
			   214 + i * 25, Graphics.TOP | Graphics.LEFT);
		}
		break;
	   case 8:
		if (track8Status[i] == 0) {
		   graphics.drawImage(itemImages[2], 50,
			   214 + i * 25, Graphics.TOP | Graphics.LEFT);
		}
		break;
	   default:
		break;
	   }
	}

	if (itemBlink < 5) {
	   itemBlink++;
	} else {
	   itemBlink = 0;
	}
	paintButton(graphics, 0);
   }

   /**
    * While showBallTips is set, draws the tip image chosen by pressResult and counts tipTimer. On
    * the fifth frame it clears the tip and pressResult, so a tip lasts five painted frames.
    */
   private static void paintTips(Graphics g)
   {
	if (showBallTips) {
	   if (pressResult == 0) {
		g.drawImage(gameImages[5], 120, 265, Graphics.TOP
			| Graphics.HCENTER);
	   } else if (pressResult == 1) {
		g.drawImage(gameImages[16], 120, 265, Graphics.TOP
			| Graphics.HCENTER);
	   }

	   if (++tipTimer >= 5) {
		tipTimer = 0;
		pressResult = -1;
		showBallTips = false;
	   }
	}
   }

   /* 起跑准备界面 */
   private void paintReady(Graphics graphics)
   {
	// Ready panel of the countdown: the gauge and its marker, a red countdown bar, the runner
	// frames of the two-frame strip gameImages[3], and the key tip or countdown digit.
	graphics.setClip(0, 0, 240, 320);
	graphics.drawImage(gameImages[2], 120, 110, Graphics.TOP
		| Graphics.HCENTER);
	// The gauge fill is 2 + startGauge px wide, and the marker moves with it.
	Util.drawRegion(graphics, 0, 0, 2 + startGauge,
		gameImages[10].getHeight(), 70, 125, gameImages[10]);

	graphics.drawImage(statusImages[1], 70 + startGauge, 125,
		Graphics.TOP | Graphics.LEFT);
	graphics.setColor(0xfa0b16);

	// The red bar is 100 px wide on the first countdown frame and loses one px per frame, so it is
	// gone after 100 frames.
	graphics.fillRect(70, 141, 100 - countdownElapsed, 3);

	if (startGauge == 68) {
	   graphics.drawImage(statusImages[8], 131, 118, Graphics.TOP
		   | Graphics.LEFT);
	}

	// Drives the idle runner frame, which alternates every five frames.
	headStatus0++;
	if (headStatus0 == 5) {
	   stateFlag0 = 1;
	} else if (headStatus0 == 10) {
	   stateFlag0 = 0;
	   headStatus0 = 0;
	}

	// Once the start is armed, the runner holds frame 0.
	if (startPressed) {
	   Util.drawFrame(graphics, 108, 150, gameImages[3].getWidth() / 2,
		   gameImages[3].getHeight(), 0, gameImages[3]);
	} else {
	   Util.drawFrame(graphics, 108, 150, gameImages[3].getWidth() / 2,
		   gameImages[3].getHeight(), stateFlag0, gameImages[3]);
	}
	graphics.setClip(0, 0, 240, 320);

	// The key tip stays until keyTipFrames passes 100; then the countdown digits show.
	if (keyTipFrames <= 100) {
	   // After the tip, the digit image is gameImages[15 - gameTime / 20]: 80 to 99 shows image
	   // 11, 60 to 79 image 12, 40 to 59 image 13, 20 to 39 image 14 and 1 to 19 image 15. At 0
	   // nothing is drawn.
	   graphics.drawImage(gameImages[19], 120, 80, Graphics.TOP
		   | Graphics.HCENTER);
	} else if (gameTime != 0) {
	   /* 倒计时数字 */
	   graphics.drawImage(gameImages[15 - gameTime / 20], 120, 80,
		   Graphics.TOP | Graphics.HCENTER);
	}
	if (showKeyTips1) {
	   graphics.drawImage(gameImages[18], 90, 186, Graphics.TOP
		   | Graphics.LEFT);
	}
	if (showKeyTips1 && keyTipFrames <= 100 && blinkPhase() < 5) {
	   graphics.drawImage(skipImage, 150, 180, Graphics.TOP
		   | Graphics.LEFT);
	}
   }

   /* 选人界面 */
   private void paintLanes(Graphics graphics)
   {
	// Lane intro for sign 0: the stage title row picked by levelIndex, four lane panels sliding
	// in, the track label row for itemIndex, and the left soft-key image.
	graphics.setClip(0, 0, 240, 320);

	graphics.drawImage(gameImages[1], 120, 110, Graphics.TOP
		| Graphics.HCENTER);

	Util.drawRegion(graphics, 0, levelIndex * gameImages[17].getHeight() / 3,
		gameImages[17].getWidth(), gameImages[17].getHeight() / 3, 171,
		113, gameImages[17]);

	// Even lanes ride menu1LeftX in from the left and odd lanes ride menu2RightX in from the
	// right. Both stop at 39, with rows 26 px apart from y 136.
	for (int i = 0; i < 4; i++) {
	   graphics.setColor(0xffcc00);
	   if (i % 2 == 0) {
		graphics.drawImage(gameImages[0], menu1LeftX,
			136 + i * 26, Graphics.TOP | Graphics.LEFT);
		Util.drawRegion(graphics, i * gameImages[8].getWidth() / 4,
			0, gameImages[8].getWidth() / 4, gameImages[8]
				.getHeight(), 7 + menu1LeftX, 140 + i
				* 26, gameImages[8]);
		graphics.drawString(laneNames[i], 60 + menu1LeftX, 138 + i * 26,
			Graphics.TOP | Graphics.LEFT);
	   } else {
		graphics.drawImage(gameImages[0], menu2RightX,
			136 + i * 26, Graphics.TOP | Graphics.LEFT);
		Util.drawRegion(graphics, i * gameImages[8].getWidth() / 4,
			0, gameImages[8].getWidth() / 4, gameImages[8]
				.getHeight(), 7 + menu2RightX, 140 + i
				* 26, gameImages[8]);
		graphics.drawString(laneNames[i], 60 + menu2RightX, 138 + i * 26,
			Graphics.TOP | Graphics.LEFT);
	   }
	}
	graphics.drawImage(gameImages[6], 69, 113, Graphics.TOP
		| Graphics.LEFT);

	Util.drawRegion(graphics, 0, itemIndex * gameImages[7].getHeight() / 3,
		gameImages[7].getWidth(), gameImages[7].getHeight() / 3, 110, 115,
		gameImages[7]);

	// Flag cells go in lane order: the three opponents, then the player in the bottom row.
	if (sign == 0) {
	   Util.drawRegion(graphics, firstRunner * gameImages[9].getWidth() / 9,
		   0, gameImages[9].getWidth() / 9, gameImages[9].getHeight(),
		   21 + menu1LeftX, 138, gameImages[9]);
	   Util.drawRegion(graphics, secondRunner * gameImages[9].getWidth() / 9,
		   0, gameImages[9].getWidth() / 9, gameImages[9].getHeight(),
		   21 + menu2RightX, 164, gameImages[9]);
	   Util.drawRegion(graphics, thirdRunner * gameImages[9].getWidth() / 9,
		   0, gameImages[9].getWidth() / 9, gameImages[9].getHeight(),
		   21 + menu1LeftX, 190, gameImages[9]);
	   Util.drawRegion(graphics, playerCountry * gameImages[9].getWidth() / 9,
		   0, gameImages[9].getWidth() / 9, gameImages[9].getHeight(),
		   21 + menu2RightX, 216, gameImages[9]);
	}
	paintButton(graphics, 2);
   }

   /* 比赛结束后的排名界面 */
   private void paintRank(Graphics graphics)
   {
	// The same panel as paintLanes, except the rows follow the finishing order in rankMap, show
	// each finish time, and slide with leftPosition and rightPosition.
	graphics.drawImage(gameImages[1], 120, 110, Graphics.TOP
		| Graphics.HCENTER);
	Util.drawRegion(graphics, 0, levelIndex * gameImages[17].getHeight() / 3,
		gameImages[17].getWidth(), gameImages[17].getHeight() / 3, 171,
		113, gameImages[17]);
	for (int i = 0; i < 4; i++) {
	   graphics.setColor(0xffcc00);
	   if (i % 2 == 0) {
		graphics.drawImage(gameImages[0], leftPosition, 136 + i * 26,
			Graphics.TOP | Graphics.LEFT);
		Util.drawRegion(graphics, i * gameImages[8].getWidth() / 4,
			0, gameImages[8].getWidth() / 4, gameImages[8]
				.getHeight(), 7 + leftPosition, 140 + i * 26,
			gameImages[8]);
	   } else {
		graphics.drawImage(gameImages[0], rightPosition, 136 + i * 26,
			Graphics.TOP | Graphics.LEFT);
		Util.drawRegion(graphics, i * gameImages[8].getWidth() / 4,
			0, gameImages[8].getWidth() / 4, gameImages[8]
				.getHeight(), 7 + rightPosition, 140 + i * 26,
			gameImages[8]);
	   }
	}
	graphics.drawImage(gameImages[6], 69, 113, Graphics.TOP
		| Graphics.LEFT);
	Util.drawRegion(graphics, 0, itemIndex * gameImages[7].getHeight() / 3,
		gameImages[7].getWidth(), gameImages[7].getHeight() / 3, 110, 115,
		gameImages[7]);

	// Row 0 is the fastest finisher. Each flag is that country's cell in the nine-cell strip
	// gameImages[9].
	Util.drawRegion(graphics, rankMap[0] * gameImages[9].getWidth() / 9, 0,
		gameImages[9].getWidth() / 9, gameImages[9].getHeight(),
		21 + leftPosition, 138, gameImages[9]);
	Util.drawRegion(graphics, rankMap[1] * gameImages[9].getWidth() / 9, 0,
		gameImages[9].getWidth() / 9, gameImages[9].getHeight(),
		21 + rightPosition, 164, gameImages[9]);
	Util.drawRegion(graphics, rankMap[2] * gameImages[9].getWidth() / 9, 0,
		gameImages[9].getWidth() / 9, gameImages[9].getHeight(),
		21 + leftPosition, 190, gameImages[9]);
	Util.drawRegion(graphics, rankMap[3] * gameImages[9].getWidth() / 9, 0,
		gameImages[9].getWidth() / 9, gameImages[9].getHeight(),
		21 + rightPosition, 216, gameImages[9]);

	displayTime1 = displayTime[0];
	displayTime2 = displayTime[1];
	displayTime3 = displayTime[2];
	displayTime4 = displayTime[3];

	// Each time is split by 60 into two fields, shown after a 00 field with full-width colons, and
	// a 0 is added before any single-digit field. For example, 75 gives fields 01 and 15, and 605
	// gives 10 and 05.
	if (displayTime1 / 60 < 10 && displayTime1 % 60 < 10) {
	   graphics.drawString("00：0" + displayTime1 / 60 + "：0"
		   + displayTime1 % 60, 60 + leftPosition, 138,
		   Graphics.TOP | Graphics.LEFT);
	} else if (displayTime1 / 60 > 9 && displayTime1 % 60 > 9) {
	   graphics.drawString("00：" + displayTime1 / 60 + "："
		   + displayTime1 % 60, 60 + leftPosition, 138,
		   Graphics.TOP | Graphics.LEFT);
	} else if (displayTime1 / 60 > 9 && displayTime1 % 60 < 10) {
	   graphics.drawString("00：" + displayTime1 / 60 + "：0"
		   + displayTime1 % 60, 60 + leftPosition, 138,
		   Graphics.TOP | Graphics.LEFT);
	} else {
	   graphics.drawString("00：0" + displayTime1 / 60 + "："
		   + displayTime1 % 60, 60 + leftPosition, 138,
		   Graphics.TOP | Graphics.LEFT);
	}

	if (displayTime2 / 60 < 10 && displayTime2 % 60 < 10) {
	   graphics.drawString("00：0" + displayTime2 / 60 + "：0"
		   + displayTime2 % 60, 60 + rightPosition, 164,
		   Graphics.TOP | Graphics.LEFT);
	} else if (displayTime2 / 60 > 9 && displayTime2 % 60 > 9) {
	   graphics.drawString("00：" + displayTime2 / 60 + "："
		   + displayTime2 % 60, 60 + rightPosition, 164,
		   Graphics.TOP | Graphics.LEFT);
	} else if (displayTime2 / 60 > 9 && displayTime2 % 60 < 10) {
	   graphics.drawString("00：" + displayTime2 / 60 + "：0"
		   + displayTime2 % 60, 60 + rightPosition, 164,
		   Graphics.TOP | Graphics.LEFT);
	} else {
	   graphics.drawString("00：0" + displayTime2 / 60 + "："
		   + displayTime2 % 60, 60 + rightPosition, 164,
		   Graphics.TOP | Graphics.LEFT);
	}

	if (displayTime3 / 60 < 10 && displayTime3 % 60 < 10) {
	   graphics.drawString("00：0" + displayTime3 / 60 + "：0"
		   + displayTime3 % 60, 60 + leftPosition, 190,
		   Graphics.TOP | Graphics.LEFT);
	} else if (displayTime3 / 60 > 9 && displayTime3 % 60 > 9) {
	   graphics.drawString("00：" + displayTime3 / 60 + "："
		   + displayTime3 % 60, 60 + leftPosition, 190,
		   Graphics.TOP | Graphics.LEFT);
	} else if (displayTime3 / 60 > 9 && displayTime3 % 60 < 10) {
	   graphics.drawString("00：" + displayTime3 / 60 + "：0"
		   + displayTime3 % 60, 60 + leftPosition, 190,
		   Graphics.TOP | Graphics.LEFT);
	} else {
	   graphics.drawString("00：0" + displayTime3 / 60 + "："
		   + displayTime3 % 60, 60 + leftPosition, 190,
		   Graphics.TOP | Graphics.LEFT);
	}

	if (displayTime4 / 60 < 10 && displayTime4 % 60 < 10) {
	   graphics.drawString("00：0" + displayTime4 / 60 + "：0"
		   + displayTime4 % 60, 60 + rightPosition, 216,
		   Graphics.TOP | Graphics.LEFT);
	} else if (displayTime4 / 60 > 9 && displayTime4 % 60 > 9) {
	   graphics.drawString("00：" + displayTime4 / 60 + "："
		   + displayTime4 % 60, 60 + rightPosition, 216,
		   Graphics.TOP | Graphics.LEFT);
	} else if (displayTime4 / 60 > 9 && displayTime4 % 60 < 10) {
	   graphics.drawString("00：" + displayTime4 / 60 + "：0"
		   + displayTime4 % 60, 60 + rightPosition, 216,
		   Graphics.TOP | Graphics.LEFT);
	} else {
	   graphics.drawString("00：0" + displayTime4 / 60 + "："
		   + displayTime4 % 60, 60 + rightPosition, 216,
		   Graphics.TOP | Graphics.LEFT);
	}
	paintButton(graphics, 2);
   }

   /**
    * Country select: background, soft-key images, country card, five ability bars cut to
    * abilityWidths, the name row, and the flag with its neighbours on each side.
    */
   private void paintCountry(Graphics graphics)
   {
	graphics.setClip(0, 0, 240, 320);
	paintBackground(graphics);

	paintButton(graphics, 0);

	graphics.drawImage(countryImages[3], 120, 160,
		Graphics.VCENTER | Graphics.HCENTER);

	/* 能力值条 */
	for (int u = 0; u < 5; u++) {
	   // Each bar is cut to the country's width from abilityWidths.
	   Util.drawRegion(graphics, 0, u * countryImages[4].getHeight() / 5,
		   abilityWidths[playerCountry][u], countryImages[4].getHeight() / 5,
		   39, abilityBarY[u], countryImages[4]);
	}

	// Flag cells are one ninth of countryImages[1]'s width, and the same width cuts
	// countryImages[0].
	int width = countryImages[1].getWidth() / 9;
	int height = countryImages[0].getHeight();

	// Neighbours wrap around the nine countries: country 0 shows cell 8 on its left, and country 8
	// shows cell 0 on its right.
	if (playerCountry - 1 < 0) {
	   Util.drawRegion(graphics, width * 8, 0, width,
		   height, 42, 250, countryImages[0]);
	} else {
	   Util.drawRegion(graphics, (playerCountry - 1) * width, 0, width,
		   height, 42, 250, countryImages[0]);
	}
	if (playerCountry + 1 > 8) {
	   Util.drawRegion(graphics, 0, 0, width, height, 166, 250,
		   countryImages[0]);
	} else {
	   Util.drawRegion(graphics, (playerCountry + 1) * width, 0, width,
		   height, 166, 250, countryImages[0]);
	}

	// Name row playerCountry of the nine-row strip countryImages[5].
	Util.drawRegion(graphics, 0, playerCountry * countryImages[5].getHeight() / 9,
		countryImages[5].getWidth(), countryImages[5].getHeight() / 9,
		(240 - countryImages[5].getWidth()) / 2, 220,
		countryImages[5]);
	Util.drawRegion(graphics, playerCountry * width, 0, width, height,
		(240 - width) / 2, 250, countryImages[1]);

	if (blinkPhase() < 5) {
	   graphics.drawImage(countryImages[2], 120, 241, Graphics.TOP
		   | Graphics.HCENTER);
	}
   }

   private void paintContact(Graphics graphics)
   {
	paintBackground(graphics);

	Util.drawRegion(graphics, 0, 2 * textImage.getHeight() / 3,
		textImage.getWidth(), textImage.getHeight() / 3,
		(240 - textImage.getWidth()) / 2, titleY, textImage);

	// Contact lines are centred, one font height plus 1 px apart, from y 90.
	for (int i = 0; i < contactLines.length; i++) {
	   graphics.setColor(0xc0f8);
	   graphics.drawString(contactLines[i], 120, 90 + i
		   * (font.getHeight() + 1), Graphics.TOP | Graphics.HCENTER);
	}
	paintButton(graphics, 1);
   }

   private void paintHelp(Graphics graphics)
   {
	paintBackground(graphics);
	graphics.drawImage(frameImage, 120, 70, Graphics.TOP
		| Graphics.HCENTER);

	Util.drawRegion(graphics, 0, 0, textImage.getWidth(), textImage
		.getHeight() / 3, (240 - textImage.getWidth()) / 2,
		titleY, textImage);

	graphics.setColor(0x0f4d6e);
	for (int i = 0; i < linesPerPage; i++) {
	   if (i + (pageIndex * linesPerPage) > helpLines.length - 1) {
		break;
	   }
	   graphics.drawString(helpLines[i + (pageIndex * linesPerPage)],
		   (240 - lineWidth) / 2 + 3, 90 + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
	}
	paintButton(graphics, 1);
   }

   /* 载入界面 */
   private void paintLoading(Graphics graphics)
   {
	// Loading screen: fixed hint text on black and a progress bar that is a clipped view of
	// loadImages[1], with loadImages[2] riding its leading edge.
	graphics.setClip(0, 0, 240, 320);

	graphics.setColor(0x000000);
	graphics.fillRect(0, 0, 240, 320);

	// Until Util.loadDone, the bar creeps 2 px per frame and stops near 240. Once loading is done,
	// it runs 4 px per frame to the bar image's width and then commits state 3 without a fade,
	// which runs resetGame.
	if (Util.loadDone) {
	   if ((loadProgress += 4) >= loadImages[1].getWidth()) {
		loadProgress = loadImages[1].getWidth();
		changeState(3, false);
	   }
	} else if (loadProgress < 240) {
	   loadProgress += 2;
	}
	graphics.setColor(0xff0000);
	graphics.drawString("温 馨 提 示", 120, 30, Graphics.TOP
		| Graphics.HCENTER);
	graphics.setColor(0xffcc00);
	graphics.drawString("按照屏幕提示进行游戏", 120, 80, Graphics.TOP
		| Graphics.HCENTER);
	graphics.drawString("左软键/中心键/5键：确定", 120, 105, Graphics.TOP
		| Graphics.HCENTER);
	graphics.drawString("右软键：返回/弹出菜单", 120, 130, Graphics.TOP
		| Graphics.HCENTER);

	graphics.drawImage(loadImages[0], 120,
		320 - loadImages[0].getHeight() - 12, Graphics.TOP
			| Graphics.HCENTER);

	// Near the end, the rider is pinned at x 218 instead of following loadProgress.
	if (loadProgress >= loadImages[1].getWidth() - 10) {
	   graphics.drawImage(loadImages[2], 218, 320
		   - loadImages[2].getHeight() - 22, Graphics.TOP
		   | Graphics.LEFT);
	} else {
	   graphics.drawImage(loadImages[2], loadProgress - 10, 320
		   - loadImages[2].getHeight() - 22, Graphics.TOP
		   | Graphics.LEFT);
	}
	// The clip starts at x 2 and is loadProgress px wide, so only that much of the bar image
	// shows.
	graphics.setClip(2, 0, loadProgress, 320);
	graphics.drawImage(loadImages[1], 2, 320 - loadImages[1].getHeight()
		- 14, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Stage banner shown after a win. Stages 0 and 1 show their own pair of images and row
    * levelIndex of the two-row levelImages[5]. Stage 2 shows the final images, and once isSelected
    * is set it also sets levelType to 2.
    */
   private static void paintLevel(Graphics graphics)
   {
	graphics.setClip(0, 0, 240, 320);
	if (levelIndex == 0) {
	   graphics.drawImage(levelImages[0], 120, 30, Graphics.TOP
		   | Graphics.HCENTER);
	   graphics.drawImage(levelImages[1], 120, 140, Graphics.TOP
		   | Graphics.HCENTER);
	} else if (levelIndex == 1) {
	   graphics.drawImage(levelImages[2], 120, 30, Graphics.TOP
		   | Graphics.HCENTER);
	   graphics.drawImage(levelImages[3], 120, 140, Graphics.TOP
		   | Graphics.HCENTER);
	}

	if (levelIndex == 0 || levelIndex == 1) {
	   graphics.drawImage(levelImages[4], 120, 190, Graphics.TOP
		   | Graphics.HCENTER);
	   Util.drawRegion(graphics, 0,
		   levelIndex * levelImages[5].getHeight() / 2,
		   levelImages[5].getWidth(), levelImages[5].getHeight() / 2,
		   (240 - levelImages[5].getWidth()) / 2, 200, levelImages[5]);
	}
	if (levelIndex == 2 && !isSelected) {
	   graphics.drawImage(levelImages[1], 120, 140, Graphics.TOP
		   | Graphics.HCENTER);
	   graphics.drawImage(levelImages[4], 120, 190, Graphics.TOP
		   | Graphics.HCENTER);
	   graphics.drawImage(levelImages[6], 120, 194, Graphics.TOP
		   | Graphics.HCENTER);
	} else if (levelIndex == 2 && isSelected) {
	   levelType = 2;
	   graphics.drawImage(levelImages[1], 120, 140, Graphics.TOP
		   | Graphics.HCENTER);
	   graphics.drawImage(levelImages[4], 120, 190, Graphics.TOP
		   | Graphics.HCENTER);

	   // When itemIndex is 2, a single image is used. Otherwise rows itemIndex + 1 and itemIndex
	   // of levelImages[8] are drawn at y 212 and 196.
	   if (itemIndex == 2) {
		graphics.drawImage(levelImages[9], 120, 194, Graphics.TOP
			| Graphics.HCENTER);
	   } else {
		graphics.drawImage(levelImages[7], 120, 194, Graphics.TOP
			| Graphics.HCENTER);

		Util.drawRegion(graphics, 0, (itemIndex + 1)
			* levelImages[8].getHeight() / 3,
			levelImages[8].getWidth(), levelImages[8].getHeight() / 3,
			126, 212, levelImages[8]);

		Util.drawRegion(graphics, 0, itemIndex
			* levelImages[8].getHeight() / 3,
			levelImages[8].getWidth(), levelImages[8].getHeight() / 3,
			126, 196, levelImages[8]);
	   }
	}
	paintButton(graphics, 2);
   }

   /**
    * 更新背景粒子的位置
    */
   private void updateParticles()
   {
	// A cloud respawns only after drawParticles marks one of its frames -1: x goes to 240 to 479
	// and y to -320 to -1, above and to the right of the screen. Each frame, every cloud and speck
	// moves 2 px left and 2 px down.
	for (int i1 = 0; i1 < cloudX.length; i1++)
	{
	   for (int k2 = 0; k2 < cloudFrames[i1].length; k2++)
	   {
		if (cloudFrames[i1][k2] == -1)
		{
		   cloudX[i1] = 240 + Math.abs(rand.nextInt()) % 240;
		   cloudY[i1] = Math.abs(rand.nextInt()) % 320 - 320;
		   cloudFrames[i1][k2] = 0;
		}
	   }
	   cloudX[i1] -= 2;
	   cloudY[i1] += 2;
	}

	// Specks respawn once x is -1 or less. All of them start at 0, so each speck respawns on its
	// second update.
	for (int i1 = 0; i1 < speckX.length; i1++)
	{
	   if (speckX[i1] <= -1)
	   {
		speckX[i1] = 240 + Math.abs(rand.nextInt()) % 240;
		speckY[i1] = Math.abs(rand.nextInt()) % 320 - 320;
	   }
	   speckX[i1] -= 2;
	   speckY[i1] += 2;
	}
   }

   /**
    * 绘制背景粒子
    */
   private void drawParticles(Graphics g)
   {
	g.setClip(0, 0, 240, 320);

	for (int i1 = 0; i1 < cloudX.length; i1++)
	{
	   // particleTick cycles 0-15, so cloud frames advance at 0 and 13.
	   if (particleTick % 13 == 0)
	   {
		for (int k2 = 0; k2 < cloudFrames[i1].length; k2++)
		{
		   // A cloud's frames advance only once it is below y 100. After frame 13 a frame is set
		   // to -1, which tells updateParticles to respawn the cloud.
		   if (cloudY[i1] > 100)
		   {
			if (cloudFrames[i1][k2] < 13)
			{
			   cloudFrames[i1][k2]++;
			} else
			{
			   cloudFrames[i1][k2] = -1;
			}
		   }
		}
	   }
	   // Each cloud draws its three frame cells at one spot, at x = frame * 4 in particleImage.
	   for (int k2 = 0; k2 < cloudFrames[i1].length; k2++)
	   {
		Util.drawRegionTransform(g, cloudFrames[i1][k2] << 2, 0, 4, 4,
			cloudX[i1], cloudY[i1], particleImage, 0);
	   }
	}
	for (int i1 = 0; i1 < speckX.length; i1++)
	{
	   // Specks use fixed cells 3 to 15 by index: speck 20 draws cell 3 + 7 = 10, at x 40.
	   Util.drawRegionTransform(g, (3 + i1 % 13) << 2, 0, 4, 4,
		   speckX[i1], speckY[i1], particleImage, 0);
	}
   }

   /**
    * 按键映射：把键码转换为内部按键值，存入 keys[2] 与 keys[3]
    */
   public final void keyPressed(int keyCode)
   {
	// Presses that arrive while a transition effect runs are dropped, not queued.
	if (effectFlag)
	{
	   // Each accepted press redraws the effect for the next fade.
	   transitionType = Util.randomInt(0, 1);
	   int key;
	   // Digits 2, 4, 6 and 8 double as up, left, right and down (1, 3, 4, 2). Digit 5 maps to 10,
	   // '#' to 11 and '*' to 12. The negative device codes -1 to -4 give the same four
	   // directions, -5 and -6 give 5, and -7 gives 6. Any other code becomes 0, the same value as
	   // no press.
	   switch (keyCode)
	   {
	   case -7:
		key = 6;
		break;
	   case -6:
	   case -5:
		key = 5;
		break;
	   case -4:
	   case 54:
		key = 4;
		break;
	   case -3:
	   case 52:
		key = 3;
		break;
	   case -2:
	   case 56:
		key = 2;
		break;
	   case -1:
	   case 50:
		key = 1;
		break;
	   case 35:
		key = 11;
		break;
	   case 42:
		key = 12;
		break;
	   case 48:
		key = 7;
		break;
	   case 49:
		key = 8;
		break;
	   case 51:
		key = 9;
		break;
	   case 53:
		key = 10;
		break;
	   case 55:
		key = 13;
		break;
	   case 57:
		key = 14;
		break;
	   default:
		key = 0;
		break;
	   }
	   // keys[3] holds the key until keyReleased. keys[2] waits for the next handleInput, and a
	   // second press before then overwrites it.
	   keys[3] = key;
	   keys[2] = key;
	}
   }

   /**
    * 释放按键
    */
   public final void keyReleased(int keyCode)
   {
	// Only the held slot is cleared. A press still waiting in keys[2] is handled on the next frame
	// anyway.
	keys[3] = 0;
   }

   /**
    * 主循环，每帧约 50 毫秒
    */
   public final void run()
   {
	// stage records how far the current frame got: 1 after input, 2 after the state logic, 3 after
	// repaint was requested. It is printed if an exception ends the loop.
	int stage = 0;
	try
	{
	   while (mainState != -1)
	   {
		// Frames are paced to at least 50 ms. A slower frame gets no sleep, so frame-counted
		// timers such as gameTime and the clock slow down with the device.
		long timer = System.currentTimeMillis();
		handleInput();
		stage = 1;
		frameCounter++;
		switch (mainState)
		{
		case 0:
		   LogoScreen.update();
		   break;
		case 3:
		   /* 画面震动 */
		   if (shakeSetting == 0 && shaking)
		   {
			if (shakeCount > 0)
			{
			   shakeCount--;
			   Scoreboard.scrollBase += shakeStep;
			   shakeStep = -shakeStep;
			}
			else
			{
			   shaking = false;
			   Scoreboard.scrollBase = shakeOrigin;
			}
		   }
		   // Once the rank panel is due, both rows slide 10 px per frame until leftPosition
		   // reaches 39.
		   if (raceFinished && playerFinished && disRank > 30 && leftPosition < 39)
		   {
			leftPosition += moveStep;
			rightPosition -= moveStep;
		   }

		   // During the lane intro the panels slide in the same way, and the rest of the race
		   // logic is skipped.
		   if (sign == 0)
		   {
			if (menu1LeftX < 39)
			{
			   menu1LeftX += moveStep;
			   menu2RightX -= moveStep;
			}
			break;
		   }
		   if (sign == 1)
		   {
			// keyTipFrames counts frames of the key tip. Past 100, about 5 seconds, the countdown starts;
			// '#' jumps it to 101.
			if (showKeyTips1)
			{
			   keyTipFrames++;
			}

			// gameTime falls one per frame from 99 and holds at 0. countdownElapsed grows alongside and
			// shortens the red bar in paintReady.
			if (keyTipFrames > 100)
			{
			   gameTime--;
			   countdownElapsed++;
			   if (gameTime <= 0)
			   {
				gameTime = 0;
			   }
			}

			/* 犯规：滑出提示，两次犯规回到道具选择 */
			if (fouled)
			{
			   if (showKeyTips1)
			   {
				keyTipFrames = 0;
			   }
			   levelIndex = 0;
			   timerReset = false;
			   showFoulBanner = true;
			   if (slideState == 0)
			   {
				// The banner slides in 10 px per frame and stops only when specialCount equals its
				// width exactly, so that width must be a multiple of 10. The break holds off the
				// slide-out branch until then.
				if ((specialCount += 10) == gameImages[4].getWidth())
				{
				   slideState = 1;
				}
				break;
			   }
			   // A foul is counted only once the banner has slid fully back out. The second foul
			   // before a clean start sends the player to track selection; the first reloads the
			   // race.
			   if (slideState == 1 && (specialCount -= 10) == 0)
			   {
				slideState = -1;
				specialCount = 0;
				foulCount++;
				if (foulCount > 1)
				{
				   foulCount = 0;
				   changeState(16, false);
				   break;
				}
				changeState(5, false);
			   }
			}
			break;
		   }
		   // gameTime stops falling once sign is -1, so the value left at the clean start keeps
		   // this test true for the whole race. Every running frame updates the ranking and all
		   // four actors, and pausing freezes them.
		   if (!pauseFlag && sign == -1 && startPressed && gameTime > 0
			   && gameTime <= 19)
		   {
			computeRanking();
			runners[firstRunner].update();
			runners[secondRunner].update();
			runners[thirdRunner].update();
			players[playerCountry].update();
		   }
		   break;
		default:
		   break;
		}
		stage = 2;
		// repaint followed by serviceRepaints makes paint run within this frame, so paint-side
		// counters advance once per loop, before the sleep.
		repaint();
		stage = 3;
		serviceRepaints();
		Thread.yield();
		long elapsed;
		if ((elapsed = System.currentTimeMillis() - timer) < 50L)
		{
		   try
		   {
			Thread.sleep(50L - elapsed);
		   }
		   catch (InterruptedException ex)
		   {
		   }
		}
	   }
	   MIDlet1.quit();
	   return;
	}
	catch (Exception e)
	{
	   System.out.println("run ex1===" + e + "  ,bug ==" + stage);
	   return;
	}
   }

   /**
    * 所有选手到达终点后按用时排名
    */
   private void computeRanking()
   {
	// Reads the four finish times, where 0 means not finished, and clears rankMap; it stops there
	// until all four are nonzero. It then freezes the clock and nests comparisons from the slowest
	// time down. It fills rankMap and displayTime fastest first and sets rankPoints from 5 for the
	// fastest to 20 for the slowest. It runs every race frame, so the result is rebuilt each frame
	// from the same times.
	firstTime = ActorSprite.recordedTimes[firstRunner];
	secondTime = ActorSprite.recordedTimes[secondRunner];
	thirdTime = ActorSprite.recordedTimes[thirdRunner];
	playerTime = ActorScene.finishTime;
	rankMap[0] = -1;
	rankMap[1] = -1;
	rankMap[2] = -1;
	rankMap[3] = -1;
	if (firstTime != 0 && secondTime != 0 && thirdTime != 0 && playerTime != 0) {
	   timerStopped = -1;
	   // Ties go to the first comparison that passes. With four equal times the order is player,
	   // third, second, then first opponent.
	   if (firstTime >= secondTime && firstTime >= thirdTime && firstTime >= playerTime) {
		if (secondTime >= thirdTime && secondTime >= playerTime) {
		   if (thirdTime >= playerTime) {
			rankPoints1 = 20;
			rankPoints2 = 15;
			rankPoints3 = 10;
			rankPoints4 = 5;
			rankMap[0] = playerCountry;
			rankMap[1] = thirdRunner;
			rankMap[2] = secondRunner;
			rankMap[3] = firstRunner;
			displayTime[0] = playerTime;
			displayTime[1] = thirdTime;
			displayTime[2] = secondTime;
			displayTime[3] = firstTime;
			raceFinished = true;
			return;
		   }
		   rankPoints1 = 20;
		   rankPoints2 = 15;
		   rankPoints3 = 5;
		   rankPoints4 = 10;
		   rankMap[1] = playerCountry;
		   rankMap[0] = thirdRunner;
		   rankMap[2] = secondRunner;
		   rankMap[3] = firstRunner;
		   displayTime[0] = thirdTime;
		   displayTime[1] = playerTime;
		   displayTime[2] = secondTime;
		   displayTime[3] = firstTime;
		   raceFinished = true;
		   return;
		}
		if (thirdTime >= secondTime && thirdTime >= playerTime) {
		   if (secondTime >= playerTime) {
			rankPoints1 = 20;
			rankPoints2 = 10;
			rankPoints3 = 15;
			rankPoints4 = 5;
			rankMap[0] = playerCountry;
			rankMap[2] = thirdRunner;
			rankMap[1] = secondRunner;
			rankMap[3] = firstRunner;
			displayTime[0] = playerTime;
			displayTime[1] = secondTime;
			displayTime[2] = thirdTime;
			displayTime[3] = firstTime;
			raceFinished = true;
			return;
		   }
		   rankPoints1 = 20;
		   rankPoints2 = 5;
		   rankPoints3 = 15;
		   rankPoints4 = 10;
		   rankMap[1] = playerCountry;
		   rankMap[2] = thirdRunner;
		   rankMap[0] = secondRunner;
		   rankMap[3] = firstRunner;
		   displayTime[0] = secondTime;
		   displayTime[1] = playerTime;
		   displayTime[2] = thirdTime;
		   displayTime[3] = firstTime;
		   raceFinished = true;
		   return;
		}
		if (playerTime >= secondTime && playerTime >= thirdTime) {
		   if (secondTime >= thirdTime) {
			rankPoints1 = 20;
			rankPoints2 = 10;
			rankPoints3 = 5;
			rankPoints4 = 15;
			rankMap[2] = playerCountry;
			rankMap[0] = thirdRunner;
			rankMap[1] = secondRunner;
			rankMap[3] = firstRunner;
			displayTime[0] = thirdTime;
			displayTime[1] = secondTime;
			displayTime[2] = playerTime;
			displayTime[3] = firstTime;
			raceFinished = true;
			return;
		   }
		   rankPoints1 = 20;
		   rankPoints2 = 5;
		   rankPoints3 = 10;
		   rankPoints4 = 15;
		   rankMap[2] = playerCountry;
		   rankMap[1] = thirdRunner;
		   rankMap[0] = secondRunner;
		   rankMap[3] = firstRunner;
		   displayTime[0] = secondTime;
		   displayTime[1] = thirdTime;
		   displayTime[2] = playerTime;
		   displayTime[3] = firstTime;
		   raceFinished = true;
		   return;
		}
	   } else if (secondTime >= firstTime && secondTime >= thirdTime && secondTime >= playerTime) {
		if (firstTime >= thirdTime && firstTime >= playerTime) {
		   if (thirdTime >= playerTime) {
			rankPoints1 = 15;
			rankPoints2 = 20;
			rankPoints3 = 10;
			rankPoints4 = 5;
			rankMap[0] = playerCountry;
			rankMap[1] = thirdRunner;
			rankMap[3] = secondRunner;
			rankMap[2] = firstRunner;
			displayTime[0] = playerTime;
			displayTime[1] = thirdTime;
			displayTime[2] = firstTime;
			displayTime[3] = secondTime;
			raceFinished = true;
			return;
		   }
		   rankPoints1 = 15;
		   rankPoints2 = 20;
		   rankPoints3 = 5;
		   rankPoints4 = 10;
		   rankMap[1] = playerCountry;
		   rankMap[0] = thirdRunner;
		   rankMap[3] = secondRunner;
		   rankMap[2] = firstRunner;
		   displayTime[0] = thirdTime;
		   displayTime[1] = playerTime;
		   displayTime[2] = firstTime;
		   displayTime[3] = secondTime;
		   raceFinished = true;
		   return;
		}
		if (thirdTime >= firstTime && thirdTime >= playerTime) {
		   if (firstTime >= playerTime) {
			rankPoints1 = 10;
			rankPoints2 = 20;
			rankPoints3 = 15;
			rankPoints4 = 5;
			rankMap[0] = playerCountry;
			rankMap[2] = thirdRunner;
			rankMap[3] = secondRunner;
			rankMap[1] = firstRunner;
			displayTime[0] = playerTime;
			displayTime[1] = firstTime;
			displayTime[2] = thirdTime;
			displayTime[3] = secondTime;
			raceFinished = true;
			return;
		   }
		   rankPoints1 = 5;
		   rankPoints2 = 20;
		   rankPoints3 = 15;
		   rankPoints4 = 10;
		   rankMap[1] = playerCountry;
		   rankMap[2] = thirdRunner;
		   rankMap[3] = secondRunner;
		   rankMap[0] = firstRunner;
		   displayTime[0] = firstTime;
		   displayTime[1] = playerTime;
		   displayTime[2] = thirdTime;
		   displayTime[3] = secondTime;
		   raceFinished = true;
		   return;
		}
		if (playerTime >= firstTime && playerTime >= thirdTime) {
		   if (firstTime >= thirdTime) {
			rankPoints1 = 10;
			rankPoints2 = 20;
			rankPoints3 = 5;
			rankPoints4 = 15;
			rankMap[2] = playerCountry;
			rankMap[0] = thirdRunner;
			rankMap[3] = secondRunner;
			rankMap[1] = firstRunner;
			displayTime[0] = thirdTime;
			displayTime[1] = firstTime;
			displayTime[2] = playerTime;
			displayTime[3] = secondTime;
			raceFinished = true;
			return;
		   }
		   rankPoints1 = 5;
		   rankPoints2 = 20;
		   rankPoints3 = 10;
		   rankPoints4 = 15;
		   rankMap[2] = playerCountry;
		   rankMap[1] = thirdRunner;
		   rankMap[3] = secondRunner;
		   rankMap[0] = firstRunner;
		   displayTime[0] = firstTime;
		   displayTime[1] = thirdTime;
		   displayTime[2] = playerTime;
		   displayTime[3] = secondTime;
		   raceFinished = true;
		   return;
		}
	   } else if (thirdTime >= firstTime && thirdTime >= secondTime && thirdTime >= playerTime) {
		// Example: first 300, second 280, third 320, player 250. Third is slowest, 300 is next,
		// and 280 >= 250, giving rankMap player, second, first, third and rankPoints 15, 10, 20,
		// 5.
		if (firstTime >= secondTime && firstTime >= playerTime) {
		   if (secondTime >= playerTime) {
			rankPoints1 = 15;
			rankPoints2 = 10;
			rankPoints3 = 20;
			rankPoints4 = 5;
			rankMap[0] = playerCountry;
			rankMap[3] = thirdRunner;
			rankMap[1] = secondRunner;
			rankMap[2] = firstRunner;
			displayTime[0] = playerTime;
			displayTime[1] = secondTime;
			displayTime[2] = firstTime;
			displayTime[3] = thirdTime;
			raceFinished = true;
			return;
		   }
		   rankPoints1 = 15;
		   rankPoints2 = 5;
		   rankPoints3 = 20;
		   rankPoints4 = 10;
		   rankMap[1] = playerCountry;
		   rankMap[3] = thirdRunner;
		   rankMap[0] = secondRunner;
		   rankMap[2] = firstRunner;
		   displayTime[0] = secondTime;
		   displayTime[1] = playerTime;
		   displayTime[2] = firstTime;
		   displayTime[3] = thirdTime;
		   raceFinished = true;
		   return;
		}
		if (secondTime >= firstTime && secondTime >= playerTime) {
		   if (firstTime >= playerTime) {
			rankPoints1 = 10;
			rankPoints2 = 15;
			rankPoints3 = 20;
			rankPoints4 = 5;
			rankMap[0] = playerCountry;
			rankMap[3] = thirdRunner;
			rankMap[2] = secondRunner;
			rankMap[1] = firstRunner;
			displayTime[0] = playerTime;
			displayTime[1] = firstTime;
			displayTime[2] = secondTime;
			displayTime[3] = thirdTime;
			raceFinished = true;
			return;
		   }
		   rankPoints1 = 5;
		   rankPoints2 = 15;
		   rankPoints3 = 20;
		   rankPoints4 = 10;
		   rankMap[1] = playerCountry;
		   rankMap[3] = thirdRunner;
		   rankMap[2] = secondRunner;
		   rankMap[0] = firstRunner;
		   displayTime[0] = firstTime;
		   displayTime[1] = playerTime;
		   displayTime[2] = secondTime;
		   displayTime[3] = thirdTime;
		   raceFinished = true;
		   return;
		}
		if (playerTime >= firstTime && playerTime >= secondTime) {
		   if (firstTime >= secondTime) {
			rankPoints1 = 10;
			rankPoints2 = 5;
			rankPoints3 = 20;
			rankPoints4 = 15;
			rankMap[2] = playerCountry;
			rankMap[3] = thirdRunner;
			rankMap[0] = secondRunner;
			rankMap[1] = firstRunner;
			displayTime[0] = secondTime;
			displayTime[1] = firstTime;
			displayTime[2] = playerTime;
			displayTime[3] = thirdTime;
			raceFinished = true;
			return;
		   }
		   rankPoints1 = 5;
		   rankPoints2 = 10;
		   rankPoints3 = 20;
		   rankPoints4 = 15;
		   rankMap[2] = playerCountry;
		   rankMap[3] = thirdRunner;
		   rankMap[1] = secondRunner;
		   rankMap[0] = firstRunner;
		   displayTime[0] = firstTime;
		   displayTime[1] = secondTime;
		   displayTime[2] = playerTime;
		   displayTime[3] = thirdTime;
		   raceFinished = true;
		   return;
		}
	   } else if (playerTime >= firstTime && playerTime >= secondTime && playerTime >= thirdTime) {
		if (firstTime >= secondTime && firstTime >= thirdTime) {
		   if (secondTime >= thirdTime) {
			rankPoints1 = 15;
			rankPoints2 = 10;
			rankPoints3 = 5;
			rankPoints4 = 20;
			rankMap[3] = playerCountry;
			rankMap[0] = thirdRunner;
			rankMap[1] = secondRunner;
			rankMap[2] = firstRunner;
			displayTime[0] = thirdTime;
			displayTime[1] = secondTime;
			displayTime[2] = firstTime;
			displayTime[3] = playerTime;
			raceFinished = true;
			return;
		   }
		   rankPoints1 = 15;
		   rankPoints2 = 5;
		   rankPoints3 = 10;
		   rankPoints4 = 20;
		   rankMap[3] = playerCountry;
		   rankMap[1] = thirdRunner;
		   rankMap[0] = secondRunner;
		   rankMap[2] = firstRunner;
		   displayTime[0] = secondTime;
		   displayTime[1] = thirdTime;
		   displayTime[2] = firstTime;
		   displayTime[3] = playerTime;
		   raceFinished = true;
		   return;
		}
		if (secondTime >= firstTime && secondTime >= thirdTime) {
		   if (firstTime >= thirdTime) {
			rankPoints1 = 10;
			rankPoints2 = 15;
			rankPoints3 = 5;
			rankPoints4 = 20;
			rankMap[3] = playerCountry;
			rankMap[0] = thirdRunner;
			rankMap[2] = secondRunner;
			rankMap[1] = firstRunner;
			displayTime[0] = thirdTime;
			displayTime[1] = firstTime;
			displayTime[2] = secondTime;
			displayTime[3] = playerTime;
			raceFinished = true;
			return;
		   }
		   rankPoints1 = 5;
		   rankPoints2 = 15;
		   rankPoints3 = 10;
		   rankPoints4 = 20;
		   rankMap[3] = playerCountry;
		   rankMap[1] = thirdRunner;
		   rankMap[2] = secondRunner;
		   rankMap[0] = firstRunner;
		   displayTime[0] = firstTime;
		   displayTime[1] = thirdTime;
		   displayTime[2] = secondTime;
		   displayTime[3] = playerTime;
		   raceFinished = true;
		   return;
		}
		if (thirdTime >= firstTime && thirdTime >= secondTime) {
		   if (firstTime >= secondTime) {
			rankPoints1 = 10;
			rankPoints2 = 5;
			rankPoints3 = 15;
			rankPoints4 = 20;
			rankMap[3] = playerCountry;
			rankMap[2] = thirdRunner;
			rankMap[0] = secondRunner;
			rankMap[1] = firstRunner;
			displayTime[0] = secondTime;
			displayTime[1] = firstTime;
			displayTime[2] = thirdTime;
			displayTime[3] = playerTime;
			raceFinished = true;
			return;
		   }
		   rankPoints1 = 5;
		   rankPoints2 = 10;
		   rankPoints3 = 15;
		   rankPoints4 = 20;
		   rankMap[3] = playerCountry;
		   rankMap[2] = thirdRunner;
		   rankMap[1] = secondRunner;
		   rankMap[0] = firstRunner;
		   displayTime[0] = firstTime;
		   displayTime[1] = secondTime;
		   displayTime[2] = thirdTime;
		   displayTime[3] = playerTime;
		   raceFinished = true;
		}
	   }
	}
   }

   /* 每回合开始前随机选出对手并载入比赛资源 */
   public final void initRound()
   {
	// Resetting Util.loadDone keeps paintLoading waiting until loading finishes.
	Util.loadDone = false;
	// Each country's three ranges leave out playerCountry and do not overlap, so the four ids
	// differ when Util.randomInt stays within its bounds.
	if (playerCountry == 0) {
	   firstRunner = Util.randomInt(1, 3);
	   secondRunner = Util.randomInt(4, 5);
	   thirdRunner = Util.randomInt(6, 8);
	} else if (playerCountry == 1) {
	   firstRunner = Util.randomInt(0, 0);
	   secondRunner = Util.randomInt(2, 4);
	   thirdRunner = Util.randomInt(5, 7);
	} else if (playerCountry == 2) {
	   firstRunner = Util.randomInt(0, 1);
	   secondRunner = Util.randomInt(3, 5);
	   thirdRunner = Util.randomInt(6, 8);
	} else if (playerCountry == 3) {
	   firstRunner = Util.randomInt(0, 2);
	   secondRunner = Util.randomInt(4, 5);
	   thirdRunner = Util.randomInt(6, 8);
	} else if (playerCountry == 4) {
	   firstRunner = Util.randomInt(0, 2);
	   secondRunner = Util.randomInt(3, 3);
	   thirdRunner = Util.randomInt(5, 8);
	} else if (playerCountry == 5) {
	   firstRunner = Util.randomInt(0, 1);
	   secondRunner = Util.randomInt(2, 4);
	   thirdRunner = Util.randomInt(6, 8);
	} else if (playerCountry == 6) {
	   firstRunner = Util.randomInt(0, 2);
	   secondRunner = Util.randomInt(3, 5);
	   thirdRunner = Util.randomInt(7, 8);
	} else if (playerCountry == 7) {
	   firstRunner = Util.randomInt(0, 3);
	   secondRunner = Util.randomInt(4, 6);
	   thirdRunner = Util.randomInt(8, 8);
	} else if (playerCountry == 8) {
	   firstRunner = Util.randomInt(0, 3);
	   secondRunner = Util.randomInt(4, 5);
	   thirdRunner = Util.randomInt(6, 7);
	}
	System.out.println("random0==" + firstRunner + " ,random1==" + secondRunner + " ,random2==" + thirdRunner);
	// New actor objects replace the four slots used this round. Opponents are placed in lanes at y
	// 225, 248 and 273, and the player at 295.
	players[playerCountry] = new ActorScene((byte) playerCountry);
	runners[firstRunner] = new ActorSprite((byte) firstRunner);
	runners[secondRunner] = new ActorSprite((byte) secondRunner);
	runners[thirdRunner] = new ActorSprite((byte) thirdRunner);

	runners[firstRunner].reset(50, 225, (byte) 0);
	runners[secondRunner].reset(50, 248, (byte) 2);
	runners[thirdRunner].reset(50, 273, (byte) 1);
	players[playerCountry].initialize(50, 295);

	ActorSprite.loadActor(firstRunner);
	ActorSprite.loadActor(secondRunner);
	ActorSprite.loadActor(thirdRunner);
	ActorScene.loadActor(playerCountry);
	Scoreboard.loadImages();

	// Only missing slots are loaded, so a round after a loss or a foul reuses what is still
	// cached; entering state 2 is what empties them.
	for (int i = 0; i < statusImages.length; i++) {
	   if (statusImages[i] == null && i != 3 && i != 4 && i != 5) {
		statusImages[i] = loadImage("statusbar/s" + i);
	   }
	}

	for (int i = 0; i < gameImages.length; i++) {
	   if (gameImages[i] == null) {
		gameImages[i] = loadImage("game/g" + i);
	   }
	}

	// Loads the banner images for the current stage. Entering state 5 later releases these same
	// slots.
	if (levelIndex == 0) {
	   levelImages[0] = loadImage("level/l0");
	   levelImages[1] = loadImage("level/l1");
	   levelImages[4] = loadImage("level/l4");
	   levelImages[5] = loadImage("level/l5");
	} else if (levelIndex == 1) {
	   levelImages[2] = loadImage("level/l2");
	   levelImages[3] = loadImage("level/l3");
	   levelImages[4] = loadImage("level/l4");
	   levelImages[5] = loadImage("level/l5");
	} else {
	   levelImages[1] = loadImage("level/l1");
	   levelImages[6] = loadImage("level/l6");
	   levelImages[7] = loadImage("level/l7");
	   levelImages[4] = loadImage("level/l4");
	   levelImages[8] = loadImage("level/l8");
	   levelImages[9] = loadImage("level/l9");
	}
	upImage = loadImage("up");
   }

   /* 开始画面震动 */
   public static void shake(int dx, int dy)
   {
	// Arms the shake that run plays back in state 3 when shakeSetting is 0. shakeOrigin records
	// the base that the last step restores.
	shakeStep = 2;
	shakeCount = 2;
	shaking = true;
	shakeOrigin = Scoreboard.scrollBase;
   }

   /**
    * Writes the nine unlock arrays as 27 ints (108 bytes) in country order, which is the order
    * loadRecord reads them. Any error is printed and the save is skipped.
    */
   private static void saveRecord(String name)
   {
	try {
	   ByteArrayOutputStream stream = new ByteArrayOutputStream();
	   DataOutputStream out = new DataOutputStream(stream);
	   for (int i = 0; i < track0Status.length; i++) {
		out.writeInt(track0Status[i]);
	   }
	   for (int i = 0; i < track1Status.length; i++) {
		out.writeInt(track1Status[i]);
	   }
	   for (int i = 0; i < track2Status.length; i++) {
		out.writeInt(track2Status[i]);
	   }
	   for (int i = 0; i < track3Status.length; i++) {
		out.writeInt(track3Status[i]);
	   }
	   for (int i = 0; i < track4Status.length; i++) {
		out.writeInt(track4Status[i]);
	   }
	   for (int i = 0; i < track5Status.length; i++) {
		out.writeInt(track5Status[i]);
	   }
	   for (int i = 0; i < track6Status.length; i++) {
		out.writeInt(track6Status[i]);
	   }
	   for (int i = 0; i < track7Status.length; i++) {
		out.writeInt(track7Status[i]);
	   }
	   for (int i = 0; i < track8Status.length; i++) {
		out.writeInt(track8Status[i]);
	   }
	   byte[] data = stream.toByteArray();
	   stream.close();
	   out.close();
	   RecordStore store;
	   // Record ids start at 1, so the first save adds record 1 and later saves overwrite it.
	   if ((store = RecordStore.openRecordStore(name, true)).getNumRecords() == 0) {
		store.addRecord(data, 0, data.length);
	   } else {
		store.setRecord(1, data, 0, data.length);
	   }
	   store.closeRecordStore();
	} catch (Exception ex) {
	   System.out.println("saveBookmark err----" + ex);
	}
   }

   /**
    * Reads record 1 back into the nine unlock arrays in the order saveRecord wrote them. When no
    * store exists yet, the open call throws, the message is printed, and the defaults remain: only
    * the first track of each country is open.
    */
   private static void loadRecord(String name)
   {
	try {
	   if ((recordStore = RecordStore.openRecordStore(name, false)) == null) {
		return;
	   }
	   ByteArrayInputStream stream = new ByteArrayInputStream(recordStore.getRecord(1));
	   DataInputStream in = new DataInputStream(stream);
	   for (int i = 0; i < track0Status.length; i++) {
		track0Status[i] = in.readInt();
	   }
	   for (int i = 0; i < track1Status.length; i++) {
		track1Status[i] = in.readInt();
	   }
	   for (int i = 0; i < track2Status.length; i++) {
		track2Status[i] = in.readInt();
	   }
	   for (int i = 0; i < track3Status.length; i++) {
		track3Status[i] = in.readInt();
	   }
	   for (int i = 0; i < track4Status.length; i++) {
		track4Status[i] = in.readInt();
	   }
	   for (int i = 0; i < track5Status.length; i++) {
		track5Status[i] = in.readInt();
	   }
	   for (int i = 0; i < track6Status.length; i++) {
		track6Status[i] = in.readInt();
	   }
	   for (int i = 0; i < track7Status.length; i++) {
		track7Status[i] = in.readInt();
	   }
	   for (int i = 0; i < track8Status.length; i++) {
		track8Status[i] = in.readInt();
	   }
	   stream.close();
	   in.close();
	   recordStore.closeRecordStore();
	} catch (Exception ex) {
	   System.err.println("LoadBookmark err---------" + ex);
	}
   }
}

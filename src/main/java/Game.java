/*
 * Runs a vertically scrolling shooter on a MIDP canvas, plus a start-up phase that decrypts an
 * embedded byte table into a splash image and a table of strings. One thread runs run: while
 * debugLevel is 0 it paints the splash for a fixed time budget, and once debugLevel is 1 or more a
 * loop calls handleInput, update and a blocking repaint about every 60 ms. The state and stateStep
 * fields choose both the key handling and the screen drawn. Much game logic (shot collisions, boss
 * hand-over, the death animation, stage clear, game over and loading) runs inside paint, so its
 * order against update matters. Hero shots, enemies, enemy bullets and items each live in
 * fixed-size parallel arrays indexed by slot.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game canvas, and the Runnable of its threads. The images, strings and the byte table are
 * static, so all instances share them; the static block below fills them once, when the class is
 * first initialized and before any constructor runs.
 *
 * Each paint draws the screen of the current state. Until debugLevel reaches
 * 1 it only shows the splash image and processes stringTable.
 */
public class Game extends Canvas implements Runnable {

  private byte phase = 10;
  /**
   * Read by playMusic and flipped by toggleSound. State 10 sets it directly from the soft key
   * pressed, and hideNotify and showNotify save and restore it through soundWasOn.
   */
  public boolean soundOn = true;
    /**
     * Created by initPlayer from /0.mid with an endless loop count. If creation fails it keeps its
     * old value, possibly null, and the try blocks in playMusic and stopMusic swallow the
     * resulting exception.
     */
    public Player              player;
    /**
     * Fixed screen size, assigned in the static block rather than taken from the Canvas at run
     * time. Both 176 and 220 fit well inside the short range of -32768 to 32767.
     * Static, so every instance shares one width and height. As shorts they hold values only up to
     * 32767.
     */
    private static short       screenWidth;
    private static short       screenHeight;

  private byte gameLevel = 4;
    private byte               level2 = 1;
  /**
   * RecordStore ids as Integer objects, in the order loadScores enumerated them and saveRecord
   * added them. saveRecord looks an id up by its position here when its index argument is not
   * negative.
   */
  private Vector recordIds = new Vector();
  /**
   * The five best scores in descending order, kept that way by the sort at the end of loadScores
   * and by the shifting in insertScore. drawRecords shows them and resetGame copies the top one
   * into highScore.
   */
  private int[] scores = new int[5];
    private int                highScore = 0;
  /**
   * Running score. addScore and onPickup add to it, resetGame clears it only when stage is 1, and
   * insertScore files it into scores when a stage ends, the game is lost or the player leaves
   * through the pause menu.
   */
  private int score = 0;

    /**
     * Host midlet passed to the game constructor. run calls its notifyDestroyed once the game loop
     * ends, and the menu's exit entry calls its destroyApp.
     */
    private MainMidlet         app;
    private Thread             gameThread;
    /**
     * Shared by wave spawning, attack choice and item direction. Throughout the class,
     * random.nextInt() < 0 serves as a coin flip, and Math.abs(random.nextInt() % n) gives a value
     * from 0 to n - 1.
     */
    private Random             random;
    /**
     * The boss currently fought, one entry of bosses. loadStageImages step 2 sets it to bosses[0]
     * and drawGame moves it along the list. checkHeroHits, updateCollisions and moveBullets read
     * it without a null test, so it has to exist before state 3 runs.
     */
    private Boss               boss;
    /**
     * Set by resetGame at stage 1 and cleared on every return to the main menu. States 2, 4 and 9
     * test it to decide whether the right soft key goes back to the pause menu or to the main
     * menu.
     */
    private boolean            inGame;
    /**
     * Condition of the game loop in run. Clearing it, as the menu's exit entry does, ends the loop
     * after the current frame.
     */
    public  boolean            running;

    /**
     * Advanced in paint before each renderScreen call and cleared by resetGame. Animations take it
     * modulo a small period, for example frameCounter % 20 / 10 to alternate two frames every 10
     * paints.
     */
    private int                frameCounter;
    /**
     * Set to 100 when the last boss of the stage is beaten and counted down by updateStageClear,
     * which uses it to pace the hero's exit climb.
     */
    private int                clearTimer;
    /**
     * Screen state, read by both renderScreen and handleInput: 0 logo, 1 main menu, 2 credits, 3
     * play, 4 controls, 5 stage won, 6 game end, 7 loading, 8 pause, 9 records and 10 the sound
     * question. Only state 3 makes update do anything.
     */
    private byte               state;
    /**
     * Sub-step within the current state, cleared by setState. The logo, main menu and loading
     * screens advance it themselves, and several callers set it to 3 right after setState(1) so
     * the menu skips its opening animation.
     */
    private byte               stateStep;
    private byte               gravity;
    private byte               itemOne;

    private byte               difficulty;
    private byte               blinkTimer2;
    private byte               animStep;
    private byte               fireCooldown;
    private byte               ammo;
    private byte               cycle;
    private byte               energy;
    private byte               coins;

    /**
     * Thirty-three x steps around a circle, with entry 32 repeating entry 0; directionY holds the
     * matching y steps. updateBullets reads them for burst debris, and Boss reads them through
     * getDirectionX and getDirectionY.
     */
    private byte[]             directionX;
    private byte[]             directionY;
    /**
     * Hero half-width 3 and half-height 4, added to the other object's half-size in every test
     * against the hero's body.
     */
    private byte[]             heroHitBox;

    /**
     * These Image arrays are created in the static block with fixed lengths only. Every slot
     * starts as null, so any slot not yet loaded gives a NullPointerException when drawn. The
     * lengths also cap the valid indexes, for example 0 to 6 for the seven-slot bomb2Images.
     */
    private static Image[]     titleImages;
    private static Image       arrowImage;
    private static Image       tileImage;
    /**
     * Number of layer images per stage, indexed by stage - 1. Layer 0 is the scrolling backdrop.
     * Stage 3 loads five images because drawBallTween draws stageImages[1] to stageImages[4].
     */
    private static byte[]      stageImageCounts;
    private static Image[]     stageImages;
    /**
     * Three frames: 0 is drawn while leftPressed is set, 2 while rightPressed is set, and 1
     * otherwise and during the death fall.
     */
    private static Image[]     heroImages;
    /**
     * shot1Images to shot3Images hold the sprites of hero shot kinds 0, 1 and 2. Kind 1 switches
     * to shot2Images[1] from weaponLevel 2, and shot3Images[0] is the same image as
     * subShotImages[1].
     */
    private static Image[]     shot1Images;
    private static Image[]     shot2Images;
    private static Image[]     shot3Images;
    /**
     * The side pod sprite, indexed by weapon and drawn on both sides of the hero from weaponLevel
     * 2. Weapon 2 alternates entries 2 and 3.
     */
    private static Image[]     subShotImages;
    /**
     * Sprites of side shot kinds 10, 11 and 12. Entry 1 is shared with subShotImages[1], and kind
     * 12 alternates entries 2 and 3.
     */
    private static Image[]     subShotBulletImages;
    /**
     * Two-frame spark drawn at a hero shot's position on the frame that shot hits an enemy or the
     * boss.
     */
    private static Image[]     hitImages;
    private static Image[]     bombIcons;
    /**
     * Sprites of bomb shot kinds 3, 4 and 5, one array per weapon. bomb2Images[0] blinks on odd
     * frames, and the entries from 1 follow bombFrame.
     */
    private static Image[]     bomb1Images;
    private static Image[]     bomb2Images;
    private static Image[]     bomb3Images;
    private static Image       lifeIcon;
    private static Image       multiplyIcon;
    /**
     * A strip of equal-width glyph cells read by drawImageText, which draws one cell at a time
     * through a clip.
     */
    private static Image       digitsImage;

    /**
     * Frames since the current bomb started. dropBomb resets it and updateHero advances it while
     * any bomb flag is set. drawGame flashes on its even values 2 to 8, and drawShots picks kind-4
     * frames from it.
     */
    private int                bombFrame;
    /**
     * One flag per weapon's bomb, set by dropBomb. dropBomb refuses while any flag is set, so at
     * most one is set at a time.
     */
    private boolean[]          bombActive;
    private int                heroX;
    private int                heroY;
    /**
     * Pixels moved per frame for each held direction in moveHero; the shown code only ever sets it
     * to 3.
     */
    private int                heroSpeed;
    /**
     * Cleared by hitHero and set again by respawnHero or resetGame. While it is clear, spawnShot
     * does nothing, moveHero ignores keys, pickups and hits are skipped, and drawHero plays the
     * death fall.
     */
    private boolean            heroAlive;
    private int                deathFrame;
    /**
     * Frames left in the entry climb. Twenty frames at 4 px lift the hero 80 px, from screenHeight
     * + 20 up to screenHeight - 60, which is 160 on a 220 px screen.
     */
    private int                entryTimer;
    /**
     * Frames left during which hitHero does nothing and drawHero blinks. It is set to 60 on
     * respawn and at stage start, and to 50 by dropBomb.
     */
    private int                invincibleTimer;
    /**
     * drawHud shows lives - 1, so this counts the life in play. drawGameOver starts its countdown
     * once it reaches 0, and addScore adds one for each score threshold passed.
     */
    private int                lives;
    private int                bombs;
    /**
     * Weapon kind from 0 to 2. It picks the autoFire pattern, the pod sprite, the side shot, the
     * bomb and the colour of the bomb flash. Picking up the item of another kind switches it.
     */
    private int                weapon;
    /**
     * From 1 to 4. It picks the autoFire pattern, and from 2 up it adds the side pods and side
     * shots. hitHero sets it back to 1.
     */
    private int                weaponLevel;
    private int                shotCapacity;

    /**
     * Hero shot slots. The x and y positions and the per-frame deltas are in tenths of a pixel, so
     * every use divides by 10 to get screen pixels.
     */
    private boolean[]          shotActive;
    private int[]              shotKind;
    private int[]              shotX;
    private int[]              shotY;
    private int[]              shotDx;
    private int[]              shotDy;

    /**
     * Countdown to the next autoFire volley. autoFire resets it to 3, so a volley fires every 4
     * frames, or to 2 at level 4, every 3 frames.
     */
    private int                fireTimer;
    /**
     * Countdown to the next side volley. fireSideShots sets it to 10, and updateHero counts it
     * down to 0 and fires again, so a pair goes out every 10 frames.
     */
    private int                sideFireTimer;
    /**
     * Grows by scrollSpeed each frame of play. It sets the backdrop offset, and updateObjects runs
     * one script entry whenever it is an exact multiple of 30, which at speed 1 is every 30
     * frames.
     */
    private int                scrollPos;
    /**
     * Added to the descent speed of most enemy kinds, so changing it speeds up both the backdrop
     * and the falling enemies.
     */
    private int                scrollSpeed;
    /**
     * Held-direction flags, set by handleInput when a key goes down and cleared by keyReleased, by
     * resetFlags or when the game pauses.
     */
    private boolean            upPressed;
    private boolean            downPressed;
    private boolean            leftPressed;
    private boolean            rightPressed;

    /**
     * bombEnemyImages and bombBossImages are both given six slots, so indexes 0 to 5 are valid in each.
     */
    private static Image[]     bombEnemyImages;
    private static Image[]     bombBossImages;
    private int                enemyCapacity;

    /**
     * Indexed by enemy kind and then frame. spawnEnemy takes an enemy's width and height from
     * frame 0, so a kind's images have to be loaded before that kind spawns.
     */
    private static Image[][]   enemyImages;
    /**
     * Enemy slots. Kinds 10 to 29 are drawn by drawHazards, 30 to 39 by drawGuards only during a
     * boss fight, and 40 and up by drawTargets. Only kinds 40 and up hurt the hero on contact.
     */
    private boolean[]          enemyActive;
    private int[]              enemyKind;
    private int[]              enemyX;
    private int[]              enemyY;
    private int[]              enemyState;
    /**
     * Step added to the enemy's position at the end of each updateEnemies pass, in whole pixels
     * per frame, unlike the shot and bullet arrays.
     */
    private int[]              enemyDx;
    private int[]              enemyDy;
    private int[]              enemyWidth;
    private int[]              enemyHeight;
    private int[]              enemyHp;
    /**
     * The enemy's starting health, which removeEnemy adds to the score when the enemy is
     * destroyed.
     */
    private int[]              enemyPoints;
    /**
     * Item kind dropped when the enemy is destroyed. The plain spawnEnemy overload stores 99, and
     * only values below 4 drop anything.
     */
    private int[]              enemyItem;
    /**
     * Explosion step of an empty slot. Values 0 to 17 draw one frame and advance, and 18 or more
     * leaves the slot free for spawnEnemy. 99 marks a slot that was cleared or taken without
     * exploding.
     */
    private int[]              explosionFrame;
    private int[]              enemyTimer;
    /**
     * Set on a frame the enemy takes damage and cleared by the draw pass after drawing, so it
     * lasts a single frame. drawGuards uses it to pick the hit frames.
     */
    private boolean[]          enemyHit;
    /**
     * Set by spawnBullet for the enemy that owns a bullet and by kind 52 in state 3. The draw pass
     * clears it each frame, and drawGuards draws a white disc on frames where it is set.
     */
    private boolean[]          enemyFired;
    /**
     * Enemy bullet images by type and frame. Types 0 to 3 use frame 0 and type 4 cycles four
     * frames.
     */
    private Image[][]          bulletImages;

  /**
   * Enemy bullet slots. Positions and velocities are in tenths of a pixel. bulletLife counts down
   * every frame and matters only for type 3, which bursts, and type 4, which follows the boss.
   */
  private int bulletCapacity = 100;
    private boolean[]          bulletActive;
    private int[]              bulletType;
    private int[]              bulletX;
    private int[]              bulletY;
    private int[]              bulletVelX;
    private int[]              bulletVelY;
    private int[]              bulletLife;
    /**
     * Last result of computeVelocity. spawnEnemyPattern overwrites it, and Boss reads and replaces
     * it through getVelocity and setVelocity.
     */
    private int[]              velocity;

    /**
     * Item slots, in whole pixels per frame. itemTimer starts at 500, and while it is positive the
     * item bounces inside the screen.
     */
    private int                itemCapacity;
    private static Image[][]   itemImages;
    private boolean[]          itemActive;
    private int[]              itemKind;
    private int[]              itemX;
    private int[]              itemY;
    private int[]              itemDx;
    private int[]              itemDy;
    private int[]              itemTimer;
    /**
     * Step counter that drawLoading passes to loadStep, one step per frame. It also sets the
     * length of the loading bar.
     */
    private int                loadGauge;
    private int                menuTimer;
    private static Image logoImage;
    /**
     * Stage number from 1 to 4. The menu sets it to 1 and state 5 advances it. Minus one, it
     * indexes stageBosses and stageImageCounts, and it picks the script and the enemy rows to
     * load.
     */
    private byte               stage;
    private boolean            scriptLoaded;
    /**
     * The current stage's list of wave codes. scriptPos is the next entry, and it keeps counting
     * past the end so runScript can bring the boss in exactly once.
     */
    private int[]              script;
    private int                scriptPos;
    /**
     * Set when the script runs out and cleared after the last boss or by resetGame. It gates boss
     * updates, boss drawing and the guard draw pass.
     */
    private boolean            bossFight;
    private int                gameOverTimer;
    private boolean            stageClear;
    /**
     * sound setting saved by hideNotify and restored by showNotify, so hiding the canvas silences
     * the game without losing the player's choice.
     */
    public boolean             soundWasOn;
    /**
     * Index in bosses of the boss being fought. drawGame advances it when a defeated boss finishes
     * its outro.
     */
    private byte               bossIndex;

    private byte[][]           stageBosses;
    /**
     * The current stage's bosses in fight order. loadStageImages step 2 builds the list and the
     * unload path drops it together with every boss image.
     */
    private Boss[]             bosses;
    /**
     * Half-sizes per boss type, indexed by bossType - 1, for the boss's body touching the hero.
     */
    private short[][]          bossContactBoxes;
    private String[]           pauseMenuItems;

    /**
     * Counts paints on the logo screen. The first image shows until 30 and the second until 60.
     */
    public long                logoTimer;
    public int                 pauseCount;
    public int                 exitCode;
    public long                bestTime;
    public long                elapsedTime2;
    private String[]           menuItems;

    /**
     * Highlighted entry in menuItems or pauseMenuItems. Both screens share it, so each transition
     * into a menu resets it to 0.
     */
    private int                selection;
    /**
     * Drives drawBallTween. 1 moves the four stage-3 images toward their targets and 2 moves them
     * back. 0 holds them at their targets, 127 hides them, and a negative value resets their
     * positions.
     */
    public  byte               ballState;

    /**
     * One row per moving image: [0] and [1] the start, [2] and [3] the target, [4] and [5] the
     * step toward the target, [6] and [7] the step back, and [8] and [9] the current position.
     */
    public short[][]           ballTweens;
    /**
     * Width of one glyph cell in digitsImage; digitGap adds spacing between characters in
     * drawImageText.
     */
    public int                 digitWidth;

    public int                 digitGap;
    /**
     * Half-sizes per boss type, indexed by bossType - 1, for hero shots and bombs hitting the
     * boss.
     */
    private short[][]          bossHitBoxes;
    private byte               thresholdIndex;
    /**
     * Score totals that each award one extra life, passed in order through thresholdIndex by
     * addScore.
     */
    private int[]              scoreThresholds;
    private int                cellCount;
    /**
     * Starting health by enemy kind minus 10, so index 0 is kind 10. For example kind 40 starts at
     * 30, kind 46 at 60 and kind 39 at 500.
     */
    public  short[]            enemyHpTable;
    /**
     * Per-type half-sizes added to heroHitBox in updateBullets. Type 4 reaches 50 px to each side
     * of its centre but only 4 px up and down.
     */
    private byte[][]           bulletHitBoxes;
    /**
     * Four base steps for a newly spawned item. spawnItem negates them for its choices 4 to 7,
     * which gives eight directions.
     */
    public  byte[][]           itemDirections;
    /**
     * leftSoftId and rightSoftId are tags stored in softKeyHeld to record which soft key is down.
     * Their values matter only in that they differ from each other and from 9999.
     */
    private int                leftSoftId;
    private int                rightSoftId;
    private int                softKeyHeld;
    public  int                softKeyCode;
    public  int                hintTimer;
    public  int                pauseTimer;
    /**
     * Last key code pressed, read by handleInput once per frame; -99 means no key is waiting.
     */
    public  int                pendingKey;

    /**
     * Twenty entries. loadSplash fills them with the decimal text of big-endian ints from the
     * decrypted table, paint passes each through decodeString once, and the isKey checks hash
     * entries 0, 4 and 9.
     */
    private static String[]    stringTable;
    /**
     * The encrypted table written by the static block. loadSplash replaces it with the decrypted
     * bytes and then sets it to null once the splash image is built.
     */
    private static byte[]      data;

    /**
     * Next stringTable entry for paint to process; it stops at 20.
     */
    private int                counterCc = 0;
	/**
	 * Intro frame length in milliseconds; deadline is 32 of these frames, 2048 ms of counted intro
	 * time.
	 */
	private int framePeriod = 64;
	private long deadline = 32 * framePeriod;
    /**
     * Intro time counted in whole frame periods, reset by the start-up constructor. The isKey
     * checks subtract it from each hash.
     */
    private static long        elapsedMillis;
    private static MIDlet      midlet;

    private Image              splashImage;
    /**
     * Value that the first byte of the encrypted table must have, or decryptData refuses it.
     */
    private byte               loopPhase = 2;
    /**
     * RC4 state: a permutation of 0 to 255 built by initRc4 and stirred by cryptRc4, with rcIndexI
     * and exitState holding the two stream indexes between calls.
     */
    private final byte[]       keyBuffer = new byte[256];
    private int                rcIndexI;

    private int                exitState;
    /**
     * The five SHA-1 chaining words, with frameStamp as the fifth. byteCount counts hashed bits,
     * not bytes, and hashBuffer holds a partial 64-byte block of bufferLen bytes.
     */
    private int                hashA;
    private int                hashB;
    private int                hashC;
    private int                hashD;
    private int                frameStamp;
    private long               byteCount;
    private int                bufferLen;
    private byte[]             hashBuffer;
    private int[]              hashSchedule;
  /**
   * Start-up phase. It is 0 during the splash, 1 once run finishes the intro, and 2 after the
   * first hideNotify. currentMillis, openResource and getCurrentDisplayable return 0 or null until
   * it reaches 1.
   */
  private static int debugLevel = 0;
    /**
     * checkValue0, checkValue4 and checkValue9 are the expected results compared by isKey0Invalid,
     * isKey4Invalid and isKey9Invalid.
     */
    private static int         checkValue0 = -1340881207;
    private static long        keyConstant1 = 2094005527;
    private static int         keyConstant2 = 2041371898;
    private static long        keyConstant3 = 1402502940;
    private static int         checkValue4 = -282501177;
    private static long        keyConstant5 = 1610905478;
    private static int         keyConstant6 = 333655046;
    private static long        keyConstant7 = 183730398;
    private static int         keyConstant8 = -745015639;
    private static long        checkValue9 = -150754113;
    private static int         keyConstant10 = -72193853;
    private static long        keyConstant11 = -72193853;
    private static int         keyConstant12 = -1256792633;
    private static long        keyConstant13 = 466154551;
    private static int         keyConstant14 = -1597112596;
    private static long        keyConstant15 = 299178279;
    private static int         keyConstant16 = -664336614;
    private static long        keyConstant17 = 815846602;
    private static int         keyConstant18 = -956485776;
    private static long        keyConstant19 = -956485776;

	static {
		// Twenty slots, one per decoded value that loadSplash will write.
		stringTable = new String[20];
		data = new byte[1083];
		debugLevel = 0;
		screenWidth = 176;
		screenHeight = 220;
		titleImages = new Image[2];
		stageImageCounts = new byte[] { 1, 1, 5, 1 };
		heroImages = new Image[3];
		shot1Images = new Image[1];
		shot2Images = new Image[2];
		shot3Images = new Image[1];
		subShotImages = new Image[4];
		subShotBulletImages = new Image[4];
		hitImages = new Image[2];
		bombIcons = new Image[2];
		bomb1Images = new Image[1];
		bomb2Images = new Image[7];
		bomb3Images = new Image[1];
		bombEnemyImages = new Image[6];
		bombBossImages = new Image[6];
		// Sixty kinds with up to six frames each. Rows are filled per stage by loadStageImages and
		// all cleared when it unloads.
		enemyImages = new Image[60][6];
		itemImages = new Image[4][2];
		logoImage = null;
		Object o = null;
		byte[] bs = new byte[1083];
		// encoded byte table
		data[0] = (byte) 2;
		data[1] = (byte) 95;
		data[2] = (byte) -61;
		data[3] = (byte) 15;
		data[4] = (byte) 126;
		data[5] = (byte) 109;
		data[6] = (byte) -13;
		data[7] = (byte) -59;
		data[8] = (byte) -98;
		data[9] = (byte) -120;
		data[10] = (byte) 17;
		data[11] = (byte) 85;
		data[12] = (byte) -3;
		data[13] = (byte) -44;
		data[14] = (byte) -5;
		data[15] = (byte) -13;
		data[16] = (byte) -85;
		data[17] = (byte) 77;
		data[18] = (byte) 59;
		data[19] = (byte) -94;
		data[20] = (byte) -78;
		data[21] = (byte) 91;
		data[22] = (byte) -79;
		data[23] = (byte) -21;
		data[24] = (byte) 102;
		data[25] = (byte) 77;
		data[26] = (byte) 47;
		data[27] = (byte) 42;
		data[28] = (byte) 67;
		data[29] = (byte) 109;
		data[30] = (byte) 12;
		data[31] = (byte) -45;
		data[32] = (byte) -72;
		data[33] = (byte) 127;
		data[34] = (byte) -3;
		data[35] = (byte) -100;
		data[36] = (byte) -43;
		data[37] = (byte) 89;
		data[38] = (byte) 30;
		data[39] = (byte) 85;
		data[40] = (byte) -75;
		data[41] = (byte) -75;
		data[42] = (byte) 46;
		data[43] = (byte) -62;
		data[44] = (byte) 13;
		data[45] = (byte) 116;
		data[46] = (byte) -19;
		data[47] = (byte) 39;
		data[48] = (byte) -62;
		data[49] = (byte) 76;
		data[50] = (byte) 36;
		data[51] = (byte) 45;
		data[52] = (byte) 78;
		data[53] = (byte) -105;
		data[54] = (byte) -27;
		data[55] = (byte) 48;
		data[56] = (byte) 101;
		data[57] = (byte) 88;
		data[58] = (byte) -81;
		data[59] = (byte) 10;
		data[60] = (byte) 16;
		data[61] = (byte) -7;
		data[62] = (byte) -49;
		data[63] = (byte) -66;
		data[64] = (byte) -29;
		data[65] = (byte) -33;
		data[66] = (byte) -15;
		data[67] = (byte) -107;
		data[68] = (byte) -117;
		data[69] = (byte) -51;
		data[70] = (byte) -7;
		data[71] = (byte) 86;
		data[72] = (byte) 0;
		data[73] = (byte) 87;
		data[74] = (byte) 124;
		data[75] = (byte) 68;
		data[76] = (byte) 11;
		data[77] = (byte) 66;
		data[78] = (byte) 105;
		data[79] = (byte) -79;
		data[80] = (byte) 69;
		data[81] = (byte) 85;
		data[82] = (byte) 101;
		data[83] = (byte) -28;
		data[84] = (byte) 19;
		data[85] = (byte) 26;
		data[86] = (byte) -93;
		data[87] = (byte) -68;
		data[88] = (byte) -85;
		data[89] = (byte) 66;
		data[90] = (byte) 6;
		data[91] = (byte) 125;
		data[92] = (byte) -99;
		data[93] = (byte) -78;
		data[94] = (byte) -19;
		data[95] = (byte) -8;
		data[96] = (byte) -1;
		data[97] = (byte) 74;
		data[98] = (byte) 72;
		data[99] = (byte) 14;
		data[100] = (byte) -128;
		data[101] = (byte) -32;
		data[102] = (byte) 126;
		data[103] = (byte) 31;
		data[104] = (byte) -51;
		data[105] = (byte) 47;
		data[106] = (byte) -112;
		data[107] = (byte) 13;
		data[108] = (byte) 14;
		data[109] = (byte) -76;
		data[110] = (byte) -63;
		data[111] = (byte) -96;
		data[112] = (byte) 104;
		data[113] = (byte) -21;
		data[114] = (byte) 1;
		data[115] = (byte) 53;
		data[116] = (byte) -74;
		data[117] = (byte) 38;
		data[118] = (byte) 50;
		data[119] = (byte) 11;
		data[120] = (byte) -89;
		data[121] = (byte) 95;
		data[122] = (byte) -66;
		data[123] = (byte) 29;
		data[124] = (byte) -86;
		data[125] = (byte) -39;
		data[126] = (byte) 1;
		data[127] = (byte) -41;
		data[128] = (byte) -38;
		data[129] = (byte) 72;
		data[130] = (byte) -53;
		data[131] = (byte) 43;
		data[132] = (byte) -127;
		data[133] = (byte) -45;
		data[134] = (byte) -38;
		data[135] = (byte) -19;
		data[136] = (byte) -39;
		data[137] = (byte) 50;
		data[138] = (byte) 99;
		data[139] = (byte) -109;
		data[140] = (byte) 45;
		data[141] = (byte) 101;
		data[142] = (byte) 67;
		data[143] = (byte) 116;
		data[144] = (byte) 82;
		data[145] = (byte) 77;
		data[146] = (byte) 28;
		data[147] = (byte) -21;
		data[148] = (byte) -82;
		data[149] = (byte) 68;
		data[150] = (byte) 81;
		data[151] = (byte) 60;
		data[152] = (byte) -34;
		data[153] = (byte) -124;
		data[154] = (byte) 15;
		data[155] = (byte) 20;
		data[156] = (byte) -71;
		data[157] = (byte) -101;
		data[158] = (byte) -109;
		data[159] = (byte) 67;
		data[160] = (byte) 21;
		data[161] = (byte) -98;
		data[162] = (byte) 50;
		data[163] = (byte) -86;
		data[164] = (byte) 5;
		data[165] = (byte) 76;
		data[166] = (byte) 46;
		data[167] = (byte) 127;
		data[168] = (byte) -61;
		data[169] = (byte) -7;
		data[170] = (byte) -9;
		data[171] = (byte) -49;
		data[172] = (byte) 85;
		data[173] = (byte) 58;
		data[174] = (byte) 81;
		data[175] = (byte) -112;
		data[176] = (byte) -54;
		data[177] = (byte) -81;
		data[178] = (byte) -110;
		data[179] = (byte) -35;
		data[180] = (byte) 58;
		data[181] = (byte) 39;
		data[182] = (byte) 75;
		data[183] = (byte) -4;
		data[184] = (byte) -50;
		data[185] = (byte) 93;
		data[186] = (byte) 0;
		data[187] = (byte) 2;
		data[188] = (byte) -114;
		data[189] = (byte) 34;
		data[190] = (byte) -112;
		data[191] = (byte) -42;
		data[192] = (byte) -74;
		data[193] = (byte) 35;
		data[194] = (byte) 111;
		data[195] = (byte) -67;
		data[196] = (byte) -62;
		data[197] = (byte) -91;
		data[198] = (byte) -99;
		data[199] = (byte) -12;
		data[200] = (byte) -111;
		data[201] = (byte) -64;
		data[202] = (byte) -7;
		data[203] = (byte) -47;
		data[204] = (byte) -83;
		data[205] = (byte) 87;
		data[206] = (byte) -125;
		data[207] = (byte) 79;
		data[208] = (byte) -89;
		data[209] = (byte) -88;
		data[210] = (byte) 84;
		data[211] = (byte) 111;
		data[212] = (byte) -32;
		data[213] = (byte) -103;
		data[214] = (byte) -30;
		data[215] = (byte) -88;
		data[216] = (byte) -71;
		data[217] = (byte) -97;
		data[218] = (byte) -98;
		data[219] = (byte) 36;
		data[220] = (byte) 53;
		data[221] = (byte) 99;
		data[222] = (byte) -30;
		data[223] = (byte) 81;
		data[224] = (byte) -19;
		data[225] = (byte) 35;
		data[226] = (byte) 86;
		data[227] = (byte) -25;
		data[228] = (byte) -84;
		data[229] = (byte) -44;
		data[230] = (byte) -52;
		data[231] = (byte) -102;
		data[232] = (byte) -76;
		data[233] = (byte) 101;
		data[234] = (byte) -70;
		data[235] = (byte) -77;
		data[236] = (byte) 49;
		data[237] = (byte) 72;
		data[238] = (byte) 49;
		data[239] = (byte) 102;
		data[240] = (byte) -29;
		data[241] = (byte) 13;
		data[242] = (byte) -85;
		data[243] = (byte) -18;
		data[244] = (byte) 55;
		data[245] = (byte) 86;
		data[246] = (byte) 1;
		data[247] = (byte) 3;
		data[248] = (byte) 106;
		data[249] = (byte) -48;
		data[250] = (byte) 12;
		data[251] = (byte) 16;
		data[252] = (byte) -70;
		data[253] = (byte) -74;
		data[254] = (byte) -12;
		data[255] = (byte) -92;
		data[256] = (byte) 66;
		data[257] = (byte) 114;
		data[258] = (byte) 49;
		data[259] = (byte) -71;
		data[260] = (byte) 24;
		data[261] = (byte) -71;
		data[262] = (byte) 77;
		data[263] = (byte) -60;
		data[264] = (byte) 22;
		data[265] = (byte) -44;
		data[266] = (byte) -37;
		data[267] = (byte) -112;
		data[268] = (byte) -2;
		data[269] = (byte) -52;
		data[270] = (byte) 61;
		data[271] = (byte) 47;
		data[272] = (byte) 8;
		data[273] = (byte) -44;
		data[274] = (byte) 86;
		data[275] = (byte) -83;
		data[276] = (byte) -91;
		data[277] = (byte) 52;
		data[278] = (byte) 80;
		data[279] = (byte) 5;
		data[280] = (byte) 6;
		data[281] = (byte) 93;
		data[282] = (byte) -14;
		data[283] = (byte) 18;
		data[284] = (byte) 115;
		data[285] = (byte) 32;
		data[286] = (byte) -33;
		data[287] = (byte) 87;
		data[288] = (byte) 84;
		data[289] = (byte) 69;
		data[290] = (byte) 16;
		data[291] = (byte) 116;
		data[292] = (byte) -42;
		data[293] = (byte) -69;
		data[294] = (byte) -98;
		data[295] = (byte) 54;
		data[296] = (byte) 113;
		data[297] = (byte) -40;
		data[298] = (byte) 127;
		data[299] = (byte) -36;
		data[300] = (byte) -37;
		data[301] = (byte) 68;
		data[302] = (byte) -23;
		data[303] = (byte) -93;
		data[304] = (byte) 51;
		data[305] = (byte) -77;
		data[306] = (byte) 16;
		data[307] = (byte) -106;
		data[308] = (byte) -71;
		data[309] = (byte) -19;
		data[310] = (byte) 30;
		data[311] = (byte) -41;
		data[312] = (byte) 32;
		data[313] = (byte) 60;
		data[314] = (byte) -70;
		data[315] = (byte) -91;
		data[316] = (byte) -87;
		data[317] = (byte) 122;
		data[318] = (byte) 42;
		data[319] = (byte) 14;
		data[320] = (byte) 17;
		data[321] = (byte) 38;
		data[322] = (byte) -15;
		data[323] = (byte) 83;
		data[324] = (byte) 0;
		data[325] = (byte) 87;
		data[326] = (byte) -96;
		data[327] = (byte) -29;
		data[328] = (byte) 27;
		data[329] = (byte) 123;
		data[330] = (byte) 127;
		data[331] = (byte) -47;
		data[332] = (byte) -73;
		data[333] = (byte) 114;
		data[334] = (byte) -11;
		data[335] = (byte) 9;
		data[336] = (byte) 62;
		data[337] = (byte) -61;
		data[338] = (byte) -80;
		data[339] = (byte) -92;
		data[340] = (byte) -22;
		data[341] = (byte) 62;
		data[342] = (byte) 89;
		data[343] = (byte) 60;
		data[344] = (byte) -37;
		data[345] = (byte) 19;
		data[346] = (byte) -126;
		data[347] = (byte) 43;
		data[348] = (byte) -2;
		data[349] = (byte) -12;
		data[350] = (byte) -43;
		data[351] = (byte) -108;
		data[352] = (byte) 123;
		data[353] = (byte) -127;
		data[354] = (byte) -121;
		data[355] = (byte) -26;
		data[356] = (byte) -6;
		data[357] = (byte) 94;
		data[358] = (byte) 90;
		data[359] = (byte) 28;
		data[360] = (byte) 25;
		data[361] = (byte) 54;
		data[362] = (byte) -22;
		data[363] = (byte) 80;
		data[364] = (byte) 86;
		data[365] = (byte) -115;
		data[366] = (byte) -101;
		data[367] = (byte) -124;
		data[368] = (byte) 59;
		data[369] = (byte) 70;
		data[370] = (byte) -33;
		data[371] = (byte) 98;
		data[372] = (byte) 80;
		data[373] = (byte) -81;
		data[374] = (byte) 37;
		data[375] = (byte) 42;
		data[376] = (byte) 35;
		data[377] = (byte) -123;
		data[378] = (byte) 10;
		data[379] = (byte) -64;
		data[380] = (byte) 5;
		data[381] = (byte) 80;
		data[382] = (byte) 31;
		data[383] = (byte) 13;
		data[384] = (byte) 59;
		data[385] = (byte) 96;
		data[386] = (byte) 8;
		data[387] = (byte) -109;
		data[388] = (byte) 58;
		data[389] = (byte) -99;
		data[390] = (byte) 124;
		data[391] = (byte) 12;
		data[392] = (byte) 70;
		data[393] = (byte) -118;
		data[394] = (byte) -83;
		data[395] = (byte) 54;
		data[396] = (byte) -95;
		data[397] = (byte) 89;
		data[398] = (byte) 60;
		data[399] = (byte) 1;
		data[400] = (byte) 101;
		data[401] = (byte) -119;
		data[402] = (byte) 45;
		data[403] = (byte) 91;
		data[404] = (byte) 14;
		data[405] = (byte) 112;
		data[406] = (byte) 100;
		data[407] = (byte) -39;
		data[408] = (byte) 43;
		data[409] = (byte) 78;
		data[410] = (byte) 98;
		data[411] = (byte) 76;
		data[412] = (byte) -83;
		data[413] = (byte) -114;
		data[414] = (byte) 45;
		data[415] = (byte) 32;
		data[416] = (byte) 43;
		data[417] = (byte) -44;
		data[418] = (byte) -45;
		data[419] = (byte) 126;
		data[420] = (byte) -116;
		data[421] = (byte) 57;
		data[422] = (byte) -45;
		data[423] = (byte) -19;
		data[424] = (byte) -35;
		data[425] = (byte) 45;
		data[426] = (byte) -113;
		data[427] = (byte) -26;
		data[428] = (byte) -36;
		data[429] = (byte) -39;
		data[430] = (byte) -32;
		data[431] = (byte) -66;
		data[432] = (byte) 34;
		data[433] = (byte) 113;
		data[434] = (byte) -128;
		data[435] = (byte) -21;
		data[436] = (byte) -42;
		data[437] = (byte) -110;
		data[438] = (byte) 67;
		data[439] = (byte) 35;
		data[440] = (byte) 90;
		data[441] = (byte) -36;
		data[442] = (byte) -87;
		data[443] = (byte) 120;
		data[444] = (byte) -94;
		data[445] = (byte) 106;
		data[446] = (byte) -38;
		data[447] = (byte) 57;
		data[448] = (byte) -42;
		data[449] = (byte) 0;
		data[450] = (byte) -19;
		data[451] = (byte) -28;
		data[452] = (byte) -112;
		data[453] = (byte) 80;
		data[454] = (byte) 6;
		data[455] = (byte) 51;
		data[456] = (byte) 36;
		data[457] = (byte) 127;
		data[458] = (byte) 35;
		data[459] = (byte) -120;
		data[460] = (byte) -91;
		data[461] = (byte) 41;
		data[462] = (byte) -34;
		data[463] = (byte) 101;
		data[464] = (byte) -19;
		data[465] = (byte) 3;
		data[466] = (byte) 11;
		data[467] = (byte) -55;
		data[468] = (byte) -96;
		data[469] = (byte) -7;
		data[470] = (byte) -117;
		data[471] = (byte) -64;
		data[472] = (byte) -25;
		data[473] = (byte) 112;
		data[474] = (byte) 98;
		data[475] = (byte) -46;
		data[476] = (byte) -92;
		data[477] = (byte) -94;
		data[478] = (byte) -103;
		data[479] = (byte) 8;
		data[480] = (byte) -70;
		data[481] = (byte) 41;
		data[482] = (byte) -80;
		data[483] = (byte) 103;
		data[484] = (byte) 49;
		data[485] = (byte) -123;
		data[486] = (byte) 101;
		data[487] = (byte) 107;
		data[488] = (byte) 24;
		data[489] = (byte) 97;
		data[490] = (byte) -33;
		data[491] = (byte) -8;
		data[492] = (byte) -124;
		data[493] = (byte) -74;
		data[494] = (byte) 4;
		data[495] = (byte) 71;
		data[496] = (byte) 47;
		data[497] = (byte) -71;
		data[498] = (byte) 117;
		data[499] = (byte) -102;
		data[500] = (byte) -102;
		data[501] = (byte) -91;
		data[502] = (byte) -97;
		data[503] = (byte) -17;
		data[504] = (byte) -74;
		data[505] = (byte) 82;
		data[506] = (byte) 79;
		data[507] = (byte) 11;
		data[508] = (byte) -56;
		data[509] = (byte) 51;
		data[510] = (byte) -112;
		data[511] = (byte) -17;
		data[512] = (byte) -82;
		data[513] = (byte) -77;
		data[514] = (byte) 54;
		data[515] = (byte) 121;
		data[516] = (byte) 87;
		data[517] = (byte) -49;
		data[518] = (byte) 1;
		data[519] = (byte) 92;
		data[520] = (byte) 26;
		data[521] = (byte) 74;
		data[522] = (byte) 113;
		data[523] = (byte) 124;
		data[524] = (byte) 124;
		data[525] = (byte) 81;
		data[526] = (byte) -88;
		data[527] = (byte) -44;
		data[528] = (byte) -4;
		data[529] = (byte) 53;
		data[530] = (byte) 25;
		data[531] = (byte) -107;
		data[532] = (byte) 45;
		data[533] = (byte) -119;
		data[534] = (byte) 28;
		data[535] = (byte) 65;
		data[536] = (byte) 17;
		data[537] = (byte) -93;
		data[538] = (byte) 45;
		data[539] = (byte) -107;
		data[540] = (byte) -13;
		data[541] = (byte) -76;
		data[542] = (byte) -42;
		data[543] = (byte) 78;
		data[544] = (byte) 66;
		data[545] = (byte) -10;
		data[546] = (byte) 107;
		data[547] = (byte) -108;
		data[548] = (byte) 112;
		data[549] = (byte) 30;
		data[550] = (byte) -100;
		data[551] = (byte) -111;
		data[552] = (byte) -53;
		data[553] = (byte) -93;
		data[554] = (byte) -1;
		data[555] = (byte) -29;
		data[556] = (byte) -57;
		data[557] = (byte) -106;
		data[558] = (byte) -57;
		data[559] = (byte) -106;
		data[560] = (byte) -116;
		data[561] = (byte) -6;
		data[562] = (byte) -94;
		data[563] = (byte) 51;
		data[564] = (byte) -56;
		data[565] = (byte) -6;
		data[566] = (byte) 69;
		data[567] = (byte) -36;
		data[568] = (byte) -47;
		data[569] = (byte) 25;
		data[570] = (byte) 107;
		data[571] = (byte) 115;
		data[572] = (byte) 87;
		data[573] = (byte) 99;
		data[574] = (byte) 12;
		data[575] = (byte) -109;
		data[576] = (byte) -83;
		data[577] = (byte) -24;
		data[578] = (byte) 59;
		data[579] = (byte) -92;
		data[580] = (byte) 92;
		data[581] = (byte) -120;
		data[582] = (byte) 15;
		data[583] = (byte) -92;
		data[584] = (byte) -21;
		data[585] = (byte) 92;
		data[586] = (byte) -30;
		data[587] = (byte) -55;
		data[588] = (byte) -55;
		data[589] = (byte) 10;
		data[590] = (byte) 85;
		data[591] = (byte) 69;
		data[592] = (byte) 7;
		data[593] = (byte) -11;
		data[594] = (byte) -52;
		data[595] = (byte) 45;
		data[596] = (byte) 2;
		data[597] = (byte) -55;
		data[598] = (byte) 9;
		data[599] = (byte) 56;
		data[600] = (byte) 29;
		data[601] = (byte) -44;
		data[602] = (byte) -48;
		data[603] = (byte) -31;
		data[604] = (byte) -96;
		data[605] = (byte) 86;
		data[606] = (byte) -88;
		data[607] = (byte) 55;
		data[608] = (byte) -110;
		data[609] = (byte) -9;
		data[610] = (byte) -113;
		data[611] = (byte) 8;
		data[612] = (byte) -61;
		data[613] = (byte) 44;
		data[614] = (byte) -80;
		data[615] = (byte) -112;
		data[616] = (byte) -114;
		data[617] = (byte) -121;
		data[618] = (byte) -18;
		data[619] = (byte) 72;
		data[620] = (byte) 12;
		data[621] = (byte) 50;
		data[622] = (byte) 94;
		data[623] = (byte) -77;
		data[624] = (byte) 57;
		data[625] = (byte) 14;
		data[626] = (byte) -1;
		data[627] = (byte) -36;
		data[628] = (byte) -33;
		data[629] = (byte) 100;
		data[630] = (byte) -70;
		data[631] = (byte) -33;
		data[632] = (byte) 22;
		data[633] = (byte) -71;
		data[634] = (byte) -61;
		data[635] = (byte) -1;
		data[636] = (byte) 48;
		data[637] = (byte) 102;
		data[638] = (byte) -70;
		data[639] = (byte) -55;
		data[640] = (byte) 32;
		data[641] = (byte) 94;
		data[642] = (byte) -60;
		data[643] = (byte) -53;
		data[644] = (byte) 83;
		data[645] = (byte) -125;
		data[646] = (byte) 28;
		data[647] = (byte) 100;
		data[648] = (byte) 33;
		data[649] = (byte) -104;
		data[650] = (byte) -103;
		data[651] = (byte) -85;
		data[652] = (byte) 119;
		data[653] = (byte) 27;
		data[654] = (byte) -23;
		data[655] = (byte) -108;
		data[656] = (byte) -28;
		data[657] = (byte) 107;
		data[658] = (byte) 5;
		data[659] = (byte) 11;
		data[660] = (byte) -15;
		data[661] = (byte) 116;
		data[662] = (byte) -4;
		data[663] = (byte) -51;
		data[664] = (byte) 103;
		data[665] = (byte) 83;
		data[666] = (byte) 98;
		data[667] = (byte) 94;
		data[668] = (byte) -103;
		data[669] = (byte) 20;
		data[670] = (byte) 9;
		data[671] = (byte) 22;
		data[672] = (byte) 62;
		data[673] = (byte) 32;
		data[674] = (byte) -51;
		data[675] = (byte) 36;
		data[676] = (byte) 27;
		data[677] = (byte) 53;
		data[678] = (byte) 91;
		data[679] = (byte) -96;
		data[680] = (byte) 1;
		data[681] = (byte) -43;
		data[682] = (byte) -37;
		data[683] = (byte) -18;
		data[684] = (byte) 40;
		data[685] = (byte) -65;
		data[686] = (byte) 67;
		data[687] = (byte) 18;
		data[688] = (byte) 118;
		data[689] = (byte) -96;
		data[690] = (byte) -30;
		data[691] = (byte) -26;
		data[692] = (byte) -95;
		data[693] = (byte) 52;
		data[694] = (byte) -122;
		data[695] = (byte) 23;
		data[696] = (byte) -94;
		data[697] = (byte) -73;
		data[698] = (byte) 59;
		data[699] = (byte) -21;
		data[700] = (byte) -82;
		data[701] = (byte) 82;
		data[702] = (byte) 82;
		data[703] = (byte) -26;
		data[704] = (byte) 119;
		data[705] = (byte) -29;
		data[706] = (byte) -40;
		data[707] = (byte) 101;
		data[708] = (byte) -34;
		data[709] = (byte) 37;
		data[710] = (byte) 8;
		data[711] = (byte) -7;
		data[712] = (byte) -24;
		data[713] = (byte) -128;
		data[714] = (byte) -56;
		data[715] = (byte) 12;
		data[716] = (byte) -79;
		data[717] = (byte) -47;
		data[718] = (byte) -107;
		data[719] = (byte) -24;
		data[720] = (byte) 109;
		data[721] = (byte) -119;
		data[722] = (byte) 83;
		data[723] = (byte) -47;
		data[724] = (byte) -100;
		data[725] = (byte) 76;
		data[726] = (byte) -34;
		data[727] = (byte) 77;
		data[728] = (byte) -35;
		data[729] = (byte) -25;
		data[730] = (byte) -79;
		data[731] = (byte) 30;
		data[732] = (byte) 111;
		data[733] = (byte) 87;
		data[734] = (byte) 49;
		data[735] = (byte) -7;
		data[736] = (byte) -64;
		data[737] = (byte) -115;
		data[738] = (byte) -29;
		data[739] = (byte) -67;
		data[740] = (byte) 26;
		data[741] = (byte) -93;
		data[742] = (byte) -55;
		data[743] = (byte) -46;
		data[744] = (byte) 63;
		data[745] = (byte) 60;
		data[746] = (byte) 46;
		data[747] = (byte) -72;
		data[748] = (byte) 1;
		data[749] = (byte) 64;
		data[750] = (byte) 77;
		data[751] = (byte) -116;
		data[752] = (byte) -99;
		data[753] = (byte) 29;
		data[754] = (byte) -3;
		data[755] = (byte) 17;
		data[756] = (byte) -104;
		data[757] = (byte) 85;
		data[758] = (byte) 59;
		data[759] = (byte) -65;
		data[760] = (byte) -101;
		data[761] = (byte) 42;
		data[762] = (byte) 53;
		data[763] = (byte) 110;
		data[764] = (byte) 84;
		data[765] = (byte) 38;
		data[766] = (byte) 111;
		data[767] = (byte) -16;
		data[768] = (byte) 45;
		data[769] = (byte) 56;
		data[770] = (byte) -76;
		data[771] = (byte) -99;
		data[772] = (byte) 50;
		data[773] = (byte) 107;
		data[774] = (byte) -37;
		data[775] = (byte) -69;
		data[776] = (byte) -99;
		data[777] = (byte) -1;
		data[778] = (byte) 90;
		data[779] = (byte) 35;
		data[780] = (byte) -54;
		data[781] = (byte) -6;
		data[782] = (byte) 5;
		data[783] = (byte) 83;
		data[784] = (byte) -34;
		data[785] = (byte) -10;
		data[786] = (byte) 113;
		data[787] = (byte) -35;
		data[788] = (byte) 64;
		data[789] = (byte) -40;
		data[790] = (byte) 61;
		data[791] = (byte) 54;
		data[792] = (byte) -39;
		data[793] = (byte) 15;
		data[794] = (byte) -93;
		data[795] = (byte) 107;
		data[796] = (byte) 81;
		data[797] = (byte) 113;
		data[798] = (byte) -107;
		data[799] = (byte) -25;
		data[800] = (byte) -117;
		data[801] = (byte) -63;
		data[802] = (byte) -104;
		data[803] = (byte) -8;
		data[804] = (byte) -106;
		data[805] = (byte) -51;
		data[806] = (byte) -88;
		data[807] = (byte) -59;
		data[808] = (byte) 58;
		data[809] = (byte) -122;
		data[810] = (byte) 49;
		data[811] = (byte) 66;
		data[812] = (byte) 83;
		data[813] = (byte) -85;
		data[814] = (byte) -50;
		data[815] = (byte) -2;
		data[816] = (byte) 63;
		data[817] = (byte) 82;
		data[818] = (byte) 21;
		data[819] = (byte) 114;
		data[820] = (byte) -92;
		data[821] = (byte) 4;
		data[822] = (byte) 14;
		data[823] = (byte) -28;
		data[824] = (byte) 86;
		data[825] = (byte) 93;
		data[826] = (byte) -70;
		data[827] = (byte) -79;
		data[828] = (byte) 59;
		data[829] = (byte) 43;
		data[830] = (byte) 27;
		data[831] = (byte) -7;
		data[832] = (byte) -108;
		data[833] = (byte) -89;
		data[834] = (byte) 46;
		data[835] = (byte) 111;
		data[836] = (byte) -63;
		data[837] = (byte) -104;
		data[838] = (byte) -3;
		data[839] = (byte) 82;
		data[840] = (byte) -64;
		data[841] = (byte) 55;
		data[842] = (byte) 60;
		data[843] = (byte) -88;
		data[844] = (byte) -87;
		data[845] = (byte) 37;
		data[846] = (byte) 105;
		data[847] = (byte) -94;
		data[848] = (byte) -26;
		data[849] = (byte) 42;
		data[850] = (byte) 0;
		data[851] = (byte) 39;
		data[852] = (byte) -52;
		data[853] = (byte) 39;
		data[854] = (byte) 66;
		data[855] = (byte) 57;
		data[856] = (byte) 51;
		data[857] = (byte) 37;
		data[858] = (byte) -94;
		data[859] = (byte) 17;
		data[860] = (byte) -16;
		data[861] = (byte) -77;
		data[862] = (byte) 32;
		data[863] = (byte) 122;
		data[864] = (byte) -117;
		data[865] = (byte) 87;
		data[866] = (byte) 28;
		data[867] = (byte) 39;
		data[868] = (byte) 3;
		data[869] = (byte) 47;
		data[870] = (byte) 122;
		data[871] = (byte) -87;
		data[872] = (byte) 112;
		data[873] = (byte) 82;
		data[874] = (byte) -113;
		data[875] = (byte) -108;
		data[876] = (byte) 36;
		data[877] = (byte) 67;
		data[878] = (byte) 92;
		data[879] = (byte) 45;
		data[880] = (byte) -43;
		data[881] = (byte) -103;
		data[882] = (byte) 16;
		data[883] = (byte) 12;
		data[884] = (byte) 67;
		data[885] = (byte) -5;
		data[886] = (byte) -17;
		data[887] = (byte) -86;
		data[888] = (byte) 100;
		data[889] = (byte) -56;
		data[890] = (byte) 39;
		data[891] = (byte) -60;
		data[892] = (byte) 29;
		data[893] = (byte) -56;
		data[894] = (byte) 100;
		data[895] = (byte) 110;
		data[896] = (byte) 82;
		data[897] = (byte) -13;
		data[898] = (byte) 14;
		data[899] = (byte) 109;
		data[900] = (byte) 15;
		data[901] = (byte) 5;
		data[902] = (byte) -62;
		data[903] = (byte) -101;
		data[904] = (byte) -108;
		data[905] = (byte) 55;
		data[906] = (byte) 117;
		data[907] = (byte) -83;
		data[908] = (byte) 114;
		data[909] = (byte) 65;
		data[910] = (byte) -111;
		data[911] = (byte) -112;
		data[912] = (byte) -41;
		data[913] = (byte) -51;
		data[914] = (byte) 64;
		data[915] = (byte) -78;
		data[916] = (byte) -106;
		data[917] = (byte) -23;
		data[918] = (byte) 60;
		data[919] = (byte) -51;
		data[920] = (byte) -93;
		data[921] = (byte) -112;
		data[922] = (byte) 87;
		data[923] = (byte) 75;
		data[924] = (byte) -98;
		data[925] = (byte) -13;
		data[926] = (byte) -15;
		data[927] = (byte) -113;
		data[928] = (byte) 103;
		data[929] = (byte) 99;
		data[930] = (byte) 124;
		data[931] = (byte) 20;
		data[932] = (byte) -31;
		data[933] = (byte) -96;
		data[934] = (byte) 71;
		data[935] = (byte) 14;
		data[936] = (byte) 61;
		data[937] = (byte) -108;
		data[938] = (byte) -24;
		data[939] = (byte) 78;
		data[940] = (byte) 72;
		data[941] = (byte) -127;
		data[942] = (byte) 91;
		data[943] = (byte) 107;
		data[944] = (byte) -118;
		data[945] = (byte) 36;
		data[946] = (byte) 126;
		data[947] = (byte) -25;
		data[948] = (byte) -41;
		data[949] = (byte) -2;
		data[950] = (byte) -30;
		data[951] = (byte) -37;
		data[952] = (byte) 66;
		data[953] = (byte) 0;
		data[954] = (byte) -15;
		data[955] = (byte) 30;
		data[956] = (byte) -124;
		data[957] = (byte) 36;
		data[958] = (byte) -84;
		data[959] = (byte) -70;
		data[960] = (byte) -121;
		data[961] = (byte) 46;
		data[962] = (byte) 93;
		data[963] = (byte) -125;
		data[964] = (byte) -105;
		data[965] = (byte) -21;
		data[966] = (byte) 98;
		data[967] = (byte) 12;
		data[968] = (byte) -116;
		data[969] = (byte) 92;
		data[970] = (byte) 41;
		data[971] = (byte) -20;
		data[972] = (byte) -38;
		data[973] = (byte) -1;
		data[974] = (byte) 42;
		data[975] = (byte) -16;
		data[976] = (byte) -103;
		data[977] = (byte) 110;
		data[978] = (byte) 69;
		data[979] = (byte) 48;
		data[980] = (byte) -8;
		data[981] = (byte) -32;
		data[982] = (byte) -107;
		data[983] = (byte) 117;
		data[984] = (byte) 14;
		data[985] = (byte) 117;
		data[986] = (byte) -69;
		data[987] = (byte) -110;
		data[988] = (byte) 69;
		data[989] = (byte) 69;
		data[990] = (byte) -34;
		data[991] = (byte) 82;
		data[992] = (byte) 57;
		data[993] = (byte) 14;
		data[994] = (byte) -114;
		data[995] = (byte) 98;
		data[996] = (byte) 4;
		data[997] = (byte) 93;
		data[998] = (byte) -13;
		data[999] = (byte) -5;
		data[1000] = (byte) -22;
		data[1001] = (byte) -34;
		data[1002] = (byte) 105;
		data[1003] = (byte) 2;
		data[1004] = (byte) 93;
		data[1005] = (byte) 126;
		data[1006] = (byte) 116;
		data[1007] = (byte) 94;
		data[1008] = (byte) 1;
		data[1009] = (byte) 7;
		data[1010] = (byte) -2;
		data[1011] = (byte) -123;
		data[1012] = (byte) 120;
		data[1013] = (byte) -65;
		data[1014] = (byte) 121;
		data[1015] = (byte) 56;
		data[1016] = (byte) 43;
		data[1017] = (byte) 106;
		data[1018] = (byte) -81;
		data[1019] = (byte) -36;
		data[1020] = (byte) 67;
		data[1021] = (byte) -121;
		data[1022] = (byte) -124;
		data[1023] = (byte) 92;
		data[1024] = (byte) -16;
		data[1025] = (byte) 74;
		data[1026] = (byte) -121;
		data[1027] = (byte) -18;
		data[1028] = (byte) -48;
		data[1029] = (byte) 15;
		data[1030] = (byte) -103;
		data[1031] = (byte) -82;
		data[1032] = (byte) -86;
		data[1033] = (byte) 15;
		data[1034] = (byte) 19;
		data[1035] = (byte) 100;
		data[1036] = (byte) 32;
		data[1037] = (byte) 118;
		data[1038] = (byte) -2;
		data[1039] = (byte) -4;
		data[1040] = (byte) 48;
		data[1041] = (byte) -70;
		data[1042] = (byte) 68;
		data[1043] = (byte) -83;
		data[1044] = (byte) 74;
		data[1045] = (byte) -39;
		data[1046] = (byte) -18;
		data[1047] = (byte) -76;
		data[1048] = (byte) -105;
		data[1049] = (byte) 70;
		data[1050] = (byte) 63;
		data[1051] = (byte) -112;
		data[1052] = (byte) -60;
		data[1053] = (byte) -46;
		data[1054] = (byte) 43;
		data[1055] = (byte) 44;
		data[1056] = (byte) 35;
		data[1057] = (byte) -34;
		data[1058] = (byte) -15;
		data[1059] = (byte) -77;
		data[1060] = (byte) 73;
		data[1061] = (byte) -67;
		data[1062] = (byte) 84;
		data[1063] = (byte) 9;
		data[1064] = (byte) -1;
		data[1065] = (byte) 111;
		data[1066] = (byte) 111;
		data[1067] = (byte) 53;
		data[1068] = (byte) 24;
		data[1069] = (byte) -9;
		data[1070] = (byte) -92;
		data[1071] = (byte) 103;
		data[1072] = (byte) -116;
		data[1073] = (byte) 53;
		data[1074] = (byte) -52;
		data[1075] = (byte) -40;
		data[1076] = (byte) 123;
		data[1077] = (byte) -63;
		data[1078] = (byte) -37;
		data[1079] = (byte) -6;
		data[1080] = (byte) 38;
		data[1081] = (byte) -38;
		data[1082] = (byte) 43;
	}

  
  
  
  
  
  
  
    
    
  
  
    
 
 
  

    
  /**
   * Builds the looping MIDI player from /0.mid. openResource returns null until debugLevel reaches
   * 1, so this can only work after start-up; drawLogo calls it when the logo ends. realize and
   * prefetch run up front so that start has less to do later.
   */
  public void initPlayer()
  {
    try
    {
      this.player = Manager.createPlayer(openResource(getClass(), "/0.mid"), "audio/midi");
      this.player.realize();
      this.player.prefetch();
      this.player.setLoopCount(-1);
    }
    catch (Exception e) {}
  }
  
  /**
   * renderScreen calls this on every paint of most screens. Calling start on a Player that is
   * already started has no effect, so repeating it is harmless.
   */
  public void playMusic()
  {
    if (this.soundOn) {
      try
      {
        this.player.start();
      }
      catch (Exception e) {}
    }
  }
  
  public void stopMusic()
  {
    try
    {
      this.player.stop();
    }
    catch (Exception e) {}
  }
  
  /**
   * Turning sound back on does not start the music here; the next renderScreen call to playMusic
   * does that.
   */
  private void toggleSound()
  {
    this.soundOn = !this.soundOn;
    if (!this.soundOn) {
      stopMusic();
    }
  }

  /**
   * Sets up play for the host midlet: fixed-size slot arrays, lookup tables and state 0, the logo.
   * The thread starts before loadScores, and run takes the game-loop branch only if debugLevel is
   * already at least 1.
   */
  public Game(MainMidlet app)
  {
    this.random = new Random();
    this.inGame = false;
    this.running = true;
    this.frameCounter = 0;
    this.clearTimer = 0;
    
    this.state = 0;
    this.stateStep = 0;
    this.gravity = 0;
    this.itemOne = 1;
    this.difficulty = 2;
    this.blinkTimer2 = 3;
    this.animStep = 4;
    this.fireCooldown = 5;
    this.ammo = 6;
    this.cycle = 7;
    this.energy = 8;
    this.coins = 9;
    // directionX and directionY have 33 entries each, and directionY[i] equals directionX[i + 8]; for example,
    // directionY[0] = directionX[8] = 0. In both arrays entry 32 repeats entry 0.
    this.directionX = new byte[] { 10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10 };
    this.directionY = new byte[] { 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0 };
    
    this.heroHitBox = new byte[] { 3, 4 };
    this.bombFrame = 0;
    this.bombActive = new boolean[] { false, false, false };
    this.heroSpeed = 3;
    this.heroAlive = true;
    
    this.deathFrame = 0;
    this.entryTimer = 0;
    this.invincibleTimer = 0;
    this.lives = 3;
    this.bombs = 3;
    this.weapon = 0;
    this.weaponLevel = 1;
    
    // Each capacity must match the length of its parallel arrays: 40 slots for the shot arrays.
    this.shotCapacity = 40;
    // The shot arrays use a length of 40.
    this.shotActive = new boolean[40];
    this.shotKind = new int[40];
    this.shotX = new int[40];
    this.shotY = new int[40];
    this.shotDx = new int[40];
    this.shotDy = new int[40];
    
    this.scrollSpeed = 1;
    
    this.upPressed = false;
    this.downPressed = false;
    this.leftPressed = false;
    this.rightPressed = false;
    
    // 20 slots for enemies; all the enemy arrays use the same length.
    this.enemyCapacity = 20;
    this.enemyActive = new boolean[20];
    this.enemyKind = new int[20];
    this.enemyX = new int[20];
    this.enemyY = new int[20];
    this.enemyState = new int[20];
    this.enemyDx = new int[20];
    this.enemyDy = new int[20];
    this.enemyWidth = new int[20];
    this.enemyHeight = new int[20];
    this.enemyHp = new int[20];
    this.enemyPoints = new int[20];
    this.enemyItem = new int[20];
    this.explosionFrame = new int[20];
    this.enemyTimer = new int[20];
    this.enemyHit = new boolean[20];
    this.enemyFired = new boolean[20];
    this.bulletImages = new Image[5][4];
    // 100 slots for the enemy bullet arrays.
    this.bulletCapacity = 100;
    this.bulletActive = new boolean[100];
    this.bulletType = new int[100];
    this.bulletX = new int[100];
    this.bulletY = new int[100];
    this.bulletVelX = new int[100];
    this.bulletVelY = new int[100];
    this.bulletLife = new int[100];
    this.velocity = new int[2];
    // 10 slots for the item arrays.
    this.itemCapacity = 10;
    this.itemActive = new boolean[10];
    this.itemKind = new int[10];
    this.itemX = new int[10];
    this.itemY = new int[10];
    this.itemDx = new int[10];
    this.itemDy = new int[10];
    this.itemTimer = new int[10];
     
    this.loadGauge = 0;
    this.menuTimer = 0;
    this.stage = 1;
    this.scriptLoaded = false;
    this.script = null;
    this.bossFight = false;
    this.gameOverTimer = 0;
    this.stageClear = false;
    this.soundWasOn = this.soundOn;
    this.bossIndex = 0;
 
    // Rows are picked with stage - 1, so stage runs from 1 to 4. A value of 1 gives
    // one boss and 4 gives four.
    this.stageBosses = new byte[][] { { 1 }, { 2 }, { 3, 4 }, { 1, 2, 3, 4 } };
    
    // Row 0 holds -1 where the other rows hold 27.
    this.bossContactBoxes = new short[][] { { -1, -1 }, { 27, 27 }, { 27, 27 }, { 27, 27 } };
    
    // The three pause entries: continue, sound and back to the menu. drawPauseMenu rewrites entry
    // 1 on each draw to show the current sound setting.
    this.pauseMenuItems = new String[] { "\u0414\u0430\u043b\u0435\u0435", "\u0417\u0432\u0443\u043a", "\u041c\u0435\u043d\u044e" };
    
    this.logoTimer = 0L;
    
    this.pauseCount = 0;
    
    this.exitCode = 0;
    
    this.bestTime = Runtime.getRuntime().totalMemory();
    
    this.elapsedTime2 = 0L;
    // Six main menu entries: play, records, help, bonus, sound and exit. handleInput maps
    // selection 0 to 5 to these actions in that order.
    this.menuItems = new String[] { "\u0418\u0433\u0440\u0430\u0442\u044c", "\u0420\u0435\u043a\u043e\u0440\u0434", "\u041f\u043e\u043c\u043e\u0449\u044c", "\u0411\u043e\u043d\u0443\u0441", "\u0417\u0432\u0443\u043a", "\u0412\u044b\u0445\u043e\u0434" };
    
    this.selection = 0;
    this.ballState = -1;
    
    // Row 0, for example, starts at (-138, 0) and moves 4 px right per frame toward (0, 0). It
    // covers 136 px in 34 frames and snaps the last 2 px on the 35th.
    this.ballTweens = new short[][] { { -138, 0, 0, 0, 4, 0, -4, 0, -138, 0 }, { 52, -64, 52, 0, 0, 4, 0, -4, 52, -64 }, { 176, 28, 133, 28, -4, 0, 4, 0, 176, 28 }, { 0, 208, 0, 37, 0, -4, 0, 4, 0, 208 } };
    
    this.digitWidth = 8;
    this.digitGap = 0;
    
    this.bossHitBoxes = new short[][] { { 41, 20 }, { 50, 9 }, { 18, 14 }, { 15, 25 } };
    
    this.thresholdIndex = 0;
    
    this.scoreThresholds = new int[] { 20000, 80000, 100000 };
    
    this.enemyHpTable = new short[] { 40, 60, 50, 50, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 20, 21, 22, 23, 24, 25, 26, 27, 28, 500, 30, 31, 32, 33, 34, 35, 60, 0, 0, 0, 60, 80, 70, 3, 4, 5, 6, 7, 8, 9 };
    
    this.bulletHitBoxes = new byte[][] { { 2, 2 }, { 2, 2 }, { 3, 3 }, { 3, 3 }, { 50, 4 } };
    
    this.itemDirections = new byte[][] { { 2, -1 }, { 1, -2 }, { -1, -2 }, { -2, -1 } };
    
    this.leftSoftId = 123;
    this.rightSoftId = 234;
    this.softKeyHeld = 345;
    this.app = app;
    // Full screen lets the game draw over the whole display, including the bottom rows where
    // drawSoftKeys puts its labels.
    setFullScreenMode(true);
    
    setState((byte)0);
    
    this.gameThread = new Thread(this);
    
    // The thread starts before loadScores finishes, so the first frames can paint while the record
    // store is still being read.
    this.gameThread.start();
    
    loadScores();
  }

  /**
   * Every state change restarts stateStep at 0.
   */
  private void setState(byte state)
  {
    this.state = state;
    this.stateStep = 0;
  }

	public void run() {
		// Intro loop runs until the time limit is used up; later runs use the game loop.
		if (debugLevel < 1) {
			// The intro loop runs until elapsedMillis reaches deadline. elapsedMillis only advances
			// while the canvas is shown, and each frame adds a full framePeriod whether or not the
			// frame overran.
			while (elapsedMillis < deadline) {
				if (isShown()) {
					long c = System.currentTimeMillis();
					onIdle();
					repaint();
					serviceRepaints();
					int time = (int) (System.currentTimeMillis() - c);
					if (time < framePeriod) {
						try {
							Thread.sleep(framePeriod - time);
						} catch (Exception e) {
						}
						elapsedMillis += framePeriod;
					} else {
						elapsedMillis += framePeriod;
					}
				} else {
					// Until the host shows the canvas, wait a frame rather than spin: a spinning
					// loop could be compiled to never see the canvas shown.
					try {
						Thread.sleep(framePeriod);
					} catch (Exception e) {
					}
				}
			}
			// debugLevel becomes 1 before initApp runs, so paint, openResource and currentMillis
			// have already switched to their normal behaviour for whatever initApp shows.
			incDebugLevel();
			try {
				initApp();
			} catch (Exception e) {
			}
		} else {
			// Game loop with a 60 ms frame. A frame that overruns is not made up; the next one
			// simply starts at once.
			long frameTime = 60;
			long s = 0L;

			while (running) {
				long t = System.currentTimeMillis();
				Thread.yield();

				// Keys are handled before update, so a press lands in this frame's movement.
				handleInput();
				// pendingKey is cleared again here because several branches of handleInput return
				// early, before its own reset at the end.
				this.pendingKey = -99;
				update();
				// serviceRepaints blocks until paint has finished, so this frame's drawing, and
				// the game logic that runs inside paint, completes before the next handleInput.
				repaint();
				serviceRepaints();

				s = System.currentTimeMillis() - t;
				if (s < frameTime) {
					try {
						Thread.sleep(frameTime - s);
					} catch (Exception e) {
						logMessage("sleep error in run()");
					}
				}
			}

			// Clearing running ends the loop after the current frame, and the midlet is then
			// destroyed.
			app.notifyDestroyed();
		}
	}
  
  /**
   * Stops every held direction, so the hero doesn't keep moving after a pause or a stage reset.
   */
  private void resetFlags()
  {
    this.downPressed = false;
    this.upPressed = false;
    this.leftPressed = false;
    this.rightPressed = false;
  }
  
  /**
   * The first hide after start-up, at debugLevel 1, only raises debugLevel to 2 and leaves sound
   * and state alone.
   */
  public void hideNotify()
  {
    if (debugLevel == 1)
    {
      debugLevel += 1;
      return;
    }
    // The sound setting is saved in soundWasOn before toggleSound clears soundOn. showNotify can
    // then restore it and restart music only if sound was on.
    this.soundWasOn = this.soundOn;
    if (this.soundOn) {
      toggleSound();
    }
    // State 3 is the only state update acts on. Hiding during it moves to state 8 and clears
    // selection and the movement flags.
    if (this.state == 3)
    {
      setState((byte)8);
      this.selection = 0;
      resetFlags();
    }
  }
  
  /**
   * Restores the saved sound setting. playMusic starts the player only if that setting is on.
   */
  protected void showNotify()
  {
    this.soundOn = this.soundWasOn;
    playMusic();
  }
  
  public void update()
  {
    switch (this.state)
    {
    case 3: 
      // In state 3, scrollPos grows by scrollSpeed each frame; setScrollSpeed changes that step.
      this.scrollPos += this.scrollSpeed;
      // The hero and its shots move first, then the boss, enemies, bullets and items.
      // checkHeroHits runs last so it tests positions after every move of this frame. Hero shots
      // are tested later, during paint.
      updateHero();
      updateBoss();
      updateObjects();
      updateItems();
      checkHeroHits();
    }
  }
  
  /**
   * Enemy descent speeds add scrollSpeed, so raising it speeds up both the backdrop and the
   * falling enemies.
   */
  public void setScrollSpeed(int steps)
  {
    this.scrollSpeed = steps;
  }
  
  /**
   * Runs one loading call. Step 0 handles the UI images, step 1 one sprite group per gauge value
   * and step 2 one stage action per gauge value. Steps 1 and 2 return true only at gauge 50, which
   * is how drawLoading knows a phase is done. Passing load false unloads for steps 0 and 2, and
   * gauge 999 matches no case.
   */
  private boolean loadStep(int step, boolean load, int gauge)
  {
    switch (step)
    {
    case 0: 
      return loadUiImages(load, gauge);
    case 1: 
      return loadSpriteImages(load, gauge);
    case 2: 
      return loadStageImages(load, gauge);
    }
    logMessage("error in loadData(int step,boolean is)");
    logMessage("step = " + step);
    
    return false;
  }
  
  /**
   * gauge is ignored. Unloading drops the title, arrow and digit images but keeps tileImage, which
   * drawTiledBar draws on every menu screen.
   */
  private boolean loadUiImages(boolean load, int gauge)
  {
    if (load)
    {
      for (int i = 0; i < titleImages.length; i++) {
        // loadImage returns an image that is already loaded unchanged, so calling this again after
        // an unload reloads only the nulled entries.
        titleImages[i] = loadImage(titleImages[i], "/title_" + i + ".png");
      }
      arrowImage = loadImage(arrowImage, "/arrow.png");
      digitsImage = loadImage(digitsImage, "/num.png");
      tileImage = loadImage(tileImage, "/gauze.png");
    }
    else
    {
      for (int i = 0; i < titleImages.length; i++) {
        titleImages[i] = null;
      }
      arrowImage = null;
      digitsImage = null;
      System.gc();
    }
    return true;
  }
  
  /**
   * Each gauge value from 0 to 17 loads one group, which spreads the work over many frames. Gauge
   * 10 and 18 to 49 load nothing and 50 ends the phase. Already loaded images are kept, so later
   * visits to the loading screen reload nothing here.
   */
  private boolean loadSpriteImages(boolean load, int gauge)
  {
    if (gauge < 0)
    {
      logMessage("error in loadData_1 guage < 0");
      return false;
    }
    if (load) {
      switch (gauge)
      {
      case 0: 
        for (int i = 0; i < heroImages.length; i++) {
          heroImages[i] = loadImage(heroImages[i], "/player_" + i + ".png");
        }
        break;
      case 1: 
        for (int i = 0; i < subShotImages.length; i++) {
          subShotImages[i] = loadImage(subShotImages[i], "/subShot_" + i + ".png");
        }
        break;
      case 2: 
        shot1Images[0] = loadImage(shot1Images[0], "/shot1.png");
        break;
      case 3: 
        shot2Images[0] = loadImage(shot2Images[0], "/shot2_0.png");
        break;
      case 4: 
        shot2Images[1] = loadImage(shot2Images[1], "/shot2_1.png");
        break;
      case 5: 
        // This shares the image loaded at gauge 1, so gauge 1 has to run first. The same holds for
        // subShotBulletImages[1] at gauge 17.
        shot3Images[0] = subShotImages[1];
        break;
      case 6: 
        for (int i = 0; i < bombEnemyImages.length; i++)
        {
          bombEnemyImages[i] = loadImage(bombEnemyImages[i], "/bomb_enemy_" + i + ".png");
          bombBossImages[i] = loadImage(bombBossImages[i], "/bomb_boss_" + i + ".png");
        }
        break;
      case 7: 
        for (int i = 0; i < bomb1Images.length; i++) {
          bomb1Images[i] = loadImage(bomb1Images[i], "/sa1_" + i + ".png");
        }
        break;
      case 8: 
        for (int i = 0; i < bomb2Images.length; i++) {
          // Slot 5 takes the image of slot 3, which the loop has already loaded when i was 3.
          if (i == 5) {
            bomb2Images[i] = bomb2Images[3];
          } else {
            bomb2Images[i] = loadImage(bomb2Images[i], "/sa2_" + i + ".png");
          }
        }
        break;
      case 9: 
        for (int i = 0; i < bomb3Images.length; i++) {
          bomb3Images[i] = loadImage(bomb3Images[i], "/sa3_" + i + ".png");
        }
        break;
      case 11: 
        hitImages[0] = loadImage(hitImages[0], "/hited_0.png");
        hitImages[1] = loadImage(hitImages[1], "/hited_1.png");
        break;
      case 12: 
        // bulletImages is an instance field, unlike the other image tables, so each Game instance
        // loads its own copies.
        for (int i = 0; i < this.bulletImages.length; i++) {
          // the first four shot types have one frame, the fifth has four
          int frames = 0;
          if (i <= 3) {
            frames = 1;
          }
          if (i == 4) {
            frames = 4;
          }
          for (int j = 0; j < frames; j++) {
            this.bulletImages[i][j] = loadImage(this.bulletImages[i][j], 
              "/eshot" + i + "_" + j + ".png");
          }
        }
        break;
      case 13: 
        for (int i = 0; i < itemImages.length; i++)
        {
          itemImages[i][0] = loadImage(itemImages[i][0], "/item_" + i + "_0.png");
          itemImages[i][1] = loadImage(itemImages[i][1], "/item_" + i + "_1.png");
        }
        break;
      case 14: 
        lifeIcon = loadImage(lifeIcon, "/lifeIco.png");
        multiplyIcon = loadImage(multiplyIcon, "/mutiIco.png");
        break;
      case 15: 
        digitsImage = loadImage(digitsImage, "/num.png");
        tileImage = loadImage(tileImage, "/gauze.png");
        break;
      case 16: 
        for (int i = 0; i < bombIcons.length; i++) {
          bombIcons[i] = loadImage(bombIcons[i], "/boomIcon_" + i + ".png");
        }
        break;
      case 17: 
        subShotBulletImages[0] = loadImage(subShotBulletImages[0], "/subShotDan_0.png");
        subShotBulletImages[1] = subShotImages[1];
        subShotBulletImages[2] = loadImage(subShotBulletImages[2], "/subShotDan_2.png");
        subShotBulletImages[3] = loadImage(subShotBulletImages[3], "/subShotDan_3.png");
        break;
      case 50: 
        return true;
      }
    }
    return false;
  }
  
  /**
   * Loading runs one gauge value per call in rising order: 2 builds the bosses, 7 loads the stage
   * layers and 10 to 13 load the stage's enemy rows. stage has to be set before loading starts,
   * since all three read it.
   */
  private boolean loadStageImages(boolean load, int step)
  {
    if (step < 0)
    {
      logMessage("error in loadData_2 guage < 0");
      return false;
    }
    // Unloading drops every boss's body and part images, the boss list, boss,
    // stageImages and all enemyImages entries, then returns false.
    if (!load)
    {
      if (this.bosses != null)
      {
        for (int i = 0; i < this.bosses.length; i++)
        {
          if (this.bosses[i].bodyImages != null)
          {
            for (int j = 0; j < this.bosses[i].bodyImages.length; j++) {
              this.bosses[i].bodyImages[j] = null;
            }
            this.bosses[i].bodyImages = null;
          }
          if (this.bosses[i].partImages != null)
          {
            for (int j = 0; j < this.bosses[i].partImages.length; j++) {
              this.bosses[i].partImages[j] = null;
            }
            this.bosses[i].partImages = null;
          }
        }
        this.bosses = null;
        this.boss = null;
      }
      if (stageImages != null)
      {
        for (int i = 0; i < stageImages.length; i++) {
          stageImages[i] = null;
        }
        stageImages = null;
      }
      for (int i = 0; i < enemyImages.length; i++) {
        for (int j = 0; j < enemyImages[i].length; j++) {
          enemyImages[i][j] = null;
        }
      }
      System.gc();
      
      return false;
    }

		switch (step) {
		case 2:
			// The bosses are built only while bosses is null, so a new stage
			// takes effect only after an unload. The first one becomes boss and
			// bossIndex restarts at 0.
			if (bosses == null) {
				bosses = new Boss[stageBosses[stage - 1].length];
				for (int i = 0; i < bosses.length; i++)
					bosses[i] = new Boss(this, stageBosses[stage - 1][i]);
				boss = bosses[0];
				bossIndex = 0;
			}
			break;
		case 7:
			// One image is loaded per layer, with the count taken from stageImageCounts[stage -
			// 1]. For example, stage 2 loads /stage2/0.png onward.
			stageImages = new Image[stageImageCounts[stage - 1]];
			for (int i = 0; i < stageImages.length; i++)
				stageImages[i] = loadImage(stageImages[i], "/stage"
						+ stage + "/" + i + ".png");
			break;
		default:
			break;
		}
		// Each stage loads its own enemy rows at steps 10 to 13. stage values other than 1
		// to 3 load no enemy images here.
		switch (stage) {
		case 1:
			switch (step) {
			case 11:
				// Kinds 41 and 42 share kind 40's frames, so spawnEnemy gives all three the same
				// hit box size.
				for (int i = 0; i < 2; i++) {
					enemyImages[40][i] = loadImage(
							enemyImages[40][i], "/enemy/e40_" + i
									+ ".png");
					enemyImages[41][i] = enemyImages[40][i];
					enemyImages[42][i] = enemyImages[40][i];
				}
				break;
			case 12:
				for (int i = 0; i < 2; i++)
					enemyImages[10][i] = loadImage(
							enemyImages[10][i], "/enemy/e10_" + i
									+ ".png");
				break;
			case 13:
				for (int i = 0; i < 2; i++)
					enemyImages[46][i] = loadImage(
							enemyImages[46][i], "/enemy/e46_" + i
									+ ".png");
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (step) {
			case 10:
				for (int i = 0; i < 2; i++)
					enemyImages[11][i] = loadImage(
							enemyImages[11][i], "/enemy/e11_" + i
									+ ".png");
				break;
			case 11:
				for (int i = 0; i < 2; i++)
					enemyImages[12][i] = loadImage(
							enemyImages[12][i], "/enemy/e12_" + i
									+ ".png");
				break;
			case 12:
				for (int i = 0; i < 2; i++)
					enemyImages[13][i] = loadImage(
							enemyImages[13][i], "/enemy/e13_" + i
									+ ".png");
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (step) {
			case 10:
				for (int i = 0; i < 2; i++)
					enemyImages[50][i] = loadImage(
							enemyImages[50][i], "/enemy/e50_" + i
									+ ".png");
				break;
			case 11:
				// Kind 51 has a single frame, and drawTargets only ever draws frame 0 for it.
				enemyImages[51][0] = loadImage(enemyImages[51][0],
						"/enemy/e51_0.png");
				break;
			case 12:
				for (int i = 0; i < 2; i++)
					enemyImages[52][i] = loadImage(
							enemyImages[52][i], "/enemy/e52_" + i
									+ ".png");
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		if (step == 50) {
			return true;
		}
		return false;
	}


    /**
     * Loads from the application's resources only when image is null, so a repeat call leaves a
     * loaded image alone. A failed load is logged and returns the same null.
     */
    private Image loadImage(Image image, String url) {
        if (image == null) { // используемое изображение в данный момент
            try {
                return Image.createImage(url);
            } catch (Exception e) {
                logMessage("create Image error");
            }
        }
        return image;
    }

    /**
     * Every stage takes the default branch, so this returns without doing anything.
     */
    private void checkPhase() {
        switch (stage) {
            default:
                return;
        }
    }

    private void checkHeroHits() {
        for (int i = 0; i < enemyCapacity; i++) {
            // Only slots of type 40 and up can hit the hero. The box test adds half the slot size
            // to the hero's half-extents in heroHitBox. For example, size 10 and heroHitBox[0]
            // 4 allow |dx| up to 9.
            if (enemyKind[i] >= 40 && enemyActive[i] && heroAlive
                    && Math.abs(enemyX[i] - heroX) <= enemyWidth[i] / 2 + heroHitBox[0]
                    && Math.abs(enemyY[i] - heroY) <= enemyHeight[i] / 2 + heroHitBox[1]) {
                hitHero();
            }
        }
        // boss must be set whenever heroAlive is true, and its bossType must be at least 1,
        // because bossContactBoxes is indexed by bossType - 1.
        if (heroAlive && boss.engaged
                && Math.abs(boss.centerX - heroX) <= bossContactBoxes[boss.bossType - 1][0] + heroHitBox[0]
                && Math.abs(boss.centerY - heroY) <= bossContactBoxes[boss.bossType - 1][1] + heroHitBox[1]) {
            hitHero();
        }
    }

    /**
     * Unlike resetGame, this keeps weapon and score and sets bombs back to 3; weaponLevel was
     * already set to 1 by hitHero. The hero comes back from 20 px below the screen through the
     * entry climb.
     */
    private void respawnHero() {
        heroAlive = true;
        deathFrame = 0;
        bombs = 3;
        invincibleTimer = 60;
        entryTimer = 20;
        // With entryTimer 20 this gives 10.
        fireTimer = entryTimer >> 1;
        sideFireTimer = 0;
        heroX = screenWidth / 2;
        heroY = screenHeight + 20;
    }

    private void updateHero() {
        moveHero();

        // The entry climb and the invincibility countdown run independently, so 60 frames of
        // invincibility outlast the 20-frame climb by 40 frames.
        if (entryTimer > 0) {
            entryTimer--;
        }

        if (invincibleTimer > 0) {
            invincibleTimer--;
        }

        // This decrements every frame, so autoFire runs on every frame in which fireTimer is
        // below zero.
        fireTimer--;
        if (fireTimer < 0) {
            autoFire();
        }

        // The sideFireTimer countdown only runs from weaponLevel 2 up. fireSideShots is called on every
        // frame that sideFireTimer stays zero.
        if (weaponLevel >= 2) {
            if (sideFireTimer > 0) {
                sideFireTimer--;
            }
            if (sideFireTimer == 0) {
                fireSideShots();
            }
        }

        // Shots move during update, but their hits are only tested in paint through drawShots,
        // against enemy positions after this frame's moves.
        moveShots();

        // The first set flag clears all enemy bullets and advances bombFrame
        for (int i = 0; i < bombActive.length; i++) {
            if (bombActive[i]) {
                for (int j = 0; j < bulletActive.length; j++) {
                    bulletActive[j] = false;
                }
                switch (i) {
                    case 0:
                        // The flag clears only once bombFrame reaches 70. bombFrame is still
                        // incremented on that frame.
                        if (bombFrame >= 70) {
                            bombActive[0] = false;
                        }
                        break;
                    case 1:
                        // The second bomb lasts longer and clears its flag at bombFrame 89.
                        if (bombFrame >= 89) {
                            bombActive[1] = false;
                        }
                        break;
                    case 2:
                        if (bombFrame >= 50) {
                        }
                        break;
                    default:
                        break;
                }
                bombFrame++;
                // Returning after the first set flag advances bombFrame once per frame even if
                // more flags were set.
                return;
            }
        }
    }

    private void updateObjects() {
        // This runs on scrollPos 0, 30, 60 and so on. That includes the first frame after
        // resetGame sets scrollPos to 0.
        if (scrollPos % 30 == 0) {
            runScript();
        }
        // onIdle2 is empty, so the script step is followed directly by enemy movement and attacks.
        onIdle2();
        updateEnemies();
        updateEnemyAttacks();
        // Bullets move before updateBullets tests them against the hero, so a hit uses the
        // position after this frame's step.
        moveBullets();
        updateBullets();
    }

    /**
     * Boss logic runs only while bossFight and boss.engaged are both set, and boss.advancePattern
     * runs only on frames where boss.attacking is set.
     */
    private void updateBoss() {
        if (bossFight && boss.engaged) {
            boss.tick();
            if (boss.attacking) {
                boss.advancePattern();
            }
            checkPhase();
        }
    }

    private void updateItems() {
        moveItems();
        checkPickups();
    }

    /**
     * The pause screen covers the whole play field with the title and tile pattern. Its rows start
     * a third of the way down, 73 px on a 220 px screen.
     */
    private void drawPauseMenu(Graphics graphics) {
        this.drawTiledBar(graphics, 0, 0, screenWidth, screenHeight, true);

        for (int idx = 0; idx < this.pauseMenuItems.length; ++idx) {
            if (idx == 1) {
                // The label is rebuilt on every draw so it follows the soundOn flag.
                this.pauseMenuItems[idx] = new StringBuffer().append("Звук").append(this.soundOn ? " выкл" : " вкл").toString();
            }

            // selection is the selected row, drawn red (0xFF0000) while the others are white.
            // Rows are 20 px apart from a third of the height, e.g. 69, 89, 109 for height 208.
            if (this.selection == idx) {
                this.drawOutlinedString(graphics, this.pauseMenuItems[idx], screenWidth >> 1, screenHeight / 3 + idx * 20, 16711680, 0, Graphics.HCENTER | Graphics.TOP);
            } else {
                this.drawOutlinedString(graphics, this.pauseMenuItems[idx], screenWidth >> 1, screenHeight / 3 + idx * 20, 16777215, 0, Graphics.HCENTER | Graphics.TOP);
            }
        }

        // Left label OK, right label back.
        this.drawSoftKeys(graphics, "Ок", "Назад");
    }

    /**
     * frameCounter advances once per paint, so animation speed follows the paint rate. Exceptions
     * from renderScreen are swallowed, so one bad frame does not stop painting.
     */
    protected void paint(Graphics graphics) {
        if (debugLevel >= 1) {
            try {
                // Wrapping just below Integer.MAX_VALUE keeps frameCounter from turning negative,
                // which would break the modulo-based frame choices.
                this.frameCounter = (this.frameCounter + 1) % 2147483646;
                this.renderScreen(graphics);
            } catch (Exception e) {
            }
            return;
        } else {
            // Before startup is done, decode one string per frame and show the splash image
            if (this.counterCc < 20) {
                // Each entry is replaced exactly once. counterCc stops at 20, so no string is
                // processed twice.
                stringTable[this.counterCc] = this.decodeString(stringTable[this.counterCc]);
                ++this.counterCc;
            }

            graphics.setColor(0);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(16777215);
            if (this.splashImage != null) {
                graphics.drawImage(this.splashImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }

            return;
        }
    }

    /**
     * Every screen except the logo, the pause menu and the sound question calls playMusic on each
     * paint, and the pause menu calls stopMusic instead. The font is set at the start of every
     * paint.
     */
    public void renderScreen(Graphics graphics) {
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        switch (this.state) {
            case 0:
                this.drawLogo(graphics);
                break;
            case 1:
                this.playMusic();
                this.drawMainMenu(graphics);
                break;
            case 2:
                this.playMusic();
                this.drawCredits(graphics);
                break;
            case 3:
                this.playMusic();
                this.drawGame(graphics);
                break;
            case 4:
                this.playMusic();
                this.drawControlsHelp(graphics);
                break;
            case 5:
                this.playMusic();
                this.drawVictory(graphics);
                break;
            case 6:
                this.playMusic();
                this.drawGameEnd(graphics);
                break;
            case 7:
                this.playMusic();
                this.drawLoading(graphics);
                break;
            case 8:
                this.stopMusic();
                this.drawPauseMenu(graphics);
                break;
            case 9:
                this.playMusic();
                this.drawRecords(graphics);
                break;
            case 10:// звук
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(16777215);
                // Asks whether sound is wanted, with yes on the left and no on the right. In state
                // 10 handleInput turns sound on for key -6 and off for key -7.
                graphics.drawString("Нужен звук?", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString("Да", 2, screenHeight - 22, 0);
                graphics.drawString("Нет", screenWidth - 22, screenHeight - 22, 0);
        }
    }

    /**
     * Steps 0 and 1 each show one logo centred on white, switching at 30 paints and moving on at
     * 60. Step 2 loads the UI images, moves to the sound question and creates the player.
     * Exceptions, including any from the sleep, are swallowed.
     */
    private void drawLogo(Graphics graphics) {
        try {
            switch (this.stateStep) {
                case 0:
                    ++this.logoTimer;
                    logoImage = this.loadImage(logoImage, "/logo1.png");
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(-1);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    if (this.logoTimer >= 30L) {
                        this.stateStep = 1;
                    }
                    break;
                case 1:
                    // The first logo is dropped before the second is loaded, so both are not held
                    // together. Because logoImage is nulled on every paint of this step, the
                    // second logo is loaded again on each of those paints.
                    logoImage = null;
                    System.gc();
                    ++this.logoTimer;
                    logoImage = this.loadImage(logoImage, "/logo2.png");
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(-1);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    if (this.logoTimer >= 60L) {
                        this.stateStep = 2;
                    }

                    System.gc();
                    break;
                case 2:
                    logoImage = null;
                    System.gc();
                    this.loadStep(0, true, 999);
                    this.setState((byte) 10);
                    this.menuTimer = 0;
                    this.selection = 0;
                    if (1500L - (currentMillis() - this.logoTimer) > 0L) {
                        Thread.sleep(1500L - (currentMillis() - this.logoTimer));
                    }

                    this.initPlayer();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Step 0 grows two tiled bars from the centre, step 1 shrinks them back, step 2 passes
     * straight on, and step 3 shows the menu. The menu draws only the selected entry, between two
     * blinking arrows.
     */
    private void drawMainMenu(Graphics g) {
        menuTimer++;
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(titleImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        switch (stateStep) {
            case 0:
                // The two bars grow 10 px per frame from the middle. For example, with height 208
                // (half 104) the case advances at menuTimer 11.
                if ((screenHeight >> 1) - menuTimer * 10 <= 0) {
                    stateStep++;
                } else {
                    drawTiledBar(g, 0, (screenHeight >> 1) - menuTimer * 10, screenWidth, menuTimer * 10, false);
                    drawTiledBar(g, 0, (screenHeight >> 1), screenWidth, menuTimer * 10, false);
                }
                break;

            case 1:
                // Together with the increment at the top, menuTimer drops by exactly 1 per frame,
                // so it passes through 0 and this equality test is reached.
                menuTimer -= 2;

                if (menuTimer == 0) {
                    stateStep++;
                    menuTimer = 0;
                } else {
                    drawTiledBar(g, 0, (screenHeight >> 1) - menuTimer * 10, screenWidth, menuTimer * 10, false);
                    drawTiledBar(g, 0, (screenHeight >> 1), screenWidth, menuTimer * 10, false);
                }
                break;

            case 2:
                stateStep++;
                break;

            case 3:
                drawTiledBar(g, 0, 113, screenWidth, 38, false);
                g.drawImage(titleImages[1], 3, 90, Graphics.TOP | Graphics.LEFT);
                // The sound entry's label is rebuilt only while it is selected, since only the
                // selected entry is ever drawn.
                if (selection == 4) {
                    menuItems[selection] = new StringBuffer().append("Звук").append(soundOn ? " выкл" : " вкл").toString();
                }
                drawColoredString(menuItems[selection], screenWidth >> 1, screenHeight - 20, Graphics.HCENTER | Graphics.BOTTOM, g);
                // The arrows show for 5 of every 10 paints. handleInput resets menuTimer to 0 on
                // each move, so they reappear as soon as the selection changes.
                if (menuTimer % 10 < 5) {
                    // The first clip shows the top 6 rows of arrowImage above the entry. The
                    // second draws the image 6 px higher inside its own clip, showing the next 6
                    // rows below the entry, so the image holds both arrows stacked.
                    g.setClip((screenWidth >> 1) - 4, (screenHeight - 20) - 25 - 5, 9, 6);
                    g.drawImage(arrowImage, (screenWidth >> 1) - 4, (screenHeight - 20) - 25 - 5, Graphics.TOP | Graphics.LEFT);
                    g.setClip((screenWidth >> 1) - 4, (screenHeight - 20) + 5, 9, 6);
                    g.drawImage(arrowImage, (screenWidth >> 1) - 4, (screenHeight - 20) + 5 - 6, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, screenWidth, screenHeight);
                }
                break;
        }
    }

    private void drawBackdrop(Graphics graphics) {
    }

    /**
     * Runs in reverse slot order. Kinds 10 to 13 alternate two frames every 10 paints, and their
     * explosions are drawn here as well when their slots empty.
     */
    private void drawHazards(Graphics g) {
        for (int i = enemyCapacity - 1; i >= 0; i--) {
            if (enemyKind[i] < 10 || enemyKind[i] > 29) {
                continue;
            }
            if (enemyActive[i]) {
                switch (enemyKind[i]) {
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        g.drawImage(enemyImages[enemyKind[i]][(frameCounter % 20) / 10], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                        break;
                }
                // enemyHit and enemyFired last one frame: update sets them and this pass clears
                // them after drawing.
                enemyHit[i] = false;
                enemyFired[i] = enemyHit[i];
            } else {
                // An empty slot plays its effect for 18 frames. resetGame sets explosionFrame to 99,
                // so cleared slots show nothing.
                if (explosionFrame[i] < 18) {
                    drawExplosion(g, explosionFrame[i], enemyX[i], enemyY[i]);
                    explosionFrame[i]++;
                }
            }
        }
    }

    /**
     * Only kind 39 is drawn. Its sprite frame comes from enemyState, the guard's position number.
     */
    private void drawGuards(Graphics g) {
        for (int i = 0; i < enemyCapacity; i++) {
            if (enemyKind[i] < 30 || enemyKind[i] > 39) {
                continue;
            }
            if (enemyActive[i]) {
                switch (enemyKind[i]) {
                    case 39:
                        // On a frame where the guard fired, a white 10 px disc replaces its
                        // sprite.
                        if (enemyFired[i]) {
                            g.setColor(255, 255, 255);
                            g.fillArc(enemyX[i] - 5, enemyY[i] - 5, 10, 10, 0, 360);
                            break;
                        }
                        if (enemyHit[i]) {
                            // This uses the second pair of frames. For example, enemyState 3
                            // picks frame 1 normally and frame 3 here.
                            g.drawImage(enemyImages[enemyKind[i]][(enemyState[i] / 2) + 2], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        }
                        g.drawImage(enemyImages[enemyKind[i]][enemyState[i] / 2], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                        break;
                }
                enemyHit[i] = false;
                enemyFired[i] = enemyHit[i];
            } else {
                if (explosionFrame[i] < 18) {
                    drawExplosion(g, explosionFrame[i], enemyX[i], enemyY[i]);
                    explosionFrame[i]++;
                }
            }
        }
    }


    /**
     * Draws kinds 40 and up in reverse slot order. Kinds 40 to 42 and 50 alternate two frames
     * every 10 paints, and kind 46 every 2 paints.
     */
    private void drawTargets(Graphics g) {
        for (int i = enemyCapacity - 1; i >= 0; i--) {
            if (enemyKind[i] < 40) {
                continue;
            }

            if (enemyActive[i]) {
                switch (enemyKind[i]) {
                    case 40:
                    case 41:
                    case 42:
                    case 50:
                        g.drawImage(enemyImages[enemyKind[i]][frameCounter % 20 / 10], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 46:
                        g.drawImage(enemyImages[enemyKind[i]][frameCounter % 4 / 2], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 51:
                        g.drawImage(enemyImages[enemyKind[i]][0], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 52:
                        // enemyState 4 draws frame 0 and 1 to 3 draw frame 1. Any other value
                        // draws nothing.
                        switch (enemyState[i]) {
                            case 4:
                                g.drawImage(enemyImages[enemyKind[i]][0], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                g.drawImage(enemyImages[enemyKind[i]][1], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                                break;
                        }
                        break;
                }
                enemyFired[i] = false;
                enemyHit[i] = false;
            } else {
                if (explosionFrame[i] < 18) {
                    drawExplosion(g, explosionFrame[i], enemyX[i], enemyY[i]);
                    explosionFrame[i]++;
                }
            }
        }
    }

    /**
     * Only stage 3 has the four moving images. Each call moves every row one step and draws them,
     * so the tween speed follows the paint rate.
     */
    private void drawBallTween(Graphics g) {
        if (stage != 3) {
            return;
        }
        // A negative ballState, as set by resetGame, puts every current position ([8],[9]) at its
        // start ([0],[1]) and parks the state at 127. Nothing is drawn in that state.
        if (ballState < 0) {
            ballState = Byte.MAX_VALUE;
            for (int i = 0; i < ballTweens.length; i++) {
                ballTweens[i][8] = ballTweens[i][0];
                ballTweens[i][9] = ballTweens[i][1];
            }
            return;
        }
        switch (ballState) {
            case 1: // move towards the target positions
                for (int i = 0; i < ballTweens.length; i++) {
                    // A row snaps onto its target once it is closer than one step, so it stops
                    // exactly there even when the distance is not a multiple of the step.
                    if (Math.abs(ballTweens[i][8] - ballTweens[i][2]) < Math.abs(ballTweens[i][4])) {
                        ballTweens[i][8] = ballTweens[i][2];
                    } else {
                        ballTweens[i][8] += ballTweens[i][4];
                    }
                    if (Math.abs(ballTweens[i][9] - ballTweens[i][3]) < Math.abs(ballTweens[i][5])) {
                        ballTweens[i][9] = ballTweens[i][3];
                    } else {
                        ballTweens[i][9] += ballTweens[i][5];
                    }
                }
                // The state becomes 0 only when every row has arrived; a single row still moving
                // keeps it at 1.
                ballState = 0;
                for (int i = 0; i < ballTweens.length; i++) {
                    if (ballTweens[i][8] != ballTweens[i][2] || ballTweens[i][9] != ballTweens[i][3]) {
                        ballState = 1;
                        break;
                    }
                }
                break;
            case 2: // move back to the start positions
                for (int i = 0; i < ballTweens.length; i++) {
                    if (Math.abs(ballTweens[i][8] - ballTweens[i][0]) < Math
                            .abs(ballTweens[i][6])) {
                        ballTweens[i][8] = ballTweens[i][0];
                    } else {
                        ballTweens[i][8] += ballTweens[i][6];
                    }
                    if (Math.abs(ballTweens[i][9] - ballTweens[i][1]) < Math
                            .abs(ballTweens[i][7])) {
                        ballTweens[i][9] = ballTweens[i][1];
                    } else {
                        ballTweens[i][9] += ballTweens[i][7];
                    }
                }
                // 127 is reached only when every row is back at its start.
                ballState = Byte.MAX_VALUE;
                for (int i = 0; i < ballTweens.length; i++) {
                    if (ballTweens[i][8] != ballTweens[i][0] || ballTweens[i][9] != ballTweens[i][1]) {
                        ballState = 2;
                        break;
                    }
                }
                break;
            default:
                break;
        }
        // In state 127 the images are hidden.
        if (ballState < 0 || ballState > 2) {
            return;
        }
        for (int i = 0; i < ballTweens.length; i++) {
            g.drawImage(stageImages[i + 1], ballTweens[i][8], ballTweens[i][9],
                    Graphics.TOP | Graphics.LEFT);
        }
        // While any row is moving, every even paint fills the whole screen white, covering the
        // backdrop and the images just drawn, which makes them flash.
        if (ballState != 0 && frameCounter % 2 == 0) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }
    }

    /**
     * Draw order is also the order of the state changes made while drawing: boss defeat and
     * hand-over, shot collisions inside drawShots, the death animation in drawHero, stage clear
     * and then game over.
     */
    private void drawGame(Graphics g) {
        drawScrollingBackdrop(g);
        drawBallTween(g);
        // The warning blinks on bombFrame 2, 4, 6 and 8.
        if (bombFrame > 0 && bombFrame < 10 && bombFrame % 2 == 0) {
            drawBombFlash(g);
        }
        drawHazards(g);
        drawBackdrop(g);
        if (bossFight) {
            // A defeated boss is detected while drawing. Clearing engaged at the same time keeps
            // maxHealth from being added to the score twice, and every enemy bullet is removed.
            if (boss.health < 0 && boss.engaged) {
                boss.engaged = false;
                addScore(boss.maxHealth);
                for (int i = 0; i < bulletCapacity; i++) {
                    bulletActive[i] = false;
                }
            }
            if (boss.engaged) {
                boss.draw(g);
                drawGuards(g);
            } else {
                if (boss.drawIntro(g)) {
                    // The next boss in bosses starts where the previous one stood. Lemon
                    // also starts the balls returning to their start positions.
                    if (bossIndex < bosses.length - 1) {
                        bossIndex++;
                        boss = bosses[bossIndex];
                        boss.engaged = true;
                        boss.centerX = bosses[bossIndex - 1].centerX;
                        boss.centerY = bosses[bossIndex - 1].centerY;
                        spawnWave(boss.bossType);
                        switch (boss.bossType) {
                            case Boss.BOSS_LEMON:
                                ballState = 2;
                                break;
                        }
                    } else {
                        // After the last boss in bosses, the boss fight ends and the stage is marked
                        // clear.
                        bossFight = false;
                        stageClear = true;
                        clearTimer = 100;
                    }
                }
            }
        }
        drawTargets(g);
        drawItems(g);
        drawShots(g);
        drawHero(g);
        paintBullets(g);
        updateStageClear(g);
        drawHud(g);
        drawGameOver(g);
    }

    private void drawLoading(Graphics g) {
        switch (stateStep) {
            case 0:
                // Step 2 runs once unconditionally. After that, steps 1 and 2 are each retried
                // until loadStep returns true. loadGauge is reset to -1 so the increment below
                // makes it 0.
                loadStep(2, false, 999);
                loadGauge = -1;
                stateStep++;
                break;

            case 1:
                if (loadStep(1, true, loadGauge)) {
                    loadGauge = -1;
                    stateStep++;
                }
                break;

            case 2:
                if (loadStep(2, true, loadGauge)) {
                    // resetGame runs only once every stage image and boss exists; then state 3
                    // starts play.
                    resetGame();
                    loadGauge = -1;
                    setState((byte) 3);
                }
                break;
        }
        // The bar grows by one step per paint and restarts after each phase.
        loadGauge++;

        drawTiledBar(g, 0, 0, screenWidth, screenHeight, true);

        drawColoredString("загрузка", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.BASELINE, g);
        g.setColor(0xffffff);
        // One 7 px line every 2 px per gauge step, starting 50 px left of centre. Gauge 50 draws
        // 50 lines across about 100 px.
        for (int i = 0; i < loadGauge * 2; i += 2) {
            g.drawLine((screenWidth - 100) / 2 + i, (screenHeight >> 1) + 10, (screenWidth - 100) / 2
                    + i, (screenHeight >> 1) + 16);
        }
    }

    /**
     * Prepares the start of a stage: the hero back at its entry position, scrolling and the script
     * restarted, and every slot emptied. explosionFrame 99 keeps empty slots from drawing
     * explosions while still leaving them free for spawnEnemy.
     */
    private void resetGame() {
        // Only stage == 1 restores these fields. Other values keep them from the previous
        // run.
        if (stage == 1) {
            inGame = true;
            score = 0;
            highScore = scores[0];
            lives = 3;
            bombs = 3;
            weapon = 1;
            weaponLevel = 1;
        }
        resetFlags();
        heroAlive = true;
        deathFrame = 0;
        invincibleTimer = 60;
        entryTimer = 20;
        // The first volley comes on the 21st frame, just after the 20-frame entry climb ends.
        fireTimer = 20;
        sideFireTimer = 20;
        heroX = screenWidth >> 1;
        heroY = screenHeight + 20;

        scriptLoaded = false;
        frameCounter = 0;
        scrollPos = 0;
        setScrollSpeed(1);
        // A negative ballState makes the next drawBallTween call put every image back at its start
        // and hide them.
        ballState = -1;

        bossFight = false;
        stageClear = false;
        for (int i = 0; i < bombActive.length; i++) {
            bombActive[i] = false;
        }
        for (int i = 0; i < shotCapacity; i++) {
            shotActive[i] = false;
        }
        for (int i = 0; i < enemyCapacity; i++) {
            enemyActive[i] = false;
            explosionFrame[i] = 99;
            enemyHp[i] = 99;
        }
        for (int i = 0; i < bulletCapacity; i++) {
            bulletActive[i] = false;
        }
        for (int i = 0; i < itemCapacity; i++) {
            itemActive[i] = false;
        }
    }

    /**
     * Labels sit in the bottom corners with a 1 px outline, and an empty label skips its side.
     */
    private void drawSoftKeys(Graphics graphics, String s1, String s2) {
        graphics.setColor(0xffffff);
        if (s1.length() != 0) {
            drawOutlinedString(graphics, s1, 1, screenHeight, 0xffffff, 0x000000, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (s2.length() != 0) {
            drawOutlinedString(graphics, s2, screenWidth - 1, screenHeight, 0xffffff, 0x000000, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    /**
     * Covers the rectangle with 60 x 10 px tiles, with one extra row and column so partial tiles
     * reach the far edges. For example, height 38 and width 176 draw 4 rows of 3 tiles. The clip
     * then goes back to the full screen.
     */
    private void drawTiledBar(Graphics g, int x, int y, int w, int h, boolean withTitle) {
        if (withTitle) {
            // The full title image is drawn only when withTitle is set.
            g.drawImage(titleImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(x, y, w, h);
        for (int i = 0; i < h / 10 + 1; i++) {
            for (int j = 0; j < w / 60 + 1; j++) {
                g.drawImage(tileImage, x + j * 60, y + i * 10, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Rank numbers and scores use the digit strip, 20 px apart from y 30. drawImageText draws only
     * digit cells correctly, and every string passed here is made of digits.
     */
    private void drawRecords(Graphics g) {
        drawTiledBar(g, 0, 0, screenWidth, screenHeight, true);
        g.setColor(0xffffff);

        drawOutlinedString(g, "Рекорд", screenWidth >> 1, 3, 0xffffff, 0x000000, Graphics.HCENTER | Graphics.TOP);
        for (int i = 0; i < scores.length; i++) {
            drawImageText(g, 1, (i + 1) + "", 20, 30 + i * 20);
            drawImageText(g, 1, scores[i] + "", (screenWidth >> 1) + 10, 30 + i * 20);
        }

        drawSoftKeys(g, "", "Назад");
    }








    private void updateStageClear(Graphics graphics) {
        if (stageClear) {
            if (clearTimer > 0) {
                clearTimer--;
            }

            // Below 70 the rise speeds up as clearTimer counts down. Integer division gives 0 for
            // clearTimer 61..69, 1 at 60 and 7 at 0.
            if (clearTimer < 70 && (heroY + 10) > 0) {
                heroY -= (70 - clearTimer) / 10;
            }

            // The fade ends when the countdown reaches 0 or the hero is fully above the top edge
            // (heroY < -10). stage below 4 goes to state 5; otherwise it goes to state 6 and
            // the score is inserted.
            if (clearTimer <= 0 || (heroY + 10) < 0) {
                if (stage < 4) {
                    setState((byte) 5);
                } else {
                    setState((byte) 6);
                    // Only the last stage files the score; after earlier stages the score carries
                    // over into the next stage.
                    insertScore();
                }
            }
        }
    }

    /**
     * Outside heroAlive each call also advances the death animation one step, so calling this
     * more than once per frame speeds the animation up.
     */
    public void drawHero(Graphics graphics) {
        if (heroAlive) {
            // During invincibleTimer the sprite shows only when invincibleTimer is a multiple of 3, which makes
            // it blink. leftPressed wins over rightPressed when both are set, matching the left and
            // right moves in moveHero.
            if (invincibleTimer > 0 && invincibleTimer % 3 == 0) {
                if (leftPressed) {
                    graphics.drawImage(heroImages[0], heroX, heroY, Graphics.HCENTER | Graphics.VCENTER);
                } else if (rightPressed) {
                    graphics.drawImage(heroImages[2], heroX, heroY, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    graphics.drawImage(heroImages[1], heroX, heroY, Graphics.HCENTER | Graphics.VCENTER);
                }
            } else if (invincibleTimer <= 0) {
                if (leftPressed) {
                    graphics.drawImage(heroImages[0], heroX, heroY, Graphics.HCENTER | Graphics.VCENTER);
                } else if (rightPressed) {
                    graphics.drawImage(heroImages[2], heroX, heroY, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    graphics.drawImage(heroImages[1], heroX, heroY, Graphics.HCENTER | Graphics.VCENTER);
                }
            }

            if (weaponLevel >= 2) {
                // Weapon 2 alternates subShotImages 2 and 3 every 2 frames, while weapons 0 and 1
                // use their own index, so subShotImages needs at least 4 images.
                if (weapon == 2) {
                    if (frameCounter % 4 < 2) {
                        graphics.drawImage(subShotImages[2], heroX - 10, heroY, Graphics.HCENTER | Graphics.VCENTER);
                        graphics.drawImage(subShotImages[2], heroX + 10, heroY, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        graphics.drawImage(subShotImages[3], heroX - 10, heroY, Graphics.HCENTER | Graphics.VCENTER);
                        graphics.drawImage(subShotImages[3], heroX + 10, heroY, Graphics.HCENTER | Graphics.VCENTER);
                    }
                } else {
                    graphics.drawImage(subShotImages[weapon], heroX - 10, heroY, Graphics.HCENTER | Graphics.VCENTER);
                    graphics.drawImage(subShotImages[weapon], heroX + 10, heroY, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        } else {
            // deathFrame runs from 0 to 39. For the first 6 steps the hero shows drawDeathFrame
            // frames, rising 2 and drifting right 1 per step. After that it falls by deathFrame - 1
            // pixels per step, 5 at step 6 and 38 at step 39.
            if (deathFrame < 40) {
                graphics.drawImage(heroImages[1], heroX, heroY, Graphics.HCENTER | Graphics.VCENTER);
                if (deathFrame < 6) {
                    drawDeathFrame(graphics, deathFrame, heroX, heroY);
                    heroY -= 2;
                    heroX++;
                } else {
                    heroY += deathFrame - 1;
                }
                deathFrame++;
            } else if (lives > 0) {
                // With no lives left the hero stays in this branch and drawGameOver counts down to
                // the menu.
                respawnHero();
            }
        }
    }

    private void moveHero() {
        // While entryTimer is positive the hero rises 4 pixels per call and the directional flags
        // are ignored.
        if (entryTimer > 0) {
            heroY -= 4;
        } else if (heroAlive && entryTimer <= 0) {
            // Each flag moves the hero by heroSpeed pixels per call: upPressed moves up,
            // downPressed down, leftPressed left and rightPressed right. Opposite flags cancel
            // out.
            if (upPressed) {
                // A bound is enforced only once the hero is at or past it, so one step can carry
                // the hero beyond it for a call before it snaps back. For example, heroY 12 with
                // heroSpeed 5 becomes 7, then 10. The limits are y in 10..screenHeight-10 and x in
                // 7..screenWidth-7.
                if (heroY <= 10) {
                    heroY = 10;
                } else {
                    heroY -= heroSpeed;
                }
            }

            if (downPressed) {
                if (heroY >= screenHeight - 10) {
                    heroY = screenHeight - 10;
                } else {
                    heroY += heroSpeed;
                }
            }

            if (leftPressed) {
                if (heroX <= 7) {
                    heroX = 7;
                } else {
                    heroX -= heroSpeed;
                }
            }

            if (rightPressed) {
                if (heroX >= screenWidth - 7) {
                    heroX = screenWidth - 7;
                } else {
                    heroX += heroSpeed;
                }
            }
        }
    }

    // Draws text glyph by glyph from a bitmap font strip, clipping each character cell
    private void drawImageText(Graphics graphics, int mode, String text, int x, int y) {
        for (int index = 0; index < text.length(); index++) {
            // The hash code of a one-character String equals that character's code, so this gives
            // the character code.
            int code = text.substring(index, index + 1).hashCode();
            int charX = index * (digitWidth + digitGap) + x;
            int glyph = code - 32;

            // Only mode 1 draws anything; other modes draw nothing but still reset the clip
            // afterwards.
            if (mode == 1) {
                graphics.setClip(charX, y, digitWidth, digitsImage.getHeight());
                // The strip starts at character code 48, since glyph - 16 is the cell index. For
                // example, '5' (53) shifts the strip left by 5 * digitWidth, and the clip shows
                // only that cell. Characters advance by digitWidth + digitGap.
                graphics.drawImage(digitsImage, charX - (glyph - 16) * digitWidth, y, Graphics.TOP | Graphics.LEFT);
            }
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Layout for a 176 px wide screen: lives on the left, the score from x 67 and the bomb count
     * on the right, all from the digit strip.
     */
    private void drawHud(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.drawImage(lifeIcon, 6, 6, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(multiplyIcon, 14, 10, Graphics.LEFT | Graphics.TOP);

        // Shows one less than lives and never goes below 0, so 3 shows 2 and 0 shows 0.
        if (lives - 1 < 0) {
            drawImageText(graphics, 1, "0", 24, 9);
        } else {
            drawImageText(graphics, 1, (lives - 1) + "", 24, 9);
        }

        drawImageText(graphics, 1, score + "", 67, 9);
        // Alternates bombIcons 0 and 1, holding each for 15 frames.
        graphics.drawImage(bombIcons[frameCounter % 30 / 15], 120, 4, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(multiplyIcon, 144, 10, Graphics.TOP | Graphics.LEFT);
        drawImageText(graphics, 1, bombs + "", 157, 9);
    }

    /**
     * Maps frame % 21 to explosion images in blocks of 3 frames. drawHero only passes frames 0 to
     * 5, so the death shows bombEnemyImages[0] for three frames and then bombBossImages[0] for
     * three.
     */
    private void drawDeathFrame(Graphics graphics, int frame, int x, int y) {
        if (frame % 21 < 3) {
            graphics.drawImage(bombEnemyImages[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame % 21 < 6) {
            graphics.drawImage(bombBossImages[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame % 21 < 9) {
            graphics.drawImage(bombBossImages[1], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame % 21 < 12) {
            graphics.drawImage(bombEnemyImages[1], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame % 21 < 15) {
            graphics.drawImage(bombEnemyImages[2], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame % 21 < 18) {
            graphics.drawImage(bombEnemyImages[3], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame % 21 < 21) {
            graphics.drawImage(bombEnemyImages[4], x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Frames 0 to 17 show the six enemy explosion images for 3 frames each; any other frame draws
     * nothing.
     */
    private void drawExplosion(Graphics graphics, int frame, int x, int y) {
        if (frame >= 0 && frame < 18) {
            graphics.drawImage(bombEnemyImages[frame / 3], x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * The same timing as drawExplosion, using the six boss explosion images.
     */
    private void drawBossExplosion(Graphics graphics, int frame, int x, int y) {
        if (frame >= 0 && frame < 18) {
            graphics.drawImage(bombBossImages[frame / 3], x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private void onPickup(int type) {
        // Types 0..2 pick a weapon kind. The same kind as the current one raises weaponLevel up to 4,
        // and at weaponLevel 4 adds 1000 to score instead. A different kind only switches weapon and
        // keeps the weaponLevel. Type 3 adds one bomb; other types are ignored.
        if (type < 3) {
            if (weapon == type) {
                if (weaponLevel >= 4) {
                    score += 1000;
                } else {
                    weaponLevel++;
                }
            } else {
                weapon = type;
            }
        } else if (type == 3) {
            bombs++;
        }
    }

    private void drawBombFlash(Graphics graphics) {
        // A weapon outside 0..2 fills with whatever colour is already set.
        switch (weapon) {
        case 0:
            graphics.setColor(205, 243, 250);
            break;
        case 1:
            graphics.setColor(207, 255, 172);
            break;
        case 2:
            graphics.setColor(252, 241, 143);
        }

        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(0xFFFFFF);
    }

    private void dropBomb() {
        // Only one special runs at a time: nothing fires while any of bombActive 0..2 is set, and
        // this call sets the flag for weapon. invincibleTimer 50 also makes drawHero blink and holds
        // off hitHero.
        if (bombs > 0 && heroAlive && !bombActive[0] && !bombActive[1] && !bombActive[2]) {
            invincibleTimer = 50;
            bombFrame = 0;
            bombs--;
            bombActive[weapon] = true;
            switch (weapon) {
            case 0:
                // The weapon-0 bomb starts 90 px above the hero and drifts up 3 tenths of a pixel
                // per frame. The weapon-1 bomb spawns with zero speed, so it stays where it was
                // placed.
                spawnShot(3, 0, -3, heroX, heroY - 90);
                break;
            case 1:
                spawnShot(4, 0, 0, heroX, heroY - 90);
                break;
            case 2:
                // Five entries start below the bottom edge at different depths and speeds, and
                // moveShots accelerates kind 5 upward.
                spawnShot(5, 0, -10, screenWidth / 5, screenHeight + 66);
                spawnShot(5, 0, -15, screenWidth / 5 * 4, screenHeight + 132);
                spawnShot(5, 0, 0, screenWidth / 5 * 2, screenHeight + 150);
                spawnShot(5, 0, -5, screenWidth / 5 * 3, screenHeight + 150);
                spawnShot(5, 0, -10, screenWidth / 5 + 15, screenHeight + 190);
            }
        }
    }

    /**
     * Fires a pair of side shots from the pods at heroX - 10 and heroX + 10. moveShots then adds 2
     * tenths of a pixel per frame of upward speed to these kinds.
     */
    private void fireSideShots() {
        switch (weapon) {
        case 0:
            spawnShot(10, 0, -30, heroX - 10, heroY);
            spawnShot(10, 0, -30, heroX + 10, heroY);
            sideFireTimer = 10;
            break;
        case 1:
            spawnShot(11, 0, -30, heroX - 10, heroY);
            spawnShot(11, 0, -30, heroX + 10, heroY);
            sideFireTimer = 10;
            break;
        case 2:
            spawnShot(12, 0, -50, heroX - 10, heroY);
            spawnShot(12, 0, -50, heroX + 10, heroY);
            sideFireTimer = 10;
        }
    }

    private void hitHero() {
        // Does nothing while invincibleTimer is positive. Levels 1 and 2 drop one item of the current
        // weapon; levels 3 and 4 drop two.
        if (invincibleTimer <= 0) {
            switch (weaponLevel) {
            case 1:
            case 2:
                spawnItem(weapon, heroX, heroY - 30);
                break;
            case 3:
            case 4:
                spawnItem(weapon, heroX - 20, heroY - 50);
                spawnItem(weapon, heroX + 10, heroY - 30);
            }

            if (bombs >= 3) {
                // A hit with 3 or more bombs also drops a bomb item.
                spawnItem(3, heroX, heroY - 50);
            }

            // Spends one life and clears heroAlive. That stops spawnShot and moveHero input
            // and switches drawHero to its non-heroAlive branch.
            lives--;
            heroAlive = false;
            weaponLevel = 1;
        }
    }

    // Takes the first free of the 40 slots; positions are stored scaled by 10
    private void spawnShot(int kind, int dx, int dy, int x, int y) {
        // Does nothing unless heroAlive is set, and a request is dropped without notice when all
        // 40 slots are in use. The second and third arguments are per-step deltas, in tenths of a
        // pixel, that moveShots adds to the values stored from the fourth and fifth arguments.
        if (heroAlive) {
            for (int slot = 0; slot < shotCapacity; slot++) {
                if (!shotActive[slot]) {
                    shotActive[slot] = true;
                    shotKind[slot] = kind;
                    shotDx[slot] = dx;
                    shotDy[slot] = dy;
                    shotX[slot] = x * 10;
                    shotY[slot] = y * 10;
                    return;
                }
            }
        }
    }

    private void autoFire() {
        // Each weapon has a pattern for levels 1..4; any other weaponLevel spawns nothing and
        // leaves fireTimer unchanged. The second argument is horizontal speed and the third
        // vertical, in tenths of a pixel per step, so -90 rises 9 pixels a step. Level 4 sets
        // fireTimer to 2 instead of 3.
        switch (weapon) {
        case 0:
            switch (weaponLevel) {
            case 1:
                spawnShot(0, -10, -90, heroX - 5, heroY - 10);
                spawnShot(0, 10, -90, heroX + 5, heroY - 10);
                fireTimer = 3;
                break;
            case 2:
                spawnShot(0, -15, -100, heroX - 5, heroY - 10);
                spawnShot(0, 0, -100, heroX, heroY - 10);
                spawnShot(0, 15, -100, heroX + 5, heroY - 10);
                fireTimer = 3;
                break;
            case 3:
                spawnShot(0, -20, -100, heroX - 10, heroY - 8);
                spawnShot(0, -5, -110, heroX - 5, heroY - 10);
                spawnShot(0, 5, -110, heroX + 5, heroY - 10);
                spawnShot(0, 20, -100, heroX + 10, heroY - 8);
                fireTimer = 3;
                break;
            case 4:
                spawnShot(0, 0, -120, heroX, heroY - 10);
                spawnShot(0, -15, -120, heroX - 7, heroY - 8);
                spawnShot(0, 15, -120, heroX + 7, heroY - 8);
                spawnShot(0, -25, -110, heroX - 14, heroY - 6);
                spawnShot(0, 25, -110, heroX + 14, heroY - 6);
                fireTimer = 2;
            }
            break;
        case 1:
            switch (weaponLevel) {
            case 1:
                spawnShot(1, 0, -110, heroX - 3, heroY - 19);
                spawnShot(1, 0, -110, heroX + 3, heroY - 19);
                fireTimer = 3;
                break;
            case 2:
                spawnShot(1, 0, -120, heroX - 2, heroY - 19);
                spawnShot(1, 0, -120, heroX + 2, heroY - 19);
                spawnShot(1, 0, -110, heroX - 5, heroY - 17);
                spawnShot(1, 0, -110, heroX + 5, heroY - 17);
                fireTimer = 3;
                break;
            case 3:
                spawnShot(1, 0, -120, heroX, heroY - 19);
                spawnShot(1, 0, -120, heroX - 3, heroY - 17);
                spawnShot(1, 0, -120, heroX + 3, heroY - 17);
                spawnShot(1, 0, -110, heroX - 6, heroY - 14);
                spawnShot(1, 0, -110, heroX + 6, heroY - 14);
                fireTimer = 3;
                break;
            case 4:
                spawnShot(1, 0, -130, heroX, heroY - 19);
                spawnShot(1, 0, -130, heroX - 3, heroY - 17);
                spawnShot(1, 0, -130, heroX + 3, heroY - 17);
                spawnShot(1, 0, -115, heroX - 6, heroY - 14);
                spawnShot(1, 0, -115, heroX + 6, heroY - 14);
                spawnShot(1, 0, -115, heroX - 9, heroY - 11);
                spawnShot(1, 0, -115, heroX + 9, heroY - 11);
                fireTimer = 2;
            }
            break;
        case 2:
            switch (weaponLevel) {
            case 1:
                spawnShot(2, -10, -90, heroX - 5, heroY - 10);
                spawnShot(2, 10, -90, heroX + 5, heroY - 10);
                fireTimer = 3;
                break;
            case 2:
                spawnShot(2, -15, -100, heroX - 5, heroY - 10);
                spawnShot(2, 0, -100, heroX, heroY - 10);
                spawnShot(2, 15, -100, heroX + 5, heroY - 10);
                fireTimer = 3;
                break;
            case 3:
                spawnShot(2, -20, -100, heroX - 10, heroY - 8);
                spawnShot(2, -5, -110, heroX - 5, heroY - 10);
                spawnShot(2, 5, -110, heroX + 5, heroY - 10);
                spawnShot(2, 20, -100, heroX + 10, heroY - 8);
                fireTimer = 3;
                break;
            case 4:
                spawnShot(2, 0, -120, heroX, heroY - 10);
                spawnShot(2, -15, -120, heroX - 7, heroY - 8);
                spawnShot(2, 15, -120, heroX + 7, heroY - 8);
                spawnShot(2, -25, -110, heroX - 14, heroY - 6);
                spawnShot(2, 25, -110, heroX + 14, heroY - 6);
                fireTimer = 2;
            }
        }
    }

    /**
     * Kind 5 gains slot % 5 tenths of upward speed per frame, or 1 when that is 0. So bomb columns
     * in different slots speed up at different rates: slot 3 gains 3 per frame and slot 10 gains
     * 1.
     */
    private void moveShots() {
        for (int slot = shotCapacity - 1; slot >= 0; slot--) {
            if (shotActive[slot]) {
                if (shotKind[slot] == 10 || shotKind[slot] == 11 || shotKind[slot] == 12) {
                    shotDy[slot] -= 2;
                }

                if (shotKind[slot] == 5) {
                    shotDy[slot] -= slot % 5 == 0 ? 1 : slot % 5;
                }

                shotX[slot] += shotDx[slot];
                shotY[slot] += shotDy[slot];
            }
        }
    }

    /**
     * Lists keys 2, 8, 4 and 6 for moving and 0 for the bomb, the same keys handleInput and
     * keyReleased map in state 3.
     */
    private void drawControlsHelp(Graphics graphics) {
        drawTiledBar(graphics, 0, 0, screenWidth, screenHeight, true);
        drawOutlinedString(graphics, "\u041a\u043e\u043d\u0442\u0440\u043e\u043b\u044c", screenWidth / 2, 11, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawOutlinedString(graphics, "2- \u0432\u0432\u0435\u0440\u0445", screenWidth / 2, 28, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawOutlinedString(graphics, "8 - \u0432\u043d\u0438\u0437", screenWidth / 2, 45, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawOutlinedString(graphics, "4 - \u0432\u043b\u0435\u0432\u043e", screenWidth / 2, 62, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawOutlinedString(graphics, "6 - \u0432\u043f\u0440\u0430\u0432\u043e", screenWidth / 2, 79, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawOutlinedString(graphics, "0 - \u0431\u043e\u043c\u0431\u0430", screenWidth / 2, 96, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawOutlinedString(graphics, "-----", screenWidth / 2, 113, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawSoftKeys(graphics, "", "\u041d\u0430\u0437\u0430\u0434");
    }

    /**
     * Fixed credit lines drawn over the tiled background, with only a back label.
     */
    private void drawCredits(Graphics graphics) {
        drawTiledBar(graphics, 0, 0, screenWidth, screenHeight, true);
        drawOutlinedString(graphics, "\u043f\u0435\u0440\u0435\u0432\u043e\u0434 \u043d\u0430 \u0440\u0443\u0441\u0441\u043a\u0438\u0439", screenWidth / 2, 11, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawOutlinedString(graphics, "\u0433\u0440\u0430\u0444\u0438\u043a\u0430 \u0438 \u043c\u0443\u0437\u044b\u043a\u0430", screenWidth / 2, 28, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawOutlinedString(graphics, "NorthWind", screenWidth / 2, 45, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawOutlinedString(graphics, "credits.example", screenWidth / 2, 62, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawOutlinedString(graphics, "-----", screenWidth / 2, 79, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawOutlinedString(graphics, "\u0420\u0430\u0437\u0440\u0430\u0431\u043e\u0442\u0447\u0438\u043a:", screenWidth / 2, 96, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawOutlinedString(graphics, "Example Studio", screenWidth / 2, 113, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawSoftKeys(graphics, "", "\u041d\u0430\u0437\u0430\u0434");
    }

    /**
     * Shows the stage-won text centred over the tiled background.
     */
    private void drawVictory(Graphics graphics) {
        drawTiledBar(graphics, 0, 0, screenWidth, screenHeight, true);
        drawColoredString("\u041f\u041e\u0411\u0415\u0414\u0410!", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.TOP, graphics);
    }

    private void drawGameEnd(Graphics graphics) {
        drawTiledBar(graphics, 0, 0, screenWidth, screenHeight, true);
        drawColoredString("\u041a\u041e\u041d\u0415\u0426", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM, graphics);
        drawColoredString("\u041f\u041e\u0411\u0415\u0414\u0410!", screenWidth >> 1, (screenHeight >> 1) + 20, Graphics.HCENTER | Graphics.BOTTOM, graphics);
    }

    private void drawScrollingBackdrop(Graphics graphics) {
        // For non-negative scrollPos the offset runs from 0 to screenHeight. The second copy is
        // drawn one screen higher to cover the gap above the first.
        graphics.drawImage(stageImages[0], 0, scrollPos % (screenHeight + 1), Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(stageImages[0], 0, scrollPos % (screenHeight + 1) - screenHeight, Graphics.TOP | Graphics.LEFT);
    }

    private void drawGameOver(Graphics graphics) {
        // Once the lives are used up, gameOverTimer counts calls. From 40 the text blinks 10 calls on
        // and 10 off, and at 100 gameOverTimer resets to 0 and the state moves to 1.
        if (lives <= 0) {
            if (gameOverTimer >= 40) {
                if (gameOverTimer % 20 < 10) {
                    graphics.setColor(0xFF0000);
                    graphics.drawString("\u041f\u041e\u0413\u0418\u0411", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
                }
            }

            if (gameOverTimer >= 100) {
                gameOverTimer = 0;
                setState((byte) 1);
                // stateStep 3 skips the menu's bar animation so the entries show at once.
                stateStep = 3;
                menuTimer = 0;
                selection = 0;
                inGame = false;
                // Unloads the stage images and reloads the UI images before filing the score, the
                // same sequence the pause menu's exit entry uses.
                loadStep(2, false, 999);
                loadStep(0, true, 999);
                insertScore();
            } else {
                gameOverTimer++;
            }
        }
    }




    /**
     * Runs from drawShots during paint. bombActive[2] is recomputed here: it is cleared first and
     * set again while any kind-5 shot is live.
     */
    private void updateCollisions(Graphics graphics) {
        bombActive[2] = false;
        for (int i = 0; i < shotCapacity; i++) {
            if (shotActive[i]) {
                switch (shotKind[i]) {
                    default:
                        break;
                    case 3:
                    case 4:
                        // Kind 3 follows bombActive[0] and kind 4 follows bombActive[1]. Once the
                        // flag is cleared, the entity is dropped without being drawn.
                        if (!bombActive[shotKind[i] - 3]) {
                            shotActive[i] = false;
                            continue;
                        }
                        for (int j1 = 0; j1 < enemyCapacity; j1++) {
                            if (enemyActive[j1]) {
                                // A bomb of kind 3 or 4 hits every active enemy on every frame,
                                // whatever its position. An enemy whose health is already 0 or
                                // less is removed on its next hit.
                                if (enemyHp[j1] <= 0) {
                                    removeEnemy(j1);
                                } else {
                                    enemyHit[j1] = true;
                                    enemyHp[j1] -= 6;
                                }
                            }
                        }
                        // bossHitBoxes is indexed by bossType - 1, so bossType must be at least 1. The 48
                        // widens the box on both axes.
                        if (boss.engaged
                                && boss.attacking
                                && Math.abs(shotX[i] / 10 - boss.centerX) <= bossHitBoxes[boss.bossType - 1][0] + 48
                                && Math.abs(shotY[i] / 10 - boss.centerY) <= bossHitBoxes[boss.bossType - 1][1] + 48) {
                            // The boss box grows by 48 px on each axis for these bombs, and they
                            // hit it on every frame they overlap.
                            boss.takeDamage(6);
                        }
                        break;
                    case 5:
                        bombActive[2] = true;
                        if (shotY[i] / 10 + 66 < 0) {
                            shotActive[i] = false;
                            continue;
                        }
                        for (int j1 = 0; j1 < enemyCapacity; j1++) {
                            if (enemyActive[j1] && Math.abs(shotX[i] / 10 - enemyX[j1]) <= (enemyWidth[j1] >> 1) + 8
                                    && Math.abs(shotY[i] / 10 - enemyY[j1]) <= (enemyHeight[j1] >> 1) + 66) {
                                if (enemyHp[j1] <= 0) {
                                    removeEnemy(j1);
                                } else {
                                    enemyHit[j1] = true;
                                    enemyHp[j1] -= 6;
                                }
                            }
                        }
                        if (boss.engaged
                                && boss.attacking
                                && Math.abs(shotX[i] / 10 - boss.centerX) <= bossHitBoxes[boss.bossType - 1][0] + 8
                                && Math.abs(shotY[i] / 10 - boss.centerY) <= bossHitBoxes[boss.bossType - 1][1] + 66) {
                            boss.takeDamage(18);
                        }
                        break;
                    case 0:
                    case 1:
                    case 2:
                    case 10:
                    case 11:
                    case 12:
                        // Ordinary shots are freed once they go off either side or more than 10 px
                        // above the top.
                        if (shotY[i] / 10 >= -10 && shotX[i] / 10 >= 0 && shotX[i] / 10 <= screenWidth) {
                            for (int j1 = 0; j1 < enemyCapacity; j1++) {
                                if (enemyActive[j1] && Math.abs(shotX[i] / 10 - enemyX[j1]) <= enemyWidth[j1] >> 1
                                        && Math.abs(shotY[i] / 10 - enemyY[j1]) <= enemyHeight[j1] >> 1) {
                                    shotActive[i] = false;
                                    if (enemyHp[j1] <= 0) {
                                        removeEnemy(j1);
                                    } else {
                                        enemyHit[j1] = true;
                                        // Each hit takes 6 health and removal comes on the hit
                                        // after health reaches 0, so an enemy with 30 health needs
                                        // 6 hits.
                                        enemyHp[j1] -= 6;
                                        // The two hit images alternate every two frames.
                                        if (frameCounter % 4 < 2) {
                                            graphics.drawImage(hitImages[0], shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                                        } else {
                                            graphics.drawImage(hitImages[1], shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                                        }
                                    }
                                }
                            }
                            if (boss.engaged
                                    && boss.attacking
                                    && Math.abs(shotX[i] / 10 - boss.centerX) <= bossHitBoxes[boss.bossType - 1][0]
                                    && Math.abs(shotY[i] / 10 - boss.centerY) <= bossHitBoxes[boss.bossType - 1][1]) {
                                shotActive[i] = false;
                                boss.takeDamage(6);  // damage
                                if (frameCounter % 4 < 2) {
                                    graphics.drawImage(hitImages[0], shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                                } else {
                                    graphics.drawImage(hitImages[1], shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                                }
                            }
                        } else {
                            shotActive[i] = false;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Collisions run before drawing, so a shot spent this frame is not drawn.
     */
    private void drawShots(Graphics graphics) {
        updateCollisions(graphics);
        for (int i = 0; i < shotCapacity; i++) {
            if (shotActive[i]) {
                switch (shotKind[i]) {
                    case 0:
                        graphics.drawImage(shot1Images[0], shotX[i] / 10, shotY[i] / 10, Graphics.VCENTER | Graphics.HCENTER);
                        break;
                    case 1:
                        if (weaponLevel < 2) {
                            graphics.drawImage(shot2Images[0], shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            graphics.drawImage(shot2Images[1], shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        break;
                    case 2:
                        graphics.drawImage(shot3Images[0], shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 3:
                        // Bomb sprites of kinds 3 and 4 blink on odd frames.
                        if (frameCounter % 2 == 1) {
                            graphics.drawImage(bomb1Images[0], shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        break;
                    case 4:
                        if (frameCounter % 2 == 1) {
                            graphics.drawImage(bomb2Images[0], shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        // bombFrame 0..14 selects bomb2Images[1] and 15..29 selects [2], so
                        // bomb2Images must be longer than bombFrame / 15 + 1.
                        graphics.drawImage(bomb2Images[bombFrame / 15 + 1], shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 5:
                        graphics.drawImage(bomb3Images[0], shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 10:
                        graphics.drawImage(subShotBulletImages[0], shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 11:
                        graphics.drawImage(subShotBulletImages[1], shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 12:
                        if (frameCounter % 4 < 2) {
                            graphics.drawImage(subShotBulletImages[2], shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            graphics.drawImage(subShotBulletImages[3], shotX[i] / 10, shotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Adds points to the running total in score. thresholdIndex moves up at most one threshold per call,
     * and each move gives one more life. A total below the first threshold resets thresholdIndex to 0.
     * With thresholds {100, 300}, adding 250 to 90 reaches 340 but moves thresholdIndex only to 1; the
     * next call moves it to 2.
     */
    private void addScore(int points) {
        score += points;
        if (score < scoreThresholds[0] && thresholdIndex != 0) {
            thresholdIndex = 0;
        }
        // The length check comes first so that scoreThresholds[thresholdIndex] stays in range once
        // every threshold is passed.
        if (thresholdIndex < scoreThresholds.length && score >= scoreThresholds[thresholdIndex]) {
            thresholdIndex++;
            lives++;
        }
    }

    private void onIdle2() {
    }

    /**
     * Draws the text nine times in the outline colour, at every offset from -1 to 1 on both axes,
     * then once in the text colour on top, which gives a 1 px border.
     */
    public void drawOutlinedString(Graphics g, String s, int x, int y, int textColor, int outlineColor, int anchor) {
        g.setColor(outlineColor);

        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                g.drawString(s, x + dx, y + dy, anchor);
            }
        }
        g.setColor(textColor);
        g.drawString(s, x, y, anchor);
    }

    // The first call loads the wave script; each later call runs one entry of it,
    // and once the script is done the stage's boss is brought in.
    public void runScript() {
        if (!scriptLoaded) {
            // Only stage values 1..4 load a script. Any other value leaves script as it
            // was, and the next call reads its length.
            switch (stage) {
                case 1:
                    script = new int[]{41, 0, 0, 42, 0, 46, 0, 40, 0, 41, 0, 0, 48, 0, 0, 0, 40, 0, 42, 0, 43, 0, 0, 43, 40, 0, 0, 41, 43, 0, 47, 0, 41, 0, 0, 0,
                        10, 0, 0, 0, 43, 0, 43, 0, 10, 0, 0, 0, 46, 0, 0, 40, 0, 0, 42, 0, 0, 10, 0, 0, 41, 0, 0, 42, 0, 46, 0, 40, 0, 41, 0, 0, 48, 0, 0, 0, 40, 0, 42,
                        0, 43, 0, 0, 43, 40, 0, 0, 41, 43, 0, 0, 0, 41, 0, 0, 0, 10, 0, 0, 0, 43, 0, 43, 0, 10, 0, 47, 0, 40, 0, 41, 0, 0, 0, 43, 0, 0, 0, 46, 0, 0, 47, 41, 0, 40, 0, 0, 0};
                    break;
                case 2:
                    script = new int[]{0, 0, 16, 12, 0, 20, 0, 0, 13, 16, 0, 11, 12, 14, 13, 0, 0, 18, 0, 19, 0, 20, 15, 0, 0, 18, 18, 18, 0, 13, 0, 11, 13, 12, 16, 0,
                        19, 12, 11, 0, 0, 19, 20, 18, 20, 13, 0, 11, 20, 0, 0, 16, 0, 0, 13, 12, 11, 13, 18, 20, 0, 0, 18, 18, 19, 19, 18, 0, 11, 0, 0, 12, 11, 13, 0, 20,
                        0, 18, 15, 0, 0, 18, 11, 0, 13, 0, 13, 0, 16, 0, 0, 15, 0, 11, 12, 11, 13, 11, 0, 0, 0, 18, 12, 11, 12, 11, 13, 12, 0, 19, 0, 20, 0, 13, 0, 14, 0, 18, 0, 0};
                    break;
                case 3:
                    script = new int[]{0, 50, 58, 0, 0, 52, 59, 0, 51, 0, 0, 50, 0, 50, 52, 0, 51, 0, 50, 0, 0, 51, 51, 0, 52, 0, 52, 0, 52, 52, 0, 50, 60, 0, 0, 50, 0,
                        53, 0, 53, 0, 51, 52, 50, 51, 0, 0, 53, 52, 53, 0, 60, 0, 0, 51, 0, 0, 53, 0, 0, 50, 0, 51, 0, 53, 0, 51, 0, 52, 0, 0, 58, 0, 51, 0, 53, 0, 52, 0, 53, 0,
                        51, 0, 52, 0, 51, 0, 50, 0, 0, 0, 59, 0, 0, 53, 52, 53, 0, 51, 0, 0, 53, 0, 52, 0, 51, 0, 0, 50, 0, 0, 53, 0, 52, 58, 0, 0, 0, 0, 0};
                    break;
                case 4:
                    script = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
                    break;
            }

            scriptLoaded = true;
            scriptPos = 0;
        } else if (scriptPos < script.length) {
            // Code 0 has no case in spawnWave, so zeros in the scripts act as pauses of one script
            // step.
            spawnWave(script[scriptPos++]);
        } else {
            // scriptPos passes the script length exactly once, so the boss and its guards are brought
            // in a single time. Later calls do nothing.
            if (scriptPos++ == script.length) {
                bossFight = true;
                boss.engaged = true;
                spawnGuards(boss.bossType);
            }
        }
    }

    // Spawns the guards that belong to the given boss type around its position.
    private void spawnGuards(byte type) {
        int i;

        // Only Cirno has guards. Each guard is placed at its offset from the boss position and gets
        // its number as its first state.
        switch (type) {
            case Boss.BOSS_CIRNO:
                i = 0;
                while (i < boss.spawnPoints.length) {
                    spawnEnemy(39, boss.spawnPoints[i][0] + boss.centerX, boss.spawnPoints[i][1] + boss.centerY, i);
                    i++;
                }
                break;
        }
    }

    // Uses the highest free slot whose timer has reached 18; does nothing if none is free.
    private void spawnEnemy(int kind, int x, int y, int firstState, int item) {
        int i = enemyCapacity - 1;
        while (i >= 0) {
            // A slot counts as free only when inactive and when explosionFrame is at least 18. Taking
            // a slot sets the timer to 99.
            if (enemyActive[i] || explosionFrame[i] < 18) {
                i--;
                continue;
            }
            enemyActive[i] = true;
            explosionFrame[i] = 99;
            enemyTimer[i] = 0;
            enemyHit[i] = false;
            enemyFired[i] = false;
            enemyKind[i] = kind;
            enemyX[i] = x;
            enemyY[i] = y;
            enemyState[i] = firstState;
            enemyItem[i] = item;
            enemyDx[i] = enemyDy[i] = 0;
            // enemyImages[kind][0] has to be loaded for this kind; otherwise getWidth throws a
            // NullPointerException.
            enemyWidth[i] = enemyImages[kind][0].getWidth();
            enemyHeight[i] = enemyImages[kind][0].getHeight();

            // Starting health comes from enemyHpTable[kind - 10], so kind must be at least 10
            // and the table must reach kind - 10. enemyPoints keeps the starting value while
            // enemyHp is reduced.
            enemyHp[i] = enemyHpTable[kind - 10];
            enemyPoints[i] = enemyHp[i];
            break;
        }
    }

    /**
     * This passes 99 as the item, so the enemy drops none.
     */
    private void spawnEnemy(int kind, int x, int y, int firstState) {
        spawnEnemy(kind, x, y, firstState, 99);
    }

    /**
     * The enemy carries item and drops it when killed.
     */
    private void spawnCarrier(int kind, int x, int y, int firstState, int item) {
        spawnEnemy(kind, x, y, firstState, item);
    }

    /**
     * Turns a script code into a fixed or random group of enemies. A code without a case spawns
     * nothing. Enemies start above the top edge or beside the screen and are then driven by
     * updateEnemies.
     */
    private void spawnWave(int code) {
        byte N;
        int i;
        switch (code) {
            case 10:
                spawnEnemy(10, screenWidth / 5, -10, 0);
                spawnEnemy(10, screenWidth / 5 * 2, -60, 0);
                spawnEnemy(10, screenWidth / 5 * 3, -20, 0);
                spawnEnemy(10, screenWidth / 5 * 4, -70, 0);
                spawnEnemy(10, screenWidth / 5, -70, 0);
                break;
            case 11:
                spawnEnemy(11, screenWidth / 3, -22, 1);
                spawnEnemy(11, screenWidth / 3 * 2, -66, 2);
                break;
            case 12:
                spawnEnemy(12, screenWidth >> 2, -23, 1);
                spawnEnemy(12, screenWidth >> 1, -50, 2);
                spawnEnemy(12, screenWidth / 3 * 2, -50, 1);
                break;
            case 13:
                spawnEnemy(13, -15, 0, 1);
                spawnEnemy(13, -45, 0, 1);
                spawnEnemy(13, screenWidth + 15, 0, -1);
                spawnEnemy(13, screenWidth + 45, 0, -1);
                break;
            case 14:
                // Waves 14..16 place kind 13 at a third, a half and two thirds of the width and
                // pass the wave code as the first state. Their items are 3, (weapon + 1) % 3 and weapon
                // respectively.
                spawnCarrier(13, screenWidth / 3, -22, 14, 3);
                break;
            case 15:
                spawnCarrier(13, screenWidth >> 1, -22, 15, (weapon + 1) % 3);
                break;
            case 16:
                spawnCarrier(13, screenWidth / 3 * 2, -22, 16, weapon);
                break;
            case 17:
                spawnEnemy(11, screenWidth / 3, -22, 1);
                spawnEnemy(12, screenWidth >> 1, -80, 3);
                spawnEnemy(11, screenWidth / 3 * 2, -66, 2);
                spawnEnemy(12, screenWidth / 3, -22, 2);
                break;
            case 18:
                // N is 3 to 5, and the enemies are spread evenly across the width: N 4 on a 176 px
                // screen puts them at 35, 70, 105 and 140. Start heights run from 0 to -91, and
                // states 1 to 4 add that much extra descent speed.
                N = (byte) (Math.abs(random.nextInt() % 3) + 3);
                i = 1;
                while (i <= N) {
                    spawnEnemy(12, screenWidth / (N + 1) * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                    i++;
                }
                break;
            case 19:
                N = (byte) (Math.abs(random.nextInt() % 3) + 3);
                i = 1;
                while (i <= N) {
                    spawnEnemy(11, screenWidth / (N + 1) * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                    i++;
                }
                break;
            case 20:
                // Four to seven enemies at steps of screenWidth / 8, 22 px on a 176 px screen,
                // each kind 11 or 12 by a coin flip.
                N = (byte) (Math.abs(random.nextInt() % 4) + 4);
                i = 1;
                while (i <= N) {
                    if (random.nextInt() < 0) {
                        spawnEnemy(12, screenWidth / 8 * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                    } else {
                        spawnEnemy(11, screenWidth / 8 * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                    }
                    i++;
                }
                break;
            case 41:
                spawnEnemy(40, screenWidth / 3, 0, 0);
                spawnEnemy(40, screenWidth / 3 * 2, 0, 0);
                break;
            case 40:
                spawnEnemy(40, screenWidth >> 2, -20, 0);
                spawnEnemy(40, screenWidth >> 1, 0, 0);
                spawnEnemy(40, (screenWidth >> 2) * 3, -20, 0);
                break;
            case 42:
                // State 0 enters from the left and state 1 from the right, as updateEnemies reads
                // it.
                spawnEnemy(41, -20, -20, 0);
                spawnEnemy(41, screenWidth + 20, -20, 1);
                break;
            case 43:
                // Two diagonal lines of four, one from each top corner, 15 px apart.
                spawnEnemy(42, 0, 0, 0);
                spawnEnemy(42, -15, -15, 0);
                spawnEnemy(42, -30, -30, 0);
                spawnEnemy(42, -45, -45, 0);
                spawnEnemy(42, screenWidth, 0, 1);
                spawnEnemy(42, screenWidth + 15, -15, 1);
                spawnEnemy(42, screenWidth + 30, -30, 1);
                spawnEnemy(42, screenWidth + 45, -45, 1);
                break;
            case 48:
                spawnCarrier(46, screenWidth >> 1, 0, 0, 3);
                break;
            case 47:
                spawnCarrier(46, screenWidth / 3 * 2, 0, 0, (weapon + 1) % 3);
                break;
            case 46:
                spawnCarrier(46, screenWidth / 3, 0, 0, weapon);
                break;
            case 50:
                spawnEnemy(50, screenWidth >> 2, -36, 2);
                spawnEnemy(50, screenWidth >> 1, -18, 1);
                spawnEnemy(50, screenWidth / 4 * 3, -25, 2);
                break;
            case 51:
                spawnEnemy(51, screenWidth / 5, -10, 0);
                spawnEnemy(51, screenWidth / 5 * 3, -10, 0);
                spawnEnemy(51, screenWidth / 5 * 2, -80, 0);
                spawnEnemy(51, screenWidth / 5 * 4, -80, 0);
                break;
            case 52:
                spawnEnemy(52, 35, -22, 1);
                spawnEnemy(52, 85, -69, 1);
                spawnEnemy(52, 133, -40, 1);
                break;
            case 53:
                N = (byte) (Math.abs(random.nextInt() % 3) + 3);
                i = 1;
                while (i <= N) {
                    spawnEnemy(50, screenWidth / (N + 1) * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 3) + 1);
                    i++;
                }
                break;
            case 58:
                spawnCarrier(50, screenWidth / 3, -18, 58, 3);
                break;
            case 59:
                spawnCarrier(50, screenWidth >> 1, -18, 59, weapon);
                break;
            case 60:
                spawnCarrier(50, screenWidth / 3 * 2, -18, 60, (weapon + 1) % 3);
                break;
        }
    }








 




	/**
	 * Steps the 20 enemy slots: enemyKind is the kind, enemyState its state, enemyX and
	 * enemyY the x and y in pixels, enemyDx and enemyDy the x and y step added at the
	 * end.
	 */
	private void updateEnemies() {
        int i;
        for (i = enemyCapacity - 1; i >= 0; i--) {
            // Enemies that leave the screen area are dropped
            if (enemyX[i] < -100 || enemyX[i] > screenWidth + 100 || enemyY[i] < -100 || enemyY[i] > screenHeight + 50) {
                enemyActive[i] = false;
            } else if (enemyActive[i]) {
                switch (enemyKind[i]) {
                    case 10:
                        // Falls at scrollSpeed + 1. State 1 lasts a single frame, and
                        // updateEnemyAttacks fires on that frame, so this kind shoots once.
                        enemyDy[i] = scrollSpeed + 1;
                        switch (enemyState[i]) {
                            case 0:
                                if (enemyY[i] >= screenHeight / 3) {
                                    enemyState[i] = enemyState[i] + 1;
                                    break;
                                }
                                break;
                            case 1:
                                enemyState[i] = enemyState[i] + 1;
                                break;
                        }
                        break;
                    case 11:
                    case 12:
                        // States 0..99 carry extra descent speed; they are folded into the step
                        // once and replaced by 100. State 2 with scrollSpeed 3 gives step 5.
                        if (enemyState[i] < 100 && enemyState[i] >= 0) {
                            enemyDy[i] = scrollSpeed + enemyState[i];
                            enemyState[i] = 100;
                        }
                        switch (enemyState[i]) {
                            case 100:
                                // Kind 11 triggers at a third of the height and kind 12 at half.
                                // The single-frame state 101 is the one updateEnemyAttacks fires
                                // on.
                                if (enemyKind[i] == 11 && enemyY[i] >= screenHeight / 3) {
                                    enemyState[i] = enemyState[i] + 1;
                                }
                                if (enemyKind[i] == 12 && enemyY[i] >= screenHeight >> 1) {
                                    enemyState[i] = enemyState[i] + 1;
                                }
                                break;
                            case 101:
                                enemyState[i] = enemyState[i] + 1;
                                break;
                        }
                        break;
                    case 13:
                        switch (enemyState[i]) {
                            case -1:
                            case 1:
                                enemyDy[i] = scrollSpeed + 1;
                                // State 1 or -1 sets a sideways step of 2 or -2 once and then
                                // settles at 0. updateEnemyAttacks fires when enemyTimer reaches
                                // 30 with the state at 0.
                                enemyDx[i] = enemyState[i] << 1;
                                enemyState[i] = 0;
                                break;
                            case 14:
                            case 15:
                            case 16:
                                enemyDy[i] = scrollSpeed + 2;
                                // The carriers from waves 14 to 16 fall straight at scrollSpeed +
                                // 2 and settle at state 99, which never fires.
                                enemyState[i] = 99;
                                break;
                        }
                        break;
                    case 39:
                        // The guard follows the boss only while it is Cirno and engaged;
                        // otherwise it is removed. enemyState indexes spawnPoints, and the step
                        // below is still added afterwards.
                        if (boss.bossType == Boss.BOSS_CIRNO && boss.engaged) {
                            enemyX[i] = boss.centerX + boss.spawnPoints[enemyState[i]][0];
                            enemyY[i] = boss.centerY + boss.spawnPoints[enemyState[i]][1];
                            break;
                        }
                        enemyActive[i] = false;
						break;
               case 40:
               // Falls 3 px per frame and passes through state 1, its firing frame, once it
               // reaches a quarter of the height.
               enemyDy[i] = 3;
               switch (enemyState[i]) {
                          case 0:
                        if (enemyY[i] >= screenHeight >> 2) {
                         enemyState[i]++;
                    }
                            break;
                    case 1:
                        enemyState[i]++;
                }
            break;
                    case 41:
                    case 42:
                        switch (enemyState[i]) {
                            case 0:
                                // Enters diagonally from the left (state 0) or the right (state 1)
                                // until reaching the width's third, then passes through state 2,
                                // where kind 41 fires aimed shots, into state 3. There dy drops by
                                // 1 on frames where y is divisible by 4, so the enemy slows and
                                // later rises.
                                enemyDx[i] = 3;
                                enemyDy[i] = 5;
                                if (enemyX[i] >= screenWidth / 3) {
                                    enemyState[i] = 2;
                                    break;
                                }
                                break;
                            case 1:
                                enemyDx[i] = -3;
                                enemyDy[i] = 5;
                                if (enemyX[i] <= (screenWidth / 3) * 2) {
                                    enemyState[i] = 2;
                                    break;
                                }
                                break;
                            case 2:
                                enemyState[i] = enemyState[i] + 1;
                                break;
                            case 3:
                                if (enemyY[i] % 4 == 0) {
                                    enemyDy[i] = enemyDy[i] - 1;
                                    break;
                                }
                                break;
                        }
                        break;
                    case 46:
                        // Kind 46 falls at twice scrollSpeed plus 1 and never fires.
                        enemyDy[i] = (scrollSpeed << 1) + 1;
                        break;
						case 50:
                        // States 0..9 fold into the step as for kinds 11 and 12; states 58 to 60
                        // (waves 58 to 60) take the fixed step scrollSpeed + 1 and park at 61.
                        if (enemyState[i] >= 0 && enemyState[i] < 10) {
                            enemyDx[i] = 0;
                            enemyDy[i] = scrollSpeed + enemyState[i];
                            enemyState[i] = 10;
                        }
                        if (enemyState[i] >= 58 && enemyState[i] <= 60) {
                            enemyDx[i] = 0;
                            enemyDy[i] = scrollSpeed + 1;
                            enemyState[i] = enemyState[i] + 1;
                        }
                        switch (enemyState[i]) {
                            case 10:
                                if (enemyY[i] >= screenHeight / 3) {
                                    enemyState[i] = 11;
                                    break;
                                }
                                break;
                            case 11:
                                enemyState[i] = 12;
                                break;
                        }
                        break;
                    case 51:
                        switch (enemyState[i]) {
                            case 0:
                                // Falls at 4 until a third of the height, then stops. The default
                                // branch counts its state up one per frame, so it fires at state 5
                                // and rises at 4 px per frame from state 10.
                                enemyDy[i] = 4;
                                if (enemyY[i] >= screenHeight / 3) {
                                    enemyDy[i] = 0;
                                    enemyState[i] = enemyState[i] + 1;
                                    break;
                                }
                                break;
                            case 10:
                                enemyDy[i] = -4;
                                break;
                            default:
                                enemyState[i] = enemyState[i] + 1;
                                break;
                        }
                        break;
                    case 52:
                        switch (enemyState[i]) {
                            case 1:
                                enemyDy[i] = scrollSpeed + 1;
                                enemyState[i]++;
                                break;
                            case 2:
                                // State 2 ends within one step of a third of the height. State 3
                                // then sets a speed of scrollSpeed * 4 and sets enemyFired, which
                                // updateEnemyAttacks turns into a shot.
                                if (Math.abs(enemyY[i] - (screenHeight / 3)) < enemyDy[i]) {
                                    enemyState[i]++;
                                    break;
                                }
                                break;
                            case 3:
                                enemyDy[i] = scrollSpeed << 2;
                                enemyFired[i] = true;
                                enemyState[i]++;
                                break;
                        }
                        break;
                }
                enemyX[i] = enemyX[i] + enemyDx[i];
                enemyY[i] = enemyY[i] + enemyDy[i];
            }
        }
    }
	
	/**
	 * Velocities are in tenths of a pixel per frame. Pattern 0 is a four-way downward spread,
	 * pattern 1 a three-shot fan at 1.5 to 1.8 px per frame, and pattern 2 two shots aimed at the
	 * hero and at 10 px right of it, moving 1.6 px per frame along their longer axis.
	 */
	private void spawnEnemyPattern(int pattern, int x, int y,
			int owner) {
		switch (pattern) {
		case 0:
			// 4-bullet spread pattern - downward
			spawnBullet(2, x, y, -10 * 4, 5 * 4, owner);
			spawnBullet(2, x, y, -10 * 1, 5 * 5, owner);
			spawnBullet(2, x, y, 10 * 1, 5 * 5, owner);
			spawnBullet(2, x, y, 10 * 4, 5 * 4, owner);
			break;

		case 1:
			spawnBullet(0, x, y, -8, 15, owner);
			spawnBullet(0, x, y, 0, 18, owner);
			spawnBullet(0, x, y, 8, 15, owner);
			break;

		case 2:
			// Aimed at hero
			velocity = computeVelocity(x, y, heroX, heroY, 4);
			spawnBullet(0, x, y, velocity[0], velocity[1],
					owner);
			velocity = computeVelocity(x, y, heroX + 10, heroY, 4);
			spawnBullet(0, x, y, velocity[0], velocity[1],
					owner);
			break;
		}
	}

	/**
	 * Fires on the single-frame trigger states that updateEnemies sets, so each trigger gives one
	 * volley. Kinds 13 and 20 count enemyTimer here instead.
	 */
	private void updateEnemyAttacks() {
		for (int i = 0; i < enemyCapacity; i++) {
			if (enemyActive[i]) {
				switch (enemyKind[i]) {
				case 10:
					if (enemyState[i] == 1) {
						if (random.nextInt() < 0) {
							spawnEnemyPattern(1, enemyX[i], enemyY[i], i);
						} else {
							spawnEnemyPattern(2, enemyX[i], enemyY[i], i);
						}
					}
					break;

				case 11:
				case 12:
					if (enemyState[i] == 101) {
						if (random.nextInt() < 0) {
							spawnEnemyPattern(1, enemyX[i], enemyY[i], i);
						} else {
							spawnEnemyPattern(2, enemyX[i], enemyY[i], i);
						}
					}
					break;

				case 13:
					enemyTimer[i]++;
					if (enemyTimer[i] == 30) {
						if (enemyState[i] == 0) {
							spawnEnemyPattern(1, enemyX[i], enemyY[i], i);
						}
					}
					break;

				case 20:
					enemyTimer[i]++;
					break;

				case 39:
					// Guards attack only while boss.phase equals Boss.STATE_ENTER for their boss
					// type. enemyState is the guard's number, which chooses its script.
					if (boss.phase == Boss.STATE_ENTER && boss.bossType == Boss.BOSS_CIRNO) {
						enemyTimer[i]++;
						// enemyTimer cycles through 0..119, a 120-frame attack loop.
						enemyTimer[i] = enemyTimer[i] % (30 * 4);
						switch (enemyState[i]) {
						case 0:
							// Guard 0 fires a spread at tick 1, three streams of diagonal shots
							// every 4 ticks between 20 and 48, and fans at ticks 52 and 84.
							if (enemyTimer[i] == 1) {
								spawnEnemyPattern(0, enemyX[i], enemyY[i], i);
							}
							if (enemyTimer[i] >= 20 && enemyTimer[i] <= 32) {
								if (enemyTimer[i] % 4 == 0) {
									spawnBullet(2, enemyX[i] + 4 * 10,
											enemyY[i], 3 * 10, 2 * 20, i);
								}
							}
							if (enemyTimer[i] >= 28 && enemyTimer[i] <= 40) {
								if (enemyTimer[i] % 4 == 0) {
									spawnBullet(2, enemyX[i] + 2 * 10,
											enemyY[i], 3 * 10, 2 * 20, i);
								}
							}
							if (enemyTimer[i] >= 36 && enemyTimer[i] <= 48) {
								if (enemyTimer[i] % 4 == 0) {
									spawnBullet(2, enemyX[i],
											enemyY[i], 3 * 10, 2 * 20, i);
								}
							}
							if (enemyTimer[i] == 13 * 4
									|| enemyTimer[i] == 21 * 4) {
								spawnEnemyPattern(1, enemyX[i], enemyY[i], i);
							}
							break;

						case 1:
							if (enemyTimer[i] == 5) {
								spawnEnemyPattern(1, enemyX[i], enemyY[i], i);
							}
							if (enemyTimer[i] == 15 * 4
									|| enemyTimer[i] == 90) {
								spawnEnemyPattern(1, enemyX[i], enemyY[i], i);
							}
							break;

						case 2:
							if (enemyTimer[i] == 5) {
								spawnEnemyPattern(1, enemyX[i], enemyY[i], i);
							}
							if (enemyTimer[i] == 17 * 4
									|| enemyTimer[i] == 98) {
								spawnEnemyPattern(1, enemyX[i], enemyY[i], i);
							}
							break;

						case 3:
							// Guard 3 mirrors guard 0 with leftward streams, a few ticks later.
							if (enemyTimer[i] == 1) {
								spawnEnemyPattern(0, enemyX[i], enemyY[i], i);
							}
							if (enemyTimer[i] >= 24 && enemyTimer[i] <= 36) {
								if (enemyTimer[i] % 4 == 0) {
									spawnBullet(2, enemyX[i] - 4 * 10,
											enemyY[i], -3 * 10, 2 * 20, i);
								}
							}
							if (enemyTimer[i] >= 32 && enemyTimer[i] <= 44) {
								if (enemyTimer[i] % 4 == 0) {
									spawnBullet(2, enemyX[i] - 2 * 10,
											enemyY[i], -3 * 10, 2 * 20, i);
								}
							}
							if (enemyTimer[i] >= 40 && enemyTimer[i] <= 52) {
								if (enemyTimer[i] % 4 == 0) {
									spawnBullet(2, enemyX[i],
											enemyY[i], -3 * 10, 2 * 20, i);
								}
							}
							if (enemyTimer[i] == 19 * 4
									|| enemyTimer[i] == 106) {
								spawnEnemyPattern(1, enemyX[i], enemyY[i], i);
							}
							break;

						}
					}
					break;
				case 40:
					// Shoot bullets down
					if (enemyState[i] == 1) {
						spawnEnemyPattern(1, enemyX[i], enemyY[i], i);
					}
					break;

				case 41:
					// Shoot aimed bullets to hero
					if (enemyState[i] == 2) {
						spawnEnemyPattern(2, enemyX[i], enemyY[i], i);
					}
					break;

				case 50:
					if (enemyState[i] == 11) {
						if (random.nextInt() < 0) {
							spawnEnemyPattern(2, enemyX[i], enemyY[i], i);
						} else {
							spawnEnemyPattern(1, enemyX[i], enemyY[i], i);
						}
					}
					break;

				case 51:

					if (enemyState[i] == 5) {
						if (random.nextInt() < 0) {
							spawnEnemyPattern(1, enemyX[i], enemyY[i], i);
						} else {
							spawnEnemyPattern(2, enemyX[i], enemyY[i], i);
						}
					}
					break;

				case 52:
					if (enemyFired[i]) {
						spawnEnemyPattern(1, enemyX[i], enemyY[i], i);
					}
					break;

				default:
					break;
				}
			}

		}
    }
	
	
/**
 * Drops an item only for enemyItem below 4, matching the types drawItems draws, then adds
 * enemyPoints to the score.
 */
private void removeEnemy(int index) {
       
				if (enemyItem[index] < 4) {
            spawnItem(enemyItem[index], enemyX[index], enemyY[index]);
      }
            
addScore(enemyPoints[index]);

        enemyActive[index] = false;
        // Explosion step 0 starts the 18-frame explosion; the slot cannot be reused until it ends.
        explosionFrame[index] = 0;
        
}
	
	/**
	 * Takes the highest free slot of the 100; when all are in use the bullet is dropped without
	 * notice. Positions are kept in tenths of a pixel, so velX 40 moves 4 pixels a frame.
	 */
	private void spawnBullet(int type, int x, int y, int velX,
			int velY, int owner) {
		int i = bulletCapacity - 1;
		while (true) {
			if (i >= 0) {
				if (bulletActive[i]) {
					i--;
				} else {
					bulletActive[i] = true;
					bulletType[i] = type;
					bulletX[i] = x * 10;
					bulletY[i] = y * 10;
					bulletVelX[i] = velX;
					bulletVelY[i] = velY;
					// A type-3 bullet bursts in updateBullets on its 11th update, when its life
					// drops below zero.
					if (type == 3) {
						bulletLife[i] = 10;
					} else {
						bulletLife[i] = 0;
					}
					// 999 means the bullet has no owning enemy
					if (owner != 999) {
						// Any owner other than 999 gets its enemyFired flag set. For kind 52,
						// updateEnemyAttacks then fires on every later frame while that flag stays
						// set.
						enemyFired[owner] = true;
					}
					return;
				}
			} else {
				return;
			}
		}
	}
	
	/**
	 * Draws in reverse slot order. Type 4 cycles its four frames, each held for 2 paints.
	 */
	public void paintBullets(Graphics g) {
		int i = bulletCapacity - 1;
		while (true) {
			if (i >= 0) {
				if (bulletActive[i]) {
					switch (bulletType[i]) {
					case 0:
					case 1:
					case 2:
					case 3:
						g.drawImage(bulletImages[bulletType[i]][0], bulletX[i] / 10,
								bulletY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
						break;

					case 4:
						g.drawImage(bulletImages[bulletType[i]][(frameCounter % 8) / 2],
								bulletX[i] / 10, bulletY[i] / 10,
								Graphics.HCENTER | Graphics.VCENTER);
						break;
					}
				}
				i--;
			} else {
				return;
			}
		}
	}

	/**
	 * A type-4 bullet is pinned below the boss while bulletLife stays above -26. Its life starts
	 * at 0 and drops 1 per frame after this step, so it follows the boss for 26 frames and then
	 * flies on its own velocity.
	 */
	private void moveBullets() {
		int i;
		for (i = bulletCapacity - 1; i >= 0; i--) {
			if (bulletActive[i]) {
				if (bulletType[i] == 4 && bulletLife[i] > -26) {
					bulletX[i] = boss.centerX * 10;
					bulletY[i] = (boss.centerY + boss.partOffsets[7][1]
							+ boss.animFrame[Boss.BOSS_BODY] + 84) * 10;
				} else {
					bulletX[i] += bulletVelX[i];
					bulletY[i] += bulletVelY[i];
				}
			}
		}
	}

	private void updateBullets() {
		for (int i = bulletCapacity - 1; i >= 0; i--) {
			if (bulletActive[i]) {
				bulletLife[i]--;
				// Type 3 bursts into debris once its timer runs out
				if (bulletType[i] == 3 && bulletLife[i] < 0) {
					bulletActive[i] = false;
					int x = bulletX[i] / 10;
					int y = bulletY[i] / 10;
					// One debris bullet per even index, with velocity from directionX[j] and
					// directionY[j] doubled; owner 999 flags no enemy.
					for (int j = 0; j < directionX.length; j += 2) {
						// Seventeen debris bullets at 2 px per frame on the largest axis; the
						// first and last share a heading, since entry 32 repeats entry 0.
						spawnBullet(0, x, y, directionX[j] * 2, directionY[j] * 2, 999);
					}

				}
				if (bulletX[i] / 10 >= 0 && bulletX[i] / 10 <= screenWidth && bulletY[i] / 10 >= 0 && bulletY[i] / 10 <= screenHeight) {
					// Hits count only while heroAlive; the box half-size is heroHitBox plus the
					// per-type size from bulletHitBoxes.
					if (heroAlive && Math.abs(bulletX[i] / 10 - heroX) <= heroHitBox[0] + bulletHitBoxes[bulletType[i]][0] && Math.abs(bulletY[i] / 10 - heroY) <= heroHitBox[1] + bulletHitBoxes[bulletType[i]][1]) {
						// A type-4 bullet is not spent by a hit. hitHero clears heroAlive, which
						// stops further hits until respawn.
						if (bulletType[i] != 4) {
							bulletActive[i] = false;
						}
						hitHero();
					}
				} else {
					bulletActive[i] = false;
				}
			}
		}
	}

	/**
	 * Items alternate two frames every 5 paints, and only kinds 0 to 3 have images.
	 */
	public void drawItems(Graphics g) {
		for (int i = itemCapacity - 1; i >= 0; i--) {
			if (itemActive[i] && itemKind[i] <= 3) {
				g.drawImage(itemImages[itemKind[i]][(frameCounter % 10) / 5], itemX[i],
						itemY[i], Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}

	/**
	 * Takes the highest free slot of the 10; when all are in use the item is dropped without
	 * notice.
	 */
	private void spawnItem(int kind, int x, int y) {
		int i = itemCapacity - 1;

		while (true) {
			if (i >= 0) {
				if (itemActive[i]) {
					i--;
				} else {
					itemActive[i] = true;
					itemKind[i] = kind;
					itemTimer[i] = 500;
					itemX[i] = x;
					itemY[i] = y;
					// Pick one of eight directions; the last four mirror the first four
					byte direction = (byte) Math.abs(random.nextInt() % 8);
					if (direction < 4) {
						itemDx[i] = itemDirections[direction][0];
						itemDy[i] = itemDirections[direction][1];
					} else {
						itemDx[i] = -1 * itemDirections[direction - 4][0];
						itemDy[i] = -1 * itemDirections[direction - 4][1];
					}
					return;
				}
			} else {
				return;
			}
		}
	}

	/**
	 * While the timer runs, an item is clamped to 10 px inside each edge and its step reversed on
	 * that axis. Afterwards it drifts on and is freed once it is more than 10 px outside the
	 * screen.
	 */
	private void moveItems() {
		int i;
		for (i = itemCapacity - 1; i >= 0; i--) {
			if (itemActive[i]) {
				itemTimer[i]--;
				// While the timer runs the item bounces off the edges, afterwards it drifts away
				if (itemTimer[i] > 0) {
					if (itemX[i] < 1 * 10 || itemX[i] > screenWidth - 1 * 10) {
						if (itemX[i] < 1 * 10) {
							itemX[i] = 1 * 10;
						}
						if (itemX[i] > screenWidth - 1 * 10) {
							itemX[i] = screenWidth - 1 * 10;
						}

						itemDx[i] = itemDx[i] * -1;

					}
					if (itemY[i] < 1 * 10 || itemY[i] > screenHeight - 1 * 10) {
						if (itemY[i] < 1 * 10) {
							itemY[i] = 1 * 10;
						}
						if (itemY[i] > screenHeight - 1 * 10) {
							itemY[i] = screenHeight - 1 * 10;
						}
						itemDy[i] = itemDy[i] * -1;
					}
				} else if (itemX[i] < -1 * 10 || itemX[i] > screenWidth + 1 * 10
						|| itemY[i] < -1 * 10 || itemY[i] > screenHeight + 1 * 10) {
					itemActive[i] = false;
				}

				itemX[i] += itemDx[i];
				itemY[i] += itemDy[i];
			}
		}
	}

	private void checkPickups() {
		for (int i = itemCapacity - 1; i >= 0; i--) {
			if (itemActive[i] && heroAlive) {
				// The pickup box reaches 21 pixels either side horizontally and 12 vertically,
				// checked only while heroAlive.
				if (Math.abs(heroX - itemX[i]) <= 21
						&& Math.abs(heroY - itemY[i]) <= 12) {
					onPickup(itemKind[i]);
					itemActive[i] = false;
				}
			}
		}
	}

	 /**
	  * The longer axis gets UNIT (4) toward the target and the other axis its share rounded toward
	  * zero, then both are multiplied by magnitude. From (0, 0) to (30, 10) with magnitude 4, velX
	  * is 4 and velY 10 * 4 / 30 = 1, giving (16, 4). The same point gives (16, 16).
	  */
	 public int[] computeVelocity(int fromX, int fromY, int toX, int toY, int magnitude) {
        int velX = 0;
        int velY = 0;
        final int UNIT = 4;
        if (Math.abs(fromX - toX) > Math.abs(fromY - toY)) {
            if (toX < fromX) {
                velX = -UNIT;
            } else {
                velX = UNIT;
            }
            if (toY < fromY) {
                velY = -((Math.abs(fromY - toY) * UNIT) / Math.abs(fromX - toX));
            } else {
                velY = (Math.abs(fromY - toY) * UNIT) / Math.abs(fromX - toX);
            }
        } else if (Math.abs(fromX - toX) < Math.abs(fromY - toY)) {
            if (toY < fromY) {
                velY = -UNIT;
            } else {
                velY = UNIT;
            }
            if (toX < fromX) {
                velX = -((Math.abs(fromX - toX) * UNIT) / Math.abs(fromY - toY));
            } else {
                velX = (Math.abs(fromX - toX) * UNIT) / Math.abs(fromY - toY);
            }
        } else {
            if (toX < fromX) {
                velX = -UNIT;
            } else {
                velX = UNIT;
            }
            if (toY < fromY) {
                velY = -UNIT;
            } else {
                velY = UNIT;
            }
        }
        return new int[]{velX * magnitude, velY * magnitude};
    }
    

    /**
     * Always draws in white, whatever colour was set before.
     */
    public static void drawColoredString(String text, int x, int y, int anchor, Graphics g) {
        // 16777215 is 0xFFFFFF, white.
        g.setColor(16777215);
        g.drawString(text, x, y, anchor);
    }
     public static void logMessage(String s) {
        System.out.println(s);
    }


    /**
     * Only records the key; handleInput acts on it on the loop thread. Codes -7, -22 and 22 mark
     * the right soft key as held, and -6, -21 and 21 the left.
     */
    protected void keyPressed(int keyCode) {
    switch (keyCode) {
                case -22:
                case -7:
                case 22:
                    this.softKeyHeld = this.rightSoftId;
                    this.softKeyCode = keyCode;
					break;
                case -21:
                case -6:
                case 21:
                    this.softKeyHeld = this.leftSoftId;
                    this.softKeyCode = keyCode;
            }
		this.pendingKey = keyCode;
    }









	/**
	 * Acts on pendingKey for the current state once per frame. States 5 and 6 act on every frame
	 * whatever the key, moving on at once.
	 */
	public void handleInput()
	{
		switch (state)
		{
			case 1:
				switch (stateStep)
				{
					case 3:
						pauseTimer = 100;
						System.out.println("keycode=" + pendingKey);
						switch (pendingKey)
						{
							// The menu index wraps at both ends of menuItems.
							case KEY_NUM2:
							case -1:
								// Selection wraps at both ends, so up from entry 0 goes to entry
								// 5.
								selection--;
								if (selection < 0)
								{
									selection = menuItems.length - 1;
								}
								menuTimer = 0;
								return;
							case KEY_NUM8:
							case -2:
								++selection;
								if (selection >= menuItems.length)
								{
									selection = 0;
								}
								menuTimer = 0;
								return;
							default:
							{
								// -6 and -5 confirm the highlighted entry.
								if (pendingKey == -6 || pendingKey == -5)
								{
									System.out.println("=1111111111");
									hintTimer = 2*100;
									System.out.println(softKeyHeld);
									switch (selection)
									{
										case 0:
											// Choosing play always restarts from stage 1 through
											// the loading screen, which calls resetGame.
											stage = 1;
											setState((byte) 7);
											break;
										case 1:
											setState((byte) 9);
											break;
										case 2:
											setState((byte) 4);
											break;
										case 3:
											setState((byte) 2);
											break;
										case 4:
											toggleSound();
											break;
										case 5:
											toggleSound();
											// Sound is toggled first, which stops the music if it
											// was on. Clearing running ends run's loop, after
											// which run calls notifyDestroyed.
											running = false;
											try
											{
												app.destroyApp( false );
											}
											catch (Exception e)
											{
												logMessage("app.destroyApp(false) app.notifyDestroyed();");
											}
											break;
									}

									menuTimer = 0;
								}
							}
						}
						break;
				}
				break;
			case 2:
			case 4:
			case 9:
				// The right soft key leaves these screens: back to the pause menu during a game,
				// otherwise to the main menu entries.
				if (pendingKey == -7)
				{
					if (inGame)
					{
						setState((byte) 8);
						break;
					}
					setState((byte) 1);
					menuTimer = 0;
					stateStep = 3;
				}
				break;
			case 3:
				// Key 0 drops a bomb and is not also treated as movement.
				if (pendingKey == KEY_NUM0)
				{
					dropBomb();
					return;
				}
				switch (pendingKey)
				{
					case -1:
					case KEY_NUM2:
						upPressed = true;
						return;
					case -2:
					case KEY_NUM8:
						downPressed = true;
						return;
					case -3:
					case KEY_NUM4:
						leftPressed = true;
						return;
					case -4:
					case KEY_NUM6:
						rightPressed = true;
						return;
					default:
						System.out.println("22222222=" + pendingKey);
						// The left soft key pauses, clears the held directions and the selection.
						if (pendingKey == -6)
						{
							setState((byte) 8);
							selection = 0;
							resetFlags();
							pendingKey = -99;
						}
						break;
				}
				break;
			case 5:
				// Each stage win raises stage and loads the next stage.
				stage++;
				setState((byte) 7);
				break;
			case 6:
			{
				// The game end screen returns to the menu at once: stage images unloaded, UI
				// images reloaded.
				loadStep(2, false, 999);
				loadStep(0, true, 999);

				setState((byte) 1);
				selection = 0;
				menuTimer = 0;
				stateStep = 3;
				inGame = false;
				break;
			}
			case 8:
				System.out.println("=333333333333" + pendingKey);
				switch (pendingKey)
				{
					case -1:
						selection--;
						if (selection < 0)
						{
							selection = pauseMenuItems.length - 1;
						}
						return;
					case -2:
						// Down wraps with a modulo, so from the last entry it goes back to 0.
						selection = (selection + 1) % pauseMenuItems.length;
						return;
					default:
					{
						if (pendingKey == -6 || pendingKey == -5)
						{
							switch (selection)
							{
								case 0:
									resetFlags();
									setState((byte) 3);
									break;
								case 1:
									{
										toggleSound();
										break;
									}
								case 2:
									{
										resetFlags();

										setState((byte) 1);
										selection = 0;
										menuTimer = 0;
										stateStep = 3;
										inGame = false;

										// Leaving through the pause menu files the score, as
										// losing and finishing the last stage do.
										loadStep(2, false, 999);
										loadStep(0, true, 999);

										insertScore();
										break;
									}
							}
							break;
						}
						// Any other key while the right soft key is held, including the right soft
						// key itself, resumes play.
						if (softKeyHeld == rightSoftId)
						{
							resetFlags();
							setState((byte) 3);
						}
						break;
					}
				}
				break;
			case 10:
				if (pendingKey == -6)
				{
					soundOn = true;
					setState((byte) 1);
				}
				if (pendingKey == -7)
				{
					soundOn = false;
					setState((byte) 1);
				}
				break;
		}
		pendingKey = -99;
	}

	protected void keyReleased(int keyCode)
	{
		// 9999 matches neither soft key id, so a release cancels the repeat match in
		// state 8.
		softKeyHeld = 9999;
		pendingKey = -99;

		switch (state)
		{
			case 3:
			{
				// The number keys that move the hero carry no game action on every host, so they
				// are mapped here as handleInput maps them.
				switch (keyCode == KEY_NUM2 ? UP : keyCode == KEY_NUM8 ? DOWN : keyCode == KEY_NUM4 ? LEFT
						: keyCode == KEY_NUM6 ? RIGHT : getGameAction(keyCode))
				{
					case Canvas.UP:
						upPressed = false;
						break;
					case Canvas.LEFT:
						leftPressed = false;
						break;
					case Canvas.RIGHT:
						rightPressed = false;
						break;
					case Canvas.DOWN:
						downPressed = false;
						break;
				}
				break;
			}
		}
	}



	private void loadScores()
	{
		int counter = 0;
		int id = 0;
		RecordStore recordStore = null;
		try
		{
			recordIds.removeAllElements();
			// Opening with true creates the store if it is missing, so an empty store leaves
			// scores at zero.
			recordStore = RecordStore.openRecordStore("baiChi999", true);
			RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, true);
			while (recordEnumeration.hasNextElement())
			{
				id = recordEnumeration.nextRecordId();

				String message = new String(recordStore.getRecord(id));
				// The first five enumerated records fill scores[0..4]; a later one takes the
				// place of the lowest of them when it is higher. Every record id goes into
				// recordIds, so indexes there match ids beyond five.
				if (counter <= 4)
				{
					scores[counter++] = Integer.parseInt(message);
				}
				else
				{
					int low = 0;
					for (int i = 1; i <= 4; i++)
					{
						if (scores[i] < scores[low])
						{
							low = i;
						}
					}
					scores[low] = Math.max(scores[low], Integer.parseInt(message));
				}
				recordIds.addElement(new Integer(id));
			}
		}
		catch (RecordStoreException ex)
		{
		}
		finally
		{
			if (null != recordStore)
			{
				try
				{
					recordStore.closeRecordStore();
				}
				catch (RecordStoreException ex1)
				{
				}
			}
		}

		// Bubble sort into descending order: four passes, each one position shorter.
		int temp = 0;
		for (int i = 0; i < 4; i++)
		{
			for (int shift = 0; shift < 4 - i; shift++)
			{
				if (scores[shift] < scores[shift + 1])
				{
					temp = scores[shift];
					scores[shift] = scores[shift + 1];
					scores[shift + 1] = temp;
				}
			}
		}
	}

	// Returns false only when the store lacks room for a new record.
	private boolean saveRecord(int index, String message)
	{
		RecordStore store = null;
		boolean ok = true;
		try
		{
			store = RecordStore.openRecordStore("baiChi999", true);
			// A non-negative index picks a known record through recordIds: a non-empty message
			// overwrites it and an empty one deletes it. A negative index appends a new record and
			// stores its id.
			if (index >= 0)
			{
				int id = ( (Integer) recordIds.elementAt(index)).intValue();
				if (message.length() > 0)
				{
					byte[] bytes = message.getBytes();
					store.setRecord(id, bytes, 0, bytes.length);
				}
				else
				{
					store.deleteRecord(id);
				}
			}
			else
			{
				byte[] tmpBytes = message.getBytes();
				if (store.getSizeAvailable() >= tmpBytes.length)
				{
					int addNewRecord = store.addRecord(tmpBytes, 0, tmpBytes.length);
					recordIds.addElement(new Integer(addNewRecord));
				}
				else
				{
					ok = false;
				}
			}
		}
		catch (RecordStoreException ex)
		{
		}
		finally
		{
			if (store != null)
			{
				try
				{
					store.closeRecordStore();
				}
				catch (RecordStoreException re)
				{
				}
			}
		}
		return ok;
	}

	/**
	 * Inserts score before the first smaller entry, shifting the rest down and dropping the last.
	 * For example, 500, 400, 300, 200, 100 with a score of 350 becomes 500, 400, 350, 300, 200. A
	 * score equal to an entry is placed after it, and only the new score is written to the store.
	 */
	private void insertScore()
	{

		for (int i = 0; i <= 4; i++)
		{
			if (score > scores[i])
			{
				for (int shift = 4; shift > i; shift--)
				{
					scores[shift] = scores[shift - 1];
				}
				scores[i] = score;
				saveRecord( -1, "" + score);
				return;
			}
		}
	}


	/**
	 * The RC4 key schedule: a start permutation of 0 to 255 shuffled by the key bytes, repeating
	 * the key cyclically.
	 */
	private void initRc4(byte secretKey[])
	{
		for (int i = 0; i < 256; i++)
		{
			keyBuffer[i] = (byte) i;
		}

		int j = 0;
		for (int i = 0; i < 256; i++)
		{
			// Bytes are signed, so j can go negative, but & 0xFF brings it back to 0 to 255 with
			// the same result as unsigned addition.
			j += keyBuffer[i] + secretKey[i % secretKey.length];
			j &= 0xFF;

			byte t = keyBuffer[i];
			keyBuffer[i] = keyBuffer[j];
			keyBuffer[j] = t;
		}

		rcIndexI = 0;
		exitState = 0;
	}

	/**
	 * Folds the bytes from last to first as hash = (hash * 0x93) ^ byte, starting from 0x93, with
	 * int overflow wrapping. Signed bytes above 127 XOR in with their high bits set. getBytes uses
	 * the platform's default encoding.
	 */
	private static final int hash(String str)
	{
		byte[] bytes = str.getBytes();
		int hash = 0x93;
		try
		{
			int i = bytes.length;
			while (i > 0)
			{
				hash = hash * 0x93 ^ bytes[--i];
			}
		}
		catch (Exception e)
		{
		}
		return hash;
	}


	/**
	 * Returns 0 until start-up ends, and the real clock afterwards.
	 */
	public static long currentMillis()
	{
		if (debugLevel >= 1)
		{
			return System.currentTimeMillis();
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Returns null until start-up ends. Without a class it resolves the path through String's
	 * class, adding a leading slash.
	 */
	public static InputStream openResource(Class cls, String src)
	{
		if (debugLevel >= 1)
		{
			if (cls != null)
			{
				return cls.getResourceAsStream(src);
			}

			if (!src.startsWith("/"))
			{
				src = "/" + src;
			}
			return "".getClass().getResourceAsStream(src);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Each character has 1 subtracted and is then XORed with its index, 0, 1, 2 and so on, and the
	 * result is cast back to char.
	 */
	private String decodeString(String src)
	{
		char[] original = new char[src.length()];
		src.getChars(0, src.length(), original, (char) 0);
		char[] encoded = new char[original.length];
		int randomChar = (char) 0;
		for (int i = 0; i < encoded.length; i++)
		{
			encoded[i] = (char) (((char) (original[i] - 1)) ^ randomChar++);
		}

		return new String(encoded);
	}

	/**
	 * RC4 keystream XOR. i and j are saved back, so successive calls continue one stream.
	 */
	private void cryptRc4(byte src[], int offset, byte dst[], int dstOffset, int count)
	{
		int i = rcIndexI;
		int j = exitState;
		byte[] D = keyBuffer;
		for (int x = 0; x < count; x++)
		{
			i = (i + 1) & 0xFF;
			j = (j + D[i]) & 0xFF;
			byte t = D[i];
			D[i] = D[j];
			D[j] = t;
			dst[dstOffset + x] = (byte) (src[offset + x] ^ D[(D[i] + D[j]) & 0xFF]);
		}

		rcIndexI = i;
		exitState = j;
	}

	// SHA-1 digest

	private final void resetHash()
	{
		// The standard SHA-1 start values; the buffers are allocated fresh and finishHash drops
		// them.
		hashA = 0x67452301;
		hashB = 0xefcdab89;
		hashC = 0x98badcfe;
		hashD = 0x10325476;
		frameStamp = 0xc3d2e1f0;

		byteCount = 0;
		bufferLen = 0;

		hashBuffer = new byte[64];
		hashSchedule = new int[80];
	}

	/**
	 * Writes value big-endian, high byte first.
	 */
	private static void writeInt(byte[] buffer, int offset, int value)
	{
		buffer[offset] = (byte) (value >>> 24);
		buffer[offset + 1] = (byte) (value >>> 16);
		buffer[offset + 2] = (byte) (value >>> 8);
		buffer[offset + 3] = (byte) value;
	}

	/**
	 * Loads 16 big-endian words, expands them to 80, runs the four groups of 20 rounds and adds
	 * the result to the chaining words. Each block adds 512 to the bit count.
	 */
	private void processBlock(byte[] buf, int base)
	{
		int[] W = hashSchedule;

		for (int x = 0; x < 16; x++)
		{
			// The top byte needs no mask, because shifting left by 24 discards its sign-extended
			// bits.
			W[x] = (((buf[base] << 24) | ((buf[base + 1] & 0xff) << 16) | ((buf[base + 2] & 0xff) << 8) | (buf[base + 3] & 0xff)));
			base += 4;
		}

		for (int x = 16; x < 80; x++)
		{
			int t = (W[x - 3] ^ W[x - 8] ^ W[x - 14] ^ W[x - 16]);
			W[x] = (t << 1) | (t >>> 31);
		}

		int A = hashA;
		int B = hashB;
		int C = hashC;
		int D = hashD;
		int E = frameStamp;

		int idx = 0;

		// The first 20 (0 - 19)
		for (int i = 0; i < 20; i++)
		{
			//f = (b and c) or ((not b) and d)
			int t = ((A << 5) | (A >>> 27)) + ((B & C) | ((~B) & D))
				+ E + W[idx++] + 0x5a827999;
			E = D;
			D = C;
			C = (B << 30) | (B >>> 2);
			B = A;
			A = t;
		}

		// The next 20 (20 - 39)
		for (int i = 0; i < 20; i++)
		{
			// f = b xor c xor d
			int t = ((A << 5) | (A >>> 27)) + (B ^ C ^ D) + E
				+ W[idx++] + 0x6ed9eba1;
			E = D;
			D = C;
			C = (B << 30) | (B >>> 2);
			B = A;
			A = t;
		}

		// The next 20 (40 - 59)
		for (int i = 0; i < 20; i++)
		{
			// f = (b and c) or (b and d) or (c and d)
			int t = ((A << 5) | (A >>> 27))
				+ ((B & C) | (B & D) | (C & D))
				+ E + W[idx++] + 0x8f1bbcdc;
			E = D;
			D = C;
			C = (B << 30) | (B >>> 2);
			B = A;
			A = t;
		}

		// The next 20 (60 - 79)
		for (int i = 0; i < 20; i++)
		{
			// f = b xor c xor d
			int t = ((A << 5) | (A >>> 27)) + (B ^ C ^ D) + E
				+ W[idx++] + 0xca62c1d6;
			E = D;
			D = C;
			C = (B << 30) | (B >>> 2);
			B = A;
			A = t;
		}

		hashA += A;
		hashB += B;
		hashC += C;
		hashD += D;
		frameStamp += E;
		byteCount += 512;
	}

	/**
	 * Pads with 0x80, zeros up to 56 bytes of the block (an extra block when the marker leaves
	 * more than 56 bytes) and the 64-bit bit count. The buffers are then freed, so a second call
	 * only writes the same digest again.
	 */
	private final void finishHash(byte[] sink, int offset)
	{
		byte[] data = hashBuffer;
		if (data != null)
		{
			int used = bufferLen;
			// The bit count adds the bytes still in the buffer, 8 bits each, to the bits of the
			// blocks already hashed.
			long bits = byteCount + (used << 3);

			// Append the end-of-message marker
			data[used++] = (byte) (1 << 7);

			if (used > 56)
			{
				while (used < 64)
				{
					data[used++] = 0;
				}

				processBlock(data, 0);
				used = 0;
			}

			while (used < 56)
			{
				data[used++] = 0;
			}

			writeInt(data, 56, (int) (bits >> 32));
			writeInt(data, 60, (int) bits);

			processBlock(data, 0);

			hashBuffer = null;
			hashSchedule = null;
		}

		writeInt(sink, offset, hashA);
		writeInt(sink, offset + 4, hashB);
		writeInt(sink, offset + 8, hashC);
		writeInt(sink, offset + 12, hashD);
		writeInt(sink, offset + 16, frameStamp);
	}

	private final byte[] digestHash()
	{
		byte[] r = new byte[20];
		finishHash(r, 0);
		return r;
	}

	/**
	 * Fills the partial buffer first, then hashes whole 64-byte blocks straight from the input,
	 * and keeps the remainder in the buffer.
	 */
	private final void updateHash(byte[] A, int offset, int count)
	{
		int v;
		if (bufferLen > 0)
		{
			v = 64 - bufferLen;
			if (count >= v)
			{
				System.arraycopy(A, offset, hashBuffer, bufferLen, v);

				processBlock(hashBuffer, 0);
				bufferLen = 0;
				offset += v;
				count -= v;
			}
		}

		while (count >= 64)
		{
			processBlock(A, offset);
			offset += 64;
			count -= 64;
		}

		v = count;
		System.arraycopy(A, offset, hashBuffer, bufferLen, v);
		bufferLen += v;
	}

	/**
	 * Null until start-up ends or while nothing is shown.
	 */
	public static Displayable getCurrentDisplayable()
	{
		if (Display.getDisplay(midlet).getCurrent() == null)
		{
			return null;
		}

		if (debugLevel < 1)
		{
			return null;
		}
		else
		{
			return Display.getDisplay(midlet).getCurrent();
		}
	}

	private void incDebugLevel()
	{
		debugLevel += 1;
	}

	/**
	 * Reads four bytes as a big-endian int, masking each so a signed byte does not spread its
	 * sign.
	 */
	private static int readInt(byte[] data, int base)
	{
		return (((data[base] & 0xff) << 24) | ((data[base + 1] & 0xff) << 16) | ((data[base + 2] & 0xff) << 8) | (data[base + 3] & 0xff));
	}

	// RC4-decrypts the blob with a key derived by SHA-1 from its header and the given key,
	// then checks the trailing SHA-1 before returning the payload.
	private byte[] decryptData(byte[] key, byte[] encoded)
	{
		// The first 8 bytes are a header: byte 0 must equal loopPhase, and bytes 1 to 7 are hashed
		// with the key to form the RC4 key. The decrypted rest starts with a length and a -1
		// marker and ends with a 20-byte SHA-1 over the header and the payload. 36 is the smallest
		// size that holds these parts.
		int len = encoded.length;
		if (len < 36 || encoded[0] != loopPhase)
		{
			throw new IllegalArgumentException();
		}
		resetHash();
		updateHash(encoded, 1, 7);
		updateHash(key, 0, key.length);
		initRc4(digestHash());

		byte[] tmp0 = new byte[len - 8];
		cryptRc4(encoded, 8, tmp0, 0, len - 8);

		resetHash();
		updateHash(encoded, 0, 8);
		updateHash(tmp0, 0, len - 28);

		byte[] tmp1 = digestHash();

		for (int i = 0; i < 20; i++)
		{
			if (tmp1[i] != tmp0[len - 28 + i])
			{
				throw new IllegalArgumentException();
			}
		}

		int dNum = readInt(tmp0, 0);
		int endFlag = readInt(tmp0, 4);
		byte[] lowG = new byte[dNum];

		if (endFlag != -1)
		{
			throw new IllegalArgumentException();
		}

		// The length field has to be at least len - 36, or arraycopy throws and the caller gets
		// null.
		System.arraycopy(tmp0, 8, lowG, 0, len - 36);
		return lowG;
	}

	/**
	 * Builds a 16-byte key from two 8-character strings passed through decodeString, then decrypts
	 * data. Any failure returns null.
	 */
	private byte[] loadKeyData()
	{
		try
		{
			byte[] key = new byte[16];
			System.arraycopy(decodeString("e2gbch8e").getBytes(), 0, key, 0, 8);
			System.arraycopy(decodeString("2d1<faeg").getBytes(), 0, key, 8, 8);

			return decryptData(key, data);
		}
		catch (Exception e)
		{
			return null;
		}
	}



	/**
	 * The first 80 decrypted bytes hold 20 big-endian ints for stringTable, and the rest is image
	 * data for the splash. A null result makes the first read throw, and the catch then destroys
	 * the midlet.
	 */
	private void loadSplash()
	{
		int next;
		try
		{
			data = loadKeyData();
			next = 0;
			for (int idx = 0; idx < stringTable.length; idx++)
			{
				stringTable[idx] = "" + (((data[next] & 0xff) << 24) | ((data[next + 1] & 0xff) << 16) | ((data[next + 2] & 0xff) << 8) | (data[next + 3] & 0xff));
				next += 4;
			}

			splashImage = Image.createImage(data, 80, data.length - 80);
			data = null;

			if (splashImage == null)
			{
				midlet.notifyDestroyed();
			}
		}
		catch (Exception e)
		{
			data = null;
			midlet.notifyDestroyed();
		}
	}

	/**
	 * Draws the text in black at the four 1 px offsets and then in white on top. Anchor 0x14 is
	 * TOP | LEFT.
	 */
	private static final void DrawEffect(Graphics g, String s, int x, int y)
	{
		g.setColor(0x0);
		g.drawString(s, x, y - 1, 0x14);
		g.drawString(s, x - 1, y, 0x14);
		g.drawString(s, x + 1, y, 0x14);
		g.drawString(s, x, y + 1, 0x14);
		g.setColor(0xffffff);
		g.drawString(s, x, y, 0x14);
	}

	public void initApp() throws Exception
	{
		( (MainMidlet) midlet).initDisplay();
		( (MainMidlet) midlet).showScreen();
	}

	private void onIdle()
	{
	}

	/**
	 * Start-up constructor: resets the intro clock, decrypts the splash and shows this canvas.
	 * startThread then runs the intro loop.
	 */
	public Game(MIDlet dlet, int height)
	{
		elapsedMillis = 0;
		midlet = dlet;

		loadSplash();

		setFullScreenMode(true);
		Display.getDisplay(midlet).setCurrent(this);
	}

	public void startThread()
	{
		( new Thread(this)).start();
	}

	// Each check is true when the stored value no longer matches its expected hash.
	public static boolean isKey9Invalid()
	{
		return checkValue9 != (hash(stringTable[9]) - elapsedMillis);
	}

	public static boolean isKey4Invalid()
	{
		return checkValue4 != (hash(stringTable[4]) - elapsedMillis);
	}

	public static boolean isKey0Invalid()
	{
		return checkValue0 != (hash(stringTable[0]) - elapsedMillis);
	}

    // Static entry points through which Boss reaches the game.
    static Image loadImage(Game game, Image image, String url) { return game.loadImage(image, url); }
    static int getScreenWidth() { return screenWidth; }
    static int getScreenHeight() { return screenHeight; }
    static Image[][] getEnemyImages() { return enemyImages; }
    static int[] getEnemyTypes(Game game) { return game.enemyKind; }
    static boolean[] getEnemyActive(Game game) { return game.enemyActive; }
    static int getTick(Game game) { return game.frameCounter; }
    static void drawSpark(Game game, Graphics g, int frame, int x, int y) { game.drawExplosion(g, frame, x, y); }
    static void drawBlast(Game game, Graphics g, int frame, int x, int y) { game.drawBossExplosion(g, frame, x, y); }
    static Boss getBoss(Game game) { return game.boss; }
    /**
     * Hands Boss the same array object that spawnEnemyPattern writes, so its contents change with
     * the next aimed pattern.
     */
    static int[] getVelocity(Game game) { return game.velocity; }
    static void setVelocity(Game game, int[] velocity) { game.velocity = velocity; }
    static int getPlayerX(Game game) { return game.heroX; }
    static int getPlayerY(Game game) { return game.heroY; }
    static void spawnBullet(Game game, int type, int x, int y, int velX, int velY, int owner) { game.spawnBullet(type, x, y, velX, velY, owner); }
    static byte[] getDirectionX(Game game) { return game.directionX; }
    static byte[] getDirectionY(Game game) { return game.directionY; }
    static Random getRandom(Game game) { return game.random; }
    /**
     * Boss damage is added to the score point for point through addScore, so it can also award
     * extra lives.
     */
    static void onBossHit(Game game, int damage) { game.addScore(damage); }
}

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameCanvas
  extends Canvas
  implements Runnable
{
  private byte phase = 10;
  public boolean running = true;
  public Player player;
  private byte gameLevel = 4;
  private byte bonus = 1;
  private Vector messages = new Vector();
  private int[] scores = new int[5];
  
  private int pendingKey = 0;
  private int delay = 0;
  
  private GameMidlet app;
  private Thread gameThread;
  private Random random;
  
  private ListenerTask currentStage;
  private boolean paused;
  public boolean running2;
  
  private int frameCounter;
  private int cursor;
  private byte direction;
  private byte levelIndex;
  private byte gravity;
  private byte itemOne;
  private byte difficulty;
  private byte blinkTimer2;
  private byte animStep;
  private byte fireCooldown;
  private byte ammo;
  private byte cycle;
  private byte energy;
  private byte coins;
  private byte[] debrisDx;
  private byte[] buffer;
  private byte[] bufferBytes;
  private static Image[] backgroundImages;
  private static Image arrowImage;
  private static Image backgroundImage;
  private static byte[] layerCounts;
  private static Image[] ballImages;
  private static Image[] menuImages;
  private static Image[] blockImages;
  private static Image[] bulletFrames;
  private static Image[] blockFrames;
  private static Image[] coinFrames;
  private static Image[] bombImages;
  private static Image[] effectImages;
  private static Image[] bannerImages;
  private static Image[] birdImages;
  private static Image[] digitImages;
  private static Image[] bulletImages2;
  private static Image cursorImage;
  private static Image background;
  private static Image buttonImage;
  private int animFrame;
  private boolean[] deadFlags;
  private int lives;
  private boolean bossActive;
  private int bombCount;
  private int blinkTimer;
  private int coolDown;
  private int gameTimer;
  private int combo;
  private int chargeTime;
  private int level;
  
  private int enemyCapacity;
  private boolean[] active;
  private int[] enemyX;
  private int[] enemyY;
  private int[] enemyType;
  private int[] enemyHp;
  private int[] enemyHits;
  
  private int menuIndex;
  
  private int menuCount;
  private boolean hintShown;
  private boolean pauseMenuShown;
  private boolean dialogShown;
  private boolean helpShown;
  private static Image[] bombEnemyImages;
  private static Image[] bombBossImages;
  private int bulletCapacity;
  private static Image[][] bulletImagesTable;
  private boolean[] bulletActive;
  private int[] bulletX;
  private int[] bulletY;
  private int[] bulletDamage;
  private int[] bulletSpeed;
  private int[] bulletType;
  private int[] bulletFrame;
  private int[] bulletAngle;
  private int[] effectX;
  private int[] effectY;
  private int[] effectFrame;
  private int[] effectType;
  private int[] effectTimer;
  private int[] effectAlpha;
  private boolean[] effectActive;
  private boolean[] doorOpen;
  private Image[][] bulletImages;
  private int eshotCapacity = 100;
  private boolean[] blockSolid;
  private int[] blockX;
  private int[] blockY;
  private int[] blockType;
  private int[] bulletVelX;
  private int[] bulletVelY;
  private int[] bulletLife;
  private int[] anchor;
  private int itemCapacity;
  private static Image[][] bgTiles;
  private boolean[] flagVisible;
  private int[] flagX;
  private int[] flagY;
  private int[] hudX;
  private int[] hudY;
  private int[] hudValue;
  private int[] itemTimer;
  private int eventTimer;
  private int stageTimer;
  private byte difficulty2;
  private boolean gameOver2;
  private int[] pathIndex;
  private boolean levelActive;
  private int checkpoint;
  private boolean gameOver;
  public boolean debugMode;
  private byte controlScheme;
  private byte[][] levelBytes;
  private ListenerTask[] levelObjects;
  private short[][] levelHitBoxes;
  private String[] levelNames;
    
  public long elapsedTime;
    
  public int pauseCount;
  
  public int exitCode;
  
  public long bestTime;
    
  public long elapsedTime2;
  private String[] menuItems;
  private int lifeCounter;
  public byte lastKey;
  public short[][] ballTweens;
  public int fireInterval;
  public int difficultyIndex;
  private short[][] hitBoxes;
  private byte bossIndex;
  private int[] scoreThresholds;
  public short[] enemySpawnTable;
 
  private byte[][] animTable;
 
  public byte[][] actionTable;
  
  private int keyCode;
  private int keyRepeat;
  private int direction2;
  public int keyCode2;
  private int framePeriod;
  private long timeLimit;
  private static long longNumber;
  private byte loopPhase = 2;
  private int introFrame;
  private int introStep;
  private int introState;

  private static int debugLevel = 0;
    
  public void initPlayer()
  {
    try
    {
      // A failure to create or prepare the player is ignored, so the game runs without music. A
      // loop count of -1 repeats the tune without end.
      this.player = Manager.createPlayer(openResource(getClass(), "/0.mid"), "audio/midi");
      this.player.realize();
      this.player.prefetch();
      this.player.setLoopCount(-1);
    }
    catch (Exception e) {}
  }
  
  public void playMusic()
  {
    if (this.running) {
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
  
  private void toggleSound()
  {
    // Turning sound off stops the music here. Turning it back on does not start playback;
    // playMusic has to be called.
    this.running = !this.running;
    if (!this.running) {
      stopMusic();
    }
  }

  public GameCanvas(GameMidlet gm)
  {
    this.random = new Random();
    this.paused = false;
    this.running2 = true;
    this.frameCounter = 0;
    this.cursor = 0;
    
    this.direction = 0;
    this.levelIndex = 0;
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
    // debrisDx and buffer have 33 entries each, and buffer[i] equals debrisDx[i + 8]; for example,
    // buffer[0] = debrisDx[8] = 0. In both arrays entry 32 repeats entry 0.
    this.debrisDx = new byte[] { 10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10 };
    this.buffer = new byte[] { 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0 };
    
    this.bufferBytes = new byte[] { 3, 4 };
    this.animFrame = 0;
    this.deadFlags = new boolean[] { false, false, false };
    this.lives = 3;
    this.bossActive = true;
    
    this.bombCount = 0;
    this.blinkTimer = 0;
    this.coolDown = 0;
    this.gameTimer = 3;
    this.combo = 3;
    this.chargeTime = 0;
    this.level = 1;
    
    // Each capacity must match the length of its parallel arrays: 40 slots for the enemy arrays.
    this.enemyCapacity = 40;
    this.active = new boolean[40];
    this.enemyX = new int[40];
    this.enemyY = new int[40];
    this.enemyType = new int[40];
    this.enemyHp = new int[40];
    this.enemyHits = new int[40];
    
    this.menuCount = 1;
    
    this.hintShown = false;
    this.pauseMenuShown = false;
    this.dialogShown = false;
    this.helpShown = false;
    
    // 20 slots for bullets; the effect arrays and doorOpen use the same length.
    this.bulletCapacity = 20;
    this.bulletActive = new boolean[20];
    this.bulletX = new int[20];
    this.bulletY = new int[20];
    this.bulletDamage = new int[20];
    this.bulletSpeed = new int[20];
    this.bulletType = new int[20];
    this.bulletFrame = new int[20];
    this.bulletAngle = new int[20];
    this.effectX = new int[20];
    this.effectY = new int[20];
    this.effectFrame = new int[20];
    this.effectType = new int[20];
    this.effectTimer = new int[20];
    this.effectAlpha = new int[20];
    this.effectActive = new boolean[20];
    this.doorOpen = new boolean[20];
    this.bulletImages = new Image[5][4];
    // 100 slots for the block arrays and the bullet velocity and life arrays.
    this.eshotCapacity = 100;
    this.blockSolid = new boolean[100];
    this.blockX = new int[100];
    this.blockY = new int[100];
    this.blockType = new int[100];
    this.bulletVelX = new int[100];
    this.bulletVelY = new int[100];
    this.bulletLife = new int[100];
    this.anchor = new int[2];
    // 10 slots for the flag, hud and itemTimer arrays.
    this.itemCapacity = 10;
    this.flagVisible = new boolean[10];
    this.flagX = new int[10];
    this.flagY = new int[10];
    this.hudX = new int[10];
    this.hudY = new int[10];
    this.hudValue = new int[10];
    this.itemTimer = new int[10];
     
    this.eventTimer = 0;
    this.stageTimer = 0;
    this.difficulty2 = 1;
    this.gameOver2 = false;
    this.pathIndex = null;
    this.levelActive = false;
    this.checkpoint = 0;
    this.gameOver = false;
    this.debugMode = this.running;
    this.controlScheme = 0;
 
    // Rows are picked with difficulty2 - 1, so difficulty2 runs from 1 to 4. A value of 1 gives
    // one stage object and 4 gives four.
    this.levelBytes = new byte[][] { { 1 }, { 2 }, { 3, 4 }, { 1, 2, 3, 4 } };
    
    this.levelHitBoxes = new short[][] { { -1, -1 }, { 27, 27 }, { 27, 27 }, { 27, 27 } };
    
    this.levelNames = new String[] { "\u0414\u0430\u043b\u0435\u0435", "\u0417\u0432\u0443\u043a", "\u041c\u0435\u043d\u044e" };
    
    this.elapsedTime = 0L;
    
    this.pauseCount = 0;
    
    this.exitCode = 0;
    
    this.bestTime = Runtime.getRuntime().totalMemory();
    
    this.elapsedTime2 = 0L;
    this.menuItems = new String[] { "\u0418\u0433\u0440\u0430\u0442\u044c", "\u0420\u0435\u043a\u043e\u0440\u0434", "\u041f\u043e\u043c\u043e\u0449\u044c", "\u0411\u043e\u043d\u0443\u0441", "\u0417\u0432\u0443\u043a", "\u0412\u044b\u0445\u043e\u0434" };
    
    this.lifeCounter = 0;
    this.lastKey = -1;
    
    this.ballTweens = new short[][] { { -138, 0, 0, 0, 4, 0, -4, 0, -138, 0 }, { 52, -64, 52, 0, 0, 4, 0, -4, 52, -64 }, { 176, 28, 133, 28, -4, 0, 4, 0, 176, 28 }, { 0, 208, 0, 37, 0, -4, 0, 4, 0, 208 } };
    
    this.fireInterval = 8;
    this.difficultyIndex = 0;
    
    this.hitBoxes = new short[][] { { 41, 20 }, { 50, 9 }, { 18, 14 }, { 15, 25 } };
    
    this.bossIndex = 0;
    
    this.scoreThresholds = new int[] { 20000, 80000, 100000 };
    
    this.enemySpawnTable = new short[] { 40, 60, 50, 50, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 20, 21, 22, 23, 24, 25, 26, 27, 28, 500, 30, 31, 32, 33, 34, 35, 60, 0, 0, 0, 60, 80, 70, 3, 4, 5, 6, 7, 8, 9 };
    
    this.animTable = new byte[][] { { 2, 2 }, { 2, 2 }, { 3, 3 }, { 3, 3 }, { 50, 4 } };
    
    this.actionTable = new byte[][] { { 2, -1 }, { 1, -2 }, { -1, -2 }, { -2, -1 } };
    
    this.keyCode = 123;
    this.keyRepeat = 234;
    this.direction2 = 345;
    this.app = gm;
    setFullScreenMode(true);
    
    setState((byte)0);
    
    // The game thread starts before loadScores runs, so the first frames can run before the scores
    // are loaded.
    this.gameThread = new Thread(this);
    
    this.gameThread.start();
    
    loadScores();
  }

  /**
   * Every state change restarts levelIndex at 0.
   */
  private void setState(byte state)
  {
    this.direction = state;
    this.levelIndex = 0;
  }

	public void run() {
		// Intro loop runs until the time limit is used up; later runs use the game loop.
		if (debugLevel < 1) {
			// The intro loop runs until longNumber reaches timeLimit. longNumber only advances
			// while the canvas is shown, and each frame adds a full framePeriod whether or not the
			// frame overran.
			while (longNumber < timeLimit) {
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
						longNumber += framePeriod;
					} else {
						longNumber += framePeriod;
					}
				}
			}
			// When the intro ends, debugLevel is raised and initApp runs once on this thread. Any
			// exception from initApp is dropped, and run then returns, ending this thread.
			incDebugLevel();
			try {
				initApp();
			} catch (Exception e) {
			}
		} else {
			long frameTime = 60;
			long z = 0L;
			long len = 0L;
			long s = 0L;

			while (running2) {
				long t = System.currentTimeMillis();
				Thread.yield();

				handleInput();
				this.keyCode2 = -99;
				update();
				repaint();
				serviceRepaints();

				s = System.currentTimeMillis() - t;
				// Frames target 60 ms, so a 25 ms frame sleeps for 35 ms. A frame of 60 ms or more
				// starts the next one at once.
				if (s < frameTime) {
					try {
						Thread.sleep(frameTime - s);
					} catch (Exception e) {
						logMessage("sleep error in run()");
					}
				}
			}

			// Clearing running2 ends the loop after the current frame, and the midlet is then
			// destroyed.
			app.notifyDestroyed();
		}
	}
  
  private void resetFlags()
  {
    boolean b = false;this.pauseMenuShown = b;this.hintShown = b;
    this.helpShown = (this.dialogShown = b);
  }
  
  public void hideNotify()
  {
    // While debugLevel is exactly 1, a hide only raises it to 2 and skips muting and pausing.
    if (debugLevel == 1)
    {
      debugLevel += 1;
      return;
    }
    // The sound setting is saved in debugMode before toggleSound clears running. showNotify can
    // then restore it and restart music only if sound was on.
    this.debugMode = this.running;
    if (this.running) {
      toggleSound();
    }
    // State 3 is the only state update acts on. Hiding during it moves to state 8 and clears
    // lifeCounter and the overlay flags.
    if (this.direction == 3)
    {
      setState((byte)8);
      this.lifeCounter = 0;
      resetFlags();
    }
  }
  
  protected void showNotify()
  {
    // Restores the sound flag saved by hideNotify; playMusic starts the player only when that flag
    // is true.
    this.running = this.debugMode;
    playMusic();
  }
  
  public void update()
  {
    switch (this.direction)
    {
    case 3: 
      // In state 3, menuIndex grows by menuCount each frame; setScrollSpeed changes that step.
      this.menuIndex += this.menuCount;
      updateTimers();
      updateStage();
      updateObjects();
      updateAll();
      checkHits();
    }
  }
  
  public void setScrollSpeed(int steps)
  {
    this.menuCount = steps;
  }
  
  /**
   * An unknown step value is logged and returns false.
   */
  private boolean loadStep(int step, boolean is, int gauge)
  {
    switch (step)
    {
    case 0: 
      return loadUiImages(is, gauge);
    case 1: 
      return loadGaugeImages(is, gauge);
    case 2: 
      return loadStageImages(is, gauge);
    }
    logMessage("error in loadData(int step,boolean is)");
    logMessage("step = " + step);
    
    return false;
  }
  
  private boolean loadUiImages(boolean is, int gauge)
  {
    if (is)
    {
      for (int i = 0; i < backgroundImages.length; i++) {
        backgroundImages[i] = loadImage(backgroundImages[i], "/title_" + i + ".png");
      }
      arrowImage = loadImage(arrowImage, "/arrow.png");
      buttonImage = loadImage(buttonImage, "/num.png");
      backgroundImage = loadImage(backgroundImage, "/gauze.png");
    }
    else
    {
      for (int i = 0; i < backgroundImages.length; i++) {
        backgroundImages[i] = null;
      }
      arrowImage = null;
      buttonImage = null;
      System.gc();
    }
    // Both loading and unloading report true.
    return true;
  }
  
  private boolean loadGaugeImages(boolean is, int gauge)
  {
    // Only gauge 50 returns true. Every loading step, every unknown gauge and the unload call
    // return false.
    if (gauge < 0)
    {
      logMessage("error in loadData_1 guage < 0");
      return false;
    }
    if (is) {
      switch (gauge)
      {
      case 0: 
        for (int i = 0; i < menuImages.length; i++) {
          menuImages[i] = loadImage(menuImages[i], "/player_" + i + ".png");
        }
        break;
      case 1: 
        for (int i = 0; i < coinFrames.length; i++) {
          coinFrames[i] = loadImage(coinFrames[i], "/subShot_" + i + ".png");
        }
        break;
      case 2: 
        blockImages[0] = loadImage(blockImages[0], "/shot1.png");
        break;
      case 3: 
        bulletFrames[0] = loadImage(bulletFrames[0], "/shot2_0.png");
        break;
      case 4: 
        bulletFrames[1] = loadImage(bulletFrames[1], "/shot2_1.png");
        break;
      case 5: 
        // This shares the image loaded at gauge 1, so gauge 1 has to run first. The same holds for
        // bombImages[1] at gauge 17.
        blockFrames[0] = coinFrames[1];
        break;
      case 6: 
        for (int i = 0; i < bombEnemyImages.length; i++)
        {
          bombEnemyImages[i] = loadImage(bombEnemyImages[i], "/bomb_enemy_" + i + ".png");
          bombBossImages[i] = loadImage(bombBossImages[i], "/bomb_boss_" + i + ".png");
        }
        break;
      case 7: 
        for (int i = 0; i < birdImages.length; i++) {
          birdImages[i] = loadImage(birdImages[i], "/sa1_" + i + ".png");
        }
        break;
      case 8: 
        for (int i = 0; i < digitImages.length; i++) {
          if (i == 5) {
            // Index 5 reuses index 3, which this loop has already loaded.
            digitImages[i] = digitImages[3];
          } else {
            digitImages[i] = loadImage(digitImages[i], "/sa2_" + i + ".png");
          }
        }
        break;
      case 9: 
        for (int i = 0; i < bulletImages2.length; i++) {
          bulletImages2[i] = loadImage(bulletImages2[i], "/sa3_" + i + ".png");
        }
        break;
      case 11: 
        effectImages[0] = loadImage(effectImages[0], "/hited_0.png");
        effectImages[1] = loadImage(effectImages[1], "/hited_1.png");
        break;
      case 12: 
        for (int i = 0; i < this.bulletImages.length; i++) {
          // the first four shot types have one frame, the fifth has four
          int frames = 0;
          if (i <= 3) {
            frames = 1;
          }
          if (i == 4) {
            frames = 4;
          }
          // Types 0 to 3 fill only column 0 of their four slots; type 4 fills all four.
          for (int j = 0; j < frames; j++) {
            this.bulletImages[i][j] = loadImage(this.bulletImages[i][j], 
              "/eshot" + i + "_" + j + ".png");
          }
        }
        break;
      case 13: 
        for (int i = 0; i < bgTiles.length; i++)
        {
          bgTiles[i][0] = loadImage(bgTiles[i][0], "/item_" + i + "_0.png");
          bgTiles[i][1] = loadImage(bgTiles[i][1], "/item_" + i + "_1.png");
        }
        break;
      case 14: 
        cursorImage = loadImage(cursorImage, "/lifeIco.png");
        background = loadImage(background, "/mutiIco.png");
        break;
      case 15: 
        buttonImage = loadImage(buttonImage, "/num.png");
        backgroundImage = loadImage(backgroundImage, "/gauze.png");
        break;
      case 16: 
        for (int i = 0; i < bannerImages.length; i++) {
          bannerImages[i] = loadImage(bannerImages[i], "/boomIcon_" + i + ".png");
        }
        break;
      case 17: 
        bombImages[0] = loadImage(bombImages[0], "/subShotDan_0.png");
        bombImages[1] = coinFrames[1];
        bombImages[2] = loadImage(bombImages[2], "/subShotDan_2.png");
        bombImages[3] = loadImage(bombImages[3], "/subShotDan_3.png");
        break;
      case 50: 
        return true;
      }
    }
    return false;
  }
  
  private boolean loadStageImages(boolean is, int step)
  {
    // A negative step is rejected before the unload path, so it never unloads anything.
    if (step < 0)
    {
      logMessage("error in loadData_2 guage < 0");
      return false;
    }
    // Unloading drops every stage object's images and tiles, the stage list, currentStage,
    // ballImages and all bulletImagesTable entries, then returns false.
    if (!is)
    {
      if (this.levelObjects != null)
      {
        for (int i = 0; i < this.levelObjects.length; i++)
        {
          if (this.levelObjects[i].images != null)
          {
            for (int j = 0; j < this.levelObjects[i].images.length; j++) {
              this.levelObjects[i].images[j] = null;
            }
            this.levelObjects[i].images = null;
          }
          if (this.levelObjects[i].tiles != null)
          {
            for (int j = 0; j < this.levelObjects[i].tiles.length; j++) {
              this.levelObjects[i].tiles[j] = null;
            }
            this.levelObjects[i].tiles = null;
          }
        }
        this.levelObjects = null;
        this.currentStage = null;
      }
      if (ballImages != null)
      {
        for (int i = 0; i < ballImages.length; i++) {
          ballImages[i] = null;
        }
        ballImages = null;
      }
      for (int i = 0; i < bulletImagesTable.length; i++) {
        for (int j = 0; j < bulletImagesTable[i].length; j++) {
          bulletImagesTable[i][j] = null;
        }
      }
      System.gc();
      
      return false;
    }

		switch (step) {
		case 2:
			// The stage objects are built only while levelObjects is null, so a new difficulty2
			// takes effect only after an unload. The first object becomes currentStage and
			// controlScheme restarts at 0.
			if (levelObjects == null) {
				levelObjects = new ListenerTask[levelBytes[difficulty2 - 1].length];
				for (int i = 0; i < levelObjects.length; i++)
					levelObjects[i] = new ListenerTask(this, levelBytes[difficulty2 - 1][i]);
				currentStage = levelObjects[0];
				controlScheme = 0;
			}
			break;
		case 7:
			// One image is loaded per layer, with the count taken from layerCounts[difficulty2 -
			// 1]. For example, difficulty2 2 loads /stage2/0.png onward.
			ballImages = new Image[layerCounts[difficulty2 - 1]];
			for (int i = 0; i < ballImages.length; i++)
				ballImages[i] = loadImage(ballImages[i], "/stage"
						+ difficulty2 + "/" + i + ".png");
			break;
		default:
			break;
		}
		// Each stage loads its own enemy rows at steps 10 to 13. difficulty2 values other than 1
		// to 3 load no enemy images here.
		switch (difficulty2) {
		case 1:
			switch (step) {
			case 11:
				// Rows 41 and 42 share row 40's images, so they are valid only after this step,
				// and unloading clears all three.
				for (int i = 0; i < 2; i++) {
					bulletImagesTable[40][i] = loadImage(
							bulletImagesTable[40][i], "/enemy/e40_" + i
									+ ".png");
					bulletImagesTable[41][i] = bulletImagesTable[40][i];
					bulletImagesTable[42][i] = bulletImagesTable[40][i];
				}
				break;
			case 12:
				for (int i = 0; i < 2; i++)
					bulletImagesTable[10][i] = loadImage(
							bulletImagesTable[10][i], "/enemy/e10_" + i
									+ ".png");
				break;
			case 13:
				for (int i = 0; i < 2; i++)
					bulletImagesTable[46][i] = loadImage(
							bulletImagesTable[46][i], "/enemy/e46_" + i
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
					bulletImagesTable[11][i] = loadImage(
							bulletImagesTable[11][i], "/enemy/e11_" + i
									+ ".png");
				break;
			case 11:
				for (int i = 0; i < 2; i++)
					bulletImagesTable[12][i] = loadImage(
							bulletImagesTable[12][i], "/enemy/e12_" + i
									+ ".png");
				break;
			case 12:
				for (int i = 0; i < 2; i++)
					bulletImagesTable[13][i] = loadImage(
							bulletImagesTable[13][i], "/enemy/e13_" + i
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
					bulletImagesTable[50][i] = loadImage(
							bulletImagesTable[50][i], "/enemy/e50_" + i
									+ ".png");
				break;
			case 11:
				bulletImagesTable[51][0] = loadImage(bulletImagesTable[51][0],
						"/enemy/e51_0.png");
				break;
			case 12:
				for (int i = 0; i < 2; i++)
					bulletImagesTable[52][i] = loadImage(
							bulletImagesTable[52][i], "/enemy/e52_" + i
									+ ".png");
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		// Only step 50 returns true.
		if (step == 50) {
			return true;
		}
		return false;
	}
}

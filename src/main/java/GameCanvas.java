import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Implements Runnable so an instance can be handed to a Thread. Fields below start at Java
 * defaults (0, false, null) unless initialized here.
 */
public class GameCanvas extends Canvas implements Runnable {

    // ── 状态与尺寸 ────────────────────────────────────────────────────────────
    private byte               phase;
    public boolean             running;
    public Player              player;
    /**
     * Static, so every instance shares one width and height. As shorts they hold values only up to
     * 32767.
     */
    private static short       screenWidth;
    private static short       screenHeight;

    // ── 关卡 ──────────────────────────────────────────────────────────────────
    private byte               gameLevel;
    private byte               level2;
    /**
     * Vector synchronizes each single call, but a sequence of calls still needs outside locking to
     * act as one step.
     */
    private Vector             messages;
    private int[]              scores;
    private int                bonus;
    private int                delay;

    // ── 线程与控制 ────────────────────────────────────────────────────────────
    private GameMidlet         app;
    private Thread             gameThread;
    private Random             random;
    private ListenerTask       listenerTask;
    private boolean            paused;
    public  boolean            running2;

    // ── 玩家状态 ──────────────────────────────────────────────────────────────
    private int                frameCounter;
    private int                cursor;
    private byte               direction;
    private byte               levelIndex;
    private byte               gravity;
    private byte               itemOne;

    // ── 资源相关 ──────────────────────────────────────────────────────────────
    private byte               difficulty;
    private byte               blinkTimer2;
    private byte               animStep;
    private byte               fireCooldown;
    private byte               ammo;
    private byte               cycle;
    private byte               energy;
    private byte               coins;

    // ── 缓冲区 ────────────────────────────────────────────────────────────────
    private byte[]             debrisDx;
    private byte[]             buffer;
    private byte[]             bufferBytes;

    // ── 图片 ──────────────────────────────────────────────────────────────────
    private static Image[]     backgroundImages;
    private static Image       arrowImage;
    private static Image       backgroundImage;
    /**
     * Byte entries top out at 127; a larger count wraps to a negative value.
     */
    private static byte[]      layerCounts;
    private static Image[]     ballImages;
    private static Image[]     menuImages;
    private static Image[]     blockImages;
    private static Image[]     bulletFrames;
    private static Image[]     blockFrames;
    private static Image[]     coinFrames;
    private static Image[]     bombImages;
    private static Image[]     effectImages;
    private static Image[]     bannerImages;
    private static Image[]     birdImages;
    private static Image[]     digitImages;
    private static Image[]     bulletImages2;
    private static Image       cursorImage;
    private static Image       background;
    private static Image       buttonImage;

    // ── 核心游戏状态 ──────────────────────────────────────────────────────────
    private int                animFrame;
    private boolean[]          deadFlags;
    private int                heroX;
    private int                heroY;
    private int                lives;
    private boolean            bossActive;
    private int                bombCount;
    private int                blinkTimer;
    private int                coolDown;
    private int                gameTimer;
    private int                combo;
    private int                chargeTime;
    private int                level;
    private int                enemyCapacity;

    // ── 敌人 ──────────────────────────────────────────────────────────────────
    private boolean[]          active;
    private int[]              enemyX;
    private int[]              enemyY;
    private int[]              enemyType;
    private int[]              enemyHp;
    private int[]              enemyHits;

    // ── 菜单 ──────────────────────────────────────────────────────────────────
    private int                fadeLevel;
    private int                fadeTarget;
    private int                menuIndex;
    private int                menuCount;
    private boolean            hintShown;
    private boolean            pauseMenuShown;
    private boolean            dialogShown;
    private boolean            helpShown;

    // ── 炸弹图片 ──────────────────────────────────────────────────────────────
    private static Image[]     bombEnemyImages;
    private static Image[]     bombBossImages;
    private int                bulletCapacity;

    // ── 子弹 ──────────────────────────────────────────────────────────────────
    private static Image[][]   spriteSheets;
    private boolean[]          bulletActive;
    private int[]              bulletX;
    private int[]              bulletY;
    private int[]              bulletDamage;
    private int[]              bulletSpeed;
    private int[]              bulletType;
    private int[]              bulletFrame;
    private int[]              bulletAngle;
    private int[]              effectX;
    private int[]              effectY;
    private int[]              effectFrame;
    private int[]              flagX;
    private int[]              effectTimer;
    private int[]              effectAlpha;
    private boolean[]          effectActive;
    private boolean[]          doorOpen;
    private Image[][]          bulletImages;

    // ── 敌方子弹 ──────────────────────────────────────────────────────────────
    private int                eshotCapacity;
    private boolean[]          blockSolid;
    private int[]              blockX;
    private int[]              blockY;
    private int[]              blockType;
    private int[]              bulletVelX;
    private int[]              bulletVelY;
    private int[]              bulletLife;
    private int[]              anchor;

    // ── 道具 ──────────────────────────────────────────────────────────────────
    private int                itemCapacity;
    private static Image[][]   bgTiles;
    private boolean[]          flagVisible;
    private int[]              effectType;
    private int[]              flagY;
    private int[]              hudX;
    private int[]              hudY;
    private int[]              hudValue;
    private int[]              itemTimer;
    private int                eventTimer;
    private int                stageTimer;
    private static Image backgroundImage2;
    private byte               difficulty2;
    private boolean            gameOver2;
    private int[]              stageData;
    private boolean            levelActive;
    private int                checkpoint;
    private boolean            gameOver;
    public boolean             debugMode;
    private byte               controlScheme;

    // ── 关卡（level）数据 ────────────────────────────────────────────────────────
    private byte[][]           levelBytes;
    private ListenerTask[]     levelObjects;
    private short[][]          levelHitBoxes;
    private String[]           levelNames;

    // ── HUD / 计时 ────────────────────────────────────────────────────────────
    public long                elapsedTime;
    public int                 pauseCount;
    public int                 exitCode;
    public long                bestTime;
    public long                elapsedTime2;
    private String[]           menuItems;

    private int                lifeCounter;
    public  byte               lastKey;

    /**
     * Public arrays can be replaced or edited in place by any code holding the canvas.
     */
    public short[][]           ballTweens;
    public int                 fireInterval;

    // ── 游戏流程 ──────────────────────────────────────────────────────────────
    public int                 difficultyIndex;
    private short[][]          hitBoxes;
    private byte               bossIndex;
    private int[]              scoreThresholds;
    private int                cellCount;
    public  short[]            enemySpawnTable;
    private byte[][]           animTable;
    public  byte[][]           actionTable;
    private int                keyCode;
    private int                keyRepeat;
    private int                direction2;
    public  int                keyCode3;
    public  int                hintTimer;
    public  int                pauseTimer;
    public  int                keyCode2;

    // ── 字符串表 ──────────────────────────────────────────────────────────────
    private static String[]    stringTable;
    private static byte[]      data;

    // ── 帧时间 ────────────────────────────────────────────────────────────────
    private int                counterCc = 0;
    private int                framePeriod;
    private long               deadline;
    private static long        elapsedMillis;
    private static MIDlet      midlet;

    // ── 启动画面 ──────────────────────────────────────────────────────────────
    private Image              splashImage;
    /**
     * Starts at 2 rather than the byte default of 0, so the first check of this phase does not see
     * 0.
     */
    private byte               loopPhase = 2;
    /**
     * Final fixes only the array reference; its contents stay writable. The 256 slots give one per
     * unsigned byte value (0 to 255). An index taken from a byte must be masked with 0xFF first,
     * because a byte above 127 reads as negative.
     */
    private final byte[]       keyBuffer = new byte[256];
    private int                rcIndexI;

    private int                exitState;
    private int                hashA;
    private int                hashB;
    private int                hashC;
    private int                hashD;
    private int                frameStamp;
    private long               byteCount;
    private int                bufferLen;
    private byte[]             hashBuffer;
    private int[]              hashSchedule;
    private static int         debugLevel;
    /**
     * These are static but not final, so any code in the class can reassign them at run time. The
     * types alternate between int and long.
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
    /**
     * The negative int literal is sign-extended when widened to long, so the field holds
     * -150754113, not a large positive value.
     */
    private static long        checkValue9 = -150754113;
    private static int         keyConstant10 = -72193853;
    /**
     * Same literal as keyConstant10 but held as a long. Comparing the two with == widens the int
     * and finds them equal.
     */
    private static long        keyConstant11 = -72193853;
    private static int         keyConstant12 = -1256792633;
    private static long        keyConstant13 = 466154551;
    private static int         keyConstant14 = -1597112596;
    private static long        keyConstant15 = 299178279;
    private static int         keyConstant16 = -664336614;
    private static long        keyConstant17 = 815846602;
    private static int         keyConstant18 = -956485776;
    /**
     * Same value as keyConstant18, held as a long.
     */
    private static long        keyConstant19 = -956485776;
}

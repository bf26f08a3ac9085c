import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable {

    private static short screenWidth;
    private static short screenHeight;
    private static Image[] digitImages;
    private static Image[] bulletImages2;
    private Random random;
    private static Image background;
    private boolean[] active;
    private int[] scoreThresholds;
    private int delay;
    private int frameCounter;
    private int animFrame;
    private byte bossIndex;
    private int gameTimer;
    private static Image[][] spriteSheets;
    private int[] bulletTimer;
    private int chargeTime;
    private boolean[] bulletActive;
    private int[] bulletX;
    private int[] bulletY;
    private int[] bulletDamage;
    private int[] bulletSpeed;
    private int[] bulletFrame;
    private int[] bulletAngle;
    private byte animStep;
    private int[] effectX;
    private int[] effectY;
    private byte ammo;
    private int[] effectFrame;
    private int[] effectType;
    private int[] effectTimer;
    private int[] effectAlpha;
    private boolean[] effectActive;
    private boolean[] deadFlags;
    private byte cycle;
    private boolean[] doorOpen;
    private byte[] buffer;
    private ListenerTask currentStage;
    private boolean levelActive;
    private short[][] hitBoxes;
    public boolean levelTransition;
    private byte difficulty;
    private int level;
    private static Image[] effectImages;
    private static Image[] bombImages;
    private static Image[] birdImages;
    private static Image[] bulletFrames;
    private static Image[] blockFrames;
    private static Image[] blockImages;
    private int[] enemyType;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemyHits;
    public Player player;
    private int[] pathIndex;
    private byte difficulty2;
    private boolean gameOver2;
    public short[] enemySpawnTable;

    private int pathPos;

    private void updateCollisions(Graphics graphics) {
        // This is cleared on each pass and set again by any active kind-5 entity, so it stays true
        // only while one exists.
        deadFlags[2] = false;
        int i2 = 40;
        for (int i = 0; i < i2; i++) {
            if (active[i]) {
                switch (enemyX[i]) {
                    default:
                        break;
                    case 3:
                    case 4:
                        // Kind 3 follows deadFlags[0] and kind 4 follows deadFlags[1]. Once the
                        // flag is cleared, the entity is dropped without being drawn.
                        if (!deadFlags[enemyX[i] - 3]) {
                            active[i] = false;
                            continue;
                        }
                        // While this kind's flag holds, every active slot takes the hit on each
                        // pass, with no position test.
                        for (int j1 = 0; j1 < 20; j1++) {
                            if (bulletActive[j1]) {
                                // Health is tested before it is reduced, so a slot is removed on
                                // the contact after its health reaches zero. A slot starting at 12
                                // survives two contacts (12 to 6, then 6 to 0) and is removed on
                                // the third.
                                if (effectY[j1] <= 0) {
                                    removeEnemy(j1);
                                } else {
                                    effectActive[j1] = true;
                                    effectY[j1] -= 6;
                                }
                            }
                        }
                        // hitBoxes is indexed by kind - 1, so kind must be at least 1. The 48
                        // widens the box on both axes.
                        if (currentStage.onScreen
                                && currentStage.hittable
                                && Math.abs(enemyY[i] / 10 - currentStage.x) <= hitBoxes[currentStage.kind - 1][0] + 48
                                && Math.abs(enemyType[i] / 10 - currentStage.y) <= hitBoxes[currentStage.kind - 1][1] + 48) {
                            ListenerTask.damage(currentStage, 6);
                        }
                        break;
                    case 5:
                        deadFlags[2] = true;
                        // Positions are stored in tenths, hence the division by 10. Kind 5 is kept
                        // until it is more than 66 above the top edge.
                        if (enemyType[i] / 10 + 66 < 0) {
                            active[i] = false;
                            continue;
                        }
                        for (int j1 = 0; j1 < 20; j1++) {
                            // The test uses half the slot's stored width and height plus a margin.
                            // A slot 20 wide is hit when the centres are within 18 pixels
                            // horizontally.
                            if (bulletActive[j1] && Math.abs(enemyY[i] / 10 - bulletY[j1]) <= (bulletAngle[j1] >> 1) + 8
                                    && Math.abs(enemyType[i] / 10 - bulletDamage[j1]) <= (effectX[j1] >> 1) + 66) {
                                if (effectY[j1] <= 0) {
                                    removeEnemy(j1);
                                } else {
                                    effectActive[j1] = true;
                                    effectY[j1] -= 6;
                                }
                            }
                        }
                        if (currentStage.onScreen
                                && currentStage.hittable
                                && Math.abs(enemyY[i] / 10 - currentStage.x) <= hitBoxes[currentStage.kind - 1][0] + 8
                                && Math.abs(enemyType[i] / 10 - currentStage.y) <= hitBoxes[currentStage.kind - 1][1] + 66) {
                            ListenerTask.damage(currentStage, 18);
                        }
                        break;
                    case 0:
                    case 1:
                    case 2:
                    case 10:
                    case 11:
                    case 12:
                        // This entity is kept only while y is at least -10 and x is within
                        // 0..screenWidth. Anything outside is dropped instead of being tested.
                        if (enemyType[i] / 10 >= -10 && enemyY[i] / 10 >= 0 && enemyY[i] / 10 <= screenWidth) {
                            for (int j1 = 0; j1 < 20; j1++) {
                                // The loop does not stop after a hit, so one entity can damage
                                // several overlapping slots in the same pass.
                                if (bulletActive[j1] && Math.abs(enemyY[i] / 10 - bulletY[j1]) <= bulletAngle[j1] >> 1
                                        && Math.abs(enemyType[i] / 10 - bulletDamage[j1]) <= effectX[j1] >> 1) {
                                    active[i] = false;
                                    if (effectY[j1] <= 0) {
                                        removeEnemy(j1);
                                    } else {
                                        effectActive[j1] = true;
                                        effectY[j1] -= 6;
                                        // The two effect images alternate every two frames.
                                        if (frameCounter % 4 < 2) {
                                            graphics.drawImage(effectImages[0], enemyY[i] / 10, enemyType[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                                        } else {
                                            graphics.drawImage(effectImages[1], enemyY[i] / 10, enemyType[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                                        }
                                    }
                                }
                            }
                            // Touching the boss also removes this entity. Here the boss box is
                            // used exactly, with no margin.
                            if (currentStage.onScreen
                                    && currentStage.hittable
                                    && Math.abs(enemyY[i] / 10 - currentStage.x) <= hitBoxes[currentStage.kind - 1][0]
                                    && Math.abs(enemyType[i] / 10 - currentStage.y) <= hitBoxes[currentStage.kind - 1][1]) {
                                active[i] = false;
                                ListenerTask.damage(currentStage, 6);  // damage
                                if (frameCounter % 4 < 2) {
                                    graphics.drawImage(effectImages[0], enemyY[i] / 10, enemyType[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                                } else {
                                    graphics.drawImage(effectImages[1], enemyY[i] / 10, enemyType[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                                }
                            }
                        } else {
                            active[i] = false;
                        }
                        break;
                }
            }
        }
    }

    private void drawSprites(Graphics graphics) {
        // Collisions run first so that entities deactivated this frame are not drawn. Effects
        // drawn during collisions end up beneath the sprites.
        updateCollisions(graphics);
        int i1 = 40;
        for (int i = 0; i < i1; i++) {
            if (active[i]) {
                switch (enemyX[i]) {
                    case 0:
                        graphics.drawImage(blockImages[0], enemyY[i] / 10, enemyType[i] / 10, Graphics.VCENTER | Graphics.HCENTER);
                        break;
                    case 1:
                        // Levels 0 and 1 use the first image; later levels use the second.
                        if (level < 2) {
                            graphics.drawImage(bulletFrames[0], enemyY[i] / 10, enemyType[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            graphics.drawImage(bulletFrames[1], enemyY[i] / 10, enemyType[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        break;
                    case 2:
                        graphics.drawImage(blockFrames[0], enemyY[i] / 10, enemyType[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 3:
                        // Drawing only on odd frames makes it blink.
                        if (frameCounter % 2 == 1) {
                            graphics.drawImage(birdImages[0], enemyY[i] / 10, enemyType[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        break;
                    case 4:
                        if (frameCounter % 2 == 1) {
                            graphics.drawImage(digitImages[0], enemyY[i] / 10, enemyType[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        // animFrame 0..14 selects digitImages[1] and 15..29 selects [2], so
                        // digitImages must be longer than animFrame / 15 + 1.
                        graphics.drawImage(digitImages[animFrame / 15 + 1], enemyY[i] / 10, enemyType[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 5:
                        graphics.drawImage(bulletImages2[0], enemyY[i] / 10, enemyType[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 10:
                        graphics.drawImage(bombImages[0], enemyY[i] / 10, enemyType[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 11:
                        graphics.drawImage(bombImages[1], enemyY[i] / 10, enemyType[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 12:
                        if (frameCounter % 4 < 2) {
                            graphics.drawImage(bombImages[2], enemyY[i] / 10, enemyType[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            graphics.drawImage(bombImages[3], enemyY[i] / 10, enemyType[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Adds score to the running total in delay. bossIndex moves up at most one threshold per call,
     * and gameTimer counts each move. A total below the first threshold resets bossIndex to 0.
     * With thresholds {100, 300}, adding 250 to 90 reaches 340 but moves bossIndex only to 1; the
     * next call moves it to 2.
     */
    private void addScore(int score) {
        delay += score;
        if (delay < scoreThresholds[0] && bossIndex != 0) {
            bossIndex = 0;
        }
        // The length check comes first so that scoreThresholds[bossIndex] stays in range once
        // every threshold is passed.
        if (bossIndex < scoreThresholds.length && delay >= scoreThresholds[bossIndex]) {
            bossIndex++;
            gameTimer++;
        }
    }

    private void onIdle2() {
    }

    /**
     * Draws the string at all nine offsets in the outline colour, then once more in the text
     * colour. Drawing the text last keeps it above the outline.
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
    public void updateStage() {
        if (!gameOver2) {
            // Only difficulty2 values 1..4 load a script. Any other value leaves pathIndex as it
            // was, and the next call reads its length.
            switch (difficulty2) {
                case 1:
                    pathIndex = new int[]{41, 0, 0, 42, 0, 46, 0, 40, 0, 41, 0, 0, 48, 0, 0, 0, 40, 0, 42, 0, 43, 0, 0, 43, 40, 0, 0, 41, 43, 0, 47, 0, 41, 0, 0, 0,
                        10, 0, 0, 0, 43, 0, 43, 0, 10, 0, 0, 0, 46, 0, 0, 40, 0, 0, 42, 0, 0, 10, 0, 0, 41, 0, 0, 42, 0, 46, 0, 40, 0, 41, 0, 0, 48, 0, 0, 0, 40, 0, 42,
                        0, 43, 0, 0, 43, 40, 0, 0, 41, 43, 0, 0, 0, 41, 0, 0, 0, 10, 0, 0, 0, 43, 0, 43, 0, 10, 0, 47, 0, 40, 0, 41, 0, 0, 0, 43, 0, 0, 0, 46, 0, 0, 47, 41, 0, 40, 0, 0, 0};
                    break;
                case 2:
                    pathIndex = new int[]{0, 0, 16, 12, 0, 20, 0, 0, 13, 16, 0, 11, 12, 14, 13, 0, 0, 18, 0, 19, 0, 20, 15, 0, 0, 18, 18, 18, 0, 13, 0, 11, 13, 12, 16, 0,
                        19, 12, 11, 0, 0, 19, 20, 18, 20, 13, 0, 11, 20, 0, 0, 16, 0, 0, 13, 12, 11, 13, 18, 20, 0, 0, 18, 18, 19, 19, 18, 0, 11, 0, 0, 12, 11, 13, 0, 20,
                        0, 18, 15, 0, 0, 18, 11, 0, 13, 0, 13, 0, 16, 0, 0, 15, 0, 11, 12, 11, 13, 11, 0, 0, 0, 18, 12, 11, 12, 11, 13, 12, 0, 19, 0, 20, 0, 13, 0, 14, 0, 18, 0, 0};
                    break;
                case 3:
                    pathIndex = new int[]{0, 50, 58, 0, 0, 52, 59, 0, 51, 0, 0, 50, 0, 50, 52, 0, 51, 0, 50, 0, 0, 51, 51, 0, 52, 0, 52, 0, 52, 52, 0, 50, 60, 0, 0, 50, 0,
                        53, 0, 53, 0, 51, 52, 50, 51, 0, 0, 53, 52, 53, 0, 60, 0, 0, 51, 0, 0, 53, 0, 0, 50, 0, 51, 0, 53, 0, 51, 0, 52, 0, 0, 58, 0, 51, 0, 53, 0, 52, 0, 53, 0,
                        51, 0, 52, 0, 51, 0, 50, 0, 0, 0, 59, 0, 0, 53, 52, 53, 0, 51, 0, 0, 53, 0, 52, 0, 51, 0, 0, 50, 0, 0, 53, 0, 52, 58, 0, 0, 0, 0, 0};
                    break;
                case 4:
                    pathIndex = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
                    break;
            }

            // This is set after loading so the script is loaded once. Later calls step through the
            // script one entry at a time.
            gameOver2 = true;
            pathPos = 0;
        } else if (pathPos < pathIndex.length) {
            // Entries of 0 match no wave, so each one acts as a one-call pause.
            spawnWave(pathIndex[pathPos++]);
        } else {
            // pathPos passes the script length exactly once, so the boss and its parts are brought
            // in a single time. Later calls do nothing.
            if (pathPos++ == pathIndex.length) {
                levelActive = true;
                currentStage.onScreen = true;
                runScriptCommand(currentStage.kind);
            }
        }
    }

    // Spawns the parts that belong to the given boss kind around its position.
    private void runScriptCommand(byte command) {
        int i;

        // Only kind 1 has parts. Each part is placed at its offset from the boss position and gets
        // its part number as its index.
        switch (command) {
            case 1:
                i = 0;
                while (i < currentStage.partOffsets.length) {
                    spawnSpriteDefault(39, currentStage.partOffsets[i][0] + currentStage.x, currentStage.partOffsets[i][1] + currentStage.y, i);
                    i++;
                }
                break;
        }
    }

    // Uses the highest free slot whose timer has reached 18; does nothing if none is free.
    private void spawnSprite(int type, int x, int y, int index, int param) {
        // The search runs from 19 down, so higher slots fill first. If no slot is free, the spawn
        // is silently dropped.
        int i = 19;
        while (i >= 0) {
            // A slot counts as free only when inactive and when effectTimer is at least 18. Taking
            // a slot sets the timer to 99.
            if (bulletActive[i] || effectTimer[i] < 18) {
                i--;
                continue;
            }
            bulletActive[i] = true;
            effectTimer[i] = 99;
            effectAlpha[i] = 0;
            effectActive[i] = false;
            doorOpen[i] = false;
            bulletX[i] = type;
            bulletY[i] = x;
            bulletDamage[i] = y;
            bulletSpeed[i] = index;
            effectType[i] = param;
            bulletTimer[i] = bulletFrame[i] = 0;
            // Width and height come from the first frame of the sheet, and updateCollisions uses
            // them as the hit box.
            bulletAngle[i] = spriteSheets[type][0].getWidth();
            effectX[i] = spriteSheets[type][0].getHeight();

            // Starting health comes from enemySpawnTable[type - 10], so type must be at least 10
            // and the table must reach type - 10. effectFrame keeps the starting value while
            // effectY is reduced.
            effectY[i] = enemySpawnTable[type - 10];
            effectFrame[i] = effectY[i];
            break;
        }
    }

    /**
     * This passes 99 as the param.
     */
    private void spawnSpriteDefault(int t, int x, int y, int index) {
        spawnSprite(t, x, y, index, 99);
    }

    /**
     * r is stored in bulletSpeed and index in effectType, the reverse of what the names suggest.
     */
    private void spawnSpriteWithParam(int t, int x, int y, int r, int index) {
        spawnSprite(t, x, y, r, index);
    }

    /**
     * Codes with no case, including 0, spawn nothing.
     */
    private void spawnWave(int direction) {
        byte N;
        int i;
        switch (direction) {
            case 10:
                spawnSpriteDefault(10, screenWidth / 5, -10, 0);
                spawnSpriteDefault(10, screenWidth / 5 * 2, -60, 0);
                spawnSpriteDefault(10, screenWidth / 5 * 3, -20, 0);
                spawnSpriteDefault(10, screenWidth / 5 * 4, -70, 0);
                spawnSpriteDefault(10, screenWidth / 5, -70, 0);
                break;
            case 11:
                spawnSpriteDefault(11, screenWidth / 3, -22, 1);
                spawnSpriteDefault(11, screenWidth / 3 * 2, -66, 2);
                break;
            case 12:
                spawnSpriteDefault(12, screenWidth >> 2, -23, 1);
                spawnSpriteDefault(12, screenWidth >> 1, -50, 2);
                spawnSpriteDefault(12, screenWidth / 3 * 2, -50, 1);
                break;
            case 13:
                // These spawn just beyond the left and right edges, with the last argument 1 on
                // the left and -1 on the right.
                spawnSpriteDefault(13, -15, 0, 1);
                spawnSpriteDefault(13, -45, 0, 1);
                spawnSpriteDefault(13, screenWidth + 15, 0, -1);
                spawnSpriteDefault(13, screenWidth + 45, 0, -1);
                break;
            case 14:
                // Waves 14..16 place type 13 at a third, a half and two thirds of the width and
                // pass the wave code as r. Their params are 3, (chargeTime + 1) % 3 and chargeTime
                // respectively.
                spawnSpriteWithParam(13, screenWidth / 3, -22, 14, 3);
                break;
            case 15:
                spawnSpriteWithParam(13, screenWidth >> 1, -22, 15, (chargeTime + 1) % 3);
                break;
            case 16:
                spawnSpriteWithParam(13, screenWidth / 3 * 2, -22, 16, chargeTime);
                break;
            case 17:
                spawnSpriteDefault(11, screenWidth / 3, -22, 1);
                spawnSpriteDefault(12, screenWidth >> 1, -80, 3);
                spawnSpriteDefault(11, screenWidth / 3 * 2, -66, 2);
                spawnSpriteDefault(12, screenWidth / 3, -22, 2);
                break;
            case 18:
                N = (byte) (Math.abs(random.nextInt() % 3) + 3);
                i = 1;
                while (i <= N) {
                    // nextInt() % 70 lies in -69..69. Adding 22 and taking the absolute value
                    // gives 0..91, so y runs from 0 to -91. N is 3..5; with screenWidth 176 and N
                    // = 3, the x positions are 44, 88 and 132.
                    spawnSpriteDefault(12, screenWidth / (N + 1) * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                    i++;
                }
                break;
            case 19:
                N = (byte) (Math.abs(random.nextInt() % 3) + 3);
                i = 1;
                while (i <= N) {
                    spawnSpriteDefault(11, screenWidth / (N + 1) * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                    i++;
                }
                break;
            case 20:
                // This spawns 4 to 7 entries at eighths of the width. The sign of nextInt() picks
                // type 12 or 11 about evenly.
                N = (byte) (Math.abs(random.nextInt() % 4) + 4);
                i = 1;
                while (i <= N) {
                    if (random.nextInt() < 0) {
                        spawnSpriteDefault(12, screenWidth / 8 * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                    } else {
                        spawnSpriteDefault(11, screenWidth / 8 * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                    }
                    i++;
                }
                break;
            case 41:
                spawnSpriteDefault(40, screenWidth / 3, 0, 0);
                spawnSpriteDefault(40, screenWidth / 3 * 2, 0, 0);
                break;
            case 40:
                spawnSpriteDefault(40, screenWidth >> 2, -20, 0);
                spawnSpriteDefault(40, screenWidth >> 1, 0, 0);
                spawnSpriteDefault(40, (screenWidth >> 2) * 3, -20, 0);
                break;
            case 42:
                spawnSpriteDefault(41, -20, -20, 0);
                spawnSpriteDefault(41, screenWidth + 20, -20, 1);
                break;
            case 43:
                spawnSpriteDefault(42, 0, 0, 0);
                spawnSpriteDefault(42, -15, -15, 0);
                spawnSpriteDefault(42, -30, -30, 0);
                spawnSpriteDefault(42, -45, -45, 0);
                spawnSpriteDefault(42, screenWidth, 0, 1);
                spawnSpriteDefault(42, screenWidth + 15, -15, 1);
                spawnSpriteDefault(42, screenWidth + 30, -30, 1);
                spawnSpriteDefault(42, screenWidth + 45, -45, 1);
                break;
            case 48:
                spawnSpriteWithParam(46, screenWidth >> 1, 0, 0, 3);
                break;
            case 47:
                spawnSpriteWithParam(46, screenWidth / 3 * 2, 0, 0, (chargeTime + 1) % 3);
                break;
            case 46:
                spawnSpriteWithParam(46, screenWidth / 3, 0, 0, chargeTime);
                break;
            case 50:
                spawnSpriteDefault(50, screenWidth >> 2, -36, 2);
                spawnSpriteDefault(50, screenWidth >> 1, -18, 1);
                spawnSpriteDefault(50, screenWidth / 4 * 3, -25, 2);
                break;
            case 51:
                spawnSpriteDefault(51, screenWidth / 5, -10, 0);
                spawnSpriteDefault(51, screenWidth / 5 * 3, -10, 0);
                spawnSpriteDefault(51, screenWidth / 5 * 2, -80, 0);
                spawnSpriteDefault(51, screenWidth / 5 * 4, -80, 0);
                break;
            case 52:
                // These x positions are fixed and do not depend on screenWidth.
                spawnSpriteDefault(52, 35, -22, 1);
                spawnSpriteDefault(52, 85, -69, 1);
                spawnSpriteDefault(52, 133, -40, 1);
                break;
            case 53:
                N = (byte) (Math.abs(random.nextInt() % 3) + 3);
                i = 1;
                while (i <= N) {
                    spawnSpriteDefault(50, screenWidth / (N + 1) * i, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 3) + 1);
                    i++;
                }
                break;
            case 58:
                spawnSpriteWithParam(50, screenWidth / 3, -18, 58, 3);
                break;
            case 59:
                spawnSpriteWithParam(50, screenWidth >> 1, -18, 59, chargeTime);
                break;
            case 60:
                spawnSpriteWithParam(50, screenWidth / 3 * 2, -18, 60, (chargeTime + 1) % 3);
                break;
        }
    }
}

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Canvas that drives the game by a state byte, direction, on each paint. Until debugLevel reaches
 * 1 it only shows the splash image and processes stringTable.
 */
public class GameCanvas extends Canvas implements Runnable {
    private byte stateFlag;
    public boolean running;
    public Player player;
    private static short screenWidth;
    private static short screenHeight;
    private byte mode;
    private Vector messages;
    private int[] scores;
    private int bonus;
    private int delay;
    private ListenerTask currentStage;
    private boolean running2;
    public boolean isPlaying;
    private int frameCounter;
    private int cursor;
    private byte direction;
    private byte levelIndex;
    private byte difficulty;
    private byte animStep;
    private byte fireCooldown;
    private byte ammo;
    private byte cycle;
    private byte energy;
    private byte[] stateBytes;
    private byte[] bulletBlocks;
    private static Image[] backgroundImages;
    private static Image arrowImage;
    private static Image backgroundImage;
    private static Image[] ballImages;
    private static Image overlayImage;
    private int animFrame;
    private boolean[] deadFlags;
    private int heroX;
    private int heroY;
    private boolean bossActive;
    private int bombCount;
    private int blinkTimer;
    private int coolDown;
    private int gameTimer;
    private int combo;
    private int chargeTime;
    private int level;
    private boolean[] active;
    private int[] enemyX;
    private int[] enemyHp;
    private int[] enemyData;
    private int fadeLevel;
    private int fadeTarget;
    private int menuIndex;
    private static Image[][] spriteSheets;
    private boolean[] bulletActive;
    private int[] enemyHits;
    private int[] bulletY;
    private int[] bulletDamage;
    private int[] bulletSpeed;
    private int[] bulletFrame;
    private int[] effectX;
    private int[] bulletSize;
    private int[] bulletTimers;
    private int[] effectY;
    private int[] effectTimer;
    private boolean[] effectActive;
    private boolean[] doorOpen;
    private boolean[] blockActive;
    private int[] extraValues;
    private int[] extraTimers;
    private boolean[] flagVisible;
    private int eventTimer;
    private int stageTimer;
    private static Image logoImage;
    private byte difficulty2;
    private boolean gameOver2;
    private boolean levelActive;
    private boolean gameOver;
    private byte controlScheme;
    private ListenerTask[] menuStack;
    private short[][] stageHitboxes;
    private String[] menuItems;
    public long logoTimer;
    private String[] mainMenuItems;
    private int lifeCounter;
    public byte lastKey;
    public short[][] ballTweens;
    private static String[] stringTable;
    private int decodeIndex = 0;
    private Image splashImage;
    private int savedCounter;
    private long savedTime;
    private static int debugLevel;

    /**
     * Loads from url only when image is null, so a cached image is returned unchanged. On failure
     * it logs and returns null.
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

    private void checkPhase() {
        switch (difficulty2) {
            default:
                return;
        }
    }

    private void checkHits() {
        for (int i = 0; i < 20; i++) {
            // Only slots of type 40 and up can hit the hero. The box test adds half the slot size
            // to the hero's half-extents in bulletBlocks. For example, size 10 and bulletBlocks[0]
            // 4 allow |dx| up to 9.
            if (enemyHits[i] >= 40 && bulletActive[i] && bossActive
                    && Math.abs(bulletY[i] - heroX) <= bulletSize[i] / 2 + bulletBlocks[0]
                    && Math.abs(bulletDamage[i] - heroY) <= bulletTimers[i] / 2 + bulletBlocks[1]) {
                onHit();
            }
        }
        // currentStage must be set whenever bossActive is true, and its phase must be at least 1,
        // because stageHitboxes is indexed by phase - 1.
        if (bossActive && currentStage.alive
                && Math.abs(currentStage.x - heroX) <= stageHitboxes[currentStage.phase - 1][0] + bulletBlocks[0]
                && Math.abs(currentStage.y - heroY) <= stageHitboxes[currentStage.phase - 1][1] + bulletBlocks[1]) {
            onHit();
        }
    }

    private void initLevel() {
        bossActive = true;
        bombCount = 0;
        combo = 3;
        coolDown = 60;
        blinkTimer = 20;
        // With blinkTimer 20 this gives 10.
        fadeLevel = blinkTimer >> 1;
        fadeTarget = 0;
        heroX = screenWidth / 2;
        // The hero starts 20 px below the bottom edge.
        heroY = screenHeight + 20;
    }

    private void updateTimers() {
        updateHeroMovement();

        if (blinkTimer > 0) {
            blinkTimer--;
        }

        if (coolDown > 0) {
            coolDown--;
        }

        // This decrements every frame, so handleDeath runs on every frame in which fadeLevel is
        // below zero.
        fadeLevel--;
        if (fadeLevel < 0) {
            handleDeath();
        }

        // The fadeTarget countdown only runs from level 2 up. advanceCycle is called on every
        // frame that fadeTarget stays zero.
        if (level >= 2) {
            if (fadeTarget > 0) {
                fadeTarget--;
            }
            if (fadeTarget == 0) {
                advanceCycle();
            }
        }

        updateBlocks();

        // The first set flag clears all blocks and advances the shared animation frame
        for (int i = 0; i < deadFlags.length; i++) {
            if (deadFlags[i]) {
                for (int j = 0; j < blockActive.length; j++) {
                    blockActive[j] = false;
                }
                switch (i) {
                    case 0:
                        // The flag clears only once animFrame reaches 70. animFrame is still
                        // incremented on that frame.
                        if (animFrame >= 70) {
                            deadFlags[0] = false;
                        }
                        break;
                    case 1:
                        if (animFrame >= 89) {
                            deadFlags[1] = false;
                        }
                        break;
                    case 2:
                        if (animFrame >= 50) {
                        }
                        break;
                    default:
                        break;
                }
                animFrame++;
                // Returning here means a later flag waits until every earlier flag has cleared.
                return;
            }
        }
    }

    private void updateObjects() {
        // This runs on menuIndex 0, 30, 60 and so on. That includes the first frame after
        // resetGame sets menuIndex to 0.
        if (menuIndex % 30 == 0) {
            runScript();
        }
        onIdle2();
        updateEnemies();
        updateEnemyAttacks();
        moveBullets();
        updateBullets();
    }

    private void updateLevel() {
        if (levelActive && currentStage.alive) {
            ListenerTask.update(currentStage);
            if (currentStage.attacking) {
                ListenerTask.attack(currentStage);
            }
            checkPhase();
        }
    }

    private void updateAll() {
        updateParticles();
        checkParticleHits();
    }

    private void drawSoundMenu(Graphics graphics) {
        this.drawTiledBar(graphics, 0, 0, screenWidth, screenHeight, true);

        for (int idx = 0; idx < this.menuItems.length; ++idx) {
            if (idx == 1) {
                // The label is rebuilt on every draw so it follows the running flag.
                this.menuItems[idx] = new StringBuffer().append("Звук").append(this.running ? " выкл" : " вкл").toString();
            }

            // lifeCounter is the selected row, drawn red (0xFF0000) while the others are white.
            // Rows are 20 px apart from a third of the height, e.g. 69, 89, 109 for height 208.
            if (this.lifeCounter == idx) {
                this.drawOutlinedString(graphics, this.menuItems[idx], screenWidth >> 1, screenHeight / 3 + idx * 20, 16711680, 0, 1 | 16);
            } else {
                this.drawOutlinedString(graphics, this.menuItems[idx], screenWidth >> 1, screenHeight / 3 + idx * 20, 16777215, 0, 1 | 16);
            }
        }

        this.drawSoftKeys(graphics, "Ок", "Назад");
    }

    protected void paint(Graphics graphics) {
        if (debugLevel >= 1) {
            try {
                // Wraps one below Integer.MAX_VALUE so the counter never turns negative. The frame
                // picks like frameCounter % 20 / 10 rely on that to stay valid array indexes.
                this.frameCounter = (this.frameCounter + 1) % 2147483646;
                // Any exception from a frame is swallowed, so that frame is skipped and the next
                // paint tries again.
                this.renderScreen(graphics);
            } catch (Exception e) {
            }
            return;
        } else {
            // Before startup is done, decode one string per frame and show the splash image
            if (this.decodeIndex < 20) {
                // Each entry is replaced exactly once. decodeIndex stops at 20, so no string is
                // processed twice.
                stringTable[this.decodeIndex] = this.decodeString(stringTable[this.decodeIndex]);
                ++this.decodeIndex;
            }

            graphics.setColor(0);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(16777215);
            if (this.splashImage != null) {
                graphics.drawImage(this.splashImage, this.getWidth() / 2, this.getHeight() / 2, 3);
            }

            return;
        }
    }

    public void renderScreen(Graphics graphics) {
        // Font.getFont(0, 0, 0) is the system face, plain style, medium size.
        graphics.setFont(Font.getFont(0, 0, 0));
        switch (this.direction) {
            case 0:
                this.drawLogo(graphics);
                break;
            case 1:
                this.playMusic();
                this.drawIntro(graphics);
                break;
            case 2: // рисует меню
                this.playMusic();
                this.drawMenu(graphics);
                break;
            case 3:
                this.playMusic();
                this.drawGame(graphics);
                break;
            case 4:
                this.playMusic();
                this.drawResults(graphics);
                break;
            case 5:
                this.playMusic();
                this.drawPause(graphics);
                break;
            case 6:
                this.playMusic();
                this.drawOptions(graphics);
                break;
            case 7:
                this.playMusic();
                this.drawLoading(graphics);
                break;
            case 8:
                // The sound menu is the only state that stops the music. Every other state except
                // 0 and 10 calls playMusic.
                this.stopMusic();
                this.drawSoundMenu(graphics);
                break;
            case 9:
                this.playMusic();
                this.drawRecords(graphics);
                break;
            case 10:// звук
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(16777215);
                graphics.drawString("Нужен звук?", screenWidth / 2, screenHeight / 2, 1 | 16);
                graphics.drawString("Да", 2, screenHeight - 22, 0);
                graphics.drawString("Нет", screenWidth - 22, screenHeight - 22, 0);
        }
    }

    private void drawLogo(Graphics graphics) {
        try {
            switch (this.levelIndex) {
                case 0:
                    ++this.logoTimer;
                    logoImage = this.loadImage(logoImage, "/logo1.png");
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(-1);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    // Anchor 1 | 2 is HCENTER | VCENTER.
                    graphics.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, 1 | 2);
                    // logoTimer counts frames across both logos: logo1 until 30, logo2 until 60.
                    if (this.logoTimer >= 30L) {
                        this.levelIndex = 1;
                    }
                    break;
                case 1:
                    // loadImage only loads when given null, so clearing the field first makes it
                    // load logo2 in place of logo1.
                    logoImage = null;
                    System.gc();
                    ++this.logoTimer;
                    logoImage = this.loadImage(logoImage, "/logo2.png");
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(-1);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, 1 | 2);
                    if (this.logoTimer >= 60L) {
                        this.levelIndex = 2;
                    }

                    System.gc();
                    break;
                case 2:
                    logoImage = null;
                    System.gc();
                    this.loadStep(0, true, 999);
                    this.setState((byte) 10);
                    this.stageTimer = 0;
                    this.lifeCounter = 0;
                    Object holder = null;
                    long counter = 0L;
                    Object extra = null;
                    if (1500L - (currentMillis() - this.logoTimer) > 0L) {
                        Object innerHolder = null;
                        long innerCounter = 0L;
                        Object innerExtra = null;
                        Thread.sleep(1500L - (currentMillis() - this.logoTimer));
                    }

                    this.loadMusic();
            }
        } catch (Exception e) {
        }
    }

    private void drawIntro(Graphics g) {
        stageTimer++;
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(backgroundImages[0], 0, 0, 20);
        switch (levelIndex) {
            case 0:
                // The two bars grow 10 px per frame from the middle. For example, with height 208
                // (half 104) the case advances at stageTimer 11.
                if ((screenHeight >> 1) - stageTimer * 10 <= 0) {
                    levelIndex++;
                } else {
                    drawTiledBar(g, 0, (screenHeight >> 1) - stageTimer * 10, screenWidth, stageTimer * 10, false);
                    drawTiledBar(g, 0, (screenHeight >> 1) + 0, screenWidth, stageTimer * 10, false);
                }
                break;

            case 1:
                // Together with the increment at the top, stageTimer drops by exactly 1 per frame,
                // so it passes through 0 and this equality test is reached.
                stageTimer -= 2;

                if (stageTimer == 0) {
                    levelIndex++;
                    stageTimer = 0;
                } else {
                    drawTiledBar(g, 0, (screenHeight >> 1) - stageTimer * 10, screenWidth, stageTimer * 10, false);
                    drawTiledBar(g, 0, (screenHeight >> 1) + 0, screenWidth, stageTimer * 10, false);
                }
                break;

            case 2:
                levelIndex++;
                break;

            case 3:
                drawTiledBar(g, 0, 113, screenWidth, 38, false);
                g.drawImage(backgroundImages[1], 3, 90, 20);
                if (lifeCounter == 4) {
                    mainMenuItems[lifeCounter] = new StringBuffer().append("Звук").append(running ? " выкл" : " вкл").toString();
                }
                drawColoredString(mainMenuItems[lifeCounter], screenWidth >> 1, screenHeight - 20, 33, g);
                // The arrows show for 5 of every 10 frames.
                if (stageTimer % 10 < 5) {
                    g.setClip((screenWidth >> 1) - 4, (screenHeight - 20) - 25 - 5, 9, 6);
                    g.drawImage(arrowImage, (screenWidth >> 1) - 4, (screenHeight - 20) - 25 - 5, 20);
                    g.setClip((screenWidth >> 1) - 4, (screenHeight - 20) + 5, 9, 6);
                    // This is drawn 6 px above its 6 px clip, so rows 6 to 11 of arrowImage appear
                    // here. The upper arrow shows rows 0 to 5.
                    g.drawImage(arrowImage, (screenWidth >> 1) - 4, (screenHeight - 20) + 5 - 6, 20);
                    g.setClip(0, 0, screenWidth, screenHeight);
                }
                break;
        }
    }

    private void drawBackdrop(Graphics graphics) {
    }

    private void drawHazards(Graphics g) {
        for (int i = 19; i >= 0; i--) {
            if (enemyHits[i] < 10 || enemyHits[i] > 29) {
                continue;
            }
            if (bulletActive[i]) {
                switch (enemyHits[i]) {
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        // (frameCounter % 20) / 10 alternates between frames 0 and 1 every 10
                        // frames.
                        g.drawImage(spriteSheets[enemyHits[i]][(frameCounter % 20) / 10], bulletY[i], bulletDamage[i], 1 | 2);
                        break;
                }
                // Both flags last only for the frame they were set in. Whatever sets them must do
                // so again before each draw.
                effectActive[i] = false;
                doorOpen[i] = effectActive[i];
            } else {
                // An empty slot plays its effect for 18 frames. resetGame sets effectTimer to 99,
                // so cleared slots show nothing.
                if (effectTimer[i] < 18) {
                    drawEffect(g, effectTimer[i], bulletY[i], bulletDamage[i]);
                    effectTimer[i]++;
                }
            }
        }
    }

    private void drawEnemies(Graphics g) {
        for (int i = 0; i < 20; i++) {
            if (enemyHits[i] < 30 || enemyHits[i] > 39) {
                continue;
            }
            if (bulletActive[i]) {
                switch (enemyHits[i]) {
                    case 39:
                        if (doorOpen[i]) {
                            g.setColor(255, 255, 255);
                            g.fillArc(bulletY[i] - 5, bulletDamage[i] - 5, 10, 10, 0, 360);
                            break;
                        }
                        if (effectActive[i]) {
                            // This uses the second pair of frames. For example, bulletSpeed 3
                            // picks frame 1 normally and frame 3 here.
                            g.drawImage(spriteSheets[enemyHits[i]][(bulletSpeed[i] / 2) + 2], bulletY[i], bulletDamage[i], 1 | 2);
                            break;
                        }
                        g.drawImage(spriteSheets[enemyHits[i]][bulletSpeed[i] / 2], bulletY[i], bulletDamage[i], 1 | 2);
                        break;
                }
                effectActive[i] = false;
                doorOpen[i] = effectActive[i];
            } else {
                if (effectTimer[i] < 18) {
                    drawEffect(g, effectTimer[i], bulletY[i], bulletDamage[i]);
                    effectTimer[i]++;
                }
            }
        }
    }


    private void drawTargets(Graphics g) {
        for (int i = 19; i >= 0; i--) {
            if (enemyHits[i] < 40) {
                continue;
            }

            if (bulletActive[i]) {
                switch (enemyHits[i]) {
                    case 40:
                    case 41:
                    case 42:
                    case 50:
                        g.drawImage(spriteSheets[enemyHits[i]][frameCounter % 20 / 10], bulletY[i], bulletDamage[i], 1 | 2);
                        break;
                    case 46:
                        // Switches frame every 2 frames.
                        g.drawImage(spriteSheets[enemyHits[i]][frameCounter % 4 / 2], bulletY[i], bulletDamage[i], 1 | 2);
                        break;
                    case 51:
                        g.drawImage(spriteSheets[enemyHits[i]][0], bulletY[i], bulletDamage[i], 1 | 2);
                        break;
                    case 52:
                        // bulletSpeed 4 draws frame 0 and 1 to 3 draw frame 1. Any other value
                        // draws nothing.
                        switch (bulletSpeed[i]) {
                            case 4:
                                g.drawImage(spriteSheets[enemyHits[i]][0], bulletY[i], bulletDamage[i], 1 | 2);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                g.drawImage(spriteSheets[enemyHits[i]][1], bulletY[i], bulletDamage[i], 1 | 2);
                                break;
                        }
                        break;
                }
                doorOpen[i] = false;
                effectActive[i] = false;
            } else {
                if (effectTimer[i] < 18) {
                    drawEffect(g, effectTimer[i], bulletY[i], bulletDamage[i]);
                    effectTimer[i]++;
                }
            }
        }
    }

    private void drawBallTween(Graphics g) {
        if (difficulty2 != 3) {
            return;
        }
        // A negative lastKey, as set by resetGame, puts every current position ([8],[9]) at its
        // start ([0],[1]) and parks the state at 127. Nothing is drawn in that state.
        if (lastKey < 0) {
            lastKey = (byte) Byte.MAX_VALUE;
            for (int i = 0; i < ballTweens.length; i++) {
                ballTweens[i][8] = ballTweens[i][0];
                ballTweens[i][9] = ballTweens[i][1];
            }
            return;
        }
        switch (lastKey) {
            case 1: // move towards the target positions
                for (int i = 0; i < ballTweens.length; i++) {
                    // The position snaps to the target once it is nearer than one step. For
                    // example, from 10 toward 25 with step 4 it goes 14, 18, 22, then 25. The step
                    // sign must point toward the target, or the position never arrives.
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
                // The state becomes 0 only when every ball has reached its target. Otherwise it
                // stays 1.
                lastKey = 0;
                for (int i = 0; i < ballTweens.length; i++) {
                    if (ballTweens[i][8] != ballTweens[i][2] || ballTweens[i][9] != ballTweens[i][3]) {
                        lastKey = 1;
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
                // When every ball is back at its start, the state returns to 127, which hides the
                // balls.
                lastKey = Byte.MAX_VALUE;
                for (int i = 0; i < ballTweens.length; i++) {
                    if (ballTweens[i][8] != ballTweens[i][0] || ballTweens[i][9] != ballTweens[i][1]) {
                        lastKey = 2;
                        break;
                    }
                }
                break;
            default:
                break;
        }
        // Balls are drawn only in states 0 to 2.
        if (lastKey < 0 || lastKey > 2) {
            return;
        }
        for (int i = 0; i < ballTweens.length; i++) {
            g.drawImage(ballImages[i + 1], ballTweens[i][8], ballTweens[i][9],
                    Graphics.TOP | Graphics.LEFT);
        }
        // While the balls are moving (state 1 or 2), the screen flashes white on every even frame.
        if (lastKey != 0 && frameCounter % 2 == 0) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }
    }

    private void drawGame(Graphics g) {
        drawStatus(g);
        drawBallTween(g);
        // The warning blinks on animFrame 2, 4, 6 and 8.
        if (animFrame > 0 && animFrame < 10 && animFrame % 2 == 0) {
            drawWarning(g);
        }
        drawHazards(g);
        drawBackdrop(g);
        if (levelActive) {
            // The stage is defeated only when health drops below zero, not at zero. Clearing alive
            // makes this run once.
            if (currentStage.health < 0 && currentStage.alive) {
                currentStage.alive = false;
                resetStage(currentStage.points);
                for (int i = 0; i < 100; i++) {
                    blockActive[i] = false;
                }
            }
            if (currentStage.alive) {
                ListenerTask.draw(currentStage, g);
                drawEnemies(g);
            } else {
                if (ListenerTask.drawDefeat(currentStage, g)) {
                    // The next stage in menuStack starts where the previous one stood. Phase 4
                    // also starts the balls returning to their start positions.
                    if (controlScheme < menuStack.length - 1) {
                        controlScheme++;
                        currentStage = menuStack[controlScheme];
                        currentStage.alive = true;
                        currentStage.x = menuStack[controlScheme - 1].x;
                        currentStage.y = menuStack[controlScheme - 1].y;
                        spawnWave(currentStage.phase);
                        switch (currentStage.phase) {
                            case 4:
                                lastKey = 2;
                                break;
                        }
                    } else {
                        // After the last stage in menuStack, the level ends and the game is marked
                        // over.
                        levelActive = false;
                        gameOver = true;
                        cursor = 100;
                    }
                }
            }
        }
        drawTargets(g);
        paintParticles(g);
        drawSprites(g);
        drawSlots(g);
        paintBullets(g);
        drawBars(g);
        drawHud(g);
        drawOverlay(g);
    }

    private void drawLoading(Graphics g) {
        switch (levelIndex) {
            case 0:
                // Step 2 runs once unconditionally. After that, steps 1 and 2 are each retried
                // until loadStep returns true. eventTimer is reset to -1 so the increment below
                // makes it 0.
                loadStep(2, false, 999);
                eventTimer = -1;
                levelIndex++;
                break;

            case 1:
                if (loadStep(1, true, eventTimer)) {
                    eventTimer = -1;
                    levelIndex++;
                }
                break;

            case 2:
                if (loadStep(2, true, eventTimer)) {
                    resetGame();
                    eventTimer = -1;
                    setState((byte) 3);
                }
                break;
        }
        eventTimer++;

        drawTiledBar(g, 0, 0, screenWidth, screenHeight, true);

        drawColoredString("загрузка", screenWidth >> 1, screenHeight >> 1, 65, g);
        g.setColor(0xffffff);
        // One line every 2 px from a 100 px wide start, so 50 ticks fill the bar.
        for (int i = 0; i < eventTimer * 2; i += 2) {
            g.drawLine((screenWidth - 100) / 2 + i, (screenHeight >> 1) + 10, (screenWidth - 100) / 2
                    + i, (screenHeight >> 1) + 16);
        }
    }

    private void resetGame() {
        // Only difficulty2 == 1 restores these fields. Other values keep them from the previous
        // run.
        if (difficulty2 == 1) {
            running2 = true;
            delay = 0;
            bonus = scores[0];
            gameTimer = 3;
            combo = 3;
            chargeTime = 1;
            level = 1;
        }
        resetFlags();
        bossActive = true;
        bombCount = 0;
        coolDown = 60;
        blinkTimer = 20;
        fadeLevel = 20;
        fadeTarget = 20;
        heroX = screenWidth >> 1;
        heroY = screenHeight + 20;

        gameOver2 = false;
        frameCounter = 0;
        menuIndex = 0;
        setScrollSpeed(1);
        // -1 makes drawBallTween reinitialise the ball positions.
        lastKey = -1;

        levelActive = false;
        gameOver = false;
        for (int i = 0; i < deadFlags.length; i++) {
            deadFlags[i] = false;
        }
        for (int i = 0; i < 40; i++) {
            active[i] = false;
        }
        for (int i = 0; i < 20; i++) {
            bulletActive[i] = false;
            // 99 is at least 18, so no leftover effect is drawn for empty slots.
            effectTimer[i] = 99;
            effectY[i] = 99;
        }
        for (int i = 0; i < 100; i++) {
            blockActive[i] = false;
        }
        for (int i = 0; i < 10; i++) {
            flagVisible[i] = false;
        }
    }

    private void drawSoftKeys(Graphics graphics, String s1, String s2) {
        graphics.setColor(0xffffff);
        // An empty label is skipped.
        if (s1.length() != 0) {
            drawOutlinedString(graphics, s1, 1, screenHeight, 0xffffff, 0x000000, Graphics.LEFT | 32);
        }
        if (s2.length() != 0) {
            drawOutlinedString(graphics, s2, screenWidth - 1, screenHeight, 0xffffff, 0x000000, Graphics.RIGHT | 32);
        }
    }

    private void drawTiledBar(Graphics g, int x, int y, int w, int h, boolean f) {
        if (f) {
            // The full background is drawn only when f is set.
            g.drawImage(backgroundImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(x, y, w, h);
        // Tiles are 60 x 10. The +1 covers the remainder, e.g. h = 38 gives 4 rows (40 px), and
        // the clip trims the overflow.
        for (int i = 0; i < h / 10 + 1; i++) {
            for (int j = 0; j < w / 60 + 1; j++) {
                g.drawImage(backgroundImage, x + j * 60, y + i * 10, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private void drawRecords(Graphics g) {
        drawTiledBar(g, 0, 0, screenWidth, screenHeight, true);
        g.setColor(0xffffff);

        drawOutlinedString(g, "Рекорд", screenWidth >> 1, 3, 0xffffff, 0x000000, 1 | 16);
        for (int i = 0; i < scores.length; i++) {
            // Ranks start at 1, with rows 20 px apart from y = 30.
            drawText(g, 1, (i + 1) + "", 20, 30 + i * 20);
            drawText(g, 1, scores[i] + "", (screenWidth >> 1) + 10, 30 + i * 20);
        }

        drawSoftKeys(g, "", "Назад");
    }
}

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable {

    private byte phase;
    public boolean running;
    public Player player;
    private static short screenWidth;
    private static short screenHeight;
    private int[] counters;
    private int counter;
    private boolean paused;
    private int cursor;
    private byte option;
    private byte selection;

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
    private int[] enemyY;
    private int[] enemyType;
    private int[] enemyHp;
    private int[] enemyHits;
    private static Image[] bombEnemyImages;
    private static Image[] bombBossImages;

    private boolean helpShown;
    private static Image[] menuImages;
    private static Image[] coinFrames;
    private static Image[] bannerImages;
    private static Image background;
    private static Image buttonImage;

    private boolean[] deadFlags;
    private int heroX;     // hero
    private int heroY;     // hero
    private int lives;
    private int frameCounter;
    private static Image[] ballImages;
    private static Image cursorImage;

    private int delay;
    private int checkpoint;
    private boolean gameOver;
    private byte difficulty2;
    private int lifeCounter;
    public int fireInterval;
    public int difficultyIndex;

    private byte levelIndex;
    private byte animStep;
    private byte ammo;
    private byte cycle;
    private byte energy;
    private byte[] buffer;
    private int animFrame;
    private int burstSize;
    private int fadeTarget;
    private int menuIndex;
    private boolean hintShown;
    private boolean pauseMenuShown;
    private boolean dialogShown;
    private int[] bulletFrame;
    private int stageTimer;

    private void updateGameOverFade(Graphics graphics) {
        if (gameOver) {
            if (cursor > 0) {
                cursor--;
            }

            // Below 70 the rise speeds up as cursor counts down. Integer division gives 0 for
            // cursor 61..69, 1 at 60 and 7 at 0.
            if (cursor < 70 && (heroY + 10) > 0) {
                heroY -= (70 - cursor) / 10;
            }

            // The fade ends when the countdown reaches 0 or the hero is fully above the top edge
            // (heroY < -10). difficulty2 below 4 goes to state 5; otherwise it goes to state 6 and
            // the score is inserted.
            if (cursor <= 0 || (heroY + 10) < 0) {
                if (difficulty2 < 4) {
                    setState((byte) 5);
                } else {
                    setState((byte) 6);
                    insertScore();
                }
            }
        }
    }

    /**
     * Outside bossActive each call also advances the death animation one step, so calling this
     * more than once per frame speeds the animation up.
     */
    public void drawHero(Graphics graphics) {
        if (bossActive) {
            // During coolDown the sprite shows only when coolDown is a multiple of 3, which makes
            // it blink. dialogShown wins over helpShown when both are set, matching the left and
            // right moves in moveHero.
            if (coolDown > 0 && coolDown % 3 == 0) {
                if (dialogShown) {
                    graphics.drawImage(menuImages[0], heroX, heroY, Graphics.HCENTER | Graphics.VCENTER);
                } else if (helpShown) {
                    graphics.drawImage(menuImages[2], heroX, heroY, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    graphics.drawImage(menuImages[1], heroX, heroY, Graphics.HCENTER | Graphics.VCENTER);
                }
            } else if (coolDown <= 0) {
                if (dialogShown) {
                    graphics.drawImage(menuImages[0], heroX, heroY, Graphics.HCENTER | Graphics.VCENTER);
                } else if (helpShown) {
                    graphics.drawImage(menuImages[2], heroX, heroY, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    graphics.drawImage(menuImages[1], heroX, heroY, Graphics.HCENTER | Graphics.VCENTER);
                }
            }

            if (level >= 2) {
                // Charge kind 2 alternates coinFrames 2 and 3 every 2 frames, while kinds 0 and 1
                // use their own index, so coinFrames needs at least 4 images.
                if (chargeTime == 2) {
                    if (frameCounter % 4 < 2) {
                        graphics.drawImage(coinFrames[2], heroX - 10, heroY, Graphics.HCENTER | Graphics.VCENTER);
                        graphics.drawImage(coinFrames[2], heroX + 10, heroY, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        graphics.drawImage(coinFrames[3], heroX - 10, heroY, Graphics.HCENTER | Graphics.VCENTER);
                        graphics.drawImage(coinFrames[3], heroX + 10, heroY, Graphics.HCENTER | Graphics.VCENTER);
                    }
                } else {
                    graphics.drawImage(coinFrames[chargeTime], heroX - 10, heroY, Graphics.HCENTER | Graphics.VCENTER);
                    graphics.drawImage(coinFrames[chargeTime], heroX + 10, heroY, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        } else {
            // bombCount runs from 0 to 39. For the first 6 steps the hero shows drawWalkFrame
            // frames, rising 2 and drifting right 1 per step. After that it falls by bombCount - 1
            // pixels per step, 5 at step 6 and 38 at step 39.
            if (bombCount < 40) {
                graphics.drawImage(menuImages[1], heroX, heroY, Graphics.HCENTER | Graphics.VCENTER);
                if (bombCount < 6) {
                    drawWalkFrame(graphics, bombCount, heroX, heroY);
                    heroY -= 2;
                    heroX++;
                } else {
                    heroY += bombCount - 1;
                }
                bombCount++;
            } else if (gameTimer > 0) {
                initLevel();
            }
        }
    }

    private void moveHero() {
        // While blinkTimer is positive the hero rises 4 pixels per call and the directional flags
        // are ignored.
        if (blinkTimer > 0) {
            heroY -= 4;
        } else if (bossActive && blinkTimer <= 0) {
            // Each flag moves the hero by lives pixels per call: hintShown moves up,
            // pauseMenuShown down, dialogShown left and helpShown right. Opposite flags cancel
            // out.
            if (hintShown) {
                // A bound is enforced only once the hero is at or past it, so one step can carry
                // the hero beyond it for a call before it snaps back. For example, heroY 12 with
                // lives 5 becomes 7, then 10. The limits are y in 10..screenHeight-10 and x in
                // 7..screenWidth-7.
                if (heroY <= 10) {
                    heroY = 10;
                } else {
                    heroY -= lives;
                }
            }

            if (pauseMenuShown) {
                if (heroY >= screenHeight - 10) {
                    heroY = screenHeight - 10;
                } else {
                    heroY += lives;
                }
            }

            if (dialogShown) {
                if (heroX <= 7) {
                    heroX = 7;
                } else {
                    heroX -= lives;
                }
            }

            if (helpShown) {
                if (heroX >= screenWidth - 7) {
                    heroX = screenWidth - 7;
                } else {
                    heroX += lives;
                }
            }
        }
    }

    // Draws text glyph by glyph from a bitmap font strip, clipping each character cell
    private void drawImageText(Graphics graphics, int mode, String text, int x, int y) {
        int target = 0;
        int padA = 0;
        int padB = 0;
        int padC = 0;
        int padD = 0;

        for (int index = 0; index < text.length(); index++) {
            // For a one-character string, String.hashCode equals that character's code, so this
            // reads the char value.
            int code = text.substring(index, index + 1).hashCode();
            int charX = index * (fireInterval + difficultyIndex) + x;
            int charY = target + y;
            int glyph = code - 32;

            if (mode == 1) {
                graphics.setClip(charX, charY, fireInterval, buttonImage.getHeight());
                // The strip starts at character code 48, since glyph - 16 is the cell index. For
                // example, '5' (53) shifts the strip left by 5 * fireInterval, and the clip shows
                // only that cell. Characters advance by fireInterval + difficultyIndex.
                graphics.drawImage(buttonImage, charX - (glyph - 16) * fireInterval, charY, Graphics.TOP | Graphics.LEFT);
            }
        }

        // This resets the clip to the full screen, which also discards any clip the caller had
        // set. Only mode 1 draws anything.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    private void drawHud(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.drawImage(cursorImage, 6, 6, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(background, 14, 10, Graphics.LEFT | Graphics.TOP);

        // Shows one less than gameTimer and never goes below 0, so 3 shows 2 and 0 shows 0.
        if (gameTimer - 1 < 0) {
            drawImageText(graphics, 1, "0", 24, 9);
        } else {
            drawImageText(graphics, 1, (gameTimer - 1) + "", 24, 9);
        }

        drawImageText(graphics, 1, delay + "", 67, 9);
        // Alternates bannerImages 0 and 1, holding each for 15 frames.
        graphics.drawImage(bannerImages[frameCounter % 30 / 15], 120, 4, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(background, 144, 10, Graphics.TOP | Graphics.LEFT);
        drawImageText(graphics, 1, combo + "", 157, 9);
    }

    private void drawWalkFrame(Graphics graphics, int frame, int x, int y) {
        // A 21-frame cycle of 7 images, each held for 3 frames. A negative frame gives a negative
        // remainder and so lands in the first branch.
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

    private void drawHeroSprite(Graphics graphics, int frame, int x, int y) {
        // Frames 0..17 map to images 0..5, 3 frames each; any other frame draws nothing.
        if (frame >= 0 && frame < 18) {
            graphics.drawImage(bombEnemyImages[frame / 3], x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private void drawBossSprite(Graphics graphics, int frame, int x, int y) {
        if (frame >= 0 && frame < 18) {
            graphics.drawImage(bombBossImages[frame / 3], x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private void onPickup(int type) {
        // Types 0..2 pick a weapon kind. The same kind as the current one raises level up to 4,
        // and at level 4 adds 1000 to delay instead. A different kind only switches chargeTime and
        // keeps the level. Type 3 adds one combo; other types are ignored.
        if (type < 3) {
            if (chargeTime == type) {
                if (level >= 4) {
                    delay += 1000;
                } else {
                    level++;
                }
            } else {
                chargeTime = type;
            }
        } else if (type == 3) {
            combo++;
        }
    }

    private void drawChargeBackdrop(Graphics graphics) {
        // A chargeTime outside 0..2 fills with whatever colour is already set.
        switch (chargeTime) {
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

    private void fireSpecial() {
        // Only one special runs at a time: nothing fires while any of deadFlags 0..2 is set, and
        // this call sets the flag for chargeTime. coolDown 50 also makes drawHero blink and holds
        // off releaseCharge.
        if (combo > 0 && bossActive && !deadFlags[0] && !deadFlags[1] && !deadFlags[2]) {
            coolDown = 50;
            animFrame = 0;
            combo--;
            deadFlags[chargeTime] = true;
            switch (chargeTime) {
            case 0:
                spawnEnemy(3, 0, -3, heroX, heroY - 90);
                break;
            case 1:
                spawnEnemy(4, 0, 0, heroX, heroY - 90);
                break;
            case 2:
                // Five entries start below the bottom edge at different depths and speeds, and
                // stepEnemies accelerates kind 5 upward.
                spawnEnemy(5, 0, -10, screenWidth / 5, screenHeight + 66);
                spawnEnemy(5, 0, -15, screenWidth / 5 * 4, screenHeight + 132);
                spawnEnemy(5, 0, 0, screenWidth / 5 * 2, screenHeight + 150);
                spawnEnemy(5, 0, -5, screenWidth / 5 * 3, screenHeight + 150);
                spawnEnemy(5, 0, -10, screenWidth / 5 + 15, screenHeight + 190);
            }
        }
    }

    private void fireBurst() {
        switch (chargeTime) {
        case 0:
            spawnEnemy(10, 0, -30, heroX - 10, heroY);
            spawnEnemy(10, 0, -30, heroX + 10, heroY);
            fadeTarget = 10;
            break;
        case 1:
            spawnEnemy(11, 0, -30, heroX - 10, heroY);
            spawnEnemy(11, 0, -30, heroX + 10, heroY);
            fadeTarget = 10;
            break;
        case 2:
            spawnEnemy(12, 0, -50, heroX - 10, heroY);
            spawnEnemy(12, 0, -50, heroX + 10, heroY);
            fadeTarget = 10;
        }
    }

    private void releaseCharge() {
        // Does nothing while coolDown is positive. Levels 1 and 2 drop one particle of the current
        // charge kind; levels 3 and 4 drop two.
        if (coolDown <= 0) {
            switch (level) {
            case 1:
            case 2:
                spawnParticle(chargeTime, heroX, heroY - 30);
                break;
            case 3:
            case 4:
                spawnParticle(chargeTime, heroX - 20, heroY - 50);
                spawnParticle(chargeTime, heroX + 10, heroY - 30);
            }

            if (combo >= 3) {
                spawnParticle(3, heroX, heroY - 50);
            }

            // Spends one gameTimer and clears bossActive. That stops spawnEnemy and moveHero input
            // and switches drawHero to its non-bossActive branch.
            gameTimer--;
            bossActive = false;
            level = 1;
        }
    }

    // Takes the first free of the 40 slots; positions are stored scaled by 10
    private void spawnEnemy(int kind, int hp, int hits, int posY, int posType) {
        // Does nothing unless bossActive is set, and a request is dropped without notice when all
        // 40 slots are in use. The second and third arguments are per-step deltas, in tenths of a
        // pixel, that stepEnemies adds to the values stored from the fourth and fifth arguments.
        if (bossActive) {
            for (int slot = 0; slot < 40; slot++) {
                if (!active[slot]) {
                    active[slot] = true;
                    enemyX[slot] = kind;
                    enemyHp[slot] = hp;
                    enemyHits[slot] = hits;
                    enemyY[slot] = posY * 10;
                    enemyType[slot] = posType * 10;
                    return;
                }
            }
        }
    }

    private void fireAttackPattern() {
        // Each charge kind has a pattern for levels 1..4; any other level spawns nothing and
        // leaves burstSize unchanged. The second argument is horizontal speed and the third
        // vertical, in tenths of a pixel per step, so -90 rises 9 pixels a step. Level 4 sets
        // burstSize to 2 instead of 3.
        switch (chargeTime) {
        case 0:
            switch (level) {
            case 1:
                spawnEnemy(0, -10, -90, heroX - 5, heroY - 10);
                spawnEnemy(0, 10, -90, heroX + 5, heroY - 10);
                burstSize = 3;
                break;
            case 2:
                spawnEnemy(0, -15, -100, heroX - 5, heroY - 10);
                spawnEnemy(0, 0, -100, heroX, heroY - 10);
                spawnEnemy(0, 15, -100, heroX + 5, heroY - 10);
                burstSize = 3;
                break;
            case 3:
                spawnEnemy(0, -20, -100, heroX - 10, heroY - 8);
                spawnEnemy(0, -5, -110, heroX - 5, heroY - 10);
                spawnEnemy(0, 5, -110, heroX + 5, heroY - 10);
                spawnEnemy(0, 20, -100, heroX + 10, heroY - 8);
                burstSize = 3;
                break;
            case 4:
                spawnEnemy(0, 0, -120, heroX, heroY - 10);
                spawnEnemy(0, -15, -120, heroX - 7, heroY - 8);
                spawnEnemy(0, 15, -120, heroX + 7, heroY - 8);
                spawnEnemy(0, -25, -110, heroX - 14, heroY - 6);
                spawnEnemy(0, 25, -110, heroX + 14, heroY - 6);
                burstSize = 2;
            }
            break;
        case 1:
            switch (level) {
            case 1:
                spawnEnemy(1, 0, -110, heroX - 3, heroY - 19);
                spawnEnemy(1, 0, -110, heroX + 3, heroY - 19);
                burstSize = 3;
                break;
            case 2:
                spawnEnemy(1, 0, -120, heroX - 2, heroY - 19);
                spawnEnemy(1, 0, -120, heroX + 2, heroY - 19);
                spawnEnemy(1, 0, -110, heroX - 5, heroY - 17);
                spawnEnemy(1, 0, -110, heroX + 5, heroY - 17);
                burstSize = 3;
                break;
            case 3:
                spawnEnemy(1, 0, -120, heroX, heroY - 19);
                spawnEnemy(1, 0, -120, heroX - 3, heroY - 17);
                spawnEnemy(1, 0, -120, heroX + 3, heroY - 17);
                spawnEnemy(1, 0, -110, heroX - 6, heroY - 14);
                spawnEnemy(1, 0, -110, heroX + 6, heroY - 14);
                burstSize = 3;
                break;
            case 4:
                spawnEnemy(1, 0, -130, heroX, heroY - 19);
                spawnEnemy(1, 0, -130, heroX - 3, heroY - 17);
                spawnEnemy(1, 0, -130, heroX + 3, heroY - 17);
                spawnEnemy(1, 0, -115, heroX - 6, heroY - 14);
                spawnEnemy(1, 0, -115, heroX + 6, heroY - 14);
                spawnEnemy(1, 0, -115, heroX - 9, heroY - 11);
                spawnEnemy(1, 0, -115, heroX + 9, heroY - 11);
                burstSize = 2;
            }
            break;
        case 2:
            switch (level) {
            case 1:
                spawnEnemy(2, -10, -90, heroX - 5, heroY - 10);
                spawnEnemy(2, 10, -90, heroX + 5, heroY - 10);
                burstSize = 3;
                break;
            case 2:
                spawnEnemy(2, -15, -100, heroX - 5, heroY - 10);
                spawnEnemy(2, 0, -100, heroX, heroY - 10);
                spawnEnemy(2, 15, -100, heroX + 5, heroY - 10);
                burstSize = 3;
                break;
            case 3:
                spawnEnemy(2, -20, -100, heroX - 10, heroY - 8);
                spawnEnemy(2, -5, -110, heroX - 5, heroY - 10);
                spawnEnemy(2, 5, -110, heroX + 5, heroY - 10);
                spawnEnemy(2, 20, -100, heroX + 10, heroY - 8);
                burstSize = 3;
                break;
            case 4:
                spawnEnemy(2, 0, -120, heroX, heroY - 10);
                spawnEnemy(2, -15, -120, heroX - 7, heroY - 8);
                spawnEnemy(2, 15, -120, heroX + 7, heroY - 8);
                spawnEnemy(2, -25, -110, heroX - 14, heroY - 6);
                spawnEnemy(2, 25, -110, heroX + 14, heroY - 6);
                burstSize = 2;
            }
        }
    }

    private void stepEnemies() {
        for (int slot = 39; slot >= 0; slot--) {
            if (active[slot]) {
                // Kinds 10 to 12 gain 2 tenths of upward speed per step. A burst shot starting at
                // -30 moves 3.2 pixels on its first step, then 3.4.
                if (enemyX[slot] == 10 || enemyX[slot] == 11 || enemyX[slot] == 12) {
                    enemyHits[slot] -= 2;
                }

                if (enemyX[slot] == 5) {
                    // A remainder of 0 is mapped to 1, so every kind-5 entry speeds up. Slot 7
                    // gains 2 tenths per step and slot 10 gains 1.
                    enemyHits[slot] -= slot % 5 == 0 ? 1 : slot % 5;
                }

                // Velocities are changed before being applied, so the new value already counts in
                // this step.
                enemyY[slot] += enemyHp[slot];
                enemyType[slot] += enemyHits[slot];
            }
        }
    }

    private void drawControlsHelp(Graphics graphics) {
        drawTiledBar(graphics, 0, 0, screenWidth, screenHeight, true);
        // Rows are spaced 17 pixels apart, starting at y 11.
        drawOutlinedString(graphics, "\u041a\u043e\u043d\u0442\u0440\u043e\u043b\u044c", screenWidth / 2, 11, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawOutlinedString(graphics, "2- \u0432\u0432\u0435\u0440\u0445", screenWidth / 2, 28, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawOutlinedString(graphics, "8 - \u0432\u043d\u0438\u0437", screenWidth / 2, 45, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawOutlinedString(graphics, "4 - \u0432\u043b\u0435\u0432\u043e", screenWidth / 2, 62, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawOutlinedString(graphics, "6 - \u0432\u043f\u0440\u0430\u0432\u043e", screenWidth / 2, 79, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawOutlinedString(graphics, "0 - \u0431\u043e\u043c\u0431\u0430", screenWidth / 2, 96, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawOutlinedString(graphics, "-----", screenWidth / 2, 113, 0xFFFFFF, 0, Graphics.HCENTER | Graphics.TOP);
        drawSoftKeys(graphics, "", "\u041d\u0430\u0437\u0430\u0434");
    }

    private void drawLanguageHelp(Graphics graphics) {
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

    private void drawVictory(Graphics graphics) {
        drawTiledBar(graphics, 0, 0, screenWidth, screenHeight, true);
        drawColoredString("\u041f\u041e\u0411\u0415\u0414\u0410!", screenWidth >> 1, screenHeight >> 1, 17, graphics);
    }

    private void drawGameEnd(Graphics graphics) {
        drawTiledBar(graphics, 0, 0, screenWidth, screenHeight, true);
        drawColoredString("\u041a\u041e\u041d\u0415\u0426", screenWidth >> 1, screenHeight >> 1, 33, graphics);
        drawColoredString("\u041f\u041e\u0411\u0415\u0414\u0410!", screenWidth >> 1, (screenHeight >> 1) + 20, 33, graphics);
    }

    private void drawScrollingBackdrop(Graphics graphics) {
        // For non-negative menuIndex the offset runs from 0 to screenHeight. The second copy is
        // drawn one screen higher to cover the gap above the first.
        graphics.drawImage(ballImages[0], 0, menuIndex % (screenHeight + 1), Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(ballImages[0], 0, menuIndex % (screenHeight + 1) - screenHeight, Graphics.TOP | Graphics.LEFT);
    }

    private void drawGameOver(Graphics graphics) {
        // Once gameTimer is used up, checkpoint counts calls. From 40 the text blinks 10 calls on
        // and 10 off, and at 100 checkpoint resets to 0 and the state moves to 1.
        if (gameTimer <= 0) {
            if (checkpoint >= 40) {
                if (checkpoint % 20 < 10) {
                    graphics.setColor(0xFF0000);
                    graphics.drawString("\u041f\u041e\u0413\u0418\u0411", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
                }
            }

            if (checkpoint >= 100) {
                checkpoint = 0;
                setState((byte) 1);
                levelIndex = 3;
                stageTimer = 0;
                lifeCounter = 0;
                paused = false;
                loadStep(2, false, 999);
                loadStep(0, true, 999);
                insertScore();
            } else {
                checkpoint++;
            }
        }
    }

}

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable {

    private static Image[][] bgTiles;
    public boolean running;
    public Player player;
    private static short screenWidth;
    private static short screenHeight;
    private byte gameLevel;

    private Random random;
	private ListenerTask currentStage;

    private int frameCounter;

    private byte direction;

	private byte levelIndex;
	private byte difficulty;

        private byte[] debrisDx;

private byte[] buffer;
private byte[] bufferBytes;
private int heroX;
private int heroY;
private boolean bossActive;
private int blinkTimer;
    private int menuIndex;
 
    private int menuCount;

    private boolean[] bulletActive, doorOpen, blockSolid, flagVisible ;
    private int[] bulletX, bulletY, bulletDamage, bulletSpeed, bulletType, bulletFrame, effectFrame, effectType, effectTimer, effectAlpha, blockX, blockY, blockType, bulletVelX, bulletVelY, bulletLife, flagX, flagY, hudX,hudY, hudValue, itemTimer;
    private byte[][] animTable;
    public byte[][] actionTable;

    private Image[][] bulletImages;
    private int[] anchor;

    private int keyCode;
    private int keyRepeat;
    private int direction2;
    public int keyCode3;
    public int keyCode2;

	/**
	 * Steps the 20 enemy slots: bulletX is the kind, bulletSpeed its state, bulletY and
	 * bulletDamage the x and y in pixels, bulletType and bulletFrame the x and y step added at the
	 * end.
	 */
	private void updateEnemies() {
        int i;
        for (i = 19; i >= 0; i--) {
            // Enemies that leave the screen area are dropped
            if (bulletY[i] < -100 || bulletY[i] > screenWidth + 100 || bulletDamage[i] < -100 || bulletDamage[i] > screenHeight + 50) {
                bulletActive[i] = false;
            } else if (bulletActive[i]) {
                switch (bulletX[i]) {
                    case 10:
                        bulletFrame[i] = menuCount + 1;
                        switch (bulletSpeed[i]) {
                            case 0:
                                // State 0 descends until a third of the screen height; state 1
                                // lasts one frame, the frame updateEnemyAttacks fires on.
                                if (bulletDamage[i] >= screenHeight / 3) {
                                    bulletSpeed[i] = bulletSpeed[i] + 1;
                                    break;
                                }
                                break;
                            case 1:
                                bulletSpeed[i] = bulletSpeed[i] + 1;
                                break;
                        }
                        break;
                    case 11:
                    case 12:
                        // States 0..99 carry extra descent speed; they are folded into the step
                        // once and replaced by 100. State 2 with menuCount 3 gives step 5.
                        if (bulletSpeed[i] < 100 && bulletSpeed[i] >= 0) {
                            bulletFrame[i] = menuCount + bulletSpeed[i];
                            bulletSpeed[i] = 100;
                        }
                        switch (bulletSpeed[i]) {
                            case 100:
                                // Kind 11 advances at a third of the height, kind 12 at half; 101
                                // is the single firing frame.
                                if (bulletX[i] == 11 && bulletDamage[i] >= screenHeight / 3) {
                                    bulletSpeed[i] = bulletSpeed[i] + 1;
                                }
                                if (bulletX[i] == 12 && bulletDamage[i] >= screenHeight >> 1) {
                                    bulletSpeed[i] = bulletSpeed[i] + 1;
                                }
                                break;
                            case 101:
                                bulletSpeed[i] = bulletSpeed[i] + 1;
                                break;
                        }
                        break;
                    case 13:
                        switch (bulletSpeed[i]) {
                            // States -1 and 1 choose a drift of 2 pixels a frame left or right.
                            case -1:
                            case 1:
                                bulletFrame[i] = menuCount + 1;
                                bulletType[i] = bulletSpeed[i] << 1;
                                bulletSpeed[i] = 0;
                                break;
                            // States 14..16 descend faster and park at 99, where nothing fires.
                            case 14:
                            case 15:
                            case 16:
                                bulletFrame[i] = menuCount + 2;
                                bulletSpeed[i] = 99;
                                break;
                        }
                        break;
                    case 39:
                        // The enemy follows the stage only while its mode is 1 and it is ready;
                        // otherwise it is removed. bulletSpeed indexes offsets, and the step below
                        // is still added afterwards.
                        if (currentStage.mode == 1 && (currentStage.mode != 1 || currentStage.ready)) {
                            bulletY[i] = currentStage.stageX + currentStage.offsets[bulletSpeed[i]][0];
                            bulletDamage[i] = currentStage.stageY + currentStage.offsets[bulletSpeed[i]][1];
                            break;
                        }
                        bulletActive[i] = false;
						break;
               case 40:
               bulletFrame[i] = 3;
               switch (bulletSpeed[i]) {
                          case 0:
                        // Advances at a quarter of the height; state 1 is the single firing frame.
                        if (bulletDamage[i] >= screenHeight >> 2) {
                         bulletSpeed[i]++;
                    }
                            break;
                    case 1:
                        bulletSpeed[i]++;
                }
            break;
                    case 41:
                    case 42:
                        switch (bulletSpeed[i]) {
                            // State 0 enters moving right and state 1 moving left, each until a
                            // third of the way in from its side; state 2 lasts one frame.
                            case 0:
                                bulletType[i] = 3;
                                bulletFrame[i] = 5;
                                if (bulletY[i] >= screenWidth / 3) {
                                    bulletSpeed[i] = 2;
                                    break;
                                }
                                break;
                            case 1:
                                bulletType[i] = -3;
                                bulletFrame[i] = 5;
                                if (bulletY[i] <= (screenWidth / 3) * 2) {
                                    bulletSpeed[i] = 2;
                                    break;
                                }
                                break;
                            case 2:
                                bulletSpeed[i] = bulletSpeed[i] + 1;
                                break;
                            case 3:
                                // In state 3 the downward step shrinks by 1 whenever y is a
                                // multiple of 4, so the enemy slows and then climbs back.
                                if (bulletDamage[i] % 4 == 0) {
                                    bulletFrame[i] = bulletFrame[i] - 1;
                                    break;
                                }
                                break;
                        }
                        break;
                    case 46:
                        bulletFrame[i] = (menuCount << 1) + 1;
                        break;
						case 50:
                        // States 0..9 fold into the step as for kinds 11 and 12; state 58 takes
                        // the fixed step menuCount + 1 and parks at 59.
                        if (bulletSpeed[i] >= 0 && bulletSpeed[i] < 10) {
                            bulletType[i] = 0;
                            bulletFrame[i] = menuCount + bulletSpeed[i];
                            bulletSpeed[i] = 10;
                        }
                        if (bulletSpeed[i] == 58) {
                            bulletType[i] = 0;
                            bulletFrame[i] = menuCount + 1;
                            bulletSpeed[i] = bulletSpeed[i] + 1;
                        }
                        switch (bulletSpeed[i]) {
                            case 10:
                                if (bulletDamage[i] >= screenHeight / 3) {
                                    bulletSpeed[i] = 11;
                                    break;
                                }
                                break;
                            case 11:
                                bulletSpeed[i] = 12;
                                break;
                        }
                        break;
                    case 51:
                        switch (bulletSpeed[i]) {
                            // Descends at 4 until a third of the height, then stops; later states
                            // count frames, firing at 5 and leaving upward at 10, where the count
                            // stops.
                            case 0:
                                bulletFrame[i] = 4;
                                if (bulletDamage[i] >= screenHeight / 3) {
                                    bulletFrame[i] = 0;
                                    bulletSpeed[i] = bulletSpeed[i] + 1;
                                    break;
                                }
                                break;
                            case 10:
                                bulletFrame[i] = -4;
                                break;
                            default:
                                bulletSpeed[i] = bulletSpeed[i] + 1;
                                break;
                        }
                        break;
                    case 52:
                        switch (bulletSpeed[i]) {
                            case 1:
                                bulletFrame[i] = menuCount + 1;
                                bulletSpeed[i]++;
                                break;
                            case 2:
                                // Advances once within one step of the third line, so the enemy
                                // cannot jump past it.
                                if (Math.abs(bulletDamage[i] - (screenHeight / 3)) < bulletFrame[i]) {
                                    bulletSpeed[i]++;
                                    break;
                                }
                                break;
                            case 3:
                                bulletFrame[i] = menuCount << 2;
                                // Setting this makes updateEnemyAttacks fire on every frame from
                                // now on.
                                doorOpen[i] = true;
                                bulletSpeed[i]++;
                                break;
                        }
                        break;
                }
                // The step is added after the state change, so a new step takes effect on the same
                // frame.
                bulletY[i] = bulletY[i] + bulletType[i];
                bulletDamage[i] = bulletDamage[i] + bulletFrame[i];
            }
        }
    }
	
	/**
	 * Velocities are in tenths of a pixel per frame, so pattern 0's outer bullets move 4 pixels
	 * sideways.
	 */
	private void spawnEnemyPattern(int pattern, int patternX, int patternY,
			int spriteIndex) {
		int i = pattern;
		switch (i) {
		case 0:
			// 4-bullet spread pattern - downward
			spawnBullet(2, patternX, patternY, -10 * 4, 5 * 4, spriteIndex);
			spawnBullet(2, patternX, patternY, -10 * 1, 5 * 5, spriteIndex);
			spawnBullet(2, patternX, patternY, 10 * 1, 5 * 5, spriteIndex);
			spawnBullet(2, patternX, patternY, 10 * 4, 5 * 5, spriteIndex);
			break;

		case 1:
			spawnBullet(0, patternX, patternY, -8, 15, spriteIndex);
			spawnBullet(0, patternX, patternY, 0, 18, spriteIndex);
			spawnBullet(0, patternX, patternY, 8, 15, spriteIndex);
			break;

		case 2:
			// Aimed at hero
			anchor = computeVelocity(patternX, patternY, heroX, heroY, 4);
			spawnBullet(0, patternX, patternY, anchor[0], anchor[1],
					spriteIndex);
			// The second shot aims 10 pixels right of the hero; magnitude 4 gives components of at
			// most 16, 1.6 pixels a frame.
			anchor = computeVelocity(patternX, patternY, heroX + 10, heroY, 4);
			spawnBullet(0, patternX, patternY, anchor[0], anchor[1],
					spriteIndex);
			break;
		}
	}

	/**
	 * Fires for enemies whose state has reached a trigger value; random.nextInt() < 0 picks either
	 * pattern about half the time.
	 */
	private void updateEnemyAttacks() {
		for (int i = 0; i < 20; i++) {
			if (bulletActive[i]) {
				switch (bulletX[i]) {
				case 10:
					if (bulletSpeed[i] == 1) {
						if (random.nextInt() < 0) {
							spawnEnemyPattern(1, bulletY[i], bulletDamage[i], i);
						} else {
							spawnEnemyPattern(2, bulletY[i], bulletDamage[i], i);
						}
					}
					break;

				case 11:
				case 12:
					if (bulletSpeed[i] == 101) {
						if (random.nextInt() < 0) {
							spawnEnemyPattern(1, bulletY[i], bulletDamage[i], i);
						} else {
							spawnEnemyPattern(2, bulletY[i], bulletDamage[i], i);
						}
					}
					break;

				case 13:
					effectAlpha[i]++;
					// Fires only on frame 30 and only in state 0; this counter is not wrapped.
					if (effectAlpha[i] == 30) {
						if (bulletSpeed[i] == 0) {
							spawnEnemyPattern(1, bulletY[i], bulletDamage[i], i);
						}
					}
					break;

				case 20:
					effectAlpha[i]++;
					break;

				case 39:
					if (currentStage.mode == 1 && currentStage.phase == 1) {
						effectAlpha[i]++;
						// effectAlpha cycles through 0..119, a 120-frame attack loop.
						effectAlpha[i] = effectAlpha[i] % (30 * 4);
						switch (bulletSpeed[i]) {
						case 0:
							if (effectAlpha[i] == 1) {
								spawnEnemyPattern(0, bulletY[i], bulletDamage[i], i);
							}
							// Three overlapping volleys every 4 frames, from 40, 20 and 0 pixels
							// right of the enemy, each moving 3 pixels right and 4 down a frame.
							if (effectAlpha[i] >= 20 && effectAlpha[i] <= 32) {
								if (effectAlpha[i] % 4 == 0) {
									spawnBullet(2, bulletY[i] + 4 * 10,
											bulletDamage[i], 3 * 10, 2 * 20, i);
								}
							}
							if (effectAlpha[i] >= 28 && effectAlpha[i] <= 40) {
								if (effectAlpha[i] % 4 == 0) {
									spawnBullet(2, bulletY[i] + 2 * 10,
											bulletDamage[i], 3 * 10, 2 * 20, i);
								}
							}
							if (effectAlpha[i] >= 36 && effectAlpha[i] <= 48) {
								if (effectAlpha[i] % 4 == 0) {
									spawnBullet(2, bulletY[i],
											bulletDamage[i], 3 * 10, 2 * 20, i);
								}
							}
							if (effectAlpha[i] == 13 * 4
									|| effectAlpha[i] == 21 * 4) {
								spawnEnemyPattern(1, bulletY[i], bulletDamage[i], i);
							}
							break;

						case 1:
							if (effectAlpha[i] == 5) {
								spawnEnemyPattern(1, bulletY[i], bulletDamage[i], i);
							}
							if (effectAlpha[i] == 15 * 4
									|| effectAlpha[i] == 90) {
								spawnEnemyPattern(1, bulletY[i], bulletDamage[i], i);
							}
							break;

						case 2:
							if (effectAlpha[i] == 5) {
								spawnEnemyPattern(1, bulletY[i], bulletDamage[i], i);
							}
							if (effectAlpha[i] == 17 * 4
									|| effectAlpha[i] == 98) {
								spawnEnemyPattern(1, bulletY[i], bulletDamage[i], i);
							}
							break;

						case 3:
							if (effectAlpha[i] == 1) {
								spawnEnemyPattern(0, bulletY[i], bulletDamage[i], i);
							}
							// Mirrors state 0 to the left, starting 4 frames later.
							if (effectAlpha[i] >= 24 && effectAlpha[i] <= 36) {
								if (effectAlpha[i] % 4 == 0) {
									spawnBullet(2, bulletY[i] - 4 * 10,
											bulletDamage[i], -3 * 10, 2 * 20, i);
								}
							}
							if (effectAlpha[i] >= 32 && effectAlpha[i] <= 44) {
								if (effectAlpha[i] % 4 == 0) {
									spawnBullet(2, bulletY[i] - 2 * 10,
											bulletDamage[i], -3 * 10, 2 * 20, i);
								}
							}
							if (effectAlpha[i] >= 40 && effectAlpha[i] <= 52) {
								if (effectAlpha[i] % 4 == 0) {
									spawnBullet(2, bulletY[i],
											bulletDamage[i], -3 * 10, 2 * 20, i);
								}
							}
							if (effectAlpha[i] == 19 * 4
									|| effectAlpha[i] == 106) {
								spawnEnemyPattern(1, bulletY[i], bulletDamage[i], i);
							}
							break;

						}
					}
					break;
				case 40:
					// Shoot bullets down
					if (bulletSpeed[i] == 1) {
						spawnEnemyPattern(1, bulletY[i], bulletDamage[i], i);
					}
					break;

				case 41:
					// Shoot aimed bullets to hero
					if (bulletSpeed[i] == 2) {
						spawnEnemyPattern(2, bulletY[i], bulletDamage[i], i);
					}
					break;

				case 50:
					if (bulletSpeed[i] == 11) {
						if (random.nextInt() < 0) {
							spawnEnemyPattern(2, bulletY[i], bulletDamage[i], i);
						} else {
							spawnEnemyPattern(1, bulletY[i], bulletDamage[i], i);
						}
					}
					break;

				case 51:

					if (bulletSpeed[i] == 5) {
						if (random.nextInt() < 0) {
							spawnEnemyPattern(1, bulletY[i], bulletDamage[i], i);
						} else {
							spawnEnemyPattern(2, bulletY[i], bulletDamage[i], i);
						}
					}
					break;

				case 52:
					if (doorOpen[i]) {
						spawnEnemyPattern(1, bulletY[i], bulletDamage[i], i);
					}
					break;

				default:
					break;
				}
			}

		}
    }
	
	
/**
 * Drops an item only for effectType below 4, matching the types paintParticles draws, then adds
 * effectFrame to the score.
 */
private void removeEnemy(int index) {
       
				if (effectType[index] < 4) {
            spawnParticle(effectType[index], bulletY[index], bulletDamage[index]);
      }
            
addScore(effectFrame[index]);

        bulletActive[index] = false;
        effectTimer[index] = 0;
        
}
	
	/**
	 * Takes the highest free slot of the 100; when all are in use the bullet is dropped without
	 * notice. Positions are kept in tenths of a pixel, so velX 40 moves 4 pixels a frame. The
	 * parameters bulletX and bulletY are pixel coordinates, not the fields of those names.
	 */
	private void spawnBullet(int bulletType, int bulletX, int bulletY, int velX,
			int velY, int cloudIndex) {
		int i = 99;
		while (true) {
			if (i >= 0) {
				if (blockSolid[i]) {
					i--;
				} else {
					blockSolid[i] = true;
					blockX[i] = bulletType;
					blockY[i] = bulletX * 10;
					blockType[i] = bulletY * 10;
					bulletVelX[i] = velX;
					bulletVelY[i] = velY;
					if (bulletType == 3) {
						bulletLife[i] = 10;
					} else {
						bulletLife[i] = 0;
					}
					// 999 means the bullet has no owning enemy
					if (cloudIndex != 999) {
						// Any owner other than 999 gets its doorOpen flag set. For kind 52,
						// updateEnemyAttacks then fires on every later frame while that flag stays
						// set.
						doorOpen[cloudIndex] = true;
					}
					return;
				}
			} else {
				return;
			}
		}
	}
	
	public void paintBullets(Graphics g) {
		int i = 99;
		while (true) {
			if (i >= 0) {
				if (blockSolid[i]) {
					switch (blockX[i]) {
					case 0:
					case 1:
					case 2:
					case 3:
						g.drawImage(bulletImages[blockX[i]][0], blockY[i] / 10,
								blockType[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
						break;

					case 4:
						// Type 4 cycles through 4 images, each shown for 2 frames.
						g.drawImage(bulletImages[blockX[i]][(frameCounter % 8) / 2],
								blockY[i] / 10, blockType[i] / 10,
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

	private void moveBullets() {
		int i;
		for (i = 99; i >= 0; i--) {
			if (blockSolid[i]) {
				// A type 4 bullet stays pinned under the stage position instead of moving until
				// its life counter, lowered each frame from 0 by updateBullets, reaches -26.
				if (blockX[i] == 4 && bulletLife[i] > -26) {
					blockY[i] = currentStage.stageX * 10;
					blockType[i] = (currentStage.stageY + currentStage.tiles[7][1]
							+ currentStage.extraOffsets[0] + 84) * 10;
				} else {
					blockY[i] += bulletVelX[i];
					blockType[i] += bulletVelY[i];
				}
			}
		}
	}

	private void updateBullets() {
		for (int i = 99; i >= 0; i--) {
			if (blockSolid[i]) {
				bulletLife[i]--;
				// Type 3 bursts into debris once its timer runs out
				if (blockX[i] == 3 && bulletLife[i] < 0) {
					blockSolid[i] = false;
					int bulletX = blockY[i] / 10;
					int bulletY = blockType[i] / 10;
					// One debris bullet per even index, with velocity from debrisDx[j] and
					// buffer[j] doubled; owner 999 flags no enemy.
					for (int j = 0; j < debrisDx.length; j += 2) {
						spawnBullet(0, bulletX, bulletY, debrisDx[j] * 2, buffer[j] * 2, 999);
					}

				}
				if (blockY[i] / 10 >= 0 && blockY[i] / 10 <= screenWidth && blockType[i] / 10 >= 0 && blockType[i] / 10 <= screenHeight) {
					// Hits count only while bossActive; the box half-size is bufferBytes plus the
					// per-type size from animTable.
					if (bossActive && Math.abs(blockY[i] / 10 - heroX) <= bufferBytes[0] + animTable[blockX[i]][0] && Math.abs(blockType[i] / 10 - heroY) <= bufferBytes[1] + animTable[blockX[i]][1]) {
						// Type 4 is kept after a hit, so it can hit the hero on every frame it
						// overlaps.
						if (blockX[i] != 4) {
							blockSolid[i] = false;
						}
						hitHero();
					}
				} else {
					blockSolid[i] = false;
				}
			}
		}
	}

	public void paintParticles(Graphics g) {
		for (int i = 9; i >= 0; i--) {
			if (flagVisible[i] && flagX[i] <= 3) {
				// Two images, each shown for 5 frames; item coordinates are plain pixels, unlike
				// bullets.
				g.drawImage(bgTiles[flagX[i]][(frameCounter % 10) / 5], flagY[i],
						hudX[i], Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}

	private void spawnParticle(int particleType, int particleX, int particleY) {
		int i = 9;

		while (true) {
			if (i >= 0) {
				if (flagVisible[i]) {
					i--;
				} else {
					flagVisible[i] = true;
					flagX[i] = particleType;
					// 500 frames of bouncing before the item may drift away.
					itemTimer[i] = 500;
					flagY[i] = particleX;
					hudX[i] = particleY;
					// Pick one of eight directions; the last four mirror the first four
					byte direction = (byte) Math.abs(random.nextInt() % 8);
					// nextInt() % 8 lies in -7..7 and Math.abs folds it to 0..7, each value with
					// chance 1/8.
					if (direction < 4) {
						hudY[i] = actionTable[direction][0];
						hudValue[i] = actionTable[direction][1];
					} else {
						hudY[i] = -1 * actionTable[direction - 4][0];
						hudValue[i] = -1 * actionTable[direction - 4][1];
					}
					return;
				}
			} else {
				return;
			}
		}
	}

	private void updateParticles() {
		int i;
		for (i = 9; i >= 0; i--) {
			if (flagVisible[i]) {
				itemTimer[i]--;
				// While the timer runs the item bounces off the edges, afterwards it drifts away
				if (itemTimer[i] > 0) {
					// Keeps items at least 10 pixels inside each edge and reverses the matching
					// velocity.
					if (flagY[i] < 1 * 10 || flagY[i] > screenWidth - 1 * 10) {
						if (flagY[i] < 1 * 10) {
							flagY[i] = 1 * 10;
						}
						if (flagY[i] > screenWidth - 1 * 10) {
							flagY[i] = screenWidth - 1 * 10;
						}

						hudY[i] = hudY[i] * -1;

					}
					if (hudX[i] < 1 * 10 || hudX[i] > screenHeight - 1 * 10) {
						if (hudX[i] < 1 * 10) {
							hudX[i] = 1 * 10;
						}
						if (hudX[i] > screenHeight - 1 * 10) {
							hudX[i] = screenHeight - 1 * 10;
						}
						hudValue[i] = hudValue[i] * -1;
					}
				} else if (flagY[i] < -1 * 10 || flagY[i] > screenWidth + 1 * 10
						|| hudX[i] < -1 * 10 || hudX[i] > screenHeight + 1 * 10) {
					// Removed only once more than 10 pixels outside the screen.
					flagVisible[i] = false;
				}

				flagY[i] += hudY[i];
				hudX[i] += hudValue[i];
			}
		}
	}

	private void checkParticleHits() {
		for (int i = 9; i >= 0; i--) {
			if (flagVisible[i] && bossActive) {
				// The pickup box reaches 21 pixels either side horizontally and 12 vertically,
				// checked only while bossActive.
				if (Math.abs(heroX - flagY[i]) <= 21
						&& Math.abs(heroY - hudX[i]) <= 12) {
					collectItem(flagX[i]);
					flagVisible[i] = false;
				}
			}
		}
	}

	 /**
	  * Gives the larger axis a step of 4 and scales the other by the distance ratio, truncating
	  * toward zero, then multiplies both by magnitude. From (0,0) to (30,10) with magnitude 4: (4,
	  * 40/30 = 1) becomes (16, 4). Only the larger, nonzero difference is used as a divisor; equal
	  * distances, including the same point, give a diagonal step, (+16,+16) for the same point.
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
    

    public static void drawColoredString(String fed, int screenHeight, int screenWidth, int tranparency, Graphics g) {
        // 16777215 is 0xFFFFFF, white. The second and third arguments are used as x and y and the
        // fourth as the anchor, whatever their names.
        g.setColor(16777215);
        g.drawString(fed, screenHeight, screenWidth, tranparency);
    }
     public static void logMessage(String s) {
        System.out.println(s);
    }


    protected void keyPressed(int keyCode) {
    switch (keyCode) {
                case -22:
                case -7:
                case 22:
                    this.direction2 = this.keyRepeat;
                    this.keyCode3 = keyCode;
					break;
                case -21:
                case -6:
                case 21:
                    // Reads the keyCode field, not the parameter; the other key group reads
                    // keyRepeat.
                    this.direction2 = this.keyCode;
                    this.keyCode3 = keyCode;
            }
		// Every key is stored here, including ones not matched above.
		this.keyCode2 = keyCode;
    }


}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageTest {

    private static GameDriver driver;

    @BeforeClass
    public static void startGame() throws Exception {
        driver = GameDriver.startToMenu(false);
    }

    /** Each test starts in a running stage, with the hero risen in and kept from being hit. */
    @Before
    public void inStage() throws Exception {
        if (driver.num("state") != 3) {
            driver.play();
        }
        driver.waitFor("entryTimer", 0);
        driver.set("invincibleTimer", Integer.valueOf(100000));
        // 88 is midway between the horizontal bounds 7 and 169. This matters because aGameStarts
        // leaves the hero in a corner, and other tests place bullets and items relative to heroX
        // and heroY.
        driver.set("heroX", Integer.valueOf(88));
        driver.set("heroY", Integer.valueOf(180));
        // items left by another test would be picked up at random
        java.util.Arrays.fill(driver.flags("itemActive"), false);
    }

    @Test
    public void aGameStartsWithThreeLivesAndBombsAndTheHeroMovesWithinBounds() throws Exception {
        // These counts hold only because this test runs after aBomb has restored the bombs and
        // before anEnemyBullet takes a life.
        assertEquals(3, driver.num("lives"));
        assertEquals(3, driver.num("bombs"));
        assertEquals(1, driver.num("weapon"));
        assertEquals(1, driver.num("weaponLevel"));
        assertTrue(driver.num("scrollPos") > 0);
        // Sixty frames are enough to reach a bound from the start position. The hero stops at x 7
        // going left and at y 10 going up with keypad 2.
        driver.game.keyPressed(GameDriver.LEFT);
        driver.frames(60);
        assertEquals(7, driver.num("heroX"));
        driver.game.keyReleased(GameDriver.LEFT);
        driver.game.keyPressed(50);
        driver.frames(60);
        assertEquals(10, driver.num("heroY"));
        driver.game.keyReleased(50);
        driver.frames(2);
        int x = driver.num("heroX"), y = driver.num("heroY");
        driver.frames(5);
        assertEquals("the hero stops when the key is released", x, driver.num("heroX"));
        assertEquals(y, driver.num("heroY"));
        // RIGHT and keypad 8 are held together for 80 frames, so the hero ends at the right and
        // bottom bounds: 169 (176 - 7) and 210 (220 - 10).
        driver.game.keyPressed(GameDriver.RIGHT);
        driver.frames(2);
        driver.game.keyPressed(56);
        driver.frames(80);
        driver.game.keyReleased(GameDriver.RIGHT);
        driver.game.keyReleased(56);
        assertEquals(176 - 7, driver.num("heroX"));
        assertEquals(220 - 10, driver.num("heroY"));
    }

    /**
     * Counts the live shots of one kind. Main shots use the weapon's number as their kind, and
     * side shots are counted under 10 plus that number, so 10 for weapon 0 and 12 for weapon 2.
     */
    private int shotsOfKind(int kind) throws Exception {
        boolean[] active = driver.flags("shotActive");
        int[] kinds = driver.ints("shotKind");
        int count = 0;
        for (int i = 0; i < active.length; i++) {
            if (active[i] && kinds[i] == kind) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void autoFireFollowsTheWeaponKindAndLevel() throws Exception {
        driver.set("weapon", Integer.valueOf(0));
        driver.set("weaponLevel", Integer.valueOf(1));
        driver.frames(12);
        assertTrue(shotsOfKind(0) >= 2);
        assertEquals("no side shots below level 2", 0, shotsOfKind(10));

        driver.set("weapon", Integer.valueOf(2));
        driver.set("weaponLevel", Integer.valueOf(4));
        driver.frames(12);
        assertTrue(shotsOfKind(2) >= 5);
        assertTrue(shotsOfKind(12) >= 2);
        assertTrue(driver.num("fireTimer") <= 2);
        // Reset to the starting weapon, because inStage does not reset weapon or level.
        driver.set("weapon", Integer.valueOf(1));
        driver.set("weaponLevel", Integer.valueOf(1));
    }

    @Test
    public void aWaveEntersAndAKilledEnemyGivesItsScoreAndItsItem() throws Exception {
        // Waits for a wave to bring in an enemy of kind 40, then uses its slot index both for the
        // enemy arrays and for explosionFrame.
        GameDriver.waitUntil(10000, new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return enemyOfKind(40) >= 0;
            }
        });
        int i = enemyOfKind(40);
        int score = driver.num("score");
        int worth = driver.ints("enemyPoints")[i];
        assertEquals("its starting health from enemySpawnTable", 30, worth);
        // Item kind 2 and zero health are forced, and the enemy is moved to 40 above the hero, so
        // the kill and the drop no longer depend on where the wave put it.
        driver.ints("enemyItem")[i] = 2;
        driver.ints("enemyHp")[i] = 0;
        driver.ints("enemyX")[i] = driver.num("heroX");
        driver.ints("enemyY")[i] = driver.num("heroY") - 40;
        final int slot = i;
        GameDriver.waitUntil(5000, new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return !driver.flags("enemyActive")[slot];
            }
        });
        // Checked with at least rather than equals, because the stage keeps running while the test
        // waits and other points may be added.
        assertTrue(driver.num("score") >= score + worth);
        assertTrue("its explosion plays", driver.ints("explosionFrame")[i] < 18);
        boolean[] items = driver.flags("itemActive");
        boolean dropped = false;
        for (int k = 0; k < items.length; k++) {
            dropped |= items[k] && driver.ints("itemKind")[k] == 2;
        }
        assertTrue(dropped);
    }

    private int enemyOfKind(int kind) throws Exception {
        boolean[] active = driver.flags("enemyActive");
        for (int i = 0; i < active.length; i++) {
            if (active[i] && driver.ints("enemyKind")[i] == kind) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts a live item of the given kind in slot 9, the last of the ten slots that visibleItems
     * counts. It sits right on the hero with itemTimer 500, and then three frames pass for the
     * pickup.
     */
    private void dropItemOnHero(int kind) throws Exception {
        driver.ints("itemKind")[9] = kind;
        driver.ints("itemX")[9] = driver.num("heroX");
        driver.ints("itemY")[9] = driver.num("heroY");
        driver.ints("itemTimer")[9] = 500;
        driver.flags("itemActive")[9] = true;
        driver.frames(3);
    }

    @Test
    public void itemsRaiseTheLevelSwitchTheWeaponOrAddABomb() throws Exception {
        // The trace: kind 1 raises level 1 to 2, and kind 0 changes weapon 1 to 0 while keeping
        // level 2. Kind 3 adds one bomb. At level 4, kind 0 leaves the level at 4 and adds at
        // least 1000 to the score instead.
        driver.set("weapon", Integer.valueOf(1));
        driver.set("weaponLevel", Integer.valueOf(1));
        dropItemOnHero(1);
        assertFalse(driver.flags("itemActive")[9]);
        assertEquals(2, driver.num("weaponLevel"));
        dropItemOnHero(0);
        assertEquals(0, driver.num("weapon"));
        assertEquals(2, driver.num("weaponLevel"));
        int bombs = driver.num("bombs");
        dropItemOnHero(3);
        assertEquals(bombs + 1, driver.num("bombs"));
        driver.set("weaponLevel", Integer.valueOf(4));
        int score = driver.num("score");
        dropItemOnHero(0);
        assertEquals(4, driver.num("weaponLevel"));
        assertTrue(driver.num("score") >= score + 1000);
        driver.set("weapon", Integer.valueOf(1));
        driver.set("weaponLevel", Integer.valueOf(1));
        driver.set("bombs", Integer.valueOf(bombs));
    }

    @Test
    public void aBombClearsEnemyBulletsAndHurtsEnemies() throws Exception {
        int bombs = driver.num("bombs");
        driver.set("bombs", Integer.valueOf(2));
        // invincibleTimer is zeroed first, so any positive value afterwards must come from the
        // bomb. Keypad 0 (code 48) drops the bomb.
        driver.set("invincibleTimer", Integer.valueOf(0));
        driver.set("weapon", Integer.valueOf(1));
        driver.press(48);
        assertEquals(1, driver.num("bombs"));
        assertTrue(driver.flags("bombActive")[1]);
        assertTrue("the hero cannot be hit while it lasts", driver.num("invincibleTimer") > 0);
        // Enemy bullet slot 50 is placed at x 880, ten times the hero's x of 88. It must be gone
        // within two frames while the bomb lasts.
        driver.flags("bulletActive")[50] = true;
        driver.ints("bulletX")[50] = 880;
        driver.ints("bulletY")[50] = 500;
        driver.frames(2);
        assertFalse(driver.flags("bulletActive")[50]);
        GameDriver.waitUntil(10000, new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return !driver.flags("bombActive")[1];
            }
        });
        // Once the earlier bomb has ended, keypad 0 with no bombs left must not start another.
        driver.set("bombs", Integer.valueOf(0));
        driver.press(48);
        assertFalse("no bomb is left", driver.flags("bombActive")[1]);
        driver.set("bombs", Integer.valueOf(bombs));
    }

    private int visibleItems() throws Exception {
        int count = 0;
        for (int k = 0; k < 10; k++) {
            count += driver.flags("itemActive")[k] ? 1 : 0;
        }
        return count;
    }

    /**
     * Puts enemy bullet 0 on the hero. Its coordinates are ten times the hero's, and zero velocity
     * keeps it there. invincibleTimer is zeroed so that the hit counts.
     */
    private void shootHero() throws Exception {
        driver.set("invincibleTimer", Integer.valueOf(0));
        driver.ints("bulletType")[0] = 0;
        driver.ints("bulletX")[0] = driver.num("heroX") * 10;
        driver.ints("bulletY")[0] = driver.num("heroY") * 10;
        driver.ints("bulletVelX")[0] = 0;
        driver.ints("bulletVelY")[0] = 0;
        driver.flags("bulletActive")[0] = true;
    }

    @Test
    public void anEnemyBulletCostsALifeAndTheHeroComesBack() throws Exception {
        // Level 3 gives the hit levels to lose. The level falls to 1, and the visible item count,
        // taken before the hit, must grow by at least two.
        driver.set("weaponLevel", Integer.valueOf(3));
        int items = visibleItems();
        shootHero();
        driver.frames(3);
        assertEquals(2, driver.num("lives"));
        assertEquals(1, driver.num("weaponLevel"));
        assertTrue("the weapon's items drop", visibleItems() >= items + 2);
        assertFalse(driver.flag("heroAlive"));
        // The stage stays in state 3 while the hero is down and until it returns.
        GameDriver.waitUntil(10000, new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return driver.flag("heroAlive");
            }
        });
        assertEquals(3, driver.num("state"));
    }

    @Test
    public void zTheLastLifeEndsTheGameAndRecordsTheScore() throws Exception {
        // With one life left, this hit ends the game, and the game goes back to the menu. The
        // final score, at least the 54321 set here, must head the table and be found in the record
        // store.
        driver.set("lives", Integer.valueOf(1));
        driver.set("score", Integer.valueOf(54321));
        shootHero();
        driver.waitFor("lives", 0);
        GameDriver.waitUntil(20000, new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return driver.num("state") == 1;
            }
        });
        driver.frames(2);
        assertEquals(3, driver.num("stateStep"));
        int score = driver.num("score");
        assertTrue(score >= 54321);
        assertEquals(score, driver.ints("scores")[0]);
        assertTrue(MenuTest.storedScores().contains(Integer.valueOf(score)));
    }
}

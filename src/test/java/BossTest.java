/*
 * Runs JUnit checks against a live game through GameDriver, which reads and writes game fields by
 * name so each test can skip straight to a stage's boss fight. One driver is shared by every test,
 * so each test starts from the main menu with playStage and the @After method brings the game back
 * there. The helpers wait on conditions with a 15-second limit, so a stalled game fails with a
 * named step instead of hanging. The tests cover when bosses attack, how one boss hands over to
 * the next, the move to the next stage, and the ending's score record.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class BossTest {

    /**
     * Set once in startGame and never replaced, so a test that leaves the game anywhere but the
     * menu breaks the tests after it.
     */
    private static GameDriver driver;

    @BeforeClass
    public static void startGame() throws Exception {
        driver = GameDriver.startToMenu(false);
    }

    /** Plays the given stage from the main menu, with the hero kept from being hit. */
    private static Boss playStage(int stage) throws Exception {
        // FIRE on the menu starts play; the stage number is written only after state 7 reaches its
        // step 1, so the chosen stage is the one that loads.
        driver.press(GameDriver.FIRE);
        driver.waitFor("state", 7);
        driver.waitFor("stateStep", 1);
        driver.set("stage", Byte.valueOf((byte) stage));
        driver.waitFor("state", 3);
        // Set only once state 3 is reached, so the huge timer is not lost to a reset during
        // loading.
        driver.set("invincibleTimer", Integer.valueOf(1000000));
        // The reference is captured now, so later hand-overs leave the caller holding this first
        // boss.
        return (Boss) driver.get("boss");
    }

    /** Ends the stage's wave script, so that its first boss comes in on the next script step. */
    private static void endScript() throws Exception {
        until("the script is loaded", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return driver.flag("scriptLoaded");
            }
        });
        // Waiting for scriptLoaded first ensures the length read here belongs to the stage's own
        // script; a position at the end of the script brings in the boss on the next step.
        driver.set("scriptPos", Integer.valueOf(driver.ints("script").length));
        until("the boss comes in", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return driver.flag("bossFight");
            }
        });
    }

    private static void until(String what, GameDriver.Condition condition) throws Exception {
        try {
            GameDriver.waitUntil(15000, condition);
        } catch (AssertionError e) {
            // waitUntil reports a timeout as an AssertionError, which is replaced here by one
            // naming the step that stalled.
            throw new AssertionError(what + ": timed out");
        }
    }

    /**
     * Checks two things in order: the boss's attacking flag must come on, then at least one bullet
     * slot must be active.
     */
    private static void attacks(final Boss boss) throws Exception {
        until("the boss attacks", new GameDriver.Condition() {
            public boolean holds() {
                return boss.attacking;
            }
        });
        until("its bullets fly", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                boolean[] bullets = driver.flags("bulletActive");
                for (int i = 0; i < bullets.length; i++) {
                    if (bullets[i]) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private static void defeat(final Boss boss) throws Exception {
        // Any negative health defeats the boss, and the wait ends once it is no longer engaged.
        boss.health = -1;
        until("the boss is defeated", new GameDriver.Condition() {
            public boolean holds() {
                return !boss.engaged;
            }
        });
    }

    private static void handOver(final Boss from, int type) throws Exception {
        defeat(from);
        until("the next boss takes over", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                // The hand-over is detected by reference, so a new Boss object must appear in the
                // field, not a changed one.
                return driver.get("boss") != from;
            }
        });
        Boss next = (Boss) driver.get("boss");
        assertEquals(type, next.bossType);
        assertTrue(next.engaged);
        // The next boss must be engaged at once and start at the same centerX as the boss it
        // replaces.
        assertEquals(from.centerX, next.centerX);
    }

    /** Leaves the stage through the pause menu, back to the main menu. */
    @After
    public void backToMenu() throws Exception {
        // Only a running stage needs leaving: LEFT_SOFT opens the pause menu, entry 2 is chosen
        // and FIRE confirms it; in any other state the wait below just checks that the game is
        // already at the menu.
        if (driver.num("state") == 3) {
            driver.press(GameDriver.LEFT_SOFT);
            driver.set("selection", Integer.valueOf(2));
            driver.press(GameDriver.FIRE);
        }
        driver.waitFor("state", 1);
        driver.frames(2);
    }

    @Test
    public void cirnoAttacksOnceHerGuardsAreDownAndIsHurtOnlyWhileAttacking() throws Exception {
        final Boss cirno = playStage(1);
        assertEquals(1, cirno.bossType);
        endScript();
        assertTrue(cirno.engaged);
        final int[] kinds = driver.ints("enemyKind");
        final boolean[] active = driver.flags("enemyActive");
        int guards = 0;
        for (int i = 0; i < 20; i++) {
            // Enemies of kind 39 are counted as Cirno's guards, and only the first 20 slots are
            // scanned.
            guards += active[i] && kinds[i] == 39 ? 1 : 0;
        }
        assertEquals(4, guards);
        driver.frames(100);
        assertFalse("she waits for her guards", cirno.attacking);
        assertEquals("no damage before she attacks", cirno.maxHealth, cirno.health);
        for (int i = 0; i < 20; i++) {
            if (kinds[i] == 39) {
                // Turning off the guards' active flags stands in for shooting them down, which is
                // what lets her start attacking.
                active[i] = false;
            }
        }
        attacks(cirno);
        // Once she attacks, scrollSpeed is expected to be exactly 4.
        assertEquals("the scroll speeds up", 4, driver.num("scrollSpeed"));
        final int score = driver.num("score");
        final int health = cirno.health;
        until("the hero's shots hurt her", new GameDriver.Condition() {
            public boolean holds() {
                return cirno.health < health;
            }
        });
        until("each hit is scored", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return driver.num("score") > score;
            }
        });
    }

    @Test
    public void mystiaAttacksAndHerMissileHangsUnderHer() throws Exception {
        final Boss mystia = playStage(2);
        endScript();
        attacks(mystia);
        // Setting pattern 11 with attackTimer at -1 is meant to fire the missile, which is then
        // found as an active bullet of type 4.
        mystia.patternIndex = 11;
        mystia.attackTimer = -1;
        final int[] types = driver.ints("bulletType");
        final boolean[] bullets = driver.flags("bulletActive");
        until("the missile is fired", new GameDriver.Condition() {
            public boolean holds() {
                for (int i = 0; i < bullets.length; i++) {
                    if (bullets[i] && types[i] == 4) {
                        return true;
                    }
                }
                return false;
            }
        });
        driver.frames(3);
        for (int i = 0; i < bullets.length; i++) {
            if (bullets[i] && types[i] == 4) {
                // Bullet X is held at ten times the boss's scale, so a centerX of 60 must give a
                // bulletX of 600, three frames after firing.
                assertEquals(mystia.centerX * 10, driver.ints("bulletX")[i]);
            }
        }
    }

    @Test
    public void satoriBringsTheBallsAndHerDefeatHandsOverToLemon() throws Exception {
        Boss satori = playStage(3);
        endScript();
        attacks(satori);
        assertEquals(0, driver.num("scrollSpeed"));
        // During Satori's attack the scroll stops and ballState stays at 0 or 1; after the
        // hand-over to Lemon it must be 2.
        assertTrue(((Byte) driver.get("ballState")).byteValue() <= 1);
        int score = driver.num("score");
        handOver(satori, 4);
        // Defeating her must add at least her full maxHealth to the score.
        assertTrue("her health is scored", driver.num("score") >= score + satori.maxHealth);
        assertEquals("Lemon sends the balls back", 2, ((Byte) driver.get("ballState")).byteValue());
        attacks((Boss) driver.get("boss"));
    }

    @Test
    public void stageThreesItemCarriersComeDownIntoView() throws Exception {
        playStage(3);
        driver.set("heroX", Integer.valueOf(7));
        until("the script is loaded", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return driver.flag("scriptLoaded");
            }
        });
        // The stage script is replaced by waves 58, 59 and 60, played from position 0, with the
        // hero held at X 7.
        driver.set("script", new int[] {58, 59, 60});
        driver.set("scriptPos", Integer.valueOf(0));
        until("the three waves are sent", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return driver.num("scriptPos") == 3;
            }
        });
        driver.frames(20);
        int carriers = 0;
        for (int i = 0; i < 20; i++) {
            if (driver.flags("enemyActive")[i] && driver.ints("enemyKind")[i] == 50) {
                carriers++;
                // Each kind-50 carrier must have moved below Y 0 after 20 frames, and exactly
                // three must be found.
                assertTrue("carrier " + carriers + " is on the screen", driver.ints("enemyY")[i] > 0);
            }
        }
        assertEquals(3, carriers);
    }

    @Test
    public void theLastBossOfAStageLeadsToTheNextStage() throws Exception {
        Boss cirno = playStage(1);
        endScript();
        defeat(cirno);
        until("the next stage loads", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return driver.num("state") == 7;
            }
        });
        // Defeating the only boss of stage 1 loads stage 2, whose boss must be of type 2.
        assertEquals(2, driver.num("stage"));
        driver.waitFor("state", 3);
        assertEquals(2, ((Boss) driver.get("boss")).bossType);
    }

    @Test
    public void stageFourBringsAllFourBossesThenTheEndingAndTheRecords() throws Exception {
        Boss boss = playStage(4);
        endScript();
        // On stage 4 the bosses come in as types 2, 3 and 4 after the first; the attack check is
        // done only for type 3.
        for (int type = 2; type <= 4; type++) {
            handOver(boss, type);
            boss = (Boss) driver.get("boss");
            if (type == 3) {
                attacks(boss);
            }
        }
        final Boss lemon = boss;
        defeat(lemon);
        until("the ending, then the main menu", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return driver.num("state") == 1;
            }
        });
        driver.frames(2);
        int score = driver.num("score");
        // After the ending returns to the menu, the final score must head the scores table and be
        // among the scores MenuTest reads back from storage.
        assertEquals(score, driver.ints("scores")[0]);
        assertTrue(MenuTest.storedScores().contains(Integer.valueOf(score)));
    }
}

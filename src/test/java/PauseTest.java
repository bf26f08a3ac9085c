/*
 * Checks the three-item pause menu that the left soft key opens during a stage. It also checks
 * what hiding and showing the game, or calling pauseApp and startApp again, does there. All tests
 * share one driver and run in any order. Before each test, inStage closes a pause that an earlier
 * test left open, starts a stage if none is running, and makes the hero unhittable so that no
 * stray bullet changes the state mid-test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {

    private static GameDriver driver;

    @BeforeClass
    public static void startGame() throws Exception {
        driver = GameDriver.startToMenu(true);
    }

    @Before
    public void inStage() throws Exception {
        // State 8 is the pause menu, and thePauseMenuHoldsTheStageUntilDalee shows that the right
        // soft key continues from it.
        if (driver.num("state") == 8) {
            driver.press(GameDriver.RIGHT_SOFT);
        }
        if (driver.num("state") != 3) {
            driver.play();
        }
        driver.set("invincibleTimer", Integer.valueOf(100000));
    }

    private static void pause() throws Exception {
        driver.press(GameDriver.LEFT_SOFT);
        assertEquals(8, driver.num("state"));
        assertEquals(0, driver.num("selection"));
    }

    @Test
    public void thePauseMenuHoldsTheStageUntilDalee() throws Exception {
        // If scrollPos stays the same over ten frames, the stage is held. If it grows after FIRE
        // on item 0, the stage is running again.
        pause();
        int scroll = driver.num("scrollPos");
        driver.frames(10);
        assertEquals(scroll, driver.num("scrollPos"));
        driver.press(GameDriver.FIRE);
        assertEquals(3, driver.num("state"));
        driver.frames(3);
        assertTrue(driver.num("scrollPos") > scroll);
        pause();
        driver.press(GameDriver.RIGHT_SOFT);
        assertEquals("the right soft key also continues", 3, driver.num("state"));
    }

    @Test
    public void zvukInThePauseMenuTurnsTheSoundOffAndOn() throws Exception {
        pause();
        // UP from item 0 wraps to item 2. On item 1, the left soft key toggles the sound without
        // leaving the pause, and FIRE toggles it back, so the sound ends as it started.
        driver.press(GameDriver.UP);
        assertEquals(2, driver.num("selection"));
        driver.press(GameDriver.DOWN);
        assertEquals(0, driver.num("selection"));
        driver.press(GameDriver.DOWN);
        assertEquals(1, driver.num("selection"));
        boolean sound = driver.flag("soundOn");
        driver.press(GameDriver.LEFT_SOFT);
        assertEquals(!sound, driver.flag("soundOn"));
        assertEquals(8, driver.num("state"));
        driver.frames(2);
        assertEquals(sound ? "Звук вкл" : "Звук выкл", ((String[]) driver.get("pauseMenuItems"))[1]);
        driver.press(GameDriver.FIRE);
        assertEquals(sound, driver.flag("soundOn"));
    }

    @Test
    public void menuLeavesTheStageAndRecordsTheScore() throws Exception {
        // Item 2 leaves for the main menu. The score set here must reach the record store, and
        // bosses must be cleared.
        driver.set("score", Integer.valueOf(7777));
        pause();
        driver.press(GameDriver.DOWN);
        driver.press(GameDriver.DOWN);
        driver.press(GameDriver.FIRE);
        assertEquals(1, driver.num("state"));
        assertEquals(3, driver.num("stateStep"));
        assertEquals(null, driver.get("bosses"));
        assertTrue(MenuTest.storedScores().contains(Integer.valueOf(7777)));
    }

    @Test
    public void hidingTheGameInAStagePausesAndMutesItAndShowingItRestoresTheSound() throws Exception {
        assertTrue(driver.flag("soundOn"));
        // Making a Form current hides the game canvas. The game must then pause itself and turn
        // the sound off. When the game is shown again, the sound must come back while the game
        // stays in the pause menu.
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        display.setCurrent(new Form("call"));
        driver.waitFor("state", 8);
        assertFalse(driver.flag("soundOn"));
        display.setCurrent(driver.game);
        GameDriver.waitUntil(5000, new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return driver.flag("soundOn");
            }
        });
        assertEquals(8, driver.num("state"));
    }

    @Test
    public void aSecondStartAppShowsTheSameGameScreen() throws Exception {
        // Calling pauseApp and then startApp must reuse the existing Game as both the MIDlet's
        // screen and the current display, and must leave launchCount at one.
        MainMidlet midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
        Display display = Display.getDisplay(midlet);
        display.setCurrent(new Form("call"));
        midlet.pauseApp();
        midlet.startApp();
        driver.frames(3);
        assertSame(driver.game, GameDriver.field(midlet, "screen"));
        assertSame(driver.game, display.getCurrent());
        assertEquals(1, MainMidlet.launchCount);
    }
}

/*
 * Drives the main menu to item 5 and presses fire, then checks that the game loop thread ends,
 * that the running and sound flags are cleared and that no more frames are counted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitStopsTheGameLoopAndEndsTheMidlet() throws Exception {
        final GameDriver driver = GameDriver.startToMenu(true);
        // The loop thread is read before the exit is chosen, so the test can still watch it after
        // the game lets go of it.
        final Thread loop = (Thread) driver.get("gameThread");
        driver.choose(5);
        driver.game.keyPressed(GameDriver.FIRE);
        GameDriver.waitUntil(5000, new GameDriver.Condition() {
            public boolean holds() {
                return !loop.isAlive();
            }
        });
        assertFalse(driver.flag("running"));
        assertFalse("destroyApp stops the music flag", driver.flag("soundOn"));
        int frame = driver.num("frameCounter");
        // A frame counter that stays the same over 300 ms shows that nothing is drawn after the
        // loop thread ends.
        Thread.sleep(300);
        assertEquals(frame, driver.num("frameCounter"));
    }
}

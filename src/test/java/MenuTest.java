/*
 * Exercises the main menu through one driver shared by all tests and started with sound on. It
 * covers selection wrapping and keypad keys, the screens behind items 1 to 3, the sound item, and
 * the high-score table kept in a record store. The tests run in any order on the same game, so
 * each one first moves the selection to the item it needs. The record test writes the store
 * directly and calls Game's private score methods by reflection.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    private static GameDriver driver;

    @BeforeClass
    public static void startGame() throws Exception {
        driver = GameDriver.startToMenu(true);
    }

    @Test
    public void itemsWrapAndEachScreenIsReachedAndLeft() throws Exception {
        driver.choose(0);
        // UP from item 0 wraps to item 5, so the menu has six items. Keypad 2 (code 50) moves up
        // and keypad 8 (code 56) moves down, and DOWN from 5 wraps back to 0.
        driver.press(GameDriver.UP);
        assertEquals(5, driver.num("selection"));
        driver.press(50);
        assertEquals(4, driver.num("selection"));
        driver.press(56);
        driver.press(GameDriver.DOWN);
        assertEquals(0, driver.num("selection"));

        // Each pair is a menu item and the state its screen opens: item 1 gives 9, item 2 gives 4,
        // item 3 gives 2. In each screen the right soft key returns to state 1 at stateStep 3.
        int[][] screens = {{1, 9}, {2, 4}, {3, 2}};
        for (int[] screen : screens) {
            driver.choose(screen[0]);
            driver.press(GameDriver.FIRE);
            assertEquals(screen[1], driver.num("state"));
            driver.press(GameDriver.LEFT_SOFT);
            assertEquals("only Назад leaves", screen[1], driver.num("state"));
            driver.press(GameDriver.RIGHT_SOFT);
            assertEquals(1, driver.num("state"));
            assertEquals(3, driver.num("stateStep"));
        }
    }

    @Test
    public void soundItemTurnsTheSoundOffAndOnAndItsLabelFollows() throws Exception {
        driver.choose(4);
        assertTrue(driver.flag("soundOn"));
        driver.press(GameDriver.LEFT_SOFT);
        assertFalse(driver.flag("soundOn"));
        // The label is read only after two more frames. With sound off it reads Звук вкл, and with
        // sound on it reads Звук выкл.
        driver.frames(2);
        assertEquals("Звук вкл", ((String[]) driver.get("menuItems"))[4]);
        driver.press(GameDriver.FIRE);
        assertTrue(driver.flag("soundOn"));
        driver.frames(2);
        assertEquals("Звук выкл", ((String[]) driver.get("menuItems"))[4]);
    }

    @Test
    public void recordsAreTheBestFiveOfTheStoreAndANewScoreGoesInItsPlace() throws Exception {
        RecordStore store = RecordStore.openRecordStore("baiChi999", true);
        // Each score is stored as decimal text, one record per score. Sorted best first they give
        // 1200, 900, 700, 300, 50.
        int[] stored = {300, 1200, 50, 900, 700};
        for (int score : stored) {
            byte[] bytes = String.valueOf(score).getBytes();
            store.addRecord(bytes, 0, bytes.length);
        }
        store.closeRecordStore();
        call("loadScores");
        assertArrayEquals(new int[] {1200, 900, 700, 300, 50}, (int[]) driver.get("scores"));

        // 800 falls between 900 and 700, so the table becomes 1200, 900, 800, 700, 300 and 50
        // drops out. The store itself now holds six records, and reloading must still yield the
        // same best five.
        driver.set("score", Integer.valueOf(800));
        call("insertScore");
        assertArrayEquals(new int[] {1200, 900, 800, 700, 300}, (int[]) driver.get("scores"));
        assertTrue(storedScores().contains(Integer.valueOf(800)));
        call("loadScores");
        assertArrayEquals("a sixth record is not lost at the next start",
                new int[] {1200, 900, 800, 700, 300}, (int[]) driver.get("scores"));

        driver.choose(1);
        driver.press(GameDriver.FIRE);
        assertEquals(9, driver.num("state"));
        driver.press(GameDriver.RIGHT_SOFT);
    }

    /**
     * Reads every record as a decimal score and returns the scores in ascending order. PauseTest
     * and StageTest also use it to check that a finished game's score was saved.
     */
    static List storedScores() throws Exception {
        List scores = new ArrayList();
        RecordStore store = RecordStore.openRecordStore("baiChi999", false);
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        while (records.hasNextElement()) {
            scores.add(Integer.valueOf(new String(records.nextRecord())));
        }
        store.closeRecordStore();
        Collections.sort(scores);
        return scores;
    }

    private static void call(String method) throws Exception {
        Method m = Game.class.getDeclaredMethod(method);
        m.setAccessible(true);
        m.invoke(driver.game);
    }
}

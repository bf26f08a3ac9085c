import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MainMidlet in MicroEmulator's headless host inside the test's JVM, as the host starts it,
 * and drives the game through its own key handlers. Private fields are read and set by name.
 */
public class GameDriver {

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    final Game game;

    private GameDriver(Game game) {
        this.game = game;
    }

    /** Starts the MIDlet and waits, through the splash and the logos, for the sound question. */
    static GameDriver start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "MainMidlet"});
        waitUntil(40000, new Condition() {
            public boolean holds() throws Exception {
                MainMidlet midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
                return midlet != null && field(midlet, "screen") != null
                        && ((Byte) field(field(midlet, "screen"), "state")).byteValue() == 10;
            }
        });
        GameDriver driver = new GameDriver((Game) field(MIDletBridge.getCurrentMIDlet(), "screen"));
        driver.frames(3);
        return driver;
    }

    /** Waits for the game loop to paint the given number of frames. */
    void frames(int count) throws Exception {
        final int until = num("frameCounter") + count;
        waitUntil(10000, new Condition() {
            public boolean holds() throws Exception {
                return num("frameCounter") >= until;
            }
        });
    }

    /** Starts the MIDlet, answers the sound question and waits for the main menu. */
    static GameDriver startToMenu(boolean sound) throws Exception {
        GameDriver driver = start();
        driver.press(sound ? LEFT_SOFT : RIGHT_SOFT);
        driver.waitFor("state", 1);
        driver.waitFor("stateStep", 3);
        return driver;
    }

    /** Presses and releases a key as the host does, then lets the game loop take it. */
    void press(int keyCode) throws Exception {
        game.keyPressed(keyCode);
        frames(2);
        game.keyReleased(keyCode);
        frames(1);
    }

    /** Moves the main menu's selection down, wrapping, to the given item. */
    void choose(int item) throws Exception {
        while (num("selection") != item) {
            press(DOWN);
        }
    }

    /** From the main menu, selects Играть and waits through the loading screen for the stage. */
    void play() throws Exception {
        choose(0);
        press(FIRE);
        waitUntil(20000, new Condition() {
            public boolean holds() throws Exception {
                return num("state") == 3;
            }
        });
    }

    int[] ints(String name) throws Exception {
        return (int[]) get(name);
    }

    boolean[] flags(String name) throws Exception {
        return (boolean[]) get(name);
    }

    boolean flag(String name) throws Exception {
        return ((Boolean) get(name)).booleanValue();
    }

    Object get(String name) throws Exception {
        return field(game, name);
    }

    int num(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    void set(String name, Object value) throws Exception {
        Field f = find(game.getClass(), name);
        f.setAccessible(true);
        f.set(game, value);
    }

    void waitFor(final String name, final int value) throws Exception {
        waitUntil(10000, new Condition() {
            public boolean holds() throws Exception {
                return num(name) == value;
            }
        });
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitUntil(long millis, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    static Object field(Object target, String name) throws Exception {
        Field f = find(target.getClass(), name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static Field find(Class type, String name) throws NoSuchFieldException {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartupTest {

    @Test
    public void startUpReachesTheMainMenuAfterTheSoundQuestion() throws Exception {
        GameDriver driver = GameDriver.startToMenu(false);
        assertEquals(1, driver.num("state"));
        assertEquals(false, driver.get("soundOn"));
        // the title and the menu art were loaded from the build's resources
        assertNotNull(((Object[]) GameDriver.field(driver.game, "titleImages"))[1]);
        assertEquals("Играть", ((String[]) driver.get("menuItems"))[0]);
    }
}

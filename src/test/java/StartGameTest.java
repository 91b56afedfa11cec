/*
 * The left soft key on the main menu opens the opening scene, screen 6. The scene ignores further
 * presses until its halves reach -70 and 158. Play then begins on level 0 with three lives and
 * three bombs, and the menu music stops.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartGameTest {

    @Test
    public void openingSceneWaitsForTheHalvesThenPlayBeginsWithoutMusic() {
        GameCanvas canvas = Handset.menu();
        MenuScreen menu = canvas.menuScreen;
        Handset.waitForMusic(canvas);
        // The second press comes while the halves are still closed and is ignored.
        Handset.press(Handset.SOFT_LEFT, Handset.SOFT_LEFT);
        assertEquals(6, menu.screenState);
        assertFalse(menu.startPressed);

        Handset.waitFor("the halves to open", () -> menu.menuPos[0] == -70 && menu.menuPos[1] == 158);
        Handset.press(Handset.SOFT_LEFT);
        Handset.waitFor("play", () -> canvas.state == 2);
        Game game = canvas.playScreen;
        assertEquals(0, game.level);
        assertEquals(3, game.lives);
        assertEquals(3, game.bombs);
        Handset.waitFor("the music to stop", () -> canvas.music.getState() != Player.STARTED);
    }
}

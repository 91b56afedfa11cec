/*
 * Covering the canvas with another screen stops the menu music, and showing the canvas again
 * restarts it. Covering it during play opens the pause menu, pauseState 1.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

public class VisibilityTest {

    @Test
    public void hidingStopsTheMenuMusicAndPausesPlay() {
        GameCanvas canvas = Handset.menu();
        Display display = Handset.display().getDisplay();
        Handset.waitForMusic(canvas);
        display.setCurrent(new Form("Call"));
        Handset.waitFor("the music to stop", () -> canvas.music.getState() != Player.STARTED);
        display.setCurrent(canvas);
        Handset.waitForMusic(canvas);

        Game game = Handset.play();
        display.setCurrent(new Form("Call"));
        Handset.waitFor("the pause menu", () -> game.paused && game.pauseState == 1);
    }
}

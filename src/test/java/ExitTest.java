/*
 * Checks that the last of the five main-menu entries leaves the MIDlet. After four Downs and the
 * left soft key, the emulator's current MIDlet changes and the menu music is no longer playing.
 */
import static org.junit.Assert.assertNotEquals;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void lastEntryEndsTheMidlet() {
        GameCanvas canvas = Handset.menu();
        Handset.waitForMusic(canvas);
        Handset.press(Handset.DOWN, Handset.DOWN, Handset.DOWN, Handset.DOWN);
        Handset.display().keyPressed(Handset.SOFT_LEFT);
        Handset.waitFor("the launcher", () -> MIDletBridge.getCurrentMIDlet() != canvas.midlet);
        assertNotEquals(Player.STARTED, canvas.music.getState());
    }
}

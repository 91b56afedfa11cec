/*
 * Moves the MIDI resource aside while the MIDlet starts, so that no music player is made. The
 * resource is put back in a finally block even if start-up fails. The menu must then survive being
 * hidden and shown, the sound setting must still toggle, and a game must start and quit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** A handset that cannot load the music still runs the game, silently. */
public class NoMusicTest {

    @Test
    public void withoutItsMusicTheMenuHidesSetsTheSoundAndPlays() throws Exception {
        // The resource is found on the class path as a file, so it can be renamed on disk.
        Path sound = Paths.get(Strikers.class.getResource("/sound.mid").toURI());
        Path away = sound.resolveSibling("sound.mid.away");
        Files.move(sound, away);
        GameCanvas canvas;
        try {
            canvas = Handset.menu();
        } finally {
            Files.move(away, sound);
        }
        assertNull(canvas.music);
        Display display = Handset.display().getDisplay();
        // Covering the canvas with a form and showing it again runs the hide and show handling
        // with a null player.
        display.setCurrent(new Form("Call"));
        display.setCurrent(canvas);
        Handset.settle();

        // These presses go through Settings to the sound screen and pick its second entry, off.
        Handset.press(Handset.DOWN, Handset.SOFT_LEFT, Handset.DOWN, Handset.SOFT_LEFT, Handset.DOWN, Handset.SOFT_LEFT);
        assertFalse(canvas.soundOn);
        // Down and the left soft key reopen the sound screen, the left soft key on its first entry
        // turns sound on, and the right soft key leaves settings.
        Handset.press(Handset.DOWN, Handset.SOFT_LEFT, Handset.SOFT_LEFT, Handset.SOFT_RIGHT);
        assertTrue(canvas.soundOn);
        Handset.play();
        // The left soft key opens the pause menu, and these presses pick its entry that returns to
        // the main menu.
        Handset.press(Handset.SOFT_LEFT, Handset.DOWN, Handset.DOWN, Handset.SOFT_LEFT);
        assertEquals(1, canvas.state);
    }
}

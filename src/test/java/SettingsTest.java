/*
 * Walks through the settings screens: 2 is settings, 3 is the difficulty choice and 4 is the sound
 * choice. It checks where each selection or back key leads. It also checks that choosing sound off
 * stops the menu music and choosing on starts it again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void difficultyChoiceComesBackToSettingsAndSettingsToTheMenu() {
        MenuScreen menu = Handset.menu().menuScreen;
        Handset.press(Handset.DOWN, Handset.SOFT_LEFT);
        assertEquals(2, menu.screenState);
        Handset.press(Handset.SOFT_LEFT);
        assertEquals(3, menu.screenState);
        Handset.press(Handset.DOWN, Handset.DOWN);
        assertEquals(1, menu.selectedIndex);
        Handset.press(Handset.SOFT_LEFT);
        assertEquals(2, menu.screenState);
        // The left soft key opens the difficulty choice, and the right one returns to settings
        // without choosing.
        Handset.press(Handset.SOFT_LEFT, Handset.SOFT_RIGHT);
        assertEquals(2, menu.screenState);
        Handset.press(Handset.SOFT_RIGHT);
        assertEquals(1, menu.screenState);
    }

    @Test
    public void soundOffStopsTheMusicAndOnStartsItAgain() {
        GameCanvas canvas = Handset.menu();
        MenuScreen menu = canvas.menuScreen;
        Handset.waitForMusic(canvas);
        Handset.press(Handset.DOWN, Handset.SOFT_LEFT, Handset.DOWN, Handset.SOFT_LEFT);
        assertEquals(4, menu.screenState);
        // Going back does not change the setting.
        Handset.press(Handset.DOWN, Handset.SOFT_RIGHT);
        assertTrue(canvas.soundOn);
        // Off is the second entry of the sound screen.
        Handset.press(Handset.DOWN, Handset.SOFT_LEFT, Handset.DOWN, Handset.SOFT_LEFT);
        assertFalse(canvas.soundOn);
        assertNotEquals(Player.STARTED, canvas.music.getState());
        // Choosing returns to the settings screen.
        assertEquals(2, menu.screenState);

        // The first sound entry turns sound back on and restarts the music.
        Handset.press(Handset.DOWN, Handset.SOFT_LEFT, Handset.SOFT_LEFT);
        assertTrue(canvas.soundOn);
        Handset.waitForMusic(canvas);
        Handset.press(Handset.SOFT_RIGHT);
    }
}

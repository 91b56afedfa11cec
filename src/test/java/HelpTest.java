/*
 * Opens the help screen (screenState 5) from the main menu. Each Down or Up scrolls the text by
 * one line, stopping at aboutText.length - 9 so the last nine lines stay in view, and stopping at
 * zero.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {

    @Test
    public void textScrollsALineAtATimeWithinItsLastNineLines() {
        MenuScreen menu = Handset.menu().menuScreen;
        Handset.press(Handset.DOWN, Handset.DOWN, Handset.SOFT_LEFT);
        assertEquals(5, menu.screenState);
        int last = menu.aboutText.length - 9;
        for (int line = 1; line <= last; line++) {
            Handset.press(Handset.DOWN);
            assertEquals(line, menu.selectedIndex);
        }
        Handset.press(Handset.DOWN);
        assertEquals(last, menu.selectedIndex);
        for (int line = last - 1; line >= 0; line--) {
            Handset.press(Handset.UP);
            assertEquals(line, menu.selectedIndex);
        }
        // The left soft key changes neither the line nor the screen; only the right soft key leads
        // back to the main menu.
        Handset.press(Handset.UP, Handset.SOFT_LEFT);
        assertEquals(0, menu.selectedIndex);
        assertEquals(5, menu.screenState);
        Handset.press(Handset.SOFT_RIGHT);
        assertEquals(1, menu.screenState);
    }
}

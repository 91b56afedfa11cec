/*
 * Checks the main-menu cursor. Up at the top stays on entry 0, Down walks through entries 1 to 4
 * and stops at 4, and Up then moves back one.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {

    @Test
    public void cursorMovesOverTheFiveEntriesAndStopsAtTheEnds() {
        MenuScreen menu = Handset.menu().menuScreen;
        Handset.press(Handset.UP);
        assertEquals(0, menu.selectedIndex);
        for (int entry = 1; entry <= 4; entry++) {
            Handset.press(Handset.DOWN);
            assertEquals(entry, menu.selectedIndex);
        }
        Handset.press(Handset.DOWN);
        assertEquals(4, menu.selectedIndex);
        Handset.press(Handset.UP);
        assertEquals(3, menu.selectedIndex);
    }
}

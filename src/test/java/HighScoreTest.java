/*
 * Opens the high-score screen (screenState 7) and adds scores straight to the canvas. The table of
 * five must stay sorted from highest down, with the lowest dropping out.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoreTest {

    @Test
    public void scoresTakeTheirRankAreSavedAndReadBack() {
        GameCanvas canvas = Handset.menu();
        Handset.press(Handset.DOWN, Handset.DOWN, Handset.DOWN, Handset.SOFT_LEFT);
        assertEquals(7, canvas.menuScreen.screenState);
        for (int score : new int[] {300, 500, 100, 400, 200}) {
            canvas.addScore(score);
        }
        assertArrayEquals(new int[] {500, 400, 300, 200, 100}, canvas.scores);
        canvas.addScore(450);
        assertArrayEquals(new int[] {500, 450, 400, 300, 200}, canvas.scores);
        // A score equal to the lowest one kept does not get in.
        canvas.addScore(200);
        assertArrayEquals(new int[] {500, 450, 400, 300, 200}, canvas.scores);

        // A fresh canvas built on the same display must hold the same scores and names as the one
        // that was updated.
        GameCanvas reread = new GameCanvas(canvas.midlet, Handset.display().getDisplay());
        assertArrayEquals(canvas.scores, reread.scores);
        assertArrayEquals(canvas.names, reread.names);
        Handset.press(Handset.SOFT_RIGHT);
        assertEquals(1, canvas.menuScreen.screenState);
    }
}

/*
 * Checks the two ways into a pause. The right soft key freezes progress and the ship until it is
 * pressed again. The left soft key opens a menu whose entries resume, restart the level with fresh
 * lives, fresh bombs and no enemy shots, and quit to the main menu with the score cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {

    @Test
    public void rightSoftKeyFreezesTheGameUntilPressedAgain() {
        Game game = Handset.quietPlay();
        Handset.press(Handset.SOFT_RIGHT);
        assertTrue(game.paused);
        assertEquals(0, game.pauseState);
        // One loop turn passes before the values are read, so they are the ones the paused loop
        // keeps.
        Handset.loops(game.canvas, 1);
        int progress = game.progress;
        int y = game.player.playerY;
        Handset.press(Handset.UP);
        // Up is pressed during the pause, and five turns later neither the progress nor the ship
        // has moved.
        Handset.loops(game.canvas, 5);
        assertEquals(progress, game.progress);
        assertEquals(y, game.player.playerY);

        Handset.press(Handset.SOFT_RIGHT);
        assertFalse(game.paused);
        Handset.waitFor("the game to go on", () -> game.progress > progress);
    }

    @Test
    public void pauseMenuResumesRestartsTheLevelAndQuitsToTheMenu() {
        Game game = Handset.quietPlay();
        GameCanvas canvas = game.canvas;
        // pauseState 1 is the pause menu, and two Ups bring its cursor to the top entry, which
        // resumes.
        Handset.press(Handset.SOFT_LEFT, Handset.UP, Handset.UP);
        assertTrue(game.paused);
        assertEquals(1, game.pauseState);
        Handset.press(Handset.SOFT_LEFT);
        assertFalse(game.paused);

        game.lives = 1;
        game.bombs = 0;
        Handset.waitFor("some progress", () -> game.progress > 100);
        Handset.press(Handset.SOFT_LEFT);
        // An enemy shot is placed by hand while paused, and the restart must clear it.
        System.arraycopy(new int[] {1, 0, 40, 0, 8}, 0, game.enemyShots[0], 0, 5);
        Handset.press(Handset.DOWN, Handset.SOFT_LEFT);
        assertFalse(game.paused);
        assertEquals(0, game.enemyShots[0][0]);
        assertEquals(3, game.lives);
        assertEquals(3, game.bombs);
        // A progress under 100 shows that the level began again.
        assertTrue(game.progress < 100);

        game.score = 1234;
        Handset.press(Handset.SOFT_LEFT, Handset.DOWN, Handset.DOWN, Handset.DOWN, Handset.SOFT_LEFT);
        // Quitting resets the score to 0 before the main menu returns.
        assertEquals(0, game.score);
        assertEquals(1, canvas.state);
        assertEquals(1, canvas.menuScreen.screenState);
        Handset.waitForMusic(canvas);
    }
}

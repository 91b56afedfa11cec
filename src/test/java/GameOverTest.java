/*
 * Crashes an enemy into the ship to reach the game-over message, then checks that the score enters
 * the table. It also checks that the message's menu can either restart play or return to the main
 * menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class GameOverTest {

    /** With no lives and the weakest weapon left, an enemy flown into the ship ends the game. */
    private static void crash(Game game) {
        game.lives = 0;
        game.player.weaponStage = 0;
        Handset.enemyAt(game, game.player.playerX, game.player.playerY);
        // pauseState 2 is the game-over message, which is shown while the game is paused.
        Handset.waitFor("the game-over message", () -> game.paused && game.pauseState == 2);
    }

    @Test
    public void lastHitScoresAndItsMenuRetriesOrQuits() {
        Game game = Handset.quietPlay();
        GameCanvas canvas = game.canvas;
        game.score = 4321;
        crash(game);
        // The score of 4321 goes in at the top of the table.
        assertEquals(4321, canvas.scores[0]);

        // Fire moves on from the message to its menu, pauseState 3.
        Handset.press(Handset.FIRE);
        assertEquals(3, game.pauseState);
        Handset.press(Handset.UP, Handset.SOFT_LEFT);
        assertFalse(game.paused);
        assertEquals(3, game.lives);

        crash(game);
        // This time Select leaves the message, and two Downs reach the entry that returns to the
        // main menu (state 1, screen 1).
        Handset.press(Handset.SELECT, Handset.DOWN, Handset.DOWN, Handset.SOFT_LEFT);
        assertEquals(1, canvas.state);
        assertEquals(1, canvas.menuScreen.screenState);
    }
}

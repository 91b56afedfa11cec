/*
 * Jumps through stages by setting the level and its progress by hand. A finished stage must fly
 * out into the next level, and a boss level must spawn no enemies. Beating a boss adds 5000
 * points, and beating the last one puts the score in the table and returns to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LevelsTest {

    /** Skips to the end of the given stage and waits for the fly-out to bring on the next level. */
    private static void finishStage(Game game, int level) {
        game.lives = 5;
        game.level = level;
        // A progress of 5400 ends the stage; state 2 is the fly-out and state 1 is play on the new
        // level.
        game.progress = 5400;
        Handset.waitFor("the fly-out", () -> game.state == 2);
        Handset.waitFor("level " + (level + 1), () -> game.level == level + 1 && game.state == 1);
        Handset.loops(game.canvas, 1);
    }

    @Test
    public void stagesFlyOutIntoTheNextAndBossLevelsEndWhenTheBossIsBeaten() {
        Game game = Handset.quietPlay();
        GameCanvas canvas = game.canvas;
        finishStage(game, 0);
        finishStage(game, 2);
        // On level 3, spawning is still off, and every enemy slot stays empty over ten loop turns.
        assertFalse(game.spawnEnabled);
        Handset.loops(canvas, 10);
        for (int[] enemy : game.enemies) {
            assertEquals(0, enemy[0]);
        }
        int score = game.score;
        // The boss's slots are set directly so that it falls without being shot.
        game.boss[4] = 0;
        game.boss[7] = 0;
        game.boss[10] = 10;
        Handset.waitFor("the boss to fall", () -> game.state == 2);
        assertEquals(score + 5000, game.score);
        Handset.waitFor("level 4", () -> game.level == 4 && game.state == 1);

        finishStage(game, 6);
        score = game.score;
        // The second boss has one more slot, 13, set in the same way.
        game.secondBoss[4] = 0;
        game.secondBoss[7] = 0;
        game.secondBoss[10] = 10;
        game.secondBoss[13] = 10;
        Handset.waitFor("the main menu", () -> canvas.state == 1);
        assertEquals(score + 5000, canvas.scores[0]);
        assertEquals(1, canvas.menuScreen.screenState);
        Handset.waitForMusic(canvas);
    }
}

/*
 * Plays on a quiet field and checks the ship's movement and its limits, auto-fire from the fire
 * key, and bombs. It also checks shots wearing an enemy down and what pickups give.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {

    @Test
    public void heldDirectionMovesTheShipInsideTheField() {
        Game game = Handset.quietPlay();
        int x = game.player.playerX;
        Handset.hold(Handset.LEFT);
        Handset.waitFor("the ship to move left", () -> game.player.playerX < x);
        Handset.release(Handset.LEFT);
        // Once the key is up, the ship must stay where one more turn leaves it.
        Handset.loops(game.canvas, 1);
        int stopped = game.player.playerX;
        Handset.loops(game.canvas, 3);
        assertEquals(stopped, game.player.playerX);

        Handset.hold(Handset.RIGHT);
        // Waits until the ship's x reaches 176 - 2*5 - 19 = 147, then checks that three more turns
        // never carry its right side past x 176.
        Handset.waitFor("the right edge", () -> game.player.playerX >= 176 - 2 * 5 - 19);
        Handset.loops(game.canvas, 3);
        assertTrue(game.player.playerX + game.player.hitWidth <= 176);
        Handset.release(Handset.RIGHT);
        // Holding key 56 drives the ship towards the bottom of the 208-high field.
        Handset.hold(56);
        // The same check at the bottom edge: 208 - 2*5 - 23 = 175.
        Handset.waitFor("the bottom edge", () -> game.player.playerY >= 208 - 2 * 5 - 23);
        Handset.loops(game.canvas, 3);
        assertTrue(game.player.playerY + game.player.hitHeight <= 208);
        Handset.release(56);
    }

    @Test
    public void fireKeyTurnsAutoFireOnAndShotsRise() {
        Game game = Handset.quietPlay();
        Handset.press(Handset.FIRE);
        Handset.waitFor("a shot to rise", () -> {
            for (int[] shot : game.playerShots) {
                // A type 1 shot more than 20 pixels above the ship shows that shots are fired and
                // rise.
                if (shot[0] == 1 && shot[2] < game.player.playerY - 20) {
                    return true;
                }
            }
            return false;
        });
        // Select turns auto-fire off again.
        Handset.press(Handset.SELECT);
        assertFalse(game.player.autoFire);
    }

    @Test
    public void bombCostsOneAndSendsLargeShots() {
        Game game = Handset.quietPlay();
        Handset.press(Handset.BOMB);
        // The bomb takes one of the three bombs that a game starts with.
        assertEquals(2, game.bombs);
        Handset.waitFor("a large shot", () -> {
            for (int[] shot : game.playerShots) {
                // Type 2 marks a large shot.
                if (shot[0] == 2) {
                    return true;
                }
            }
            return false;
        });
        // With no bombs left the key does nothing.
        game.bombs = 0;
        boolean bombing = game.player.bombing;
        Handset.press(Handset.BOMB);
        assertEquals(0, game.bombs);
        assertEquals(bombing, game.player.bombing);
    }

    @Test
    public void shotsWearAnEnemyDownAndRemoveIt() {
        Game game = Handset.quietPlay();
        // The enemy sits at the ship's x, 60 down, with 6 health in field 10.
        int[] enemy = Handset.enemyAt(game, game.player.playerX, 60);
        Handset.press(Handset.FIRE);
        // Health falling below 6 shows a hit, and once the slot is emptied the health is at or
        // below zero.
        Handset.waitFor("a hit", () -> enemy[10] < 6);
        Handset.waitFor("the enemy to go", () -> enemy[0] == 0);
        assertTrue(enemy[10] <= 0);
    }

    @Test
    public void pickupsScoreAndRaiseTheirValueUpToItsCap() {
        Game game = Handset.quietPlay();
        int score = game.score;
        // Nine pickups of types 1 to 4 are laid on the ship together and score 9000 in all. Two of
        // type 2 bring the weapon stage to 2. Bombs and lives start at 3 and end at 5, although
        // three pickups each of types 3 and 4 were taken.
        int[] types = {1, 2, 2, 3, 3, 3, 4, 4, 4};
        for (int i = 0; i < types.length; i++) {
            int[] pickup = game.pickups[i];
            pickup[2] = game.player.playerX;
            pickup[3] = game.player.playerY;
            pickup[4] = 14;
            pickup[5] = 12;
            // The type is written last, so the game loop never sees a live pickup whose place and
            // size are still unset.
            pickup[0] = types[i];
        }
        Handset.waitFor("the pickups to be taken", () -> {
            for (int[] pickup : game.pickups) {
                if (pickup[0] != 0) {
                    return false;
                }
            }
            return true;
        });
        assertEquals(score + 9000, game.score);
        assertEquals(2, game.player.weaponStage);
        assertEquals(5, game.bombs);
        assertEquals(5, game.lives);
    }
}

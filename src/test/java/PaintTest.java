/*
 * Builds fresh splash, menu and game objects and sets, by hand, the fields that decide what is
 * drawn. It then calls paint for each combination. Nothing is asserted, so a test fails only if
 * painting throws.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Every screen paints into an off-screen 176x220 image without an error. */
public class PaintTest {

    private static Graphics screen() {
        return Image.createImage(176, 220).getGraphics();
    }

    @Test
    public void splashStages() {
        // Starts the emulator before anything is drawn.
        Handset.start();
        SplashCanvas splash = new SplashCanvas();
        for (int stage = 1; stage <= 4; stage++) {
            splash.stage = stage;
            splash.paint(screen());
        }
    }

    @Test
    public void menuScreens() {
        // A second MenuScreen on the live canvas, so changing its fields leaves the running menu
        // alone.
        MenuScreen menu = new MenuScreen(Handset.menu());
        for (int state = 1; state <= 7; state++) {
            menu.screenState = (byte) state;
            menu.paint(screen());
        }
        // The help screen, scrolled to its furthest line, the same limit that HelpTest reaches.
        menu.screenState = 5;
        menu.selectedIndex = menu.aboutText.length - 9;
        menu.paint(screen());
        // The opening scene, with the left half fully open at -70.
        menu.screenState = 6;
        menu.menuPos[0] = -70;
        menu.paint(screen());
    }

    @Test
    public void playOnEveryLevelWithEveryObjectMessageAndTheFlyOut() {
        Game game = new Game(Handset.menu());
        for (int type = 1; type <= 4; type++) {
            // Slots 1 to 4 get one object of each kind. Math.min keeps enemy and effect types
            // within 1 to 3 and shot types within 1 to 2. Pickups use types 1 to 4, with a second
            // set in slots 5 to 8 whose field 1 is 1.
            game.enemies[type] = new int[] {Math.min(type, 3), 0, 0, 50, 20 * type, 40, 0, 0, 16, 16, 3};
            game.playerShots[type] = new int[] {Math.min(type, 2), 10 * type, 150, 0, 10, 5, 8};
            game.enemyShots[type] = new int[] {Math.min(type, 2), 10 * type, 100, 0, 8, 0, 0};
            game.effects[type] = new int[] {Math.min(type, 3), type % 2 + 1, 30 * type, 60};
            game.pickups[type] = new int[] {type, 0, 30 * type, 120, 14, 12};
            game.pickups[type + 4] = new int[] {type, 1, 30 * type, 140, 14, 12};
        }
        game.barHeight = 50;
        game.blinkTimer = 4;
        // A ten-digit score, as long as an int's positive range allows.
        game.score = 1234567890;
        for (int level = 0; level < 8; level++) {
            game.level = level;
            // Progress in steps of 16, from 0 to 240, draws each of the eight levels at sixteen
            // positions.
            for (int progress = 0; progress < 256; progress += 16) {
                game.progress = progress;
                game.paint(screen());
            }
        }
        game.paused = true;
        // Each pause message, 0 to 3, is drawn over the paused field.
        for (int pauseState = 0; pauseState <= 3; pauseState++) {
            game.pauseState = pauseState;
            game.paint(screen());
        }
        // State 2 is the fly-out between levels.
        game.state = 2;
        game.paint(screen());
    }
}

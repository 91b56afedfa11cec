import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Strikers as the phone does, in MicroEmulator's headless mode, and presses its keys
 * through the display. Every test class runs in a JVM of its own, so each starts the MIDlet anew.
 */
final class Handset {
    /**
     * Key codes as the emulated device sends them: negative codes for the navigation and soft
     * keys, and character codes for the digit keys '5' (fire) and '1' (bomb).
     */
    static final int UP = -1;
    static final int DOWN = -6;
    static final int LEFT = -2;
    static final int RIGHT = -5;
    static final int SELECT = -20;
    static final int SOFT_LEFT = -21;
    static final int SOFT_RIGHT = -22;
    static final int FIRE = 53;
    static final int BOMB = 49;

    /**
     * Set once per JVM; later calls reuse the MIDlet already running.
     */
    private static Thread host;

    private Handset() {
    }

    /** Starts the MIDlet once in this JVM, waits for its splash and returns the thread that started it. */
    static synchronized Thread start() {
        if (host != null) {
            return host;
        }
        // The system class loader makes the MIDlet's classes the same ones this test loads, which
        // the instanceof checks and casts below rely on.
        host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "Strikers"}));
        // A daemon thread, so the emulator does not keep the JVM alive after the tests end.
        host.setDaemon(true);
        host.start();
        waitFor("the splash", () -> current() instanceof SplashCanvas);
        return host;
    }

    /** Starts the MIDlet if needed, keys through the splash and waits for the main menu. */
    static GameCanvas menu() {
        start();
        // The splash has several stages; each SELECT either moves it on a stage or ends it, so
        // keep pressing until something else is shown.
        while (current() instanceof SplashCanvas) {
            SplashCanvas splash = (SplashCanvas) current();
            // The stage is read before the press so that a change can be seen afterwards.
            int stage = splash.stage;
            press(SELECT);
            waitFor("the splash to move on", () -> splash.stage != stage || !splash.running);
            // Between stages the splash may briefly stop running; wait until it runs again or has
            // been replaced.
            waitFor("the splash to end", () -> splash.running || current() != splash);
        }
        GameCanvas canvas = (GameCanvas) current();
        // Canvas state 1 with screen state 1 is the main menu.
        waitFor("the main menu", () -> canvas.state == 1 && canvas.menuScreen.screenState == 1);
        // A countdown of -1 means the music has been started, so tests can check the player.
        waitFor("the music's start-up countdown", () -> canvas.musicCountdown == -1);
        return canvas;
    }

    /** From the main menu, through the opening scene into play. */
    static Game play() {
        GameCanvas canvas = menu();
        press(SOFT_LEFT);
        // A second press made while the halves are still closing is ignored, so wait until they
        // have opened.
        waitFor("the halves to open", () -> canvas.menuScreen.menuPos[0] <= -70);
        press(SOFT_LEFT);
        waitFor("play", () -> canvas.state == 2);
        return canvas.playScreen;
    }

    /**
     * Play with no ordinary enemies and no enemy shots, so a test can lay out the field itself. A
     * game already under way is first restarted from the pause menu.
     */
    static Game quietPlay() {
        Displayable current = current();
        Game game;
        if (current instanceof GameCanvas && ((GameCanvas) current).state == 2) {
            game = ((GameCanvas) current).playScreen;
            // Opens the pause menu, moves the cursor to the top, steps down to restart and chooses
            // it.
            press(SOFT_LEFT, UP, UP, DOWN, SOFT_LEFT);
        } else {
            game = play();
        }
        // Spawning stops first. Two turns then let any enemy already on its way reach the array
        // before the slots are cleared.
        game.spawnEnabled = false;
        loops(game.canvas, 2);
        for (int[] enemy : game.enemies) {
            enemy[0] = 0;
        }
        // Two more turns let shots fired by the cleared enemies appear before these slots are
        // cleared too.
        loops(game.canvas, 2);
        for (int[] shot : game.enemyShots) {
            shot[0] = 0;
        }
        return game;
    }

    /** Puts a still, silent 15x18 enemy of type 2 with 6 health at x, y into slot 0. */
    static int[] enemyAt(Game game, int x, int y) {
        int[] enemy = game.enemies[0];
        int[] layout = {0, 0, 0, Integer.MAX_VALUE, x, y, 0, 0, 15, 18, 6};
        // Every field but the first is copied. The type is set last because a non-zero type is
        // what makes the slot live, so the loop never sees a live enemy with stale fields.
        System.arraycopy(layout, 1, enemy, 1, layout.length - 1);
        enemy[0] = 2;
        return enemy;
    }

    /** Waits until the game loop thread has gone round its loop n more times. */
    static void loops(GameCanvas canvas, int n) {
        // Turns are counted by how often the loop thread has waited, which assumes it waits once
        // on each turn.
        long id = ((Strikers) canvas.midlet).thread.getId();
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        long start = threads.getThreadInfo(id).getWaitedCount();
        waitFor(n + " turns of the game loop", () -> threads.getThreadInfo(id).getWaitedCount() >= start + n);
    }

    /** Waits for the player to be STARTED and its sequence to really play on. */
    static void waitForMusic(GameCanvas canvas) {
        // STARTED alone is not enough: the media time must also have moved past this reading.
        long position = canvas.music.getMediaTime();
        waitFor("the music to play", () -> canvas.music.getState() == Player.STARTED
                && canvas.music.getMediaTime() != position);
    }

    static Displayable current() {
        DisplayAccess display = display();
        // Null until the MIDlet has a display.
        return display == null ? null : display.getCurrent();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases each key in turn and waits until the MIDlet has handled them. */
    static void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            display().keyPressed(keyCode);
            display().keyReleased(keyCode);
        }
        // One settle after all the keys covers every event they queued.
        settle();
    }

    static void hold(int keyCode) {
        display().keyPressed(keyCode);
        settle();
    }

    static void release(int keyCode) {
        display().keyReleased(keyCode);
        settle();
    }

    /** Waits until every event queued for the display so far has been handled. */
    static void settle() {
        CountDownLatch handled = new CountDownLatch(1);
        // callSerially runs the countdown on the event thread after the key events queued before
        // it.
        display().getDisplay().callSerially(handled::countDown);
        waitFor("the display's events", () -> handled.getCount() == 0);
    }

    /** Waits up to a generous time-out for the condition, failing with what was awaited. */
    static void waitFor(String what, BooleanSupplier condition) {
        // 30 seconds, polled every 5 ms.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

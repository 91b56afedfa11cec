import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Strikers as the phone does, in MicroEmulator's headless mode, and presses its keys
 * through the display.
 */
final class Handset {
    static final int UP = -1;
    static final int DOWN = -6;
    static final int LEFT = -2;
    static final int RIGHT = -5;
    static final int SELECT = -20;
    static final int SOFT_LEFT = -21;
    static final int SOFT_RIGHT = -22;

    private static boolean started;

    private Handset() {
    }

    /** Starts the MIDlet once in this JVM and waits for its splash. */
    static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "Strikers"}));
        host.setDaemon(true);
        host.start();
        waitFor("the splash", () -> current() instanceof SplashCanvas);
    }

    /** Starts the MIDlet if needed, keys through the splash and waits for the main menu. */
    static GameCanvas menu() {
        start();
        while (!(current() instanceof GameCanvas)) {
            Displayable splash = current();
            int stage = ((SplashCanvas) splash).stage;
            press(SELECT);
            waitFor("the splash to move on", () -> current() != splash || ((SplashCanvas) splash).stage != stage
                    || !((SplashCanvas) splash).running);
            waitFor("the splash to end", () -> ((SplashCanvas) splash).running || current() != splash);
        }
        GameCanvas canvas = (GameCanvas) current();
        waitFor("the main menu", () -> canvas.state == 1 && canvas.menuScreen.screenState == 1);
        return canvas;
    }

    /** Waits for the player to be STARTED and its sequence to really play on. */
    static void waitForMusic(GameCanvas canvas) {
        long position = canvas.music.getMediaTime();
        waitFor("the music to play", () -> canvas.music.getState() == Player.STARTED
                && canvas.music.getMediaTime() != position);
    }

    static Displayable current() {
        DisplayAccess display = display();
        return display == null ? null : display.getCurrent();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void press(int keyCode) {
        hold(keyCode);
        release(keyCode);
    }

    static void hold(int keyCode) {
        display().keyPressed(keyCode);
    }

    static void release(int keyCode) {
        display().keyReleased(keyCode);
    }

    /** Waits up to a generous time-out for the condition, failing with what was awaited. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

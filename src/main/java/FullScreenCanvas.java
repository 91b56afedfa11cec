/*
 * Makes every subclass full screen as soon as it is constructed.
 */
import javax.microedition.lcdui.Canvas;

public abstract class FullScreenCanvas extends Canvas {
    public FullScreenCanvas() {
        this.setFullScreenMode(true);
    }
}

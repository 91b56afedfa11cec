import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Entry point: shows the splash canvas, then hands the display over to the game canvas on its own
 * thread.
 */
public class Strikers extends MIDlet {

    public Display display;
    public SplashCanvas splashScreen;
    public Thread thread;
    public GameCanvas gameCanvas;
    public Strikers() {
      this.display = Display.getDisplay(this);
      this.splashScreen = new SplashCanvas();
    }

    public final void startApp() throws MIDletStateChangeException {
      if (splashScreen != null) {
        display.setCurrent(splashScreen);
        thread = new Thread(splashScreen);
        thread.start();
        // Dropping the splash reference makes a later startApp (after a pause) skip the whole
        // sequence instead of starting a second game loop.
        splashScreen = null;
        new Thread() {
          public void run() {
            try{
              // Waits here, not in startApp, for the splash thread to end: the platform's thread
              // must return to deliver the keys, and the game canvas is only built after the last
              // splash stage is dismissed.
              thread.join();
            }catch(Exception ex){}
            thread = null;
            System.out.println("AAAAAAAAAAAAAAAA");
            gameCanvas = new GameCanvas(Strikers.this, display);
            System.out.println("AAAAAAAAAAAAAAAA");
            thread = new Thread(gameCanvas);
            display.setCurrent(gameCanvas);
            thread.start();
          }
        }.start();

      }
}

    public final void pauseApp() {
    }

    public final void destroyApp(boolean b) throws MIDletStateChangeException {
    }
}

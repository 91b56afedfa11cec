/*
 * Shows four logo stages in turn, each a centred image on white, before the game starts. run moves
 * through stages 1 to 3, advancing each time more than a second has passed and checking every 100
 * ms, while keyPressed lets the user skip ahead. Stage 4 ends only on a key press, which stops
 * run. Both threads write stage and stageStartTime, and running is volatile so the loop sees the
 * key thread's write.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends FullScreenCanvas implements Runnable {

    public int screenWidth;
    public int screenHeight;
  public Image logoImage = null;
    public int stage;
    public volatile boolean running;
    public long stageStartTime;
    public long now;

    public SplashCanvas() {
      this.stage = 1;
      this.running = true;
      // Read after the superclass constructor has switched to full-screen mode, so these are the
      // full-screen dimensions.
      this.screenWidth = this.getWidth();
      this.screenHeight = this.getHeight();
    }

    public final void paint(Graphics g) {
      g.setColor(255, 255, 255);
      // Clears only an area the size of the clip, starting at 0, 0.
      g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
      switch (this.stage) {
        case 1: {

          // Each paint loads the stage's image again and drops the reference right after drawing,
          // so no logo is held between paints.
          try {
            logoImage = Image.createImage("/images/mobile.png");
          } catch (Exception ex) {}

          g.drawImage(logoImage, screenWidth / 2, screenHeight / 2,
                      Graphics.HCENTER | Graphics.VCENTER);
          logoImage = null;
          break;

        }
        // Stages 2 and 3 draw the same image, so the screen does not change between them.
        case 2: {
          try {
            logoImage = Image.createImage("/images/204g_logo.png");
          } catch (Exception ex) {}

          g.drawImage(logoImage, screenWidth / 2, screenHeight / 2,
                      Graphics.HCENTER | Graphics.VCENTER);
          logoImage = null;
          break;

        }
        case 3: {

          try {
            logoImage = Image.createImage("/images/204g_logo.png");
          } catch (Exception ex) {}

          g.drawImage(logoImage, screenWidth / 2, screenHeight / 2,
                      Graphics.HCENTER | Graphics.VCENTER);
          logoImage = null;
          break;
        }
        case 4: {
          try {
            logoImage = Image.createImage("/images/logo.png");
          } catch (Exception ex) {}

          g.drawImage(logoImage, screenWidth / 2, screenHeight / 2,
                      Graphics.HCENTER | Graphics.VCENTER);
          logoImage = null;
          break;
        }

      }
      // Requests a collection so the dropped image can be reclaimed.
      System.gc();
    }

    /**
     * Any key skips ahead one stage and restarts the timer; in stage 4 it ends run, which releases
     * the join in the thread that startApp starts.
     */
    public final void keyPressed(int keyCode) {
      switch (this.stage) {
        case 1: {
          this.stage = 2;
          this.stageStartTime = System.currentTimeMillis();
          break;
        }
        case 2: {
          this.stage = 3;
          this.stageStartTime = System.currentTimeMillis();
          break;
        }
        case 3: {
          this.stage = 4;
          this.stageStartTime = System.currentTimeMillis();
          break;
        }
        case 4: {
          this.running = false;
          break;
        }
      }
      this.repaint();
    }

    public final void run() {
      // Times stage 1 from when this thread starts, not from construction.
      this.stageStartTime = System.currentTimeMillis();

      while (this.running) {
        // Stage 4 has no case, so the loop only sleeps until keyPressed clears running.
        switch (this.stage) {
          case 1: {
            this.now = System.currentTimeMillis();
            // The test is strict, so each timed stage lasts just over 1000 ms plus up to 100 ms of
            // polling delay.
            if (this.now - this.stageStartTime > 1000L) {
              this.stageStartTime = System.currentTimeMillis();
              this.stage = 2;
              this.repaint();
            }
            break;
          }

          case 2: {
            this.now = System.currentTimeMillis();
            if (this.now - this.stageStartTime > 1000L) {
              this.stageStartTime = System.currentTimeMillis();
              this.stage = 3;
              this.repaint();
            }
            break;
          }

          case 3: {
            this.now = System.currentTimeMillis();
            if (this.now - this.stageStartTime > 1000L) {
              this.stageStartTime = System.currentTimeMillis();
              this.stage = 4;
              this.repaint();
            }
            break;
          }
        }

        try {
          Thread.sleep(100L);
        } catch (Exception ex1) {}
      }
    }
}

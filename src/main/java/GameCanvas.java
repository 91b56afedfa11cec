/*
 * Runs the game's main loop and sends each update, paint and key event to the menu screen or the
 * play screen by state, 1 for the menu and 2 for play. The constructor starts the looping
 * background music, builds the menu, then loads the shared sprite sheet and the high-score table,
 * in that order. The menu and play screens reach back into its public fields. Scores live in five
 * records of a record store, each a UTF name followed by an int, ranked from the highest score
 * down.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends FullScreenCanvas
    implements Runnable {
  public MIDlet midlet;
  public MenuScreen menuScreen;
  /**
   * Null until the menu's opening animation finishes and creates a Game; the state 2 branches rely
   * on it being set.
   */
  public Game playScreen;
  public byte state; //Initial state is main menu.
  /**
   * -1 means idle; showNotify sets it to 0, and MenuScreen.update counts it up to 5 before
   * restarting the music.
   */
  public int musicCountdown;
  public boolean soundOn; //Sound is turned on.

  public Image spriteSheet;

  //提分
  public int[] scores;
  /**
   * Parallel to scores: names[i] goes with scores[i], five entries each, highest score first.
   */
  public String[] names;
  /**
   * Stays null if startMusic fails, so callers test it before use.
   */
  public Player music;

  /**
   * Constructor
   * @param midlet MIDlet
   * @param display Display
   */
  public GameCanvas(MIDlet midlet, Display display) {
    this.state = 1;
    this.musicCountdown = -1;
    this.soundOn = true;
    this.midlet = midlet;

    // Must run before MenuScreen is built, since the MenuScreen constructor starts the music when
    // it is non-null and sound is on.
    startMusic();

    this.menuScreen = new MenuScreen(this);

    // spriteSheet loads after MenuScreen is built, so MenuScreen must not draw from it in its
    // constructor.
    this.loadImage();
    this.loadScores();
  }
  /**
   * 图画类 的 run()
   * 此处是图画类的循环轨道，每次循环将重绘新的像素点一次，即在内存中绘制出堆积
   * 像素，然后调用一次repaint()来显示新的游戏画面给用户。
   * explain：
   *    state = 1 ,游戏主菜单。
   *          = 2 ,游戏中。
   */
  public final void run() {
    // 绘制游戏内容
    while (true) {
      try {
        // A 50 ms sleep per pass gives at most about 20 updates and repaints a second.
        Thread.sleep(50);
      }
      catch (InterruptedException ex) {}

      switch (this.state) {
        case 1: {
          this.menuScreen.update();
          break;
        }
        case 2: {
          this.playScreen.update();
          break;
        }
      }
      // 刷新画面
      this.repaint();
    }
  }

  // 填充整个界面
  public final void paint(Graphics g) {
    switch (this.state) {
      case 1: {
        this.menuScreen.paint(g);
        return;
      }
      case 2: {
        this.playScreen.paint(g);
        break;
      }
    }
  }

  // 按键按下事件
  public final void keyPressed(int keyCode) {
    switch (this.state) {
      case 1: {
        this.menuScreen.handleKey(keyCode);
        return;
      }
      case 2: {
        this.playScreen.handleKey(keyCode);
        break;
      }
    }
  }
  /**
   * Only play reacts to a released key, by stopping movement; the menu ignores releases.
   */
  public final void keyReleased(int keyCode) {
    switch (this.state) {
      case 1: {
        return;
      }
      case 2: {
        this.playScreen.stopMoving();
        break;
      }
    }
  }

  private void loadImage() {
    try {
      // Any failure is swallowed and leaves spriteSheet null.
      this.spriteSheet = Image.createImage("/1.png");
    }
    catch (Exception ex) {}
  }

  private void loadScores() { //提分
    {
      RecordStore recordstore = null;
      int i = 1;
      try {
        // With create set to false this throws when the store does not exist yet, which leaves
        // recordstore null and sends control to the branch that creates it.
        recordstore = RecordStore.openRecordStore("War", false);
      }
      catch (Exception exception) {
        exception.printStackTrace();
      }
      if (recordstore != null) {
        this.names = new String[5];
        scores = new int[5];
        for (i = 0; i < 5; i++) {
          try {
            // Record IDs 1 to 5 map to ranks 0 to 4; a record that fails to read leaves that
            // slot's name null and its score 0.
            byte rec[] = recordstore.getRecord(i + 1);
            ByteArrayInputStream bytearrayinputstream = new
                ByteArrayInputStream(rec);
            DataInputStream datainputstream = new DataInputStream(
                bytearrayinputstream);
            names[i] = datainputstream.readUTF();
            scores[i] = datainputstream.readInt();
            datainputstream.close();
            bytearrayinputstream.close();
          }
          catch (Exception exception1) {
            exception1.printStackTrace();
          }
        }
        try {
          recordstore.closeRecordStore();
        }
        catch (Exception exception11) {}
      }
      else {
        try {
          // First run: creates the store and writes five default entries with score 0, each name
          // ending in its rank 1 to 5.
          recordstore = RecordStore.openRecordStore("War", true);
          names = new String[5];
          scores = new int[5];
          for (i = 0; i < 5; i++) {
            names[i] = "\u6392\u540d" + (i + 1);
          }

          for (i = 0; i < 5; i++) {
            ByteArrayOutputStream bytearrayoutputstream = new
                ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(
                bytearrayoutputstream);
            dataoutputstream.writeUTF(names[i]);
            dataoutputstream.writeInt(scores[i]);
            dataoutputstream.flush();
            byte data[] = bytearrayoutputstream.toByteArray();
            dataoutputstream.close();
            bytearrayoutputstream.close();
            // A new store hands out IDs 1 to 5 in order, the IDs that the reads above and
            // saveScores address.
            recordstore.addRecord(data, 0, data.length);
          }
          recordstore.closeRecordStore();
        }
        catch (Exception exception2) {
          exception2.printStackTrace();
        }
      }
    }
  }

  private void saveScores() {
    try {
      // Rewrites the five records in place with setRecord, so it needs the records that loadScores
      // created; any failure is swallowed.
      RecordStore recordstore = RecordStore.openRecordStore("War", true);
      for (int i = 0; i < 5; i++) {
        ByteArrayOutputStream bytearrayoutputstream = new
            ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(
            bytearrayoutputstream);
        dataoutputstream.writeUTF(names[i]);
        System.out.println(names[i]);
        dataoutputstream.writeInt(scores[i]);
        dataoutputstream.flush();
        byte data[] = bytearrayoutputstream.toByteArray();
        dataoutputstream.close();
        bytearrayoutputstream.close();
        recordstore.setRecord(i + 1, data, 0, data.length);
      }

      recordstore.closeRecordStore();
    }
    catch (Exception exception) {}
  }

  /**
   * Inserts i only when it beats the lowest kept score. It goes in at the first slot holding less,
   * lower scores shift down one place, the last one drops out, and the table is saved. Example:
   * scores 50,40,30,20,10 and i = 35 stop at j = 2, giving 50,40,35,30,20. A score equal to an
   * existing entry lands after it, and one that only ties the lowest is not inserted.
   */
  public final void addScore(int i) {
    if (i > scores[4]) {
      for (int j = 0; j < 5; j++) {
        if (scores[j] < i) {
          // 把较低的分数往后移一位
          for (int k = 4; k > j; k--) {
            scores[k] = scores[k - 1];
          }

          scores[j] = i;
          saveScores();
          return;
        }
      }
    }
  }

  private void startMusic() {
    try {
      music = Manager.createPlayer(this.getClass().
                                        getResourceAsStream(
          "/sound.mid"), "audio/midi");
      // Realizing prepares the player without playing it; playback starts in MenuScreen, and the
      // loop count of -1 makes it repeat without end.
      music.realize();
      music.setLoopCount( -1);
    }
    catch (Exception ex) {
      System.out.println("123123" + ex);
    }
  }

  /**
   * Arms the countdown instead of starting the music here, so MenuScreen.update restarts it five
   * ticks later; this happens only on the menu, with sound on and a player present.
   */
  public final void showNotify() {
    if ( (this.state == 1) && (this.soundOn) && (this.music != null)) {
      this.musicCountdown = 0;
    }
  }

  /**
   * On the menu the music is stopped; in any other state the play screen is marked paused with
   * pauseState 1, so playScreen must exist by then.
   */
  public final void hideNotify() {
    if (this.state == 1) {
      if (this.soundOn && this.music != null) {
        try {
          music.stop();
        }
        catch (MediaException e) {}
      }

    }
    else {
      this.playScreen.paused = true;
      this.playScreen.pauseState = 1;
    }
  }

}

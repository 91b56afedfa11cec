/*
 * Drives the menu side of the game: a main menu, settings, difficulty and sound submenus, a
 * scrolling help text, a high-score table, and the opening animation that hands over to play.
 * screenState picks which draw method and key handler run, while GameCanvas calls update each
 * tick, paint on repaint and handleKey on key presses. Two mirrored background halves slide shut
 * on the main menu and apart on the other screens, and each screen's content shows in the gap
 * between them. It reads and writes the owner's music player, sound flag, sprite sheet and score
 * table, and it starts play by creating a Game and setting the owner's state to 2.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MenuScreen {

    /**
     * Created in init; drawing here goes through SpriteUtils' static methods instead.
     */
    public SpriteUtils drawer;
    public GameCanvas owner;
    public byte screenState = 1; // 1游戏主菜单 |2设置菜单 |3难度选择菜单 |4声音选择菜单 |5游戏关于菜单 |6开场动画 |7最高分数
    public Image bgImage;
    public Image titleImage;
    public Image tileImage;
    public Image spriteImage;
    /**
     * X positions of the left and right background halves: 0 and 89 when shut, -70 and 158 when
     * fully apart.
     */
    public int[] menuPos = new int[2];
    /**
     * Cursor position in the current menu, or the first shown line on the help screen; each screen
     * change made by the key handlers resets it to 0.
     */
    public int selectedIndex;
    public int shipY;
    /**
     * Set by the confirm key in the opening animation; until then the ship stays where it is.
     */
    public boolean startPressed;
    /**
     * Shown nine lines at a time by the help screen; its length sets the scroll limit in
     * handleHelpKey.
     */
    public String[] aboutText = {
                                 "游戏关于：",
                                 "示例游戏工作",
                                 "室",
                                 "客服电话:",
                                 "000-00000000 ",
                                 "客服EMail:",
                                 "Service@studio",
                                 ".example",
                                 "网址：",
                                 "www.studio.example",
                                 " 游戏帮助:",
                                 "打败敌人或成功躲",
                                 "避障碍可进入下",
                                 "一关。方向键控制",
                                 "移动。",
                                 " 游戏操作:",
                                 "普通攻击：数字键5。",
                                 "强力攻击：数字键1",
                                 "角色游动：方向键",
                                 "上、下、左、右。",
                                 "数字键2、8、4、6。",
                                 "     "

    };

    public MenuScreen(GameCanvas owner) {
      // Runs before owner is assigned, so init must not use owner.
      this.init();
    this.owner = owner;
    try {
      if (owner.soundOn && owner.music != null) {
        // Stopping a started player first makes start play from a known state.
        if (owner.music.getState() == Player.STARTED) {
          owner.music.stop();
            }
             owner.music.start();
            }
        }
        catch (MediaException ex) {}

    }

    /**
     * Starts with the halves shut at 0 and 89, so the main menu title shows on the first frame.
     */
    private void init() {
      this.drawer = new SpriteUtils();
      this.loadImages();
      this.menuPos[0] = 0;
      this.menuPos[1] = 89;
      this.selectedIndex = 0;
    }

    /**
     * Runs once per tick. The main menu closes the halves and every other screen opens them,
     * moving each half 5 px per tick.
     */
    public final void update() {
      switch (this.screenState) {
        case 1: {
          this.moveHalves(0);
          break;
        }
        case 2:
        case 3:
        case 4:
        case 5:
        case 7: {
          this.moveHalves(1);
          break;
        }
        case 6: {
          this.moveHalves(1);
          if (this.startPressed) {
            // Moves the ship up 7 px per tick; from 180 it passes -10 after 28 ticks, then play
            // begins.
            this.shipY -= 7;
            // Once the ship is off screen, a new Game is built and the owner switches to state 2,
            // after which GameCanvas calls the game's update instead of this one; the menu music
            // is stopped if it is playing.
            if (this.shipY <= -10) {
              // 开始游戏
              this.owner.playScreen = new Game(this.owner);
              this.owner.state = 2; //游戏
              try {
                if ( (this.owner.soundOn) && (this.owner.music != null) && (this.owner.music.getState() == Player.STARTED)) {
                  this.owner.music.stop();
                }
              }
              catch (MediaException ex1) {}
            }
          }
          break;
        }
      }
      // Countdown armed by GameCanvas.showNotify: it counts from 0 to 5 over five ticks, about 250
      // ms at the owner's 50 ms sleep, then goes back to -1 and restarts the music.
      if (this.owner.musicCountdown >= 0) {
        this.owner.musicCountdown++;
        if (this.owner.musicCountdown >= 5) {
          this.owner.musicCountdown = -1;
          try {
            if (this.owner.music.getState() == Player.STARTED) {
              this.owner.music.stop();
            }
            this.owner.music.start();
          }
          catch (MediaException ex) {}
        }
      }
    }

    /**
     * Each call moves both halves 5 px and clamps them. Opening from 0 and 89 takes 14 ticks: the
     * left half reaches -70 exactly, and the right half would reach 159 but is held at 158.
     */
    private void moveHalves(int direction) { // 0 合拢, 1 拉开
      if (direction == 0) {
        this.menuPos[0] =
            ( (this.menuPos[0] < 0) ? (this.menuPos[0] + 5) : 0);
        this.menuPos[1] = Math.max(this.menuPos[1] - 5, 89);
      }
      else {
        this.menuPos[0] =
            ( (this.menuPos[0] > -70) ? (this.menuPos[0] - 5) : -70);
        this.menuPos[1] = Math.min(this.menuPos[1] + 5, 158);
      }
    }

    /**
     * One try covers all four loads, so a failure leaves that image and every image after it null.
     */
    private void loadImages() {
      try {
        this.bgImage = Image.createImage("/9.png");
        this.titleImage = Image.createImage("/12.png");
        this.tileImage = Image.createImage("/11.png");
        this.spriteImage = Image.createImage("/14.png");
      }
      catch (Exception ex) {}
    }

    /**
     * Clears the 176 by 220 screen to black. Every state except 1 draws its content first and the
     * halves last, so the halves cover the edges and the content shows in the middle. When fully
     * apart, the left half covers x up to 18 and the right half starts at 158. State 1 draws the
     * halves before the title so the title sits on top.
     */
    public final void paint(Graphics g) {
  g.setColor(0, 0, 0);
  g.fillRect(0, 0, 176, 220);
  switch (this.screenState) {
    case 6:
      this.drawOpeningScene(g);
      break;

    case 1:
      this.drawBackground(g);
      this.drawTitle(g);
      return;
    case 2:
      this.drawSettingsMenu(g);
      break;
    case 3:
      this.drawDifficultyMenu(g);
      break;
    case 4:
      this.drawSoundOptions(g);
      break;
    case 5:
      this.drawHelpScreen(g);
      break;
    case 7:
      this.drawHighScores(g);
      break;
    // Unknown states leave the screen black, with no halves drawn.
    default:
      return;
  }
  this.drawBackground(g);
}

        private void drawBackground(Graphics g) {
          // Both halves are the same 88 by 208 cell of bgImage; transform 8192 mirrors the left
          // one, so the pair is symmetric.
          SpriteUtils.drawSprite(g,
                                 this.menuPos[0], 0, this.bgImage,
                                 0, 0, 88, 208, 8192);
          SpriteUtils.drawSprite(g,
                                 this.menuPos[1], 0, this.bgImage,
                                 0, 0, 88, 208, 0);
        }

        private void drawTitle(Graphics g) {
          // The title and cursor appear only when both halves are fully shut, so neither shows
          // while the halves slide.
          if ( (this.menuPos[0] == 0) &&
              (this.menuPos[1] == 89)) {
            SpriteUtils.drawSprite(g, 48, 50, this.titleImage,
                                   0, 0, 80, 95, 0);
            // The cursor is a 5 by 8 cell of the owner's sprite sheet, turned 90 degrees, stepping
            // 17 px per item.
            SpriteUtils.drawSprite(g, 60, 60 + 17 * this.selectedIndex,
                                   owner.spriteSheet, 5, 43, 5, 8, 90);
          }
        }

        private void drawSettingsMenu(Graphics g) {
          g.setColor(0xFFFFFF);
          g.setFont(Font.getFont(Font.FACE_SYSTEM,
                                 Font.STYLE_PLAIN,
                                 Font.SIZE_SMALL));
g.drawString("难 度",74, 80, Graphics.LEFT | Graphics.BASELINE);
        g.drawString("声 音",74, 120, Graphics.LEFT | Graphics.BASELINE);
          // The cursor steps 40 px so that it sits before the two rows at baselines 80 and 120;
          // the difficulty and sound menus use the same layout.
          SpriteUtils.drawSprite(g, 60, 70 + 40 * this.selectedIndex,
                                 owner.spriteSheet, 5, 43, 5, 8, 90);
        }

        private void drawDifficultyMenu(Graphics g) {
          g.setColor(0xFFFFFF);
          g.setFont(Font.getFont(Font.FACE_SYSTEM,
                                 Font.STYLE_PLAIN,
                                 Font.SIZE_SMALL));
      g.drawString("普 通", 74, 80, Graphics.LEFT | Graphics.BASELINE);
            g.drawString("困 难", 74, 120, Graphics.LEFT | Graphics.BASELINE);

          SpriteUtils.drawSprite(g, 60, 70 + 40 * this.selectedIndex,
                                 owner.spriteSheet, 5, 43, 5, 8, 90);
        }

        private void drawSoundOptions(Graphics g) {
          g.setColor(0xFFFFFF);
          g.setFont(Font.getFont(Font.FACE_SYSTEM,
                                 Font.STYLE_PLAIN,
                                 Font.SIZE_SMALL));
          g.drawString("声 音 : 开", 74, 80, Graphics.LEFT | Graphics.BASELINE);
          g.drawString("声 音 : 关", 74, 120, Graphics.LEFT | Graphics.BASELINE);

          SpriteUtils.drawSprite(g, 60, 70 + 40 * this.selectedIndex,
                                 owner.spriteSheet, 5, 43, 5, 8, 90);
        }

        private void drawHelpScreen(Graphics g) {
          g.setColor(0xFFFFFF);
          g.setFont(Font.getFont(Font.FACE_SYSTEM,
                                 Font.STYLE_PLAIN,
                                 Font.SIZE_SMALL));
          for (int i = this.selectedIndex; i < this.selectedIndex + 9; ++i) {
            g.drawString(this.aboutText[i], 88, 50 + 18 * (i - this.selectedIndex),
                         Graphics.HCENTER | Graphics.TOP);
          }
        }

        private void drawOpeningScene(Graphics g) {
          int i;
          // Seven 32 px tiles stacked at x 59 span y 0 to 224, covering the 220 px screen height.
          for (i = 0; i < 7; ++i) {
            SpriteUtils.drawSprite(g, 59, 0 + 32 * i, this.tileImage, 0, 0, 59, 32,
                                   0);
          }
          // The ship is a 17 by 23 cell of the owner's sprite sheet, drawn at shipY as update
          // moves it.
          SpriteUtils.drawSprite(g, 80, this.shipY, this.owner.spriteSheet,
                                 113, 80, 17, 23, 0);
          // The prompt appears only once the left half is fully open, the same test
          // handleOpeningKey makes before it accepts confirm.
          if (this.menuPos[0] <= -70) {
            SpriteUtils.drawSprite(g, 20, 190, this.spriteImage, 0, 0, 23, 10, 0);
          }
        }

        private void drawHighScores(Graphics g) { //提分
          g.setColor(0xFFFFFF);
          // Five rows 15 px apart from y 62, centred on x 88, the middle of the 176 px screen; the
          // names and scores come from the owner's table.
          for (int i = 0; i < 5; ++i) {
            g.drawString(owner.names[i] + "--" + owner.scores[i], 88, 62 + i * 15,
                         Graphics.HCENTER | Graphics.TOP);
          }
        }

        /**
         * Sends the key to the handler for the current screen; most handlers move the selection
         * with -1 and -6, act on -21 and go back on -22, each to its own extent.
         */
        public final void handleKey(int key) {
          switch (this.screenState) {
            case 1: {
              this.handleMainMenuKey(key);
              break;
            }
            case 2: {
              this.handleSettingsKey(key);
              break;
            }
            case 3: {
              this.handleDifficultyKey(key);
              break;
            }
            case 4: {
              this.handleSoundKey(key);
              break;
            }
            case 5: {
              this.handleHelpKey(key);
              break;
            }
            case 6: {
              this.handleOpeningKey(key);
              break;
            }
            case 7: {
              this.handleScoreKey(key);
              break;
            }
          }
        }

        /**
         * Five items, indices 0 to 4, clamped at both ends: 0 starts the opening animation, 1
         * opens settings, 2 help, 3 high scores, and 4 quits.
         */
        private void handleMainMenuKey(int key) {
          if (key == -1) {
            if (this.selectedIndex > 0) {
              --this.selectedIndex;
            }
          }
          else if (key == -6) {
            if (this.selectedIndex < 4) {
              ++this.selectedIndex;
            }
          }
          else if (key == -21) { //打开
            if (this.selectedIndex == 0) {
              // Goes to the opening animation and resets shipY to 180, its start height.
              this.screenState = 6;
              this.selectedIndex = 0;
              this.shipY = 180;
              this.startPressed = false;
            }
            else if (this.selectedIndex == 1) {
              this.screenState = 2;
              this.selectedIndex = 0;
            }
            else if (this.selectedIndex == 2) {
              this.screenState = 5;
              this.selectedIndex = 0;
            }
            else if (this.selectedIndex == 3) {
              this.screenState = 7;
              this.selectedIndex = 0;
            }
            else {
              // Stops the music before ending the MIDlet through notifyDestroyed.
              if ( (this.owner.state == 1) && (this.owner.soundOn) && (this.owner.music != null)) {
                try {
                  owner.music.stop();
                }
                catch (MediaException ex1) {}
              }
              this.owner.midlet.notifyDestroyed();
            }
          }
        }

        /**
         * Two items: confirm opens difficulty for 0 or sound for 1, and -22 returns to the main
         * menu. Other keys do nothing.
         */
        private void handleSettingsKey(int key) {
          if (key == -1) {
            if (this.selectedIndex <= 0) {
              return;
            }
            --this.selectedIndex;
          }
          else if (key == -6) {
            if (this.selectedIndex >= 1) {
              return;
            }
            ++this.selectedIndex;
          }
          else if (key == -21) { //打开
            this.screenState = (byte) ( (this.selectedIndex == 0) ? 3 : 4);
            this.selectedIndex = 0;
          }
          else {
            if (key != -22) {
              return;
            }
            this.screenState = 1;
            this.selectedIndex = 0;
          }
        }

        /**
         * Confirm and -22 both return to settings without storing the choice; only the cursor
         * moves on this screen.
         */
        private void handleDifficultyKey(int key) {
          if (key == -1) {
            if (this.selectedIndex <= 0) {
              return;
            }
            --this.selectedIndex;
          }
          else if (key == -6) {
            if (this.selectedIndex >= 1) {
              return;
            }
            ++this.selectedIndex;
          }
          else if ( (key == -21) || (key == -22)) {
            this.screenState = 2;
            this.selectedIndex = 0;
          }
          else {
            return;
          }
        }

        /**
         * -22 returns to settings with nothing changed. Confirm applies the choice first: 0 turns
         * sound on and starts the music unless it is already playing, and 1 turns sound off and
         * stops the music if it is playing.
         */
        private void handleSoundKey(int key) {
          if (key == -1) {
            if (this.selectedIndex > 0) {
              --this.selectedIndex;
            }
          }
          else if (key == -6) {
            if (this.selectedIndex < 1) {
              ++this.selectedIndex;
            }
          }
          else if ( (key == -21) || (key == -22)) {
            // 只有确认键才改变声音设置
            if (key == -21) {
          //声 音 : 开
            if (this.selectedIndex == 0) {
              try {
                owner.soundOn = true;
                if (owner.music != null && owner.music.getState() != Player.STARTED) {
                  owner.music.start();
                }
              }
              catch (MediaException ex1) {}
              //声 音 : 关
            }
            else {
              owner.soundOn = false;
              try {
                if (owner.music != null && owner.music.getState() == Player.STARTED) {
                  owner.music.stop();
                }
              }
              catch (MediaException ex) {}
            }
            }
            this.screenState = 2;
            this.selectedIndex = 0;
          }
        }

        /**
         * -1 and -6 scroll the help text one line, within 0 to aboutText.length - 9. The last
         * condition reduces to key == -22, so confirm does nothing and only -22 returns to the
         * main menu.
         */
        private void handleHelpKey(int key) { // 帮助
          if (key == -1) {
            if (this.selectedIndex <= 0) {
              return;
            }
            --this.selectedIndex;
          }
          else if (key == -6) {
            if (this.selectedIndex >= aboutText.length - 9) {
              return;
            }
            ++this.selectedIndex;
          }
          else if ( (key != -21)
&& (key == -22)) {
            this.screenState = 1;
            this.selectedIndex = 0;
          }
        }

        /**
         * Confirm is ignored until the halves are fully apart; after that it sets startPressed,
         * and update flies the ship off and starts play.
         */
        private void handleOpeningKey(int key) { // 动画
          if ( (key == -21) //打开
              && (this.menuPos[0] <= -70)) {
            this.startPressed = true;
          }
        }

        /**
         * Only -22 leaves the score table, going back to the main menu.
         */
        private void handleScoreKey(int key) { //提分
          if (key == -22) {
            this.screenState = 1;
            this.selectedIndex = 0;
          }
        }

      }

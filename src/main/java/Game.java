/*
 * Runs one session of a vertical shooter: update() advances the world one tick, paint() draws it,
 * and handleKey() and stopMoving() change the ship and the pause state. Shots, enemies, effects
 * and pickups live in fixed int-array pools where column 0 is the type and 0 marks a free slot, so
 * spawning claims a slot through findFreeSlot and removal zeroes column 0. Levels 0 to 7 are
 * scrolling wave stages, with bosses at 3 and 7. State 1 is play and state 2 is the climb-out that
 * leads to the next level or, after level 7, back to the menu. Score and lives carry across
 * levels, while initLevel clears the pools.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class Game {
    public GameCanvas canvas;
    /**
     * 1 while a stage is played, 2 while the ship climbs off the top after the stage is won;
     * update, paint and handleKey all switch on it, and any other value makes each of them do
     * nothing.
     */
    public byte state = 1;
    // Spawn and level state
    public int spawnDelay;
    /**
     * Runs from 0 to 7; level % 4 == 3 marks the boss stages 3 and 7, and level < 4 picks the
     * first tile map, the first enemy sprites and the first stage-title glyph.
     */
    public int level;
    /**
     * Scroll distance, raised by 2 per tick in both states and reset to 0 by initLevel, so it is
     * always even; drawBackground scrolls by it, and the wave-stage thresholds 4160, 5200 and 5408
     * are measured against it.
     */
    public int progress;

    // Intro bar height and spawn timer ([0] = countdown, [1] = enemies per wave)
    public int barHeight;
    /**
     * [0] is set to 5 only by the constructor and is not reset by initLevel, so a later level's
     * first wave comes when the carried-over countdown runs out; [1] stays 1 in this class, so
     * each wave is one enemy.
     */
    public int[] spawnTimer = new int[2];
    // Object pools (max counts)
    public int[][] playerShots = new int[40][7];
    /**
     * Columns: [0] type (0 free; 1 draws a 4 by 4 sprite and 2 a 3 by 9 one), [1]/[2] position,
     * [3]/[4] per-tick x and y step; [5]/[6] are passed to the collision test as the size.
     */
    public int[][] enemyShots = new int[20][7];
    // Enemy slot: [0] type, [4]/[5] position, [6]/[7] velocity, [8]/[9] size, [10] health
    public int[][] enemies = new int[30][11];
    /**
     * Columns: [0] type (0 free, 1 hit spark, 2 explosion that drops a pickup when it ends, 3
     * explosion without a drop), [1] ticks left, which drawEffects also uses as the frame, [2]/[3]
     * position.
     */
    public int[][] effects = new int[20][4];
    /**
     * Columns: [0] type (0 free, 1 points only, 2 weapon up, 3 bomb, 4 extra life, as applied in
     * checkCollisions), [1] age in ticks that picks the blink frame, [2]/[3] position, [4]/[5]
     * hitbox size.
     */
    public int[][] pickups = new int[20][6];
    public SpriteUtils spriteUtil;
    // Boss data: [0]/[1] position, three health values per part, then velocity and fire counter
    public int[] boss;
    /**
     * Same layout with four parts: health at [4], [7], [10] and [13], velocity at [14]/[15], fire
     * counter at [16].
     */
    public int[] secondBoss;
    /**
     * -1 until the warning starts, then counts 20 down to 0, then stays at -3 for the rest of the
     * level; see updateBlinkTimer.
     */
    public int blinkTimer;
    /**
     * Carries across levels; pickups add 1000 each and a beaten boss adds 5000.
     */
    public int score;
    /**
     * Spare ships: a hit at weapon stage 0 with lives at 0 ends the game instead of costing a
     * ship.
     */
    public int lives;
    public int bombs;
    /**
     * Updates of bomb fire left; the bomb key sets it to 50 and handleFire runs it down.
     */
    public int rapidFireTimer;
    /**
     * Cursor row in the pause menu (0 to 2) or the game-over menu (0 to 1); drawMessage moves the
     * cursor 16 pixels lower per row.
     */
    public int menuIndex;
    public boolean paused;
    /**
     * Which overlay a pause shows: 0 plain pause text, 1 pause menu, 2 game-over picture waiting
     * for any key, 3 game-over menu.
     */
    public int pauseState;
    /**
     * False from the start on boss levels, and switched off at progress 5200 on wave levels so the
     * screen empties before the exit.
     */
    public boolean spawnEnabled;
    // One generator for all pickups and enemy waves, so pickups spawned in the same millisecond
    // roll apart.
    public Random random = new Random();

    // Assets
    public Image tiles;
    public Image playerImage;
    public Image hudImage;
    public Image pauseImage;
    public Image digitImage;
    public Image[] bossImages = new Image[2];
    public Image[] messageImages = new Image[3];
    /**
     * Ship position, direction, speed, hitbox and weapon state; a new GameState replaces it at
     * every level start and every lost ship, so all of these go back to their defaults.
     */
    public GameState player;

    /**
     * Score and lives are set only here and by the menu actions in handleKey, so they survive the
     * initLevel call at each level change; images load before initLevel fills the pools for level
     * 0.
     */
    public Game(GameCanvas canvas) {
        this.boss = new int[14];
        this.secondBoss = new int[17];
        this.spriteUtil = new SpriteUtils();
        this.level = 0;
        this.score = 0;
        this.canvas = canvas;
        this.spawnTimer[0] = 5;
        this.spawnTimer[1] = 1;
        this.lives = 3;
        this.bombs = 3;
        this.loadImages();
        this.initLevel();
    }

    /**
     * Starts the current level: frees every pool slot, resets intro bars, scroll, spawn pace and
     * bombs, and refills boss health on level 3 or 7. Lives, score and spawnTimer are left as they
     * are, and the preset 3 by 3 shot size is overwritten by every spawn.
     */
    private void initLevel() {
        player = new GameState();

        this.state = 1;
        // Spawning is off on the boss levels 3 and 7, where the boss takes the place of the waves.
        this.spawnEnabled = (this.level % 4 != 3);
        // The two bars start at 104 pixels each, together covering the 208-pixel screen, and
        // shrink by 5 per tick, so after 20 ticks they are at 4 and on the 21st at -1, which also
        // hides the stage title.
        this.barHeight = 104;
        this.blinkTimer = -1;
        this.spawnDelay = 25;
        this.paused = false;
        this.progress = 0;
        this.bombs = 3;
        for (int i = 0; i < this.playerShots.length; ++i) {
            this.playerShots[i][0] = 0;
            this.playerShots[i][5] = 3;
            this.playerShots[i][6] = 3;
        }
        for (int i = 0; i < this.enemies.length; ++i) {
            this.enemies[i][0] = 0;
        }
        for (int i = 0; i < this.enemyShots.length; ++i) {
            this.enemyShots[i][0] = 0;
        }
        for (int i = 0; i < this.effects.length; ++i) {
            this.effects[i][0] = 0;
        }
        for (int i = 0; i < this.pickups.length; ++i) {
            this.pickups[i][0] = 0;
        }
        // Only health is refilled for a boss, not position or velocity, so a restarted boss fight
        // begins wherever the boss last stood, or at 0,0 in a fresh game.
        if (this.level == 3) {
            this.boss[2] = 15;
            this.boss[3] = 21;
            this.boss[4] = 150;
            this.boss[5] = 15;
            this.boss[6] = 21;
            this.boss[7] = 150;
            this.boss[8] = 15;
            this.boss[9] = 23;
            this.boss[10] = 150;
        } else if (this.level == 7) {
            this.secondBoss[2] = 15;
            this.secondBoss[3] = 21;
            this.secondBoss[4] = 150;
            this.secondBoss[5] = 15;
            this.secondBoss[6] = 21;
            this.secondBoss[7] = 150;
            this.secondBoss[8] = 15;
            this.secondBoss[9] = 23;
            this.secondBoss[10] = 150;
            this.secondBoss[11] = 15;
            this.secondBoss[12] = 23;
            this.secondBoss[13] = 150;
        }
    }
    /**
     * Advances one tick. In state 1 the order matters: everything moves first, then new enemies
     * and shots appear, then checkCollisions resolves hits on the new positions, and the timers
     * that can end the stage run last. An explosion spawned in updateEnemies is aged once by
     * updateEffects in the same tick, while one spawned in checkCollisions is not.
     */
    public final void update() {
        switch (this.state) {
            case 1:
                // A pause freezes the whole tick; paint still runs and shows the overlay from
                // drawMessage.
                if (this.paused) {
                    return;
                }
                if (this.barHeight > 0) {
                    this.barHeight -= 5;
                }
                this.progress += 2;
                this.movePlayer();
                // Boss levels move the boss and its fire instead of the wave; the enemy pool was
                // emptied by initLevel and is never filled there, so enemyShoot and the enemy pass
                // of checkCollisions find nothing.
                if (this.level % 4 == 3) {
                    this.updateBoss();
                    this.spawnBossBullets();
                } else {
                    this.updateEnemies();
                }
                this.updateEnemyShots();
                this.updatePlayerShots();
                this.updateEffects();
                this.updatePickups();
                this.spawnEnemies();
                this.enemyShoot();
                this.checkCollisions();
                this.updateBlinkTimer();
                this.updateStageTransition();
                return;
            // Climb-out: the ship still steers and its shots, effects and pickups keep moving, but
            // no enemy moves and nothing collides, so pickups dropped by the last explosions
            // cannot be collected.
            case 2:
                if (this.paused) {
                    return;
                }
                this.progress += 2;
                this.movePlayer();
                this.updatePlayerShots();
                this.updatePickups();
                this.updateEffects();
                // The ship rises 5 pixels per tick whatever the input; once playerY is -20 or
                // less, the level ends.
                player.playerY -= 5;
                if (player.playerY > -20) {
                    return;
                }
                // Levels 0 to 7 are played; after level 7 the score goes to the canvas and play
                // returns to the menu screen.
                ++this.level;
                if (this.level < 8) {
                    this.initLevel();
                    return;
                }
                this.canvas.addScore(this.score);
                canvas.menuScreen = new MenuScreen(this.canvas);
                this.canvas.state = 1;
                try {
                    if (!this.canvas.soundOn || this.canvas.music == null) {
                        return;
                    }
                    // A playing track is stopped before start() is called again.
                    if (this.canvas.music.getState() == Player.STARTED) {
                        this.canvas.music.stop();
                    }
                    this.canvas.music.start();
                } catch (MediaException ex) {
                }
                return;
        }
    }
    /**
     * Loads every image in one try block; an exception on any load skips the loads after it and
     * leaves those fields null, and nothing is reported.
     */
    private void loadImages() {
        try {
            this.tiles = Image.createImage("/3.png");
            this.playerImage = Image.createImage("/7.png");
            this.hudImage = Image.createImage("/6.png");
            this.pauseImage = Image.createImage("/15.png");
            this.digitImage = Image.createImage("/2.png");
            this.bossImages[0] = Image.createImage("/4.png");
            this.bossImages[1] = Image.createImage("/5.png");
            this.messageImages[0] = Image.createImage("/13.png");
            this.messageImages[1] = Image.createImage("/19.png");
            this.messageImages[2] = Image.createImage("/20.png");
        } catch (Exception ex) {
        }

    }
    /**
     * direction is the held direction: 1 up, 2 down, 3 left, 4 right, 0 none. Each move is refused
     * when it would take the hitbox past the 176 by 208 play area.
     */
    private void movePlayer() {
        switch (player.direction) {
            case 1:
                // Each bound is tested before the step, so the ship stops short of an edge rather
                // than crossing it; for example, with a speed of 4 the ship moves up only while
                // playerY is above 4.
                if (player.playerY > player.moveSpeed) {
                    player.playerY -= player.moveSpeed;
                }
                break;
            case 2:
                // The lower and right bounds also subtract the hitbox height or width, so the
                // whole hitbox stays inside the 176 by 208 area.
                if (player.playerY < 208 - player.moveSpeed - player.hitHeight) {
                    player.playerY += player.moveSpeed;
                }
                break;
            case 3:
                if (player.playerX > player.moveSpeed) {
                    player.playerX -= player.moveSpeed;
                }
                break;
            case 4:
                if (player.playerX < 176 - player.moveSpeed - player.hitWidth) {
                    player.playerX += player.moveSpeed;
                }
        }

        // Firing is handled once per tick from here, so it also runs during the climb-out of state
        // 2.
        this.handleFire();
    }

    /**
     * player.bombing is set from the key handler: while set, a large shot goes out every update
     * until rapidFireTimer reaches 0. Otherwise, with player.autoFire set, player.fireCounter counts
     * updates between normal volleys.
     */
    private void handleFire() {
        int slot = 0;
        if (player.bombing) {
            // Each bomb shot is a 12 by 10 box rising 10 per tick that takes 10 health from an
            // enemy it hits; one goes out every update, so a full 50-update run sends 50 of them,
            // and when the pool is full findFreeSlot hands back slot 0 and the shot there is
            // replaced.
            slot = findFreeSlot(this.playerShots);
            this.playerShots[slot][0] = 2;
            this.playerShots[slot][1] = player.playerX + 2;
            this.playerShots[slot][2] = player.playerY + 5;
            this.playerShots[slot][3] = 0;
            this.playerShots[slot][4] = 10;
            this.playerShots[slot][5] = 12;
            this.playerShots[slot][6] = 10;
            // The timer only runs down while bombing, so toggling bombing off keeps the remaining
            // count until the next bomb key sets it back to 50.
            --rapidFireTimer;
            if (rapidFireTimer == 0) {
                player.bombing = false;
            }
        } else if (player.autoFire) {
            // The counter reaches 5 once every five updates, then goes to 0 and straight back to
            // 1, so volleys are five updates apart; drawPlayer shows its firing frame while the
            // counter reads 5, the frame just before a volley.
            if (player.fireCounter >= 5) {
                player.fireCounter = 0;
                this.spawnPlayerShots();
            }
            player.fireCounter++;
        }
    }

    /**
     * player.weaponStage picks the volley: stage 0 gives two shots, 1 gives three, 2 gives four.
     * Every shot moves straight up at 10 per update.
     */
    private void spawnPlayerShots() {
        int slot;
        // Offsets are from the ship's top-left corner; outer shots start at playerY + 5 and inner
        // ones at playerY + 2, so wider volleys form a shallow arrow. A weaponStage outside 0 to 2
        // fires nothing.
        switch (player.weaponStage) {
            case 0:
                slot = findFreeSlot(this.playerShots);
                this.playerShots[slot][0] = 1;
                this.playerShots[slot][1] = player.playerX + 5;
                this.playerShots[slot][2] = player.playerY + 5;
                this.playerShots[slot][3] = 0;
                this.playerShots[slot][4] = 10;
                this.playerShots[slot][5] = 5;
                this.playerShots[slot][6] = 8;
                slot = findFreeSlot(this.playerShots);
                this.playerShots[slot][0] = 1;
                this.playerShots[slot][1] = player.playerX + 12;
                this.playerShots[slot][2] = player.playerY + 5;
                this.playerShots[slot][3] = 0;
                this.playerShots[slot][4] = 10;
                this.playerShots[slot][5] = 5;
                this.playerShots[slot][6] = 8;
                break;
            case 1:
                slot = findFreeSlot(this.playerShots);
                this.playerShots[slot][0] = 1;
                this.playerShots[slot][1] = player.playerX + 4;
                this.playerShots[slot][2] = player.playerY + 5;
                this.playerShots[slot][3] = 0;
                this.playerShots[slot][4] = 10;
                this.playerShots[slot][5] = 5;
                this.playerShots[slot][6] = 8;
                slot = findFreeSlot(this.playerShots);
                this.playerShots[slot][0] = 1;
                this.playerShots[slot][1] = player.playerX + 8;
                this.playerShots[slot][2] = player.playerY + 2;
                this.playerShots[slot][3] = 0;
                this.playerShots[slot][4] = 10;
                this.playerShots[slot][5] = 5;
                this.playerShots[slot][6] = 8;
                slot = findFreeSlot(this.playerShots);
                this.playerShots[slot][0] = 1;
                this.playerShots[slot][1] = player.playerX + 12;
                this.playerShots[slot][2] = player.playerY + 5;
                this.playerShots[slot][3] = 0;
                this.playerShots[slot][4] = 10;
                this.playerShots[slot][5] = 5;
                this.playerShots[slot][6] = 8;
                break;
            case 2:
                slot = findFreeSlot(this.playerShots);
                this.playerShots[slot][0] = 1;
                this.playerShots[slot][1] = player.playerX;
                this.playerShots[slot][2] = player.playerY + 5;
                this.playerShots[slot][3] = 0;
                this.playerShots[slot][4] = 10;
                this.playerShots[slot][5] = 5;
                this.playerShots[slot][6] = 8;
                slot = findFreeSlot(this.playerShots);
                this.playerShots[slot][0] = 1;
                this.playerShots[slot][1] = player.playerX + 5;
                this.playerShots[slot][2] = player.playerY + 2;
                this.playerShots[slot][3] = 0;
                this.playerShots[slot][4] = 10;
                this.playerShots[slot][5] = 5;
                this.playerShots[slot][6] = 8;
                slot = findFreeSlot(this.playerShots);
                this.playerShots[slot][0] = 1;
                this.playerShots[slot][1] = player.playerX + 10;
                this.playerShots[slot][2] = player.playerY + 2;
                this.playerShots[slot][3] = 0;
                this.playerShots[slot][4] = 10;
                this.playerShots[slot][5] = 5;
                this.playerShots[slot][6] = 8;
                slot = findFreeSlot(this.playerShots);
                this.playerShots[slot][0] = 1;
                this.playerShots[slot][1] = player.playerX + 15;
                this.playerShots[slot][2] = player.playerY + 5;
                this.playerShots[slot][3] = 0;
                this.playerShots[slot][4] = 10;
                this.playerShots[slot][5] = 5;
                this.playerShots[slot][6] = 8;
        }
    }

    /**
     * Returns the first slot whose column 0 is 0. When every slot is taken it returns 0, so the
     * caller overwrites whatever is in slot 0; spawning never throws and a pool never grows.
     */
    private static int findFreeSlot(int[][] slots) {
        for (int i = 0; i < slots.length; ++i) {
            if (slots[i][0] == 0) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Moves each live player shot up by its speed in [4] and frees it once its y is -10 or less,
     * which puts shots up to 10 pixels tall fully above the screen.
     */
    private void updatePlayerShots() {
        for (int i = 0; i < this.playerShots.length; ++i) {
            if (this.playerShots[i][0] != 0) {
                this.playerShots[i][2] -= this.playerShots[i][4];
                if (this.playerShots[i][2] <= -10) {
                    this.playerShots[i][0] = 0;
                }
            }
        }

    }

    /**
     * Enemy shots move by their own x and y steps; a shot is freed once it reaches y 208 or leaves
     * the 176-pixel width, with 2 pixels of slack on the left.
     */
    private void updateEnemyShots() {
        for (int i = 0; i < this.enemyShots.length; ++i) {
            if (this.enemyShots[i][0] != 0) {
                this.enemyShots[i][2] += this.enemyShots[i][4];
                this.enemyShots[i][1] += this.enemyShots[i][3];
                if (this.enemyShots[i][2] >= 208 || this.enemyShots[i][1] < -2 || this.enemyShots[i][1] > 176) {
                    this.enemyShots[i][0] = 0;
                }
            }
        }

    }
    /**
     * Moves every live enemy by its velocity, then removes it when it reaches y 220 or when
     * checkCollisions left its health at 0 or below; only the second case spawns an explosion,
     * which later drops a pickup. Removal comes before the type switch, so a removed enemy skips
     * its steering this tick.
     */
    private void updateEnemies() {
        for (int i = 0; i < this.enemies.length; ++i) {
            if (this.enemies[i][0] > 0) {
                this.enemies[i][4] += this.enemies[i][6];
                this.enemies[i][5] += this.enemies[i][7];
                if (this.enemies[i][5] >= 220) {
                    this.enemies[i][0] = 0;
                }
                if (this.enemies[i][10] <= 0) {
                    this.spawnEffect(this.enemies[i][4], this.enemies[i][5], 2);
                    this.enemies[i][0] = 0;
                }
                switch (this.enemies[i][0]) {
                    case 1:
                        // A homing type-1 enemy sidesteps 2 pixels toward the ship's x on top of
                        // its fall; when its x equals playerX it still steps right by 2.
                        if (this.enemies[i][1] == 1) {
                            this.enemies[i][4] += this.enemies[i][4] > player.playerX ? -2 : 2;
                        }
                        break;
                    // Type 3 bounces inside the upper area: x from 0 to 176 minus its width, y
                    // from 0 to 130 minus its height. The velocity flips here after the move and
                    // applies next tick, so it can pass a bound by up to 3 pixels before turning.
                    case 3:
                        if (this.enemies[i][4] <= 0) {
                            this.enemies[i][6] = 3;
                        } else if (this.enemies[i][4] + this.enemies[i][8] >= 176) {
                            this.enemies[i][6] = -3;
                        }

                        if (this.enemies[i][5] <= 0) {
                            this.enemies[i][7] = 3;
                        } else if (this.enemies[i][5] + this.enemies[i][9] >= 130) {
                            this.enemies[i][7] = -3;
                        }
                }
            }
        }

    }

    /**
     * Counts spawnTimer[0] down once per tick; on reaching 0 it reloads it with spawnDelay (25, or
     * 15 after the warning in updateBlinkTimer) and spawns spawnTimer[1] enemies at y -15, just
     * above the screen, with a random x from 0 to 169.
     */
    private void spawnEnemies() {
        if (!this.spawnEnabled) {
            return;
        }
        --this.spawnTimer[0];
        if (this.spawnTimer[0] == 0) {
            this.spawnTimer[0] = this.spawnDelay;

            int type;
            for (int n = 0; n < this.spawnTimer[1]; ++n) {
                int slot = findFreeSlot(this.enemies);
                // The roll sends 0-44 to type 1, 45-89 to type 2 and 90-99 to type 3, about 45, 45
                // and 10 percent; on levels 0 and 4 that last share becomes type 1, so those
                // levels have no large bouncing enemies.
                int roll = Math.abs(random.nextInt()) % 100;
                if (roll < 45) {
                    type = 1;
                } else if (roll > 44 && roll < 90) {
                    type = 2;
                } else {
                    type = 3;
                    if (this.level % 4 == 0) {
                        type = 1;
                    }
                }

                this.enemies[slot][0] = type;
                // Two coin flips: [1] turns on homing and [2] aimed shots, both read only for type
                // 1. The fire countdown of 10 makes the first shot come on the tenth tick,
                // counting the spawn tick.
                this.enemies[slot][1] = Math.abs(random.nextInt()) % 2;
                this.enemies[slot][2] = Math.abs(random.nextInt()) % 2;
                this.enemies[slot][3] = 10;
                this.enemies[slot][4] = Math.abs(random.nextInt()) % 170;
                this.enemies[slot][5] = -15;
                switch (this.enemies[slot][0]) {
                    case 1:
                        this.enemies[slot][6] = 0;
                        this.enemies[slot][7] = 5;
                        this.enemies[slot][8] = 16;
                        this.enemies[slot][9] = 14;
                        this.enemies[slot][10] = 3;
                        break;
                    case 2:
                        this.enemies[slot][6] = 0;
                        this.enemies[slot][7] = 2;
                        this.enemies[slot][8] = 15;
                        this.enemies[slot][9] = 18;
                        this.enemies[slot][10] = 6;
                        break;
                    case 3:
                        this.enemies[slot][6] = 3;
                        this.enemies[slot][7] = 3;
                        this.enemies[slot][8] = 45;
                        this.enemies[slot][9] = 22;
                        this.enemies[slot][10] = 20;
                }
            }

        }
    }

    /**
     * Rolls the type: 0-79 points only, 80-89 weapon up, 90-94 bomb, 95-99 extra life. The points
     * pickup gets an 11 by 7 hitbox and the rest 14 by 12, matching their sprites in drawPickups;
     * [1] starts at 0 so every pickup begins on the same blink frame.
     */
    private void spawnPickup(int x, int y) {
        int slot = findFreeSlot(this.pickups);
        int roll = Math.abs(random.nextInt()) % 100;
        int type;
        if (roll < 80) {
            type = 1;
        } else if (roll > 79 && roll < 90) {
            type = 2;
        } else if (roll > 89 && roll < 95) {
            type = 3;
        } else {
            type = 4;
        }

        this.pickups[slot][0] = type;
        this.pickups[slot][1] = 0;
        this.pickups[slot][2] = x;
        this.pickups[slot][3] = y;
        if (this.pickups[slot][0] == 1) {
            this.pickups[slot][4] = 11;
            this.pickups[slot][5] = 7;
        } else {
            this.pickups[slot][4] = 14;
            this.pickups[slot][5] = 12;
        }

    }

    /**
     * Resolves all hits for the tick in four passes: player shots against enemies plus enemies
     * against the ship, enemy shots against the ship, pickups against the ship, and player shots
     * against boss parts on levels 3 and 7. Both boxes go to SpriteUtils.collides as x, y, width,
     * height. Enemies are only damaged here; updateEnemies removes them next tick.
     */
    private void checkCollisions() {
        int i;
        int j;
        for (i = 0; i < this.enemies.length; ++i) {
            if (this.enemies[i][0] > 0) {
                for (j = 0; j < this.playerShots.length; ++j) {
                    // Both shot kinds are used up on an enemy hit: a normal shot takes 1 health
                    // and leaves a spark, a bomb shot takes 10 with no spark. The loop keeps
                    // testing the remaining shots, so several shots can hit one enemy in the same
                    // tick.
                    if (this.playerShots[j][0] > 0 && SpriteUtils.collides(this.enemies[i][4], this.enemies[i][5], this.enemies[i][8], this.enemies[i][9], this.playerShots[j][1], this.playerShots[j][2], this.playerShots[j][5], this.playerShots[j][6])) {
                        if (this.playerShots[j][0] == 1) {
                            this.enemies[i][10]--;
                            this.playerShots[j][0] = 0;
                            this.spawnEffect(this.playerShots[j][1], this.playerShots[j][2], 1);
                        } else {
                            this.enemies[i][10] -= 10;
                            this.playerShots[j][0] = 0;
                        }
                    }
                }

                // Ramming destroys the enemy with a pickup-dropping explosion and costs one weapon
                // stage; only a hit at stage 0 pushes weaponStage below 0 and costs a ship.
                // Example: with 3 lives such a hit leaves 2 and a fresh GameState; at 0 lives the
                // score goes to the canvas and the game-over picture (pauseState 2) appears.
                if (SpriteUtils.collides(this.enemies[i][4], this.enemies[i][5], this.enemies[i][8], this.enemies[i][9], player.playerX, player.playerY, player.hitWidth, player.hitHeight)) {
                    this.enemies[i][0] = 0;
                    this.spawnEffect(this.enemies[i][4], this.enemies[i][5], 2);
                    --player.weaponStage;
                    if (player.weaponStage < 0) {
                        this.spawnEffect(player.playerX, player.playerY, 2);
                        if (this.lives > 0) {
                            --this.lives;
                            player = new GameState();
                        } else if (!this.paused) {
                            this.canvas.addScore(this.score);
                            this.paused = true;
                            this.pauseState = 2;
                        }
                    }
                }
            }
        }

        // An enemy shot touching the ship is used up with a spark and follows the same
        // weapon-stage, ship-loss and game-over rules as ramming.
        for (i = 0; i < this.enemyShots.length; ++i) {
            if (this.enemyShots[i][0] > 0 && SpriteUtils.collides(this.enemyShots[i][1], this.enemyShots[i][2], this.enemyShots[i][5], this.enemyShots[i][6], player.playerX, player.playerY, player.hitWidth, player.hitHeight)) {
                this.spawnEffect(this.enemyShots[i][1], this.enemyShots[i][2], 1);
                this.enemyShots[i][0] = 0;
                --player.weaponStage;
                if (player.weaponStage < 0) {
                    this.spawnEffect(player.playerX, player.playerY, 2);
                    if (this.lives > 0) {
                        --this.lives;
                        player = new GameState();
                    } else if (!this.paused) {
                        this.canvas.addScore(this.score);
                        this.paused = true;
                        this.pauseState = 2;
                    }
                }
            }
        }

        // Every pickup is worth 1000 points whether or not its bonus applies: weapon stage caps at
        // 2, bombs and lives cap at 5, and a type-1 pickup gives only the points.
        for (i = 0; i < this.pickups.length; ++i) {
            if (this.pickups[i][0] > 0 && SpriteUtils.collides(this.pickups[i][2], this.pickups[i][3], this.pickups[i][4], this.pickups[i][5], player.playerX, player.playerY, player.hitWidth, player.hitHeight)) {
                if (this.pickups[i][0] == 2) {
                    if (player.weaponStage < 2) {
                        ++player.weaponStage;
                    }
                } else if (this.pickups[i][0] == 3) {
                    if (this.bombs < 5) {
                        ++this.bombs;
                    }
                } else if (this.pickups[i][0] == 4 && this.lives < 5) {
                    ++this.lives;
                }

                this.pickups[i][0] = 0;
                this.score += 1000;
            }
        }

        // Boss parts are tested at fixed offsets from the boss's top-left corner with fixed sizes,
        // and a part at 0 health is skipped. The shot is not freed on a boss hit, so it takes 1
        // health per tick for as long as it overlaps a part, and bomb shots also take only 1.
        if (this.level == 3) {
            for (i = 0; i < this.playerShots.length; ++i) {
                if (this.playerShots[i][0] > 0) {
                    if (SpriteUtils.collides(this.boss[0] + 19, this.boss[1] + 24, 15, 21, this.playerShots[i][1], this.playerShots[i][2], this.playerShots[i][5], this.playerShots[i][6]) && this.boss[4] > 0) {
                        --this.boss[4];
                        this.spawnEffect(this.playerShots[i][1], this.playerShots[i][2], 1);
                        // The part's explosion fires only on the hit that takes it to 0, because
                        // the test above skips a part already at 0; like every type-2 explosion it
                        // drops a pickup when it ends.
                        if (this.boss[4] <= 0) {
                            this.spawnEffect(this.boss[0] + 19, this.boss[1] + 24, 2);
                        }
                    }

                    if (SpriteUtils.collides(this.boss[0] + 41, this.boss[1] + 25, 15, 21, this.playerShots[i][1], this.playerShots[i][2], this.playerShots[i][5], this.playerShots[i][6]) && this.boss[7] > 0) {
                        --this.boss[7];
                        this.spawnEffect(this.playerShots[i][1], this.playerShots[i][2], 1);
                        if (this.boss[7] <= 0) {
                            this.spawnEffect(this.boss[0] + 41, this.boss[1] + 25, 2);
                        }
                    }

                    if (SpriteUtils.collides(this.boss[0] + 30, this.boss[1] + 33, 15, 21, this.playerShots[i][1], this.playerShots[i][2], this.playerShots[i][5], this.playerShots[i][6]) && this.boss[10] > 0) {
                        --this.boss[10];
                        this.spawnEffect(this.playerShots[i][1], this.playerShots[i][2], 1);
                        if (this.boss[10] <= 0) {
                            this.spawnEffect(this.boss[0] + 30, this.boss[1] + 33, 2);
                        }
                    }
                }
            }
        } else if (this.level == 7) {
            for (i = 0; i < this.playerShots.length; ++i) {
                if (this.playerShots[i][0] > 0) {
                    if (SpriteUtils.collides(this.secondBoss[0] + 49, this.secondBoss[1] + 9, 17, 14, this.playerShots[i][1], this.playerShots[i][2], this.playerShots[i][5], this.playerShots[i][6]) && this.secondBoss[4] > 0) {
                        --this.secondBoss[4];
                        this.spawnEffect(this.playerShots[i][1], this.playerShots[i][2], 1);
                        if (this.secondBoss[4] <= 0) {
                            this.spawnEffect(this.secondBoss[0] + 49, this.secondBoss[1] + 9, 2);
                        }
                    }

                    if (SpriteUtils.collides(this.secondBoss[0] + 24, this.secondBoss[1] + 30, 16, 30, this.playerShots[i][1], this.playerShots[i][2], this.playerShots[i][5], this.playerShots[i][6]) && this.secondBoss[7] > 0) {
                        --this.secondBoss[7];
                        this.spawnEffect(this.playerShots[i][1], this.playerShots[i][2], 1);
                        if (this.secondBoss[7] <= 0) {
                            this.spawnEffect(this.secondBoss[0] + 24, this.secondBoss[1] + 30, 2);
                        }
                    }

                    if (SpriteUtils.collides(this.secondBoss[0] + 75, this.secondBoss[1] + 33, 16, 30, this.playerShots[i][1], this.playerShots[i][2], this.playerShots[i][5], this.playerShots[i][6]) && this.secondBoss[10] > 0) {
                        --this.secondBoss[10];
                        this.spawnEffect(this.playerShots[i][1], this.playerShots[i][2], 1);
                        if (this.secondBoss[10] <= 0) {
                            this.spawnEffect(this.secondBoss[0] + 75, this.secondBoss[1] + 33, 2);
                        }
                    }

                    if (SpriteUtils.collides(this.secondBoss[0] + 48, this.secondBoss[1] + 40, 19, 23, this.playerShots[i][1], this.playerShots[i][2], this.playerShots[i][5], this.playerShots[i][6]) && this.secondBoss[13] > 0) {
                        --this.secondBoss[13];
                        this.spawnEffect(this.playerShots[i][1], this.playerShots[i][2], 1);
                        if (this.secondBoss[13] <= 0) {
                            this.spawnEffect(this.secondBoss[0] + 48, this.secondBoss[1] + 40, 2);
                        }
                    }
                }
            }
        }

    }

    /**
     * Runs the fire countdown [3] of every slot, free ones included, and refills it to 50 whenever
     * it reaches 0; only live types 1 to 3 fire, so an enemy shoots every 50 ticks after its first
     * shot. Shots start at the bottom centre: x + width / 2 - 2, y + height. Example: a type-1
     * enemy at (40, 10) sized 16 by 14 fires from (46, 24).
     */
    private void enemyShoot() {
        for (int i = 0; i < this.enemies.length; ++i) {
            --this.enemies[i][3];
            if (this.enemies[i][3] <= 0) {
                this.enemies[i][3] = 50;
                int slot;
                switch (this.enemies[i][0]) {
                    case 1:
                        slot = findFreeSlot(this.enemyShots);
                        // An unaimed type-1 shot falls straight at 8 per tick; an aimed one also
                        // drifts 2 per tick toward the side the ship was on when it fired.
                        if (this.enemies[i][2] == 0) {
                            this.enemyShots[slot][0] = 1;
                            this.enemyShots[slot][1] = this.enemies[i][4] + this.enemies[i][8] / 2 - 2;
                            this.enemyShots[slot][2] = this.enemies[i][5] + this.enemies[i][9];
                            this.enemyShots[slot][3] = 0;
                            this.enemyShots[slot][4] = 8;
                        } else {
                            this.enemyShots[slot][0] = 1;
                            this.enemyShots[slot][1] = this.enemies[i][4] + this.enemies[i][8] / 2 - 2;
                            this.enemyShots[slot][2] = this.enemies[i][5] + this.enemies[i][9];
                            this.enemyShots[slot][3] = this.enemies[i][4] > player.playerX ? -2 : 2;
                            this.enemyShots[slot][4] = 8;
                        }
                        break;
                    case 2:
                        slot = findFreeSlot(this.enemyShots);
                        this.enemyShots[slot][0] = 1;
                        this.enemyShots[slot][1] = this.enemies[i][4] + this.enemies[i][8] / 2 - 2;
                        this.enemyShots[slot][2] = this.enemies[i][5] + this.enemies[i][9];
                        // Type 2 always aims, with a wider drift of 3 and a slower fall of 5 per
                        // tick.
                        this.enemyShots[slot][3] = this.enemies[i][4] > player.playerX ? -3 : 3;
                        this.enemyShots[slot][4] = 5;
                        break;
                    case 3:
                        // Type 3 fires a three-way spread from one point: straight down and 3
                        // pixels per tick to each side, all falling at 8.
                        slot = findFreeSlot(this.enemyShots);
                        this.enemyShots[slot][0] = 1;
                        this.enemyShots[slot][1] = this.enemies[i][4] + this.enemies[i][8] / 2 - 2;
                        this.enemyShots[slot][2] = this.enemies[i][5] + this.enemies[i][9];
                        this.enemyShots[slot][3] = 0;
                        this.enemyShots[slot][4] = 8;
                        slot = findFreeSlot(this.enemyShots);
                        this.enemyShots[slot][0] = 1;
                        this.enemyShots[slot][1] = this.enemies[i][4] + this.enemies[i][8] / 2 - 2;
                        this.enemyShots[slot][2] = this.enemies[i][5] + this.enemies[i][9];
                        this.enemyShots[slot][3] = -3;
                        this.enemyShots[slot][4] = 8;
                        slot = findFreeSlot(this.enemyShots);
                        this.enemyShots[slot][0] = 1;
                        this.enemyShots[slot][1] = this.enemies[i][4] + this.enemies[i][8] / 2 - 2;
                        this.enemyShots[slot][2] = this.enemies[i][5] + this.enemies[i][9];
                        this.enemyShots[slot][3] = 3;
                        this.enemyShots[slot][4] = 8;
                }
            }
        }

    }

    /**
     * The boss fires once every 15 ticks: the counter is raised first and reset on reaching 15.
     * Each part still alive fires one straight shot at 8 per tick from a fixed offset, so the
     * volley shrinks as parts are destroyed.
     */
    private void spawnBossBullets() {
        int slot;
        if (this.level == 3) {
            ++this.boss[13];
            if (this.boss[13] != 15) {
                return;
            }

            this.boss[13] = 0;
            if (this.boss[4] > 0) {
                slot = findFreeSlot(this.enemyShots);
                this.enemyShots[slot][0] = 1;
                this.enemyShots[slot][1] = this.boss[0] + 25;
                this.enemyShots[slot][2] = this.boss[1] + 35;
                this.enemyShots[slot][3] = 0;
                this.enemyShots[slot][4] = 8;
            }

            if (this.boss[7] > 0) {
                slot = findFreeSlot(this.enemyShots);
                this.enemyShots[slot][0] = 1;
                this.enemyShots[slot][1] = this.boss[0] + 47;
                this.enemyShots[slot][2] = this.boss[1] + 35;
                this.enemyShots[slot][3] = 0;
                this.enemyShots[slot][4] = 8;
            }

            if (this.boss[10] > 0) {
                slot = findFreeSlot(this.enemyShots);
                this.enemyShots[slot][0] = 2;
                this.enemyShots[slot][1] = this.boss[0] + 36;
                this.enemyShots[slot][2] = this.boss[1] + 46;
                this.enemyShots[slot][3] = 0;
                this.enemyShots[slot][4] = 8;
            }
        } else if (this.level == 7) {
            ++this.secondBoss[16];
            if (this.secondBoss[16] != 15) {
                return;
            }

            this.secondBoss[16] = 0;
            if (this.secondBoss[4] > 0) {
                slot = findFreeSlot(this.enemyShots);
                this.enemyShots[slot][0] = 2;
                this.enemyShots[slot][1] = this.secondBoss[0] + 50;
                this.enemyShots[slot][2] = this.secondBoss[1] + 40;
                this.enemyShots[slot][3] = 0;
                this.enemyShots[slot][4] = 8;
            }

            if (this.secondBoss[7] > 0) {
                slot = findFreeSlot(this.enemyShots);
                this.enemyShots[slot][0] = 2;
                this.enemyShots[slot][1] = this.secondBoss[0] + 25;
                this.enemyShots[slot][2] = this.secondBoss[1] + 60;
                this.enemyShots[slot][3] = 0;
                this.enemyShots[slot][4] = 8;
            }

            if (this.secondBoss[10] > 0) {
                slot = findFreeSlot(this.enemyShots);
                this.enemyShots[slot][0] = 2;
                this.enemyShots[slot][1] = this.secondBoss[0] + 80;
                this.enemyShots[slot][2] = this.secondBoss[1] + 60;
                this.enemyShots[slot][3] = 0;
                this.enemyShots[slot][4] = 8;
            }

            if (this.secondBoss[13] > 0) {
                slot = findFreeSlot(this.enemyShots);
                this.enemyShots[slot][0] = 2;
                this.enemyShots[slot][1] = this.secondBoss[0] + 50;
                this.enemyShots[slot][2] = this.secondBoss[1] + 80;
                this.enemyShots[slot][3] = 0;
                this.enemyShots[slot][4] = 8;
            }
        }

    }

    /**
     * A type-1 effect lasts 1 tick; types 2 and 3 last 2, with the ticks-left count doubling as
     * the frame index in drawEffects. Any other type is ignored.
     */
    private void spawnEffect(int x, int y, int type) {
        int slot;
        switch (type) {
            case 1:
                slot = findFreeSlot(this.effects);
                this.effects[slot][0] = type;
                this.effects[slot][1] = 1;
                this.effects[slot][2] = x;
                this.effects[slot][3] = y;
                break;
            case 2:
            case 3:
                slot = findFreeSlot(this.effects);
                this.effects[slot][0] = type;
                this.effects[slot][1] = 2;
                this.effects[slot][2] = x;
                this.effects[slot][3] = y;
        }

    }

    /**
     * Ages every live effect by one tick and frees it at 0; a type-2 explosion then calls
     * spawnPickup at its spot, so every destroyed enemy, ship or boss part leaves a pickup. An
     * enemy killed by shots shows only its second explosion frame once, and the pickup appears the
     * tick after updateEnemies removes it.
     */
    private void updateEffects() {
        for (int i = 0; i < this.effects.length; ++i) {
            if (this.effects[i][0] == 1) {
                --this.effects[i][1];
                if (this.effects[i][1] <= 0) {
                    this.effects[i][0] = 0;
                }
            } else if (this.effects[i][0] == 2) {
                --this.effects[i][1];
                if (this.effects[i][1] <= 0) {
                    this.effects[i][0] = 0;
                    this.spawnPickup(this.effects[i][2], this.effects[i][3]);
                }
            } else if (this.effects[i][0] == 3) {
                --this.effects[i][1];
                if (this.effects[i][1] <= 0) {
                    this.effects[i][0] = 0;
                }
            }
        }

    }

    /**
     * Pickups fall 2 pixels per tick and are freed at y 220, below the 208-pixel screen; [1]
     * counts up so drawPickups can switch frames on odd and even ticks.
     */
    private void updatePickups() {
        for (int i = 0; i < this.pickups.length; ++i) {
            if (this.pickups[i][0] > 0) {
                ++this.pickups[i][1];
                this.pickups[i][3] += 2;
                if (this.pickups[i][3] >= 220) {
                    this.pickups[i][0] = 0;
                }
            }
        }

    }

    /**
     * Only on levels 0 to 2: when progress first reaches 4160, a 20-tick countdown starts while
     * drawBlinkText flashes on even counts. At 0 the spawn delay drops from 25 to 15 ticks and the
     * timer is parked at -3, so it never restarts; -1 and -3 give -1 under Java's remainder, so
     * nothing is drawn before or after.
     */
    private void updateBlinkTimer() {
        if (this.level < 3 && this.progress >= 4160 && this.blinkTimer == -1) {
            this.blinkTimer = 20;
        }

        if (this.blinkTimer > 0) {
            --this.blinkTimer;
        }

        if (this.blinkTimer == 0) {
            this.spawnDelay = 15;
            this.blinkTimer = -3;
        }

    }

    /**
     * Ends a wave level in two steps: at progress 5200 spawning stops, and at exactly 5408, 104
     * ticks later, the climb-out starts with bombing and auto fire turned off. The equality test
     * works because progress only moves in steps of 2 from 0. Boss levels skip this and end in
     * updateBoss instead.
     */
    private void updateStageTransition() {
        if (this.level % 4 < 3) {
            if (this.progress >= 5200 && this.spawnEnabled) {
                this.spawnEnabled = false;
                return;
            }

            if (this.progress == 5408) {
                this.state = 2;
                player.bombing = false;
                player.autoFire = false;
            }
        }

    }
    /**
     * Sets a bounce velocity of 3 per axis from the current position before moving, so the boss
     * starts moving on its first tick even from zero velocity and stays within x 0 to 176 minus
     * its width and y 0 to 130 minus its height; the 75 by 55 and 115 by 71 sizes match the hulls
     * drawn by drawBoss.
     */
    private void updateBoss() {
        if (this.level == 3) {
            if (this.boss[0] <= 0) {
                this.boss[11] = 3;
            } else if (this.boss[0] + 75 >= 176) {
                this.boss[11] = -3;
            }

            if (this.boss[1] <= 0) {
                this.boss[12] = 3;
            } else if (this.boss[1] + 55 >= 130) {
                this.boss[12] = -3;
            }

            this.boss[0] += this.boss[11];
            this.boss[1] += this.boss[12];
            // The fight is won once health [4] and [7] are 0 or below and [10] is 10 or below; the
            // win adds 5000 points, starts the climb-out and scatters five explosions, each of
            // which later drops a pickup.
            if (this.boss[4] <= 0 && this.boss[7] <= 0 && this.boss[10] <= 10) {
                this.state = 2;
                this.score += 5000;
                this.spawnEffect(this.boss[0] + 30, this.boss[1] + 33, 2);
                this.spawnEffect(this.boss[0] + 10, this.boss[1] + 23, 2);
                this.spawnEffect(this.boss[0] + 20, this.boss[1] + 10, 2);
                this.spawnEffect(this.boss[0] + 40, this.boss[1] + 20, 2);
                this.spawnEffect(this.boss[0] + 50, this.boss[1] + 22, 2);
            }
        } else if (this.level == 7) {
            if (this.secondBoss[0] <= 0) {
                this.secondBoss[14] = 3;
            } else if (this.secondBoss[0] + 115 >= 176) {
                this.secondBoss[14] = -3;
            }

            if (this.secondBoss[1] <= 0) {
                this.secondBoss[15] = 3;
            } else if (this.secondBoss[1] + 71 >= 130) {
                this.secondBoss[15] = -3;
            }

            this.secondBoss[0] += this.secondBoss[14];
            this.secondBoss[1] += this.secondBoss[15];
            // The four-part boss follows the same rule, with both [10] and [13] only having to
            // fall to 10.
            if (this.secondBoss[4] <= 0 && this.secondBoss[7] <= 0 && this.secondBoss[10] <= 10 && this.secondBoss[13] <= 10) {
                this.state = 2;
                this.score += 5000;
                this.spawnEffect(this.secondBoss[0] + 30, this.secondBoss[1] + 33, 2);
                this.spawnEffect(this.secondBoss[0] + 10, this.secondBoss[1] + 23, 2);
                this.spawnEffect(this.secondBoss[0] + 20, this.secondBoss[1] + 10, 2);
                this.spawnEffect(this.secondBoss[0] + 40, this.secondBoss[1] + 20, 2);
                this.spawnEffect(this.secondBoss[0] + 50, this.secondBoss[1] + 22, 2);
            }
        }

    }

    /**
     * Draws back to front, with the HUD, intro bars and pause overlay last so they cover the play
     * field; the climb-out in state 2 draws only background, ship, effects and score screen, so
     * shots and pickups still in their pools are not shown.
     */
    public final void paint(Graphics g) {
        switch (this.state) {
            case 1:
                this.drawBackground(g);
                this.drawPickups(g);
                this.drawPlayerShots(g);
                this.drawEnemyShots(g);
                if (this.level % 4 == 3) {
                    this.drawBoss(g);
                } else {
                    this.drawEnemies(g);
                }

                this.drawPlayer(g);
                this.drawEffects(g);
                this.drawLevelTitle(g);
                this.drawBlinkText(g);
                this.drawLives(g);
                this.drawBlackBars(g);
                this.drawMessage(g);
                break;
            case 2:
                this.drawBackground(g);
                this.drawPlayer(g);
                this.drawEffects(g);
                this.drawScoreScreen(g);
        }

    }

    /**
     * Both maps are 8 rows of 6 tile indices; each index picks a 32 by 32 cell along the top of
     * the tiles image, and 6 columns of 32 pixels cover the 176-pixel width. Levels 4 to 7 use the
     * second map, whose two right columns are the same in every row.
     */
    private void drawBackground(Graphics g) {
        int[][] map;
        if (this.level < 4) {
            map = new int[8][];
            map[0] = new int[]{0, 0, 1, 0, 2, 0};
            map[1] = new int[]{0, 1, 2, 1, 3, 1};
            map[2] = new int[]{0, 0, 1, 2, 2, 2};
            map[3] = new int[]{1, 1, 2, 2, 3, 2};
            map[4] = new int[]{1, 2, 0, 0, 3, 1};
            map[5] = new int[]{2, 2, 1, 2, 0, 2};
            map[6] = new int[]{1, 2, 0, 3, 0, 0};
            map[7] = new int[]{0, 0, 2, 0, 1, 0};
        } else {
            map = new int[8][];
            map[0] = new int[]{0, 0, 1, 0, 4, 5};
            map[1] = new int[]{0, 1, 2, 1, 4, 5};
            map[2] = new int[]{0, 0, 1, 2, 4, 5};
            map[3] = new int[]{1, 3, 2, 2, 4, 5};
            map[4] = new int[]{1, 2, 0, 3, 4, 5};
            map[5] = new int[]{2, 2, 1, 2, 4, 5};
            map[6] = new int[]{1, 2, 0, 3, 4, 5};
            map[7] = new int[]{1, 0, 2, 0, 4, 5};
        }

        // Progress within one tile gives the pixel offset and the count of whole tiles gives the
        // starting map row, so the map slides down 1 pixel per progress unit and repeats every 256
        // units.
        int offset = this.progress % 32;
        int rowStart = this.progress / 32 % 8;

        // Scroll the tile map downwards, wrapping the row index
        for (int row = 0; row < 8; ++row) {
            // Picks the map row for each screen row, wrapping into 0..7. With progress 100: offset
            // 4, rowStart 3, so screen row 0 uses map row 2 and screen row 3 wraps to map row 7.
            int tileRow = (rowStart + 7 - row) % 8;

            for (int col = 0; col < 6; ++col) {
                // Screen rows start at y -48 and step 32, so with offsets from 0 to 31 the 8 rows
                // cover the whole 208-pixel height.
                SpriteUtils.drawSprite(g, col * 32, -48 + row * 32 + offset, this.tiles, map[tileRow][col] * 32, 0, 32, 32, 0);
            }
        }

    }

    /**
     * Covers the top and bottom barHeight pixels; once barHeight is 0 or below, both fills draw
     * nothing.
     */
    private void drawBlackBars(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 176, this.barHeight);
        g.fillRect(0, 208 - this.barHeight, 176, this.barHeight);
    }

    /**
     * Shown only while the intro bars are still closing; the title is built from pieces of the HUD
     * image: a fixed strip, one of two glyphs chosen by level < 4, a fixed glyph, and one of four
     * glyphs chosen by level % 4.
     */
    private void drawLevelTitle(Graphics g) {
        if (this.barHeight > 0) {
            SpriteUtils.drawSprite(g, 66, 90, this.hudImage, 0, 0, 41, 9, 0);
            if (this.level < 4) {
                SpriteUtils.drawSprite(g, 70, 105, this.hudImage, 0, 23, 9, 9, 0);
            } else {
                SpriteUtils.drawSprite(g, 70, 105, this.hudImage, 10, 23, 7, 9, 0);
            }

            SpriteUtils.drawSprite(g, 83, 105, this.hudImage, 18, 23, 4, 9, 0);
            if (this.level % 4 == 0) {
                SpriteUtils.drawSprite(g, 100, 105, this.hudImage, 23, 23, 5, 9, 0);
            } else if (this.level % 4 == 1) {
                SpriteUtils.drawSprite(g, 100, 105, this.hudImage, 29, 23, 7, 9, 0);
            } else if (this.level % 4 == 2) {
                SpriteUtils.drawSprite(g, 100, 105, this.hudImage, 37, 23, 7, 9, 0);
            } else if (this.level % 4 == 3) {
                SpriteUtils.drawSprite(g, 100, 105, this.hudImage, 45, 23, 8, 9, 0);
            }
        }

    }

    /**
     * Picks a frame set by weapon stage (0 and 1 share one, 2 has a taller one) and then a frame
     * by direction: left and right have their own, otherwise the firing frame shows while
     * fireCounter reads 5. A weaponStage outside 0 to 2 draws nothing.
     */
    private void drawPlayer(Graphics g) {
        switch (player.weaponStage) {
            case 0:
            case 1:
                if (player.direction == 3) {
                    SpriteUtils.drawSprite(g, player.playerX, player.playerY, this.playerImage, 40, 26, 18, 23, 0);
                } else if (player.direction == 4) {
                    SpriteUtils.drawSprite(g, player.playerX, player.playerY, this.playerImage, 59, 26, 17, 23, 0);
                } else if (player.fireCounter >= 5) {
                    SpriteUtils.drawSprite(g, player.playerX, player.playerY, this.playerImage, 0, 26, 19, 23, 0);
                } else {
                    SpriteUtils.drawSprite(g, player.playerX + 1, player.playerY, this.playerImage, 20, 26, 17, 23, 0);
                }
                break;
            case 2:
                if (player.direction == 3) {
                    SpriteUtils.drawSprite(g, player.playerX, player.playerY, this.playerImage, 40, 1, 18, 25, 0);
                } else if (player.direction == 4) {
                    SpriteUtils.drawSprite(g, player.playerX, player.playerY, this.playerImage, 59, 1, 17, 25, 0);
                } else if (player.fireCounter >= 5) {
                    SpriteUtils.drawSprite(g, player.playerX + 1, player.playerY, this.playerImage, 1, 1, 16, 25, 0);
                } else {
                    SpriteUtils.drawSprite(g, player.playerX, player.playerY, this.playerImage, 20, 1, 19, 25, 0);
                }
        }

    }

    /**
     * Only types 1 and 2 have sprites, each drawn at the size of its hitbox.
     */
    private void drawPlayerShots(Graphics g) {
        for (int i = 0; i < this.playerShots.length; ++i) {
            if (this.playerShots[i][0] == 1) {
                SpriteUtils.drawSprite(g, this.playerShots[i][1], this.playerShots[i][2], this.canvas.spriteSheet, 5, 43, 5, 8, 0);
            } else if (this.playerShots[i][0] == 2) {
                SpriteUtils.drawSprite(g, this.playerShots[i][1], this.playerShots[i][2], this.canvas.spriteSheet, 32, 31, 12, 10, 0);
            }
        }

    }

    /**
     * Types 1 and 2 switch sprites from level 4 on, and the later type-2 sprite is 18 by 24 while
     * its hitbox stays 15 by 18; type 3 has one sprite matching its 45 by 22 hitbox.
     */
    private void drawEnemies(Graphics g) {
        for (int i = 0; i < this.enemies.length; ++i) {
            if (this.enemies[i][0] > 0) {
                if (this.enemies[i][0] == 1) {
                    if (this.level < 4) {
                        SpriteUtils.drawSprite(g, this.enemies[i][4], this.enemies[i][5], this.canvas.spriteSheet, 40, 74, 16, 14, 0);
                    } else {
                        SpriteUtils.drawSprite(g, this.enemies[i][4], this.enemies[i][5], this.canvas.spriteSheet, 111, 61, 16, 16, 0);
                    }
                } else if (this.enemies[i][0] == 2) {
                    if (this.level < 4) {
                        SpriteUtils.drawSprite(g, this.enemies[i][4], this.enemies[i][5], this.canvas.spriteSheet, 81, 89, 15, 18, 0);
                    } else {
                        SpriteUtils.drawSprite(g, this.enemies[i][4], this.enemies[i][5], this.canvas.spriteSheet, 170, 88, 18, 24, 0);
                    }
                } else if (this.enemies[i][0] == 3) {
                    SpriteUtils.drawSprite(g, this.enemies[i][4], this.enemies[i][5], this.canvas.spriteSheet, 5, 90, 45, 22, 0);
                }
            }
        }

    }

    private void drawEnemyShots(Graphics g) {
        for (int i = 0; i < this.enemyShots.length; ++i) {
            if (this.enemyShots[i][0] == 1) {
                SpriteUtils.drawSprite(g, this.enemyShots[i][1], this.enemyShots[i][2], this.canvas.spriteSheet, 5, 35, 4, 4, 0);
            } else if (this.enemyShots[i][0] == 2) {
                SpriteUtils.drawSprite(g, this.enemyShots[i][1], this.enemyShots[i][2], this.canvas.spriteSheet, 0, 46, 3, 9, 0);
            }
        }

    }

    /**
     * Types 2 and 3 show one frame at 2 ticks left and another at 1; type 1 has a single 10 by 10
     * frame.
     */
    private void drawEffects(Graphics g) {
        for (int i = 0; i < this.effects.length; ++i) {
            if (this.effects[i][0] == 1) {
                SpriteUtils.drawSprite(g, this.effects[i][2], this.effects[i][3], this.canvas.spriteSheet, 68, 0, 10, 10, 0);
            } else if (this.effects[i][0] == 2 || this.effects[i][0] == 3) {
                if (this.effects[i][1] == 2) {
                    SpriteUtils.drawSprite(g, this.effects[i][2], this.effects[i][3], this.canvas.spriteSheet, 132, 61, 16, 18, 0);
                } else if (this.effects[i][1] == 1) {
                    SpriteUtils.drawSprite(g, this.effects[i][2], this.effects[i][3], this.canvas.spriteSheet, 15, 51, 15, 17, 0);
                }
            }
        }

    }

    /**
     * Types 2 to 4 switch between two frames on the parity of their age, so they blink every tick;
     * type 1 is static.
     */
    private void drawPickups(Graphics g) {
        for (int i = 0; i < this.pickups.length; ++i) {
            if (this.pickups[i][0] == 1) {
                SpriteUtils.drawSprite(g, this.pickups[i][2], this.pickups[i][3], this.canvas.spriteSheet, 0, 20, 11, 7, 0);
            } else if (this.pickups[i][0] == 2) {
                if (this.pickups[i][1] % 2 == 0) {
                    SpriteUtils.drawSprite(g, this.pickups[i][2], this.pickups[i][3], this.canvas.spriteSheet, 167, 26, 14, 12, 0);
                } else {
                    SpriteUtils.drawSprite(g, this.pickups[i][2], this.pickups[i][3], this.canvas.spriteSheet, 181, 26, 14, 12, 0);
                }
            } else if (this.pickups[i][0] == 3) {
                if (this.pickups[i][1] % 2 == 0) {
                    SpriteUtils.drawSprite(g, this.pickups[i][2], this.pickups[i][3], this.canvas.spriteSheet, 167, 62, 14, 12, 0);
                } else {
                    SpriteUtils.drawSprite(g, this.pickups[i][2], this.pickups[i][3], this.canvas.spriteSheet, 181, 62, 14, 12, 0);
                }
            } else if (this.pickups[i][0] == 4) {
                if (this.pickups[i][1] % 2 == 0) {
                    SpriteUtils.drawSprite(g, this.pickups[i][2], this.pickups[i][3], this.canvas.spriteSheet, 98, 81, 14, 12, 0);
                } else {
                    SpriteUtils.drawSprite(g, this.pickups[i][2], this.pickups[i][3], this.canvas.spriteSheet, 98, 94, 14, 12, 0);
                }
            }
        }

    }

    /**
     * Draws only on even blinkTimer values; updateBlinkTimer keeps the timer odd outside its
     * countdown.
     */
    private void drawBlinkText(Graphics g) {
        if (this.blinkTimer % 2 == 0) {
            SpriteUtils.drawSprite(g, 53, 95, this.hudImage, 0, 35, 70, 10, 0);
        }

    }

    /**
     * Shown through every climb-out, so the running score appears between levels and after the
     * last boss.
     */
    private void drawScoreScreen(Graphics g) {
        SpriteUtils.drawSprite(g, 65, 95, this.hudImage, 0, 11, 46, 9, 0);
        SpriteUtils.drawSprite(g, 60, 115, this.pauseImage, 0, 0, 13, 14, 0);
        drawNumber(g, 80, 118, score, true);
    }

    /**
     * Counts the decimal digits of value, treating 0 as one digit, then for each position divides
     * by the matching power of ten, draws that digit and strips it off, 10 pixels apart. Example:
     * 1234 has 4 digits; dividing by 1000, 100, 10 and 1 draws 1, 2, 3, 4 while value goes 234,
     * 34, 4. With visible false nothing is drawn.
     */
    private void drawNumber(Graphics g, int x, int y, int value, boolean visible) {
        int rest = Math.abs(value);
        int digits = 0;
        if (rest != 0) {
            while (rest != 0) {
                rest /= 10;
                ++digits;
            }
        } else {
            ++digits;
        }

        int divisor;
        int pos;
        if (visible) {
            for (pos = 1; pos <= digits; ++pos) {
                divisor = 1;
                if (pos != digits) {
                    for (int k = 1; k <= digits - pos; ++k) {
                        divisor *= 10;
                    }

                    this.drawDigit(g, value / divisor, x + (pos - 1) * 10, y);
                    value -= value / divisor * divisor;
                } else {
                    this.drawDigit(g, value / divisor, x + (pos - 1) * 10, y);
                }
            }
        }

    }

    /**
     * Digits 1 to 9 sit in 3-pixel cells from the left of the digit image, so digit d starts at 3
     * * (d - 1); 0 is the cell after 9, at 27.
     */
    private void drawDigit(Graphics g, int digit, int x, int y) {
        if (digit != 0) {
            SpriteUtils.drawSprite(g, x, y, this.digitImage, 3 * (digit - 1), 0, 3, 5, 0);
        } else {
            SpriteUtils.drawSprite(g, x, y, this.digitImage, 27, 0, 3, 5, 0);
        }

    }

    /**
     * Draws the hull, then each part that still has health at its own offset; checkCollisions
     * tests hits at the same offsets, so a change to one must be matched in the other.
     */
    private void drawBoss(Graphics g) {
        if (this.level == 3) {
            SpriteUtils.drawSprite(g, this.boss[0], this.boss[1], this.bossImages[0], 0, 10, 75, 55, 0);
            if (this.boss[4] > 0) {
                SpriteUtils.drawSprite(g, this.boss[0] + 19, this.boss[1] + 24, this.canvas.spriteSheet, 167, 4, 15, 21, 0);
            }

            if (this.boss[7] > 0) {
                SpriteUtils.drawSprite(g, this.boss[0] + 41, this.boss[1] + 25, this.canvas.spriteSheet, 167, 4, 15, 21, 8192);
            }

            if (this.boss[10] > 0) {
                SpriteUtils.drawSprite(g, this.boss[0] + 30, this.boss[1] + 33, this.canvas.spriteSheet, 167, 39, 15, 23, 8192);
            }
        } else if (this.level == 7) {
            SpriteUtils.drawSprite(g, this.secondBoss[0], this.secondBoss[1], this.bossImages[1], 0, 0, 115, 71, 0);
            if (this.secondBoss[4] > 0) {
                SpriteUtils.drawSprite(g, this.secondBoss[0] + 49, this.secondBoss[1] + 9, this.canvas.spriteSheet, 171, 74, 17, 14, 0);
            }

            if (this.secondBoss[7] > 0) {
                SpriteUtils.drawSprite(g, this.secondBoss[0] + 24, this.secondBoss[1] + 30, this.canvas.spriteSheet, 149, 1, 16, 30, 0);
            }

            if (this.secondBoss[10] > 0) {
                SpriteUtils.drawSprite(g, this.secondBoss[0] + 75, this.secondBoss[1] + 33, this.canvas.spriteSheet, 149, 1, 16, 30, 0);
            }

            if (this.secondBoss[13] > 0) {
                SpriteUtils.drawSprite(g, this.secondBoss[0] + 48, this.secondBoss[1] + 40, this.canvas.spriteSheet, 150, 79, 19, 23, 0);
            }
        }

    }

    /**
     * One icon per life along the top and one per bomb along the bottom, 9 pixels apart; at the
     * cap of 5 a row ends 50 pixels from the left.
     */
    private void drawLives(Graphics g) {
        int i;
        for (i = 0; i < this.lives; ++i) {
            SpriteUtils.drawSprite(g, 5 + i * 9, 5, this.canvas.spriteSheet, 140, 80, 9, 8, 0);
        }

        for (i = 0; i < this.bombs; ++i) {
            SpriteUtils.drawSprite(g, 5 + i * 9, 200, this.canvas.spriteSheet, 133, 80, 7, 8, 0);
        }

    }

    /**
     * The overlay follows pauseState: 0 writes a fixed red text, 1 and 3 draw a menu picture with
     * the cursor 16 pixels lower per menuIndex row, and 2 draws the game-over picture without a
     * cursor.
     */
    private void drawMessage(Graphics g) {
        if (this.paused) {
            if (this.pauseState == 0) {
                g.setColor(255, 0, 0);
                g.drawString("暂停", 60, 100, Graphics.TOP | Graphics.LEFT);
            } else if (this.pauseState == 1) {
                SpriteUtils.drawSprite(g, 48, 50, this.messageImages[0], 0, 0, 80, 95, 0);
                SpriteUtils.drawSprite(g, 55, 62 + 16 * this.menuIndex, this.canvas.spriteSheet, 5, 43, 5, 8, 90);
            } else if (this.pauseState == 2) {
                SpriteUtils.drawSprite(g, 48, 50, this.messageImages[1], 0, 0, 80, 95, 0);
            } else if (this.pauseState == 3) {
                SpriteUtils.drawSprite(g, 48, 50, this.messageImages[2], 0, 0, 80, 95, 0);
                SpriteUtils.drawSprite(g, 55, 62 + 16 * this.menuIndex, this.canvas.spriteSheet, 5, 43, 5, 8, 90);
            }
        }

    }

    /**
     * Clears the held direction so movePlayer stops the ship; handleKey only ever sets a
     * direction, so movement lasts until this is called.
     */
    public final void stopMoving() {
        this.player.direction = 0;
    }
    /**
     * Acts only in state 1. While paused, keys drive whichever overlay pauseState shows; otherwise
     * they pause, open the menu, toggle auto fire, set the held direction or start bombing. Flags
     * change at once, while movement and firing happen on the next update.
     */
    public final void handleKey(int keyCode) {
        switch (this.state) {
            case 1:
                if (this.paused) {
                    if (this.pauseState == 0) {
                        // In the plain pause only the key that paused resumes; every other key is
                        // ignored.
                        if (keyCode == -22) {
                            this.paused = !this.paused;
                        }
                    } else if (this.pauseState == 1) {
                        // In the pause menu -1 and -6, the codes that steer the ship up and down,
                        // move the cursor over three rows, and -21 confirms.
                        if (keyCode == -1) {
                            if (this.menuIndex > 0) {
                                --this.menuIndex;
                            }
                        } else if (keyCode == -6) {
                            if (this.menuIndex < 2) {
                                ++this.menuIndex;
                            }
                        } else if (keyCode == -21) {
                            if (this.menuIndex == 0) {
                                this.paused = false;
                            } else if (this.menuIndex == 1) {
                                // Restarting the level sets lives and bombs to 3 but keeps the
                                // score; quitting clears the score and returns to the menu screen,
                                // restarting the music when sound is on.
                                this.initLevel();
                                this.lives = 3;
                                this.bombs = 3;
                            } else {
                                this.score = 0;
                                this.canvas.menuScreen = new MenuScreen(this.canvas);
                                this.canvas.state = 1;

                                try {
                                    if (!this.canvas.soundOn || this.canvas.music == null) {
                                        return;
                                    }

                                    if (this.canvas.music.getState() == Player.STARTED) {
                                        this.canvas.music.stop();
                                    }

                                    this.canvas.music.start();
                                } catch (MediaException ex) {
                                }
                            }
                        }
                    } else if (this.pauseState == 2) {
                        // From the game-over picture any key opens the two-row game-over menu.
                        this.pauseState = 3;
                    } else if (keyCode == -1) {
                        if (this.menuIndex > 0) {
                            --this.menuIndex;
                        }
                    } else if (keyCode == -6) {
                        if (this.menuIndex < 1) {
                            ++this.menuIndex;
                        }
                    } else if (keyCode == -21) {
                        if (this.menuIndex == 0) {
                            this.initLevel();
                            this.lives = 3;
                            this.bombs = 3;
                        } else {
                            this.score = 0;
                            this.canvas.menuScreen = new MenuScreen(this.canvas);
                            this.canvas.state = 1;

                            try {
                                if (!this.canvas.soundOn || this.canvas.music == null) {
                                    return;
                                }

                                if (this.canvas.music.getState() == Player.STARTED) {
                                    this.canvas.music.stop();
                                }

                                this.canvas.music.start();
                            } catch (MediaException ex) {
                            }
                        }
                    }
                } else {
                    // Unpaused: -22 pauses with the plain text and -21 opens the pause menu; -20
                    // and KEY_NUM5 toggle auto fire, and each direction pairs a negative code with
                    // a number key.
                    switch (keyCode) {
                        case -22:
                            this.paused = !this.paused;
                            this.pauseState = 0;
                            break;
                        case -21:
                            this.paused = !this.paused;
                            this.pauseState = 1;
                            break;
                        case -20:
                        case Canvas.KEY_NUM5:
                            player.autoFire = !player.autoFire;
                            break;
                        case -6:
                        case Canvas.KEY_NUM8:
                            player.direction = 2;
                            break;
                        case -5:
                        case Canvas.KEY_NUM6:
                            player.direction = 4;
                            break;
                        case -2:
                        case Canvas.KEY_NUM4:
                            player.direction = 3;
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            player.direction = 1;
                            break;
                        // A bomb press toggles bombing and spends a bomb either way, so pressing
                        // again mid-run stops the stream and costs a second bomb; with no bombs
                        // left the key does nothing, not even stopping a run.
                        case Canvas.KEY_NUM1:
                            if (this.bombs > 0) {
                                player.bombing = !player.bombing;
                                this.rapidFireTimer = 50;
                                --this.bombs;
                            }
                    }
                }
        }

    }
}

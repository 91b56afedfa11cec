/**
 * Plain holder of player and round values; every field is public and set to fixed defaults.
 */
public final class GameState {
    public int playerX;
    public int playerY;
    public int hitWidth;
    public int hitHeight;
    public int direction;
    public int moveSpeed;
    public int weaponStage;
    public int fireCounter;
    public boolean autoFire;
    public boolean bombing;

    public GameState() {
        playerX = 80;
        playerY = 180;
        // Hit box size in pixels, paired with playerX and playerY for collision tests.
        hitWidth = 19;
        hitHeight = 23;
        direction = 0;
        moveSpeed = 5;
        weaponStage = 1;
        fireCounter = 0;
        autoFire = false;
        bombing = false;
    }
}

/**
 * Plain holder of player and round values; every field is public and set to fixed defaults.
 */
public final class GameState {
    public int playerX;
    public int playerY;
    public int hitWidth;
    public int hitHeight;
    public int animFrame;
    public int moveSpeed;
    public int stage;
    public int score;
    public boolean isHit;
    public boolean isDead;

    public GameState() {
        playerX = 80;
        playerY = 180;
        // Hit box size in pixels, paired with playerX and playerY for collision tests.
        hitWidth = 19;
        hitHeight = 23;
        animFrame = 0;
        moveSpeed = 5;
        stage = 1;
        score = 0;
        isHit = false;
        isDead = false;
    }
}

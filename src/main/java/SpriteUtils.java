/*
 * Provides two static helpers: one draws a single rectangular cell of an image with an optional
 * flip or rotation, and the other tests two axis-aligned rectangles for overlap.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteUtils {

    /**
     * Draws the crtW by crtH cell at (crtX, crtY) of img with its corner at (x, y). It clips to
     * the target area, swapping width and height for 90 and 270, and places the whole transformed
     * image so the cell lands inside the clip. Example, transform 0 with cell (5, 43) drawn at
     * (60, 60): the image goes to (55, 17) with clip (60, 60, 5, 8). A code not in the switch
     * draws the whole image untransformed at (x, y) within the current clip.
     */
    public static void drawSprite(Graphics g, int x, int y, Image img, int crtX, int crtY, int crtW, int crtH, int transform) {
        // 获得当前的cilp区域
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();
        int spriteX = x;
        int spriteY = y;
        int spriteTransform = 0;
        switch (transform) {
            case 16384: {
                // 垂直翻转
                spriteTransform = Sprite.TRANS_MIRROR_ROT180;
                spriteX = spriteX - crtX;
                spriteY = spriteY - img.getHeight() + crtY + crtH;
                g.setClip(x, y, crtW, crtH);
                break;
            }
            case 8192: {
                // 水平翻转
                spriteTransform = Sprite.TRANS_MIRROR;
                spriteX = spriteX - (img.getWidth() - crtX - crtW);
                spriteY = spriteY - crtY;
                g.setClip(x, y, crtW, crtH);
                break;
            }
            case 0: {
                // 不翻转
                spriteTransform = Sprite.TRANS_NONE;
                spriteX = spriteX - crtX;
                spriteY = spriteY - crtY;
                g.setClip(x, y, crtW, crtH);
                break;
            }
            case 90: {
                // 顺时针90度旋转
                spriteTransform = Sprite.TRANS_ROT90;
                spriteX = spriteX - (img.getHeight() - crtY - crtH);
                spriteY = spriteY - crtX;
                g.setClip(x, y, crtH, crtW);
                break;
            }
            case 180: {
                // 顺时针180度旋转
                spriteTransform = Sprite.TRANS_ROT180;
                spriteX = spriteX - (img.getWidth() - crtX - crtW);
                spriteY = spriteY - (img.getHeight() - crtY - crtH);
                g.setClip(x, y, crtW, crtH);
                break;
            }
            case 270: {
                // 顺时针270度旋转
                spriteTransform = Sprite.TRANS_ROT270;
                spriteX = spriteX - crtY;
                spriteY = spriteY - (img.getWidth() - crtX - crtW);
                g.setClip(x, y, crtH, crtW);
                break;
            }
        }

        Sprite sprite = new Sprite(img);
        sprite.setTransform(spriteTransform);
        sprite.setPosition(spriteX, spriteY);
        sprite.paint(g);
        // Restores the earlier clip size, but at origin 0, 0.
        g.setClip(0, 0, oldClipWidth, oldClipHeight);
    }

    /**
     * The comparisons are strict, so rectangles that only share an edge do not collide: (0, 0, 10,
     * 10) and (10, 0, 5, 5) test 10 < 10, which is false.
     */
    public static boolean collides(int r1i, int r1j, int r1w, int r1h, int r2i, int r2j, int r2w, int r2h) {
        boolean bCollideX = ((r1i > r2i) ? ((r1i - r2i) < r2w) : ((r2i - r1i) < r1w));
        boolean bCollideY = ((r1j > r2j) ? ((r1j - r2j) < r2h) : ((r2j - r1j) < r1h));
        return bCollideX && bCollideY;
    }
}

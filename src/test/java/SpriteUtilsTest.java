/*
 * Checks SpriteUtils in two ways. Rectangles collide only when they share a pixel, so edges that
 * merely touch do not count. Drawing one cell of a sprite sheet, plain, mirrored and turned a
 * quarter, must put each source pixel in the right place and touch nothing around the cell.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteUtilsTest {

    @Test
    public void rectanglesCollideOnlyWhenTheyOverlap() {
        // The arguments are x, y, width and height for each rectangle; spans 0..9 and 9..18 share
        // the pixel at 9.
        assertTrue(SpriteUtils.collides(0, 0, 10, 10, 9, 9, 10, 10));
        assertTrue(SpriteUtils.collides(9, 9, 10, 10, 0, 0, 10, 10));
        // One rectangle inside the other also counts.
        assertTrue(SpriteUtils.collides(0, 0, 30, 30, 10, 10, 2, 2));
        // Touching at x 10, or at y 10 below, is not a collision.
        assertFalse(SpriteUtils.collides(0, 0, 10, 10, 10, 0, 10, 10));
        assertFalse(SpriteUtils.collides(0, 10, 10, 10, 0, 0, 10, 10));
        assertFalse(SpriteUtils.collides(0, 0, 10, 10, 5, 20, 10, 10));
    }

    /** Source pixel x, y carries its own coordinates in its colour. */
    private static int colour(int x, int y) {
        // With x under 10 and y under 6, red is 8x and green is 8y, which fit their bytes; for
        // example, pixel 3,2 is 0xFF181000.
        return 0xFF000000 | (x * 8) << 16 | (y * 8) << 8;
    }

    /**
     * Draws the 4x3 cell at 2,1 of a 10x6 image at 20,30 and checks every pixel of the area
     * around it: source[i][j] gives the source pixel that should land at 20 + i, 30 + j.
     */
    private static void assertDrawn(int transform, int width, int height, int[][][] source) {
        int[] pixels = new int[10 * 6];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = colour(i % 10, i / 10);
        }
        Image sheet = Image.createRGBImage(pixels, 10, 6, false);
        Image screen = Image.createImage(60, 60);
        Graphics g = screen.getGraphics();
        // Blue marks every pixel the draw must leave alone; 0xFF0000FF is that blue read back as
        // opaque.
        g.setColor(0x0000FF);
        g.fillRect(0, 0, 60, 60);
        SpriteUtils.drawSprite(g, 20, 30, sheet, 2, 1, 4, 3, transform);
        int[] drawn = new int[60 * 60];
        screen.getRGB(drawn, 0, 60, 0, 0, 60, 60);
        // The checked area, x 15 to 29 and y 25 to 39, reaches five pixels beyond the drawn cell
        // on each side.
        for (int x = 15; x < 30; x++) {
            for (int y = 25; y < 40; y++) {
                int i = x - 20;
                int j = y - 30;
                boolean inside = i >= 0 && i < width && j >= 0 && j < height;
                int expected = inside ? colour(source[i][j][0], source[i][j][1]) : 0xFF0000FF;
                assertEquals("transform " + transform + " at " + x + "," + y,
                        Integer.toHexString(expected), Integer.toHexString(drawn[y * 60 + x]));
            }
        }
    }

    @Test
    public void drawSpriteShowsOnlyTheCellAsEachTransformTurnsIt() {
        Handset.start();
        int[][][] plain = new int[4][3][];
        int[][][] mirrored = new int[4][3][];
        // A quarter turn makes the cell 3 wide and 4 high. Destination j, i takes source 2 + i, 3
        // - j, so column 0 shows the cell's bottom row, for example 0,0 from 2,3.
        int[][][] quarterTurn = new int[3][4][];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 3; j++) {
                plain[i][j] = new int[] {2 + i, 1 + j};
                // Mirrored columns read the cell's source columns from 5 down to 2.
                mirrored[i][j] = new int[] {5 - i, 1 + j};
                quarterTurn[j][i] = new int[] {2 + i, 3 - j};
            }
        }
        assertDrawn(0, 4, 3, plain);
        // Transform 8192 must mirror left to right and transform 90 must turn a quarter, as the
        // expected tables lay out.
        assertDrawn(8192, 4, 3, mirrored);
        assertDrawn(90, 3, 4, quarterTurn);
    }
}

/*
 * Draws a width-by-height block of an image from (srcX, srcY) at (destX, destY), untransformed,
 * with anchor 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameState {

    public final void drawRegion(Object graphics, Object image, int srcX, int srcY, int destX, int destY, int width, int height) {
        ((Graphics)graphics).drawRegion((Image)image, srcX, srcY, width, height, 0, destX, destY, 0);
    }
}

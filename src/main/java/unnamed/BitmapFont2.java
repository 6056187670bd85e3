/*
 * Draws strings from a glyph image laid out as a grid. A constructor derives the cell size from
 * the image and the character map, drawText finds each character's cell and copies it through
 * GameState.drawRegion, and measureText uses the same per-character advance so callers can size
 * text before drawing.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class BitmapFont2 {

    private Image image;
    private short charWidth, charHeight, columns, spacing;
    private String charMap;

    /**
     * Glyphs run left to right, then top to bottom; e.g. a 160-pixel-wide image with 40 characters
     * in 2 rows gives 20 columns of 8-pixel cells, and integer division drops any leftover pixels.
     */
    public BitmapFont2(Image fontImage, short rows, String chars) {
        image = fontImage;
        charMap = chars;
        columns = (short) (chars.length() / rows);
        charWidth = (short) (image.getWidth() / columns);
        charHeight = (short) (image.getHeight() / rows);
    }

    /**
     * Single-row form: each cell spans the full image height.
     */
    public BitmapFont2(Image fontImage, String chars) {
        image = fontImage;
        charMap = chars;
        charWidth = (short) (image.getWidth() / chars.length());
        charHeight = (short) image.getHeight();
        columns = (short) chars.length();
    }
    
    public void release() {
        image = null;
        charMap = null;
    }

    public void drawText(Object graphics, GameState game, int x, int y, String text) {
        int column;
        int row;
        int srcX;
        int srcY;
        int charIndex;
        int length = text.length();

        for (int i = 0; i < length; i++) {
            charIndex = charMap.indexOf(text.charAt(i));
            // With 20 columns, index 23 maps to column 3, row 1, i.e. source x 24 for 8-pixel
            // cells.
            column = charIndex % columns;
            row = charIndex / columns;

            if (charIndex != -1) { // skip unknown characters
                srcX = charWidth * column;
                srcY = charHeight * row;
                game.drawRegion(graphics, image, srcX, srcY, x, y, charWidth, charHeight);
            }

            // The pen advances even for skipped characters, so an unknown character leaves a
            // one-cell gap.
            x += charWidth - spacing;
        }
    }

    public int measureText(String text) {
        return (charWidth - spacing) * text.length();
    }

    public int getHeight() {
        return charHeight;
    }

    public int getWidth() {
        return charWidth;
    }
}

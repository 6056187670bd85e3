/*
 * Draws and measures text from a sheet whose characters sit in equal-height rows. Each row is a
 * string of characters with a parallel array of pixel widths. A character is found by searching
 * the rows in order, and its source x is the sum of the widths before it in its row. Each advance
 * subtracts spacing. A character found in no row draws nothing and advances by the first width of
 * row 0, the value getWidth reports.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class BitmapFont extends BitmapFont2 {

    private Image sheet;
    private short[][] charWidths;
    private String[] charRows;
    private short spacing;

    public BitmapFont(Image sheet, String[] charRows, short[][] charWidths, short spacing) {
        super(sheet, (short) 1, charRows[0]);
        this.sheet = sheet;
        this.charWidths = charWidths;
        this.charRows = charRows;
        this.spacing = spacing;
    }

    public final void release() {
        super.release();
        this.charWidths = null;
        this.sheet = null;
        this.charRows = null;
    }

    public final void drawText(Object graphics, GameState game, int x, int y, String text) {
        int length = text.length();
        // Row height is the sheet height split evenly, so a 60 px sheet with three rows gives 20
        // px rows.
        int rowHeight = sheet.getHeight() / charRows.length;

        for (int i = 0; i < length; i++) {
            int charIndex = -1;
            int rowIndex = 0;
            char ch = text.charAt(i);

            // The first row holding the character wins, so a copy of it in a later row is never
            // reached.
            while (rowIndex < charRows.length && charIndex == -1) {
                charIndex = charRows[rowIndex].indexOf(ch);
                if (charIndex == -1) {
                    rowIndex++;
                }
            }

            int srcX;
            if (charIndex != -1) {
                srcX = 0;
                // For "ab" in one row with widths 9 and 10, 'b' starts at srcX 9.
                for (int k = 0; k < charIndex; k++) {
                    srcX += charWidths[rowIndex][k];
                }
                game.drawRegion(graphics, sheet, srcX, rowIndex * rowHeight,
                        x, y, charWidths[rowIndex][charIndex], rowHeight);
            } else {
                rowIndex = 0;
                charIndex = 0;
            }

            // spacing is subtracted from every advance; for example, width 9 with spacing 1
            // moves 8 px.
            x += charWidths[rowIndex][charIndex] - spacing;
        }
    }

    public final int measureText(String text) {
        int length = text.length();
        int width = 0;

        for (int i = 0; i < length; i++) {
            int charIndex = -1;
            int rowIndex = 0;
            char ch = text.charAt(i);

            while (rowIndex < charRows.length && charIndex == -1) {
                charIndex = charRows[rowIndex].indexOf(ch);
                if (charIndex == -1) {
                    rowIndex++;
                }
            }

            // Returns 0 for an empty string. "ab" with widths 9 and 10 and spacing 1 gives 8 + 9 =
            // 17.
            if (charIndex > -1) {
                width += charWidths[rowIndex][charIndex] - spacing;
            } else {
                width += charWidths[0][0] - spacing;
            }
        }

        return width;
    }

    public final int getHeight() {
        return sheet.getHeight() / charRows.length;
    }

    /**
     * This equals the fallback advance for unknown characters before spacing is subtracted.
     */
    public final int getWidth() {
        return charWidths[0][0];
    }
}

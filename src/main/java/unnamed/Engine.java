/*
 * Holds static helpers: a garbage-collection pause, soft-key tests on raw key codes and game
 * actions, image loading that turns failure into null, and word-wrapped text drawing. drawText
 * measures and draws with either the MIDP system Font or a bitmap font reached through
 * BitmapFont2. It keeps the current line and word in two static buffers, which each call clears
 * first. Passing a null Graphics runs the same wrapping only to get the y a text needs.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Engine {

    /**
     * wordBuffer holds the current word and lineBuffer the current line. Because they are shared,
     * drawText must not run on two threads at once.
     */
    private static StringBuffer wordBuffer = new StringBuffer();
    private static StringBuffer lineBuffer = new StringBuffer();

    /**
     * Requests collection, then pauses the calling thread for 50 ms. An interrupt cuts the pause
     * short and only prints its stack trace.
     */
    public static final void collectGarbage() {
        System.gc();
        try {
            Thread.sleep(50L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each code here pairs with a right soft key code one higher in magnitude, such as -21 and -22
     * or 57345 and 57346. The exception is -1, whose counterpart is -4.
     */
    public static final boolean isLeftSoftKey(int keyCode, int action) {
        // action is compared with 0, Canvas.FIRE and Integer.MIN_VALUE. Code -6 matches with any
        // of the three, -1 with 0 or FIRE, and the other codes only with 0.
        return (action == 0 && keyCode == -21)
                || ((action == Integer.MIN_VALUE || action == 0) && keyCode == -6)
                || ((action == Canvas.FIRE || action == 0) && keyCode == -1)
                || (action == 0 && keyCode == 57345)
                || (action == Canvas.FIRE && keyCode == -6)
                || (action == 0 && keyCode == 21);
    }

    /**
     * Mirrors isLeftSoftKey clause by clause with the paired codes, so -7 accepts all three
     * actions and -4 accepts 0 or FIRE.
     */
    public static final boolean isRightSoftKey(int keyCode, int action) {
        return (action == 0 && keyCode == -22)
                || ((action == Integer.MIN_VALUE || action == 0) && keyCode == -7)
                || ((action == Canvas.FIRE || action == 0) && keyCode == -4)
                || (action == 0 && keyCode == 57346)
                || (action == Canvas.FIRE && keyCode == -7)
                || (action == 0 && keyCode == 22);
    }

    /**
     * Any exception from createImage, such as a missing resource, yields null. A null that reaches
     * AnimatedSprite's constructor fails there on getWidth.
     */
    public static Image loadImage(String path) {
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (Exception e) {
        }
        return image;
    }

    /**
     * Wraps text to maxWidth and returns the y just below the last line; for example, y 10, line
     * height 12 and two lines give 34. With graphics null nothing is drawn, so the call only
     * measures. When useSystemFont is true the system Font measures and draws in color; otherwise
     * bitmapFont does.
     */
    public static int drawText(Graphics graphics, GameState game, String text,
            int x, int y, int maxWidth, BitmapFont2 bitmapFont,
            Font systemFont, boolean centered, boolean useSystemFont, int color) {
        // Font and color are set only for system-font drawing; the bitmap path draws image regions
        // and ignores color.
        if (graphics != null && useSystemFont) {
            graphics.setFont(systemFont);
            graphics.setColor(color);
        }

        int lineHeight;
        if (useSystemFont) {
            lineHeight = systemFont.getHeight();
        } else {
            lineHeight = bitmapFont.getHeight();
        }

        int cursorX = x;
        int cursorY = y;
        int textLength = text.length();

        // Clearing first discards anything left over from an earlier call.
        wordBuffer.setLength(0);
        lineBuffer.setLength(0);

        // Only text containing a space is wrapped. Text without one skips the loop and is drawn
        // whole as the last line, even when it is wider than maxWidth.
        if (text.indexOf(' ') != -1) {
            int wordStart = 0;

            while (wordStart < textLength) {
                boolean hasNonSpace;
                // Reads one word. Characters are appended until a space, which is consumed and
                // ends the word with hasNonSpace false, or until the text ends.
                do {
                    char ch = text.charAt(wordStart++);
                    hasNonSpace = ch != ' ';
                    if (hasNonSpace) {
                        wordBuffer.append(ch);
                    }
                } while (hasNonSpace && wordStart < textLength);

                int wordLength = wordBuffer.length();
                // A length of zero comes from a leading space or two spaces in a row, so nothing
                // is measured.
                if (wordLength > 0) {
                    String word = wordBuffer.toString();
                    int wordWidth;
                    if (useSystemFont) {
                        wordWidth = systemFont.stringWidth(word);
                    } else {
                        wordWidth = bitmapFont.measureText(word);
                    }

                    // The cursorX != x test stops an empty line from being flushed. A word wider
                    // than maxWidth is therefore placed alone on its line and overflows rather
                    // than being split.
                    if (cursorX + wordWidth > x + maxWidth && cursorX != x) {
                        cursorX = x;
                        int drawX = x;
                        int anchor = 0;
                        String lineText = lineBuffer.toString().trim();

                        if (centered) {
                            if (useSystemFont) {
                                drawX = x + (maxWidth / 2);
                                // drawString centres the line on drawX.
                                anchor = Graphics.HCENTER | Graphics.TOP;
                            } else {
                                int lineWidth = bitmapFont.measureText(lineText);
                                // Centres by hand: x 10, maxWidth 100 and a 40 px line give 10 +
                                // 50 - 20 = 40.
                                drawX = x + (maxWidth / 2) - (lineWidth >> 1);
                            }
                        }

                        if (graphics != null) {
                            if (useSystemFont) {
                                graphics.drawString(lineText, drawX, cursorY, anchor);
                            } else {
                                bitmapFont.drawText(graphics, game, drawX, cursorY, lineText);
                            }
                        }

                        cursorY += lineHeight;
                        lineBuffer.setLength(0);
                    }

                    // The cast selects append(Object), which adds the word buffer's current
                    // characters.
                    lineBuffer.append((Object) wordBuffer);
                    cursorX += wordWidth;
                }

                if (!hasNonSpace) {
                    int spaceWidth;
                    if (useSystemFont) {
                        spaceWidth = systemFont.charWidth(' ');
                    } else {
                        spaceWidth = bitmapFont.getWidth();
                    }

                    // A space that would overflow flushes the line as it stands, untrimmed, so a
                    // bitmap-font line can be measured and drawn with its trailing space.
                    if (cursorX + spaceWidth > x + maxWidth) {
                        cursorX = x;
                        int drawX = x;
                        int anchor = 0;
                        String lineText = lineBuffer.toString();

                        if (centered) {
                            if (useSystemFont) {
                                drawX = x + (maxWidth / 2);
                                anchor = Graphics.HCENTER | Graphics.TOP;
                            } else {
                                int lineWidth = bitmapFont.measureText(lineText);
                                drawX = x + (maxWidth / 2) - (lineWidth >> 1);
                            }
                        }

                        if (graphics != null) {
                            if (useSystemFont) {
                                graphics.drawString(lineText, drawX, cursorY, anchor);
                            } else {
                                bitmapFont.drawText(graphics, game, drawX, cursorY, lineText);
                            }
                        }

                        cursorY += lineHeight;
                        lineBuffer.setLength(0);
                    }

                    // A space at the start of a line is dropped, so a wrapped line never begins
                    // with one.
                    if (cursorX != x) {
                        cursorX += spaceWidth;
                        lineBuffer.append(' ');
                    }
                }

                wordBuffer.setLength(0);
            }
        }

        // finalText is whatever remains in lineBuffer. It is drawn even when empty, and the
        // returned y always counts this line, so an empty text returns y plus one line height.
        String finalText = text.indexOf(' ') != -1 ? lineBuffer.toString() : text;
        int drawX = x;
        int anchor = 0;

        if (centered) {
            if (useSystemFont) {
                drawX = x + (maxWidth / 2);
                anchor = Graphics.HCENTER | Graphics.TOP;
            } else {
                int lineWidth = bitmapFont.measureText(finalText);
                drawX = x + (maxWidth / 2) - (lineWidth >> 1);
            }
        }

        if (graphics != null) {
            if (useSystemFont) {
                graphics.drawString(finalText, drawX, cursorY, anchor);
            } else {
                bitmapFont.drawText(graphics, game, drawX, cursorY, finalText);
            }
        }

        return cursorY + lineHeight;
    }
}

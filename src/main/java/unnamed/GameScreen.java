/*
 * Paints every screen of a small fitness trainer onto a logical area of at most 128 × 128 pixels,
 * and loads and frees the images, bitmap fonts and sprites each screen needs. A single instance,
 * reached through getInstance, reads all screen data from the listener it inherits from
 * ActionBase. enterState loads a state's assets; paint clips and centres the logical area and
 * dispatches on listener.state to one painter; leaveState drops the assets of the state being
 * left. Painters assume the matching loader has already run, because they dereference the images
 * and fonts it sets. Long texts are wrapped once into cachedTextBlock, or measured once by
 * drawScrollableText, and later frames reuse that layout, so new text appears only after the cache
 * or the listener's textMeasured flag is reset. Messages queued on the listener are drawn over the
 * screen after the state painter returns normally.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The class is final and its constructor private, so getInstance is the only way to obtain it. The
 * listener it paints from is inherited, and when that listener is null, paint returns without
 * drawing anything.
 */
public final class GameScreen extends ActionBase {
    /**
     * Created by name in the constructor. Every sprite, region and text draw below either goes
     * through it or receives it as its owner argument. releaseResources sets it to null.
     */
    private GameState game;
    /**
     * Holds the single screen that getInstance creates lazily.
     */
    private static GameScreen instance;
    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font boldSmallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static final Font plainMediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font italicMediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
    public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final Font plainLargeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    public static final Font boldLargeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    /**
     * These nine role fonts are filled in by the static block below, and each one aliases one of
     * the seven system fonts above. To change the look of a role, edit that block, not the
     * painters.
     */
    public static final Font titleFont;
    public static final Font headingFont;
    public static final Font highlightFont;
    public static final Font bodyFont;
    public static final Font captionFont;
    public static final Font textFont;
    public static final Font labelFont;
    public static final Font hintFont;
    public static final Font footerFont;
    /**
     * Question of the current quiz entry. loadQuestion sets it on every non-verdict quiz frame,
     * and paintQuizScreen draws it inside the question box.
     */
    private String questionText;
    /**
     * Bitmap fonts built from PNG strips: listFont by initSmallFont, menuFont by initMidFont and
     * titleLabelFont by initBigFont. They are passed to Engine.drawText next to a system Font, and
     * the release helpers free and null them when a menu or form state ends.
     */
    public BitmapFont2 listFont;
    public BitmapFont2 menuFont;
    public BitmapFont2 titleLabelFont;
    /**
     * Glyph strip for the big counters: rest seconds, repetitions, the mm:ss timer and the
     * half-step test level.
     */
    public BitmapFont2 countdownDigits;
    private Image background;
    /**
     * This field is static, so unlike the other images it is shared at class level. Each loader
     * that shows a header replaces it, and releaseResources, releaseMenuAssets and
     * releaseFormAssets null it. The form loaders, showFormMessage and paintProfileScreen read its
     * height to place the white hint bar.
     */
    public static Image headerImage;
    private Image boardImage;
    private Image dotImage;
    /**
     * Sprite sheet over /icons.png. Frame 8 marks the selected row, and the menu entries' own
     * frames give the row icons. Its frame-0 width and height also set label offsets in
     * paintProfileScreen and drawSoftListBox and the arrow gap in the exercise layouts.
     */
    private AnimatedSprite buttonSprite;
    /**
     * Row backgrounds for drawSoftListBox: index 0 for an unselected row, index 1 for the selected
     * one.
     */
    private Image[] listMenuIcons;
    private Image pestImage;
    private Image arrowImage;
    private Image loadingBackground;
    /**
     * Public so the loading flow can reach it. paintLoadingScreen draws it only while both it and
     * loadingBackground are loaded.
     */
    public AnimatedSprite loadingAnimation;
    /**
     * Slot 0 holds the left soft-key image and slot 1 the right one. A null slot means
     * drawSoftKeys draws nothing on that side.
     */
    private Image[] softKeyImages;
    /**
     * Two toggle sprites for the form's gender row. paintProfileScreen shows frame 1 on one of
     * them and frame 0 on the other.
     */
    private AnimatedSprite[] genderSprites;
    private Image gardenHeader;
    private Image homeHeader;
    private Image frameImage;
    /**
     * Current frame of the exercise or test animation. It is shared by paintCard, the target and
     * progress painters and the test painters, and they reset it or advance it at most once per
     * 400 ms.
     */
    private short animFrame;
    /**
     * Bottom of the exercise header. paintExerciseScreen refreshes it before any phase painter
     * lays out below it.
     */
    private int headerHeight;
    /**
     * Wrapped text built by createTextBlock. Painters build it only when it is null and reuse it
     * afterwards, which keeps its scroll offset between frames. A loader or phase change must
     * reset it before different text can appear.
     */
    public Object[] cachedTextBlock;
    /**
     * -1 while the quiz answers have not been measured. Otherwise it holds the free height handed
     * to the question box.
     */
    private int spareHeight = -1;

    static {
        // Only highlightFont, bodyFont and captionFont differ from the small plain system font.
        // highlightFont is medium italic, and bodyFont and captionFont are medium plain.
        titleFont = defaultFont;
        headingFont = defaultFont;
        highlightFont = italicMediumFont;
        bodyFont = plainMediumFont;
        captionFont = plainMediumFont;
        textFont = defaultFont;
        labelFont = defaultFont;
        hintFont = defaultFont;
        footerFont = defaultFont;
    }

    /*
     * Creates a pre-wrapped text block for painting via drawTextBlock() and scrolling via scrollTextBlock().
     * Splits text on '\n' and measures each segment against the width using Engine.drawText().
     * Returns a 9-element Object[]:
     *   [0] String  – original text
     *   [1] Integer – width (block width for wrapping and painting)
     *   [2] Integer – viewportHeight (visible area for scrolling)
     *   [3] Font    – font used for painting and measuring line height
     *   [4] Integer – totalHeight (px) of all wrapped lines combined
     *   [5] Boolean – centerHorizontally
     *   [6] Boolean – centerVerticallyIfFits (true → vertically center when totalHeight ≤ viewportHeight)
     *   [7] Integer – scrollOffset (initial offset, 0 = top)
     *   [8] Integer – extra value, stored but not used when painting
     */
    private static Object[] createTextBlock(String text, short width, short height, Font font, boolean centerHorizontally, boolean centerVerticallyIfFits, int extra) {
        // Entries 0 to 3 come straight from the arguments. block[0] keeps the whole text, and the
        // loop below only reassigns the local variable to shorter tails, which leaves the stored
        // entry untouched.
        Object[] block = new Object[9];
        block[0] = new String(text);
        block[1] = new Integer(width);
        block[2] = new Integer(height);
        block[3] = font;

        int totalHeight = 0;
        boolean hasNewline;
        // Each pass measures the text up to the next '\n' and then cuts off that segment and its
        // newline. The loop ends after a segment with no '\n', so a trailing newline leaves an
        // empty final segment that is still measured. For example, "a\nb\n" measures "a", "b" and
        // "".
        do {
            String segment;
            int newlineIndex = text.indexOf('\n');
            if (newlineIndex >= 0) {
                segment = text.substring(0, newlineIndex);
            } else {
                segment = text;
            }

            // With no Graphics, nothing is drawn. The return value is fed back as the next y, so
            // after the last segment totalHeight is the bottom of the text measured from 0.
            totalHeight = Engine.drawText(null, null, segment, 0, totalHeight, width, null, font, centerHorizontally, true, 0);
            if (hasNewline = newlineIndex >= 0) {
                text = text.substring(newlineIndex + 1, text.length());
            }
        } while (hasNewline);

        block[4] = new Integer(totalHeight);
        block[5] = new Boolean(centerHorizontally);
        block[6] = new Boolean(centerVerticallyIfFits);
        // The block starts scrolled to the top. scrollTextBlock later replaces only this entry.
        block[7] = new Integer(0);
        block[8] = new Integer(extra);
        return block;
    }

    /*
     * Paints a text block created by createTextBlock() at screen position (x, y).
     * Respects the block's scrollOffset (element [7]) and vertical-center flag (element [6]).
     */
    private void drawTextBlock(Object[] block, Graphics graphics, int x, int y) {
        // Reads the layout that createTextBlock fixed. Only entry 7 changes between frames,
        // through scrollTextBlock.
        String text = (String) block[0];
        int width = ((Integer) block[1]).intValue();
        int visibleHeight = ((Integer) block[2]).intValue();
        Font font = (Font) block[3];
        int textHeight = ((Integer) block[4]).intValue();
        boolean centered = ((Boolean) block[5]).booleanValue();
        boolean verticalCenter = ((Boolean) block[6]).booleanValue();
        int scrollOffsetValue = ((Integer) block[7]).intValue();
        ((Integer) block[8]).intValue();
        // Centring applies only when the whole text fits. For example, a viewport of 100 and text
        // of 40 move y down by 30. Taller text keeps y and relies on scrolling instead.
        if (verticalCenter && textHeight <= visibleHeight) {
            y += (visibleHeight - textHeight) >> 1;
        }

        // Save current clip, set clipping to block region
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // setClip replaces the caller's clip with the block's rectangle, so lines scrolled above
        // or below the viewport are cut off. The saved values let the clip be put back afterwards.
        graphics.setClip(x, y, width, visibleHeight);

        // Starting scrollOffset pixels above y hides that much of the text. An offset of 24 pushes
        // the first 24 px of text above the clip.
        int lineY = y - scrollOffsetValue;

        // Paint each line
        boolean hasNewline;
        // Uses the same segmentation as createTextBlock, so the painted lines match the
        // totalHeight that was measured.
        do {
            int newlineIndex = text.indexOf('\n');
            String segment;
            if (newlineIndex >= 0) {
                segment = text.substring(0, newlineIndex);
            } else {
                segment = text;
            }

            // The same call as the measuring pass but with real Graphics. Each segment starts
            // where the previous one ended.
            lineY = Engine.drawText(graphics, game, segment, x, lineY, width, null, font, centered, true, 0);
            if (hasNewline = newlineIndex >= 0) {
                text = text.substring(newlineIndex + 1, text.length());
            }
        } while (hasNewline);

        // Restore previous clip
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /*
     * Scrolls a text block created by createTextBlock() by one line.
     * up = true scrolls toward earlier lines; up = false scrolls toward later lines.
     * No-op if the text fits inside the viewport (totalHeight < viewportHeight).
     */
    public static void scrollTextBlock(Object[] block, boolean up) {
        ((Integer) block[1]).intValue();
        // Reads only the viewport, font and total height that createTextBlock recorded, plus the
        // current offset.
        int visibleHeight = ((Integer) block[2]).intValue();
        Font font = (Font) block[3];
        int textHeight = ((Integer) block[4]).intValue();
        int scrollOffsetValue = ((Integer) block[7]).intValue();
        // Text shorter than the viewport never scrolls. Text exactly as tall falls through and is
        // clamped to offset 0 below.
        if (textHeight < visibleHeight) {
            return;
        }

        // Moves by one line of the block's font, which is negative when scrolling up.
        int newOffset = scrollOffsetValue + (up ? -font.getHeight() : font.getHeight());
        // Stops the last line at the bottom of the viewport. For example, total 100, view 40, font
        // 12 and offset 56 scrolling down gives 68, which is clamped to 60.
        if (newOffset + visibleHeight >= textHeight) {
            newOffset = textHeight - visibleHeight;
        }
        // Applied after the bottom clamp, so scrolling up from 0 stays at 0, and text exactly the
        // viewport height also ends at 0.
        if (newOffset < 0) {
            newOffset = 0;
        }
        block[7] = new Integer(newOffset);
    }

    /**
     * The field is assigned only after the constructor returns, so a constructor that throws
     * leaves instance null and the next call tries again.
     */
    public static GameScreen getInstance() throws Exception {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    private GameScreen() throws Exception {
        getClass();
        // Instantiates GameState by name. If the class is absent or lacks a public no-argument
        // constructor, the exception propagates out of getInstance.
        game = (GameState) Class.forName("unnamed.GameState").newInstance();
        // Built here so that list and form painters find a sprite even before any state loader has
        // run.
        initButtonSprite();
    }

    /**
     * Rebuilds buttonSprite from /icons.png. loadExerciseScreen calls it again, because
     * releaseResources releases and nulls this sprite. The cell sizes and setCell arguments are
     * passed through as they stand.
     */
    private void initButtonSprite() {
        Image[] images = new Image[1];
        short[][] cellSizes = new short[1][2];
        byte[] cellCounts = new byte[1];
        images[0] = Engine.loadImage("/icons.png");
        cellSizes[0][0] = 10;
        cellSizes[0][1] = 3;
        cellCounts[0] = 1;
        buttonSprite = new AnimatedSprite(images, cellSizes, cellCounts);
        buttonSprite.setCell((short) 0, (short) 0, (short) 0, (short) 23, (byte) 0);
    }

    /**
     * Called only by loadLoadingScreen. paintLoadingScreen cycles its frames, and loadMenuScreen
     * releases it.
     */
    private void initLoadingAnimation() {
        Image[] images = new Image[1];
        short[][] cellSizes = new short[1][2];
        byte[] cellCounts = new byte[1];
        images[0] = Engine.loadImage("/loading_process.png");
        cellSizes[0][0] = 6;
        cellSizes[0][1] = 2;
        cellCounts[0] = 1;
        loadingAnimation = new AnimatedSprite(images, cellSizes, cellCounts);
        loadingAnimation.setCell((short) 0, (short) 0, (short) 0, (short) 12, (byte) 0);
    }

    /**
     * Each of the two sprites gets its own image, size and count arrays. Both must be non-null for
     * paintProfileScreen's gender row, and releaseFormAssets frees them.
     */
    private void initGenderSprites() {
        genderSprites = new AnimatedSprite[2];
        Image[] images = new Image[1];
        short[][] cellSizes = new short[1][2];
        byte[] cellCounts = new byte[1];
        images[0] = Engine.loadImage("/select_male.png");
        cellSizes[0][0] = 2;
        cellSizes[0][1] = 1;
        cellCounts[0] = 1;
        genderSprites[0] = new AnimatedSprite(images, cellSizes, cellCounts);
        genderSprites[0].setCell((short) 0, (short) 0, (short) 0, (short) 2, (byte) 0);
        Image[] femaleImages = new Image[1];
        short[][] femaleCellSizes = new short[1][2];
        byte[] femaleCellCounts = new byte[1];
        femaleImages[0] = Engine.loadImage("/select_female.png");
        femaleCellSizes[0][0] = 2;
        femaleCellSizes[0][1] = 1;
        femaleCellCounts[0] = 1;
        genderSprites[1] = new AnimatedSprite(femaleImages, femaleCellSizes, femaleCellCounts);
        genderSprites[1].setCell((short) 0, (short) 0, (short) 0, (short) 2, (byte) 0);
    }

    /**
     * Each bitmap-font initialiser loads its PNG strip and replaces the field with a new font
     * built from glyph rows and widths in ExerciseData. The trailing number differs per size and
     * is passed through.
     */
    private void initBigFont() {
        Image image = Engine.loadImage("/bigfont.png");
        titleLabelFont = new BitmapFont(image, ExerciseData.bigFontRows, ExerciseData.bigFontWidths, (short) 4);
    }

    private void initMidFont() {
        Image image = Engine.loadImage("/midfont.png");
        menuFont = new BitmapFont(image, ExerciseData.midFontRows, ExerciseData.midFontWidths, (short) 3);
    }

    /**
     * Maps the twelve characters "0123456789.:" to glyphs in order. The counters drawn with it are
     * built from digits, '.' and ':'.
     */
    private void initCountdownDigits() {
        Image image = Engine.loadImage("/digitos_cuenta_atras.png");
        countdownDigits = new BitmapFont2(image, "0123456789.:");
    }

    private void initSmallFont() {
        Image image = Engine.loadImage("/smallfont.png");
        listFont = new BitmapFont(image, ExerciseData.smallFontRows, ExerciseData.smallFontWidths, (short) 1);
    }

    /**
     * Both row backgrounds are needed, because drawSoftListBox reads the size of entry 0 and
     * indexes the array by the selected flag.
     */
    private void initListMenuIcons() {
        listMenuIcons = new Image[2];
        listMenuIcons[0] = Engine.loadImage("/list_menu_off.png");
        listMenuIcons[1] = Engine.loadImage("/list_menu_on.png");
    }

    /**
     * keys[0] and keys[1] are text ids for the left and right soft keys. They are stored on the
     * listener, where drawSoftKeys reads them for labels, and they choose the key images. A new
     * array is made on each call, so the images from an earlier call are dropped.
     */
    public final void loadSoftKeys(short[] keys) {
        softKeyImages = (Image[]) null;
        softKeyImages = new Image[2];
        String leftPath = null;
        java.lang.String rightPath = null;
        super.listener.leftSoftKey = keys[0];
        super.listener.rightSoftKey = keys[1];
        // Left id 5 gets the back image and ids 7 and 122 the menu image. Any other id leaves the
        // path null, so no left key is drawn.
        switch (super.listener.leftSoftKey) {
            case 5:
                leftPath = "/bot_atras.png";
                break;

            case 7:
            case 122:
                leftPath = "/bot_menu.png";
                break;

            default:
                break;
        }
        // Right id 6 gets the ok image, and ids 84 and 121 get the menu image below. Any other id
        // leaves the right slot empty.
        if (super.listener.rightSoftKey == 6) {
            rightPath = "/bot_ok.png";
        }
        if (super.listener.rightSoftKey == 84 || super.listener.rightSoftKey == 121) {
            rightPath = "/bot_menu.png";
        }
        // Only the chosen images are loaded. A slot with no path stays null, and drawSoftKeys
        // skips that side.
        if (leftPath != null) {
            softKeyImages[0] = Engine.loadImage(leftPath);
        }
        if (rightPath != null) {
            softKeyImages[1] = Engine.loadImage(rightPath);
        }
    }

    /**
     * Clearing listener makes paint return at its first check, so nothing is painted after this.
     * buttonSprite is released here, and loadExerciseScreen rebuilds it.
     */
    public final void releaseResources() {
        game = null;
        super.listener = null;
        if (buttonSprite != null) {
            buttonSprite.release();
            buttonSprite = null;
        }
        background = null;
        headerImage = null;
        listMenuIcons = null;
        pestImage = null;
    }

    /**
     * Sets up the logical area, paints the current state, then draws queued messages on top.
     */
    public final void paint(Graphics graphics) {
        try {
            if (super.listener == null) {
                return;
            }
            // The working size is the larger of the displayable size and the clip size, so a clip
            // bigger than the reported screen is still covered.
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            int width = ((Displayable)super.listener).getWidth();
            int height = ((Displayable)super.listener).getHeight();
            if (clipWidth > width) {
                width = clipWidth;
            }
            if (clipHeight > height) {
                height = clipHeight;
            }
            // The logical area is capped at 128 in each direction. Painters lay out against
            // maxWidth and maxHeight, not the real screen size.
            super.listener.maxWidth = (short) width;
            super.listener.maxHeight = (short) height;
            if (width > 128) {
                super.listener.maxWidth = 128;
            }
            if (height > 128) {
                super.listener.maxHeight = 128;
            }
            // setColor keeps only the low 24 bits, so -1 gives white and 0 gives black. The colour
            // is only used by the fills below, and those run only while formChanged is true.
            if (super.listener.state == 1) {
                graphics.setColor(-1);
            } else {
                graphics.setColor(0);
            }
            // A clip starting at the origin means a full repaint. A clip offset from the origin is
            // treated in the else branch as the area to draw into.
            if (graphics.getClipX() <= 0 && graphics.getClipY() <= 0) {
                // When the screen fits in 128 × 128, painting starts at the top-left corner and
                // only the logical area is cleared.
                if (height <= super.listener.maxHeight && width <= super.listener.maxWidth) {
                    if (super.listener.formChanged) {
                        graphics.fillRect(0, 0, super.listener.maxWidth, super.listener.maxHeight);
                    }
                } else {
                    graphics.translate(0, 0);
                    graphics.setClip(0, 0, width, height);
                    graphics.clipRect(0, 0, width, height);
                    if (super.listener.formChanged) {
                        graphics.fillRect(0, 0, width, height);
                    }
                    // Centres the logical area on a larger screen. For example, a 176 × 208 screen
                    // gives a 128 × 128 area translated by (24, 40).
                    graphics.translate(width / 2 - super.listener.maxWidth / 2, height / 2 - super.listener.maxHeight / 2);
                }
            } else {
                // The origin moves to the clip corner, and the logical size becomes the clip size,
                // which is not capped at 128.
                graphics.translate(graphics.getClipX(), graphics.getClipY());
                if (super.listener.formChanged) {
                    graphics.fillRect(0, 0, super.listener.maxWidth, super.listener.maxHeight);
                }
                super.listener.maxWidth = (short) graphics.getClipWidth();
                super.listener.maxHeight = (short) graphics.getClipHeight();
            }
            // The clip is set in translated coordinates, so every painter draws from (0, 0) to
            // (maxWidth, maxHeight) whatever the screen size.
            graphics.setClip(0, 0, super.listener.maxWidth, super.listener.maxHeight);
            graphics.clipRect(0, 0, super.listener.maxWidth, super.listener.maxHeight);
            // States with no case here, such as 0, 4, 8, 9 and 11, paint nothing but the queued
            // messages.
            switch (super.listener.state) {
                case 1:
                    paintSplashScreen(graphics);
                    break;

                case 2:
                    paintMenuScreen(graphics);
                    break;

                case 3:
                    paintExerciseScreen(graphics);
                    break;

                case 5:
                    paintHelpScreen(graphics);
                    break;

                case 6:
                    paintAboutScreen(graphics);
                    break;

                case 7:
                case 14:
                    paintProfileScreen(graphics);
                    break;

                case 10:
                    paintNoticeScreen(graphics);
                    break;

                case 12:
                case 13:
                    paintProfileListScreen(graphics);
                    break;

                case 15:
                    paintQuizScreen(graphics);
                    break;

                case 16:
                    paintBodyIndexScreen(graphics);
                    break;

                case 17:
                    paintTestScreen(graphics);
                    break;

                case 18:
                    paintResultScreen(graphics);
                    break;

                case 19:
                    paintRecordsScreen(graphics);
                    break;

                case 20:
                    paintChartScreen(graphics);
                    break;

                case 21:
                    paintChartScreenTitled(graphics);
                    break;

                case 22:
                    paintLoadingScreen(graphics);
                    break;

                default:
                    break;
            }
            // Messages are drawn last, so they sit above whatever the state painter drew.
            drawMessages(graphics);
            return;
        } catch (Exception e1) {
            return;
        }
    }

    /**
     * Draws a full background (or a flat fill), then a bordered box inset 5 px whose bottom stops
     * 16 px above the screen edge for the soft keys. Texts 102 to 104 are centred vertically
     * inside the box.
     */
    private void paintAboutScreen(Graphics graphics) {
        if (background != null) {
            int width = background.getWidth();
            int height = background.getHeight();
            game.drawRegion(graphics, background, 0, 0, 0, 0, width, height);
        } else {
            drawBorderedRect(graphics, 0, 0, super.listener.maxWidth, super.listener.maxHeight,
                    15003612, 15003612, 15003612);
        }
        int boxWidth = super.listener.maxWidth - 10;
        int boxHeight = super.listener.maxHeight - 16 - 10;
        drawBorderedRect(graphics, 5, 5, boxWidth, boxHeight, 1, -1, -16777216);
        int totalHeight = 0;
        // First pass, with no Graphics: it only sums the heights of the three texts, each measured
        // from y 0.
        for (int index = 0; index < 3; index++) {
            String s = super.listener.mainTexts.getText(102 + index);
            totalHeight += Engine.drawText(null, game, s, 7, 0, super.listener.maxWidth - 10 - 4, null, highlightFont, true, true, -1);
        }

        // Centres the block in the box. For example, maxHeight 128 gives boxHeight 102, and a
        // total of 60 starts the rows at 5 + 51 − 30 = 26.
        int rowY = 5 + boxHeight / 2 - totalHeight / 2;
        for (int index = 0; index < 3; index++) {
            String s = super.listener.mainTexts.getText(102 + index);
            rowY = Engine.drawText(graphics, game, s, 7, rowY, super.listener.maxWidth - 10 - 4, null, highlightFont, true, true, -1);
        }
        drawSoftKeys(graphics, 0, super.listener.maxHeight - 16, super.listener.maxWidth, 16);
    }

    /**
     * Uses the same layout as paintAboutScreen, with texts 14 and 9 measured first and then drawn
     * centred in the box.
     */
    private void paintNoticeScreen(Graphics graphics) {
        if (background != null) {
            int width = background.getWidth();
            int height = background.getHeight();
            game.drawRegion(graphics, background, 0, 0, 0, 0, width, height);
        } else {
            drawBorderedRect(graphics, 0, 0, super.listener.maxWidth, super.listener.maxHeight,
                    15003612, 15003612, 15003612);
        }
        int boxWidth = super.listener.maxWidth - 10;
        int boxHeight = super.listener.maxHeight - 16 - 10;
        drawBorderedRect(graphics, 5, 5, boxWidth, boxHeight, 1, -1, -16777216);
        int twoLineHeight = 0;
        twoLineHeight = twoLineHeight + Engine.drawText(null, game, super.listener.mainTexts.getText(14), 7, 0, super.listener.maxWidth - 10 - 4, null, highlightFont, true, true, -1);
        twoLineHeight = twoLineHeight + Engine.drawText(null, game, super.listener.mainTexts.getText(9), 7, 0, super.listener.maxWidth - 10 - 4, null, highlightFont, true, true, -1);
        // Same centring formula as the about screen, applied to the summed height of the two
        // texts.
        int rowY = 5 + boxHeight / 2 - twoLineHeight / 2;
        rowY = Engine.drawText(graphics, game, super.listener.mainTexts.getText(14), 7, rowY, super.listener.maxWidth - 10 - 4, null, highlightFont, true, true, -1);
        Engine.drawText(graphics, game, super.listener.mainTexts.getText(9), 7, rowY, super.listener.maxWidth - 10 - 4, null, highlightFont, true, true, -1);
        drawSoftKeys(graphics, 0, super.listener.maxHeight - 16, super.listener.maxWidth, 16);
    }

    /**
     * Draws the header, then the background below it. Help texts 93 to 101 are drawn in a bordered
     * box that the listener's scrollOffset shifts vertically.
     */
    private void paintHelpScreen(Graphics graphics) {
        int topOffset = 0;
        if (headerImage != null) {
            int width = headerImage.getWidth();
            int height = headerImage.getHeight();
            game.drawRegion(graphics, headerImage, 0, 0, 0, 0, width, height);
            topOffset += height;
        }
        if (background != null) {
            int width = background.getWidth();
            int height = background.getHeight();
            game.drawRegion(graphics, background, 0, 0, 0, topOffset, width, height);
        } else {
            drawBorderedRect(graphics, 0, 0, super.listener.maxWidth, super.listener.maxHeight,
                    15003612, 15003612, 15003612);
        }
        int height = GameScreen.titleFont.getHeight();
        int boxWidth = super.listener.maxWidth - 10;
        int boxHeight = super.listener.maxHeight - topOffset - 16 - 10;
        int zeroX = 5;
        int zeroY = 5 + topOffset;
        drawBorderedRect(graphics, zeroX, zeroY, boxWidth, boxHeight, 1, -1, -16777216);
        zeroX = 5 + 5;
        zeroY = 5 + topOffset + 5;
        // scrollOffset is added to the first row's y, so a negative offset moves the text up
        // inside the box clip.
        int rowY = zeroY + super.listener.scrollOffset;
        int adjRowY = rowY;
        boxWidth = boxWidth - 10;
        boxHeight = boxHeight - 10;
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(zeroX, zeroY, boxWidth, boxHeight);
        for (int index = 93; index < 102; index++) {
            Graphics drawGraphics;
            // lineOffsets entries 1 to 9 belong to texts 93 to 101. A line whose offset plus
            // scroll lies a full line height or more above 0 is only measured, with no Graphics,
            // so rows above the box still advance adjRowY.
            if (super.listener.lineOffsets[(index - 93 + 1)] + super.listener.scrollOffset > -height) {
                drawGraphics = graphics;
            } else {
                drawGraphics = null;
            }
            Font font = GameScreen.titleFont;
            String s;
            if ((s = super.listener.mainTexts.getText(index)) != null) {
                adjRowY = Engine.drawText(drawGraphics, game, s, zeroX, adjRowY, boxWidth, null, font, true, true, -1);
            } else {
                // A missing text still takes one title-font line, so the rows below keep their
                // places.
                adjRowY += height;
            }
            // Stops once a row ends below the box, so texts further down are neither drawn nor
            // measured.
            if (adjRowY > zeroY + boxHeight) {
                break;
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        drawSoftKeys(graphics, 0, super.listener.maxHeight - 16, super.listener.maxWidth, 16);
    }

    /**
     * Draws only the splash image, centred in the logical area, or a flat fill when no image is
     * loaded.
     */
    private void paintSplashScreen(Graphics graphics) {
        if (background != null) {
            int width = background.getWidth();
            int height = background.getHeight();
            // Centring example: a 100 px wide image in a 128 px area starts at x 14. The return
            // skips the fallback fill.
            game.drawRegion(graphics, background, 0, 0, super.listener.maxWidth / 2 - width / 2, super.listener.maxHeight / 2 - height / 2, width, height);
            return;
        }
        drawBorderedRect(graphics, 0, 0, super.listener.maxWidth, super.listener.maxHeight,
                15003612, 15003612, 15003612);
    }

    /**
     * Screen type 10 is a status page with a coloured fill, the home or garden header and level
     * texts. Every other type shows headerImage, the background and the menu list from
     * ExerciseData.menuItems.
     */
    private void paintMenuScreen(Graphics graphics) {
        int topOffset = 0;
        Image image;
        if (super.listener.atHome) {
            image = homeHeader;
        } else {
            image = gardenHeader;
        }
        byte screenType = super.listener.screenType;
        // The whole area is filled with the home or gym colour before the header is drawn over it.
        if (screenType == 10) {
            int colorValue;
            if (super.listener.atHome) {
                colorValue = ExerciseData.homeColor;
            } else {
                colorValue = ExerciseData.gymColor;
            }
            graphics.setColor(colorValue);
            graphics.fillRect(0, 0, super.listener.maxWidth, super.listener.maxHeight);
        }
        // The shared header and the background are drawn only for list screens. Type 10 uses the
        // home or garden header instead, and topOffset becomes that header's height.
        if (headerImage != null && screenType != 10) {
            int width = headerImage.getWidth();
            int height = headerImage.getHeight();
            game.drawRegion(graphics, headerImage, 0, 0, 0, 0, width, height);
            topOffset = height;
        }
        if (image != null && screenType == 10) {
            int width = image.getWidth();
            int height = image.getHeight();
            game.drawRegion(graphics, image, 0, 0, 0, topOffset, width, height);
            topOffset = height;
            String s;
            if (super.listener.atHome) {
                s = super.listener.mainTexts.getText(25);
            } else {
                s = super.listener.mainTexts.getText(26);
            }
            // Title text 25 at home and 26 elsewhere, drawn at (5, 5) over the header in the big
            // bitmap font.
            Engine.drawText(graphics, game, s, 5, 5, super.listener.maxWidth, titleLabelFont, textFont, false, false, -1);
            if (screenType == 5) {
                Engine.drawText(graphics, game, super.listener.mainTexts.getText(33), 0, 58, 188, listFont, textFont, false, false, -1);
            }
        }
        if (background != null && screenType != 10) {
            int width = background.getWidth();
            int height = background.getHeight();
            game.drawRegion(graphics, background, 0, 0, 0, topOffset, width, height);
        }
        // image must be loaded here, because its height places the status line. loadMenuScreen
        // loads both headers.
        if (screenType == 10) {
            int fontHeight = listFont.getHeight();
            int height = image.getHeight();
            int boxHeight = fontHeight * 5;
            // Text 88 followed by the level name: text 85, 86 or 87 for levels 0, 1 and 2.
            String s = super.listener.mainTexts.getText(88) + " ";
            if (super.listener.level == 0) {
                s = s + super.listener.mainTexts.getText(85);
            }
            if (super.listener.level == 1) {
                s = s + super.listener.mainTexts.getText(86);
            }
            if (super.listener.level == 2) {
                s = s + super.listener.mainTexts.getText(87);
            }
            int boxY = Engine.drawText(graphics, game, s, GameConfig.statusTextX, height, super.listener.maxWidth, menuFont, textFont, false, false, -1);
            graphics.setColor(0);
            // A black fill one pixel larger on each side, then a white fill, gives the five-line
            // box a one-pixel black frame. Its top is the bottom of the status line.
            graphics.fillRect(-1, boxY - 1, super.listener.maxWidth + 2, boxHeight + 2);
            graphics.setColor(-1);
            graphics.fillRect(0, boxY, super.listener.maxWidth, boxHeight);
            // Three centred lines in the box: text 34, then the level text (28 to 30) joined with
            // texts 35 and 37 or 38, then text 36, each starting where the previous one ended.
            int rowY = Engine.drawText(graphics, game, super.listener.mainTexts.getText(34), 0, boxY, super.listener.maxWidth, listFont, textFont, true, false, -1);
            if (super.listener.level == 0) {
                s = super.listener.mainTexts.getText(28);
            }
            if (super.listener.level == 1) {
                s = super.listener.mainTexts.getText(29);
            }
            if (super.listener.level == 2) {
                s = super.listener.mainTexts.getText(30);
            }
            String sessionText = s + " " + super.listener.mainTexts.getText(35);
            String planText;
            if (super.listener.atHome) {
                planText = sessionText + " " + super.listener.mainTexts.getText(37);
            } else {
                planText = sessionText + " " + super.listener.mainTexts.getText(38);
            }
            int nextRowY = Engine.drawText(graphics, game, planText, 0, rowY, super.listener.maxWidth, listFont, textFont, true, false, -1);
            Engine.drawText(graphics, game, super.listener.mainTexts.getText(36), 0, nextRowY, super.listener.maxWidth, listFont, textFont, true, false, -1);
        } else {
            // The list fills the space between the header and the 16 px soft-key row.
            drawSoftListBox(graphics, 0, topOffset, super.listener.maxHeight - topOffset - 16, false);
        }
        drawSoftKeys(graphics, 0, super.listener.maxHeight - 16, super.listener.maxWidth, 16);
    }

    /**
     * Draws the header and background, a loading panel with a 12-frame animation, and text 128
     * below it.
     */
    private void paintLoadingScreen(Graphics graphics) {
        int topOffset = 0;
        if (headerImage != null) {
            int width = headerImage.getWidth();
            int height = headerImage.getHeight();
            game.drawRegion(graphics, headerImage, 0, 0, 0, 0, width, height);
            topOffset = height;
        }
        if (background != null) {
            int width = background.getWidth();
            int height = background.getHeight();
            game.drawRegion(graphics, background, 0, 0, 0, topOffset, width, height);
        } else {
            drawBorderedRect(graphics, 0, 0, super.listener.maxWidth, super.listener.maxHeight,
                    15003612, 15003612, 15003612);
        }
        // The panel's top sits at half the logical height. For example, maxHeight 128 puts it at
        // 64, and text 128 follows under the panel, or at 64 when the panel is not loaded.
        int rowY = super.listener.maxHeight / 2;
        if (loadingBackground != null && loadingAnimation != null) {
            int width = loadingBackground.getWidth();
            int height = loadingBackground.getHeight();
            game.drawRegion(graphics, loadingBackground, 0, 0, super.listener.maxWidth / 2 - width / 2, rowY, width, height);
            // The frame index cycles through 0-11, driven by loadingStep.
            loadingAnimation.drawFrame(graphics, game, (short) (super.listener.maxWidth / 2 - width / 2), (short) (rowY), (short) 0, (short) 0, (short) (super.listener.loadingStep % 12), (byte) 0);
            rowY += height;
        }
        Engine.drawText(graphics, game, super.listener.mainTexts.getText(128), 0, rowY, super.listener.maxWidth, listFont, textFont, true, false, -1);
    }

    /**
     * The form is painted only while formChanged is true, and formChanged is then cleared. Later
     * frames leave the previous picture in place until a loader sets formChanged again. headerImage
     * has to be loaded, since its height places the white bar.
     */
    private void paintProfileScreen(Graphics graphics) {
        // The header and background are repainted only on a form-changed frame, but topOffset
        // always counts the header height.
        int topOffset = 0;
        if (headerImage != null) {
            int width = headerImage.getWidth();
            int height = headerImage.getHeight();
            if (super.listener.formChanged) {
                game.drawRegion(graphics, headerImage, 0, 0, 0, 0, width, height);
            }
            topOffset += height;
        }
        if (background != null) {
            int width = background.getWidth();
            int height = background.getHeight();
            if (super.listener.formChanged) {
                game.drawRegion(graphics, background, 0, 0, 0, topOffset, width, height);
            }
        }
        int headY = headerImage.getHeight();
        short maxW = super.listener.maxWidth;
        graphics.setColor(0);
        // A black fill 2 px larger than the 14 px white bar gives it a one-pixel frame. The bar
        // has the same y and height as the hint messages the form loaders queue, so those messages
        // land on it.
        graphics.fillRect(-1, headY - 1, maxW + 2, 14 + 2);
        graphics.setColor(-1);
        graphics.fillRect(0, headY, maxW, 14);

        // Centering layout: 7 rows across the content area (below the white bar, above footer)
        int contentY = headY + 20;
        int contentH = super.listener.maxHeight - contentY - 16;
        int lineH = menuFont.getHeight();
        // Seven rows share the content area with eight equal gaps. For example, maxHeight 128 and
        // header 20 give contentY 40 and contentH 72, and an 8 px menu font gives rowGap (72 − 56)
        // / 8 = 2, so the first row starts at 42.
        int rowGap = (contentH - lineH * 7) / 8;
        int rowY = contentY + rowGap;
        // Labels start at labelX − 13, where labelX is the width of the marker frame. The marker
        // is drawn at x −5, centred on the row's menu-font line.
        short labelX = buttonSprite.getFrameWidth((short) 0);
        short buttonH = buttonSprite.getFrameHeight((short) 0);
        // The form appears while fewer than 5 records exist, or in state 14. loadNewProfileForm
        // picks its hint text on the same 5-record limit.
        if ((super.listener.records.size() < 5 || super.listener.state == 14) && super.listener.formChanged) {

            // Row 1: name
            if (super.listener.formRow == 0) {
                // Button frame 8 marks the row that formRow points at.
                buttonSprite.drawFrame(graphics, game, (short) -5, (short) (rowY + lineH / 2 - buttonH / 2), (short) 0, (short) 0, (short) 8, (byte) 0);
            }
            String nameLabel = super.listener.mainTexts.getText(19);
            // A row's end is the bottom of its label text plus rowGap, and it becomes the next
            // row's top.
            int row1End = Engine.drawText(graphics, game, nameLabel, labelX - 5 - 8, rowY, super.listener.maxWidth + 10, menuFont, footerFont, false, false, -1) + rowGap;
            // The value starts after the label text up to and including its first ':'. Without a
            // ':' the width is 0 and the value starts at the label'nameLabel own x.
            int labelW = menuFont.measureText(nameLabel.substring(0, nameLabel.indexOf(':') + 1));
            Engine.drawText(graphics, game, super.listener.textBuffers[0].toString(), (short) (labelX + labelW - 5 - 8), rowY, super.listener.maxWidth, listFont, footerFont, false, false, -1);

            // Row 2: age
            int row2Y = row1End;
            if (super.listener.formRow == 1) {
                buttonSprite.drawFrame(graphics, game, (short) -5, (short) (row2Y + lineH / 2 - buttonH / 2), (short) 0, (short) 0, (short) 8, (byte) 0);
            }
            String ageLabel = super.listener.mainTexts.getText(20);
            // Labels on rows 1, 2, 4 and 5 get 10 px more wrapping width than the logical width.
            int row2End = Engine.drawText(graphics, game, ageLabel, labelX - 5 - 8, row2Y, super.listener.maxWidth + 10, menuFont, footerFont, false, false, -1) + rowGap;
            int label2W = menuFont.measureText(ageLabel.substring(0, ageLabel.indexOf(':') + 1));
            Engine.drawText(graphics, game, super.listener.textBuffers[1].toString(), (short) (labelX + label2W - 5 - 8), row2Y, super.listener.maxWidth, listFont, footerFont, false, false, -1);

            // Row 3: gender
            int row3Y = row2End;
            if (super.listener.formRow == 2) {
                buttonSprite.drawFrame(graphics, game, (short) -5, (short) (row3Y + lineH / 2 - buttonH / 2), (short) 0, (short) 0, (short) 8, (byte) 0);
            }
            String genderLabel = super.listener.mainTexts.getText(21);
            int row3End = Engine.drawText(graphics, game, genderLabel, labelX - 5 - 8, row3Y, super.listener.maxWidth, menuFont, footerFont, false, false, -1) + rowGap;
            int label3W = menuFont.measureText(genderLabel.substring(0, genderLabel.indexOf(':') + 1));
            // The two gender sprites sit side by side, one and two sprite widths to the right of
            // the label's ':'.
            short genderW = genderSprites[0].getFrameWidth((short) 0);
            short genderH = genderSprites[0].getFrameHeight((short) 0);
            int genderFlag;
            // genderChoice decides which gender sprite shows frame 1; the other sprite always shows
            // the opposite frame.
            if (super.listener.genderChoice) {
                genderFlag = 1;
            } else {
                genderFlag = 0;
            }
            genderSprites[0].drawFrame(graphics, game, (short) (labelX + label3W + genderW - 5 - 8), (short) (row3Y + lineH / 2 - genderH / 2), (short) 0, (short) 0, (short) genderFlag, (byte) 0);
            int otherFlag;
            if (genderFlag == 1) {
                otherFlag = 0;
            } else {
                otherFlag = 1;
            }
            genderSprites[1].drawFrame(graphics, game, (short) (labelX + label3W + (genderW << 1) - 5 - 8), (short) (row3Y + lineH / 2 - genderH / 2), (short) 0, (short) 0, (short) otherFlag, (byte) 0);

            // Row 4: weight in kg and its decimal
            int row4Y = row3End;
            // Rows 3 and 4 of formRow both point at this row, because it holds two fields: whole
            // kilograms in textBuffers[3] and the decimal in textBuffers[4].
            if (super.listener.formRow == 4 || super.listener.formRow == 3) {
                buttonSprite.drawFrame(graphics, game, (short) -5, (short) (row4Y + lineH / 2 - buttonH / 2), (short) 0, (short) 0, (short) 8, (byte) 0);
            }
            String weightLabel = super.listener.mainTexts.getText(22);
            int row4End = Engine.drawText(graphics, game, weightLabel, labelX - 5 - 8, row4Y, super.listener.maxWidth + 10, menuFont, footerFont, false, false, -1) + rowGap;
            int colonIndex = weightLabel.indexOf(':');
            int labelW4 = menuFont.measureText(weightLabel.substring(0, colonIndex + 1));
            Engine.drawText(graphics, game, super.listener.textBuffers[3].toString(), (short) (labelX + labelW4 - 5 - 8), row4Y, super.listener.maxWidth, listFont, footerFont, false, false, -1);
            // The decimal starts after the label text up to six characters past its ':', so this
            // label needs at least six characters after the ':'.
            int labelW4b = menuFont.measureText(weightLabel.substring(0, colonIndex + 7));
            Engine.drawText(graphics, game, super.listener.textBuffers[4].toString(), (short) (labelX + labelW4b - 5 - 8), row4Y, super.listener.maxWidth, listFont, footerFont, false, false, -1);

            // Row 5: height in m and cm
            int row5Y = row4End;
            if (super.listener.formRow == 5 || super.listener.formRow == 6) {
                buttonSprite.drawFrame(graphics, game, (short) -5, (short) (row5Y + lineH / 2 - buttonH / 2), (short) 0, (short) 0, (short) 8, (byte) 0);
            }
            String heightLabel = super.listener.mainTexts.getText(23);
            int colonIndex2 = heightLabel.indexOf(':');
            int row5End = Engine.drawText(graphics, game, heightLabel, labelX - 5 - 8, row5Y, super.listener.maxWidth + 10, menuFont, footerFont, false, false, -1) + rowGap;
            int labelW5 = menuFont.measureText(heightLabel.substring(0, heightLabel.indexOf(':') + 1));
            Engine.drawText(graphics, game, super.listener.textBuffers[5].toString(), (short) (labelX + labelW5 - 5 - 8), row5Y, super.listener.maxWidth, listFont, footerFont, false, false, -1);
            // The centimetre field starts four characters past the ':' of the height label, after
            // textBuffers[5], and that label needs at least four characters after it.
            int labelW5b = menuFont.measureText(heightLabel.substring(0, colonIndex2 + 5));
            Engine.drawText(graphics, game, super.listener.textBuffers[6].toString(), (short) (labelX + labelW5b - 5 - 8), row5Y, super.listener.maxWidth, listFont, footerFont, false, false, -1);

            // Row 6: level, split over two lines at the first space
            int row6Y = row5End;
            if (super.listener.formRow == 7) {
                buttonSprite.drawFrame(graphics, game, (short) -5, (short) (row6Y + lineH / 2 - buttonH / 2), (short) 0, (short) 0, (short) 8, (byte) 0);
            }
            String levelLabel = super.listener.mainTexts.getText(54);
            Engine.drawText(graphics, game, levelLabel, labelX - 5 - 8, row6Y, super.listener.maxWidth, menuFont, footerFont, false, false, -1);
            int labelW6 = menuFont.measureText(levelLabel.substring(0, levelLabel.indexOf(':') + 1));
            int valueH = listFont.getHeight();
            // activityLevel indexes activityTextIds. The text needs a space, since its first word
            // goes on this row and the rest on the next list-font line, both indented by one
            // list-font height past the ':'.
            String activityText = super.listener.mainTexts.getText(ExerciseData.activityTextIds[super.listener.activityLevel]);
            Engine.drawText(graphics, game, activityText.substring(0, activityText.indexOf(" ")), (short) (labelX + labelW6 + valueH - 5 - 8), row6Y, super.listener.maxWidth, listFont, footerFont, false, false, -1);
            Engine.drawText(graphics, game, activityText.substring(activityText.indexOf(" ") + 1, activityText.length()), (short) (labelX + labelW6 + valueH - 5 - 8), row6Y + valueH, super.listener.maxWidth, listFont, footerFont, false, false, -1);
        }
        // Soft keys repaint only together with the form, on the same changed frames.
        if (super.listener.formChanged) {
            drawSoftKeys(graphics, 0, super.listener.maxHeight - 16, super.listener.maxWidth, 16);
        }
        // Cleared on every call, including frames that drew nothing, so the next frame keeps this
        // picture until a loader sets the flag again.
        super.listener.formChanged = false;
    }

    public final void showFormMessage(short textId) {
        // Queues textId in a bar under the header, starting a tenth of the width in, four
        // fifths of the width wide and 14 px high. For example, maxWidth 128 gives x 12 and width
        // 102. headerImage has to be loaded.
        super.listener.addMessage(textId, 100L, (short) (super.listener.maxWidth / 10), (short) headerImage.getHeight(), (short) (super.listener.maxWidth * 4 / 5), (short) 14, listFont, hintFont, 0, true);
    }

    /**
     * With fromLines false, rows come from menuItems for the screen type, each [text id, icon
     * frame], where frame -1 means no icon. With fromLines true, up to 5 rows come from lines
     * starting at firstLine, and each row uses its own index as the icon frame. pestImage has to
     * be loaded, because its size is read first.
     */
    private void drawSoftListBox(Graphics graphics, int x, int y, int h, boolean fromLines) {
        // entries stays null when rows come from lines, so each use below is guarded by fromLines.
        short[][] entries = (short[][]) null;
        if (!fromLines) {
            entries = ExerciseData.menuItems[super.listener.screenType];
        }
        // pestImage's size is read before the null check below, so a list screen must load it
        // first.
        int imageHeight = pestImage.getHeight();
        int imageWidth = pestImage.getWidth();
        int count = 0;
        if (fromLines) {
            count = Math.min(5, super.listener.lines.length);
        }
        int visibleCount;
        if (fromLines) {
            visibleCount = count;
        } else {
            visibleCount = entries.length;
        }
        // The pest banner with the centred title is drawn only for short lists of fewer than five
        // rows, and it shrinks the height left for the rows.
        if (pestImage != null && visibleCount < 5) {
            game.drawRegion(graphics, pestImage, 0, 0, super.listener.maxWidth / 2 - imageWidth / 2, y, imageWidth, imageHeight);
            Engine.drawText(graphics, game, super.listener.title, 0, y, super.listener.maxWidth, menuFont, textFont, true, false, -1);
            y += imageHeight;
            h -= imageHeight;
        }
        // An empty lines list shows text 31 in a framed 14 px white bar at the top of the list
        // area. Nothing else is drawn, because the row loop has no rows.
        if (fromLines && count <= 0) {
            short w = super.listener.maxWidth;
            graphics.setColor(0);
            graphics.fillRect(x - 1, y - 1, w + 2, 14 + 2);
            graphics.setColor(-1);
            graphics.fillRect(x, y, w, 14);
            Engine.drawText(graphics, game, super.listener.mainTexts.getText(31), x, y, w, menuFont, textFont, true, false, -1);
        }
        // Every row uses the size of the unselected icon, so both row images should be the same
        // size.
        int iconHeight = listMenuIcons[0].getHeight();
        int iconWidth = listMenuIcons[0].getWidth();
        if (!fromLines) {
            count = entries.length;
        }
        // Rows are icon-high with 2 px gaps. For example, 3 rows of 20 px give 64, and in a 90 px
        // area the first row starts at y + 45 − 32 = y + 13.
        int listHeight = count * iconHeight + (count - 1) * 2;
        short selectedIdx = (short) super.listener.itemIndex;
        int rowY = y;
        rowY += h / 2 - listHeight / 2;
        byte firstIndex;
        int endIndex;
        if (!fromLines) {
            firstIndex = 0;
            endIndex = count;
        } else {
            // With lines, the rows shown are firstLine up to firstLine + count, at most five, so
            // firstLine selects the visible window.
            firstIndex = super.listener.firstLine;
            endIndex = super.listener.firstLine + count;
        }
        for (int index = firstIndex; index < endIndex; index++) {
            short rowValue;
            String rowText;
            if (!fromLines) {
                rowText = super.listener.mainTexts.getText(entries[index][0]);
                rowValue = entries[index][1];
            } else {
                rowText = super.listener.lines[index];
                rowValue = (short) index;
            }
            int selected;
            // itemIndex is compared with the absolute row index, so when rows come from lines it
            // includes the firstLine offset.
            if (selectedIdx == index) {
                selected = 1;
            } else {
                selected = 0;
            }
            // selected is 1 for the chosen row, which picks the highlighted background from
            // listMenuIcons.
            game.drawRegion(graphics, listMenuIcons[selected], 0, 0, 0, rowY, iconWidth, iconHeight);
            short buttonW = buttonSprite.getFrameWidth((short) 0);
            short buttonH = buttonSprite.getFrameHeight((short) 0);
            if (selected == 1) {
                buttonSprite.drawFrame(graphics, game, (short) 0, (short) (rowY + iconHeight / 2 - buttonH / 2), (short) 0, (short) 0, (short) 8, (byte) 0);
            }
            int textH = titleLabelFont.getHeight();
            // Row text sits right of the marker, vertically centred on the row. Its width stops
            // short of the icon at the right edge.
            Engine.drawText(graphics, game, rowText, buttonW - 4, rowY + iconHeight / 2 - textH / 2, iconWidth - 20 - buttonW / 2, titleLabelFont, textFont, false, false, -1);
            if (rowValue != -1) {
                // The icon frame is drawn at the row's right end. With fromLines, rowValue is the
                // row index itself, so each profile row shows the frame with its own number.
                buttonSprite.drawFrame(graphics, game, (short) (iconWidth - 10 - buttonW / 2), (short) (rowY), (short) 0, (short) 0, rowValue, (byte) 0);
            }
            // Advances by one icon height plus the same 2 px gap used in listHeight.
            rowY += iconHeight + 2;
        }
    }

    /**
     * exerciseStep acts as the phase here: 0 intro, 1 hint, 2 info, 3 and 4 card front and back,
     * 5 targets, 6-8 and 101-102 progress, 9 and 100 the rest countdown. headerHeight is refreshed
     * first because every phase lays out below it.
     */
    private void paintExerciseScreen(Graphics graphics) {
        headerHeight = paintHeaderAndGetHeight(graphics);
        switch (super.listener.exerciseStep) {
            case 0:
                paintIntroText(graphics);
                break;

            case 1:
                // hintPending is set by loadExerciseScreen. Without it, phase 1 draws only the
                // header and soft keys.
                if (super.listener.hintPending) {
                    paintExerciseHint(graphics);
                }
                break;

            case 2:
                paintExerciseInfo(graphics);
                break;

            case 3:
                paintCard(graphics, 1);
                break;

            case 4:
                paintCard(graphics, 2);
                break;

            case 5:
                paintExerciseTargets(graphics);
                break;

            case 6:
            case 7:
            case 8:
            case 101:
            case 102:
                paintExerciseProgress(graphics);
                break;

            case 9:
            case 100:
                paintRestCountdown(graphics);
                break;

            default:
                break;
        }
        drawSoftKeys(graphics, 0, super.listener.maxHeight - 16, super.listener.maxWidth, 16);
    }

    /**
     * The left key sits at the bottom left and the right key at the bottom right. Each has its
     * label text (leftSoftKey or rightSoftKey) vertically centred on the image.
     */
    private void drawSoftKeys(Graphics graphics, int x, int y, int w, int h) {
        Image image;
        // The left key image is aligned to the bottom-left corner of the given row.
        if ((image = softKeyImages[0]) != null) {
            int width = image.getWidth();
            int height = image.getHeight();
            game.drawRegion(graphics, image, 0, 0, x, y + h - height, width, height);
            String s = super.listener.mainTexts.getText(super.listener.leftSoftKey);
            int labelH = menuFont.getHeight();
            int labelX = x;
            // Label id 5 is moved 7 px left and its width reduced by 7, so the text is centred on
            // a narrower area than the image.
            if (super.listener.leftSoftKey == 5) {
                labelX -= 7;
                width -= 7;
            }
            // Centres the label line on the image. For example, a 16 px image in a 16 px row with
            // an 8 px font gives labelY = y + 16 − 8 − 4 = y + 4.
            int labelY = y + h - height / 2 - labelH / 2;
            Engine.drawText(graphics, game, s, labelX, labelY - 0, width, menuFont, labelFont, true, false, -1);
        }
        Image image1;
        if ((image1 = softKeyImages[1]) != null) {
            int width = image1.getWidth();
            int height = image1.getHeight();
            // The right key is aligned to the bottom-right corner, so its x is the row width minus
            // the image width.
            int labelX = x + (w - width);
            int labelY = y + (h - height);
            game.drawRegion(graphics, image1, 0, 0, labelX, labelY, width, height);
            String s = super.listener.mainTexts.getText(super.listener.rightSoftKey);
            int labelH = menuFont.getHeight();
            Engine.drawText(graphics, game, s, labelX, labelY + height / 2 - labelH / 2 - 0, width, menuFont, labelFont, true, false, -1);
        }
    }

    /**
     * messageCount is the index of the last queued message, -1 when none are queued. Each entry
     * holds [0] text id, [3],[4] box origin, [5],[6] box size, [7] y offset inside the box, [8]
     * bitmap font, [9] font, [10] colour and [11] centring flag.
     */
    private void drawMessages(Graphics graphics) {
        // Draws messages 0 to messageCount in order, so later messages paint over earlier ones
        // where their boxes overlap.
        if (super.listener.messageCount > -1) {
            for (int index = 0; index <= super.listener.messageCount; index++) {
                short x = ((Short) super.listener.messageQueue[index][0]).shortValue();
                short y = ((Short) super.listener.messageQueue[index][7]).shortValue();
                short w = ((Short) super.listener.messageQueue[index][3]).shortValue();
                short h = ((Short) super.listener.messageQueue[index][4]).shortValue();
                short clipW = ((Short) super.listener.messageQueue[index][5]).shortValue();
                short clipH = ((Short) super.listener.messageQueue[index][6]).shortValue();
                boolean anchored = ((Boolean) super.listener.messageQueue[index][11]).booleanValue();
                BitmapFont2 fontRef = (BitmapFont2) super.listener.messageQueue[index][8];
                Font font = (Font) super.listener.messageQueue[index][9];
                int extra = ((Integer) super.listener.messageQueue[index][10]).intValue();
                int clipX = graphics.getClipX();
                int clipY = graphics.getClipY();
                int clipWidth = graphics.getClipWidth();
                int clipHeight = graphics.getClipHeight();
                // Each message is clipped to its own box, then narrowed to the logical area, so a
                // box reaching past the edge is cut at the edge.
                graphics.setClip(w, h, clipW, clipH);
                graphics.clipRect(0, 0, super.listener.maxWidth, super.listener.maxHeight);
                String s = super.listener.mainTexts.getText(x);
                // The text id is looked up on every frame. The text starts at the box origin plus
                // the stored y offset and wraps at the box width.
                Engine.drawText(graphics, game, s, w, h + y, clipW, fontRef, font, anchored, false, extra);
                // Putting back the caller's clip after each message keeps one message's box from
                // limiting the next.
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                graphics.clipRect(0, 0, super.listener.maxWidth, super.listener.maxHeight);
            }
        }
    }

    /**
     * Loads the assets for a state. States 19-21 share the board and chart loader, and unknown
     * states do nothing.
     */
    public final void enterState(short state) {
        switch (state) {
            case 1:
                loadSplashImage();
                return;

            case 2:
                loadMenuScreen();
                return;

            case 3:
                loadExerciseScreen();
                return;

            case 5:
                loadHelpScreen();
                return;

            case 6:
                loadAboutScreen();
                return;

            case 7:
                loadNewProfileForm();
                return;

            case 10:
                loadNoticeScreen();
                return;

            case 12:
                loadProfileList();
                return;

            // State 13 runs the profile-list loader again, which also resets itemIndex to 0 and
            // reloads the title.
            case 13:
                repaintCurrent();
                return;

            case 14:
                loadEditProfileForm();
                return;

            case 15:
                loadQuizScreen();
                return;

            case 16:
                loadBodyIndexScreen();
                return;

            case 17:
                loadTestScreen();
                return;

            case 19:
            case 20:
            case 21:
                loadChartScreen();
                break;

            case 22:
                loadLoadingScreen();
                return;

            default:
                break;
        }
    }

    /**
     * splashIndex picks the image path from ExerciseData.splashImages, so it must be a valid index
     * when state 1 is entered.
     */
    private void loadSplashImage() {
        background = Engine.loadImage(ExerciseData.splashImages[super.listener.splashIndex]);
    }

    /**
     * screenType indexes both the background and header tables. The three bitmap fonts are loaded
     * here so later screens find them.
     */
    private void loadLoadingScreen() {
        short screenType = (short) super.listener.screenType;
        background = Engine.loadImage(ExerciseData.backgroundImages[screenType]);
        headerImage = Engine.loadImage(ExerciseData.headImages[screenType]);
        loadingBackground = Engine.loadImage("/bg_loading.png");
        initLoadingAnimation();
        initBigFont();
        initSmallFont();
        initMidFont();
    }

    private void loadMenuScreen() {
        short screenType = (short) super.listener.screenType;
        // Drops the loading panel and releases its animation, so paintLoadingScreen skips the
        // panel if it runs again before its loader.
        loadingBackground = null;
        if (loadingAnimation != null) {
            loadingAnimation.release();
            loadingAnimation = null;
        }
        background = Engine.loadImage(ExerciseData.backgroundImages[screenType]);
        // The menu needs both the shared header for list types and the home and garden headers for
        // type 10, plus the pest banner for short lists.
        headerImage = Engine.loadImage(ExerciseData.headImages[screenType]);
        homeHeader = Engine.loadImage("/head_home.png");
        gardenHeader = Engine.loadImage("/head_garden.png");
        pestImage = Engine.loadImage(ExerciseData.pestImages[screenType]);
        initBigFont();
        initSmallFont();
        initMidFont();
        initListMenuIcons();
    }

    /**
     * Loads the same set as loadNoticeScreen and loadHelpScreen: home and garden headers, the
     * screen type's background and header, list icons and all three bitmap fonts.
     */
    private void loadAboutScreen() {
        short screenType = (short) super.listener.screenType;
        homeHeader = Engine.loadImage("/head_home.png");
        gardenHeader = Engine.loadImage("/head_garden.png");
        background = Engine.loadImage(ExerciseData.backgroundImages[screenType]);
        headerImage = Engine.loadImage(ExerciseData.headImages[screenType]);
        initListMenuIcons();
        initBigFont();
        initSmallFont();
        initMidFont();
    }

    /**
     * Same assets as the about screen. Only the painter and its text ids differ.
     */
    private void loadNoticeScreen() {
        short screenType = (short) super.listener.screenType;
        homeHeader = Engine.loadImage("/head_home.png");
        gardenHeader = Engine.loadImage("/head_garden.png");
        background = Engine.loadImage(ExerciseData.backgroundImages[screenType]);
        headerImage = Engine.loadImage(ExerciseData.headImages[screenType]);
        initListMenuIcons();
        initBigFont();
        initSmallFont();
        initMidFont();
    }

    /**
     * Same assets as the about and notice screens. The help painter needs headerImage for its top
     * offset.
     */
    private void loadHelpScreen() {
        short screenType = (short) super.listener.screenType;
        homeHeader = Engine.loadImage("/head_home.png");
        gardenHeader = Engine.loadImage("/head_garden.png");
        background = Engine.loadImage(ExerciseData.backgroundImages[screenType]);
        headerImage = Engine.loadImage(ExerciseData.headImages[screenType]);
        initListMenuIcons();
        initBigFont();
        initSmallFont();
        initMidFont();
    }

    /**
     * Loads the form assets, queues the hint on the white bar, resets every field and sets
     * formChanged, so the first paint draws the whole form.
     */
    private void loadNewProfileForm() {
        background = Engine.loadImage("/bg_menu.png");
        headerImage = Engine.loadImage("/head_menu.png");
        pestImage = Engine.loadImage("/pest_menu.png");
        initMidFont();
        initSmallFont();
        initGenderSprites();
        // The same five-record limit as paintProfileScreen picks the hint: text 18 below five
        // records, text 42 otherwise. Both use the geometry of showFormMessage.
        if (super.listener.records.size() < 5) {
            super.listener.addMessage((short) 18, 100L, (short) (super.listener.maxWidth / 10), (short) headerImage.getHeight(), (short) (super.listener.maxWidth * 4 / 5), (short) 14, listFont, hintFont, 0, true);
        } else {
            super.listener.addMessage((short) 42, 100L, (short) (super.listener.maxWidth / 10), (short) headerImage.getHeight(), (short) (super.listener.maxWidth * 4 / 5), (short) 14, listFont, hintFont, 0, true);
        }
        super.listener.title = super.listener.mainTexts.getText(58).toUpperCase();
        // initTextBuffers runs with formRow 2. The form then starts on the first row at level
        // 0 with a full paint.
        super.listener.formRow = 2;
        super.listener.initTextBuffers();
        super.listener.formRow = 0;
        super.listener.genderChoice = false;
        super.listener.activityLevel = 0;
        super.listener.formChanged = true;
    }

    /**
     * Loads the profile list assets. Unlike the forms, its title is text 58 as stored, not
     * uppercased.
     */
    private void loadProfileList() {
        background = Engine.loadImage("/bg_menu.png");
        headerImage = Engine.loadImage("/head_menu.png");
        pestImage = Engine.loadImage("/pest_menu.png");
        initBigFont();
        initMidFont();
        initSmallFont();
        initGenderSprites();
        initListMenuIcons();
        // The selection starts on row 0, which drawSoftListBox compares with absolute row indexes.
        super.listener.itemIndex = 0;
        super.listener.title = super.listener.mainTexts.getText(58);
    }

    /**
     * The exercise screens use the home and garden headers and the square frame image, not
     * background or headerImage.
     */
    private void loadExerciseScreen() {
        homeHeader = Engine.loadImage("/head_home.png");
        gardenHeader = Engine.loadImage("/head_garden.png");
        frameImage = Engine.loadImage("/fondo_dibujos_cuadrado.png");
        pestImage = Engine.loadImage("/pest_menu.png");
        // Sets both soft-key images and ids from the second ExerciseData.softKeys entry, as the
        // other detail screens do.
        loadSoftKeys(ExerciseData.softKeys[1]);
        initBigFont();
        initMidFont();
        initSmallFont();
        // Rebuilt here because releaseResources may have released and nulled buttonSprite.
        initButtonSprite();
        initCountdownDigits();
        // dataBuffer starts as two -1 bytes, and hintPending true lets phase 1 paint its
        // hint.
        super.listener.dataBuffer = new byte[] {-1, -1};
        super.listener.hintPending = true;
        // Clearing the cache makes the first phase build its own text block.
        cachedTextBlock = null;
    }

    /**
     * Shows the profile name over the pest banner and an advice text chosen from the stored body
     * figures.
     */
    private void loadBodyIndexScreen() {
        headerImage = Engine.loadImage("/head_menu.png");
        pestImage = Engine.loadImage("/pest_menu.png");
        loadSoftKeys(ExerciseData.softKeys[1]);
        initMidFont();
        // The record's name slot holds the title string, which is drawn centred over the pest
        // banner.
        super.listener.title = (String) (super.listener.currentRecord[TrainerStore.NAME_SLOT + 1]);
        cachedTextBlock = null;
    }

    /**
     * The test screens read only exercises[0], so a one-element array with the test exercise
     * replaces the exercise list.
     */
    private void loadTestScreen() {
        super.listener.exercises = new Exercise[1];
        super.listener.exercises[0] = new Exercise(1, 22, super.listener.level);
        pestImage = Engine.loadImage("/pest_menu.png");
        frameImage = Engine.loadImage("/fondo_dibujos_cuadrado.png");
        loadSoftKeys(ExerciseData.softKeys[1]);
        initMidFont();
        initBigFont();
        initCountdownDigits();
        cachedTextBlock = null;
    }

    /**
     * Board and dot images are what the chart draws on and plots. States 19 to 21 all use this
     * loader.
     */
    private void loadChartScreen() {
        short screenType = (short) super.listener.screenType;
        background = Engine.loadImage(ExerciseData.backgroundImages[screenType]);
        headerImage = Engine.loadImage(ExerciseData.headImages[screenType]);
        boardImage = Engine.loadImage("/tablero.png");
        dotImage = Engine.loadImage("/punto.png");
        loadSoftKeys(ExerciseData.softKeys[1]);
        initMidFont();
        initBigFont();
    }

    /**
     * Releases the assets for oldState; newState is not read.
     */
    public final void leaveState(short oldState, short newState) {
        switch (oldState) {
            case 1:
                // Only the splash background is dropped. Nothing else was loaded for state 1.
                clearBackground();
                return;

            case 2:
                releaseMenuAssets();
                break;

            case 3:
                // Leaving the exercise screen drops only the listener's dataBuffer. The images
                // stay until the next loader replaces them.
                clearDrawData();
                return;

            case 7:
                releaseFormAssets();
                return;

            case 14:
                releaseFormAssets();
                return;

            default:
                break;
        }
    }

    private void clearBackground() {
        background = null;
    }

    /**
     * listFont is kept, and listMenuIcons, the shared header and the two larger bitmap fonts are
     * dropped. Fonts are released before being nulled.
     */
    private void releaseMenuAssets() {
        background = null;
        headerImage = null;
        listMenuIcons = null;
        pestImage = null;
        if (titleLabelFont != null) {
            titleLabelFont.release();
            titleLabelFont = null;
        }
        if (menuFont != null) {
            menuFont.release();
            menuFont = null;
        }
    }

    /**
     * Frees both text fonts and both gender sprites. Each null check lets this run safely after a
     * partial load.
     */
    private void releaseFormAssets() {
        background = null;
        headerImage = null;
        pestImage = null;
        if (listFont != null) {
            listFont.release();
            listFont = null;
        }
        if (menuFont != null) {
            menuFont.release();
            menuFont = null;
        }
        if (genderSprites != null) {
            if (genderSprites[0] != null) {
                genderSprites[0].release();
                genderSprites[0] = null;
            }
            if (genderSprites[1] != null) {
                genderSprites[1].release();
                genderSprites[1] = null;
            }
            genderSprites = null;
        }
    }

    /**
     * dataBuffer is the two-byte buffer that loadExerciseScreen creates.
     */
    private void clearDrawData() {
        super.listener.dataBuffer = null;
    }

    /**
     * The rows come from listener.lines, and itemIndex is compared with the absolute line index.
     */
    private void paintProfileListScreen(Graphics graphics) {
        int topOffset = 0;
        if (headerImage != null) {
            int width = headerImage.getWidth();
            int height = headerImage.getHeight();
            game.drawRegion(graphics, headerImage, 0, 0, 0, 0, width, height);
            topOffset = height;
        }
        if (background != null) {
            int width = background.getWidth();
            int height = background.getHeight();
            game.drawRegion(graphics, background, 0, 0, 0, topOffset, width, height);
        }
        drawSoftListBox(graphics, 0, topOffset, super.listener.maxHeight - topOffset - 16, true);
        drawSoftKeys(graphics, 0, super.listener.maxHeight - 16, super.listener.maxWidth, 16);
    }

    /**
     * Entering state 13 therefore reloads the full profile-list asset set.
     */
    private void repaintCurrent() {
        loadProfileList();
    }

    /**
     * Loads the form like loadNewProfileForm, then fills the fields from currentRecord. The hint
     * is always text 18 here.
     */
    private void loadEditProfileForm() {
        background = Engine.loadImage("/bg_menu.png");
        headerImage = Engine.loadImage("/head_menu.png");
        pestImage = Engine.loadImage("/pest_menu.png");
        initMidFont();
        initSmallFont();
        initGenderSprites();
        super.listener.addMessage((short) 18, 100L, (short) (super.listener.maxWidth / 10), (short) headerImage.getHeight(), (short) (super.listener.maxWidth * 4 / 5), (short) 14, listFont, hintFont, 0, true);
        super.listener.title = super.listener.mainTexts.getText(58).toUpperCase();
        // initTextBuffers runs with formRow 2, as in the new-profile form, before its buffers are
        // overwritten below.
        super.listener.formRow = 2;
        super.listener.initTextBuffers();
        // Buffers 0 to 6 are emptied. Buffer 2 stays empty, because gender comes from
        // genderChoice, not text.
        super.listener.textBuffers[0].delete(0, super.listener.textBuffers[0].length());
        super.listener.textBuffers[1].delete(0, super.listener.textBuffers[1].length());
        super.listener.textBuffers[2].delete(0, super.listener.textBuffers[2].length());
        super.listener.textBuffers[3].delete(0, super.listener.textBuffers[3].length());
        super.listener.textBuffers[4].delete(0, super.listener.textBuffers[4].length());
        super.listener.textBuffers[5].delete(0, super.listener.textBuffers[5].length());
        super.listener.textBuffers[6].delete(0, super.listener.textBuffers[6].length());
        // Each edited field starts with a '\0' marker before its value, and the lastCharIndexes set
        // below leave it out.
        super.listener.textBuffers[0].append("\0" + super.listener.currentRecord[TrainerStore.NAME_SLOT + 1]);
        super.listener.textBuffers[1].append("\0" + super.listener.currentRecord[TrainerStore.AGE_SLOT + 1]);
        // genderChoice is cleared when the record's gender flag is set, which decides the sprite
        // frames painted in paintProfileScreen.
        super.listener.genderChoice = true;
        if (((Boolean) super.listener.currentRecord[TrainerStore.GENDER_SLOT + 1]).booleanValue()) {
            super.listener.genderChoice = false;
        }
        super.listener.textBuffers[3].append("\0" + super.listener.currentRecord[TrainerStore.WEIGHT_KG_SLOT + 1]);
        int weightDecimal;
        // A decimal of 0 or less leaves only the marker, so the decimal field starts empty.
        if ((weightDecimal = ((Integer) super.listener.currentRecord[TrainerStore.WEIGHT_DECIMAL_SLOT + 1]).intValue()) > 0) {
            super.listener.textBuffers[4].append("\0" + weightDecimal);
        } else {
            super.listener.textBuffers[4].append("\0");
        }
        super.listener.textBuffers[5].append("\0" + super.listener.currentRecord[TrainerStore.HEIGHT_M_SLOT + 1]);
        super.listener.textBuffers[6].append("\0" + super.listener.currentRecord[TrainerStore.HEIGHT_CM_SLOT + 1]);
        // The stored activity value indexes activityTextIds in paintProfileScreen, so it must be
        // within that table.
        super.listener.activityLevel = ((Integer) super.listener.currentRecord[TrainerStore.ACTIVITY_SLOT + 1]).byteValue();
        for (int index = 0; index < 7; index++) {
            if (index != 2 && index != 7) {
                // The last index is length − 1. A weight of 72 gives "\0" plus "72", length 3, so
                // index 2. An empty decimal gives 0, the marker's own index.
                super.listener.lastCharIndexes[index] = (byte) (super.listener.textBuffers[index].length() - 1);
            }
        }
        // The form opens on its first row with a full paint.
        super.listener.formRow = 0;
        super.listener.formChanged = true;
    }

    /**
     * Text 109 is wrapped once to the width inside both margins, with a viewport from the header
     * bottom to the soft-key row, and is centred both ways while it fits.
     */
    private void paintIntroText(Graphics graphics) {
        String s = super.listener.mainTexts.getText(109);
        if (cachedTextBlock == null) {
            cachedTextBlock = createTextBlock(s, (short) (super.listener.maxWidth - 2 * GameConfig.textMargin), (short) (super.listener.maxHeight - headerHeight - 16), boldFont, true, true, 0);
        }
        drawTextBlock(cachedTextBlock, graphics, GameConfig.textMargin, headerHeight);
    }

    private void paintExerciseHint(Graphics graphics) {
        // Type 0 exercises have no hint. Painting this phase switches the listener straight to
        // phase 2, which takes effect from the next frame.
        if (super.listener.exercises[super.listener.exerciseSlot].type == 0) {
            super.listener.exerciseStep = 2;
            return;
        }
        String s;
        // Level 0 reads text 114, and any other level reads text 113. Both use the intro's layout.
        if (super.listener.level == 0) {
            s = super.listener.mainTexts.getText(114);
        } else {
            s = super.listener.mainTexts.getText(113);
        }
        if (cachedTextBlock == null) {
            cachedTextBlock = createTextBlock(s, (short) (super.listener.maxWidth - 2 * GameConfig.textMargin), (short) (super.listener.maxHeight - headerHeight - 16), boldFont, true, true, 0);
        }
        drawTextBlock(cachedTextBlock, graphics, GameConfig.textMargin, headerHeight);
    }

    /**
     * Lays out the exercise title over a rule, with the description scrollable under it. The pair
     * is centred vertically when its measured height fits.
     */
    private void paintExerciseInfo(Graphics graphics) {
        int top = this.headerHeight;
        try {
            String name = super.listener.exercises[super.listener.exerciseSlot].title;
            String description = super.listener.exercises[super.listener.exerciseSlot].description;
            // Both parts are measured with large system fonts, plus 4 px for the rule, before
            // anything is drawn.
            int totalHeight = measureTextHeight(graphics, name, boldLargeFont) + (measureTextHeight(graphics, description, plainLargeFont) + 4);
            if (super.listener.maxHeight - top - 16 > totalHeight) {
                // Centring example: maxHeight 128 and header 30 leave 82 px. A 50 px pair moves
                // top down by 16, to 46.
                top = this.headerHeight + ((super.listener.maxHeight - top - 16 - totalHeight) >> 1);
            }
            String title = super.listener.exercises[super.listener.exerciseSlot].title;
            // The title is drawn with the menu bitmap font, centred inside the margins. A rule
            // goes 2 px under it, and the description starts 4 px below the title.
            int lineY = Engine.drawText(graphics, game, title, GameConfig.textMargin, top, super.listener.maxWidth - 2 * GameConfig.textMargin, menuFont, boldFont, true, true, 0);
            graphics.setColor(0);
            graphics.drawLine(0, lineY + 2, super.listener.maxWidth, lineY + 2);
            lineY += 4;
            int textHeight = super.listener.maxHeight - lineY - 16;
            drawScrollableText(graphics, description, plainMediumFont, 0, lineY, super.listener.maxWidth, textHeight, 0);
        } catch (Exception e1) {}
        // Reached even after a swallowed exception, so the animation always restarts at frame 0
        // after this phase.
        animFrame = 0;
    }

    /**
     * A zero-size clip lets drawText run for its return value without painting. Afterwards the
     * clip is set to the whole logical area, not to the caller's earlier clip.
     */
    private int measureTextHeight(Graphics graphics, String s, Font font) {
        graphics.setClip(0, 0, 0, 0);
        int textH = Engine.drawText(graphics, game, s, 0, 0, super.listener.maxWidth, null, font, true, true, 0);
        graphics.setClip(0, 0, super.listener.maxWidth, super.listener.maxHeight);
        return textH;
    }

    /**
     * Side 1 shows the start picture and hint, and side 2 the end picture and tip. Both go inside
     * the square frame with the text scrolling below a rule.
     */
    private void paintCard(Graphics graphics, int side) {
        int top = headerHeight;
        Image image;
        if (side == 1) {
            image = super.listener.exercises[super.listener.exerciseSlot].startImage;
        } else {
            image = super.listener.exercises[super.listener.exerciseSlot].endImage;
        }
        // The frame is centred horizontally at the header bottom, and both pictures and animations
        // are centred inside it.
        graphics.drawImage(frameImage, super.listener.maxWidth >> 1, top, Graphics.HCENTER | Graphics.TOP);
        // Type 1 exercises show an animation frame instead of a still image.
        if (super.listener.exercises[super.listener.exerciseSlot].type == 1) {
            if (side == 1) {
                animFrame = 0;
            } else {
                // The card's back shows the last cell. For example, an animation with 6 cells
                // shows frame 5.
                animFrame = (short) (super.listener.exercises[super.listener.exerciseSlot].animation.getCellCount((short) 0, (short) 0) - 1);
            }
            short animX = (short) ((super.listener.maxWidth >> 1) - (super.listener.exercises[super.listener.exerciseSlot].animation.getFrameWidth((short) 0) >> 1));
            short animY = (short) (top + ((frameImage.getHeight() - super.listener.exercises[super.listener.exerciseSlot].animation.getFrameHeight((short) 0)) >> 1));
            super.listener.exercises[super.listener.exerciseSlot].animation.drawFrame(graphics, game, animX, animY, (short) 0, (short) 0, animFrame, (byte) 0);
            animFrame = 0;
        } else {
            graphics.drawImage(image, super.listener.maxWidth >> 1, top + ((frameImage.getHeight() - image.getHeight()) >> 1), Graphics.HCENTER | Graphics.TOP);
        }
        // The rule sits 3 px under the frame, and the card text starts 3 px below the rule.
        int lineY = top + (frameImage.getHeight() + 3);
        graphics.setColor(0);
        graphics.drawLine(0, lineY, super.listener.maxWidth, lineY);
        lineY += 3;
        String cardText;
        if (side == 1) {
            cardText = super.listener.exercises[super.listener.exerciseSlot].hint;
        } else {
            cardText = super.listener.exercises[super.listener.exerciseSlot].tip;
        }
        int textHeight = super.listener.maxHeight - lineY - 16;
        drawScrollableText(graphics, cardText, plainMediumFont, GameConfig.textMargin, lineY, super.listener.maxWidth - 2 * GameConfig.textMargin, textHeight, 0);
        super.listener.frameTime = System.currentTimeMillis();
    }

    /**
     * Three rows: text 118, text 46, then restSeconds in the countdown digits. Each row is
     * separated by the configured gaps.
     */
    private void paintRestCountdown(Graphics graphics) {
        int row1Y = headerHeight + GameConfig.lineGap;
        int row2Y = Engine.drawText(graphics, game, super.listener.mainTexts.getText(118), 0, row1Y, super.listener.maxWidth, null, boldFont, true, true, 0) + GameConfig.lineGap;
        int row3Y = Engine.drawText(graphics, game, super.listener.mainTexts.getText(46), 0, row2Y, super.listener.maxWidth, null, boldFont, true, true, 0) + GameConfig.digitsGap;
        Engine.drawText(graphics, game, String.valueOf(super.listener.restSeconds), 0, row3Y, super.listener.maxWidth, countdownDigits, boldFont, true, false, 0);
    }

    /**
     * pairs holds label/value pairs. Mode 0 fills two pairs from warmUpTargets, and mode 1 fills
     * four from exerciseTargets at the current level.
     */
    private void paintExerciseTargets(Graphics graphics) {
        String[] pairs = new String[8];
        // exerciseId indexes both target tables, so it must be a valid row for the exercise's
        // type.
        int exerciseId = super.listener.exercises[super.listener.exerciseSlot].index;
        if (super.listener.exercises[super.listener.exerciseSlot].type == 0) {
            pairs[0] = super.listener.mainTexts.getText(44);
            pairs[1] = String.valueOf(ExerciseData.warmUpTargets[exerciseId][0]);
            pairs[2] = super.listener.mainTexts.getText(48);
            pairs[3] = String.valueOf(ExerciseData.warmUpTargets[exerciseId][1]);
        } else {
            pairs[0] = super.listener.mainTexts.getText(44);
            // Exercise index 21 uses text 81 as its first label and is shown as a timed exercise.
            if (super.listener.exercises[super.listener.exerciseSlot].index == 21) {
                pairs[0] = super.listener.mainTexts.getText(81);
            }
            pairs[1] = String.valueOf(ExerciseData.exerciseTargets[exerciseId][super.listener.level][0]);
            pairs[2] = super.listener.mainTexts.getText(45);
            pairs[3] = String.valueOf(ExerciseData.exerciseTargets[exerciseId][super.listener.level][1]);
            pairs[4] = super.listener.mainTexts.getText(46);
            pairs[5] = String.valueOf(ExerciseData.exerciseTargets[exerciseId][super.listener.level][2]);
            pairs[6] = super.listener.mainTexts.getText(47);
            pairs[7] = String.valueOf(ExerciseData.exerciseTargets[exerciseId][super.listener.level][3]);
            // Index 21 resets the timer to 0:00 on every frame of this phase, so the progress
            // timer starts from zero.
            if (super.listener.exercises[super.listener.exerciseSlot].index == 21) {
                super.listener.timerMinutes = 0;
                super.listener.timerSeconds = 0;
            }
        }
        int top = this.headerHeight;
        if (super.listener.exercises[super.listener.exerciseSlot].type == 1) {
            short frameCount = super.listener.exercises[super.listener.exerciseSlot].animation.getCellCount((short) 0, (short) 0);
            // The animation advances at most one frame per 400 ms and wraps to frame 0. The
            // frameTime set by paintCard starts the first interval.
            if (System.currentTimeMillis() - super.listener.frameTime > 400L) {
                animFrame++;
                if (animFrame >= frameCount) {
                    animFrame = 0;
                }
                super.listener.frameTime = System.currentTimeMillis();
            }
        }
        if (super.listener.exercises[super.listener.exerciseSlot].type == 0) {
            // Type 0 draws two frames with the arrow frame between them, centred as a group. For
            // example, maxWidth 128, 50 px frames and a 10 px arrow give leftX 9, the arrow at 59
            // and the second frame at 69.
            int leftX = (super.listener.maxWidth - 2 * frameImage.getWidth() - buttonSprite.getFrameWidth((short) 0)) >> 1;
            graphics.drawImage(frameImage, leftX, top, Graphics.TOP | Graphics.LEFT);
            Image frontImage = super.listener.exercises[super.listener.exerciseSlot].startImage;
            graphics.drawImage(frontImage, leftX + ((frameImage.getWidth() - frontImage.getWidth()) >> 1),
                    top + ((frameImage.getHeight() - frontImage.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
            int arrowX = leftX + frameImage.getWidth();
            buttonSprite.drawFrame(graphics, game, (short) arrowX, (short) (top + ((frameImage.getHeight() - buttonSprite.getFrameHeight((short) 0)) >> 1)),
                    (short) 0, (short) 0, (short) 8, (byte) 0);
            int rightX = arrowX + buttonSprite.getFrameWidth((short) 0);
            graphics.drawImage(frameImage, rightX, top, Graphics.TOP | Graphics.LEFT);
            Image backImage = super.listener.exercises[super.listener.exerciseSlot].endImage;
            graphics.drawImage(backImage, rightX + ((frameImage.getWidth() - backImage.getWidth()) >> 1),
                    top + ((frameImage.getHeight() - backImage.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(frameImage, super.listener.maxWidth >> 1, top, Graphics.HCENTER | Graphics.TOP);
            short animX = (short) ((super.listener.maxWidth >> 1) - (super.listener.exercises[super.listener.exerciseSlot].animation.getFrameWidth((short) 0) >> 1));
            short animY = (short) (top + ((frameImage.getHeight() - super.listener.exercises[super.listener.exerciseSlot].animation.getFrameHeight((short) 0)) >> 1));
            super.listener.exercises[super.listener.exerciseSlot].animation.drawFrame(graphics, game, animX, animY, (short) 0, (short) 0, animFrame, (byte) 0);
        }
        int lineY = top + (frameImage.getHeight() + 3);
        graphics.setColor(0);
        graphics.drawLine(0, lineY, super.listener.maxWidth, lineY);
        lineY += 3;
        if (cachedTextBlock == null) {
            String targets = "";
            // Type 0 walks two label/value pairs and type 1 walks four, stepping by 2 over label
            // indexes.
            for (int index = 0; index < (super.listener.exercises[super.listener.exerciseSlot].type == 0 ? 4 : 8); index += 2) {
                // A target stored as -1 hides its pair entirely.
                if (!pairs[index + 1].equals("-1")) {
                    // Exercise 21 lists at most its first two pairs, each rewritten with text 82
                    // after the value.
                    if (super.listener.exercises[super.listener.exerciseSlot].index == 21 && index > 2) {
                        break;
                    }
                    String line = pairs[index] + " " + pairs[index + 1];
                    if (super.listener.exercises[super.listener.exerciseSlot].index == 21 && index == 0) {
                        line = super.listener.mainTexts.getText(81) + " " + pairs[index + 1] + " "
                                + super.listener.mainTexts.getText(82);
                    }
                    if (super.listener.exercises[super.listener.exerciseSlot].index == 21 && index == 2) {
                        line = super.listener.mainTexts.getText(46) + " " + pairs[index + 1] + " "
                                + super.listener.mainTexts.getText(82);
                    }
                    if (super.listener.exercises[super.listener.exerciseSlot].type == 0 && index == 2) {
                        line = line + " " + super.listener.mainTexts.getText(52);
                    }
                    if (super.listener.exercises[super.listener.exerciseSlot].type == 1 && index == 4) {
                        line = line + " " + super.listener.mainTexts.getText(52);
                    }
                    if (super.listener.exercises[super.listener.exerciseSlot].type == 1 && index == 6) {
                        line = line + " " + super.listener.mainTexts.getText(53);
                    }
                    // The fourth pair is listed only when its dynamic target is positive. The
                    // condition reads exerciseTargets for every pair.
                    if (ExerciseData.exerciseTargets[exerciseId][super.listener.level][3] > 0 || index != 6) {
                        targets = targets + line + '\n';
                    }
                }
            }
            // Built once from the finished lines, with each line ending in '\n'. It is
            // left-aligned, centred vertically when it fits, and sized to the space under the
            // rule.
            cachedTextBlock = createTextBlock(targets, (short) (super.listener.maxWidth - 2 * GameConfig.textMargin), (short) (super.listener.maxHeight - lineY - 16), plainMediumFont, false, true, 0);
        }
        drawTextBlock(cachedTextBlock, graphics, GameConfig.textMargin, lineY);
    }

    /**
     * exerciseStep selects the lower half of the screen: 6 shows text 120, 7 a two-step
     * confirmation, 8 the live counter, and 101 and 102 texts 123 and 124.
     */
    private void paintExerciseProgress(Graphics graphics) {
        // Repeats the picture part of paintExerciseTargets, then chooses what goes below the rule
        // from exerciseStep.
        int top = this.headerHeight;
        if (super.listener.exercises[super.listener.exerciseSlot].type == 1) {
            short frameCount = super.listener.exercises[super.listener.exerciseSlot].animation.getCellCount((short) 0, (short) 0);
            if (System.currentTimeMillis() - super.listener.frameTime > 400L) {
                animFrame++;
                if (animFrame >= frameCount) {
                    animFrame = 0;
                }
                super.listener.frameTime = System.currentTimeMillis();
            }
        }
        if (super.listener.exercises[super.listener.exerciseSlot].type == 0) {
            int leftX = (super.listener.maxWidth - 2 * frameImage.getWidth() - buttonSprite.getFrameWidth((short) 0)) >> 1;
            graphics.drawImage(frameImage, leftX, top, Graphics.TOP | Graphics.LEFT);
            Image frontImage = super.listener.exercises[super.listener.exerciseSlot].startImage;
            graphics.drawImage(frontImage, leftX + ((frameImage.getWidth() - frontImage.getWidth()) >> 1),
                    top + ((frameImage.getHeight() - frontImage.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
            int arrowX = leftX + frameImage.getWidth();
            buttonSprite.drawFrame(graphics, game, (short) arrowX, (short) (top + ((frameImage.getHeight() - buttonSprite.getFrameHeight((short) 0)) >> 1)),
                    (short) 0, (short) 0, (short) 8, (byte) 0);
            int rightX = arrowX + buttonSprite.getFrameWidth((short) 0);
            graphics.drawImage(frameImage, rightX, top, Graphics.TOP | Graphics.LEFT);
            Image backImage = super.listener.exercises[super.listener.exerciseSlot].endImage;
            graphics.drawImage(backImage, rightX + ((frameImage.getWidth() - backImage.getWidth()) >> 1),
                    top + ((frameImage.getHeight() - backImage.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(frameImage, super.listener.maxWidth >> 1, top, Graphics.HCENTER | Graphics.TOP);
            short animX = (short) ((super.listener.maxWidth >> 1) - (super.listener.exercises[super.listener.exerciseSlot].animation.getFrameWidth((short) 0) >> 1));
            short animY = (short) (top + ((frameImage.getHeight() - super.listener.exercises[super.listener.exerciseSlot].animation.getFrameHeight((short) 0)) >> 1));
            super.listener.exercises[super.listener.exerciseSlot].animation.drawFrame(graphics, game, animX, animY, (short) 0, (short) 0, animFrame, (byte) 0);
        }
        int lineY = top + (frameImage.getHeight() + 3);
        graphics.setColor(0);
        graphics.drawLine(0, lineY, super.listener.maxWidth, lineY);
        lineY += 3;
        // Step 6 shows text 120 across the full width, with no side margins.
        if (super.listener.exerciseStep == 6) {
            if (cachedTextBlock == null) {
                cachedTextBlock = createTextBlock(super.listener.mainTexts.getText(120), super.listener.maxWidth, (short) (super.listener.maxHeight - lineY - 16), boldFont, true, true, 0);
            }
            drawTextBlock(cachedTextBlock, graphics, 0, lineY);
            return;
        }
        // Round 1 of step 7 asks a question, and round 2 shows text 126 or 127. Any other round
        // draws nothing below the rule.
        if (super.listener.exerciseStep == 7 && super.listener.round == 1) {
            String question = super.listener.mainTexts.getText(110);
            String exerciseWord = super.listener.exercises[super.listener.exerciseSlot].type == 1 ? super.listener.mainTexts.getText(125).toLowerCase()
                    : super.listener.mainTexts.getText(119).toLowerCase();
            int markIndex = question.indexOf("?");
            // The first '?' in text 110 is replaced by the lowercased exercise word: text 125 for
            // type 1, text 119 otherwise. For example, "A?B" with word "w" becomes "AwB".
            String prompt = question.substring(0, markIndex) + exerciseWord + question.substring(markIndex + 1, question.length());
            if (cachedTextBlock == null) {
                cachedTextBlock = createTextBlock(prompt, super.listener.maxWidth, (short) (super.listener.maxHeight - lineY - 16), boldFont, true, true, 0);
            }
            drawTextBlock(cachedTextBlock, graphics, 0, lineY);
            return;
        }
        if (super.listener.exerciseStep == 7 && super.listener.round == 2) {
            String s;
            if (super.listener.exercises[super.listener.exerciseSlot].type == 1) {
                s = super.listener.mainTexts.getText(127);
            } else {
                s = super.listener.mainTexts.getText(126);
            }
            if (cachedTextBlock == null) {
                cachedTextBlock = createTextBlock(s, super.listener.maxWidth, (short) (super.listener.maxHeight - lineY - 16), boldFont, true, true, 0);
            }
            drawTextBlock(cachedTextBlock, graphics, 0, lineY);
            return;
        }
        // Step 8 shows a live value: repetitionCount for type 1, the mm:ss timer for exercise 21,
        // and stepCount for type 0.
        if (super.listener.exerciseStep == 8) {
            String s = null;
            if (super.listener.exercises[super.listener.exerciseSlot].type == 1 && super.listener.exercises[super.listener.exerciseSlot].index != 21) {
                s = String.valueOf(super.listener.repetitionCount);
            }
            if (super.listener.exercises[super.listener.exerciseSlot].type == 1 && super.listener.exercises[super.listener.exerciseSlot].index == 21) {
                // Both parts are padded to two digits. For example, 3 minutes 7 seconds gives
                // "03:07".
                String minutes = super.listener.timerMinutes < 10 ? "0" + String.valueOf(super.listener.timerMinutes)
                        : String.valueOf(super.listener.timerMinutes);
                s = minutes + ":" + (super.listener.timerSeconds < 10
                        ? "0" + String.valueOf(super.listener.timerSeconds)
                        : String.valueOf(super.listener.timerSeconds));
            }
            if (super.listener.exercises[super.listener.exerciseSlot].type == 0) {
                s = String.valueOf(super.listener.stepCount);
            }
            int digitsHeight = countdownDigits.getHeight();
            // The counter is centred between the rule (plus 4 px) and the soft-key row, using the
            // digit strip's height.
            Engine.drawText(graphics, game, s, 0, lineY + 4 + ((super.listener.maxHeight - lineY - 16 - digitsHeight) >> 1), super.listener.maxWidth, countdownDigits, boldLargeFont, true, false, 0);
            return;
        }
        if (super.listener.exerciseStep == 101) {
            String s = super.listener.mainTexts.getText(123);
            if (cachedTextBlock == null) {
                cachedTextBlock = createTextBlock(s, super.listener.maxWidth, (short) (super.listener.maxHeight - lineY - 16), boldFont, true, true, 0);
            }
            drawTextBlock(cachedTextBlock, graphics, 0, lineY);
            return;
        }
        if (super.listener.exerciseStep == 102) {
            String s = super.listener.mainTexts.getText(124);
            if (cachedTextBlock == null) {
                cachedTextBlock = createTextBlock(s, super.listener.maxWidth, (short) (super.listener.maxHeight - lineY - 16), boldFont, true, true, 0);
            }
            drawTextBlock(cachedTextBlock, graphics, 0, lineY);
        }
    }

    /**
     * Two stages share spareHeight. While it is -1, the answers are only measured with no
     * Graphics, and the free space left under them becomes spareHeight. On later frames that
     * space is added to the question box, and the box, its text and the selection arrow are drawn.
     * quizPhase 1 shows the verdict and sets spareHeight back to -1, so the next question
     * is measured again.
     */
    private void paintQuizScreen(Graphics graphics) {
        // The background colour and header follow atHome, as in the exercise screens.
        if (super.listener.atHome) {
            graphics.setColor(ExerciseData.homeColor);
        } else {
            graphics.setColor(ExerciseData.gymColor);
        }
        graphics.fillRect(0, 0, super.listener.maxWidth, super.listener.maxHeight);
        Image image = super.listener.atHome ? homeHeader : gardenHeader;
        int width = image.getWidth();
        int height = image.getHeight();
        game.drawRegion(graphics, image, 0, 0, 0, 0, width, height);
        int headerBottom = height;
        Engine.drawText(graphics, game, super.listener.mainTexts.getText(59), 5, 5, super.listener.maxWidth, titleLabelFont, textFont, false, false, -1);
        if (super.listener.quizPhase == 1) {
            String s;
            if (super.listener.answerIndex == super.listener.correctAnswer) {
                s = super.listener.mainTexts.getText(115);
            } else {
                s = super.listener.mainTexts.getText(116);
            }
            if (cachedTextBlock == null) {
                cachedTextBlock = createTextBlock(s, (short) (super.listener.maxWidth - 2 * GameConfig.textMargin), (short) (super.listener.maxHeight - 16 - height), boldSmallFont, true, true, 0);
            }
            drawTextBlock(cachedTextBlock, graphics, GameConfig.textMargin, height);
            spareHeight = -1;
        } else {
            // The question is reloaded on every frame, so the answers and correctAnswer always
            // follow quizPhase.
            loadQuestion();
            int boxX = GameConfig.quizMargin;
            int boxWidth = super.listener.maxWidth - 2 * GameConfig.quizMargin;
            // The box is one body line plus padding, grown by spareHeight and capped at three
            // lines. For example, a 15 px font and padding 2 give 19, and the cap is 49.
            int boxHeight = 1 * bodyFont.getHeight() + 2 * GameConfig.quizPadding;
            if (spareHeight >= 0) {
                boxHeight += spareHeight;
            }
            if (boxHeight > 3 * bodyFont.getHeight() + 2 * GameConfig.quizPadding) {
                boxHeight = 3 * bodyFont.getHeight() + 2 * GameConfig.quizPadding;
            }
            int gap = GameConfig.quizTopGap;
            int padding = GameConfig.quizPadding;
            // When the box, the margins and the answer lines do not fit, the gap shrinks to half
            // the leftover space, but not below 2. For example, 90 available, box 39 and three 15
            // px answers give a gap of 3.
            if (super.listener.maxHeight - height - 16 < boxHeight + 2 * GameConfig.quizMargin + super.listener.answers.length * captionFont.getHeight()) {
                gap = Math.max(2, (super.listener.maxHeight - height - 16 - boxHeight - super.listener.answers.length * captionFont.getHeight()) >> 1);
            }
            // The same overflow test trims the text padding to at most 1 px.
            if (super.listener.maxHeight - height - 16 < boxHeight + 2 * GameConfig.quizMargin + super.listener.answers.length * captionFont.getHeight()) {
                padding = Math.min(padding, 1);
            }
            int top = Math.max(headerBottom, 0);
            int boxY = top + gap;
            if (spareHeight >= 0) {
                drawBorderedRect(graphics, boxX, boxY, boxWidth, boxHeight, 1, -1, -16777216);
                drawScrollableText(graphics, questionText, bodyFont, boxX + padding, boxY + padding, boxWidth - 2 * padding, boxHeight - 2 * padding, GameConfig.colorWhite);
            }
            // Answers start one pixel under the box, at top + boxHeight + gap + 1. On screens
            // shorter than 128 the gap is taken back, so the first row moves up.
            int rowY = top + boxHeight;
            graphics.setClip(0, 0, super.listener.maxWidth, super.listener.maxHeight);
            rowY += gap + 1;
            if (super.listener.maxHeight < 128) {
                rowY -= gap;
            }
            for (int index = 0; index < super.listener.answers.length; index++) {
                String s = ExerciseData.answerLabels[index] + ". " + super.listener.answers[index];
                // The arrow goes right of the answer text, offset by arrowGap.
                int textWidth = captionFont.stringWidth(s) + GameConfig.arrowGap;
                // The arrow is drawn only after the measuring frame, when spareHeight is no longer
                // -1.
                if (index == super.listener.answerIndex && spareHeight != -1) {
                    graphics.drawImage(arrowImage, GameConfig.quizMargin + GameConfig.answerIndent + textWidth, rowY + (captionFont.getHeight() >> 1), Graphics.LEFT | Graphics.VCENTER);
                }
                // A pass with no Graphics only measures the answers
                Graphics target = graphics;
                GameState owner = game;
                if (spareHeight == -1) {
                    target = null;
                    owner = null;
                }
                // The return value carries rowY to the next answer. Small screens then pull each
                // row up by a fixed trim.
                rowY = Engine.drawText(target, owner, s, GameConfig.quizMargin + GameConfig.answerIndent, rowY, super.listener.maxWidth - 2 * GameConfig.quizMargin, null, captionFont, false, true, GameConfig.colorBlack);
                if (super.listener.maxHeight < 128) {
                    rowY -= GameConfig.smallScreenLineTrim;
                }
            }
            if (spareHeight == -1) {
                // The spare height is the room left below the last answer, above the soft keys and
                // a 2 px margin. For example, maxHeight 128 and rowY 90 give 20.
                spareHeight = super.listener.maxHeight - rowY - 16 - 2;
            }
            // A negative spare becomes 0, not -1, so even a crowded screen switches to drawing on
            // the next frame, using the base box height.
            if (spareHeight < 0) {
                spareHeight = 0;
            }
        }
        drawSoftKeys(graphics, 0, super.listener.maxHeight - 16, super.listener.maxWidth, 16);
    }

    // Loads the current question and its answers; an answer starting with '@' is the correct one
    private void loadQuestion() {
        // questionOrder values map to four text tables. Values 0-15 are two-answer entries of
        // 3 texts each (question, then answers). Values 16-24 are three-answer entries of 4 texts
        // each. Values from 25 up follow the same split in the extra tables after subtracting 25.
        // Example: 18 reads quizMuscleGeneralTexts 8 as the question and 9-11 as answers; 27 reads
        // quizCalisthenicsTrueFalseTexts 6, then 7-8.
        if (super.listener.questionOrder[super.listener.questionNumber] < 25) {
            int question;
            if ((question = super.listener.questionOrder[super.listener.questionNumber]) < 16) {
                questionText = super.listener.quizMuscleTrueFalseTexts.getText(question * 3);
                super.listener.answers = new String[2];
                for (byte answer = 0; answer < super.listener.answers.length; answer++) {
                    String text;
                    // The '@' is stripped before the answer is stored. If no answer starts with
                    // '@', correctAnswer keeps its earlier value.
                    if ((text = super.listener.quizMuscleTrueFalseTexts.getText(question * 3 + 1 + answer)).charAt(0) == '@') {
                        super.listener.correctAnswer = answer;
                        text = text.substring(1, text.length());
                    }
                    super.listener.answers[answer] = text;
                }
                return;
            }
            questionText = super.listener.quizMuscleGeneralTexts.getText((question - 16) * 4);
            super.listener.answers = new String[3];
            for (byte answer = 0; answer < super.listener.answers.length; answer++) {
                String text;
                if ((text = super.listener.quizMuscleGeneralTexts.getText((question - 16) * 4 + 1 + answer)).charAt(0) == '@') {
                    super.listener.correctAnswer = answer;
                    text = text.substring(1, text.length());
                }
                super.listener.answers[answer] = text;
            }
            return;
        }
        int question;
        if ((question = super.listener.questionOrder[super.listener.questionNumber] - 25) < 16) {
            questionText = super.listener.quizCalisthenicsTrueFalseTexts.getText(question * 3);
            super.listener.answers = new String[2];
            for (byte answer = 0; answer < super.listener.answers.length; answer++) {
                String text;
                if ((text = super.listener.quizCalisthenicsTrueFalseTexts.getText(question * 3 + 1 + answer)).charAt(0) == '@') {
                    super.listener.correctAnswer = answer;
                    text = text.substring(1, text.length());
                }
                super.listener.answers[answer] = text;
            }
            return;
        }
        questionText = super.listener.quizCalisthenicsGeneralTexts.getText((question - 16) * 4);
        super.listener.answers = new String[3];
        for (byte answer = 0; answer < super.listener.answers.length; answer++) {
            String text;
            if ((text = super.listener.quizCalisthenicsGeneralTexts.getText((question - 16) * 4 + 1 + answer)).charAt(0) == '@') {
                super.listener.correctAnswer = answer;
                text = text.substring(1, text.length());
            }
            super.listener.answers[answer] = text;
        }
    }

    private void loadQuizScreen() {
        // Loads the pest banner, the answer arrow, soft keys and two bitmap fonts. The first
        // answer starts selected, and the verdict cache is cleared.
        pestImage = Engine.loadImage("/pest_menu.png");
        arrowImage = Engine.loadImage("/flecha.png");
        loadSoftKeys(ExerciseData.softKeys[1]);
        initBigFont();
        initMidFont();
        super.listener.answerIndex = 0;
        cachedTextBlock = null;
    }

    /**
     * Fills the screen, draws the home or garden header and, outside state 18, the exercise title
     * and subtitle. Returns the lowest of these edges for the layout below.
     */
    private int paintHeaderAndGetHeight(Graphics graphics) {
        if (super.listener.atHome) {
            graphics.setColor(ExerciseData.homeColor);
        } else {
            graphics.setColor(ExerciseData.gymColor);
        }
        graphics.fillRect(0, 0, super.listener.maxWidth, super.listener.maxHeight);
        Image image = super.listener.atHome ? homeHeader : gardenHeader;
        int width = image.getWidth();
        int height = image.getHeight();
        game.drawRegion(graphics, image, 0, 0, 0, 0, width, height);
        // The result screen (state 18) reuses the fill and header but draws its own title, so only
        // the header height is returned.
        if (super.listener.state == 18) {
            return image.getHeight();
        }
        String title;
        if (super.listener.exercises[super.listener.exerciseSlot].type == 0) {
            title = super.listener.mainTexts.getText(50);
        } else {
            title = super.listener.mainTexts.getText(51);
        }
        Engine.drawText(graphics, game, title, 5, 5, super.listener.maxWidth, titleLabelFont, textFont, false, false, -1);
        int subtitleBottom = 0;
        // Phases 0, 1 and 100 have no subtitle, so their layout starts at the header bottom.
        if (super.listener.exerciseStep != 0 && super.listener.exerciseStep != 1 && super.listener.exerciseStep != 100) {
            String exerciseLabel = super.listener.mainTexts.getText(49);
            // Text 49 loses its last character and gets the 1-based slot number. For example, a
            // label "X:" at slot 2 gives "X 3".
            String subtitle = exerciseLabel.substring(0, exerciseLabel.length() - 1) + " " + String.valueOf(super.listener.exerciseSlot + 1);
            subtitleBottom = Engine.drawText(graphics, game, subtitle, 5, 20, 98, null, boldFont, false, true, 0);
        }
        // Content starts below whichever is lower, the header image or the subtitle.
        return Math.max(image.getHeight(), subtitleBottom);
    }

    /**
     * Draws the profile header and banner, a heading, a rule and an advice text chosen from the
     * stored weight, height, gender flag and activity level.
     */
    private void paintBodyIndexScreen(Graphics graphics) {
        graphics.setColor(ExerciseData.gymColor);
        graphics.fillRect(0, 0, super.listener.maxWidth, super.listener.maxHeight);
        int width = headerImage.getWidth();
        int height = headerImage.getHeight();
        game.drawRegion(graphics, headerImage, 0, 0, 0, 0, width, height);
        int rowY = height;
        // pestImage is dereferenced here before its null check, so loadBodyIndexScreen must have
        // loaded it.
        int pestHeight = pestImage.getHeight();
        int pestWidth = pestImage.getWidth();
        if (pestImage != null) {
            game.drawRegion(graphics, pestImage, 0, 0, super.listener.maxWidth / 2 - pestWidth / 2, rowY, pestWidth, pestHeight);
            Engine.drawText(graphics, game, super.listener.title, 0, rowY, super.listener.maxWidth, menuFont, textFont, true, false, -1);
            rowY += pestHeight;
        }
        int weight = ((Integer) super.listener.currentRecord[TrainerStore.WEIGHT_KG_SLOT + 1]).intValue();
        int heightMeters = ((Integer) super.listener.currentRecord[TrainerStore.HEIGHT_M_SLOT + 1]).intValue();
        int weightDecimal = ((Integer) super.listener.currentRecord[TrainerStore.WEIGHT_DECIMAL_SLOT + 1]).intValue();
        int heightCentimeters = ((Integer) super.listener.currentRecord[TrainerStore.HEIGHT_CM_SLOT + 1]).intValue();
        // In the integer index computed next, 70 kg, decimal 5 and 1 m 75 cm give (700000 + 50) /
        // 30625 = 22 after truncation.
        int levelValue = ((Integer) super.listener.currentRecord[TrainerStore.ACTIVITY_SLOT + 1]).intValue();
        // Body mass index from weight and height in centimetres
        int bodyIndex = (10000 * weight + 10 * weightDecimal) / ((100 * heightMeters + heightCentimeters) * (100 * heightMeters + heightCentimeters));
        int genderFlag = 0;
        if (((Boolean) super.listener.currentRecord[TrainerStore.GENDER_SLOT + 1]).booleanValue()) {
            genderFlag = 1;
        }
        String s = super.listener.mainTexts.getText(68);
        // Three bands: below 21; 21 to 24 with the gender flag false, or 21 to 25 with it true;
        // and above those. Activity level 0, 1 or 2 then picks one of three texts in the band, and
        // any other level keeps text 68.
        if (bodyIndex < 21) {
            if (levelValue == 0) {
                s = super.listener.mainTexts.getText(67);
            }
            if (levelValue == 1) {
                s = super.listener.mainTexts.getText(68);
            }
            if (levelValue == 2) {
                s = super.listener.mainTexts.getText(69);
            }
        } else if (bodyIndex >= 21 && bodyIndex <= 24 && genderFlag == 0 || bodyIndex >= 21 && bodyIndex <= 25 && genderFlag != 0) {
            if (levelValue == 0) {
                s = super.listener.mainTexts.getText(64);
            }
            if (levelValue == 1) {
                s = super.listener.mainTexts.getText(65);
            }
            if (levelValue == 2) {
                s = super.listener.mainTexts.getText(66);
            }
        } else if (bodyIndex > 24 && genderFlag == 0 || bodyIndex > 25 && genderFlag != 0) {
            if (levelValue == 0) {
                s = super.listener.mainTexts.getText(61);
            }
            if (levelValue == 1) {
                s = super.listener.mainTexts.getText(62);
            }
            if (levelValue == 2) {
                s = super.listener.mainTexts.getText(63);
            }
        }
        // Text 70 is centred 10 px under the banner, with a rule 2 px below its bottom.
        int lineY = Engine.drawText(graphics, game, super.listener.mainTexts.getText(70), 0, rowY + 10, super.listener.maxWidth, null, textFont, true, true, 0);
        graphics.setColor(0);
        graphics.drawLine(0, lineY + 2, super.listener.maxWidth, lineY + 2);
        lineY += 4;
        // The advice is cached, so a changed record shows only after cachedTextBlock is reset,
        // which loadBodyIndexScreen does.
        if (cachedTextBlock == null) {
            cachedTextBlock = createTextBlock(s, super.listener.maxWidth, (short) (super.listener.maxHeight - lineY - 16), textFont, true, true, 0);
        }
        drawTextBlock(cachedTextBlock, graphics, 0, lineY);
        drawSoftKeys(graphics, 0, super.listener.maxHeight - 16, super.listener.maxWidth, 16);
    }

    /**
     * Always uses the home colour and home header. The title is text 71, or text 108 uppercased
     * once testPhase reaches 3. testPhase then picks the body.
     */
    private void paintTestScreen(Graphics graphics) {
        graphics.setColor(ExerciseData.homeColor);
        graphics.fillRect(0, 0, super.listener.maxWidth, super.listener.maxHeight);
        int width = homeHeader.getWidth();
        int height = homeHeader.getHeight();
        game.drawRegion(graphics, homeHeader, 0, 0, 0, 0, width, height);
        int top = height;
        String s;
        if (super.listener.testPhase != 3) {
            s = super.listener.mainTexts.getText(71);
        } else {
            s = super.listener.mainTexts.getText(108).toUpperCase();
        }
        Engine.drawText(graphics, game, s, 5, 5, super.listener.maxWidth, titleLabelFont, textFont, false, false, -1);
        switch (super.listener.testPhase) {
            case 0:
                paintTestIntro(graphics, super.listener.mainTexts.getText(71), super.listener.mainTexts.getText(72), top);
                break;

            case 1:
                paintTestAnimation(graphics, height);
                break;

            case 2:
                paintTestCounter(graphics, height);
                break;

            case 3:
                paintTestResult(graphics, top);
                break;

            default:
                break;
        }
        drawSoftKeys(graphics, 0, super.listener.maxHeight - 16, super.listener.maxWidth, 16);
    }

    /**
     * Draws the title inside the margins with a rule under it, then the cached, centred text
     * filling the space above the soft keys.
     */
    private void paintTestIntro(Graphics graphics, String title, String text, int top) {
        int lineY = Engine.drawText(graphics, game, title, GameConfig.textMargin, top, super.listener.maxWidth - 2 * GameConfig.textMargin, null, boldFont, true, true, 0);
        graphics.setColor(0);
        graphics.drawLine(0, lineY + 2, super.listener.maxWidth, lineY + 2);
        lineY += 4;
        if (cachedTextBlock == null) {
            cachedTextBlock = createTextBlock(text, (short) (super.listener.maxWidth - 2 * GameConfig.textMargin), (short) (super.listener.maxHeight - lineY - 16), plainMediumFont, true, true, 0);
        }
        drawTextBlock(cachedTextBlock, graphics, GameConfig.textMargin, lineY);
    }

    /**
     * Advances the shared animation at most once per 400 ms, draws it centred in the frame 4 px
     * under the header, and caches text 74 below the rule.
     */
    private void paintTestAnimation(Graphics graphics, int top) {
        int frameY = 4 + top;
        short frameCount = super.listener.exercises[0].animation.getCellCount((short) 0, (short) 0);
        if (System.currentTimeMillis() - super.listener.frameTime > 400L) {
            animFrame++;
            if (animFrame >= frameCount) {
                animFrame = 0;
            }
            super.listener.frameTime = System.currentTimeMillis();
        }
        graphics.drawImage(frameImage, super.listener.maxWidth >> 1, frameY, Graphics.HCENTER | Graphics.TOP);
        short animX = (short) ((super.listener.maxWidth >> 1) - (super.listener.exercises[0].animation.getFrameWidth((short) 0) >> 1));
        short animY = (short) (frameY + ((frameImage.getHeight() - super.listener.exercises[0].animation.getFrameHeight((short) 0)) >> 1));
        super.listener.exercises[0].animation.drawFrame(graphics, game, animX, animY, (short) 0, (short) 0, animFrame, (byte) 0);
        int lineY = frameY + (frameImage.getHeight() + 3);
        graphics.setColor(0);
        graphics.drawLine(0, lineY, super.listener.maxWidth, lineY);
        lineY += 3;
        String s = super.listener.mainTexts.getText(74);
        if (cachedTextBlock == null) {
            cachedTextBlock = createTextBlock(s, super.listener.maxWidth, (short) (super.listener.maxHeight - lineY - 16), plainMediumFont, true, true, 0);
        }
        drawTextBlock(cachedTextBlock, graphics, 0, lineY);
    }

    /**
     * Shows text 83 with testLevel + 1, the animated frame, and the current level in countdown
     * digits between the rule and the soft keys.
     */
    private void paintTestCounter(Graphics graphics, int top) {
        int titleY = top + 2;
        if (super.listener.maxHeight < 128) {
            titleY = top;
        }
        String s = super.listener.mainTexts.getText(83) + " " + String.valueOf(super.listener.testLevel + 1);
        // The title is lifted by testTitleLift and wrapped at 98 px.
        int titleBottom = Engine.drawText(graphics, game, s, 5, titleY - GameConfig.testTitleLift, 98, null, boldFont, false, true, 0);
        int frameY;
        // Short screens pull the frame up by smallScreenGap, and taller ones leave 4 px under the
        // title.
        if (super.listener.maxHeight < 128) {
            frameY = titleBottom - GameConfig.smallScreenGap;
        } else {
            frameY = titleBottom + 4;
        }
        short frameCount = super.listener.exercises[0].animation.getCellCount((short) 0, (short) 0);
        if (System.currentTimeMillis() - super.listener.frameTime > 400L) {
            animFrame++;
            if (animFrame >= frameCount) {
                animFrame = 0;
            }
            super.listener.frameTime = System.currentTimeMillis();
        }
        graphics.drawImage(frameImage, super.listener.maxWidth >> 1, frameY, Graphics.HCENTER | Graphics.TOP);
        short animX = (short) ((super.listener.maxWidth >> 1) - (super.listener.exercises[0].animation.getFrameWidth((short) 0) >> 1));
        short animY = (short) (frameY + ((frameImage.getHeight() - super.listener.exercises[0].animation.getFrameHeight((short) 0)) >> 1));
        super.listener.exercises[0].animation.drawFrame(graphics, game, animX, animY, (short) 0, (short) 0, animFrame, (byte) 0);
        int lineY = frameY + (frameImage.getHeight() + 3);
        if (super.listener.maxHeight < 128) {
            lineY -= 3;
        }
        graphics.setColor(0);
        graphics.drawLine(0, lineY, super.listener.maxWidth, lineY);
        int digitsY = lineY + ((super.listener.maxHeight - lineY - 16 - countdownDigits.getHeight()) >> 1);
        // The level is shown with a half step: testStep below 4 gives ".0", else ".5". For
        // example, level 7 at step 5 shows "7.5".
        String levelText = String.valueOf(super.listener.testLevel) + "." + (super.listener.testStep < 4 ? 0 : 5);
        Engine.drawText(graphics, game, levelText, 5, digitsY, super.listener.maxWidth, countdownDigits, boldLargeFont, true, false, 0);
    }

    /**
     * Nothing is drawn until a rating exists, so the result phase can start before the rating is
     * ready.
     */
    private void paintTestResult(Graphics graphics, int top) {
        if (super.listener.testRating == null) {
            return;
        }
        String template = super.listener.mainTexts.getText(73);
        int placeholderIndex = template.indexOf("_");
        // The '_' in text 73 is replaced by a space and the half-step level, and the rating is
        // appended. For example, "A_B", level 7, step 2 and rating "R" give "A 7.0B R.".
        String result = template.substring(0, placeholderIndex) + " " + String.valueOf(super.listener.testLevel)
                + "." + (super.listener.testStep < 4 ? 0 : 5) + template.substring(placeholderIndex + 1) + " "
                + super.listener.testRating + ".";
        if (cachedTextBlock == null) {
            cachedTextBlock = createTextBlock(result, (short) (super.listener.maxWidth - 2 * GameConfig.textMargin), (short) (super.listener.maxHeight - top - 16), boldFont, true, true, 0);
        }
        drawTextBlock(cachedTextBlock, graphics, GameConfig.textMargin, top);
    }

    /**
     * Reuses the exercise header, overwrites its title with text 108 uppercased, then centres text
     * 105, the pest image and the score in the space above the soft keys.
     */
    private void paintResultScreen(Graphics graphics) {
        paintHeaderAndGetHeight(graphics);
        String s = super.listener.mainTexts.getText(108).toUpperCase();
        Engine.drawText(graphics, game, s, 5, 5, super.listener.maxWidth, titleLabelFont, textFont, false, false, -1);
        Image image = super.listener.atHome ? homeHeader : gardenHeader;
        // Places text 105 a pest-image height above the middle of the free area. For example,
        // header 20, maxHeight 128 and pest 30 give 20 + 46 − 30 = 36.
        int titleY = image.getHeight() + ((super.listener.maxHeight - image.getHeight() - 16) >> 1)
                - pestImage.getHeight();
        int pestY = Engine.drawText(graphics, game, super.listener.mainTexts.getText(105), 5, titleY, super.listener.maxWidth - 10, menuFont, plainMediumFont, true, false, 0);
        int height = pestImage.getHeight();
        int width = pestImage.getWidth();
        if (pestImage != null) {
            game.drawRegion(graphics, pestImage, 0, 0, super.listener.maxWidth / 2 - width / 2, pestY, width, height);
        }
        // Scaled value. For example, maxScore 100, statEnergy 5000 and percentFull 10 give
        // 100 × 5000 / 1000 = 500. It is drawn 3 px above the pest image's top.
        String s1 = String.valueOf(GameConfig.maxScore * super.listener.statEnergy / (100 * GameConfig.percentFull));
        Engine.drawText(graphics, game, s1, 5, pestY - 3, super.listener.maxWidth - 10, menuFont, plainMediumFont, true, false, 0);
        drawSoftKeys(graphics, 0, super.listener.maxHeight - 16, super.listener.maxWidth, 16);
    }

    /**
     * Lists history entries as "n.- name score", starting one heading line below the box top.
     */
    private void paintRecordsScreen(Graphics graphics) {
        if (background != null) {
            int width = background.getWidth();
            int height = background.getHeight();
            game.drawRegion(graphics, background, 0, 0, 0, 0, width, height);
        }
        int lineHeight = headingFont.getHeight();
        int boxWidth = super.listener.maxWidth - 10;
        int boxHeight = super.listener.maxHeight - 16 - 10;
        int rowY = 5;
        drawBorderedRect(graphics, 5, 5, boxWidth, boxHeight, 1, -1, -16777216);
        try {
            if (super.listener.history != null) {
                for (int index = 0; index < super.listener.history.size(); index++) {
                    Object[] entry;
                    // Entries with a score of 0 or less are skipped, but numbering uses the list
                    // position, so skipped entries leave gaps such as 1 then 3.
                    if (((Integer) (entry = (Object[]) super.listener.history.elementAt(index))[1]).intValue() > 0) {
                        String s = (index + 1) + ".- " + (String) entry[0] + " "
                                + String.valueOf(((Integer) entry[1]).intValue());
                        // Each entry starts one heading-font line below the previous one's bottom,
                        // leaving a blank line between entries.
                        rowY = Engine.drawText(graphics, game, s, 15, rowY + lineHeight, super.listener.maxWidth, null, headingFont, false, true, -1);
                    }
                }
            }
        } catch (Exception e1) {}
        drawSoftKeys(graphics, 0, super.listener.maxHeight - 16, super.listener.maxWidth, 16);
    }

    private void paintChartScreen(Graphics graphics) {
        paintChart(graphics, true);
    }

    /**
     * Only chartType 3 changes what is painted: it selects the alternate scale, with text 83 as
     * title and halved heights.
     */
    private void paintChartScreenTitled(Graphics graphics) {
        String s = null;
        boolean primaryScale = true;
        if (super.listener.chartType == 0) {
            s = super.listener.mainTexts.getText(30);
        }
        if (super.listener.chartType == 1) {
            s = super.listener.mainTexts.getText(29);
        }
        if (super.listener.chartType == 2) {
            s = super.listener.mainTexts.getText(59);
        }
        if (super.listener.chartType == 3) {
            s = super.listener.mainTexts.getText(1);
            primaryScale = false;
        }
        paintChart(graphics, primaryScale);
    }

    /**
     * Draws the title, the centred board, text 106 under it, five scale labels and the history as
     * joined dots. Returns the title's bottom.
     */
    private int paintChart(Graphics graphics, boolean primaryScale) {
        int boardX = 0;
        int boardBottom = 0;
        if (background != null) {
            int width = background.getWidth();
            int height = background.getHeight();
            game.drawRegion(graphics, background, 0, 0, 0, 0, width, height);
        }
        int titleBottom;
        if (primaryScale) {
            // The title is text 105 on the primary scale and text 83 on the alternate one, both
            // drawn at the top.
            titleBottom = Engine.drawText(graphics, game, super.listener.mainTexts.getText(105), 5, 0, super.listener.maxWidth, null, plainMediumFont, false, true, 74367);
        } else {
            titleBottom = Engine.drawText(graphics, game, super.listener.mainTexts.getText(83), 5, 0, super.listener.maxWidth, null, plainMediumFont, false, true, 74367);
        }
        if (boardImage != null) {
            int width = boardImage.getWidth();
            int height = boardImage.getHeight();
            // boardX and boardBottom anchor every label and dot. Without a board image both stay
            // 0, so the plot is drawn from the top-left.
            boardX = super.listener.maxWidth / 2 - width / 2;
            boardBottom = height + titleBottom;
            game.drawRegion(graphics, boardImage, 0, 0, super.listener.maxWidth / 2 - width / 2, titleBottom, width, height);
        }
        Engine.drawText(graphics, game, super.listener.mainTexts.getText(106), 5, boardBottom, super.listener.maxWidth - 10, null, plainMediumFont, true, true, 74367);
        // The alternate scale uses minScore and halves the point heights. maxScore / scaleMax
        // is integer division, so a scaleMax that does not divide maxScore rounds the factor down;
        // for example, 100 / 30 gives 3.
        int scaleMax = GameConfig.maxScore;
        int divisor = 1;
        if (!primaryScale) {
            scaleMax = GameConfig.minScore;
            divisor = 2;
        }
        // Five labels at steps of scaleMax / 5, right-aligned to boardX + 22. With maxScore 100
        // they read 20 to 100, and label 100 sits at boardBottom − 23 − 55 + 2 = boardBottom − 76.
        for (int value = scaleMax / 5; value <= scaleMax; value += scaleMax / 5) {
            Engine.drawText(graphics, game, String.valueOf(value), boardX + 22 - plainMediumFont.stringWidth(String.valueOf(value)),
                    boardBottom - 3 - 20 - value * (GameConfig.maxScore / scaleMax) * 11 / 20 + 2, super.listener.maxWidth, null, plainMediumFont, false, true, 16774548);
        }
        if (dotImage != null) {
            int width = dotImage.getWidth();
            int height = dotImage.getHeight();
            int lastX = 0;
            int lastY = 0;
            int pointIndex = 0;
            if (super.listener.history != null) {
                // History is walked from its last element to its first, so the newest value is the
                // leftmost dot. Dots are 15 px apart starting at boardX + 35.
                for (int index = super.listener.history.size() - 1; index >= 0; index--) {
                    int value;
                    // Negative values are skipped without using an x slot, so the dots stay evenly
                    // spaced.
                    if ((value = ((Integer) super.listener.history.elementAt(index)).intValue()) >= 0) {
                        Engine.drawText(graphics, game, String.valueOf(pointIndex + 1), pointIndex * 15 + boardX + 35, boardBottom - 18 + 2, super.listener.maxWidth, null, plainMediumFont,
                                false, true, 16774548);
                        // The dot top sits value × (maxScore / scaleMax) × 11 / (20 × divisor) px
                        // above boardBottom - 20. For example, factor 1, divisor 1 and value 40
                        // put it at boardBottom - 42. Integer arithmetic truncates.
                        game.drawRegion(graphics, dotImage, 0, 0, pointIndex * 15 + boardX + 35, boardBottom - 20 - value * (GameConfig.maxScore / scaleMax) * 11 / (20 * divisor),
                                width, height);
                        // From the second dot on, a line joins the centre of the previous dot to
                        // this dot's centre.
                        if (pointIndex != 0) {
                            graphics.setColor(16758187);
                            graphics.drawLine(lastX, lastY, pointIndex * 15 + boardX + 35 + width / 2,
                                    boardBottom - 20 - value * (GameConfig.maxScore / scaleMax) * 11 / (20 * divisor) + height / 2);
                        }
                        lastX = pointIndex * 15 + boardX + 35 + width / 2;
                        lastY = boardBottom - 20 - value * (GameConfig.maxScore / scaleMax) * 11 / (20 * divisor) + height / 2;
                        pointIndex++;
                    }
                }
            }
        }
        drawSoftKeys(graphics, 0, super.listener.maxHeight - 16, super.listener.maxWidth, 16);
        return titleBottom;
    }

    // Draws text clipped to a region; the full height is measured once, then the text is scrolled via scroll()
    private void drawScrollableText(Graphics graphics, String s, Font font, int x, int top, int width, int height, int style) {
        // The first call after textMeasured is cleared records the top, the view height and the
        // line height, and measures the full text. Later calls reuse the recorded top and height
        // and take only x, width and font from their arguments.
        if (!super.listener.textMeasured) {
            super.listener.textScroll = 0;
            super.listener.textTop = top;
            super.listener.textViewHeight = height;
            super.listener.textLineHeight = font.getHeight();
            // Measured at x 0 with a zero clip so nothing shows. The clip is then reset to the
            // whole logical area.
            graphics.setClip(0, 0, 0, 0);
            super.listener.textTotalHeight = Engine.drawText(graphics, game, s, 0, 0, width, null, font, true, true, style);
            graphics.setClip(0, 0, super.listener.maxWidth, super.listener.maxHeight);
            super.listener.textMeasured = true;
        }
        // Clipped to full width from the recorded top, so text scrolled above or below the view is
        // cut off.
        graphics.setClip(0, super.listener.textTop, super.listener.maxWidth, super.listener.textViewHeight);
        Engine.drawText(graphics, game, s, x, super.listener.textTop - super.listener.textScroll, width, null, font, true, true, style);
        graphics.setClip(0, 0, super.listener.maxWidth, super.listener.maxHeight);
    }

    /**
     * scrollDown moves toward later lines and scrollUp toward earlier ones, one textLineHeight per
     * call, using the values drawScrollableText recorded. Example: total 150, view 60, line 12 and
     * scroll 84; scrollDown gives 96, which is clamped to 90 = 150 - 60.
     */
    public final void scroll(byte direction) {
        if (direction == GameConfig.scrollDown) {
            super.listener.textScroll += super.listener.textLineHeight;
            // The test reduces to textTotalHeight − textScroll < textViewHeight. Text shorter than
            // the view gives a negative offset, which the next check clamps to 0.
            if (super.listener.textTop - super.listener.textScroll + super.listener.textTotalHeight < super.listener.textTop + super.listener.textViewHeight) {
                super.listener.textScroll = super.listener.textTotalHeight - super.listener.textViewHeight;
            }
            if (super.listener.textScroll < 0) {
                super.listener.textScroll = 0;
            }
        }
        // Scrolling up only clamps at 0. The upper bound can only be exceeded by scrolling down.
        if (direction == GameConfig.scrollUp) {
            super.listener.textScroll = super.listener.textScroll - super.listener.textLineHeight;
            if (super.listener.textScroll < 0) {
                super.listener.textScroll = 0;
            }
        }
    }

    /**
     * Fills the whole rectangle with outerColor, then the part inset on all sides with innerColor.
     * An inset of 1 leaves a one-pixel ring, and w and h are the outer size.
     */
    private static void drawBorderedRect(Graphics graphics, int x, int y, int w, int h, int inset, int outerColor, int innerColor) {
        graphics.setColor(outerColor);
        graphics.fillRect(x, y, w, h);
        graphics.setColor(innerColor);
        graphics.fillRect(x + inset, y + inset, w - inset * 2, h - inset * 2);
    }
}

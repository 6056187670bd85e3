/*
 * Holds static tables: splash and menu image paths, menu entries, soft-key pairs, keypad letter
 * layouts, bitmap font rows with their widths, input limits, exercise targets, test times and
 * rating tables. Several arrays run in parallel and must keep matching lengths and positions, such
 * as each font row and its width row. Nothing here is computed; every value is a literal.
 */
package unnamed;

public final class ExerciseData {

    public static final String[] splashImages = {"/renrolia.png", "/cover.png"};

    public static final short[] activityTextIds = {55, 56, 57};

    /**
     * Ten lists of short pairs, with two to five pairs in each.
     */
    public static short[][][] menuItems = {
        {{0, 13}, {1, 12}, {2, 11}, {3, 10}, {4, 9}},
        {{15, 19}, {16, 18}, {17, 17}},
        {{11, 14}, {12, 10}, {13, 15}, {14, 18}},
        {{0, 17}, {24, 6}},
        {{25, 15}, {26, 16}},
        {{28, 14}, {30, 21}},
        {{28, 14}, {29, 22}, {30, 21}},
        {{40, 21}, {16, 18}},
        {{107, 21}, {92, 18}, {91, 22}},
        {{30, 18}, {29, 21}, {117, 22}, {71, 17}}
    };

    /**
     * This array and the two below each have ten entries, the same count as menuItems.
     */
    public static String[] headImages = {
        "/head_menu.png", "/head_menu.png", "/head_menu.png", "/head_menu.png",
        "/head_menu.png", "/head_menu.png", "/head_menu.png", "/head_menu.png",
        "/head_menu.png", "/head_menu.png"
    };

    public static String[] backgroundImages = {
        "/bg_menu.png", "/bg_menu.png", "/bg_menu.png", "/bg_menu.png",
        "/bg_menu.png", "/bg_menu.png", "/bg_menu.png", "/bg_menu.png",
        "/bg_menu.png", "/bg_menu.png"
    };

    public static String[] pestImages = {
        "/pest_menu.png", "/pest_menu.png", "/pest_menu.png", "/pest_menu.png",
        "/pest_menu.png", "/pest_menu.png", "/pest_menu.png", "/pest_menu.png",
        "/pest_menu.png", "/pest_menu.png"
    };

    /**
     * Twelve pairs: the first is {-1, 6}, the last {122, 121}, and all the others {7, 6}.
     */
    public static short[][] softKeys = {
        {-1, 6}, {7, 6}, {7, 6}, {7, 6},
        {7, 6}, {7, 6}, {7, 6}, {7, 6},
        {7, 6}, {7, 6}, {7, 6}, {122, 121}
    };

    public static short[][] stopSoftKeys = {{7, 84}};

    /**
     * Three layouts of ten keys each, indexed by digit. Layout 0 gives letters followed by the
     * digit, layout 1 letters only with keys 0 and 1 empty, and layout 2 the digit alone.
     */
    public static final char[][][] keypadChars = {
        {
            {'0'}, {'1'}, {'A', 'B', 'C', '2'}, {'D', 'E', 'F', '3'},
            {'G', 'H', 'I', '4'}, {'J', 'K', 'L', '5'},
            {'M', 'N', 'O', '6'}, {'P', 'Q', 'R', 'S', '7'},
            {'T', 'U', 'V', '8'}, {'W', 'X', 'Y', 'Z', '9'}
        },
        {
            new char[0], new char[0],
            {'A', 'B', 'C'}, {'D', 'E', 'F'}, {'G', 'H', 'I'},
            {'J', 'K', 'L'}, {'M', 'N', 'O'},
            {'P', 'Q', 'R', 'S'}, {'T', 'U', 'V'}, {'W', 'X', 'Y', 'Z'}
        },
        {
            {'0'}, {'1'}, {'2'}, {'3'}, {'4'},
            {'5'}, {'6'}, {'7'}, {'8'}, {'9'}
        }
    };

    public static int homeColor = 13158600;
    public static int gymColor = 15856606;

    /**
     * One row of 27 letters with 27 widths and no space. BitmapFont therefore draws nothing for a
     * space in this font and advances by the first width, 12, less spacing.
     */
    public static final String[] bigFontRows = {"ABCDEFGHIJKLMN\u00d1OPQRSTUVWXYZ"};

    public static final short[][] bigFontWidths = {
        {12, 12, 12, 12, 10, 10, 14, 13, 7, 7, 12, 9, 14, 13,
         14, 14, 11, 13, 12, 11, 10, 12, 12, 14, 12, 12, 12}
    };

    /**
     * Each row pairs with the same row of midFontWidths, with 28, 27 and 27 entries; the first row
     * ends in a space. A new character needs its width at the same position.
     */
    public static final String[] midFontRows = {
        "abcdefghijklmn\u00f1opqrstuvwxyz ",
        "ABCDEFGHIJKLMN\u00d1OPQRSTUVWXYZ",
        "1234567890+-:;=.,'\u00bf?\u00a1!()/&_"
    };

    /**
     * The last entry of row 0 is the space width: 6 here and 4 in the small font. Because space is
     * a listed character, BitmapFont draws its cell like any other.
     */
    public static final short[][] midFontWidths = {
        {9, 10, 8, 10, 10, 8, 9, 9, 6, 8, 10, 6, 12, 9,
         9, 9, 9, 10, 8, 8, 7, 9, 9, 11, 9, 9, 9, 6},
        {10, 10, 10, 10, 9, 9, 11, 11, 7, 7, 10, 8, 13,
         11, 11, 11, 9, 11, 10, 9, 9, 10, 10, 12, 10, 9, 10},
        {7, 9, 10, 9, 9, 9, 8, 9, 9, 9, 9, 7, 6, 6, 9,
         6, 7, 7, 9, 8, 7, 7, 8, 7, 7, 11, 8}
    };

    /**
     * These are the same rows as midFontRows, paired with smallFontWidths in the same way.
     */
    public static final String[] smallFontRows = {
        "abcdefghijklmn\u00f1opqrstuvwxyz ",
        "ABCDEFGHIJKLMN\u00d1OPQRSTUVWXYZ",
        "1234567890+-:;=.,'\u00bf?\u00a1!()/&_"
    };

    public static final short[][] smallFontWidths = {
        {7, 7, 7, 7, 8, 6, 7, 8, 5, 5, 8, 5, 9, 7,
         7, 7, 7, 8, 6, 7, 5, 7, 7, 9, 7, 7, 7, 4},
        {8, 7, 7, 8, 6, 6, 8, 8, 5, 6, 8, 6, 10, 8,
         10, 8, 7, 8, 7, 7, 7, 8, 8, 10, 8, 7, 7},
        {5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 6, 5, 5,
         7, 5, 5, 5, 7, 7, 5, 6, 6, 5, 6, 8, 7}
    };

    public static final byte[] maxLengths = {7, 3, 0, 4, 4, 2, 3};

    /**
     * This runs parallel to maxLengths: both have seven entries, and index 2 holds 0 and -1.
     */
    public static final byte[] keypadLayouts = {1, 2, -1, 2, 2, 2, 2};

    /**
     * Eight rows, the same count as frameTable in Exercise.
     */
    public static final byte[][] warmUpTargets = {
        {2, 10, 2}, {2, 15, 2}, {2, 15, 1}, {3, 15, 1},
        {2, 10, 2}, {2, 15, 2}, {2, 15, 2}, {2, 20, 2}
    };

    /**
     * Twenty-two rows of three levels, five bytes each. Rows 0 to 20 number their levels 1 to 3 in
     * the first byte. Column 3 either counts 0, 1, 2 by level or holds -1 throughout a row. The
     * last row differs, with 10, 20 and 30 first and 120 in column 2.
     */
    public static final byte[][][] exerciseTargets = {
        {{1, 8, 30, 0, 1}, {2, 12, 30, 1, 1}, {3, 15, 30, 2, 1}},
        {{1, 8, 30, 0, 1}, {2, 12, 30, 1, 1}, {3, 15, 30, 2, 1}},
        {{1, 8, 30, 0, 1}, {2, 12, 30, 1, 1}, {3, 15, 30, 2, 1}},
        {{1, 8, 30, -1, 1}, {2, 12, 30, -1, 1}, {3, 15, 30, -1, 1}},
        {{1, 8, 30, 0, 2}, {2, 12, 30, 1, 2}, {3, 15, 30, 2, 2}},
        {{1, 8, 30, 0, 1}, {2, 12, 30, 1, 1}, {3, 15, 30, 2, 1}},
        {{1, 8, 30, 0, 1}, {2, 12, 30, 1, 1}, {3, 15, 30, 2, 1}},
        {{1, 10, 30, 0, 1}, {2, 15, 30, 1, 1}, {3, 20, 30, 2, 1}},
        {{1, 10, 30, 0, 1}, {2, 15, 30, 1, 1}, {3, 20, 30, 2, 1}},
        {{1, 10, 30, 0, 1}, {2, 15, 30, 1, 1}, {3, 20, 30, 2, 1}},
        {{1, 10, 30, 0, 2}, {2, 15, 30, 1, 2}, {3, 20, 30, 2, 2}},
        {{1, 10, 30, 0, 1}, {2, 15, 30, 1, 1}, {3, 20, 30, 2, 1}},
        {{1, 10, 30, 0, 2}, {2, 15, 30, 1, 2}, {3, 20, 30, 2, 2}},
        {{1, 10, 30, -1, 1}, {2, 15, 30, -1, 1}, {3, 20, 30, -1, 1}},
        {{1, 10, 30, 0, 1}, {2, 15, 30, 1, 1}, {3, 20, 30, 2, 1}},
        {{1, 10, 30, -1, 1}, {2, 15, 30, -1, 1}, {3, 20, 30, -1, 1}},
        {{1, 10, 30, -1, 1}, {2, 12, 30, -1, 1}, {3, 15, 30, -1, 1}},
        {{1, 10, 30, -1, 1}, {2, 12, 30, -1, 1}, {3, 18, 30, -1, 1}},
        {{1, 10, 30, -1, 1}, {2, 12, 30, -1, 1}, {3, 18, 30, -1, 1}},
        {{1, 10, 30, -1, 2}, {2, 12, 30, -1, 2}, {3, 18, 30, -1, 2}},
        {{1, 10, 30, -1, 1}, {2, 12, 30, -1, 1}, {3, 18, 30, -1, 1}},
        {{10, 2, 120, -1, 1}, {20, 2, 120, -1, 1}, {30, 2, 120, -1, 1}}
    };

    /**
     * Twenty-one values, falling strictly from 9000 to 3900.
     */
    public static int[] testLevelTimes = {
        9000, 8000, 7580, 7200, 6860, 6540, 6260, 6000, 5760, 5540,
        5330, 5140, 4970, 4800, 4640, 4500, 4360, 4230, 4110, 4000, 3900
    };

    /**
     * Row 0 and column 0 match ratingTableB. Every other value here is higher than its
     * counterpart there.
     */
    public static short[][] ratingTableA = {
        {0, 17, 35, 39, 43, 47, 50, 53, 56, 59, 100},
        {76, 70, 75, 65, 60, 55, 50, 45, 40, 35, 30},
        {77, 70, 75, 65, 60, 55, 50, 45, 40, 35, 30},
        {78, 95, 100, 90, 85, 80, 75, 70, 65, 60, 55},
        {79, 950, 1000, 900, 850, 800, 750, 700, 650, 600, 550}
    };

    /**
     * Row 0 holds eleven ascending thresholds from 0 to 100, and column 0 holds the values 76 to
     * 79. In both tables rows 1 and 2 differ only in column 0, and past column 0 row 4 is row 3
     * times ten.
     */
    public static short[][] ratingTableB = {
        {0, 17, 35, 39, 43, 47, 50, 53, 56, 59, 100},
        {76, 60, 55, 50, 45, 40, 35, 30, 25, 20, 15},
        {77, 60, 55, 50, 45, 40, 35, 30, 25, 20, 15},
        {78, 75, 70, 65, 60, 55, 50, 45, 40, 35, 30},
        {79, 750, 700, 650, 600, 550, 500, 450, 400, 350, 300}
    };

    public static String[] answerLabels = {"A", "B", "C"};
}

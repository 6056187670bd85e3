/*
 * Holds scoring, layout, timing and colour values as public static fields that are not final, so
 * any class may read or change them at run time.
 */
package unnamed;

public final class GameConfig {
    public static byte stepsPerLevel = 8;
    public static int speedStep = 4;
    public static int maxScore = 100;
    public static int minScore = 20;
    public static byte percentFull = 100;
    /**
     * Points for one correct quiz answer, added to energy and to the level's stat, while endurance
     * gets quizEndurancePoints.
     */
    public static int quizPoints = 400;
    /**
     * At level 0 an exercise is worth homePoints at home, runPoints for exercise index 21 away
     * from home, and exercisePoints otherwise, each scaled by the result out of fullScale.
     */
    public static int homePoints = 1000;
    public static int runPoints = 1500;
    public static int exercisePoints = 675;
    public static int strengthRunPoints = 6000;
    public static int strengthPoints = 1000;
    public static int flexPoints = 1250;
    public static int runStrengthBonus = 4000;
    public static int flexBonus = 1000;
    public static int quizEndurancePoints = 2000;
    /**
     * Reaching the target scores 75, twice the target or more scores 100, and results between add
     * up to 25 in proportion.
     */
    public static int fullScale = 100;
    public static int partialScale = 75;
    public static int smallScale = 25;
    public static int threshold = 80;
    public static int minRest = 59;
    public static int lowThreshold = 39;
    public static int timeoutSeconds = 15;
    public static byte scrollDown = 0;
    public static byte scrollUp = 1;
    /**
     * 0xFFFFFF as 24-bit RGB.
     */
    public static int colorWhite = 16777215;
    public static int colorBlack = 0;
    public static int quizScrollDelay = 200;
    
    public static int countdownStart = 5;
    public static int startLives = 3;
    public static int startHearts = 4;
    public static int maxAnswers = 5;
    public static int maxRounds = 5;
    public static int stepSize = 2;
    public static int pointsPerHit = 3;
    public static int penalty = 3;
    public static int doubleBonus = 2;
    public static int halfBonus = 2;
    public static long tickDuration = 2000;
    public static byte defaultLevel = 2;
    /**
     * Pixel gaps that lay the screens out in the 128x128 area, above the 16 px soft-key bar.
     */
    public static int textMargin = 4;
    public static int lineGap = 4;
    public static int digitsGap = 2;
    public static int statusTextX = 5;
    public static int quizMargin = 4;
    public static int quizPadding = 2;
    public static int quizTopGap = 4;
    public static int answerIndent = 2;
    public static int arrowGap = 2;
    /**
     * Used only on displays shorter than 128 px, where every pixel counts.
     */
    public static int smallScreenGap = 2;
    public static int smallScreenLineTrim = 1;
    public static int testTitleLift = 2;
}

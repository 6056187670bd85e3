/*
 * Builds one exercise from its type and index: it loads the pictures or animation and pulls the
 * title, hint, description and tip from text tables on TrainerScreen. Type 0 loads a start image
 * and an end image. Type 1 with index 21 or 22 uses a single four-cell running animation. Any
 * other case loads an indexed animation strip whose cell count comes from exerciseFrameSizes. A
 * text lookup that throws is ignored and leaves its fields null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Exercise {

    public static final byte[][] jointPairsA = {
        {0, 4}, {0, 5}, {2, 4}, {2, 5},
        {4, 2}, {4, 0}, {5, 0}, {5, 2}
    };

    public static final byte[][] jointPairsB = {
        {1, 3}, {1, 6}, {3, 1}, {3, 7},
        {6, 1}, {6, 7}, {7, 3}, {7, 6}
    };

    /**
     * Splits 0 through 14 into six consecutive runs of two or three.
     */
    public static final byte[][] groupIndices = {
        {0, 1}, {2, 3, 4}, {5, 6}, {7, 8, 9}, {10, 11, 12}, {13, 14}
    };

    public static final byte[] groupAIds = {17, 18, 19, 20};
    public static final byte[] groupBIds = {15, 16};

    /**
     * Row i holds i, i, then 4i + 1 to 4i + 3. Only column 1 is read in this class.
     */
    public static final int[][] frameTable = {
        {0, 0, 1, 2, 3}, {1, 1, 5, 6, 7}, {2, 2, 9, 10, 11}, {3, 3, 13, 14, 15},
        {4, 4, 17, 18, 19}, {5, 5, 21, 22, 23}, {6, 6, 25, 26, 27}, {7, 7, 29, 30, 31}
    };

    /**
     * Twenty-one rows, indexed by exerciseIndex. Column 0 is the count of cells across the strip
     * (3, 4 or 8), and column 1 is always 1.
     */
    public static final short[][] exerciseFrameSizes = {
        {3, 1}, {3, 1}, {3, 1}, {8, 1},
        {3, 1}, {3, 1}, {3, 1}, {8, 1},
        {4, 1}, {8, 1}, {3, 1}, {3, 1},
        {3, 1}, {4, 1}, {3, 1}, {8, 1},
        {3, 1}, {3, 1}, {3, 1}, {3, 1},
        {3, 1}
    };

    public int type;
    public int index;
    public Image startImage;
    public Image endImage;
    public AnimatedSprite animation;
    public String title;
    public String description;
    public String tip;
    public String hint;

    public Exercise(int type, int exerciseIndex, int unused) {
        this.type = type;
        this.index = exerciseIndex;

        if (type == 1 && (exerciseIndex == 21 || exerciseIndex == 22)) {
            this.description = new String();
            this.tip = new String();

            try {
                // Text ids 43 and 80 come from mainTexts rather than from a per-exercise block.
                this.title = TrainerScreen.getInstance().mainTexts.getText(43);
                this.hint = TrainerScreen.getInstance().mainTexts.getText(80);
            } catch (Exception e) {
            }

            Image image = Engine.loadImage("/entrenamiento/correr_anim.png");
            // AnimatedSprite reads only [0][0] and [0][1]: four cells across, one down.
            short[][] cellSizes = new short[1][3];
            cellSizes[0][0] = 4;
            cellSizes[0][1] = 1;
            this.animation = new AnimatedSprite(new Image[]{image}, cellSizes, new byte[]{1});
            this.animation.setCell((short) 0, (short) 0, (short) 0, (short) 4, (byte) 2);
        } else if (type == 0) {
            // Index 3 gives frameTable[3][1] + 1 = 4, so the file names end in 04; the single zero
            // pad holds up to 9.
            int frameIndex = frameTable[exerciseIndex][1] + 1;
            this.startImage = Engine.loadImage("/calentamiento/calent_ejer_0" + frameIndex + "_dibujo01.png");
            this.endImage = Engine.loadImage("/calentamiento/calent_ejer_0" + frameIndex + "_dibujo02.png");

            try {
                // Each exercise owns four consecutive ids: title at 4i, hint at 4i + 1,
                // description at 4i + 2 and tip at 4i + 3, so index 2 starts at 8.
                this.title = TrainerScreen.getInstance().warmupTexts.getText(exerciseIndex * 4);
                this.description = TrainerScreen.getInstance().warmupTexts.getText(exerciseIndex * 4 + 2);
                this.tip = TrainerScreen.getInstance().warmupTexts.getText(exerciseIndex * 4 + 3);
                this.hint = TrainerScreen.getInstance().warmupTexts.getText(exerciseIndex * 4 + 1);
            } catch (Exception e) {
            }
        } else {
            String imagePath;
            // Indices under 9 get a zero pad, so index 8 loads entren_ejer_09 and index 9 loads
            // entren_ejer_10.
            if (exerciseIndex < 9) {
                imagePath = "/entrenamiento/entren_ejer_0" + (exerciseIndex + 1) + "_anim.png";
            } else {
                imagePath = "/entrenamiento/entren_ejer_" + (exerciseIndex + 1) + "_anim.png";
            }

            Image image = Engine.loadImage(imagePath);
            // The inner array is sized by the cell count, which is at least 3, so both slots
            // AnimatedSprite reads exist.
            short[][] cellSizes = new short[1][exerciseFrameSizes[exerciseIndex][0]];
            cellSizes[0][0] = exerciseFrameSizes[exerciseIndex][0];
            cellSizes[0][1] = 1;
            this.animation = new AnimatedSprite(new Image[]{image}, cellSizes, new byte[]{1});
            this.animation.setCell((short) 0, (short) 0, (short) 0, exerciseFrameSizes[exerciseIndex][0], (byte) 2);

            try {
                this.title = TrainerScreen.getInstance().trainingTexts.getText(exerciseIndex * 4);
                this.description = TrainerScreen.getInstance().trainingTexts.getText(exerciseIndex * 4 + 2);
                this.tip = TrainerScreen.getInstance().trainingTexts.getText(exerciseIndex * 4 + 3);
                this.hint = TrainerScreen.getInstance().trainingTexts.getText(exerciseIndex * 4 + 1);
            } catch (Exception e) {
            }
        }
    }
}

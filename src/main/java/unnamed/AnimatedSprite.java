/*
 * Slices each image into a grid of equal cells and draws one cell at a time. The constructor works
 * out each image's cell width and height from the counts of cells across and down. setCell then
 * records, for a frame and sequence, its start cell, its length and a direction byte. drawFrame
 * adds an offset to the start cell, turns the result into a source rectangle and passes it to
 * GameState.drawRegion. After release, every method that reads the arrays throws
 * NullPointerException.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class AnimatedSprite {

    private Image[] frames;
    private short[][] frameSizes;
    private short[][][] cellData;

    /**
     * Static, so every instance shares it. drawFrame fills it and reads it straight back, so two
     * threads drawing at once would mix their positions.
     */
    private static short[] scratchPosition = new short[2];

    /**
     * cellSizes[i] holds the cells across and down for image i; for example, {4, 1} on a 120 by 30
     * image gives 30 by 30 cells. Only entries 0 and 1 of each row are read. cellCounts must not
     * be longer than images.
     */
    public AnimatedSprite(Image[] images, short[][] cellSizes, byte[] cellCounts) {
        this.frames = images;
        this.frameSizes = new short[images.length][2];
        for (int i = 0; i < this.frameSizes.length; i++) {
            this.frameSizes[i][0] = (short) (images[i].getWidth() / cellSizes[i][0]);
            this.frameSizes[i][1] = (short) (images[i].getHeight() / cellSizes[i][1]);
        }
        this.cellData = new short[images.length][][];
        for (int i = 0; i < cellCounts.length; i++) {
            this.cellData[i] = new short[cellCounts[i]][3];
        }
    }

    public final void release() {
        this.cellData = null;
        this.frames = null;
        this.frameSizes = null;
    }

    public final void setCell(short frameIndex, short cellIndex, short startCell,
            short cellCount, byte direction) {
        cellData[frameIndex][cellIndex][0] = startCell;
        cellData[frameIndex][cellIndex][1] = cellCount;
        cellData[frameIndex][cellIndex][2] = direction;
    }

    public final short getFrameWidth(short frameIndex) {
        return frameSizes[frameIndex][0];
    }

    public final short getFrameHeight(short frameIndex) {
        return frameSizes[frameIndex][1];
    }

    public final short getCellCount(short frameIndex, short cellIndex) {
        return cellData[frameIndex][cellIndex][1];
    }

    private void computeCellOffset(short frameIndex, short cellIndex, short offset, short[] out) {
        short startCell = cellData[frameIndex][cellIndex][0];
        // Recovers the cells per row from the stored cell width: 120 / 30 = 4.
        short cellsPerRow = (short) (frames[frameIndex].getWidth() / frameSizes[frameIndex][0]);
        // Cells run left to right, then wrap to the next row. With 4 per row, start 0 and offset 5
        // give row 1, column 1, so out becomes (30, 30) for 30 px cells.
        int row = (startCell + offset) / cellsPerRow;
        int col = (startCell + offset) % cellsPerRow;
        out[1] = (short) (row * frameSizes[frameIndex][1]);
        out[0] = (short) (col * frameSizes[frameIndex][0]);
    }

    public final void drawFrame(Object graphics, GameState game, short x, short y,
            short frameIndex, short cellIndex, short cellOffset, byte transform) {
        computeCellOffset(frameIndex, cellIndex, cellOffset, scratchPosition);
        game.drawRegion(graphics, frames[frameIndex], scratchPosition[0], scratchPosition[1],
                x, y, frameSizes[frameIndex][0], frameSizes[frameIndex][1]);
    }
}

/*
 * Scores a QR module matrix under four penalty rules and decides, for each module, whether a given
 * mask pattern selects it. Every penalty reads the raw rows from getBits, indexed as array[y][x],
 * and treats a module as dark only when it holds exactly 1. The scoring methods do not depend on
 * each other and can be called in any order.
 */
package qrcode.matrix;

/**
 * <p>Implements the "static" evaluation of the quality of a QR Code.
 */
final class MaskUtil {

    /**
     * <p>Apply N1 condition: penalty for runs of five or more same-colored modules in rows and columns.</p>
     */
    static int getTotalRunPenalty(ByteMatrix matrix) {
        // Adds the pass with vertical true, which walks rows, to the pass with false, which walks
        // columns.
        return getRunPenalty(matrix, true) +
                getRunPenalty(matrix, false);
    }

    /**
     * With vertical true, i picks a row and array[i][j] steps across it; with false, array[j][i]
     * walks column i downward. A run of length n >= 5 adds 3 + (n - 5): a run of 5 scores 3, a run
     * of 7 scores 5.
     */
    private static int getRunPenalty(ByteMatrix matrix, boolean vertical) {
        //number of lines to scan
        final int maxLength = vertical ? matrix.getHeight() : matrix.getWidth();
        //number of modules in each line
        final int minLength = vertical ? matrix.getWidth() : matrix.getHeight();
        //get the qr code array
        final byte[][] array = matrix.getBits();
        int sum = 0;
        for (int i = 0; i < maxLength; i++) {
            // Starting at -1 makes the first module of a line, being 0 or 1, open a new run of
            // length 1 without scoring the empty run before it.
            byte lastValue = -1;
            int sameValueRunSize = 0;
            for (int j = 0; j < minLength; j++) {
                byte value = vertical ? array[i][j] : array[j][i];
                if (value == lastValue) {
                    sameValueRunSize++;
                }else {
                    if (sameValueRunSize >= 5) {
                        sum += (3 + (sameValueRunSize - 5));
                    }
                    sameValueRunSize = 1;
                    lastValue = value;
                }
            }
            // A run that reaches the end of the line is never closed inside the loop, so it is
            // scored here.
            if (sameValueRunSize >= 5) {
                sum += (3 + (sameValueRunSize - 5));
            }
        }
        return sum;
    }

    /**
     * <p>Apply N2 condition, which applies a penalty multiplied by 3 for each 2x2 square block having
     * the same color.</p>
     */
    static int getBlockPenalty(ByteMatrix matrix) {
        final byte[][] array = matrix.getBits();
        final int width = matrix.getWidth();
        final int height = matrix.getHeight();
        int sum = 0;

        // Both loops stop one short of the edge so that nextRow and j1 stay in range. Squares
        // overlap: a 3 by 3 area of one colour holds four 2 by 2 squares, giving 4 * 3 = 12.
        for(int i = 0; i < height - 1; i++) {
            final int i1 = i + 1;
            final byte[] currentRow = array[i];
            final byte[] nextRow = array[i1];
            for(int j = 0; j < width - 1; j++) {
                int j1 = j + 1;
                byte value = currentRow[j];
                if (value == currentRow[j1] && value == nextRow[j] && value == nextRow[j1]) {
                    sum++;
                }
            }
        }
        return sum * 3;
    }

    /**
     * <p>Apply N3 condition, which applies a penalty of N3 = 40 each time a finder-like pattern is found.</p>
     */
    static int getFinderPenalty(ByteMatrix matrix) {
        final byte[][] array = matrix.getBits();
        final int width = matrix.getWidth();
        final int height = matrix.getHeight();
        int sum = 0;
        for (int i = 0; i < height; ++i){
            for (int j = 0; j < width; j++) {
                // Every start (i, j) is checked for 1011101 both across and down, with four light
                // modules just before or after it. The helpers clamp their windows, so at j = 0
                // the leading window is empty and counts as light.
                final byte[] currentRow = array[i];

                // Horizontal direction start with "1011101" "0000" or "0000" "1011101"
                if ((j + 6 < width) && currentRow[j] == 1
                        && currentRow[j + 1] == 0
                        && currentRow[j + 2] == 1
                        && currentRow[j + 3] == 1
                        && currentRow[j + 4] == 1
                        && currentRow[j + 5] == 0
                        && currentRow[j + 6] == 1
                        && (isWhiteRow(currentRow, j - 4, j) || isWhiteRow(currentRow, j + 7, j + 11))) {
                    sum += 1;
                }

                //vertical direction
                if((i + 6 < height) && array[i][j] == 1
                        && array[i + 1][j] == 0
                        && array[i + 2][j] == 1
                        && array[i + 3][j] == 1
                        && array[i + 4][j] == 1
                        && array[i + 5][j] == 0
                        && array[i + 6][j] == 1
                        && (isWhiteColumn(array, j, i -4, i) || isWhiteColumn(array, j, i +7, i + 11))) {
                    sum += 1;
                }
            }
        }
        // Each match adds 40, so one horizontal and one vertical match give 80.
        return sum * 40;
    }

    /**
     * <p>Apply N4 condition, 50% of black should be immersed in 50%, the 5% deviation of each add 10 points</p>
     */
    static int getBalancePenalty(ByteMatrix matrix) {
        final byte[][] array = matrix.getBits();
        final int width = matrix.getWidth();
        final int height = matrix.getHeight();
        int black = 0;
        for (int i = 0; i < height; ++i){
            final byte[] currentRow = array[i];
            for (int j = 0; j < width; j++) {
                if(currentRow[j] == 1) {
                    black++;
                }
            }
        }
        int total = matrix.getHeight() * matrix.getWidth();
        // |2*black - total| * 10 / total is truncated and then multiplied by 10. For 441 modules
        // with 300 dark: 159 * 10 / 441 = 3, so the score is 30. With 240 dark: 390 / 441 = 0.
        return Math.abs((black << 1) - total) * 10 / total * 10;
    }

    /**
     * Example: pattern 5 at i = 2, j = 3 gives temp = 6 and 6 % 3 + (6 & 1) = 0, so the module is
     * masked. In case 7, + binds tighter than &, so i + j & 0x01 is the parity of i + j.
     */
    static boolean isMasked(int maskPattern, int i, int j) {
        int temp;
        switch (maskPattern) {
            case 0:
                return ((i + j) & 0x01) == 0;
            case 1:
                return (j & 0x01) == 0;
            case 2:
                return i % 3 == 0;
            case 3:
                return (i + j) % 3 == 0;
            case 4:
                return (((j / 2) + (i / 3)) & 0x01) == 0;
            case 5:
                temp = i * j;
                return (temp %3 + (temp & 0x01)) == 0;
            case 6:
                temp = i * j;
                return ((((temp & 0x01) + temp % 3) & 0x01)) == 0;
            case 7:
                return  (((i * j % 3 + (i + j & 0x01)) & 0x01)) == 0;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
    }

    /**
     * A range counts as light unless some module in it is exactly 1. Bounds are clamped to the
     * row, so a window entirely outside the row is empty and returns true.
     */
    private static boolean isWhiteRow(byte[] row, int from, int to) {
        from = Math.max(from, 0);
        to = Math.min(to, row.length);
        for (int i = from; i < to; i++) {
            if(row[i] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same clamping as isWhiteRow, applied to the row count, reading array[i][column] for each row
     * in the range.
     */
    private static boolean isWhiteColumn(byte[][] array, int column, int from, int to) {
        from = Math.max(from, 0);
        to = Math.min(to, array.length);
        for(int i = from; i < to; i++) {
            if(array[i][column] == 1) {
                return false;
            }
        }
        return true;
    }
}

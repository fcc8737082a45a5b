package qrcode.matrix;

import java.util.Arrays;

/**
 * A class which wraps a 2D array of bytes. The default usage is signed. If you want to use it as a
 * unsigned container, it's up to you to do byteValue & 0xff at each location.
 */
public final class ByteMatrix {

    private final byte[][] bits;
    private final int width;
    private final int height;

    public ByteMatrix(int width, int height) {
        // Rows come first in storage, bits[y][x], while get and set take x before y.
        bits = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public void clear(byte value) {
        for (byte[] aByte : bits) {
            Arrays.fill(aByte, value);
        }
    }

    public byte get(int x, int y) {
        return bits[y][x];
    }

    public byte[][] getBits() {
        return bits;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The cast keeps only the low 8 bits, so 255 is stored as -1 and 256 as 0.
     */
    public void set(int x, int y, int value) {
        bits[y][x] = (byte) value;
    }

    public void setBoolean(int x, int y, boolean value) {
        bits[y][x] = (byte)(value ? 1 : 0);
    }
    
    public String toString() {
      // Each cell prints as two characters: a space, then 0, 1 or a second space.
      StringBuilder result = new StringBuilder(2 * width * height + 2);
      for (int y = 0; y < height; ++y) {
        byte[] bytesY = bits[y];
        for (int x = 0; x < width; ++x) {
          switch (bytesY[x]) {
            case 0:
              result.append(" 0");
              break;
            case 1:
              result.append(" 1");
              break;
            // Any value other than 0 or 1 prints as two spaces.
            default:
              result.append("  ");
              break;
          }
        }
        result.append('\n');
      }
      return result.toString();
    }
}

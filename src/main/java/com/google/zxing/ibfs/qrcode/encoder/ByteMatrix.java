/*
 * Holds a width-by-height grid of bytes, stored row by row so that each cell is read and written
 * as bytes[y][x]. Cells can be set from a byte, an int or a boolean, and can all be filled at once
 * with clear. toString prints 0 and 1 cells as digits and any other value as blanks.
 */
package com.google.zxing.ibfs.qrcode.encoder;

/**
 * A two-dimensional matrix of bytes, addressed by (x, y).
 */
public final class ByteMatrix {

  /**
   * Indexed row first (y), then column (x). getArray exposes this same layout.
   */
  private final byte[][] bytes;
  private final int width;
  private final int height;

  public ByteMatrix(int width, int height) {
    bytes = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public byte get(int x, int y) {
    return bytes[y][x];
  }

  /**
   * Returns the backing array itself, so writes through it change the matrix.
   */
  public byte[][] getArray() {
    return bytes;
  }

  public void set(int x, int y, byte value) {
    bytes[y][x] = value;
  }
  
  public void set(int x, int y, int value) {
    // The cast keeps only the low 8 bits, so 257 is stored as 1.
    bytes[y][x] = (byte)value;
  }

  public void set(int x, int y, boolean value) {
    bytes[y][x] = (byte) (value ? 1 : 0);
  }

  public void clear(byte value) {
    for (int y = 0; y < height; ++y) {
      for (int x = 0; x < width; ++x) {
        bytes[y][x] = value;
      }
    }
  }
  
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(2 * width * height + 2);
    for (int y = 0; y < height; ++y) {
      for (int x = 0; x < width; ++x) {
        switch (bytes[y][x]) {
          case 0:
            result.append(" 0");
            break;
          case 1:
            result.append(" 1");
            break;
          // Any value other than 0 or 1, such as -1, prints as two spaces, which keeps the columns
          // aligned.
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

package com.google.zxing.ibfs.qrcode.encoder;

/**
 * <p>Encapsulates a block of data together with its error correction bytes.
 *
 */
final class BlockPair {

  private final byte[] dataBytes;
  private final byte[] errorCorrectionBytes;

  /**
   * Both arrays are kept as passed in, and the getters return these same arrays rather than
   * copies.
   */
  BlockPair(byte[] data, byte[] errorCorrection) {
    this.dataBytes = data;
    this.errorCorrectionBytes = errorCorrection;
  }

  public byte[] getDataBytes() {
    return dataBytes;
  }

  public byte[] getErrorCorrectionBytes() {
    return errorCorrectionBytes;
  }

}

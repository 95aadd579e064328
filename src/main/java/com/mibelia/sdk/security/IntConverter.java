/*
 * Splits an int into four big-endian bytes; for example, 0x01020304 gives {1, 2, 3, 4}.
 */
package com.mibelia.sdk.security;

public final class IntConverter {
  /**
   * int转换为4字节数组（高位在前）
   */
  public static byte[] toBytes(int value) {
    return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
  }
}

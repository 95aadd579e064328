package com.mibelia.sdk.security;

import android.util.Base64;

public final class ByteEncoder {
  /**
   * Base64编码，flags同android.util.Base64（2为NO_WRAP）
   */
  public static String encodeToString(byte[] input, int flags) {
    return Base64.encodeToString(input, flags);
  }
}

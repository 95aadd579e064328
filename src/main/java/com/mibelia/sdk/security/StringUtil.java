/*
 * Checks for null or empty strings and computes a hash with the same 31-multiplier formula as
 * String.hashCode.
 */
package com.mibelia.sdk.security;

public final class StringUtil {
  /**
   * 判断字符串是否为空或""字符串
   */
  public static boolean isEmpty(String str) {
    return str == null || str.length() <= 0;
  }

  /**
   * 生成Java String相同算法的hashcode
   *
   * @param str
   *          字符串
   */
  public static int hashCode(String str) {
    int result = 0;
    int len = str.length();

    if (len > 0) {
      char[] val = str.toCharArray();
      for (int i = 0; i < val.length; i++) {
        // For "ab": 31 * 97 + 98 = 3105, and overflow wraps as in String.hashCode.
        result = 31 * result + val[i];
      }
    }
    return result;
  }
}

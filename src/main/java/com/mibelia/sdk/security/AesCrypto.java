/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, deriving a 128-bit key from a text key
 * by seeding a SHA1PRNG generator and drawing an AES key from it. encrypt returns the ciphertext
 * as uppercase hex, and decrypt parses that hex back into bytes. The two round-trip only when both
 * derive the same key from the same key string and use the same IV. Failures come back as null
 * instead of exceptions.
 */
package com.mibelia.sdk.security;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {

  /**
   * 加密
   *
   * @param key
   *          秘钥
   * @param content
   *          明文
   * @return String 密文
   */
  public static String encrypt(String key, String content) {
    byte[] encryptResult = null;
    try {
      byte[] enCodeFormat = generateKey(key.getBytes());
      byte[] byteContent = content.getBytes();
      SecretKeySpec secretKeySpec = new SecretKeySpec(enCodeFormat, "AES");
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      // The IV is a zero-filled array one cipher block long (16 bytes for AES). decrypt builds the
      // identical IV, and the two must stay in step or decryption fails.
      IvParameterSpec ivspec = new IvParameterSpec(new byte[cipher
          .getBlockSize()]);
      cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivspec);
      encryptResult = cipher.doFinal(byteContent);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (encryptResult != null) {
      return toHex(encryptResult);
    } else {
      return null;
    }
  }

  /**
   * 生成密钥
   *
   * @param sSecret
   *          秘钥
   * @return byte[]
   */
  private static byte[] generateKey(byte[] sSecret) throws Exception {
    KeyGenerator kgen = KeyGenerator.getInstance("AES");
    SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
    // The seed is set before any bytes are drawn, so the key follows from the key bytes and
    // decrypt can regenerate the key that encrypt used.
    sr.setSeed(sSecret);
    kgen.init(128, sr);
    SecretKey skey = kgen.generateKey();
    byte[] raw = skey.getEncoded();
    return raw;
  }

  /**
   * 解密
   *
   * @param key 秘钥
   * @param content 密文
   * @return String 明文
   */
  public static String decrypt(String key, String content) {
    try {
      byte[] enCodeFormat = generateKey(key.getBytes());
      byte[] encryptedBytes = new byte[content.length() / 2];
      for (int i = 0; i < encryptedBytes.length; i++) {
        // Each pair of hex digits becomes one byte. "FF" parses to 255, and byteValue wraps it to
        // -1. An odd final digit is dropped by the halved length.
        encryptedBytes[i] = Integer.valueOf(
            content.substring(2 * i, 2 * i + 2), 16).byteValue();
      }
      SecretKeySpec secretKeySpec = new SecretKeySpec(enCodeFormat, "AES");
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      IvParameterSpec ivspec = new IvParameterSpec(new byte[cipher.getBlockSize()]);
      cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivspec);
      byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
      return new String(decryptedBytes);
    } catch (Exception e) {
      // Bad hex, a mismatched key or any other error ends here with null.
      return null;
    }
  }

  /**
   * byte数组转换为16进制的字符串
   *
   * @param buf
   *          字节数组
   * @return String 16进制字符串
   */
  private static String toHex(byte[] buf) {
    if (buf == null) {
      return "";
    }
    StringBuffer result = new StringBuffer(2 * buf.length);
    for (int i = 0; i < buf.length; i++) {
      byte bit = buf[i];
      // Masking after the shift undoes sign extension. For byte -1, bit >> 4 is -1, and & 0x0F
      // gives 15, so both digits are 'F'.
      result.append("0123456789ABCDEF".charAt(bit >> 4 & 0x0F)).append(
          "0123456789ABCDEF".charAt(bit & 0x0F));
    }
    return result.toString();
  }
}

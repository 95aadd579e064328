/*
 * Returns the telephony device id or SIM subscriber id, substituting a 16-byte Base64 token
 * whenever the context, the service or the value is missing or reading it throws. Both getters
 * swallow exceptions and never return null or empty. The fallback is new on each call, so repeated
 * calls on a device without a readable id give different values.
 */
package com.mibelia.sdk.security;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.util.Random;

public final class DeviceIdUtil {

  /**
   * 由时间和随机数拼成16字节并编码为字符串，作为读取不到时的替代标识
   */
  private static String generateToken() {
    int time = (int) (System.currentTimeMillis() / 1000L);
    int nanoTime = (int) System.nanoTime();
    int seed1 = new Random().nextInt();
    int seed2 = new Random().nextInt();
    byte[] bytes = new byte[16];
    byte[] b1 = IntConverter.toBytes(time);
    byte[] b2 = IntConverter.toBytes(nanoTime);
    byte[] b3 = IntConverter.toBytes(seed1);
    byte[] b4 = IntConverter.toBytes(seed2);
    // Four 4-byte slices fill the buffer: seconds since the epoch, the low bits of nanoTime and
    // two random ints. arraycopy throws if IntConverter.toBytes returns fewer than 4 bytes.
    System.arraycopy(b1, 0, bytes, 0, 4);
    System.arraycopy(b2, 0, bytes, 4, 4);
    System.arraycopy(b3, 0, bytes, 8, 4);
    System.arraycopy(b4, 0, bytes, 12, 4);
    // 16 bytes encode to a 24-character string ending in "==", and NO_WRAP keeps it free of a
    // trailing newline.
    return Base64.encodeToString(bytes, Base64.NO_WRAP);
  }

  /**
   * 用于获取设备id
   * 
   * @param context
   * @return device id
   */
  public static String getDeviceIdOrFallback(Context context) {
    String deviceId = null;
    try {
      if (context != null) {
        TelephonyManager telephonyManager = (TelephonyManager) context
            .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
          deviceId = telephonyManager.getDeviceId();
        }
      }
    } catch (Exception ignored) {}
    if (StringUtil.isEmpty(deviceId)) {
      deviceId = generateToken();
    }
    return deviceId;
  }

  /**
   * 用于获取SIM卡用户标识
   * 
   * @param context
   * @return subscriber id
   */
  public static String getSubscriberIdOrFallback(Context context) {
    String subscriberId = null;
    try {
      if (context != null) {
        TelephonyManager telephonyManager = (TelephonyManager) context
            .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
          subscriberId = telephonyManager.getSubscriberId();
        }
      }
    } catch (Exception ignored) {}
    if (StringUtil.isEmpty(subscriberId)) {
      subscriberId = generateToken();
    }
    return subscriberId;
  }
}

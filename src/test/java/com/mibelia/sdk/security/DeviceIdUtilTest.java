/*
 * Runs DeviceIdUtil under Robolectric. When the shadowed TelephonyManager reports a device and
 * subscriber ID, each is returned unchanged. When none is set, each method returns a Base64 token
 * instead.
 */
package com.mibelia.sdk.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdUtilTest {
	/**
	 * Robolectric's application, fresh for each test, so IDs set in one test are absent in the
	 * other.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void givesTheTelephonyManagersIds() {
		ShadowTelephonyManager telephony = shadowOf(context.getSystemService(TelephonyManager.class));
		telephony.setDeviceId("356938035643809");
		telephony.setSubscriberId("460001234567890");
		assertEquals("356938035643809", DeviceIdUtil.getDeviceIdOrFallback(context));
		assertEquals("460001234567890", DeviceIdUtil.getSubscriberIdOrFallback(context));
	}

	/**
	 * Relies on no IDs being set on the shadow in this test's environment.
	 */
	@Test
	public void givesA16ByteTokenWhenThereIsNoId() {
		for (String id : new String[] {DeviceIdUtil.getDeviceIdOrFallback(context),
				DeviceIdUtil.getSubscriberIdOrFallback(context)}) {
			// 16 bytes take ceil(16/3) = 6 Base64 groups of 4 characters, which is 24 characters
			// including two '=' padding.
			assertEquals(24, id.length());
			assertEquals(16, Base64.getDecoder().decode(id).length);
		}
	}
}

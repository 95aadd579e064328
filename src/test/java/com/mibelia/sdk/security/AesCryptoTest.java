/*
 * Checks AesCrypto: "hello" encrypts to 32 upper-case hex digits (16 bytes), the same twice under
 * one key, and decrypts back only with that key.
 */
package com.mibelia.sdk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AesCryptoTest {
	@Test
	public void encryptsToUpperHexAndDecryptsOnlyWithTheSameKey() {
		String hex = AesCrypto.encrypt("k1", "hello");
		assertTrue(hex.matches("[0-9A-F]{32}"));
		assertEquals(hex, AesCrypto.encrypt("k1", "hello"));
		assertEquals("hello", AesCrypto.decrypt("k1", hex));
		// A different key gives null rather than throwing.
		assertNull(AesCrypto.decrypt("k2", hex));
	}
}

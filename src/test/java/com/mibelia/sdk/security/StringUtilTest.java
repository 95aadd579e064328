/*
 * Checks that isEmpty is true only for null and "" (a space is non-empty) and that hashCode equals
 * String.hashCode for empty, ASCII and Chinese text.
 */
package com.mibelia.sdk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {
	@Test
	public void isEmptyAndHashCode() {
		assertTrue(StringUtil.isEmpty(null));
		assertTrue(StringUtil.isEmpty(""));
		assertFalse(StringUtil.isEmpty(" "));
		for (String s : new String[] {"", "a", "Mibelia SDK 微信"}) {
			assertEquals(s.hashCode(), StringUtil.hashCode(s));
		}
	}
}

/*
 * Checks that unescapeUnicode turns each backslash-u with four hex digits, capitals included, into
 * that character.
 */
package org.renvaren.app.lib.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void unescapeTakesFourHexDigitsAfterBackslashU() {
		assertEquals("abc\u00e5a\u00e4", StringUtils.unescapeUnicode("abc\\u00E5a\\u00E4"));
	}
}

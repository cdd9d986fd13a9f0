/*
 * Checks that textAt returns the text of the last entry whose offset is at or before the given
 * one, or null before the first entry, and that lastOffsetAtOrBefore returns that entry's offset,
 * or 0 when there is none.
 */
package org.renvaren.app.lib.offsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class OffsetTableTest {

	@Test
	public void textAtGivesTheEntryAtOrBeforeTheOffset() {
		OffsetTable table = new OffsetTable();
		table.addEntry("one", 10);
		table.addEntry("two", 20);
		table.addEntry("three", 30);
		assertNull(table.textAt(5));
		assertEquals("one", table.textAt(10));
		assertEquals("one", table.textAt(19));
		assertEquals("two", table.textAt(25));
		assertEquals("three", table.textAt(99));
		assertEquals(0, table.lastOffsetAtOrBefore(5));
		assertEquals(20, table.lastOffsetAtOrBefore(29));
	}
}

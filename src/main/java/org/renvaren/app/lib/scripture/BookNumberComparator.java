/*
 * Sorts Reference objects by their BookInfo2 book number, ascending; anything that is not a
 * Reference fails with ClassCastException in compare.
 */
package org.renvaren.app.lib.scripture;

import java.util.Comparator;

final class BookNumberComparator implements Comparator {

	public int compareBooks(Reference book1, Reference book2) {
		int num1 = BookInfo2.getBookNumber(book1.getId());
		int num2 = BookInfo2.getBookNumber(book2.getId());
		return (num1 < num2 ? -1 : (num1 > num2 ? 1 : 0));
	}
	
	@Override
	public int compare(Object book1, Object book2) {
		return compareBooks((Reference)book1, (Reference)book2);
	}
}

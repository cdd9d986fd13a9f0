/*
 * Plain holder of a name, a value and the book Reference they belong to; Contents fills notes with
 * call and anchor, and illustrations with a reference as value.
 */
package org.renvaren.app.lib.scripture;

public class BaseItem {
	private String name;
	private String value;
	private Reference book;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setBook(Reference bookRef) {
		this.book = bookRef;
	}

	public Reference getBook() {
		return book;
	}
}

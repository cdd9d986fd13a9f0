package org.renvaren.app.lib.scripture;

public class DefaultChapter extends Chapter {
	
	/**
	 * Id and chapter number are 0, and the chapter is marked as an introduction.
	 */
	public DefaultChapter() {
		super(0, 0);
		setIntroduction(true);
	}

}

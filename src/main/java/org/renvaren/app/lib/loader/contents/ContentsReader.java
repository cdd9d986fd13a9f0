/*
 * Parses a contents XML document, feeding its events to a ContentsHandler that fills the Contents
 * set beforehand.
 */
package org.renvaren.app.lib.loader.contents;

import org.renvaren.app.lib.common.xml.ElementHandler;
import org.renvaren.app.lib.common.xml.XmlDocumentParser;

public class ContentsReader extends XmlDocumentParser {

	private Contents contents;
	
	public void setContents(Contents contents) {
		this.contents = contents;
	}
	
	@Override
	protected ElementHandler createHandler() {
		ContentsHandler handler = new ContentsHandler();
		// The handler gets whichever Contents is set when this runs.
		handler.setContents(contents);
		return handler;
	}

}

/*
 * Parses the stream set by setInput as UTF-8 XML, sending SAX events to a handler made fresh by
 * the subclass on each parse call. Success is reported as a boolean; on failure the reason is kept
 * in errorMessage.
 */
package org.renvaren.app.lib.common.xml;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public abstract class XmlDocumentParser {
	private InputStream input;
	private String errorMessage;
	
	/* subclass must override: main method to handle the document/element type. */
 	protected abstract ElementHandler createHandler();

 	private String describeParseError(SAXParseException e) {
		String retVal = "";
		if (e.getLineNumber() >= 0) {
			retVal = "Line " + Integer.toString(e.getLineNumber()) + " ";
		}
		if (e.getColumnNumber() >= 0) {
			retVal += "Column " + Integer.toString(e.getColumnNumber());
		}
		if (retVal.length() > 0) {
			retVal += ": ";
		}
		retVal += e.getMessage();
		return retVal;
	}
	
	public void setInput(InputStream inputStream) {
		input = inputStream;
	}
	
	public boolean parse() {
		boolean retVal = false;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			// If the parser rejects these features, parsing still goes ahead with its default
			// entity handling.
			try {
				// do not resolve external entities
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
				// parser does not support these features
			}
			ElementHandler handler = createHandler();
			// Supplying a Reader makes the stream decode as UTF-8, whatever encoding the document
			// declares.
			InputStreamReader reader = new InputStreamReader(input, "UTF-8");
			InputSource source = new InputSource(reader);
			source.setEncoding("UTF-8");
			xmlReader.setContentHandler(handler);
			xmlReader.parse(source);
			// Reached only when parsing finishes without throwing; any exception leaves false.
			retVal = true;
		} catch (SAXParseException xp) {
			errorMessage = describeParseError(xp);
		} catch (Exception e) {
			// getMessage may be null, so errorMessage can end up null even after a failure.
			errorMessage = e.getMessage();
		}
		return retVal;
	}
}

package org.renvaren.app.lib.common.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Subclasses receive each element's start and end. The base class tracks the open-element stack
 * and the text buffer between these callbacks.
 */
public abstract class ElementHandler extends DefaultHandler {

	public ElementHandler() {
	}
	
	private StringBuilder text = new StringBuilder(); // buffer for character data
	private List<String> elementNames = new ArrayList<>();
	/**
	 * Starts at -1 so that after the root's startElement, depth 0 indexes the root in
	 * elementNames. Depth always equals elementNames.size() - 1.
	 */
	private int depth = -1;

	/**
	 * Recognizing elements of interest is done by deriving from ElementHandler, 
	 * overriding onElementStart() and onElementEnd(), and
	 * attaching the subclass instance as the xml reader's 
	 * content handler (via the xml reader's setContentHandler method).
	 * ElementHandler ensures that character data from elements is collected in memory 
	 *	to pass to onElementEnd().
	 * As nested elements are parsed, they're pushed on a stack, so
	 *	depth is just the index of the element being processed. This enables
	 *	calling getParentName() to know the name of the parent element.
	 * @param elementName: the name of the element just entered.
	 * @param attr: Attributes object providing access to all attribute values
	 * for this element.
	 */
	protected abstract void onElementStart(String elementName, Attributes attr);
	
	/**
	 * Perform any processing for text accumulated within this element.
	 * @param elementName: name of the element just ending.
	 * @param elementText: text accumulated into the text buffer since the start
	 * of the most-recently started element. 
	 * This does not include text belonging to any nested (child) elements.
	 */
	protected abstract void onElementEnd(String elementName, String elementText);
	
	// Retrieve name of the parent of the current element, returning empty string
	// if there is no parent.
	protected String getParentName() {
		// At the root (depth 0), or when no element is open, there is no parent, so this returns
		// "".
		return depth >= 1 ? elementNames.get(depth-1) : ""; 
	}

	public String getText() {
		return text.toString();
	}
	
	/////////////   SAX handler overrides      ////////////////
	
	/**
	 * Implementation of DefaultHandler.characters() for SAX2.
	 * @param ch: character array of source data
	 * @param start: starting index into ch[]
	 * @param length: number of characters to process.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one text run across several calls, so the text is appended rather than
		// replaced.
		text.append(ch, start, length);
	} // characters()

	public void clearText() {
		text.setLength(0);
	}

	/**
	 * Implementation of DefaultHandler.endElement for SAX2.
	 * endElement() is called when an element is complete.
	 *
	 * @param uri: namespace URI of the element.
	 * @param localName: local name of the element
	 * @param qName: name of the element in "qname" format (prefix:local)
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		// Takes the name from the stack rather than qName. The text holds only what came after the
		// last child ended; text before a child was cleared when that child started.
		onElementEnd(elementNames.get(depth), text.toString());
		text.setLength(0); // start building text for parent element
		elementNames.remove(depth);
		depth--;
	} // endElement()

	/**
	 * Implementation of DefaultHandler.startElement for SAX2.
	 *
	 * @param uri: namespace URI of the element.
	 * @param localName: local name of the element
	 * @param qName: name of the element in "qname" format (prefix:local)
	 * @param attr: attributes of the element.
	 */
	@Override
	public void startElement(String uri,
						  	 String localName,
						  	 String qName,
					  		 Attributes attr) {
		// The element is pushed before onElementStart runs, so getParentName() inside the callback
		// sees the real parent.
		elementNames.add(qName);
		depth++;
		
		onElementStart(qName, attr);
		// Cleared after onElementStart, so the callback can still read, through getText(), the
		// parent text that came before this element.
		text.setLength(0);	// initialize string builder for the element's text
	} // startElement()

}

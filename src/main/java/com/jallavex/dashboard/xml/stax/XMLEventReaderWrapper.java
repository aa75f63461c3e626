/*
 * Passes every call to the wrapped event reader through EventReaderDelegate, except
 * getElementText, which first consumes a start element that is next in the stream so that the text
 * read belongs to that element.
 */
package com.jallavex.dashboard.xml.stax;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.util.EventReaderDelegate;

/**
 * An event reader that reads through another one. Its {@link #getElementText()} also works when the
 * start element was only peeked: it consumes that start element first.
 */
public class XMLEventReaderWrapper extends EventReaderDelegate {

	/**
	 * @param reader the reader read through
	 */
	public XMLEventReaderWrapper(XMLEventReader reader) {
		super(reader);
	}

	/**
	 * Reads the text of the current element, consuming a peeked start element first.
	 *
	 * @return the text of the element
	 * @throws XMLStreamException when the element holds more than text
	 */
	@Override
	public String getElementText() throws XMLStreamException {
		// StAX reads element text after the start element has become the current event; a start
		// element that was only peeked is made current here by nextEvent.
		if (hasNext() && peek().isStartElement()) {
			nextEvent();
		}
		return super.getElementText();
	}
}

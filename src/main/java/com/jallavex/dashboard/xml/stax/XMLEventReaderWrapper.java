package com.jallavex.dashboard.xml.stax;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.util.EventReaderDelegate;

/**
 * An event reader that reads through another one.
 */
public class XMLEventReaderWrapper extends EventReaderDelegate {

	/**
	 * @param reader the reader read through
	 */
	public XMLEventReaderWrapper(XMLEventReader reader) {
		super(reader);
	}
}

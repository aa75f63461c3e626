package com.jallavex.dashboard.xml.stax;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

/**
 * Produces an XML document as StAX events, one part at a time.
 */
public interface XMLEventProducer {

	/**
	 * Writes the next part of the document.
	 *
	 * @param writer the writer of the events
	 * @throws XMLStreamException if the events cannot be written
	 */
	void produce(XMLEventWriter writer) throws XMLStreamException;

	/**
	 * @return true while parts of the document remain to be produced
	 */
	boolean hasMore();
}

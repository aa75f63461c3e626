package com.jallavex.dashboard.xml.stax;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads, as a StAX event reader, the events of a producer.
 */
public class XMLEventAdapter implements XMLEventReader {

	private final XMLEventProducer producer;

	/**
	 * @param producer the producer of the events
	 */
	public XMLEventAdapter(XMLEventProducer producer) {
		this.producer = producer;
	}

	@Override
	public XMLEvent nextEvent() throws XMLStreamException {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	@Override
	public boolean hasNext() {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	@Override
	public XMLEvent peek() throws XMLStreamException {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	@Override
	public String getElementText() throws XMLStreamException {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	@Override
	public XMLEvent nextTag() throws XMLStreamException {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	@Override
	public Object getProperty(String name) {
		throw new IllegalArgumentException("Unknown property " + name);
	}

	@Override
	public void close() throws XMLStreamException {
	}

	@Override
	public Object next() {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}

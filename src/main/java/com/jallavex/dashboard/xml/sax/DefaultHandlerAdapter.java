package com.jallavex.dashboard.xml.sax;

import javax.xml.stream.util.XMLEventConsumer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler that passes what it receives, as StAX events, to an event consumer.
 */
public class DefaultHandlerAdapter extends DefaultHandler {

	private final XMLEventConsumer consumer;

	/**
	 * @param consumer the consumer of the events
	 */
	public DefaultHandlerAdapter(XMLEventConsumer consumer) {
		this.consumer = consumer;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}
}

/*
 * Turns SAX callbacks into StAX events, one for one, and hands each to the consumer given at
 * construction: start and end elements, with their names split into prefix and local part, and
 * character data. Document, prefix-mapping, ignorable-whitespace and processing-instruction
 * callbacks fall through to DefaultHandler, so no events are made for them.
 */
package com.jallavex.dashboard.xml.sax;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.XMLEvent;
import javax.xml.stream.util.XMLEventConsumer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler that passes what it receives, as StAX events, to an event consumer.
 */
public class DefaultHandlerAdapter extends DefaultHandler {

	private final XMLEventConsumer consumer;
	private final XMLEventFactory factory = XMLEventFactory.newInstance();

	/**
	 * @param consumer the consumer of the events
	 */
	public DefaultHandlerAdapter(XMLEventConsumer consumer) {
		this.consumer = consumer;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Attributes are collected first because a StAX start element takes its attributes when it
		// is made; the namespaces argument is null, so the element carries no namespace
		// declarations.
		List<Attribute> list = new ArrayList<Attribute>();
		for (int i = 0; i < attributes.getLength(); i++) {
			list.add(factory.createAttribute(prefix(attributes.getQName(i)), attributes.getURI(i),
					localName(attributes.getLocalName(i), attributes.getQName(i)), attributes.getValue(i)));
		}
		add(factory.createStartElement(prefix(qName), uri, localName(localName, qName), list.iterator(), null));
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		add(factory.createEndElement(prefix(qName), uri, localName(localName, qName)));
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		add(factory.createCharacters(new String(ch, start, length)));
	}

	private void add(XMLEvent event) throws SAXException {
		try {
			// A consumer failure comes out as a SAXException holding the cause, so the parse stops
			// there.
			consumer.add(event);
		} catch (XMLStreamException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The text before the first colon, e.g. p:driverProp gives p; a name without a colon, or a
	 * null name, gives an empty prefix.
	 */
	private static String prefix(String qName) {
		int pos = qName == null ? -1 : qName.indexOf(':');
		return pos < 0 ? "" : qName.substring(0, pos);
	}

	/**
	 * Parsers that are not namespace aware pass an empty local name, so it is then cut from the
	 * qualified name: p:driverProp gives driverProp, and item, with indexOf -1 plus 1 = 0, stays
	 * item.
	 */
	private static String localName(String localName, String qName) {
		if (localName != null && localName.length() > 0) {
			return localName;
		}
		return qName.substring(qName.indexOf(':') + 1);
	}
}

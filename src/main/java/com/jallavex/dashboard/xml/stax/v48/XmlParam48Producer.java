package com.jallavex.dashboard.xml.stax.v48;

import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.xml.stax.XMLEventProducer;

import java.util.Iterator;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

/**
 * Produces, in the 4.8 parameter format, the definitions of the objects of an iterator: one object
 * per call to produce.
 */
public class XmlParam48Producer implements XMLEventProducer {

	private final Iterator<Element> elements;

	/**
	 * @param elements the objects to write
	 */
	public XmlParam48Producer(Iterator<Element> elements) {
		this.elements = elements;
	}

	@Override
	public void produce(XMLEventWriter writer) throws XMLStreamException {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	@Override
	public boolean hasMore() {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}
}

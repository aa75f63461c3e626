/*
 * Turns an iterator of objects into a complete XML document, one step per produce call, with the
 * started and ended flags as its only state. The first call opens the document and a root element
 * declaring the BeanXmlCodec namespace. Each call then writes the next object through the codec,
 * and the call that finds the iterator empty closes the root and the document.
 */
package com.jallavex.dashboard.xml.stax.v48;

import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.xml.stax.XMLEventProducer;
import com.jallavex.dashboard.xml.stax.XmlHelper;
import com.jallavex.dashboard.xml.stax.BeanXmlCodec;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

/**
 * Produces, in the 4.8 parameter format, the definitions of the objects of an iterator: one object
 * per call to produce. The first call also opens the document and its root element
 * <code>jallavex</code>, the call after the last object closes them. No white space is written
 * between the objects.
 */
public class XmlParam48Producer implements XMLEventProducer {

	private final Iterator<Element> elements;
	private final XMLEventFactory factory = XMLEventFactory.newInstance();
	private final BeanXmlCodec codec = new BeanXmlCodec();
	private boolean started;
	private boolean ended;

	/**
	 * @param elements the objects to write
	 */
	public XmlParam48Producer(Iterator<Element> elements) {
		this.elements = elements;
	}

	@Override
	public void produce(XMLEventWriter writer) throws XMLStreamException {
		if (!started) {
			started = true;
			writer.add(factory.createStartDocument("UTF-8", "1.0"));
			writer.add(factory.createStartElement(new QName(XmlHelper.ROOT), null,
					Collections.singletonList(factory.createNamespace(BeanXmlCodec.PREFIX, BeanXmlCodec.NAMESPACE))
							.iterator()));
		}
		// Each element is cast to Bean, so the iterator must hold only beans; for an empty
		// iterator the first call writes start and end together, and hasMore turns false after it.
		if (elements.hasNext()) {
			codec.writeBean(writer, (Bean) elements.next());
		} else {
			ended = true;
			writer.add(factory.createEndElement(new QName(XmlHelper.ROOT), null));
			writer.add(factory.createEndDocument());
		}
	}

	@Override
	public boolean hasMore() {
		return !ended;
	}
}

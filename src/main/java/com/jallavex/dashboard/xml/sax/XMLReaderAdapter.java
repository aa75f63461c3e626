/*
 * Replays the events of a StAX event reader as SAX calls to a content handler, so a SAX consumer
 * can take StAX input; the input source or system id given to parse is never read. parse walks the
 * reader once from its current position to its end, mapping start elements, end elements and
 * character data, and dropping every other kind of event. Features and properties are only stored
 * and returned. A content handler must be set before parse, and nothing here resets the event
 * reader between parses.
 */
package com.jallavex.dashboard.xml.sax;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.Namespace;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A SAX reader that parses the events of a StAX event reader instead of a document: its input
 * source is ignored.
 */
public class XMLReaderAdapter implements XMLReader {

	private final XMLEventReader eventReader;
	private final Map<String, Boolean> features = new HashMap<String, Boolean>();
	private final Map<String, Object> properties = new HashMap<String, Object>();
	private ContentHandler contentHandler;
	private DTDHandler dtdHandler;
	private EntityResolver entityResolver;
	private ErrorHandler errorHandler;

	/**
	 * @param eventReader the reader of the events parsed
	 */
	public XMLReaderAdapter(XMLEventReader eventReader) {
		this.eventReader = eventReader;
	}

	@Override
	public boolean getFeature(String name) {
		// A feature that was never set reads as false.
		Boolean value = features.get(name);
		return value != null && value.booleanValue();
	}

	@Override
	public void setFeature(String name, boolean value) {
		features.put(name, Boolean.valueOf(value));
	}

	@Override
	public Object getProperty(String name) {
		return properties.get(name);
	}

	@Override
	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	@Override
	public void setEntityResolver(EntityResolver resolver) {
		this.entityResolver = resolver;
	}

	@Override
	public EntityResolver getEntityResolver() {
		return entityResolver;
	}

	@Override
	public void setDTDHandler(DTDHandler handler) {
		this.dtdHandler = handler;
	}

	@Override
	public DTDHandler getDTDHandler() {
		return dtdHandler;
	}

	@Override
	public void setContentHandler(ContentHandler handler) {
		this.contentHandler = handler;
	}

	@Override
	public ContentHandler getContentHandler() {
		return contentHandler;
	}

	@Override
	public void setErrorHandler(ErrorHandler handler) {
		this.errorHandler = handler;
	}

	@Override
	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	@Override
	public void parse(InputSource input) throws IOException, SAXException {
		// startDocument is sent before the first event is read, so a reader with no events still
		// gives startDocument followed by endDocument.
		contentHandler.startDocument();
		try {
			while (eventReader.hasNext()) {
				XMLEvent event = eventReader.nextEvent();
				if (event.isStartElement()) {
					startElement(event.asStartElement());
				} else if (event.isEndElement()) {
					// SAX ends prefix mappings after the endElement of their element, the reverse
					// of startElement, where they begin before it.
					QName name = event.asEndElement().getName();
					contentHandler.endElement(name.getNamespaceURI(), name.getLocalPart(), qName(name));
					Iterator<?> it = event.asEndElement().getNamespaces();
					while (it.hasNext()) {
						contentHandler.endPrefixMapping(((Namespace) it.next()).getPrefix());
					}
				} else if (event.isCharacters()) {
					Characters characters = event.asCharacters();
					// The event's whole text goes out in one call, as an array from 0 to its
					// length.
					char[] text = characters.getData().toCharArray();
					if (characters.isIgnorableWhiteSpace()) {
						contentHandler.ignorableWhitespace(text, 0, text.length);
					} else {
						contentHandler.characters(text, 0, text.length);
					}
				}
			}
		} catch (XMLStreamException e) {
			// On a reader failure the exception leaves before endDocument is sent.
			throw new SAXException(e);
		}
		contentHandler.endDocument();
	}

	/**
	 * Sends startPrefixMapping for each namespace declared on the element before startElement, the
	 * order SAX requires; every attribute is typed CDATA, since the events carry no declared
	 * types.
	 */
	private void startElement(StartElement element) throws SAXException {
		Iterator<?> it = element.getNamespaces();
		while (it.hasNext()) {
			Namespace namespace = (Namespace) it.next();
			contentHandler.startPrefixMapping(namespace.getPrefix(), namespace.getNamespaceURI());
		}
		AttributesImpl attributes = new AttributesImpl();
		it = element.getAttributes();
		while (it.hasNext()) {
			Attribute attribute = (Attribute) it.next();
			QName name = attribute.getName();
			attributes.addAttribute(name.getNamespaceURI(), name.getLocalPart(), qName(name), "CDATA", attribute.getValue());
		}
		QName name = element.getName();
		contentHandler.startElement(name.getNamespaceURI(), name.getLocalPart(), qName(name), attributes);
	}

	/**
	 * Rebuilds the prefixed name SAX expects, e.g. prefix p and local part driverProp give
	 * p:driverProp; a null or empty prefix gives the bare local part.
	 */
	private static String qName(QName name) {
		return name.getPrefix() == null || name.getPrefix().length() == 0 ? name.getLocalPart() : name.getPrefix() + ":" + name.getLocalPart();
	}

	@Override
	public void parse(String systemId) throws IOException, SAXException {
		// The system id is only wrapped; the event reader is parsed all the same.
		parse(new InputSource(systemId));
	}
}

package com.jallavex.dashboard.xml.sax;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLEventReader;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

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
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	@Override
	public void parse(String systemId) throws IOException, SAXException {
		parse(new InputSource(systemId));
	}
}

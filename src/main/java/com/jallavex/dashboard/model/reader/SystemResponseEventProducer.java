/*
 * Writes a complete status document describing a SystemResponse in a single call to produce. The
 * installation element carries the base URL and executable version as attributes. The database
 * element carries the found flag and database version. Both elements are written empty. The
 * hasMore flag starts true and is cleared at the end of produce, so one call is all the caller
 * needs.
 */
package com.jallavex.dashboard.model.reader;

import com.jallavex.dashboard.value.SystemResponse;
import com.jallavex.dashboard.xml.stax.XMLEventProducer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.XMLEvent;

/**
 * This class can be used to produce a Stream of Events describing a SystemResponse.
 * <p>
 * The content will be something like this:
 * <br>&lt&#63;xml version="1.0" encoding="UTF-8"&#63;&gt
 * <br>&lt;status&gt
 * <br>&lt;installation baseUrl="&lt;url&gt;" version="&lt;livedashboardVersion&gt;"&gt;
 * <br>&lt;/installation&gt
 * <br>&lt;database found="false" version="&lt;database version&gt;"&gt
 * <br>&lt;/database&gt
 * <br>&lt;/status&gt
 */
public class SystemResponseEventProducer implements XMLEventProducer {
  private static final String STATUS_TAG = "status";
  private static final String BASE_URL = "baseUrl";
  private static final String VERSION = "version";
  private static final String INSTALLATION_TAG = "installation";
  private static final String LICENSE_TAG = "license";
  private static final String FOUND = "found";
  private static final String VALID = "valid";
  private static final String OWNER = "owner";
  private static final String DATABASE_TAG = "database";
  
  private final SystemResponse response;
  private final String prefix = "";
  private final String namespaceUri = "";
  private final XMLEventFactory eventFactory;
  /**
   * True until produce has finished writing the whole document.
   */
  private boolean hasMore;

  public SystemResponseEventProducer(SystemResponse response) {
    this.response = response;
    this.eventFactory = XMLEventFactory.newInstance();
    hasMore = true;
  }

  @Override
  public void produce(XMLEventWriter writer) throws XMLStreamException {
    XMLEvent element;

    writer.add(eventFactory.createStartDocument("UTF-8", "1.0"));

    List<Attribute> attrs;
    
    element = eventFactory.createStartElement(prefix, namespaceUri, STATUS_TAG);
    writer.add(element);

    // Each element gets a fresh attribute list, because the iterator handed to createStartElement
    // reads from it.
    attrs = new ArrayList<>();
    attrs.add(eventFactory.createAttribute(BASE_URL, response.getBaseUrl()));
    attrs.add(eventFactory.createAttribute(VERSION, response.getExecutableVersion()));
    // The null argument supplies no namespace declarations, so only the attributes from the list
    // are attached.
    element = eventFactory.createStartElement(prefix, namespaceUri, INSTALLATION_TAG,
        attrs.iterator(), null);
    writer.add(element);
    
    element = eventFactory.createEndElement(prefix, namespaceUri, INSTALLATION_TAG);
    writer.add(element);
    
    attrs = new ArrayList<>();
    // A null found flag or version (no database) leaves its attribute out rather than writing the
    // text null.
    addAttribute(attrs, FOUND, response.getDatabaseFound());
    addAttribute(attrs, VERSION, response.getDatabaseVersion());
    element = eventFactory.createStartElement(prefix, namespaceUri, DATABASE_TAG,
        attrs.iterator(), null);
    writer.add(element);

    element = eventFactory.createEndElement(prefix, namespaceUri, DATABASE_TAG);
    writer.add(element);
    
    element = eventFactory.createEndElement(prefix, namespaceUri, STATUS_TAG);
    writer.add(element);

    writer.add(eventFactory.createEndDocument());

    hasMore = false;
  }

  /**
   * Adds an unprefixed attribute with the value's toString text, or nothing at all when the value
   * is null; for example, a Boolean false gives found="false".
   */
  private void addAttribute(List<Attribute> attrs, String localName, Object value) {
    if (value != null) {
      attrs.add(eventFactory.createAttribute(localName, value.toString()));
    }
  }
  
  @Override
  public boolean hasMore() {
    // Reports false only after a call to produce has completed.
    return hasMore;
  }
}

package com.jallavex.dashboard.model.reader;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.xml.stax.XMLEventProducer;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * This class can be used to produce a Response event.
 * The content will be something like:
 * <p>
 * &lt&#63;xml version="1.0" encoding="UTF-8"&#63;&gt;
 * &lt;response xmlns:r="..."&gt
 * 
 * and depending on the content:
 * <ul>
 * <li>&lt;userSessionGuid&gt;nnnn&lt;/userSessionGuid&gt
 * <li>&lt;executionContext&gt;nnnn&lt;/executionContext&gt
 * <li>&lt;href&gt;nnnn&lt;/href&gt
 * </ul>
 * or
 * <ul>
 * <li>&lt;errorCode&gt;nnnn&lt;/errorCode&gt
 * <li>&lt;message&gt;nnnn&lt;/message&gt
 * </ul>
 * and then:
 * <br>&lt;/response&gt
 */
public class XmlResponseEventProducer implements XMLEventProducer {

  private final String prefix = "r";
  /**
   * Every element of the response is written with prefix r in this namespace.
   */
  private final String namespaceUri = "http://www.vendor.example/schemas/livedashboard/4.8/ws.xsd";
  
  private static final String RESPONSE_TAG = "response";
  private static final String ERROR_CODE_TAG = "errorCode";
  private static final String MESSAGE_TAG = "message";
  private static final String USER_SESSION_GUID_TAG = "userSessionGuid";
  private static final String HREF_TAG = "href";
  private static final String EXECUTION_CONTEXT_TAG = "executionContext";

  private final DashboardException exception;
  private final String userSessionGuid;
  private final String href;
  private final String executionContext;
  /**
   * The producer is single-shot. produce writes the whole document and then clears this flag.
   */
  private boolean more = true;
  private final XMLEventFactory eventFactory;
  
  /**
   * Constructor for the event producer with an exception.
   *
   * @param exception the exception to create Events for.
   */
  public XmlResponseEventProducer(DashboardException exception) {
    this.exception = exception;
    this.eventFactory = XMLEventFactory.newInstance();
    userSessionGuid = null;
    executionContext = null;
    href = null;
  }

  /**
   * Constructor for the event producer.
   *
   * @param userSessionGuid a variant that goes in the Response (non null).
   * @param executionContext a variant that goes in the Response (non null).
   * @param href a pointer to the variants contained in the execution context (can be null).
   */
  public XmlResponseEventProducer(String userSessionGuid, String executionContext,
                                  String href) {
    exception = null;
    this.userSessionGuid = userSessionGuid;
    this.eventFactory = XMLEventFactory.newInstance();
    this.executionContext = executionContext;
    this.href = href;
  }

  @Override
  public void produce(XMLEventWriter writer)
      throws XMLStreamException {
    XMLEvent element;

    writer.add(eventFactory.createStartDocument("UTF-8", "1.0"));
    element = eventFactory.createStartElement(prefix, namespaceUri, RESPONSE_TAG);
    writer.add(element);
    // A namespace event attaches to the start element just before it, so it must come directly
    // after response and before any child. That way the r prefix is declared on the root.
    writer.add(eventFactory.createNamespace(prefix, namespaceUri));

    // Only the exception constructor sets exception, so this branch writes errorCode and message,
    // and the other branch writes the session fields.
    if (exception != null) {
      element = eventFactory.createStartElement(prefix, namespaceUri, ERROR_CODE_TAG);
      writer.add(element);
      // errorCode and message are always written, and are left empty when the code or message is
      // null.
      if (exception.getCode() != null) {
        // Character events, unlike the CDATA used by the other producers, are escaped by the
        // writer.
        writer.add(eventFactory.createCharacters(exception.getCode().toString()));
      }
      element = eventFactory.createEndElement(prefix, namespaceUri, ERROR_CODE_TAG);
      writer.add(element);

      element = eventFactory.createStartElement(prefix, namespaceUri, MESSAGE_TAG);
      writer.add(element);
      if (exception.getMessage() != null) {
        writer.add(eventFactory.createCharacters(exception.getMessage()));
      }
      element = eventFactory.createEndElement(prefix, namespaceUri, MESSAGE_TAG);
      writer.add(element);
    } else {
      element = eventFactory.createStartElement(prefix, namespaceUri, USER_SESSION_GUID_TAG);
      writer.add(element);
      // There is no null check on userSessionGuid or executionContext; the constructor documents
      // both as non-null.
      writer.add(eventFactory.createCharacters(userSessionGuid));
      element = eventFactory.createEndElement(prefix, namespaceUri, USER_SESSION_GUID_TAG);
      writer.add(element);

      element = eventFactory.createStartElement(prefix, namespaceUri, EXECUTION_CONTEXT_TAG);
      writer.add(element);
      writer.add(eventFactory.createCharacters(executionContext));
      element = eventFactory.createEndElement(prefix, namespaceUri, EXECUTION_CONTEXT_TAG);
      writer.add(element);

      // href is optional. When it is null, the element is left out entirely rather than written
      // empty.
      if (href != null) {
        element = eventFactory.createStartElement(prefix, namespaceUri, HREF_TAG);
        writer.add(element);
        writer.add(eventFactory.createCharacters(href));
        element = eventFactory.createEndElement(prefix, namespaceUri, HREF_TAG);
        writer.add(element);
      }
    }
    element = eventFactory.createEndElement(prefix, namespaceUri, RESPONSE_TAG);
    writer.add(element);
    writer.add(eventFactory.createEndDocument());

    more = false;
  }

  @Override
  public boolean hasMore() {
    return more;
  }
}

/*
 * Streams StAX events for a result document made of a status code and a list of messages, spread
 * over several calls to produce. The first call writes the document start, opens result and writes
 * the status element. Each later call writes one message taken from the iterator, and the call
 * that finds it exhausted closes result and the document. The pos field keeps this progress
 * between calls.
 */
package com.jallavex.dashboard.model.reader;

import com.jallavex.dashboard.value.util.ExecutionMessage;
import com.jallavex.dashboard.value.util.ExecutionMessageStd;
import com.jallavex.dashboard.xml.stax.XMLEventProducer;

import java.util.Iterator;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * This class can be used to produce a Stream of Events comprised of a status and a list of messages.
 */
public class MessageListEventProducer implements XMLEventProducer {

  private final String prefix = "";
  private final String namespaceUri = "";
  
  private static final String RESULT_TAG = "result";
  private static final String STATUS_TAG = "status";
  private static final String MESSAGE_TAG = "message";
  
  private final int status;
  private final Iterator<ExecutionMessage> messages;
  private final XMLEventFactory eventFactory;
  private int pos;
  
  /**
   * Constructor.
   *
   * @param status the status we are creating Events for.
   * @param messages a non-null Iterator of ExecutionMessage.
   */
  public MessageListEventProducer(int status, Iterator<ExecutionMessage> messages) {
    this.status = status;
    this.messages = messages;
    this.eventFactory = XMLEventFactory.newInstance();
    // The states are 0 before the header, 1 while messages may remain and 2 when done; hasMore is
    // false only at 2.
    pos = 0;
  }

  /**
   * Produce some XML events regarding the status and the list of messages.
   *
   * @see XMLEventProducer
   */
  @Override
  public void produce(XMLEventWriter writer)
      throws XMLStreamException {
    XMLEvent element;

    switch (pos) {
    case 0:
      writer.add(eventFactory.createStartDocument("UTF-8", "1.0"));
      writer.add(eventFactory.createStartElement(prefix, namespaceUri, RESULT_TAG));
      element = eventFactory.createStartElement(prefix, namespaceUri, STATUS_TAG);
      writer.add(element);
      // The status is written as decimal text, so status 0 with two messages needs four produce
      // calls: header, two messages, close.
      writer.add(eventFactory.createCData(String.valueOf(status)));
      element = eventFactory.createEndElement(prefix, namespaceUri, STATUS_TAG);
      writer.add(element);
      pos++;
      break;
    case 1:
      if (messages.hasNext()) {
        element = eventFactory.createStartElement(prefix, namespaceUri, MESSAGE_TAG);
        writer.add(element);

        ExecutionMessage message = messages.next();
        // A message of any other type still yields a message element, but an empty one.
        if (message instanceof ExecutionMessageStd) {
          element = eventFactory.createCData(((ExecutionMessageStd)message).getMessage());
          writer.add(element);
        }
        
        element = eventFactory.createEndElement(prefix, namespaceUri, MESSAGE_TAG);
        writer.add(element);
      } else {
        element = eventFactory.createEndElement(prefix, namespaceUri, RESULT_TAG);
        writer.add(element);
        writer.add(eventFactory.createEndDocument());
        pos++;
      }
      break;
    // Calls after the document is closed write nothing.
    default:
      break;
    }
  }

  @Override
  public boolean hasMore() {
    return pos != 2;
  }
}

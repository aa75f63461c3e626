/*
 * Offers a StAX event reader over a producer that writes its events in parts. Each read first asks
 * the producer, through a private writer, for more parts until an event is buffered or the
 * producer reports none left, then serves buffered events in order. The writer and the reader
 * share one list, so whatever the producer writes during produce is what the next reads return.
 * The producer is called only when the buffer is empty, on the thread that is reading.
 */
package com.jallavex.dashboard.xml.stax;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads, as a StAX event reader, the events of a producer: the producer is asked for its next part
 * whenever the events already produced are all read.
 */
public class XMLEventAdapter implements XMLEventReader {

	private final XMLEventProducer producer;
	private final LinkedList<XMLEvent> events = new LinkedList<XMLEvent>();
	private final XMLEventWriter queue = new QueueWriter();

	/**
	 * @param producer the producer of the events
	 */
	public XMLEventAdapter(XMLEventProducer producer) {
		this.producer = producer;
	}

	@Override
	public XMLEvent nextEvent() throws XMLStreamException {
		// At the end this throws NoSuchElementException, as an iterator does, rather than an
		// XMLStreamException.
		if (!fill()) {
			throw new NoSuchElementException();
		}
		return events.removeFirst();
	}

	@Override
	public boolean hasNext() {
		// Iterator.hasNext cannot throw checked exceptions, so a producer failure comes out as an
		// IllegalStateException holding the cause.
		try {
			return fill();
		} catch (XMLStreamException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public XMLEvent peek() throws XMLStreamException {
		// At the end this returns null; otherwise the event stays buffered for the next read.
		return fill() ? events.getFirst() : null;
	}

	@Override
	public String getElementText() throws XMLStreamException {
		// Reads on from the next event up to and including the first end element, joining
		// character data and skipping other events such as comments; a nested start element is an
		// error.
		StringBuilder text = new StringBuilder();
		XMLEvent event = nextEvent();
		while (!event.isEndElement()) {
			if (event.isCharacters()) {
				text.append(event.asCharacters().getData());
			} else if (event.isStartElement()) {
				throw new XMLStreamException("Element text expected, found an element");
			}
			event = nextEvent();
		}
		return text.toString();
	}

	@Override
	public XMLEvent nextTag() throws XMLStreamException {
		XMLEvent event = nextEvent();
		while (!event.isStartElement() && !event.isEndElement()) {
			// Whitespace-only text is skipped; any other text before a tag is an error.
			if (event.isCharacters() && !event.asCharacters().isWhiteSpace()) {
				throw new XMLStreamException("Tag expected, found text");
			}
			event = nextEvent();
		}
		return event;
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
		try {
			return nextEvent();
		} catch (XMLStreamException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Asks the producer for parts until there are events to read or no part is left.
	 */
	private boolean fill() throws XMLStreamException {
		// A part may write no events, so the producer is asked again for as long as it says more
		// remain; the result tells whether an event is now buffered.
		while (events.isEmpty() && producer.hasMore()) {
			producer.produce(queue);
		}
		return !events.isEmpty();
	}

	/**
	 * Keeps the events written, for the reader.
	 */
	private class QueueWriter implements XMLEventWriter {

		/**
		 * setPrefix and setDefaultNamespace record nothing, so getPrefix answers only from a
		 * context set through setNamespaceContext.
		 */
		private NamespaceContext context;

		@Override
		public void add(XMLEvent event) {
			events.add(event);
		}

		@Override
		public void add(XMLEventReader reader) throws XMLStreamException {
			while (reader.hasNext()) {
				events.add(reader.nextEvent());
			}
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}

		@Override
		public String getPrefix(String uri) {
			return context == null ? null : context.getPrefix(uri);
		}

		@Override
		public void setPrefix(String prefix, String uri) {
		}

		@Override
		public void setDefaultNamespace(String uri) {
		}

		@Override
		public void setNamespaceContext(NamespaceContext context) {
			this.context = context;
		}

		@Override
		public NamespaceContext getNamespaceContext() {
			return context;
		}
	}
}

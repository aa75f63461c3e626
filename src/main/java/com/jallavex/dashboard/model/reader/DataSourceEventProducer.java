/*
 * Streams StAX events describing data sources, one step per call to produce. The first call opens
 * the document and the datasources root. Each later call takes at most one data source from the
 * iterator and writes its url, user and properties, plus pool settings and counters for pooled
 * ones. The call that finds the iterator exhausted closes the root and the document. The pos field
 * carries this progress between calls, so produce must be called until hasMore turns false for the
 * output to be well formed.
 */
package com.jallavex.dashboard.model.reader;

import com.jallavex.dashboard.persistence.MonitorableDataSource;
import com.jallavex.dashboard.value.util.IDBInfo;
import com.jallavex.dashboard.value.util.IPoolDBInfo;
import com.jallavex.dashboard.xml.stax.XMLEventProducer;

import java.util.Iterator;
import java.util.Map;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;
import javax.xml.stream.util.XMLEventConsumer;

/**
 * This class can be used to produce a Stream of Events describing a list of MonitorableDataSource.
 */
public class DataSourceEventProducer implements XMLEventProducer {

  private static final String DATASOURCES_TAG = "datasources";
  private static final String DATASOURCE_TAG = "datasource";
  private static final String URL_TAG = "url";
  private static final String USER_TAG = "user";
  private static final String NAME_TAG = "name";
  private static final String VALUE_TAG = "value";
  private static final String PROPERTIES_TAG = "properties";
  private static final String PROPERTY_TAG = "property";
  private static final String NUM_ACTIVE_TAG = "numactive";
  private static final String NUM_IDLE_TAG = "numidle";
  private static final String POOL_TAG = "pool";
  private static final String MAX_ACTIVE_TAG = "maxactive";
  private static final String MAX_IDLE_TAG = "maxidle";
  private static final String MIN_IDLE_TAG = "minidle";
  private static final String VALIDATION_QUERY_TAG = "validationquery";
  private static final String MAX_WAIT_TAG = "maxwait";
  private static final String MIN_EVICTABLE_IDLE_TIME_TAG = "minevictableidletime";
  private static final String TIME_BETWEEN_EVICTION_RUNS_TAG = "timebetweenevictionruns";
  /**
   * Advanced by exactly one element on each produce call that finds a next element while pos is 1.
   */
  private final Iterator<MonitorableDataSource> datasources;
  private final XMLEventFactory eventFactory;
  /**
   * Progress state starting at 0 by default: 0 before the header, 1 while data sources may remain,
   * 2 once the document is closed.
   */
  private int pos;
  /**
   * An empty prefix and namespace leave every element unprefixed and outside any namespace.
   */
  private final String prefix = "";
  private final String namespaceUri = "";
  
  /**
   * Constructor.
   *
   * @param datasources a non-null Iterator of MonitorableDataSource.
   */
  public DataSourceEventProducer(Iterator<MonitorableDataSource> datasources) {
    this.datasources = datasources;
    this.eventFactory = XMLEventFactory.newInstance();
  }

  /**
   * Produce some XML events regarding the data source.
   *
   * @see XMLEventProducer
   */
  @Override
  public void produce(XMLEventWriter writer)
      throws XMLStreamException {
    XMLEvent element;

    // With three data sources, produce runs five times: header (pos 0 to 1), three data-source
    // calls that leave pos at 1, then a closing call that sets pos to 2.
    switch (pos) {
    case 0:
      writer.add(eventFactory.createStartDocument("UTF-8", "1.0"));
      writer.add(eventFactory.
          createStartElement(prefix, namespaceUri, DATASOURCES_TAG));
      pos++;
      break;
    case 1:
      if (datasources.hasNext()) {
        MonitorableDataSource ds = datasources.next();
        IPoolDBInfo poolDBInfo = ds.getPoolDBInfo();
        IDBInfo dbInfo = poolDBInfo.getDBInfo();

        element = eventFactory.createStartElement(prefix, namespaceUri, DATASOURCE_TAG);
        writer.add(element);

        add(writer, URL_TAG, dbInfo.getUrl());
        add(writer, USER_TAG, dbInfo.getUser());

        element = eventFactory.createStartElement(prefix, namespaceUri, PROPERTIES_TAG);
        writer.add(element);

        // An empty property map still yields an empty properties element, so the element is
        // present for every data source.
        Iterator<Map.Entry<Object,Object>> it = dbInfo.getProperties().entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry<Object,Object> pair = it.next();

          element = eventFactory.createStartElement(prefix, namespaceUri, PROPERTY_TAG);
          writer.add(element);

          add(writer, NAME_TAG, pair.getKey().toString());
          // A null property value becomes the empty string, which still emits an empty CDATA
          // section, whereas add skips CDATA only for a null String.
          add(writer, VALUE_TAG, pair.getValue() == null ? "" : pair.getValue().toString());

          element = eventFactory.createEndElement(prefix, namespaceUri, PROPERTY_TAG);
          writer.add(element);
        }

        element = eventFactory.createEndElement(prefix, namespaceUri, PROPERTIES_TAG);
        writer.add(element);

        // For any type other than POOL the pool element is left out entirely, counters included.
        if (poolDBInfo.getType() == IPoolDBInfo.Type.POOL) {
          element = eventFactory.createStartElement(prefix, namespaceUri, POOL_TAG);
          writer.add(element);

          add(writer, MAX_ACTIVE_TAG, poolDBInfo.getMaxActive());
          add(writer, MAX_IDLE_TAG, poolDBInfo.getMaxIdle());
          add(writer, MIN_IDLE_TAG, poolDBInfo.getMinIdle());
          add(writer, VALIDATION_QUERY_TAG, poolDBInfo.getValidationQuery());
          add(writer, MAX_WAIT_TAG, poolDBInfo.getMaxWait());
          add(writer, MIN_EVICTABLE_IDLE_TIME_TAG,
              poolDBInfo.getMinEvictableIdleTimeMillis());
          add(writer, TIME_BETWEEN_EVICTION_RUNS_TAG,
              poolDBInfo.getTimeBetweenEvictionRunsMillis());
          // The live counters come from the data source itself, while the limits above come from
          // its pool info.
          add(writer, NUM_ACTIVE_TAG, ds.getNumActive());
          add(writer, NUM_IDLE_TAG, ds.getNumIdle());

          element = eventFactory.createEndElement(prefix, namespaceUri, POOL_TAG);
          writer.add(element);
        }

        element = eventFactory.createEndElement(prefix, namespaceUri, DATASOURCE_TAG);
        writer.add(element);
      } else {
        element = eventFactory.createEndElement(prefix, namespaceUri, DATASOURCES_TAG);
        writer.add(element);
        writer.add(eventFactory.createEndDocument());

        pos++;
      }
      break;
      
    // Once pos is 2, further calls write nothing and the iterator is no longer touched.
    default:
      break;
    }
  }

  /**
   * Numbers are written as decimal text, so a wait of 30000 becomes the CDATA text 30000.
   */
  private void add(XMLEventConsumer writer, String localName, long value)
    throws XMLStreamException {
      add(writer, localName, String.valueOf(value));
    }

  private void add(XMLEventConsumer writer, String localName, int value)
    throws XMLStreamException {
      add(writer, localName, String.valueOf(value));
    }

  private void add(XMLEventConsumer writer, String localName, String value)
    throws XMLStreamException {
      XMLEvent element = eventFactory.createStartElement(prefix, namespaceUri, localName);
      writer.add(element);

      // A null value produces a start tag immediately followed by its end tag, an empty element;
      // CDATA keeps characters such as < and & in values from being read as markup.
      if (value != null) {
        writer.add(eventFactory.createCData(value));
      }

      element = eventFactory.createEndElement(prefix, namespaceUri, localName);
      writer.add(element);
    }
  
  @Override
  public boolean hasMore() {
    // True until the closing call has run, including before the first call.
    return pos != 2;
  }
}

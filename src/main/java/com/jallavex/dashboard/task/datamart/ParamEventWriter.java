/*
 * Consumes a StAX event stream and saves each element found under the jallavex wrapper as a
 * parameter. Events of one element, including nested elements and their text, are gathered in an
 * XMLEventCache. When the end tag matching the cached opening tag arrives, the cache is read into
 * a Bean through XmlHelper, saved with ParameterHelper, and then cleared for the next element.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.model.helper.ParameterHelper;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.xml.stax.XMLEventCache;
import com.jallavex.dashboard.xml.stax.XmlHelper;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;
import javax.xml.stream.util.XMLEventConsumer;

class ParamEventWriter implements XMLEventConsumer {
    private final XmlHelper xmlHelper = XmlHelper.getInstance();
    private final DaoFactory daoFactory;
    private final ExpressionEvaluationData data;
    /**
     * Holds the events of the element currently being collected; peek returns its opening start
     * event, or null when nothing is cached.
     */
    private XMLEventCache cache = new XMLEventCache();

    ParamEventWriter(DaoFactory daoFactory, ExpressionEvaluationData data) {
        super();
        this.daoFactory = daoFactory;
        this.data = data;
    }

    @Override
    public void add(XMLEvent event) throws XMLStreamException {
        if (event instanceof Characters) {
            Characters characters = event.asCharacters();
            // Text outside a cached element, such as the indentation around it, is not kept.
            if (characters != null && cache.peek() != null)
                cache.add(event);
        }

        // Characters events are neither start nor end elements, so after the check above they pass
        // through both branches untouched.
        if (event.isStartElement()) {
            StartElement startElement = event.asStartElement();
            String startTagName = startElement.getName().getLocalPart();
            // The jallavex wrapper element is never cached, so each child element becomes its own
            // saved unit.
            if ("jallavex".equals(startTagName)) {
                return;
            }

            // Nested start elements are cached too, so a whole subtree ends up in a single unit.
            cache.add(event);
        } else if (event.isEndElement()) {
            EndElement endElement = event.asEndElement();
            String endTagName = endElement.getName().getLocalPart();

            // The wrapper's end closes nothing that was cached.
            if ("jallavex".equals(endTagName))
                return;
            cache.add(event);
            // A unit closes at the first end tag whose name matches the cached opening tag. For
            // example, in <param><value/></param> the end of value does not match param, so
            // caching goes on; the end of param then triggers the save.
            if (endTagName.equals(cache.peek().asStartElement().getName().getLocalPart())) {
                Bean bean = xmlHelper.read(cache);
                try {
                    // Save failures are checked DashboardExceptions, but add may only throw
                    // XMLStreamException, so they are wrapped below.
                    ParameterHelper.save(daoFactory, bean, data, true);
                } catch (DashboardException de) {
                    throw new XMLStreamException(de);
                }
                // Clearing only after a successful save starts the next sibling from an empty
                // cache; if the save throws, this line is not reached.
                cache.clearCache();
            }

        }
    }
}

/*
 * Feeds the program's session parameters into the transformation as XML. Setup builds a chain that
 * starts with a ParamIterator over the allowed parameter types. The chain runs through an
 * XmlParam48Producer and a StAX-to-SAX adapter pair, and ends as the container's SAXSource.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.xml.sax.XMLReaderAdapter;
import com.jallavex.dashboard.xml.stax.XMLEventAdapter;
import com.jallavex.dashboard.xml.stax.v48.XmlParam48Producer;

import java.util.EnumSet;

import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;

class TaskDataMartSourceParam extends AbstractTaskDataMartSource {

	/**
	 * The internal dao
	 */
	private DaoFactory daoFactory;

	/**
	 * The session list
	 */
	private final EnumSet<SessionParameterType> sessionList;

	TaskDataMartSourceParam(final DaoFactory daoFactory, final MessageListener messageListener) {
		super(messageListener);
		this.daoFactory = daoFactory;
		// The allowed set is every SessionParameterType except these six; because it is built with
		// complementOf, any new constant in the enum is included without a change here.
		final EnumSet<SessionParameterType> toRemove = EnumSet.of(
				SessionParameterType.LOGOUT,
				SessionParameterType.USER_MANAGEMENT,
				SessionParameterType.TASK_MANAGEMENT,
				SessionParameterType.DISPLAY_TYPE,
				SessionParameterType.EXPORT_XML,
				SessionParameterType.IMPORT_XML);
		sessionList = EnumSet.complementOf(toRemove);
	}

	@Override
	public void setup(final TaskDataMartContainer container, final ExpressionEvaluationData data) throws TaskExecutionException {
		try {
			// A new iterator is taken from the set on each setup call, so repeated runs each see
			// the full list. The InputSource below carries no content, since the events come from
			// the producer chain.
			final ParamIterator iterator = new ParamIterator(daoFactory, sessionList.iterator());
			final XmlParam48Producer producer = new XmlParam48Producer(iterator);
			final XMLEventAdapter eventReader = new XMLEventAdapter(producer);
			final XMLReaderAdapter reader = new XMLReaderAdapter(eventReader);
			container.setSource(new SAXSource(reader, new InputSource()));
		} catch (final Exception e) {
			throw new TaskExecutionException(e, false);
		}
	}

}

/*
 * Sends the transformer's output to a ParamEventWriter, built from the DAO factory and the current
 * evaluation data and wrapped in a DefaultHandlerAdapter, which becomes the container's SAX
 * result.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.xml.sax.DefaultHandlerAdapter;

import java.util.Locale;

import javax.xml.transform.sax.SAXResult;

class TaskDataMartResultParam extends AbstractTaskDataMartResult {

	/**
	 * The internal dao
	 */
	private final DaoFactory daoFactory;

	TaskDataMartResultParam(final DaoFactory daoFactory, final Locale defaultLocale, final MessageListener messageListener) throws TaskExecutionException {
		super(messageListener);
		this.daoFactory = daoFactory;
	}

	@Override
	public void setup(final TaskDataMartContainer container, final ExpressionEvaluationData data) throws TaskExecutionException {
		// Setup result for the transformer
		final DefaultHandlerAdapter adapter = new DefaultHandlerAdapter(new ParamEventWriter(daoFactory, data));
		// Nothing is opened or pushed for cleanup here, and an unchecked exception from the writer
		// or adapter constructors propagates unwrapped.
		container.setResult(new SAXResult(adapter));
	}

}

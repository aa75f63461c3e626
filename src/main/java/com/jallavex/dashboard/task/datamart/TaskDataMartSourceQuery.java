/*
 * Uses the rows of a stored SQL query as the transformation's input. The query definition is
 * loaded by OID once, at construction. Each setup then executes it through EngineHelper, registers
 * the Result with the container for closing, and exposes it through a QueryReader as a SAXSource.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.QueryDao;
import com.jallavex.dashboard.data.helper.EngineHelper;
import com.jallavex.dashboard.data.transformation.ResultsetDataReader;
import com.jallavex.dashboard.db.sql.Result;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.task.QueryReader;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.util.xml.JallavexResolver;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;

class TaskDataMartSourceQuery extends AbstractTaskDataMartSource {

	/**
	 * The internal dao
	 */
	private final DaoFactory daoFactory;

	/**
	 * The query for which to perform the source
	 */
	private BeanQuerySQL query;

	TaskDataMartSourceQuery(
			final DaoFactory daoFactory,
			final MessageListener messageListener,
			final int queryOID) throws TaskExecutionException {
		super(messageListener);
		this.daoFactory = daoFactory;
		// Any exception while loading or casting the definition is reported as queryNotFound with
		// the OID and stops construction.
		try {
			final QueryDao queryDao = this.daoFactory.getQueryDao();
			query = (BeanQuerySQL) queryDao.getDefinition(queryOID);
		} catch (final Exception e) {
			addMessage(3, "taskMsg.queryNotFound", String.valueOf(queryOID));
			throw new TaskExecutionException(e, true);
		}
	}

	@Override
	public void setup(final TaskDataMartContainer container, final ExpressionEvaluationData data) throws TaskExecutionException {
		try {
			final EngineHelper engineHelper = EngineHelper.getInstance(daoFactory);
			// Runs with the current evaluation data and passes on the query's own max-lines
			// setting.
			final Result result = engineHelper.getResult(query, data, null, true, query.getMaxLines());
			container.push(result);
			final QueryReader qr = new QueryReader(new ResultsetDataReader(result));
			qr.setEntityResolver(new JallavexResolver());
			container.setSource(new SAXSource(qr, new InputSource()));
		} catch (final Exception e) {
			// Errors here go to the inherited handleException instead of being wrapped directly,
			// unlike the other setup methods.
			handleException(e);
		}
	}

}

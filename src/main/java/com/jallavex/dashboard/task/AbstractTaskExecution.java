/*
 * Base for the task runners: getInstance picks the subclass for a TaskType, and each subclass
 * implements execute using the shared helpers here. Messages go to the MessageListener, and
 * lifecycle events go to the TaskExecutionListener through startTask and endTask. A failure is
 * either wrapped into a TaskExecutionException or traced to both the log and the message listener.
 * Most helpers swallow their own exceptions, so reporting never interrupts a task.
 */
package com.jallavex.dashboard.task;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.data.BeanTask;
import com.jallavex.dashboard.value.data.TaskType;
import com.jallavex.dashboard.value.structure.Task;
import com.jallavex.dashboard.value.util.ExecutionMessage;
import com.jallavex.dashboard.value.util.ExecutionMessageI18n;
import com.jallavex.dashboard.value.util.ExecutionMessageStd;

import java.sql.Statement;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class AbstractTaskExecution {

	protected static final Logger log = LogManager.getLogger(AbstractTaskExecution.class);
	/**
	 * Receives start and end events, and is reached only through startTask and endTask, which
	 * shield callers from its failures.
	 */
	private final TaskExecutionListener listener;
	protected final MessageListener messageListener;

	public AbstractTaskExecution(final MessageListener messageListener, final TaskExecutionListener listener) {
		this.messageListener = messageListener;
		this.listener = listener;
	}

	/**
	 * Several data-producing types share TaskDataMartExecution. A type not listed here yields
	 * null, so the caller has to check the result.
	 */
	public static final AbstractTaskExecution getInstance(final MessageListener messageListener
				, final TaskExecutionListener listener , final TaskType taskType) {
		switch (taskType) {
		case TASK_TYPE_CONTROL:
	    	return new TaskControlExecution(messageListener, listener);
		case TASK_TYPE_DATAMART:
		case TASK_TYPE_IMPORT_PARAM:
		case TASK_TYPE_EXPORT_PARAM:
		case TASK_TYPE_XSLFO_DOC_GENERATION:
		case TASK_TYPE_IMG_GENERATION:
			return new TaskDataMartExecution(messageListener, listener);
		case TASK_TYPE_SCRIPT:
	    	return new TaskScriptExecution(messageListener, listener);
		case TASK_TYPE_METRIC:
	    	return new TaskMetricExecution(messageListener, listener);
		case TASK_TYPE_DOC_GENERATION:
	    	return new TaskDocGenerationExecution(messageListener, listener);
		case TASK_TYPE_DOCUMENT_EXPORT:
	    	return new TaskDocExportExecution(messageListener, listener);
		}
		return null;
	}

	public abstract int execute(final DaoFactory daoFactory, final Task task) throws TaskExecutionException;

	/**
	 * A null message is dropped silently, but unlike the other overloads a listener failure here
	 * propagates.
	 */
	protected void addMessage(final ExecutionMessage message) {
		if (message == null) {
			return;
		}
		messageListener.log(message);
	}

	/**
	 * Any failure while building or logging the message is swallowed, so reporting cannot abort
	 * the task.
	 */
	protected void addMessage(final int severity, final String msgKey, final String param) {
		try {
			messageListener.log(new ExecutionMessageI18n(severity, msgKey, param));
		}
		catch (final Exception e) {
		}
	}

	protected void addMessage(final int severity, final String message) {
		try {
			messageListener.log(new ExecutionMessageStd(severity, message));
		}
		catch (final Exception e) {
		}
	}

	/**
	 * Every throwable other than an already logged TaskExecutionException ends in
	 * traceUnknownException.
	 */
	protected void traceFinalException(final BeanTask task, final Throwable e) {
		if (e instanceof TaskExecutionException) {
			final TaskExecutionException exception = (TaskExecutionException) e;
			//Si l'exception n'a pas déjà été loggée, on le fait ici
			if (!exception.isLogged()) {
				traceUnknownException(e);
			}
		}
		else {
			traceUnknownException(e);
		}
	}

	/**
	 * Logs the full throwable first. It then builds a short line from the cause when there is one,
	 * else from the throwable itself: the message plus the first stack frame, such as "Timeout
	 * (Dao.run(Dao.java:42))". That line goes to the message listener at severity 3. An empty
	 * stack trace or any other failure here is swallowed.
	 */
	protected void traceUnknownException(final Throwable e) {
		try {
			log.error(e.getMessage(), e);
			Throwable throwable = e;
			if (e.getCause() != null) {
				throwable = e.getCause();
			}
			final String message = throwable.getMessage() + " (" +
				throwable.getStackTrace()[0].toString() + ")";
			log.error(message);
			addMessage(3, message);
		} catch (final Exception e1) {
		}
	}

	/**
	 * Rethrows a TaskExecutionException unchanged and logs and wraps anything else. getException
	 * does the same but returns the exception, so the caller writes the throw.
	 */
	@Deprecated
	protected void handleException(final Exception e) throws TaskExecutionException {
		if (e instanceof TaskExecutionException) {
			throw (TaskExecutionException)e;
		}
		log.error(e);
		throw new TaskExecutionException(e, true);
	}

	protected TaskExecutionException getException(final Exception e){
		if (e instanceof TaskExecutionException) {
			return (TaskExecutionException)e;
		}
		log.error(e);
		return new TaskExecutionException(e, true);
	}

	/**
	 * Null-safe and ignores close failures, which suits finally blocks.
	 */
	protected void silentlyClose(final Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * Linear scan that returns the first value whose object id matches, or null when none matches
	 * or the list is empty.
	 */
	protected BeanPersFieldValue getPersFieldValue(final List<BeanPersFieldValue> list, final int oid) {
		for (final BeanPersFieldValue value : list) {
			if (value.getObjectID() == oid) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Assigns a generated GUID to the event before the listener sees it. Any failure is only
	 * logged, so the task carries on.
	 */
	protected final void startTask(final TaskEvent event) {
		try {
			event.setId(GuidFactory.getInstance().generateGUID(event));
			listener.start(event);
		} catch (final Exception e) {
			log.error(e);
		}
	}

	/**
	 * Listener failures are logged and never propagated.
	 */
	protected final void endTask(final TaskEvent event) {
		try {
			listener.end(event);
		} catch (final Exception e) {
			log.error(e);
		}
	}

}

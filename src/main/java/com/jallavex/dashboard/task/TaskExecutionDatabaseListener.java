package com.jallavex.dashboard.task;

import com.jallavex.dashboard.dao.TaskExecutionDao;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * A {@code TaskExecutionDatabaseListener} writes all {@code TaskEvent}
 * to a {@code TaskExecutionDao} object.
 * 
 */
public class TaskExecutionDatabaseListener implements TaskExecutionListener {
	private TaskExecutionDao dao;

	/**
	 * Create a {@code TaskExecutionDatabaseListener} with a {@code TaskExecutionDao}
	 * 
	 * @param dao DAO to which the events will be logged
	 */
	public TaskExecutionDatabaseListener(TaskExecutionDao dao) {
		this.dao = dao;
	}

	/**
	 * Save the event to the source definition database
	 */
	public void start(TaskEvent event) {
		// A failure to store the event is logged and swallowed so the task itself keeps running.
		// Only DashboardRuntimeException is caught.
		try {
			dao.insertEvent(event.getId(), event.getTaskName(), event.getEntityName(), event.getStart());
		}
		catch (DashboardRuntimeException e) {
			Logger log = LogManager.getLogger(getClass());
			log.error(new StringBuffer().append("Error while logging (task ").append(event.getTaskName()).append(")")
					.toString());
		}
	}

	/**
	 * Save the event to the source definition database
	 */
	public void end(TaskEvent event) {
		try {
			// Updates the row that start inserted under the same event id, so start must have been
			// called with this event first.
			dao.updateEvent(event.getId(), event.getStatus(), event.getEnd());
		}
		catch (DashboardRuntimeException e) {
			Logger log = LogManager.getLogger(getClass());
			log.error(new StringBuffer().append("Error while logging (task ").append(event.getTaskName()).append(")")
					.toString());
		}
	}
}

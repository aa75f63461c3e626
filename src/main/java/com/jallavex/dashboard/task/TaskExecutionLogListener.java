package com.jallavex.dashboard.task;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * a {@code TaskExecutionLogListener} is notified of
 * the start or the end of a running task through an {@code TaskEvent}
 * and the information are then logged with the configured appender 
 */
public class TaskExecutionLogListener implements TaskExecutionListener {

	/**
	 * {@inheritDoc}
	 */
	public void start(TaskEvent event) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void end(TaskEvent event) {
		// Only the end of a task is logged, once its duration is known. The info check skips
		// building the text when info logging is off.
		Logger log = LogManager.getLogger(getClass());
		if (log.isInfoEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append("Task '").append(event.getTaskName()).append("'");
			if (event.getEntityName() != null) {
				sb.append(", Entity '").append(event.getEntityName()).append("'");
			}
			if (event.getStart() != null && event.getEnd() != null) {
				sb.append(", Duration: ");
				// For example, a start at 1000 ms and an end at 1250 ms give "Duration: 250ms".
				sb.append(event.getEnd().getTime() - event.getStart().getTime()).append("ms");
			}
			log.info(sb.toString());
		}
	}
}

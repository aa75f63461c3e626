package com.jallavex.dashboard.task;

/**
 * a {@code TaskExecutionListener} is notified of
 * the start or the end of a running task through an {@code TaskEvent}
 */
public interface TaskExecutionListener {
	/**
	 * A task has been started.
	 * 
	 * @param event the event associated with the start of the task
	 */
	public void start(TaskEvent event);
	/**
	 * A task has been terminated
	 * 
	 * @param event the event associated with the termination of the task
	 */
	public void end(TaskEvent event);
}

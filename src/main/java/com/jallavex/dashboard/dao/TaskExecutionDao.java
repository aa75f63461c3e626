package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.value.util.ExecutionMessage;
import java.util.Date;
import java.util.List;

/**
 * Access to the stored messages of the task executions.
 */
public interface TaskExecutionDao {
	/**
	 * Deletes the messages of a task.
	 * @param taskOid the task oid
	 */
	void deleteMessages(int taskOid);

	/**
	 * Gets the messages of a task.
	 * @param taskName the task name
	 */
	List<ExecutionMessage> getMessages(String taskName);

	/**
	 * Saves a message of a task.
	 * @param taskOid the task oid
	 * @param messageId the message id
	 * @param message the message
	 */
	void saveMessage(int taskOid, int messageId, ExecutionMessage message);

	/**
	 * Saves the start of a task execution.
	 * @param eventId the event id
	 * @param taskName the task name
	 * @param entityName the entity name
	 * @param start the start
	 */
	void insertEvent(String eventId, String taskName, String entityName, Date start);

	/**
	 * Saves the end of a task execution.
	 * @param eventId the event id
	 * @param status the status
	 * @param end the end
	 */
	void updateEvent(String eventId, int status, Date end);
}

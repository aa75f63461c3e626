/*
 * Writes and reads the message log of task runs, keeping each message in serialized form under the
 * task's oid and a message id. It also records task events, which are opened with a start date and
 * later closed by EventID with a status and an end date.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.TaskExecutionDao;
import com.jallavex.dashboard.value.util.ExecutionMessage;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The log of the last run of each task (table BA_TaskMessage, one serialized message a row) and
 * the task events (table BA_TaskEvent).
 */
public class DbTaskExecutionDao extends JdbcSupport implements TaskExecutionDao {

	@Override
	public void deleteMessages(int taskOid) {
		update("DELETE FROM BA_TaskMessage WHERE TaskOID = ?", Integer.valueOf(taskOid));
	}

	/**
	 * Lists the messages of a task, found by its name in the task table.
	 * @param taskName the task name
	 * @return the messages, in order
	 */
	@Override
	public List<ExecutionMessage> getMessages(String taskName) {
		List<ExecutionMessage> list = new ArrayList<ExecutionMessage>();
		// Messages are found through the task's name by a join to BA_Task, returned in MessageID
		// order, and each is deserialized back to an ExecutionMessage.
		for (Object[] row : query("SELECT m.Data FROM BA_TaskMessage m JOIN BA_Task t ON t.ObjectID = m.TaskOID "
				+ "WHERE t.Name = ? ORDER BY m.MessageID", taskName)) {
			list.add((ExecutionMessage) deserialize(row[0]));
		}
		return list;
	}

	@Override
	public void saveMessage(int taskOid, int messageId, ExecutionMessage message) {
		// The message is stored serialized and getMessages() reads it back, so the stored form
		// must stay readable by deserialize().
		update("INSERT INTO BA_TaskMessage (TaskOID, MessageID, Data) VALUES (?, ?, ?)", Integer.valueOf(taskOid),
				Integer.valueOf(messageId), serialize(message));
	}

	@Override
	public void insertEvent(String eventId, String taskName, String entityName, Date start) {
		update("INSERT INTO BA_TaskEvent (EventID, TaskName, EntityName, StartDate) VALUES (?, ?, ?, ?)", eventId,
				taskName, entityName, start);
	}

	@Override
	public void updateEvent(String eventId, int status, Date end) {
		update("UPDATE BA_TaskEvent SET Status = ?, EndDate = ? WHERE EventID = ?", Integer.valueOf(status), end,
				eventId);
	}
}

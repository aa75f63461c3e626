/*
 * Logs each execution message at info level and stores it under the task's OID with a running
 * message number. Construction first deletes the messages stored earlier for that task; a failure
 * there or while saving is only logged, never thrown.
 */
package com.jallavex.dashboard.task;

import com.jallavex.dashboard.dao.TaskExecutionDao;
import com.jallavex.dashboard.helper.AbstractMessageListener;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.value.util.ExecutionMessage;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class TaskLogger extends AbstractMessageListener {
	private final TaskExecutionDao dao;
	private final int taskOid;
	private int msgId;

	public TaskLogger(TaskExecutionDao dao, int taskOid) {
		super(Configuration.getInstance().getDefaultLocale());
		this.taskOid = taskOid;
		this.dao = dao;
		try {
			this.dao.deleteMessages(taskOid);
		}
		catch (Exception e) {
			Logger log = LogManager.getLogger(getClass());
			log.error(e);
		}
	}

	@Override
	public void log(ExecutionMessage message) {
		Logger log = LogManager.getLogger(getClass());
		log.info(getMessage(message));
		try {
			// msgId is pre-incremented, so numbering starts at 1 and a failed save still uses up
			// its number.
			dao.saveMessage(taskOid, ++msgId, message);
		}
		catch (Exception e) {
			log.error(e);
		}
	}
}

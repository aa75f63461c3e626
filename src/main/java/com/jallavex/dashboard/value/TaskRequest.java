/*
 * Asks to list tasks, execute one or read its messages, as chosen by the Action enum; the task
 * comes as a name or as a tree node, with an optional scheduled date.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.structure.Task;
import com.jallavex.dashboard.value.tree.TreeNode;

import java.util.Date;

/**
 * Request listing tasks, executing one or reading its messages.
 */
public class TaskRequest extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Actions of this request.
	 */
	public enum Action {
		EXECUTE,
		LIST,
		MESSAGES
	}

	private Action action;
	private String taskName;
	private TreeNode<Task> task;
	/**
	 * A mutable Date kept by reference, so later changes to the caller's object show here.
	 */
	private Date scheduledDate;

	@Override
	public int getType() {
		// Fixed request type code, distinct from those of the other request types shown.
		return 17;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public TreeNode<Task> getTask() {
		return task;
	}

	public void setTask(TreeNode<Task> task) {
		this.task = task;
	}

	public Date getScheduledDate() {
		return scheduledDate;
	}

	public void setScheduledDate(Date scheduledDate) {
		this.scheduledDate = scheduledDate;
	}
}

/*
 * Returns a task tree node and a list of standard execution messages for a task request.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.structure.Task;
import com.jallavex.dashboard.value.tree.TreeNode;
import com.jallavex.dashboard.value.util.ExecutionMessageStd;

import java.util.List;

/**
 * Response to a task request.
 */
public class TaskResponse extends Response {

	private static final long serialVersionUID = 1L;

	private TreeNode<Task> taskTreeNode;
	/**
	 * Starts null, unlike the inherited notifications list, and holds ExecutionMessageStd entries
	 * rather than the base ExecutionMessage type.
	 */
	private List<ExecutionMessageStd> messages;

	public TreeNode<Task> getTaskTreeNode() {
		return taskTreeNode;
	}

	public void setTaskTreeNode(TreeNode<Task> taskTreeNode) {
		this.taskTreeNode = taskTreeNode;
	}

	public List<ExecutionMessageStd> getMessages() {
		return messages;
	}

	public void setMessages(List<ExecutionMessageStd> messages) {
		this.messages = messages;
	}
}

/*
 * Returns a BeanImportDefinition together with the execution messages of an import request. Both
 * stay null until set, and the definition has the same type as the one ImportRequest carries.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.BeanImportDefinition;
import com.jallavex.dashboard.value.util.ExecutionMessage;

import java.util.List;

/**
 * Response to a data file import request.
 */
public class ImportResponse extends Response {

	private static final long serialVersionUID = 1L;

	private BeanImportDefinition definition;
	private List<ExecutionMessage> executionMessages;

	public BeanImportDefinition getDefinition() {
		return definition;
	}

	public void setDefinition(BeanImportDefinition definition) {
		this.definition = definition;
	}

	public List<ExecutionMessage> getExecutionMessages() {
		return executionMessages;
	}

	public void setExecutionMessages(List<ExecutionMessage> executionMessages) {
		this.executionMessages = executionMessages;
	}
}

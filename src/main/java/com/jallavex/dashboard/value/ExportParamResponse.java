/*
 * Returns the result of an export call: a list of elements, raw bytes, or both, plus messages
 * about the run. All fields start null, and nothing here enforces which of them is set.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.value.util.ExecutionMessage;

import java.util.List;

/**
 * Response to an XML export request: a list of objects (sessions or export beans) or the exported bytes.
 */
public class ExportParamResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<? extends Element> list;
	private byte[] data;
	private List<ExecutionMessage> messageList;

	/**
	 * @param <T> the element type the caller expects.
	 * @return the listed objects, typed as the caller expects.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Element> List<T> getList() {
		// The cast is unchecked, so any List<? extends Element> is returned as List<T>. A wrong T
		// fails only later, with a ClassCastException, when an element is read as T.
		return (List<T>) list;
	}

	public void setList(List<? extends Element> list) {
		this.list = list;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public List<ExecutionMessage> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<ExecutionMessage> messageList) {
		this.messageList = messageList;
	}
}

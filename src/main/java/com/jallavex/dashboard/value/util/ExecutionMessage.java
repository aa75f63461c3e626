/*
 * Abstract base for timestamped execution messages, holding a date and an integer severity that
 * subclasses set through the constructor; the message content itself lives in the subclasses.
 */
package com.jallavex.dashboard.value.util;

import java.io.Serializable;
import java.util.Date;

/**
 * A message of an execution (a task, an import, a request): its date and severity (1 info,
 * 2 warning, 3 error).
 */
public abstract class ExecutionMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private Date date;
	/**
	 * Not range-checked: any int is stored, and the setters replace date and severity freely.
	 */
	private int severity;

	/**
	 * @param date the date
	 * @param severity the severity
	 */
	protected ExecutionMessage(Date date, int severity) {
		this.date = date;
		this.severity = severity;
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @param date the new value
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * @return the severity
	 */
	public int getSeverity() {
		return severity;
	}

	/**
	 * @param severity the new value
	 */
	public void setSeverity(int severity) {
		this.severity = severity;
	}
}

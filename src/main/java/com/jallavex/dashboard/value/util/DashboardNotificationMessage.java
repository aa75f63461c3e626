/*
 * Plain-text execution message used as a user notification; it adds nothing and passes date,
 * severity and text straight to ExecutionMessageStd.
 */
package com.jallavex.dashboard.value.util;

import java.util.Date;

/**
 * A notification shown to a user with the response to a request.
 */
public class DashboardNotificationMessage extends ExecutionMessageStd {
	private static final long serialVersionUID = 1L;

	/**
	 * @param date the date
	 * @param severity the severity
	 * @param message the text
	 */
	public DashboardNotificationMessage(Date date, int severity, String message) {
		super(date, severity, message);
	}
}

/*
 * Carries a notification date, passed to ExecutionMessage together with a fixed 2, and the start
 * of a coming maintenance, which toString turns into a readable sentence.
 */
package com.jallavex.dashboard.value.util;

import java.util.Date;

/**
 * Notification that a maintenance period starts soon, with the date it starts.
 */
public class MaintenancePeriodMessage extends ExecutionMessage {
	private static final long serialVersionUID = 1L;

	private Date maintenance;

	/**
	 * @param date the date of the notification
	 * @param maintenance the start of the maintenance, may be null
	 */
	public MaintenancePeriodMessage(Date date, Date maintenance) {
		super(date, 2);
		this.maintenance = maintenance;
	}

	@Override
	public String toString() {
		// String concatenation writes a null maintenance as the word null, so this never throws.
		return "Maintenance planned at " + maintenance;
	}

	/**
	 * @return the maintenance
	 */
	public Date getMaintenance() {
		return maintenance;
	}
}

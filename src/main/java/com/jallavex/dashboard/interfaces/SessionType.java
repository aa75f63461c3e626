package com.jallavex.dashboard.interfaces;

/**
 * Types of the sessions (documents) a workspace shows.
 */
public enum SessionType {

	NONE(1),
	SYSTEM(2),
	DOCUMENT(3),
	DASHBOARD(4),
	FORM(5),
	TEXT_SESSION(6),
	EXTERN(7),
	FILE(8),
	CONTROL(9),
	CONTROL_PANEL(10),
	METRIC(11),
	METRIC_HISTORY(12),
	METRIC_PANEL(13),
	STRATEGY_MAP(14);

	private final int id;

	private SessionType(int id) {
		this.id = id;
	}

	/**
	 * @return the numeric id of this type.
	 */
	public int getId() {
		return id;
	}
}

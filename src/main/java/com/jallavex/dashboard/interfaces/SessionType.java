/*
 * Gives each kind of workspace session a fixed number through getId; there is no reverse lookup,
 * and ids differ from ordinals, as DASHBOARD has ordinal 3 but id 7.
 */
package com.jallavex.dashboard.interfaces;

/**
 * Types of the sessions (documents) a workspace shows. The ids are the block types that
 * helper/DashboardRenderer reads.
 */
public enum SessionType {

	NONE(1),
	SYSTEM(2),
	DOCUMENT(3),
	DASHBOARD(7),
	FORM(5),
	TEXT_SESSION(22),
	EXTERN(4),
	FILE(8),
	CONTROL(13),
	CONTROL_PANEL(6),
	METRIC(14),
	METRIC_HISTORY(16),
	METRIC_PANEL(11),
	STRATEGY_MAP(12);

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

/*
 * Maps each repository object type to a fixed integer in both directions: getId gives the number
 * and valueOf(int) finds the constant.
 */
package com.jallavex.dashboard.interfaces;

/**
 * Types of the repository objects; the id is the OID of the session row describing each type. The ids 10, 36
 * and 37 are the sessions of the control panel, the metric panel and the strategy map (helper/DocumentHelper);
 * 20 is the root of the task tree (model/TaskResponseFactory), 42 the user management (UserManagementHelper).
 */
public enum SessionParameterType {

	SETTINGS(1),
	LANGUAGE(2),
	USER(3),
	WORKSPACE(4),
	SESSION_GROUP(5),
	SESSION(6),
	FOLDER(7),
	ENTITY(8),
	WORLD(9),
	/**
	 * Ids do not follow declaration order, so ordinal() is no substitute for getId: JDBC_DRIVER is
	 * the tenth constant but has id 51.
	 */
	JDBC_DRIVER(51),
	SQL_STYLE(11),
	SQL_FUNCTION(12),
	SQL_FUNCTION_GROUP(13),
	SQL_FUNCTION_IMPL(14),
	QUERY(15),
	FIELD_GROUP(16),
	PERS_FIELD(17),
	REPORT(18),
	DASHBOARD(19),
	FORM(35),
	TEXT(21),
	EXTERN_SESSION(22),
	LINK(23),
	STYLE(24),
	THEME(25),
	COLOR_LIST(26),
	STROKE_TYPE(27),
	DISPLAY_TYPE(28),
	PAGE(29),
	PAGE_LAYOUT(30),
	LENGTH_UNIT(31),
	TIME_UNIT(32),
	THRESHOLD_TYPE(33),
	EXECUTION_CONTEXT(34),
	TASK(20),
	TASK_GROUP(52),
	TASK_MANAGEMENT(53),
	IMPORT_TASK(38),
	CONTROL(39),
	CONTROL_GROUP(40),
	METRIC(41),
	PERSPECTIVE(47),
	STRATEGIC_OBJECTIVE(43),
	MAINTENANCE_PERIOD(44),
	MESSAGE_PROVIDER(45),
	MESSAGE_TYPE(46),
	USER_MANAGEMENT(42),
	EXPORT_XML(48),
	IMPORT_XML(49),
	LOGOUT(50);

	private final int id;

	private SessionParameterType(int id) {
		this.id = id;
	}

	/**
	 * @return the numeric id of this type.
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id a numeric id.
	 * @return the type with this id, null when none has it.
	 */
	public static SessionParameterType valueOf(int id) {
		// Overloads the generated valueOf(String) by parameter type and scans all constants; each
		// id is used once, so at most one matches.
		for (SessionParameterType t : values()) {
			if (t.id == id) {
				return t;
			}
		}
		// Ids with no constant, such as 10, 36 and 37, give null, so callers must check the
		// result.
		return null;
	}
}

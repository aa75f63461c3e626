/*
 * Thrown for a filter part that EngineDS drops from the query instead of reporting an error.
 */
package com.jallavex.dashboard.data.engine.ds;

import com.jallavex.dashboard.interfaces.DashboardException;

public class ToBeRemovedException extends DashboardException {

	private static final long serialVersionUID = -2397095354453611801L;

}

package com.jallavex.dashboard.interfaces;

import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;

/**
 * Entry point of the dashboard server: serves one request and returns its response.
 */
public interface DashboardFacade {

	/**
	 * Serves a request.
	 *
	 * @param request the request.
	 * @return the response to the request.
	 * @throws DashboardException when the request fails.
	 */
	Response dashboardRequest(Request request) throws DashboardException;
}

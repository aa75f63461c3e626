/*
 * Maps the action of a life cycle request onto configuration and scheduler reloads, and reports
 * the outcome as a numeric state.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.task.TaskScheduler;
import com.jallavex.dashboard.value.LifeCycleRequest;
import com.jallavex.dashboard.value.LifeCycleResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

/**
 * Builds the response to a life cycle request (type 25): state 1 when done, 0 when it failed.
 * START_SERVICE has nothing left to do once the facade chain is built; the other actions reload
 * the configuration, which closes the pools so that they are opened again from the settings, and
 * RELOAD_CONTEXT plans the tasks again ({@link TaskScheduler#reload()}, nothing before its start).
 */
class LifeCycleResponseFactory extends ResponseFactory {

	@Override
	public Response create(Request request, ExpressionEvaluationData evaluationData, DaoFactory daoFactory)
			throws DashboardException {
		// A request of another class fails here with ClassCastException.
		LifeCycleRequest value = (LifeCycleRequest) request;
		LifeCycleResponse response = new LifeCycleResponse();
		// State 0 is set first, so the early return for a missing action reports failure.
		response.setState(0);
		if (value.getAction() == null) {
			return response;
		}
		// Example: START_SERVICE skips both reloads and answers 1; RELOAD_CONTEXT runs both,
		// configuration first; any other action runs only the configuration reload.
		if (value.getAction() != LifeCycleRequest.Action.START_SERVICE) {
			Configuration.getInstance().reload();
		}
		if (value.getAction() == LifeCycleRequest.Action.RELOAD_CONTEXT) {
			TaskScheduler.getInstance().reload();
		}
		// Reached only when no reload threw; an exception from either propagates and no response
		// is returned.
		response.setState(1);
		return response;
	}
}

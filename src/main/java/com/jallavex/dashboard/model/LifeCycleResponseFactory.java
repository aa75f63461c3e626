package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

/**
 * Builds the response to a life cycle request (type 25).
 */
class LifeCycleResponseFactory extends ResponseFactory {

	@Override
	public Response create(Request request, ExpressionEvaluationData evaluationData, DaoFactory daoFactory)
			throws DashboardException {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}
}

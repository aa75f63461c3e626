/*
 * Answers data-structure requests by first checking that the DataStructureRequest carries both an
 * action and a query. It then delegates to the QueryHelper for the given DaoFactory to build the
 * response.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.model.helper.QueryHelper;
import com.jallavex.dashboard.value.DataStructureRequest;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

/**
 * DataStructureResponseFactory. Manages all requests associated to
 * DataStructure.
 */
class DataStructureResponseFactory extends ResponseFactory {

	/*
	 * (non-Javadoc)
	 * @see com.jallavex.dashboard.model.ResponseFactory#create(com.jallavex.dashboard.value.Request,
	 * com.jallavex.dashboard.value.util.ExpressionEvaluationData,
	 * com.jallavex.dashboard.dao.DaoFactory)
	 */
	@Override
	public Response create(Request request, ExpressionEvaluationData data, DaoFactory daoFactory)
			throws DashboardException {
		DataStructureRequest value = (DataStructureRequest) request;
		// The action is checked before the query, so when both are missing only the action is
		// reported. Each failure is a DashboardException built from the missingParameter key in
		// the caller's locale, with the missing parameter's name as its argument.
		if (value.getAction() == null) {
			throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("missingParameter",
					new String[] { "action" }, null);
		} else if (value.getQuery() == null) {
			throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("missingParameter",
					new String[] { "query" }, null);
		}

		// The helper is reached only after both checks pass, so it always receives a non-null
		// action and query.
		QueryHelper queryHelper = QueryHelper.getInstance(daoFactory);
		return queryHelper.getResponse(value, data);
	}
}

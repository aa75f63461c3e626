/*
 * Checks that a parameters-list request carries a session parameter type, then returns the
 * response from the ParameterHelper for that type. Unlike the single-parameter factory, it writes
 * no audit record.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.model.helper.ParameterHelper;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

class ParametersListResponseFactory extends ResponseFactory {
	
	public Response create(Request request, ExpressionEvaluationData evaluationData, DaoFactory daoFactory)
			throws DashboardException {
		ParametersListRequest value = (ParametersListRequest)request;
		
		SessionParameterType sessionParameterType = value.getSessionParameterType();
		// The type selects the helper, so a missing one is rejected first, with a
		// missing-parameter exception localized from the evaluation data's locale.
		if (sessionParameterType == null) {
			ExceptionHelper exceptionHelper = ExceptionHelper.getInstance(evaluationData.getLocale());
			throw exceptionHelper.createMissingParameter("sessionParameterType");
		}
		ParameterHelper parameterHelper = ParameterHelper.getInstance(daoFactory, sessionParameterType);
		return parameterHelper.getResponse(value, evaluationData);
	}
	
}

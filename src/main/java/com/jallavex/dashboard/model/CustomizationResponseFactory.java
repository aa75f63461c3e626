/*
 * Answers customization requests by casting the request to CustomizationRequest and handing it,
 * with the evaluation data, to the CustomizationReportHelper for the given DaoFactory. Every
 * action and response is decided by that helper.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.model.helper.CustomizationReportHelper;
import com.jallavex.dashboard.value.CustomizationRequest;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

/**
 * CustomizationResponseFactory. Manages all requests associated to Customization.
 */
class CustomizationResponseFactory extends ResponseFactory {

	/*
	 * (non-Javadoc)
	 * @see com.jallavex.dashboard.model.ResponseFactory#create(com.jallavex.dashboard.value.Request,
	 * com.jallavex.dashboard.value.util.ExpressionEvaluationData,
	 * com.jallavex.dashboard.dao.DaoFactory)
	 */
	@Override
	public Response create(Request request, ExpressionEvaluationData data, DaoFactory daoFactory)
			throws DashboardException {
		CustomizationRequest value = (CustomizationRequest) request;
		CustomizationReportHelper helper = CustomizationReportHelper.getInstance(daoFactory);
		// Any DashboardException from the helper propagates to the caller unchanged.
		return helper.getResponse(value, data);
	}
}

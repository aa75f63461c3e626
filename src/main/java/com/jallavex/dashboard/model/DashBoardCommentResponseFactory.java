/*
 * Answers dashboard comment requests by casting the request to DashBoardCommentRequest and passing
 * it, with the evaluation data, to the DashBoardHelper for the given DaoFactory, which builds the
 * response.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.model.helper.DashBoardHelper;
import com.jallavex.dashboard.value.DashBoardCommentRequest;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

/**
 * DashBoardCommentResponseFactory.
 */
class DashBoardCommentResponseFactory extends ResponseFactory {

	/*
	 * (non-Javadoc)
	 * @see
	 * com.jallavex.dashboard.model.ResponseFactory#create(com.jallavex.dashboard
	 * .value.Request, com.jallavex.dashboard.value.util.ExpressionEvaluationData,
	 * com.jallavex.dashboard.dao.DaoFactory)
	 */

	public Response create(Request value, ExpressionEvaluationData data, DaoFactory daoFactory)
			throws DashboardException {
		// A request of any other Request type fails here with a ClassCastException before the
		// helper is reached.
		DashBoardCommentRequest request = (DashBoardCommentRequest) value;
		DashBoardHelper dashBoardHelper = DashBoardHelper.getInstance(daoFactory);
		return dashBoardHelper.getResponse(request, data);
	}

}

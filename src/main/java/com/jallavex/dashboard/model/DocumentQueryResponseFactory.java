/*
 * Answers a query-preview request by casting it to DocumentQueryRequest and passing its SQL query
 * bean and the caller's evaluation data to a QueryHelper bound to the given DAO factory. The
 * ReportDocument that comes back is returned inside a new DocumentQueryResponse.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.model.helper.QueryHelper;
import com.jallavex.dashboard.value.DocumentQueryRequest;
import com.jallavex.dashboard.value.DocumentQueryResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

/**
 * Run the request query and return the preview document
 */
class DocumentQueryResponseFactory extends ResponseFactory {

	/** (non-Javadoc)
	 * @see com.jallavex.dashboard.model.ResponseFactory#create(com.jallavex.dashboard.value.Request, com.jallavex.dashboard.value.util.ExpressionEvaluationData, com.jallavex.dashboard.dao.DaoFactory)
	 */
	@Override
	public Response create(Request request, ExpressionEvaluationData data, DaoFactory daoFactory) throws DashboardException {
		// Any other Request subtype fails here with a ClassCastException, before a response is
		// built.
		DocumentQueryRequest value = (DocumentQueryRequest)request;
		DocumentQueryResponse response = new DocumentQueryResponse();
		
		BeanQuerySQL query = value.getQuery();
		QueryHelper queryHelper = QueryHelper.getInstance(daoFactory);
		// The evaluation data travels with the query, and the returned document is set on the
		// response as it is.
		ReportDocument document = queryHelper.getPreviewDocument(query, data);
		response.setDocument(document);
		return response;
	}
}

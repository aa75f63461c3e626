/*
 * Answers a single-parameter request through the ParameterHelper selected by the request's session
 * parameter type, then audits the call in a finally block. The success flag stays true unless a
 * DashboardException escapes the helper. If obtaining the helper fails, no audit is written,
 * because that call sits before the try.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.model.helper.ParameterHelper;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

class ParameterResponseFactory extends ResponseFactory {
	
	public Response create(Request request, ExpressionEvaluationData evaluationData, DaoFactory daoFactory) 
			throws DashboardException {
		ParameterRequest value = (ParameterRequest)request;
		
		ParameterHelper parameterHelper = ParameterHelper.getInstance(daoFactory, value.getSessionParameterType());
		boolean success = true;
		try {
			return parameterHelper.getResponse(value, evaluationData);
		} catch (DashboardException e) {
			// The flag is cleared before rethrowing so that the finally block records the action
			// as failed.
			success = false;
			throw e;
		} finally {
			audit(value, success);
		}
	}
	
	private void audit(ParameterRequest value, boolean success) {
		// A request without an action is audited as OPEN, using that action's numeric id.
		int actionType = (value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction()).getId();
		int objectType = value.getSessionParameterType().getId();
		String userName = value.getUserLoginName();
		String auditSessionId = value.getAuditSessionId();
		String objectName;
		// The audited object name comes from the element when one is attached, and otherwise from
		// the request's own name.
		if (value.getElement() == null) {
			objectName = value.getName();
		}
		else {
			objectName = value.getElement().getName();
		}
		audit(userName, auditSessionId, actionType, objectType, objectName, success, null);
	}
	
}

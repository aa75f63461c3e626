/*
 * Base class for request handlers. The static getResponseBuilder maps a request's numeric type to
 * a new instance of the matching subclass, whose create turns the request into a response using
 * the evaluation data and the DAO factory. Subclasses share getException, which turns any failure
 * into a DashboardException, and audit, which builds an object-action audit record and sends it to
 * the dashboard manager. Audit records the helper does not produce are skipped, and an unreachable
 * audit service is only logged.
 */
package com.jallavex.dashboard.model;

import com.axway.sentinel.dashboard.audit.AuditDetailsBean;
import com.axway.sentinel.dashboard.audit.AuditDetailsHelper;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.security.DashboardManager;
import com.jallavex.dashboard.security.IDashboardManager;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import javax.naming.ServiceUnavailableException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class ResponseFactory {

	/**
	 * All subclasses log under this one logger name, so their messages appear as ResponseFactory.
	 */
	protected static final Logger log = LogManager.getLogger(ResponseFactory.class);

	/**
	 * Implementations cast the request to their own request class, so callers must pass the
	 * request that selected this factory through getResponseBuilder.
	 */
	public abstract Response create(Request request, ExpressionEvaluationData evaluationData, DaoFactory daoFactory)
			throws DashboardException;

	/**
	 * A DashboardException is returned as is so it is not wrapped twice. Any other exception is
	 * wrapped in a new DashboardException.
	 */
	protected DashboardException getException(Exception e) {
		if (e instanceof DashboardException) {
			return (DashboardException) e;
		}

		return new DashboardException(e);
	}

	/**
	 * Builds a new factory on every call, with no caching. For example, a request of type 4 gets a
	 * LogoutResponseFactory. The case order does not matter, since each case breaks.
	 */
	public static ResponseFactory getResponseBuilder(Request value) throws DashboardException {
		ResponseFactory responseBuilder;
		switch (value.getType()) {
		case 1:
			responseBuilder = new ParametersListResponseFactory();
			break;

		case 2:
			responseBuilder = new ParameterResponseFactory();
			break;

		case 3:
			responseBuilder = new LoginResponseFactory();
			break;

		case 4:
			responseBuilder = new LogoutResponseFactory();
			break;

		case 7:
			responseBuilder = new DocumentResponseFactory();
			break;

		case 8:
			responseBuilder = new DatabaseResponseFactory();
			break;

		case 41:
			responseBuilder = new PostItResponseFactory();
			break;

		case 38:
			responseBuilder = new CustomizationResponseFactory();
			break;

		case 13:
			responseBuilder = new SystemResponseFactory();
			break;

		case 12:
			responseBuilder = new DataStructureResponseFactory();
			break;

		case 20:
			responseBuilder = new UserResponseFactory();
			break;

		case 17:
			responseBuilder = new TaskResponseFactory();
			break;

		case 18:
			responseBuilder = new CalcFieldResponseFactory();
			break;

		case 9:
			responseBuilder = new DependencyResponseFactory();
			break;

		case 36:
			responseBuilder = new HierarchicalFilterResponseFactory();
			break;

		case 35:
			responseBuilder = new HierarchicalFilterParameterResponseFactory();
			break;

		case 23:
			responseBuilder = new ImportParamResponseFactory();
			break;

		case 19:
			responseBuilder = new ExportParamResponseFactory();
			break;

		case 39:
			responseBuilder = new ImportResponseFactory();
			break;

		case 22:
			responseBuilder = new RestResponseFactory();
			break;

		case 21:
			responseBuilder = new DocumentQueryResponseFactory();
			break;

		case 31:
			responseBuilder = new DisplayPropertiesResponseFactory();
			break;

		case 37:
			responseBuilder = new WorkspaceResponseFactory();
			break;

		case 40:
			responseBuilder = new FolderValueResponseFactory();
			break;

		case 25:
			responseBuilder = new LifeCycleResponseFactory();
			break;

		case 30:
			responseBuilder = new BatchFileResponseFactory();
			break;

		case 42:
			responseBuilder = new XmlResponseFactory();
			break;

		case 34:
			responseBuilder = new DashBoardCommentResponseFactory();
			break;

		// Codes with no case, such as 5 or 6, fail with an unchecked DashboardRuntimeException
		// whose message includes the request's toString.
		default:
			throw new DashboardRuntimeException(ErrorCode.INSIGHT_UNKNOWN, "Unknown request: " + value.toString());
		}
		return responseBuilder;
	}

	protected void audit(String userName, String auditSessionId, int actionType, int objectType, String objectName,
			boolean success, String moreInfo) {

		// A null result means the action and object combination is not auditable, so nothing is
		// sent.
		AuditDetailsBean auditDetails = AuditDetailsHelper.createAuditDetailsForObjectActions(userName, auditSessionId,
				actionType, objectType, objectName, success, moreInfo);

		if (auditDetails == null) { // not auditable action
			return;
		}

		// An unreachable service only produces warnings, plus the exception at debug level, so
		// auditing never fails the request.
		try {
			IDashboardManager dashboardManager = DashboardManager.getInstance();
			dashboardManager.auditWebDashboardActions(auditDetails);
		} catch (ServiceUnavailableException e) {
			log.warn("Failed attempt to contact server for audit:");
			log.warn(e.getLocalizedMessage());
			log.debug(e);
		}
	}

}

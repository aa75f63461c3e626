/*
 * Handles a logout by picking which session GUID to disconnect, disconnecting it through the
 * connection information helper built from the DAO factory, and then auditing the logout unless
 * the request says to skip it. Failures in the disconnect or the audit step reach the caller as a
 * DashboardException through the base class, except an unavailable audit service, which is only
 * logged so the logout still returns a response.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.helper.ConnectionInformationHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.security.DashboardManager;
import com.jallavex.dashboard.value.LogoutRequest;
import com.jallavex.dashboard.value.LogoutResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.HostnameUtil;

import javax.naming.ServiceUnavailableException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

class LogoutResponseFactory extends ResponseFactory {
    private static final Logger LOG = LogManager.getLogger(LogoutResponseFactory.class);
	
    @Override
    public Response create(Request request, ExpressionEvaluationData evaluationData, DaoFactory daoFactory) 
			throws DashboardException {
		LogoutRequest value = (LogoutRequest)request;

		try {
			// A GUID named as the one to disconnect takes precedence over the caller's own session
			// GUID, so a request can end a session other than its own.
			String guid = value.getUserGuidToDeconnect() == null ? value.getUserSessionGuid() : 
				value.getUserGuidToDeconnect();

			ConnectionInformationHelper helper = ConnectionInformationHelper.getInstance(daoFactory);
			helper.disconnect(guid);

			// Auditing comes after the disconnect, so a failed disconnect throws before any logout
			// is audited.
			if (!value.isSkipLogoutAudit()) {
				auditLogoutAction(value);
			}

		} catch (Exception ex) {
			throw getException(ex);
		}
		
        return new LogoutResponse();
	}
	
    /**
     * Audits the web dashboard logout action.
     * @param value the logout request
     */
    private void auditLogoutAction(LogoutRequest value) {

        // The host lookup sits outside the inner try, so a failure there is not caught below and
        // reaches the catch-all in create instead.
        String host = HostnameUtil.resolveAddressToHostname(value.getUserHost());
        try {
            DashboardManager.getInstance().auditWebDashboardLogoutAction(value.getUserLoginName(), value.getUserSessionAuditId(), host, true);

        } catch (ServiceUnavailableException e) {
            // Logged rather than rethrown, so a missing audit service does not turn a completed
            // disconnect into an error.
            LOG.error("Failed to contact Sentinel audit service", e);
        } 
    }
	
}

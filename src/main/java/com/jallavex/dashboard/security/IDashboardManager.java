package com.jallavex.dashboard.security;

import com.axway.sentinel.common.webdashboard.access.ResourceAccessTypes;
import com.axway.sentinel.common.webdashboard.access.ResourceTypes;
import com.axway.sentinel.dashboard.audit.AuditDetailsBean;
import com.axway.sentinel.dashboard.command.TrackingCommandListResponse;
import com.axway.sentinel.dashboard.exception.DashboardServiceException;
import com.axway.sentinel.security.dashboard.DashboardPrincipal;
import com.jallavex.dashboard.security.util.LoginType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.ServiceUnavailableException;
import javax.security.auth.login.LoginException;

/**
 * The services of the security server used by the dashboard: authentication, rights, audit,
 * user contacts and tracking commands.
 */
public interface IDashboardManager {

	/**
	 * Authenticates a user with login, password and domain, or by single sign-on.
	 */
	DashboardPrincipal login(String login, String password, String domain, boolean sso)
			throws LoginException, ServiceUnavailableException;

	/**
	 * Authenticates a user with a token.
	 */
	DashboardPrincipal login(String token) throws LoginException, ServiceUnavailableException;

	/**
	 * Authenticates a user known by a common single sign-on, described by the attributes.
	 */
	DashboardPrincipal loginCommonSSO(String login, HashMap attributes) throws LoginException,
			ServiceUnavailableException;

	/**
	 * @return true when logins carry a domain
	 */
	boolean usesDomain() throws ServiceUnavailableException;

	/**
	 * @return the domains a user may log in to
	 */
	String[] getDomains() throws ServiceUnavailableException;

	/**
	 * Tells whether the user holds the named right.
	 */
	boolean userHasRight(long userId, String right) throws ServiceUnavailableException, DashboardServiceException;

	/**
	 * Tells whether the user may run searches on the named report.
	 */
	boolean userHasRightsOnSearch(long userId, String reportName) throws ServiceUnavailableException,
			DashboardServiceException;

	/**
	 * Gives the user's access on each of the resources, by resource type and name.
	 */
	Map<ResourceTypes, Map<String, ResourceAccessTypes>> getAccessLevelsOnResources(long userId,
			Map<ResourceTypes, List<String>> resources) throws ServiceUnavailableException, DashboardServiceException;

	/**
	 * Gives the user's contacts: "userEmails" and "userPhones".
	 */
	Map<String, List<String>> getUserContact(String userName) throws ServiceUnavailableException,
			DashboardServiceException;

	/**
	 * @return every tracking command of the server
	 */
	TrackingCommandListResponse getAllTrackingCommands() throws ServiceUnavailableException, DashboardServiceException;

	/**
	 * @return the tracking commands the user may run
	 */
	TrackingCommandListResponse getTrackingCommands(long userId) throws ServiceUnavailableException,
			DashboardServiceException;

	/**
	 * Audits an object action.
	 */
	void auditWebDashboardActions(AuditDetailsBean auditDetails) throws ServiceUnavailableException;

	/**
	 * Audits a successful login.
	 */
	void auditWebDashboardLoginAction(String userName, String sessionId, String host, LoginType loginType)
			throws ServiceUnavailableException;

	/**
	 * Audits a failed login.
	 */
	void auditWebDashboardLoginActionFailed(String login, String host) throws ServiceUnavailableException;

	/**
	 * Audits a logout.
	 */
	void auditWebDashboardLogoutAction(String userName, String sessionId, String host, boolean success)
			throws ServiceUnavailableException;
}

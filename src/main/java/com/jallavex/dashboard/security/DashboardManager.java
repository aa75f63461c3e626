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
 * Access to the security server's services, as one instance for the whole program.
 */
public class DashboardManager implements IDashboardManager {

	private static final DashboardManager INSTANCE = new DashboardManager();

	private DashboardManager() {
	}

	/**
	 * @return the manager
	 * @throws ServiceUnavailableException if the server cannot be reached
	 */
	public static IDashboardManager getInstance() throws ServiceUnavailableException {
		return INSTANCE;
	}

	@Override
	public DashboardPrincipal login(String login, String password, String domain, boolean sso) throws LoginException, ServiceUnavailableException {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}

	@Override
	public DashboardPrincipal login(String token) throws LoginException, ServiceUnavailableException {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}

	@Override
	public DashboardPrincipal loginCommonSSO(String login, HashMap attributes) throws LoginException, ServiceUnavailableException {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}

	@Override
	public boolean usesDomain() throws ServiceUnavailableException {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}

	@Override
	public String[] getDomains() throws ServiceUnavailableException {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}

	@Override
	public boolean userHasRight(long userId, String right) throws ServiceUnavailableException, DashboardServiceException {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}

	@Override
	public boolean userHasRightsOnSearch(long userId, String reportName) throws ServiceUnavailableException, DashboardServiceException {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}

	@Override
	public Map<ResourceTypes, Map<String, ResourceAccessTypes>> getAccessLevelsOnResources(long userId, Map<ResourceTypes, List<String>> resources) throws ServiceUnavailableException, DashboardServiceException {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}

	@Override
	public Map<String, List<String>> getUserContact(String userName) throws ServiceUnavailableException, DashboardServiceException {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}

	@Override
	public TrackingCommandListResponse getAllTrackingCommands() throws ServiceUnavailableException, DashboardServiceException {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}

	@Override
	public TrackingCommandListResponse getTrackingCommands(long userId) throws ServiceUnavailableException, DashboardServiceException {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}

	@Override
	public void auditWebDashboardActions(AuditDetailsBean auditDetails) throws ServiceUnavailableException {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}

	@Override
	public void auditWebDashboardLoginAction(String userName, String sessionId, String host, LoginType loginType) throws ServiceUnavailableException {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}

	@Override
	public void auditWebDashboardLoginActionFailed(String login, String host) throws ServiceUnavailableException {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}

	@Override
	public void auditWebDashboardLogoutAction(String userName, String sessionId, String host, boolean success) throws ServiceUnavailableException {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}
}

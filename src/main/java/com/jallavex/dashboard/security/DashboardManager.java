/*
 * Gives the program one shared IDashboardManager that sends password logins, token logins and
 * domain queries to a DashboardAuthenticationManagerMock, made anew on every call from the
 * security.server.host and security.server.port properties. User contacts come from
 * SentinelServiceFactory's web dashboard service. Rights, resource access levels and tracking
 * commands are answered here with false or empty results. Every audit call becomes one info line
 * on this class's logger. No state is kept between calls, so the methods may be called in any
 * order.
 */
package com.jallavex.dashboard.security;

import com.axway.sentinel.common.webdashboard.access.ResourceAccessTypes;
import com.axway.sentinel.common.webdashboard.access.ResourceTypes;
import com.axway.sentinel.dashboard.audit.AuditDetailsBean;
import com.axway.sentinel.dashboard.command.TrackingCommandBean;
import com.axway.sentinel.dashboard.command.TrackingCommandListResponse;
import com.axway.sentinel.dashboard.exception.DashboardServiceException;
import com.axway.sentinel.security.dashboard.DashboardPrincipal;
import com.jallavex.dashboard.security.util.InternalProperties;
import com.jallavex.dashboard.security.util.LoginType;
import com.jallavex.dashboard.sentinel.security.DashboardAuthenticationManagerMock;
import com.jallavex.dashboard.sentinel.security.SentinelServiceFactory;
import com.jallavex.dashboard.sentinel.security.WebDashboardUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.ServiceUnavailableException;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

/**
 * Access to the security server's services, as one instance for the whole program.
 * <p>
 * That server cannot be had: authentication, tokens and domains are answered by the first
 * commit's stand-in {@link DashboardAuthenticationManagerMock} (created with the properties
 * security.server.host and security.server.port of etc/security.properties, which it ignores),
 * user contacts by {@link SentinelServiceFactory}'s web dashboard service. The stand-ins hold no
 * rights nor tracking commands, so none are granted, and audits are written to this class's log.
 */
public class DashboardManager implements IDashboardManager {

	private static final Logger LOG = Logger.getLogger(DashboardManager.class);

	/**
	 * Created when the class loads; the private constructor keeps it the only instance, and
	 * getInstance returns it without contacting any server.
	 */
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

	/**
	 * @return a client of the authentication server
	 */
	private DashboardAuthenticationManagerMock getAuthenticationManager() throws ServiceUnavailableException {
		// Host and port are read again at each call, because InternalProperties reloads the file
		// on every lookup; a missing property is passed on as null.
		InternalProperties properties = InternalProperties.getInstance();
		try {
			// A new client is made for every call, so login, usesDomain and getDomains each get
			// their own and no client is cached.
			return DashboardAuthenticationManagerMock.createInstance(properties.getProperty("security.server.host"),
					properties.getProperty("security.server.port"));
		} catch (LoginException e) {
			// A failure to create the client is reported as the service being unavailable, with
			// the LoginException kept as root cause so it still shows in the log.
			ServiceUnavailableException sue = new ServiceUnavailableException(e.getMessage());
			sue.setRootCause(e);
			throw sue;
		}
	}

	@Override
	public DashboardPrincipal login(String login, String password, String domain, boolean sso) throws LoginException, ServiceUnavailableException {
		// The sso flag is not passed on, so an SSO login reaches the client exactly as a password
		// login with the same arguments would.
		return getAuthenticationManager().login(login, password, domain);
	}

	@Override
	public DashboardPrincipal login(String token) throws LoginException, ServiceUnavailableException {
		return getAuthenticationManager().login(token);
	}

	/**
	 * The user was authenticated by the single sign-on: the server is asked for the user's principal
	 * by name.
	 */
	@Override
	public DashboardPrincipal loginCommonSSO(String login, HashMap attributes) throws LoginException, ServiceUnavailableException {
		// Empty password and domain are sent, and the attributes map is not read.
		return getAuthenticationManager().login(login, "", "");
	}

	@Override
	public boolean usesDomain() throws ServiceUnavailableException {
		try {
			return getAuthenticationManager().usesDomain();
		} catch (LoginException e) {
			// Unlike getAuthenticationManager, this wrapping keeps only the message and sets no
			// root cause.
			throw new ServiceUnavailableException(e.getMessage());
		}
	}

	@Override
	public String[] getDomains() throws ServiceUnavailableException {
		try {
			return getAuthenticationManager().getDomains();
		} catch (LoginException e) {
			throw new ServiceUnavailableException(e.getMessage());
		}
	}

	@Override
	public boolean userHasRight(long userId, String right) throws ServiceUnavailableException, DashboardServiceException {
		// Returns false for every user and right name.
		return false;
	}

	@Override
	public boolean userHasRightsOnSearch(long userId, String reportName) throws ServiceUnavailableException, DashboardServiceException {
		return false;
	}

	@Override
	public Map<ResourceTypes, Map<String, ResourceAccessTypes>> getAccessLevelsOnResources(long userId, Map<ResourceTypes, List<String>> resources) throws ServiceUnavailableException, DashboardServiceException {
		// The resources map is not read; callers find no access entry for any resource they asked
		// about.
		return new HashMap<ResourceTypes, Map<String, ResourceAccessTypes>>();
	}

	/**
	 * The e-mail address known by the web dashboard service, if any, is the only contact.
	 */
	@Override
	public Map<String, List<String>> getUserContact(String userName) throws ServiceUnavailableException, DashboardServiceException {
		Map<String, List<String>> contact = new HashMap<String, List<String>>();
		WebDashboardUserInfo info = SentinelServiceFactory.getSentinelWebDashboardService().connectUser(userName, null, null);
		List<String> emails = new ArrayList<String>();
		if (info.getEmail() != null) {
			emails.add(info.getEmail());
		}
		// Both keys are present in every result, so callers need no null check; the e-mail list
		// holds zero or one address and the phone list is empty.
		contact.put("userEmails", emails);
		contact.put("userPhones", new ArrayList<String>());
		return contact;
	}

	@Override
	public TrackingCommandListResponse getAllTrackingCommands() throws ServiceUnavailableException, DashboardServiceException {
		return getNoCommand();
	}

	@Override
	public TrackingCommandListResponse getTrackingCommands(long userId) throws ServiceUnavailableException, DashboardServiceException {
		return getNoCommand();
	}

	/**
	 * Built anew at each call with an empty array rather than null, so callers can loop over the
	 * command list directly.
	 */
	private TrackingCommandListResponse getNoCommand() {
		TrackingCommandListResponse response = new TrackingCommandListResponse();
		response.setCommandList(new TrackingCommandBean[0]);
		return response;
	}

	@Override
	public void auditWebDashboardActions(AuditDetailsBean auditDetails) throws ServiceUnavailableException {
		// One line per action; moreInfo is added after a comma only when it is not null, so a null
		// value leaves the line ending with the success flag.
		LOG.info("Audit: user " + auditDetails.getUserName() + ", session " + auditDetails.getAuditSessionId() + ", "
				+ auditDetails.getActionType() + " of object type " + auditDetails.getObjectType() + " "
				+ auditDetails.getObjectName() + ", success " + auditDetails.isSuccess()
				+ (auditDetails.getMoreInfo() == null ? "" : ", " + auditDetails.getMoreInfo()));
	}

	@Override
	public void auditWebDashboardLoginAction(String userName, String sessionId, String host, LoginType loginType) throws ServiceUnavailableException {
		// The login type is written through its enum name, e.g. "(TOKEN)".
		LOG.info("Audit: login of " + userName + " (" + loginType + "), session " + sessionId + ", host " + host);
	}

	@Override
	public void auditWebDashboardLoginActionFailed(String login, String host) throws ServiceUnavailableException {
		// Only the login attempted and the host are known for a failed login, so no session is
		// written.
		LOG.info("Audit: failed login of " + login + ", host " + host);
	}

	@Override
	public void auditWebDashboardLogoutAction(String userName, String sessionId, String host, boolean success) throws ServiceUnavailableException {
		LOG.info("Audit: logout of " + userName + ", session " + sessionId + ", host " + host + ", success " + success);
	}
}

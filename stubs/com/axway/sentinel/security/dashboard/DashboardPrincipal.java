package com.axway.sentinel.security.dashboard;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the external server API class DashboardPrincipal (the user returned by the
 * server's authentication, with status, role and preferences), which cannot be had; written from
 * this program's callers.
 */
public class DashboardPrincipal {

	private long id;
	private String name;
	private String organization;
	private String domain;
	private DashboardPrincipalStatus status;
	private DashboardPrincipalRoles role;
	private String entityName;
	private String workspaceName;
	private String language;
	private String theme;
	private String timeZone;
	private String home;
	private Map<String, String> userProperties = new HashMap<String, String>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public DashboardPrincipalStatus getStatus() {
		return status;
	}

	public void setStatus(DashboardPrincipalStatus status) {
		this.status = status;
	}

	public DashboardPrincipalRoles getRole() {
		return role;
	}

	public void setRole(DashboardPrincipalRoles role) {
		this.role = role;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getWorkspaceName() {
		return workspaceName;
	}

	public void setWorkspaceName(String workspaceName) {
		this.workspaceName = workspaceName;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	/**
	 * @return the user's login name on the dashboard: the name, then the organization and the domain
	 *         when set, joined by '_', as sentinel/security/SentinelAuthenticationFacade names the user
	 */
	public String getWDUserName() {
		return name + (organization == null ? "" : "_" + organization) + (domain == null ? "" : "_" + domain);
	}

	/**
	 * @return the user's properties, keyed "name|type"
	 */
	public Map<String, String> getUserProperties() {
		return userProperties;
	}

	public void setUserProperties(Map<String, String> userProperties) {
		this.userProperties = userProperties;
	}
}

/*
 * Collects the criteria for listing users: an active flag and several name criteria for related
 * objects (dashboard, entity, execution context, theme, user language, workspace), on top of the
 * inherited owner criteria. Each field is independent, starts as null and passes unchanged through
 * its getter and setter. How each criterion narrows the list, and how criteria combine, is decided
 * by the code that reads this filter.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the users list.
 */
public class UserFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Boolean keeps null apart from true and false, so a caller that never sets it leaves
	 * the flag null rather than false.
	 */
	private Boolean active;
	/**
	 * Stored exactly as set, with no check that it names an existing user; the code that builds
	 * the query gives it its meaning.
	 */
	private String allButUserName;
	/**
	 * The remaining names are plain strings that nothing here relates to one another; setting
	 * several of them does not make any one take precedence.
	 */
	private String dashboardName;
	private String entityName;
	private String executionContextName;
	private String themeName;
	private String userLanguageName;
	private String workspaceName;

	/**
	 * @return the active
	 */
	public Boolean getActive() {
		return active;
	}

	/**
	 * @param active the new value
	 */
	public void setActive(Boolean active) {
		this.active = active;
	}

	/**
	 * @return the all but user name
	 */
	public String getAllButUserName() {
		return allButUserName;
	}

	/**
	 * @param allButUserName the new value
	 */
	public void setAllButUserName(String allButUserName) {
		this.allButUserName = allButUserName;
	}

	/**
	 * @return the dashboard name
	 */
	public String getDashboardName() {
		return dashboardName;
	}

	/**
	 * @param dashboardName the new value
	 */
	public void setDashboardName(String dashboardName) {
		this.dashboardName = dashboardName;
	}

	/**
	 * @return the entity name
	 */
	public String getEntityName() {
		return entityName;
	}

	/**
	 * @param entityName the new value
	 */
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	/**
	 * @return the execution context name
	 */
	public String getExecutionContextName() {
		return executionContextName;
	}

	/**
	 * @param executionContextName the new value
	 */
	public void setExecutionContextName(String executionContextName) {
		this.executionContextName = executionContextName;
	}

	/**
	 * @return the theme name
	 */
	public String getThemeName() {
		return themeName;
	}

	/**
	 * @param themeName the new value
	 */
	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	/**
	 * @return the user language name
	 */
	public String getUserLanguageName() {
		return userLanguageName;
	}

	/**
	 * @param userLanguageName the new value
	 */
	public void setUserLanguageName(String userLanguageName) {
		this.userLanguageName = userLanguageName;
	}

	/**
	 * @return the workspace name
	 */
	public String getWorkspaceName() {
		return workspaceName;
	}

	/**
	 * @param workspaceName the new value
	 */
	public void setWorkspaceName(String workspaceName) {
		this.workspaceName = workspaceName;
	}
}

/*
 * Mutable bean implementation of ExpressionEvaluationData: every value is stored as given by its
 * setter and returned unchanged by its getter. Nothing is derived, defaulted or validated, so any
 * value not set stays null. Locale, language code and language oid are independent fields, so a
 * builder must keep them consistent itself. Being Serializable, a filled context can be stored or
 * sent along with a request.
 */
package com.jallavex.dashboard.value.util;

import com.jallavex.dashboard.value.data.BeanPersFieldValue;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Plain {@link ExpressionEvaluationData} whose values are all set by the builder.
 */
public class ExpressionEvaluationDataDefault implements ExpressionEvaluationData, Serializable {
	private static final long serialVersionUID = 1L;

	private Integer workspaceOid;
	private String workspaceName;
	private Integer userOid;
	private String userName;
	/**
	 * Extra to the interface, like languageName, so callers holding only an
	 * ExpressionEvaluationData cannot reach it.
	 */
	private String userSessionGuid;
	/**
	 * Kept apart from locale; nothing here links the two.
	 */
	private TimeZone timeZone;
	private Integer themeOid;
	private String themeName;
	/**
	 * Returned as the execution context's profile through getProfile; a boxed Integer, so null
	 * means unset.
	 */
	private Integer profile;
	/**
	 * The list reference is kept as given, so later changes made by the caller show up here.
	 */
	private List<BeanPersFieldValue> persFieldList;
	/**
	 * Not derived from language or languageOid; set it alongside them.
	 */
	private Locale locale;
	private Integer languageOid;
	private String language;
	private String languageName;
	private Integer executionContextOid;
	private String executionContextName;
	/**
	 * Entity, workspace, theme and execution context each come as an oid and a name set
	 * separately; nothing checks that a name belongs to its oid.
	 */
	private Integer entityOid;
	private String entityName;
	private String baseDir;

	/**
	 * @return the workspace oid
	 */
	public Integer getWorkspaceOid() {
		return workspaceOid;
	}

	/**
	 * @param workspaceOid the new value
	 */
	public void setWorkspaceOid(Integer workspaceOid) {
		this.workspaceOid = workspaceOid;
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

	/**
	 * @return the user oid
	 */
	public Integer getUserOid() {
		return userOid;
	}

	/**
	 * @param userOid the new value
	 */
	public void setUserOid(Integer userOid) {
		this.userOid = userOid;
	}

	/**
	 * @return the user name
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName the new value
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the user session guid
	 */
	public String getUserSessionGuid() {
		return userSessionGuid;
	}

	/**
	 * @param userSessionGuid the new value
	 */
	public void setUserSessionGuid(String userSessionGuid) {
		this.userSessionGuid = userSessionGuid;
	}

	/**
	 * @return the time zone
	 */
	public TimeZone getTimeZone() {
		return timeZone;
	}

	/**
	 * @param timeZone the new value
	 */
	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * @return the theme oid
	 */
	public Integer getThemeOid() {
		return themeOid;
	}

	/**
	 * @param themeOid the new value
	 */
	public void setThemeOid(Integer themeOid) {
		this.themeOid = themeOid;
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
	 * @return the profile
	 */
	public Integer getProfile() {
		return profile;
	}

	/**
	 * @param profile the new value
	 */
	public void setProfile(Integer profile) {
		this.profile = profile;
	}

	/**
	 * @return the pers field list
	 */
	public List<BeanPersFieldValue> getPersFieldList() {
		return persFieldList;
	}

	/**
	 * @param persFieldList the new value
	 */
	public void setPersFieldList(List<BeanPersFieldValue> persFieldList) {
		// Stores the reference without copying; passing null makes getPersFieldList return null.
		this.persFieldList = persFieldList;
	}

	/**
	 * @return the locale
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * @param locale the new value
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * @return the language oid
	 */
	public Integer getLanguageOid() {
		return languageOid;
	}

	/**
	 * @param languageOid the new value
	 */
	public void setLanguageOid(Integer languageOid) {
		this.languageOid = languageOid;
	}

	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * @param language the new value
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * @return the language name
	 */
	public String getLanguageName() {
		return languageName;
	}

	/**
	 * @param languageName the new value
	 */
	public void setLanguageName(String languageName) {
		this.languageName = languageName;
	}

	/**
	 * @return the execution context oid
	 */
	public Integer getExecutionContextOid() {
		return executionContextOid;
	}

	/**
	 * @param executionContextOid the new value
	 */
	public void setExecutionContextOid(Integer executionContextOid) {
		// Setting the oid does not change the execution context name or the profile.
		this.executionContextOid = executionContextOid;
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
	 * @return the entity oid
	 */
	public Integer getEntityOid() {
		return entityOid;
	}

	/**
	 * @param entityOid the new value
	 */
	public void setEntityOid(Integer entityOid) {
		this.entityOid = entityOid;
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
	 * @return the base dir
	 */
	public String getBaseDir() {
		return baseDir;
	}

	/**
	 * @param baseDir the new value
	 */
	public void setBaseDir(String baseDir) {
		// Stored as given, with no normalisation such as a trailing separator.
		this.baseDir = baseDir;
	}
}

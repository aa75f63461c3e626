package com.jallavex.dashboard.value.util;

import com.jallavex.dashboard.value.data.BeanPersFieldValue;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The context in which expressions and personalized fields are evaluated: the user, entity,
 * workspace, execution context, language, theme and time zone a request runs for.
 */
public interface ExpressionEvaluationData {
	/**
	 * @return the oid of the workspace
	 */
	Integer getWorkspaceOid();

	/**
	 * @return the name of the workspace
	 */
	String getWorkspaceName();

	/**
	 * @return the oid of the user
	 */
	Integer getUserOid();

	/**
	 * @return the name of the user
	 */
	String getUserName();

	/**
	 * @return the time zone of the user
	 */
	TimeZone getTimeZone();

	/**
	 * @return the oid of the theme
	 */
	Integer getThemeOid();

	/**
	 * @return the name of the theme
	 */
	String getThemeName();

	/**
	 * @return the profile of the execution context
	 */
	Integer getProfile();

	/**
	 * @return the values of the personalized fields
	 */
	List<BeanPersFieldValue> getPersFieldList();

	/**
	 * @return the locale of the user
	 */
	Locale getLocale();

	/**
	 * @return the oid of the language
	 */
	Integer getLanguageOid();

	/**
	 * @return the language code
	 */
	String getLanguage();

	/**
	 * @return the oid of the execution context
	 */
	Integer getExecutionContextOid();

	/**
	 * @return the name of the execution context
	 */
	String getExecutionContextName();

	/**
	 * @return the oid of the entity
	 */
	Integer getEntityOid();

	/**
	 * @return the name of the entity
	 */
	String getEntityName();

	/**
	 * @return the base directory of the installation
	 */
	String getBaseDir();
}

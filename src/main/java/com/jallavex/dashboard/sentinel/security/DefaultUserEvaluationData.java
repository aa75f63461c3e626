package com.jallavex.dashboard.sentinel.security;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.value.data.BeanPRPInfo;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implementation of a default user evaluation data with fixed values.
 */
public final class DefaultUserEvaluationData implements ExpressionEvaluationData {
	/** Name of public workspace. */
	public static final String PUBLIC_WORKSPACE = "public";
	/** Name of default workspace. */
	public static final String DEFAULT_WORKSPACE = "superadmin";
	/** Name of default entity. */
	public static final String DEFAULT_ENTITY = "default";
	/** Name of default theme. */
	public static final String DEFAULT_THEME = "Axway";
	/** Default workspace OID. */
	public static final int DEFAULT_WORKSPACE_OID = 2;
	
	/**
	 * Fetched from the DAO once per instance, at construction. Only the two getDefault methods
	 * read it; getLanguageOid and getLanguage return fixed values.
	 */
	private final BeanPRPInfo jallavexInfo = DaoFactory.getInstance().getJallavexInfoDao().getJallavexInfo();

	@Override
	public Integer getWorkspaceOid() {
		return DEFAULT_WORKSPACE_OID;
	}

	@Override
	public String getWorkspaceName() {
		return DEFAULT_WORKSPACE;
	}

	public String getUserSessionGuid() {
		return null;
	}

	@Override
	public Integer getUserOid() {
		return 2;
	}

	@Override
	public String getUserName() {
		// Returns the same value as getWorkspaceName.
		return DEFAULT_WORKSPACE;
	}

	@Override
	public TimeZone getTimeZone() {
		return TimeZone.getDefault();
	}

	@Override
	public Integer getThemeOid() {
		 return 1;
	}

	@Override
	public String getThemeName() {
		return DEFAULT_THEME;
	}

	@Override
	public Integer getProfile() {
		return 3;
	}

	@Override
	public List<BeanPersFieldValue> getPersFieldList() {
		// Returns a new empty list on each call.
		return new ArrayList<BeanPersFieldValue>();
	}

	@Override
	public Locale getLocale() {
		return Locale.ENGLISH;
	}

	@Override
	public Integer getLanguageOid() {
		 return 1;
	}
	
	/**
	 * Method provided for properties that contain this class.
	 * 
	 * @return language oid from jallavex info
	 */
	public int getDefaultLanguageOid(){
		return jallavexInfo.getLanguageOID();
	}
	
	/**
	 * Method provided for properties that contain this class.
	 * 
	 * @return default timezone from jallavex info
	 */
	public String getDefaultTimezone(){
		return jallavexInfo.getDefaultTimeZone();
	}

	@Override
	public String getLanguage() {
		return "en";
	}

	@Override
	public Integer getExecutionContextOid() {
		return DEFAULT_WORKSPACE_OID;
	}

	@Override
	public String getExecutionContextName() {
		// Gives "superadminDef".
		return DEFAULT_WORKSPACE+"Def";
	}

	@Override
	public Integer getEntityOid() {
		return 1;
	}

	@Override
	public String getEntityName() {
		return DEFAULT_ENTITY;
	}

	@Override
	public String getBaseDir() {
		return null;
	}

	/**
	 * 
	 * @return null by default
	 */
	public String getLanguageName() {
		// Always null, because setLanguageName stores nothing.
		return null;
	}

	/**
	 * 
	 * @param languageName new language name
	 */
	public void setLanguageName(String languageName) {
		//not implemented
	}
}

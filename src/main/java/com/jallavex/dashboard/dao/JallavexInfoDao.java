package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.value.data.BeanPRPInfo;
import com.jallavex.dashboard.value.data.BeanPRPInfoModule;
import java.util.List;

/**
 * Access to the settings record of the repository and to its modules.
 */
public interface JallavexInfoDao extends Dao {
	/**
	 * Gets the settings record.
	 */
	BeanPRPInfo getJallavexInfo();

	/**
	 * Tells whether the repository schema is in the version of this program (false when the tables
	 * are missing).
	 */
	boolean isDatabaseInCurrentVersion();

	/**
	 * Gets the modules and their parameters.
	 * @param withParameters the with parameters
	 */
	List<BeanPRPInfoModule> getModules(boolean withParameters);

	/**
	 * Saves the modules and their parameters.
	 * @param modules the modules
	 */
	void saveModules(List<BeanPRPInfoModule> modules);

	/**
	 * Gets the regular expression a new password must match.
	 */
	String getPasswordRegex();

	/**
	 * Tells whether a new document is added to the workspace.
	 */
	boolean isAddDocInWorkspace();

	/**
	 * Tells whether the names of new objects are generated.
	 */
	boolean isAutoNameGeneration();

	/**
	 * Tells whether the filters of a document are validated automatically.
	 */
	boolean isAutoValidateFilter();

	/**
	 * Tells whether the users may change their password.
	 */
	boolean isChangePasswordEnabled();

	/**
	 * Tells whether the links of the tables are direct.
	 */
	boolean isDirectLink();

	/**
	 * Tells whether the report filters are displayed at the top of a report.
	 */
	boolean isDisplayReportFilterTop();

	/**
	 * Tells whether the simplified security rules between entities are used.
	 */
	boolean isSimplifiedRuleEnabled();
}

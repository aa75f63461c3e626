package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.report.AbstractCustomization;

/**
 * Access to the stored customizations of the reports by the users.
 */
public interface ReportCustoDao {
	/**
	 * Gets the customization of a report by a user.
	 * @param report the report
	 * @param userOid the user oid
	 */
	AbstractCustomization open(AbstractBeanReport report, int userOid);

	/**
	 * Saves the customization of a report by a user.
	 * @param customization the customization
	 * @param userOid the user oid
	 */
	void save(AbstractCustomization customization, int userOid);

	/**
	 * Deletes the customization of a report by a user.
	 * @param reportOid the report oid
	 * @param userOid the user oid
	 */
	void delete(int reportOid, int userOid);
}

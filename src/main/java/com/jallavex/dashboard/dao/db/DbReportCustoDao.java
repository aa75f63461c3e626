/*
 * Keeps each user's customization of a report as serialized data in BA_ReportCusto, one row per
 * report and user. open reads and casts that data back. save writes it under the ReportOID and
 * UserOID key columns through merge. delete removes the row.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.ReportCustoDao;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.report.AbstractCustomization;

/**
 * The customizations of the reports by the users, serialized in the table BA_ReportCusto.
 */
public class DbReportCustoDao extends JdbcSupport implements ReportCustoDao {

	/**
	 * Gets the customization of a report by a user.
	 * @return the customization, null when the user has none
	 */
	@Override
	public AbstractCustomization open(AbstractBeanReport report, int userOid) {
		return (AbstractCustomization) readData("SELECT Data FROM BA_ReportCusto WHERE ReportOID = ? AND UserOID = ?",
				Integer.valueOf(report.getObjectID()), Integer.valueOf(userOid));
	}

	@Override
	public void save(AbstractCustomization customization, int userOid) {
		// The report id comes from the customization itself, while open takes it from the report
		// bean, so the two must agree for a saved customization to be found again.
		merge("BA_ReportCusto", "ReportOID, UserOID", "Data",
				Integer.valueOf(customization.getReportOid()), Integer.valueOf(userOid), serialize(customization));
	}

	@Override
	public void delete(int reportOid, int userOid) {
		update("DELETE FROM BA_ReportCusto WHERE ReportOID = ? AND UserOID = ?", Integer.valueOf(reportOid),
				Integer.valueOf(userOid));
	}
}

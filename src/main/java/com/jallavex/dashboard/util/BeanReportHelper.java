package com.jallavex.dashboard.util;

import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.report.AbstractCustomization;

/**
 * Rebuilds report definitions from their query, and applies customizations to them.
 */
public class BeanReportHelper {

	private static final BeanReportHelper INSTANCE = new BeanReportHelper();

	private BeanReportHelper() {
	}

	/**
	 * @return the helper
	 */
	public static BeanReportHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * @param report a report
	 * @param query the report's query
	 * @return the report of the right type, with the fields available from the query
	 */
	public AbstractBeanReport getReport(AbstractBeanReport report, IQueryDefinition query) {
		throw new UnsupportedOperationException("Repository object editors: parameter requests for every object type");
	}

	/**
	 * @param report a standard report
	 * @return the fields available in the report
	 */
	public AbstractBeanReportAvlField[] getAvailableFields(BeanReportStd report) {
		throw new UnsupportedOperationException("Repository object editors: parameter requests for every object type");
	}

	/**
	 * @param report a report
	 * @param customization a user's customization of it
	 * @return a copy of the report with the customization applied
	 */
	public AbstractBeanReport getCustomizedReport(AbstractBeanReport report, AbstractCustomization customization) {
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}
}

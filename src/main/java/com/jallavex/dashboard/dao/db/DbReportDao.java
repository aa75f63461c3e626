/*
 * Stores reports in BA_Report, as document DAOs of the DOCUMENT session type, and selects them
 * through a report filter. References held in other tables' columns become subqueries through
 * DbReferences.addIn. Dashboard references come from the dashboard's blocks, and chart and
 * field-group criteria come from a scan of every report definition. Matching ids go through
 * DbReferences.addOids. All criteria are ANDed after the base conditions.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.ReportDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbReportFilter;
import com.jallavex.dashboard.dao.value.DbChartProperties;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanDashBoardBlock;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockReport;
import com.jallavex.dashboard.value.data.BeanReport;
import com.jallavex.dashboard.value.data.BeanReportAvlGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * JDBC storage of the Report objects, in table BA_Report.
 */
public class DbReportDao extends AbstractDocumentDao implements ReportDao {
	/**
	 * Creates the DAO.
	 */
	public DbReportDao() {
		super("BA_Report", BeanReport.class, AbstractBeanReport.class, SessionType.DOCUMENT);
	}

	/**
	 * Adds the owner entities, the row/column inversion, the reports a link, task, workspace or dashboard refers
	 * to, and the reports whose chart properties use a colour list or stroke type, or whose available fields use
	 * a field group.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (!(filter instanceof DbReportFilter)) {
			return;
		}
		DbReportFilter f = (DbReportFilter) filter;
		// A link refers to both a source and a destination report. The subquery has two '?', both
		// bound to the link id.
		DbReferences.addIn(where, params, "SELECT SrcReportOID FROM BA_Link WHERE ObjectID = ?"
				+ " UNION SELECT DstReportOID FROM BA_Link WHERE ObjectID = ?", f.getUsedByLink());
		DbReferences.addIn(where, params, "SELECT CalculationReportOID FROM BA_Task WHERE ObjectID = ?",
				f.getUsedByTaskControl());
		// A metric task refers to a calculation report and an analysis report. A control task
		// selects only its calculation report.
		DbReferences.addIn(where, params, "SELECT CalculationReportOID FROM BA_Task WHERE ObjectID = ?"
				+ " UNION SELECT AnalysisReportOID FROM BA_Task WHERE ObjectID = ?", f.getUsedByTaskMetric());
		DbReferences.addIn(where, params, "SELECT ReportOid FROM BA_Task WHERE ObjectID = ?", f.getUsedByTaskDocExport());
		DbReferences.addIn(where, params, "SELECT ReportOid FROM BA_Task WHERE ObjectID = ?",
				f.getUsedByTaskDocGeneration());
		addUsedByWorkspace(where, params, f.getUsedByWorkspace());
		if (f.getUsedByDashBoard() != null) {
			Set<Integer> oids = new TreeSet<Integer>();
			// Only report blocks of the dashboard count. A dashboard without any report block
			// yields "AND 1 = 0".
			for (BeanDashBoardBlock block : new DbDashboardDao().getBlocks(f.getUsedByDashBoard().intValue())) {
				if (block instanceof BeanDashBoardBlockReport) {
					oids.add(Integer.valueOf(((BeanDashBoardBlockReport) block).getReportOid()));
				}
			}
			DbReferences.addOids(where, params, oids);
		}
		if (f.getColRowInv() != null) {
			where.append(" AND ColRowInversion = ?");
			params.add(f.getColRowInv());
		}
		// The full scan below runs only when a colour list, stroke type or field group is asked
		// for.
		if (f.getColorListOid() == null && f.getStrokeTypeOid() == null && f.getFieldGroupOid() == null) {
			return;
		}
		String fieldGroup = null;
		if (f.getFieldGroupOid() != null) {
			// The field group's id is turned into its name, because reports refer to groups by
			// name in their available groups.
			fieldGroup = DefaultDaoFactory.getInstance().getFieldGroupDao().getCore(f.getFieldGroupOid().intValue())
					.getName();
		}
		Set<Integer> oids = new TreeSet<Integer>();
		for (Bean bean : query("SELECT * FROM " + getTable(), new ArrayList<Object>(), 2)) {
			AbstractBeanReport report = (AbstractBeanReport) bean;
			// A report that is not a chart is tested against new, empty chart properties.
			DbChartProperties cp = report.getDisplayProperties() instanceof DbChartProperties
					? (DbChartProperties) report.getDisplayProperties() : new DbChartProperties();
			// A stroke type matches either of the chart's two stroke type ids. For example, stroke
			// type 5 matches a chart whose StrokeTypeOID or StrokeTypeBOID is 5.
			if ((f.getColorListOid() == null || f.getColorListOid().equals(cp.getColorListOID()))
					&& (f.getStrokeTypeOid() == null || f.getStrokeTypeOid().equals(cp.getStrokeTypeOID())
							|| f.getStrokeTypeOid().equals(cp.getStrokeTypeBOID()))
					&& (fieldGroup == null || usesGroup(report, fieldGroup))) {
				oids.add(Integer.valueOf(bean.getObjectID()));
			}
		}
		DbReferences.addOids(where, params, oids);
	}

	/**
	 * @return the chart properties of a report, empty ones for a report that is no chart
	 */
	DbChartProperties getChartProperties(int reportOid) {
		AbstractBeanReport report = (AbstractBeanReport) getDefinition(reportOid);
		return report.getDisplayProperties() instanceof DbChartProperties
				? (DbChartProperties) report.getDisplayProperties() : new DbChartProperties();
	}

	private static boolean usesGroup(AbstractBeanReport report, String fieldGroup) {
		for (BeanReportAvlGroup group : report.getAvlGroupList()) {
			// A group with the right name counts only when it holds at least one field.
			if (fieldGroup.equals(group.getName()) && !group.getFields().isEmpty()) {
				return true;
			}
		}
		return false;
	}
}

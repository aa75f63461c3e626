package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.ReportDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbReportFilter;
import com.jallavex.dashboard.dao.value.DbChartProperties;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.Bean;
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

	@Override
	public List<String> getAllNames() {
		List<String> names = new ArrayList<String>();
		for (Bean bean : query("SELECT * FROM " + getTable() + " ORDER BY Name", new ArrayList<Object>(), 1)) {
			names.add(bean.getName());
		}
		return names;
	}

	/**
	 * Adds the owner entities, the row/column inversion and the reports whose chart properties use a colour
	 * list or stroke type, or whose available fields use a field group.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (!(filter instanceof DbReportFilter)) {
			return;
		}
		DbReportFilter f = (DbReportFilter) filter;
		if (f.getColRowInv() != null) {
			where.append(" AND ColRowInversion = ?");
			params.add(f.getColRowInv());
		}
		if (f.getColorListOid() == null && f.getStrokeTypeOid() == null && f.getFieldGroupOid() == null) {
			return;
		}
		String fieldGroup = null;
		if (f.getFieldGroupOid() != null) {
			fieldGroup = DefaultDaoFactory.getInstance().getFieldGroupDao().getCore(f.getFieldGroupOid().intValue())
					.getName();
		}
		Set<Integer> oids = new TreeSet<Integer>();
		for (Bean bean : query("SELECT * FROM " + getTable(), new ArrayList<Object>(), 2)) {
			AbstractBeanReport report = (AbstractBeanReport) bean;
			DbChartProperties cp = report.getDisplayProperties() instanceof DbChartProperties
					? (DbChartProperties) report.getDisplayProperties() : new DbChartProperties();
			if ((f.getColorListOid() == null || f.getColorListOid().equals(cp.getColorListOID()))
					&& (f.getStrokeTypeOid() == null || f.getStrokeTypeOid().equals(cp.getStrokeTypeOID())
							|| f.getStrokeTypeOid().equals(cp.getStrokeTypeBOID()))
					&& (fieldGroup == null || usesGroup(report, fieldGroup))) {
				oids.add(Integer.valueOf(bean.getObjectID()));
			}
		}
		DbReferences.addOids(where, params, oids);
	}

	private static boolean usesGroup(AbstractBeanReport report, String fieldGroup) {
		for (BeanReportAvlGroup group : report.getAvlGroupList()) {
			if (fieldGroup.equals(group.getName()) && !group.getFields().isEmpty()) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Stores links between reports, dashboards, external sessions and forms, and adds link conditions
 * to the inherited query filter. Each non-null filter value becomes one AND condition on its
 * column, so several values narrow the result together.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.LinkDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbLinkFilter;
import com.jallavex.dashboard.value.data.BeanLink;
import com.jallavex.dashboard.value.data.BeanLinkDefinition;

import java.util.List;

/**
 * JDBC storage of the Link objects, in table BA_Link.
 */
public class DbLinkDao extends AbstractDbDao implements LinkDao {
	/**
	 * Creates the DAO.
	 */
	public DbLinkDao() {
		super("BA_Link", BeanLink.class, BeanLinkDefinition.class);
	}

	/**
	 * Adds the links from or to a report and the links to a dashboard, external session or form.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (!(filter instanceof DbLinkFilter)) {
			return;
		}
		DbLinkFilter f = (DbLinkFilter) filter;
		// The report may be either end of the link, hence two placeholders and the same OID added
		// twice to keep the parameters in step with them.
		if (f.getReportOid() != null) {
			where.append(" AND (SrcReportOID = ? OR DstReportOID = ?)");
			params.add(f.getReportOid());
			params.add(f.getReportOid());
		}
		add(where, params, "SrcReportOID", f.getSrcReport());
		add(where, params, "DstReportOID", f.getDstReport());
		add(where, params, "DstDashBoardOID", f.getDstDashboard());
		add(where, params, "DstExtSessionOID", f.getDstExternalSession());
		add(where, params, "DstFormOID", f.getDstForm());
	}

	/**
	 * Appends " AND column = ?" and its parameter only for a non-null value, so the parameter list
	 * keeps the order of the placeholders.
	 */
	private static void add(StringBuilder where, List<Object> params, String column, Integer value) {
		if (value != null) {
			where.append(" AND ").append(column).append(" = ?");
			params.add(value);
		}
	}
}

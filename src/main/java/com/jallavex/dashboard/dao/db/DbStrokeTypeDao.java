/*
 * Stores stroke types and narrows searches to the ones a report's chart uses, read from the chart
 * properties that DbReportDao returns.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.StrokeTypeDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbStrokeTypeFilter;
import com.jallavex.dashboard.dao.value.DbChartProperties;
import com.jallavex.dashboard.value.data.BeanStrokeType;
import com.jallavex.dashboard.value.data.BeanStrokeTypeDefinition;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * JDBC storage of the StrokeType objects, in table BA_StrokeType.
 */
public class DbStrokeTypeDao extends AbstractDbDao implements StrokeTypeDao {
	/**
	 * Creates the DAO.
	 */
	public DbStrokeTypeDao() {
		super("BA_StrokeType", BeanStrokeType.class, BeanStrokeTypeDefinition.class);
	}

	/**
	 * Adds the filter's usedByReport: the stroke types of a report's chart.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (filter instanceof DbStrokeTypeFilter && ((DbStrokeTypeFilter) filter).getUsedByReport() != null) {
			// Creates a DbReportDao on the spot and reads its chart properties, which hold up to
			// two stroke type oids, getStrokeTypeOID and getStrokeTypeBOID.
			DbChartProperties cp = new DbReportDao().getChartProperties(((DbStrokeTypeFilter) filter).getUsedByReport());
			// The TreeSet merges equal oids, so a chart using 4 for both passes just {4}; unset
			// oids are left out.
			Set<Integer> oids = new TreeSet<Integer>();
			if (cp.getStrokeTypeOID() != null) {
				oids.add(cp.getStrokeTypeOID());
			}
			if (cp.getStrokeTypeBOID() != null) {
				oids.add(cp.getStrokeTypeBOID());
			}
			DbReferences.addOids(where, params, oids);
		}
	}
}

/*
 * Stores threshold types, gives each seed row three severity levels, and narrows searches to the
 * threshold type that a control or metric task names in BA_Task.ThresholdTypeOID.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbThresholdTypeFilter;
import com.jallavex.dashboard.dao.ThresholdTypeDao;
import com.jallavex.dashboard.value.data.BeanThresholdType;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanThresholdTypeDefinition;
import com.jallavex.dashboard.value.util.Severity;
import com.jallavex.dashboard.value.util.Threshold;
import com.jallavex.dashboard.value.util.ThresholdInterval;
import com.jallavex.dashboard.value.util.Thresholds;
import java.sql.Connection;
import java.util.List;

/**
 * JDBC storage of the ThresholdType objects, in table BA_ThresholdType.
 */
public class DbThresholdTypeDao extends AbstractDbDao implements ThresholdTypeDao {
	/**
	 * Creates the DAO.
	 */
	public DbThresholdTypeDao() {
		super("BA_ThresholdType", BeanThresholdType.class, BeanThresholdTypeDefinition.class);
	}

	/**
	 * A seed row gets the default thresholds: information below 50, warning from 50, error from 100.
	 */
	@Override
	protected void completeSeedRow(Connection con, Bean bean) {
		// Changes in place the first interval the definition already holds, then adds the two
		// thresholds in ascending value order with levels 1 and 2.
		Thresholds thresholds = ((BeanThresholdTypeDefinition) bean).getThresholds();
		thresholds.getFirstInterval().setSeverity(new Severity(0, "threshold.info", "00FF00"));
		thresholds.add(threshold("50", new Severity(1, "threshold.warning", "FFA500")));
		thresholds.add(threshold("100", new Severity(2, "threshold.error", "FF0000")));
	}

	/**
	 * Builds one threshold whose value is kept as text and gives it a new following interval with
	 * the same severity.
	 */
	private static Threshold threshold(String value, Severity severity) {
		Threshold threshold = new Threshold();
		threshold.setValue(value);
		threshold.setSeverity(severity);
		threshold.setAfter(new ThresholdInterval());
		threshold.getAfter().setSeverity(severity);
		return threshold;
	}

	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (!(filter instanceof DbThresholdTypeFilter)) {
			return;
		}
		DbThresholdTypeFilter f = (DbThresholdTypeFilter) filter;
		// Both task filters read the same ThresholdTypeOID column, each with its own placeholder;
		// when both are set, the two conditions are joined with AND.
		if (f.getUsedByTaskControl() != null) {
			where.append(" AND ObjectID IN (SELECT ThresholdTypeOID FROM BA_Task WHERE ObjectID = ?)");
			params.add(f.getUsedByTaskControl());
		}
		if (f.getUsedByTaskMetric() != null) {
			where.append(" AND ObjectID IN (SELECT ThresholdTypeOID FROM BA_Task WHERE ObjectID = ?)");
			params.add(f.getUsedByTaskMetric());
		}
	}
}

package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbThresholdTypeFilter;
import com.jallavex.dashboard.dao.ThresholdTypeDao;
import com.jallavex.dashboard.value.data.BeanThresholdType;
import com.jallavex.dashboard.value.data.BeanThresholdTypeDefinition;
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

	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (!(filter instanceof DbThresholdTypeFilter)) {
			return;
		}
		DbThresholdTypeFilter f = (DbThresholdTypeFilter) filter;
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

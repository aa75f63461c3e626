/*
 * Stores strategic objectives, which form a tree through their StrategicObjectiveOID column, and
 * narrows searches by parent, perspective or child.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbStrategicObjectiveFilter;
import com.jallavex.dashboard.dao.StrategicObjectiveDao;
import com.jallavex.dashboard.value.data.BeanStrategicObjective;
import java.util.List;

/**
 * JDBC storage of the StrategicObjective objects, in table BA_StrategicObjective.
 */
public class DbStrategicObjectiveDao extends AbstractDbDao implements StrategicObjectiveDao {
	/**
	 * Creates the DAO.
	 */
	public DbStrategicObjectiveDao() {
		super("BA_StrategicObjective", BeanStrategicObjective.class, BeanStrategicObjective.class);
	}

	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (!(filter instanceof DbStrategicObjectiveFilter)) {
			return;
		}
		DbStrategicObjectiveFilter f = (DbStrategicObjectiveFilter) filter;
		// The parent filter finds the children of an objective: the rows whose
		// StrategicObjectiveOID is the given oid.
		if (f.getParentStrategicObjective() != null) {
			where.append(" AND StrategicObjectiveOID = ?");
			params.add(f.getParentStrategicObjective());
		}
		// All conditions combine with AND, so setting several of them narrows the search further.
		if (f.getPerspOid() != null) {
			where.append(" AND PerspectiveOID = ?");
			params.add(f.getPerspOid());
		}
		// This works in the reverse direction: it finds the objective that the given one names as
		// its parent.
		if (f.getUsedByStrategicObjective() != null) {
			where.append(" AND ObjectID IN (SELECT StrategicObjectiveOID FROM BA_StrategicObjective WHERE ObjectID = ?)");
			params.add(f.getUsedByStrategicObjective());
		}
	}
}

/*
 * Stores session groups and narrows their searches by two references: the parent group of a given
 * group, and the groups holding sessions to which a workspace grants an access level above 0.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbSessionGroupFilter;
import com.jallavex.dashboard.dao.SessionGroupDao;
import com.jallavex.dashboard.value.data.BeanSessionGroup;
import java.util.List;

/**
 * JDBC storage of the SessionGroup objects, in table BA_SessionGroup.
 */
public class DbSessionGroupDao extends AbstractDbDao implements SessionGroupDao {
	/**
	 * Creates the DAO.
	 */
	public DbSessionGroupDao() {
		super("BA_SessionGroup", BeanSessionGroup.class, BeanSessionGroup.class);
	}

	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		// Base conditions come first; each condition below appends its placeholder and its value
		// together so that params stay in SQL order, and both conditions may apply at once.
		super.addConditions(filter, where, params);
		if (!(filter instanceof DbSessionGroupFilter)) {
			return;
		}
		DbSessionGroupFilter f = (DbSessionGroupFilter) filter;
		if (f.getUsedBySessionGroup() != null) {
			where.append(" AND ObjectID IN (SELECT ParentSessionGroupOid FROM BA_SessionGroup WHERE ObjectID = ?)");
			params.add(f.getUsedBySessionGroup());
		}
		if (f.getUsedByWorkspace() != null) {
			where.append(" AND ObjectID IN (SELECT s.SessionGroupOid FROM BA_Session s JOIN BA_WorkspaceSession ws ON ws.SessionOid = s.ObjectID WHERE ws.WorkspaceOid = ? AND ws.AccessLevel > 0)");
			params.add(f.getUsedByWorkspace());
		}
	}
}

/*
 * Stores execution contexts and answers two lookups on them. The first is whether one context may
 * act on another, decided by the entity tree and the profile numbers. The second is the name of
 * the context for an entity, workspace and profile. Deleting a context first removes the rows that
 * link users and bookmarks to it.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.ExecutionContextDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbExecutionContextFilter;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanExecutionContext;
import java.util.ArrayList;
import java.util.List;

/**
 * JDBC storage of the ExecutionContext objects, in table BA_ExecutionContext.
 */
public class DbExecutionContextDao extends AbstractDbDao implements ExecutionContextDao {

	/**
	 * Entity relations are computed through this DAO's own entity DAO instance.
	 */
	private final DbEntityDao entityDao = new DbEntityDao();

	/**
	 * Creates the DAO.
	 */
	public DbExecutionContextDao() {
		super("BA_ExecutionContext", BeanExecutionContext.class, BeanExecutionContext.class);
	}

	/**
	 * A context may act on another one of the same entity or of a child entity, with a profile not
	 * above its own.
	 */
	@Override
	public boolean isAllowed(String currentExecutionContextName, String destExecutionContextName) {
		BeanExecutionContext current = (BeanExecutionContext) getCore(currentExecutionContextName);
		BeanExecutionContext dest = (BeanExecutionContext) getCore(destExecutionContextName);
		// The relation runs from the current entity to the destination, so SAME or CHILD means the
		// destination entity is the current one or below it. With current profile 3 and
		// destination profile 2 on a child entity, the answer is true; a destination profile of 4
		// would make it false.
		EntityDao.Relation relation = entityDao.getRelation(current.getEntityOid(), dest.getEntityOid());
		return (relation == EntityDao.Relation.SAME || relation == EntityDao.Relation.CHILD)
				&& dest.getProfile() <= current.getProfile();
	}

	/**
	 * @return the name of the context, or null when there is none
	 */
	@Override
	public String getExecutionContextName(int entityOid, int workspaceOid, int profile) {
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(entityOid));
		params.add(Integer.valueOf(workspaceOid));
		params.add(Integer.valueOf(profile));
		List<Bean> list = query("SELECT * FROM BA_ExecutionContext WHERE EntityOid = ? AND WorkspaceOid = ? AND Profile = ?",
				params, 1);
		// Only the first matching row is used when several match.
		return list.isEmpty() ? null : list.get(0).getName();
	}

	@Override
	public void delete(Bean bean) {
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(bean.getObjectID()));
		// The same single-value parameter list serves both deletes, and both run before the
		// context row itself is removed.
		update("DELETE FROM BA_UserExecutionContext WHERE ExecutionContextOid = ?", params);
		update("DELETE FROM BA_UserBookmark WHERE ExecutionContextOid = ?", params);
		super.delete(bean);
	}

	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (filter instanceof DbExecutionContextFilter && ((DbExecutionContextFilter) filter).getUsedByUser() != null) {
			where.append(" AND ObjectID IN (SELECT ExecutionContextOid FROM BA_UserExecutionContext WHERE UserOid = ?)");
			params.add(((DbExecutionContextFilter) filter).getUsedByUser());
		}
	}
}

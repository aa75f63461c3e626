/*
 * Stores message types. The query filter can keep only one user's message types, found by loading
 * that user's definition through a new DbUserDao and reading the object IDs of its message-type
 * list.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.MessageTypeDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbMessageTypeFilter;
import com.jallavex.dashboard.value.data.BeanMessageType;
import com.jallavex.dashboard.value.data.BeanMessageTypeDefinition;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.data.BeanUserMessageType;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * JDBC storage of the MessageType objects, in table BA_MessageType.
 */
public class DbMessageTypeDao extends AbstractDbDao implements MessageTypeDao {
	/**
	 * Creates the DAO.
	 */
	public DbMessageTypeDao() {
		super("BA_MessageType", BeanMessageType.class, BeanMessageTypeDefinition.class);
	}

	/**
	 * Adds the filter's usedByUser: the message types of a user.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		// Nothing is added when the filter is of another type or names no user.
		if (filter instanceof DbMessageTypeFilter && ((DbMessageTypeFilter) filter).getUsedByUser() != null) {
			Set<Integer> oids = new TreeSet<Integer>();
			for (BeanUserMessageType type : ((BeanUserDefinition) new DbUserDao().getDefinition(
					((DbMessageTypeFilter) filter).getUsedByUser().intValue())).getBeanUserMessageTypeList()) {
				// The TreeSet holds each OID once, sorted; a user with no message types gives an
				// empty set.
				oids.add(Integer.valueOf(type.getObjectID()));
			}
			DbReferences.addOids(where, params, oids);
		}
	}
}

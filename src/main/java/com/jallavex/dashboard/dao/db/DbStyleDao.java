/*
 * Stores styles and lets searches be narrowed to the style that a report names in its StyleOid
 * column.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.StyleDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbStyleFilter;
import com.jallavex.dashboard.value.data.BeanStyle;
import com.jallavex.dashboard.value.data.BeanStyleDefinition;

import java.util.List;

/**
 * JDBC storage of the Style objects, in table BA_Style.
 */
public class DbStyleDao extends AbstractDbDao implements StyleDao {
	/**
	 * Creates the DAO.
	 */
	public DbStyleDao() {
		super("BA_Style", BeanStyle.class, BeanStyleDefinition.class);
	}

	/**
	 * Adds the filter's usedByReport: the style the given object refers to.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (filter instanceof DbStyleFilter) {
			DbStyleFilter f = (DbStyleFilter) filter;
			// Applied for a DbStyleFilter only, after the base conditions; the report oid is bound
			// to the subquery's ObjectID placeholder.
			DbReferences.addIn(where, params, "SELECT StyleOid FROM BA_Report WHERE ObjectID = ?", f.getUsedByReport());
		}
	}
}

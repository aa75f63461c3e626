/*
 * Stores length units and narrows the inherited getCore to return the length-unit bean type. The
 * query filter can add the length unit of a page and that of a page layout. Each is a subquery on
 * the referring table's LengthUnitOID column, keyed by the filter value and passed to
 * DbReferences.addIn.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.LengthUnitDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbLengthUnitFilter;
import com.jallavex.dashboard.value.data.BeanLengthUnit;

import java.util.List;

/**
 * JDBC storage of the LengthUnit objects, in table BA_LengthUnit.
 */
public class DbLengthUnitDao extends AbstractDbDao implements LengthUnitDao {
	/**
	 * Creates the DAO.
	 */
	public DbLengthUnitDao() {
		super("BA_LengthUnit", BeanLengthUnit.class, BeanLengthUnit.class);
	}

	@Override
	public BeanLengthUnit getCore(int objectId) {
		return (BeanLengthUnit) super.getCore(objectId);
	}

	/**
	 * Adds the filter's usedByPage and usedByPageLayout: the length units the given object refers to.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (filter instanceof DbLengthUnitFilter) {
			DbLengthUnitFilter f = (DbLengthUnitFilter) filter;
			DbReferences.addIn(where, params, "SELECT LengthUnitOID FROM BA_Page WHERE ObjectID = ?",
					f.getUsedByPage());
			DbReferences.addIn(where, params, "SELECT LengthUnitOID FROM BA_PageLayout WHERE ObjectID = ?",
					f.getUsedByPageLayout());
		}
	}
}

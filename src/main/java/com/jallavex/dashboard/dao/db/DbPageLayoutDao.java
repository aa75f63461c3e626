package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.PageLayoutDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbPageLayoutFilter;
import com.jallavex.dashboard.value.data.BeanPageLayout;

import java.util.List;

/**
 * JDBC storage of the PageLayout objects, in table BA_PageLayout.
 */
public class DbPageLayoutDao extends AbstractDbDao implements PageLayoutDao {
	/**
	 * Creates the DAO.
	 */
	public DbPageLayoutDao() {
		super("BA_PageLayout", BeanPageLayout.class, BeanPageLayout.class);
	}

	@Override
	public BeanPageLayout getCore(int objectId) {
		return (BeanPageLayout) super.getCore(objectId);
	}

	/**
	 * Adds the filter's usedByDashBoard and usedByReport: the page layout the given object refers to.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (filter instanceof DbPageLayoutFilter) {
			DbPageLayoutFilter f = (DbPageLayoutFilter) filter;
			DbReferences.addIn(where, params, "SELECT PageLayoutOid FROM BA_Dashboard WHERE ObjectID = ?",
					f.getUsedByDashBoard());
			DbReferences.addIn(where, params, "SELECT PageLayoutOID FROM BA_Report WHERE ObjectID = ?",
					f.getUsedByReport());
		}
	}
}

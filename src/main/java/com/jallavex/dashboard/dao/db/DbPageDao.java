/*
 * Stores pages in BA_Page through the shared table DAO base and adds one filter criterion to it.
 * The base conditions are always added first. For a page filter, the page that a given page layout
 * row points to is then selected through DbReferences.addIn.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.PageDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbPageFilter;
import com.jallavex.dashboard.value.data.BeanPage;

import java.util.List;

/**
 * JDBC storage of the Page objects, in table BA_Page.
 */
public class DbPageDao extends AbstractDbDao implements PageDao {
	/**
	 * Creates the DAO.
	 */
	public DbPageDao() {
		super("BA_Page", BeanPage.class, BeanPage.class);
	}

	/**
	 * Adds the filter's usedByPageLayout: the page the given object refers to.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (filter instanceof DbPageFilter) {
			DbPageFilter f = (DbPageFilter) filter;
			// Nothing is added when usedByPageLayout is null. The subquery has one '?', so one
			// parameter is added: layout 12 gives ObjectID IN (the PageOID of layout 12).
			DbReferences.addIn(where, params, "SELECT PageOID FROM BA_PageLayout WHERE ObjectID = ?",
					f.getUsedByPageLayout());
		}
	}
}

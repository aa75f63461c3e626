/*
 * Stores imports in BA_Import and adds one condition to the inherited query filter. With a
 * DbImportFilter that names a world, only imports whose World column equals that world are kept.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbImportFilter;
import com.jallavex.dashboard.dao.ImportDao;
import com.jallavex.dashboard.value.data.BeanImport;
import com.jallavex.dashboard.value.data.BeanImportDefinition;
import java.util.List;

/**
 * JDBC storage of the Import objects, in table BA_Import.
 */
public class DbImportDao extends AbstractDbDao implements ImportDao {
	/**
	 * Creates the DAO.
	 */
	public DbImportDao() {
		super("BA_Import", BeanImport.class, BeanImportDefinition.class);
	}

	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		// Any other filter type gets only the inherited conditions.
		if (!(filter instanceof DbImportFilter)) {
			return;
		}
		DbImportFilter f = (DbImportFilter) filter;
		// A null world OID adds nothing, so the filter then matches imports of every world.
		if (f.getWorldOid() != null) {
			where.append(" AND World = ?");
			params.add(f.getWorldOid());
		}
	}
}

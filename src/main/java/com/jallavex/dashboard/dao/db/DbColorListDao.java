/*
 * Stores colour lists in BA_ColorList and adds two filter conditions to the inherited ones. One
 * keeps the lists used by a given style, through a subquery on BA_Style. The other keeps the list
 * of a given report's chart, read through the report DAO.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.ColorListDao;
import com.jallavex.dashboard.dao.filter.DbColorListFilter;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.value.data.BeanColorList;
import com.jallavex.dashboard.value.data.BeanColorListDefinition;

import java.util.Collections;
import java.util.List;

/**
 * JDBC storage of the ColorList objects, in table BA_ColorList.
 */
public class DbColorListDao extends AbstractDbDao implements ColorListDao {
	/**
	 * Creates the DAO.
	 */
	public DbColorListDao() {
		super("BA_ColorList", BeanColorList.class, BeanColorListDefinition.class);
	}

	/**
	 * Adds the filter's usedByStyle and usedByReport: the colour list of a style or of a report's chart.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		// The inherited conditions are kept and the colour-list ones are added after them.
		super.addConditions(filter, where, params);
		if (filter instanceof DbColorListFilter) {
			DbColorListFilter f = (DbColorListFilter) filter;
			DbReferences.addIn(where, params, "SELECT ColorListOid FROM BA_Style WHERE ObjectID = ?", f.getUsedByStyle());
			if (f.getUsedByReport() != null) {
				Integer oid = new DbReportDao().getChartProperties(f.getUsedByReport().intValue()).getColorListOID();
				// A chart without a colour list passes an empty set of ids rather than a set
				// holding null.
				DbReferences.addOids(where, params, oid == null ? Collections.<Integer>emptySet() : Collections.singleton(oid));
			}
		}
	}
}

/*
 * Stores field groups and narrows listings to the groups a query or a report uses. For a query,
 * the group oids come from its fields, walking the whole table tree of a star query. For a report,
 * the groups are matched by name against its non-empty available groups.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.FieldGroupDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbFieldGroupFilter;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanFieldGroup;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanQuerySQLField;
import com.jallavex.dashboard.value.data.BeanQueryStar;
import com.jallavex.dashboard.value.data.BeanReportAvlGroup;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * JDBC storage of the FieldGroup objects, in table BA_FieldGroup.
 */
public class DbFieldGroupDao extends AbstractDbDao implements FieldGroupDao {
	/**
	 * Creates the DAO.
	 */
	public DbFieldGroupDao() {
		super("BA_FieldGroup", BeanFieldGroup.class, BeanFieldGroup.class);
	}

	/**
	 * Adds the filter's usedByQuery and usedByReport: the field groups of a query's fields, and those a
	 * report's available fields are grouped in (by name).
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (!(filter instanceof DbFieldGroupFilter)) {
			return;
		}
		DbFieldGroupFilter f = (DbFieldGroupFilter) filter;
		if (f.getUsedByQuery() != null) {
			Set<Integer> oids = new TreeSet<Integer>();
			Bean query = new DbQueryDao().getDefinition(f.getUsedByQuery().intValue());
			// SQL queries and star queries are checked separately, and any other query type yields
			// an empty oid set.
			if (query instanceof BeanQuerySQL) {
				for (BeanQuerySQLField field : ((BeanQuerySQL) query).getBeanQuerySQLFieldList()) {
					oids.add(Integer.valueOf(field.getFldGrpOid()));
				}
			}
			if (query instanceof BeanQueryStar) {
				addFieldGroups(((BeanQueryStar) query).getTableFact(), oids);
			}
			DbReferences.addOids(where, params, oids);
		}
		if (f.getUsedByReport() != null) {
			StringBuilder marks = new StringBuilder();
			// When no available group has fields, the condition becomes 1 = 0, so nothing is
			// listed.
			for (BeanReportAvlGroup group : ((AbstractBeanReport) new DbReportDao().getDefinition(
					f.getUsedByReport().intValue())).getAvlGroupList()) {
				// Each kept name adds one placeholder and its value in the same step, so marks and
				// params stay in order. Groups A (2 fields), B (none) and C (1 field) give Name IN
				// (?, ?) bound to A and C.
				if (!group.getFields().isEmpty()) {
					marks.append(marks.length() > 0 ? ", ?" : "?");
					params.add(group.getName());
				}
			}
			where.append(marks.length() > 0 ? " AND Name IN (" + marks + ")" : " AND 1 = 0");
		}
	}

	private static void addFieldGroups(BeanQueryDataStructureTable table, Set<Integer> oids) {
		// A star query without a fact table stops here, and a table without children ends its
		// branch. Fields are added before child tables, depth first.
		if (table == null) {
			return;
		}
		for (BeanQueryDataStructureTableField field : table.getTableFieldList()) {
			oids.add(Integer.valueOf(field.getFldGrpOid()));
		}
		for (BeanQueryDataStructureTable child : table.getTableChildList()) {
			addFieldGroups(child, oids);
		}
	}
}

/*
 * Stores queries in BA_Query and selects them through a query filter. Because the filter's
 * property names clash with column names, only its common criteria go to the base, through
 * DbReferences.common. Each remaining criterion is added only when it is set. Criteria that are
 * hidden inside stored definitions (child queries, extern session value lists, field groups) are
 * resolved by reading definitions in Java. The matching ids are then passed to
 * DbReferences.addOids. All criteria are ANDed together.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.QueryDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbQueryFilter;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanExtSessionDefinition;
import com.jallavex.dashboard.value.data.BeanExtSessionParameter;
import com.jallavex.dashboard.value.data.BeanQuery;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQueryDefinition;
import com.jallavex.dashboard.value.data.BeanQueryMultiWorld;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanQuerySQLField;
import com.jallavex.dashboard.value.data.BeanQueryStar;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * JDBC storage of the Query objects, in table BA_Query.
 */
public class DbQueryDao extends AbstractDbDao implements QueryDao {
	/**
	 * Creates the DAO.
	 */
	public DbQueryDao() {
		super("BA_Query", BeanQuery.class, BeanQueryDefinition.class);
	}

	/**
	 * The query filter's properties differ in meaning from the columns of the same name (UsedByReport,
	 * QueryType 0 for any type), so only its common criteria go to the base; the owner entities follow the
	 * filter's selection.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		// Filters that are not query filters keep the full base behaviour.
		if (!(filter instanceof DbQueryFilter)) {
			super.addConditions(filter, where, params);
			return;
		}
		super.addConditions(DbReferences.common(filter), where, params);
		DbQueryFilter f = (DbQueryFilter) filter;
		add(where, params, " AND WorldOID = ?", f.getWorldOid());
		// A QueryType of 0 means any type, so it is turned into null and adds no condition.
		add(where, params, " AND QueryType = ?", f.getQueryType() != 0 ? Integer.valueOf(f.getQueryType()) : null);
		// Only a true isForForm restricts the rows; false means no condition, not
		// "AvailableForForm = false".
		add(where, params, " AND AvailableForForm = ?", f.isForForm() ? Boolean.TRUE : null);
		add(where, params, " AND AvailableForReport = ?", f.getForReport());
		add(where, params, " AND AvailableForTask = ?", f.getForTask());
		add(where, params, " AND WorldOID IN (SELECT ObjectID FROM BA_World WHERE ReadOnly = ?)", f.getReadOnlyWorld());
		add(where, params, " AND ObjectID IN (SELECT QueryOID FROM BA_Report WHERE ObjectID = ?)", f.getUsedByReport());
		add(where, params, " AND ObjectID IN (SELECT QueryOID FROM BA_Form WHERE ObjectID = ?)", f.getUsedByForm());
		add(where, params, " AND ObjectID IN (SELECT QueryOid FROM BA_Import WHERE ObjectID = ?)", f.getUsedByImport());
		add(where, params, " AND ObjectID IN (SELECT SourceQueryOid FROM BA_Task WHERE ObjectID = ?)",
				f.getUsedByTaskDataMart());
		if (f.getUsedByQuery() != null) {
			// Only a multi-world query refers to other queries, namely the keys of its filter map.
			// Any other kind gives an empty set, so no rows match.
			Bean query = getDefinition(f.getUsedByQuery().intValue());
			DbReferences.addOids(where, params, query instanceof BeanQueryMultiWorld
					? ((BeanQueryMultiWorld) query).getFilterMap().keySet() : new TreeSet<Integer>());
		}
		if (f.getUsedByExternSession() != null) {
			Set<Integer> oids = new TreeSet<Integer>();
			for (BeanExtSessionParameter param : ((BeanExtSessionDefinition) new DbExternSessionDao()
					.getDefinition(f.getUsedByExternSession().intValue())).getParameterList()) {
				// A parameter with a value-list id of 0 refers to no query and is skipped.
				if (param.getValueListOID() != 0) {
					oids.add(Integer.valueOf(param.getValueListOID()));
				}
			}
			DbReferences.addOids(where, params, oids);
		}
		// The full table scan below runs only when a child query or a field group is asked for.
		if (f.getChildQueryOid() == null && f.getFieldGroupOid() == null) {
			return;
		}
		Set<Integer> oids = new TreeSet<Integer>();
		// Every row of the table is loaded and tested in Java. A bean must meet every criterion
		// that is set, so a child query and a field group given together are ANDed.
		for (Bean bean : query("SELECT * FROM " + getTable(), new ArrayList<Object>(), 2)) {
			if ((f.getChildQueryOid() == null || (bean instanceof BeanQueryMultiWorld
					&& ((BeanQueryMultiWorld) bean).getFilterMap().containsKey(f.getChildQueryOid())))
					&& (f.getFieldGroupOid() == null || usesFieldGroup(bean, f.getFieldGroupOid().intValue()))) {
				oids.add(Integer.valueOf(bean.getObjectID()));
			}
		}
		DbReferences.addOids(where, params, oids);
	}

	/**
	 * A null value adds neither the condition nor a parameter, which keeps where and params
	 * aligned.
	 */
	private static void add(StringBuilder where, List<Object> params, String condition, Object value) {
		if (value != null) {
			where.append(condition);
			params.add(value);
		}
	}

	/**
	 * An SQL query is tested by its field list, and a star query by its fact table tree. Any other
	 * bean never matches.
	 */
	private static boolean usesFieldGroup(Bean bean, int fieldGroupOid) {
		if (bean instanceof BeanQuerySQL) {
			for (BeanQuerySQLField field : ((BeanQuerySQL) bean).getBeanQuerySQLFieldList()) {
				if (field.getFldGrpOid() == fieldGroupOid) {
					return true;
				}
			}
		}
		return bean instanceof BeanQueryStar && usesFieldGroup(((BeanQueryStar) bean).getTableFact(), fieldGroupOid);
	}

	/**
	 * Searches the table's fields and then its child tables recursively, depth first. A null
	 * table, such as a star query with no fact table, does not match.
	 */
	private static boolean usesFieldGroup(BeanQueryDataStructureTable table, int fieldGroupOid) {
		if (table == null) {
			return false;
		}
		for (BeanQueryDataStructureTableField field : table.getTableFieldList()) {
			if (field.getFldGrpOid() == fieldGroupOid) {
				return true;
			}
		}
		for (BeanQueryDataStructureTable child : table.getTableChildList()) {
			if (usesFieldGroup(child, fieldGroupOid)) {
				return true;
			}
		}
		return false;
	}
}

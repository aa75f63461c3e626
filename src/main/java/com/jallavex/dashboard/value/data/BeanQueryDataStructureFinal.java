/*
 * Turns a query into its runnable form. getInstance passes a BeanQuerySQL through unchanged. For
 * any other query it builds a new instance, copies the common part and the fact table, and uses
 * addFields to flatten the table tree into BeanQuerySQLFieldDataStructure entries, depth-first
 * with each parent's fields before its children's. For a multi-world query it also merges the
 * filter lists of every table into one list. Both lists start empty and are filled in place
 * through their getters; the setters replace them without copying.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.IQueryDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * A star query ready to be run: its table tree flattened into the list of result fields, and the
 * filters of the joined queries.
 */
public class BeanQueryDataStructureFinal extends BeanQueryDataStructure implements IQueryDefinition {
	/** The upper case query. */
	private boolean upperCaseQuery;
	/** The bean query SQL field list. */
	private List<BeanQuerySQLField> beanQuerySQLFieldList = new ArrayList<BeanQuerySQLField>();
	/** The bean query SQL filter list. */
	private List<BeanQuerySQLFilter> beanQuerySQLFilterList = new ArrayList<BeanQuerySQLFilter>();

	/**
	 * Gets the upper case query.
	 * @return the upper case query
	 */
	public boolean isUpperCaseQuery() {
		return upperCaseQuery;
	}

	/**
	 * Sets the upper case query.
	 * @param upperCaseQuery the upper case query
	 */
	public void setUpperCaseQuery(boolean upperCaseQuery) {
		this.upperCaseQuery = upperCaseQuery;
	}

	/**
	 * Gets the bean query SQL field list.
	 * @return the bean query SQL field list
	 */
	public List<BeanQuerySQLField> getBeanQuerySQLFieldList() {
		return beanQuerySQLFieldList;
	}

	/**
	 * Sets the bean query SQL field list.
	 * @param beanQuerySQLFieldList the bean query SQL field list
	 */
	public void setBeanQuerySQLFieldList(List<BeanQuerySQLField> beanQuerySQLFieldList) {
		this.beanQuerySQLFieldList = beanQuerySQLFieldList;
	}

	/**
	 * Gets the bean query SQL filter list.
	 * @return the bean query SQL filter list
	 */
	public List<BeanQuerySQLFilter> getBeanQuerySQLFilterList() {
		return beanQuerySQLFilterList;
	}

	/**
	 * Sets the bean query SQL filter list.
	 * @param beanQuerySQLFilterList the bean query SQL filter list
	 */
	public void setBeanQuerySQLFilterList(List<BeanQuerySQLFilter> beanQuerySQLFilterList) {
		this.beanQuerySQLFilterList = beanQuerySQLFilterList;
	}

	/**
	 * Gets the query ready to be run. A star query is copied and its fields and filters are
	 * listed; a SQL query is already final and is returned as it is.
	 * @param query the query definition
	 * @return the final query
	 */
	public static IQueryDefinition getInstance(BeanQueryStar query) {
		// The same object is returned, not a copy, so changes made through the result also change
		// the source query.
		if (query instanceof BeanQuerySQL) {
			return (BeanQuerySQL) query;
		}
		BeanQueryDataStructureFinal result = new BeanQueryDataStructureFinal();
		result.copy(query);
		// Query type and fact table are set from the source explicitly after copy, so the result
		// carries them whatever copy brings over.
		result.setQueryType(query.getQueryType());
		// The result shares the source's fact table object rather than copying the tree.
		result.setTableFact(query.getTableFact());
		// With no fact table the field list stays empty, but multi-world filters are still merged
		// below.
		if (query.getTableFact() != null) {
			addFields(query.getTableFact(), result.getBeanQuerySQLFieldList());
		}
		if (query instanceof BeanQueryMultiWorld) {
			// Each table's list is appended whole, so the filter objects are shared with the
			// source. With the default HashMap, the order of tables in the merged list follows the
			// map's iteration order, not the identifier order.
			for (List<BeanQuerySQLFilter> filterList : ((BeanQueryMultiWorld) query).getFilterMap().values()) {
				result.getBeanQuerySQLFilterList().addAll(filterList);
			}
		}
		return result;
	}

	/**
	 * Lists the fields of a table and of its child tables.
	 * @param table the table
	 * @param fieldList the list to fill
	 */
	private static void addFields(BeanQueryDataStructureTable table, List<BeanQuerySQLField> fieldList) {
		// Fields are copied in list order. For example, a fact table with fields A and B, a child
		// T1 with C, T1's child T2 with D, and a second child T3 with E gives A, B, C, D, E.
		for (BeanQueryDataStructureTableField field : table.getTableFieldList()) {
			BeanQuerySQLFieldDataStructure sqlField = new BeanQuerySQLFieldDataStructure();
			sqlField.setName(field.getName());
			sqlField.setSqlField(field.getSqlField());
			sqlField.setDescriptionKey(field.getDescriptionKey());
			sqlField.getDescriptionMap().putAll(field.getDescriptionMap());
			sqlField.setDataType(field.getDataType());
			sqlField.setFldGrpOid(field.getFldGrpOid());
			sqlField.setFieldGroupName(field.getFieldGroupName());
			sqlField.setActive(field.isActive());
			sqlField.setSize(field.getSize());
			sqlField.setDigits(field.getDigits());
			sqlField.setNullable(field.isNullable());
			// The source getter is isAutoincrement and the target setter is setAutoIncrement, so a
			// rename on either side must keep this pairing.
			sqlField.setAutoIncrement(field.isAutoincrement());
			// Keeps a link to the source field, so its id, date truncation, insert and update
			// flags and table are still reachable even though they are not copied.
			sqlField.setBeanQueryDataStructureTableField(field);
			fieldList.add(sqlField);
		}
		// The child lists must form a tree: the recursion keeps no visited set, so a table listed
		// under two parents has its fields added twice.
		for (BeanQueryDataStructureTable child : table.getTableChildList()) {
			addFields(child, fieldList);
		}
	}
}

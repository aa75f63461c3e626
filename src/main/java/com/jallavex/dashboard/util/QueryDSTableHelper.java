/*
 * Builds and edits the table tree of a star query in memory: a fact table at the root, joined
 * tables as children, each holding fields and keys. Every lookup walks the whole tree through
 * getTables, a depth-first list rebuilt on each call with the fact table first. New table and
 * field ids are therefore always one above the highest id present at that moment. Deleting a table
 * drops its whole subtree and that subtree's fields, since they are reached only through it.
 */
package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableJoin;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableKey;
import com.jallavex.dashboard.value.data.BeanQueryStar;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.DateTruncation;
import com.jallavex.dashboard.value.util.Table;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Edits the tables, fields and keys of a data structure query. Tables and fields get ids unique in
 * the query (the highest id plus one); every table starts with an inner join without element (the
 * join to its parent table).
 */
public class QueryDSTableHelper {

	private final BeanQueryStar query;
	/**
	 * Used only to key the first description of each new table, which is the table's database
	 * name.
	 */
	private final Locale locale;

	/**
	 * @param query the data structure query edited
	 * @param locale the locale of the descriptions
	 */
	public QueryDSTableHelper(BeanQueryStar query, Locale locale) {
		this.query = query;
		this.locale = locale;
	}

	/**
	 * Gives an empty list when the query has no fact table, so the id scans then start from 0.
	 */
	private List<BeanQueryDataStructureTable> getTables() {
		List<BeanQueryDataStructureTable> list = new ArrayList<BeanQueryDataStructureTable>();
		if (query.getTableFact() != null) {
			addTables(list, query.getTableFact());
		}
		return list;
	}

	private static void addTables(List<BeanQueryDataStructureTable> list, BeanQueryDataStructureTable table) {
		list.add(table);
		for (BeanQueryDataStructureTable child : table.getTableChildList()) {
			addTables(list, child);
		}
	}

	private BeanQueryDataStructureTable newTable(Table table) {
		// The new id is the highest table id plus one: with ids 1, 2 and 5 in the tree the new
		// table gets 6, and in an empty tree it gets 1. Removing the table with the top id lets
		// the next new table take that id again.
		int id = 0;
		for (BeanQueryDataStructureTable t : getTables()) {
			id = Math.max(id, t.getId());
		}
		BeanQueryDataStructureTable dsTable = new BeanQueryDataStructureTable();
		dsTable.setId(id + 1);
		dsTable.setName(table.getName());
		dsTable.setCatalog(table.getCatalog());
		dsTable.setSchema(table.getSchema());
		dsTable.setTable(table);
		dsTable.setDescriptionKey(GuidFactory.getInstance().generateGUID(dsTable));
		dsTable.getDescriptionMap().put(locale, table.getName());
		// The table's own join starts with join type 1 and no element; nothing here fills it in.
		BeanQueryDataStructureTableJoin join = new BeanQueryDataStructureTableJoin();
		join.setJoinType(1);
		dsTable.setJoin(join);
		return dsTable;
	}

	/**
	 * @param table a database table
	 * @return the fact table of the query, made from the database table
	 */
	public BeanQueryDataStructureTable initFactTable(Table table) {
		// Clearing the fact table first empties the tree that newTable scans, so the new fact
		// table always gets id 1 and the previous tables are dropped.
		query.setTableFact(null);
		BeanQueryDataStructureTable dsTable = newTable(table);
		query.setTableFact(dsTable);
		return dsTable;
	}

	/**
	 * @param parent the parent table, or null for the fact table
	 * @param table a database table
	 * @return the table added under the parent
	 */
	public BeanQueryDataStructureTable addTable(BeanQueryDataStructureTable parent, Table table) {
		if (parent == null) {
			return initFactTable(table);
		}
		BeanQueryDataStructureTable dsTable = newTable(table);
		// Both links are set because deleteTable goes up through the parent link, while getTables
		// goes down through the child lists. Ids are counted only over the query's tree, so the
		// parent should already be in it.
		dsTable.setParentTable(parent);
		parent.getTableChildList().add(dsTable);
		return dsTable;
	}

	/**
	 * @param id a table id
	 * @return the table of the query with that id, or null
	 */
	public BeanQueryDataStructureTable findTableById(int id) {
		for (BeanQueryDataStructureTable t : getTables()) {
			if (t.getId() == id) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Adds a field of a data type to the table.
	 *
	 * @return the field added
	 */
	public BeanQueryDataStructureTableField addField(BeanQueryDataStructureTable table, String sqlField, String name,
			String descriptionKey, DataType dataType, DateTruncation dateTruncation, String fieldGroupName,
			boolean active, int size, int digits, boolean nullable) {
		// Field ids are unique across all tables, not per table: with fields 3 and 7 in two
		// tables, the next field gets 8.
		int id = 0;
		for (BeanQueryDataStructureTable t : getTables()) {
			for (BeanQueryDataStructureTableField f : t.getTableFieldList()) {
				id = Math.max(id, f.getId());
			}
		}
		BeanQueryDataStructureTableField field = new BeanQueryDataStructureTableField();
		field.setId(id + 1);
		field.setSqlField(sqlField);
		field.setName(name);
		field.setDescriptionKey(descriptionKey);
		field.setDataType(dataType);
		field.setDateTruncation(dateTruncation);
		field.setFieldGroupName(fieldGroupName);
		field.setActive(active);
		field.setSize(size);
		field.setDigits(digits);
		field.setNullable(nullable);
		field.setBeanQueryDataStructureTable(table);
		table.getTableFieldList().add(field);
		return field;
	}

	/**
	 * Adds a field of a JDBC type to the table; national text and CLOB types are text, a JDBC type
	 * of no data type becomes VARCHAR.
	 *
	 * @return the field added
	 */
	public BeanQueryDataStructureTableField addField(BeanQueryDataStructureTable table, String sqlField, String name,
			String descriptionKey, int sqlType, DateTruncation dateTruncation, String fieldGroupName, boolean active,
			int size, int digits, boolean nullable) {
		DataType dataType;
		// The two time-zone JDBC types are mapped by hand to TIMESTAMP and TIME. Every other code
		// goes through DataType.valueOf, and a null from it falls back to VARCHAR.
		switch (sqlType) {
		case Types.TIMESTAMP_WITH_TIMEZONE:
			dataType = DataType.TIMESTAMP;
			break;
		case Types.TIME_WITH_TIMEZONE:
			dataType = DataType.TIME;
			break;
		default:
			dataType = DataType.valueOf(sqlType);
			break;
		}
		return addField(table, sqlField, name, descriptionKey, dataType == null ? DataType.VARCHAR : dataType,
				dateTruncation, fieldGroupName, active, size, digits, nullable);
	}

	/**
	 * Removes the field from its table.
	 */
	public void deleteField(BeanQueryDataStructureTableField field) {
		// Removes the field by equality from every table's list. A field that is not in the tree
		// changes nothing.
		for (BeanQueryDataStructureTable t : getTables()) {
			t.getTableFieldList().remove(field);
		}
	}

	/**
	 * Removes the field with the id from its table.
	 */
	public void deleteField(int id) {
		// Removes every field with that id in any table; the iterator lets the list shrink during
		// the walk.
		for (BeanQueryDataStructureTable t : getTables()) {
			Iterator<BeanQueryDataStructureTableField> it = t.getTableFieldList().iterator();
			while (it.hasNext()) {
				if (it.next().getId() == id) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Removes the table with the id, with its joined tables.
	 */
	public void deleteTable(int id) {
		BeanQueryDataStructureTable table = findTableById(id);
		if (table == null) {
			return;
		}
		// The fact table has no parent, so it is cleared on the query. Any other table is unlinked
		// from its parent's child list. An unknown id does nothing.
		if (table == query.getTableFact()) {
			query.setTableFact(null);
		} else if (table.getParentTable() != null) {
			table.getParentTable().getTableChildList().remove(table);
		}
	}

	/**
	 * Adds a key (primary or not) on the fields of the table.
	 */
	public void addKey(BeanQueryDataStructureTable table, String name, boolean primary, List<String> fields) {
		BeanQueryDataStructureTableKey key = new BeanQueryDataStructureTableKey();
		key.setName(name);
		key.setPrimaryKey(primary);
		// The names are added into the key's own list and are not checked against the table's
		// fields.
		key.getFieldList().addAll(fields);
		table.getDsTableKeyList().add(key);
	}
}

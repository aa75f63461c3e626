package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQueryStar;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.DateTruncation;
import com.jallavex.dashboard.value.util.Table;

import java.util.List;
import java.util.Locale;

/**
 * Edits the tables, fields and keys of a data structure query.
 */
public class QueryDSTableHelper {

	private final BeanQueryStar query;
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
	 * @param table a database table
	 * @return the fact table of the query, made from the database table
	 */
	public BeanQueryDataStructureTable initFactTable(Table table) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @param parent the parent table, or null for the fact table
	 * @param table a database table
	 * @return the table added under the parent
	 */
	public BeanQueryDataStructureTable addTable(BeanQueryDataStructureTable parent, Table table) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @param id a table id
	 * @return the table of the query with that id, or null
	 */
	public BeanQueryDataStructureTable findTableById(int id) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * Adds a field of a data type to the table.
	 *
	 * @return the field added
	 */
	public BeanQueryDataStructureTableField addField(BeanQueryDataStructureTable table, String sqlField, String name,
			String descriptionKey, DataType dataType, DateTruncation dateTruncation, String fieldGroupName,
			boolean active, int size, int digits, boolean nullable) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * Adds a field of a JDBC type to the table.
	 *
	 * @return the field added
	 */
	public BeanQueryDataStructureTableField addField(BeanQueryDataStructureTable table, String sqlField, String name,
			String descriptionKey, int sqlType, DateTruncation dateTruncation, String fieldGroupName, boolean active,
			int size, int digits, boolean nullable) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * Removes the field from its table.
	 */
	public void deleteField(BeanQueryDataStructureTableField field) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * Removes the field with the id from its table.
	 */
	public void deleteField(int id) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * Removes the table with the id, with its joined tables.
	 */
	public void deleteTable(int id) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * Adds a key (primary or not) on the fields of the table.
	 */
	public void addKey(BeanQueryDataStructureTable table, String name, boolean primary, List<String> fields) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}
}

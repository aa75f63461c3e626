/*
 * Serializable node of a data-structure table tree. It names the database table through its name,
 * catalog, schema and a Table object, and holds translated descriptions, fields, fixed filters and
 * keys, the join to its parent, its child tables and insert, update and delete flags. Parent and
 * child links are separate fields set independently, and nothing here keeps parentTable and
 * tableChildList in step. BeanQueryDataStructureFinal.addFields walks tableChildList from the fact
 * table to list the fields. All collections start empty and non-null; the getters return the live
 * objects and the setters replace them without copying.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.value.util.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A table of a data structure: the database table, its fields, filters and keys, the join to its
 * parent table and its child tables.
 */
public class BeanQueryDataStructureTable implements Serializable {
	/**
	 * Java serialization compares this value when reading; keeping it at 1 lets streams written
	 * before a compatible field change still be read.
	 */
	private static final long serialVersionUID = 1L;

	/** The id. */
	private int id;
	/** The name. */
	private String name;
	/** The catalog. */
	private String catalog;
	/** The schema. */
	private String schema;
	/** The table. */
	private Table table;
	/** The description key. */
	private String descriptionKey;
	/** The description map. */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	/** The parent table. */
	private BeanQueryDataStructureTable parentTable;
	/** The join. */
	private BeanQueryDataStructureTableJoin join = new BeanQueryDataStructureTableJoin();
	/** The table child list. */
	private List<BeanQueryDataStructureTable> tableChildList = new ArrayList<BeanQueryDataStructureTable>();
	/** The table field list. */
	private List<BeanQueryDataStructureTableField> tableFieldList = new ArrayList<BeanQueryDataStructureTableField>();
	/** The filter list. */
	private List<BeanQueryDataStructureTableFilter> filterList = new ArrayList<BeanQueryDataStructureTableFilter>();
	/** The ds table key list. */
	private List<BeanQueryDataStructureTableKey> dsTableKeyList = new ArrayList<BeanQueryDataStructureTableKey>();
	/** The insertable. */
	private boolean insertable;
	/** The updatable. */
	private boolean updatable;
	/** The deletable. */
	private boolean deletable;

	/**
	 * Gets the id.
	 * @return the id
	 */
	public int getId() {
		// A plain int that defaults to 0; nothing here checks that ids are unique.
		return id;
	}

	/**
	 * Sets the id.
	 * @param id the id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Gets the name.
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * @param name the name
	 */
	public void setName(String name) {
		// Name, catalog and schema are stored apart from the Table object, so setting one does not
		// update the other.
		this.name = name;
	}

	/**
	 * Gets the catalog.
	 * @return the catalog
	 */
	public String getCatalog() {
		return catalog;
	}

	/**
	 * Sets the catalog.
	 * @param catalog the catalog
	 */
	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	/**
	 * Gets the schema.
	 * @return the schema
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * Sets the schema.
	 * @param schema the schema
	 */
	public void setSchema(String schema) {
		this.schema = schema;
	}

	/**
	 * Gets the table.
	 * @return the table
	 */
	public Table getTable() {
		return table;
	}

	/**
	 * Sets the table.
	 * @param table the table
	 */
	public void setTable(Table table) {
		// Replaces only the Table reference; the name, catalog, schema, fields and keys kept here
		// are left as they were.
		this.table = table;
	}

	/**
	 * Gets the description key.
	 * @return the description key
	 */
	public String getDescriptionKey() {
		return descriptionKey;
	}

	/**
	 * Sets the description key.
	 * @param descriptionKey the description key
	 */
	public void setDescriptionKey(String descriptionKey) {
		this.descriptionKey = descriptionKey;
	}

	/**
	 * Gets the description map.
	 * @return the description map
	 */
	public Map<Locale, String> getDescriptionMap() {
		// The live map is returned, so callers may add translations directly, as the other beans
		// do with putAll.
		return descriptionMap;
	}

	/**
	 * Sets the description map.
	 * @param descriptionMap the description map
	 */
	public void setDescriptionMap(Map<Locale, String> descriptionMap) {
		// The map is replaced without copying; passing null makes later putAll or get calls on it
		// throw NullPointerException.
		this.descriptionMap = descriptionMap;
	}

	/**
	 * Gets the parent table.
	 * @return the parent table
	 */
	public BeanQueryDataStructureTable getParentTable() {
		return parentTable;
	}

	/**
	 * Sets the parent table.
	 * @param parentTable the parent table
	 */
	public void setParentTable(BeanQueryDataStructureTable parentTable) {
		// This table is not added to the parent's child list, so callers set both links. Because
		// parent and child references point both ways, serializing any one node writes the whole
		// connected tree.
		this.parentTable = parentTable;
	}

	/**
	 * Gets the join.
	 * @return the join
	 */
	public BeanQueryDataStructureTableJoin getJoin() {
		// Starts as an empty join instead of null, so callers can fill in its type and column
		// pairs without creating one first.
		return join;
	}

	/**
	 * Sets the join.
	 * @param join the join
	 */
	public void setJoin(BeanQueryDataStructureTableJoin join) {
		this.join = join;
	}

	/**
	 * Gets the table child list.
	 * @return the table child list
	 */
	public List<BeanQueryDataStructureTable> getTableChildList() {
		// The list order decides the order of child tables, and so of their fields, in the
		// flattened field list built by addFields.
		return tableChildList;
	}

	/**
	 * Sets the table child list.
	 * @param tableChildList the table child list
	 */
	public void setTableChildList(List<BeanQueryDataStructureTable> tableChildList) {
		// A null list makes addFields throw NullPointerException when it reaches this table.
		this.tableChildList = tableChildList;
	}

	/**
	 * Gets the table field list.
	 * @return the table field list
	 */
	public List<BeanQueryDataStructureTableField> getTableFieldList() {
		// The order of this list is the order in which addFields emits this table's fields, before
		// those of any child table.
		return tableFieldList;
	}

	/**
	 * Sets the table field list.
	 * @param tableFieldList the table field list
	 */
	public void setTableFieldList(List<BeanQueryDataStructureTableField> tableFieldList) {
		// The fields' own back references to a table are not changed by replacing the list here.
		this.tableFieldList = tableFieldList;
	}

	/**
	 * Gets the filter list.
	 * @return the filter list
	 */
	public List<BeanQueryDataStructureTableFilter> getFilterList() {
		// The filters are kept as stored; this bean neither applies them nor checks their field
		// names against tableFieldList.
		return filterList;
	}

	/**
	 * Sets the filter list.
	 * @param filterList the filter list
	 */
	public void setFilterList(List<BeanQueryDataStructureTableFilter> filterList) {
		this.filterList = filterList;
	}

	/**
	 * Gets the ds table key list.
	 * @return the ds table key list
	 */
	public List<BeanQueryDataStructureTableKey> getDsTableKeyList() {
		// Keys name their columns as strings and are not checked against tableFieldList.
		return dsTableKeyList;
	}

	/**
	 * Sets the ds table key list.
	 * @param dsTableKeyList the ds table key list
	 */
	public void setDsTableKeyList(List<BeanQueryDataStructureTableKey> dsTableKeyList) {
		this.dsTableKeyList = dsTableKeyList;
	}

	/**
	 * Gets the insertable.
	 * @return the insertable
	 */
	public boolean isInsertable() {
		return insertable;
	}

	/**
	 * Sets the insertable.
	 * @param insertable the insertable
	 */
	public void setInsertable(boolean insertable) {
		// The insertable, updatable and deletable flags are only stored here; nothing in this
		// class enforces them.
		this.insertable = insertable;
	}

	/**
	 * Gets the updatable.
	 * @return the updatable
	 */
	public boolean isUpdatable() {
		return updatable;
	}

	/**
	 * Sets the updatable.
	 * @param updatable the updatable
	 */
	public void setUpdatable(boolean updatable) {
		this.updatable = updatable;
	}

	/**
	 * Gets the deletable.
	 * @return the deletable
	 */
	public boolean isDeletable() {
		return deletable;
	}

	/**
	 * Sets the deletable.
	 * @param deletable the deletable
	 */
	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}
}

/*
 * Carries one step on the data structure of a query: the action names the step, query holds the
 * structure, and id, table, join and the DSField list give the object the step acts on. Two
 * Integer settings and an output format travel with it. DataStructureResponse brings back an
 * element, a field list or an image.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.interfaces.OutputFormat;
import com.jallavex.dashboard.value.data.BeanQueryDataStructure;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableJoin;
import com.jallavex.dashboard.value.data.DSField;
import com.jallavex.dashboard.value.util.Table;

import java.util.List;

/**
 * Request editing the data structure (tables, joins, fields) of a query.
 */
public class DataStructureRequest extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Actions of this request.
	 */
	public enum Action {
		ADD_TABLE,
		DELETE_FIELD,
		DELETE_JOIN,
		DELETE_TABLE,
		DETECT_TABLE,
		GENERATE_IMAGE,
		LIST_FIELD,
		UPDATE_FIELD_LIST
	}

	private Action action;
	private BeanQueryDataStructure query;
	/**
	 * Integer wrapper, so null means no id was given, which stays distinct from an id of 0.
	 */
	private Integer id;
	private Table table;
	private BeanQueryDataStructureTableJoin join;
	/**
	 * The list reference is stored as given, not copied, so later changes by the caller show in
	 * the request.
	 */
	private List<DSField> list;
	/**
	 * maxLevel and fieldImport are Integer wrappers and stay null when they are not set.
	 */
	private Integer maxLevel;
	private Integer fieldImport;
	private OutputFormat outputFormat;

	@Override
	public int getType() {
		// Constant type code for this request class; each request class shown here returns a
		// different value.
		return 12;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public BeanQueryDataStructure getQuery() {
		return query;
	}

	public void setQuery(BeanQueryDataStructure query) {
		this.query = query;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}

	public BeanQueryDataStructureTableJoin getJoin() {
		return join;
	}

	public void setJoin(BeanQueryDataStructureTableJoin join) {
		this.join = join;
	}

	public List<DSField> getList() {
		return list;
	}

	public void setList(List<DSField> list) {
		this.list = list;
	}

	public Integer getMaxLevel() {
		return maxLevel;
	}

	public void setMaxLevel(Integer maxLevel) {
		this.maxLevel = maxLevel;
	}

	public Integer getFieldImport() {
		return fieldImport;
	}

	public void setFieldImport(Integer fieldImport) {
		this.fieldImport = fieldImport;
	}

	public OutputFormat getOutputFormat() {
		return outputFormat;
	}

	public void setOutputFormat(OutputFormat outputFormat) {
		this.outputFormat = outputFormat;
	}
}

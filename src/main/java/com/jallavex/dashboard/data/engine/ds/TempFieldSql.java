/*
 * Holds a field resolved to SQL text with bound parameters, its data type and the group-by
 * expressions it needs. EngineDS wraps the text in SQL aggregates and adds the group-by list, when
 * non-null, only for none, first-value, last-value and list aggregations.
 */
package com.jallavex.dashboard.data.engine.ds;

import com.jallavex.dashboard.data.engine.SqlString;
import com.jallavex.dashboard.value.util.DataType;

import java.util.Collection;

public class TempFieldSql extends TempField {

	private SqlString sql;
	private DataType datatype;
	private Collection<SqlString> groupByList;

	public SqlString getSql() {
		return sql;
	}

	public void setSql(SqlString sql) {
		this.sql = sql;
	}

	public DataType getDatatype() {
		return datatype;
	}

	public void setDatatype(DataType datatype) {
		this.datatype = datatype;
	}

	public Collection<SqlString> getGroupByList() {
		return groupByList;
	}

	public void setGroupByList(Collection<SqlString> groupByList) {
		this.groupByList = groupByList;
	}

	@Override
	public TempFieldType getType() {
		return TempFieldType.SQL;
	}

	@Override
	public String toString() {
		return sql == null ? super.toString() : sql.toString();
	}
}

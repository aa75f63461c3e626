/*
 * Wraps a CommandParameter built from an ExecutionContext and forwards table, field, filter and
 * available-field lookups to it. addField builds a new table field from a display name, an SQL
 * column and a data type, then registers it on the named table through the wrapped object.
 * Instances come only from getInstance, because the constructor is private.
 */
package com.jallavex.dashboard.data.engine.multi;

import com.jallavex.dashboard.data.engine.CommandParameter;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.query.LogicalExpression;
import com.jallavex.dashboard.value.util.DataType;

public class CommandParameterMulti {
	private final CommandParameter commandParameter;

	private CommandParameterMulti(CommandParameter cp) {
		commandParameter = cp;
	}

	/**
	 * The table is looked up first, so a DashboardException from that lookup stops the call before
	 * any field is created. The caller gets back the same field object that was passed to add.
	 */
	public BeanQueryDataStructureTableField addField(String table,
			String name, String sqlField, DataType dataType)
			throws DashboardException {
		BeanQueryDataStructureTable dsTable = commandParameter.getTable(table);
		BeanQueryDataStructureTableField dsField = new BeanQueryDataStructureTableField();
		dsField.setDataType(dataType);
		dsField.setName(name);
		dsField.setSqlField(sqlField);
		commandParameter.add(dsTable, dsField);
		return dsField;
	}

	public AbstractBeanReportAvlField getAvlField(String name) {
		return commandParameter.getAvlField(name);
	}

	public BeanQueryDataStructureTableField getTableField(String name,
			FieldAgregation agregation) throws DashboardException {
		BeanQueryDataStructureTableField field = commandParameter
				.getTableField(name);
		return field;
	}

	public LogicalExpression getQueryFilter() throws DashboardException {
		return commandParameter.getQueryFilter();
	}

	public BeanQueryDataStructureTable getTable(String name)
			throws DashboardException {
		return commandParameter.getTable(name);
	}

	/**
	 * This is the only way to create an instance. The wrapped CommandParameter comes from
	 * CommandParameter.getInstance for the given context.
	 */
	public static CommandParameterMulti getInstance(
			ExecutionContext context) {
		return new CommandParameterMulti(CommandParameter
				.getInstance(context));
	}
}

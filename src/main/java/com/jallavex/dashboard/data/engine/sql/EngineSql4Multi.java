/*
 * Runs a SQL query whose rows fill a table with a generated name, then lets an EngineDS compute,
 * filter and sort the requested fields over that table. getOperation describes that table twice
 * from the SQL query's fields, as a data-structure definition for EngineDS and as an SQLTable with
 * field metadata, then returns an OperationH2 holding the select, the table list and EngineDS's
 * operation as its result. setContextH2 must be called before getOperation, because contextH2 is
 * used there without a null check.
 */
package com.jallavex.dashboard.data.engine.sql;

import com.jallavex.dashboard.data.engine.AbstractEngine;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.data.engine.ds.EngineDS;
import com.jallavex.dashboard.data.helper.QuerySQLHelper;
import com.jallavex.dashboard.db.operation.Operation;
import com.jallavex.dashboard.db.operation.OperationH2;
import com.jallavex.dashboard.db.operation.OperationSelect;
import com.jallavex.dashboard.db.operator.ConnectionHelper;
import com.jallavex.dashboard.db.operator.WorldHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.util.QueryDSTableHelper;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.value.data.AbstractBeanReportFilter;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureFinal;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanQuerySQLField;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.query.Expression;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.DateTruncation;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.util.ArrayList;
import java.util.List;

public class EngineSql4Multi extends AbstractEngine {

	/**
	 * Only applied in the SQL select.
	 */
	private List<AbstractBeanReportFilter> reportFilterList;
	/**
	 * Not applied in SQL; handed to the inner EngineDS instead.
	 */
	private Expression expression;
	/**
	 * Context for the inner engine; getOperation overwrites its query and field map.
	 */
	private ExecutionContext contextH2;

	public EngineSql4Multi(ExecutionContext context) {
		super(context);
	}

	@Override
	public Operation getOperation() throws DashboardException {

		// build a fake ds
		BeanQueryDataStructureTable dsTable = new BeanQueryDataStructureTable();
		GuidFactory guidFactory = GuidFactory.getInstance();
		// The generated name is shared by the data-structure table and the SQLTable, so both
		// describe the same table.
		String fakeName = guidFactory.generateGUID(dsTable);
		dsTable.setName(fakeName);

		BeanQueryDataStructureFinal query = new BeanQueryDataStructureFinal();
		// Carries the SQL query's line limit over to the query EngineDS runs.
		query.setMaxLines(getContext().getQuery().getMaxLines());
		query.setTableFact(dsTable);

		QueryDSTableHelper helper = new QueryDSTableHelper(query, getContext()
				.getData().getLocale());

		BeanQuerySQL initialQuery = (BeanQuerySQL) getContext().getQuery();

		SQLTable sqlTable = new SQLTable();
		sqlTable.setName(dsTable.getName());
		List<FieldMetaData> fieldList = sqlTable.getFieldList();
		for (BeanQuerySQLField field : initialQuery.getBeanQuerySQLFieldList()) {
			DataType dataType = field.getDataType();
			// Each SQL field becomes a table field with the same name used as both field and
			// column name, and with no date truncation.
			helper.addField(dsTable, field.getName(), field.getName(),
					field.getDescriptionKey(), field.getDataType(),
					DateTruncation.NONE, field.getFieldGroupName(),
					field.isActive(), field.getSize(), field.getDigits(),
					field.isNullable());
			FieldMetaData fmd;
			// The metadata constructor depends on type: character fields carry a size, numeric
			// fields a size and digits, others neither; every entry uses 0 as its first argument.
			if (DataType.isChar(dataType)) {
				fmd = new FieldMetaData(0, field.getName(),
						field.getDescriptionKey(), field.getDataType(),
						field.getSize());
			} else if (DataType.isNumeric(dataType)) {
				fmd = new FieldMetaData(0, field.getName(),
						field.getDescriptionKey(), field.getDataType(),
						field.getSize(), field.getDigits());
			} else {
				fmd = new FieldMetaData(0, field.getName(),
						field.getDescriptionKey(), field.getDataType());
			}

			fieldList.add(fmd);
		}

		List<SQLTable> tableList = new ArrayList<SQLTable>();
		tableList.add(sqlTable);

		contextH2.setQuery(query);
		// Shares the outer field map so the inner engine resolves the same report fields.
		contextH2.setFieldMap(getContext().getFieldMap());

		// build engine for ds
		EngineDS engineH2 = EngineDS.getInstance(contextH2);
		engineH2.setForceGroupBy(getForceGroupBy());
		engineH2.setFieldList(getFieldList());
		// The expression filter is applied by EngineDS over the table rather than in the SQL.
		engineH2.setFilter(expression);
		engineH2.setSortFieldList(getSortFieldList());

		List<Operation> operationList = new ArrayList<Operation>();
		// The single SQL select is the operation whose rows fill the table.
		operationList.add(getSqlOperation());

		// build H2 operation
		OperationH2 operationH2 = new OperationH2();
		operationH2.setOperationList(operationList);
		operationH2.setTableList(tableList);
		// The inner operation is built only after all of the engine's setters above have been
		// called.
		operationH2.setResult(engineH2.getOperation());

		return operationH2;
	}

	/**
	 * Builds the select the same way as EngineSql, using the world settings, connection pool and
	 * report filter list.
	 */
	private Operation getSqlOperation() throws DashboardException {
		// build the operation
		OperationSelect select = new OperationSelect();
		BeanWorldDefinition world = getContext().getWorld();
		if (!world.isUseDefault()) {
			select.setResultSetConcurrency(world.getResultSetConcurrency());
			select.setResultSetType(world.getResultSetType());
			select.setFetchSize(world.getFetchSize());
		}
		WorldHelper worldHelper = WorldHelper.getInstance(getContext()
				.getWorld(), getContext().getDriver(), getContext().getData());
		ConnectionHelper ch = ConnectionHelper.getInstance(worldHelper);
		select.setDatabase(ch.getPoolDbInfo());
		QuerySQLHelper qh = new QuerySQLHelper();
		select.setQuerySQL(qh.getQuerySQL(getContext(), reportFilterList));

		return select;
	}

	@Override
	public void setFilter(Expression expression) throws DashboardException {
		this.expression = expression;
	}

	@Override
	public void setFilter(List<AbstractBeanReportFilter> reportFilterList)
			throws DashboardException {
		this.reportFilterList = reportFilterList;
	}

	public ExecutionContext getContextH2() {
		return contextH2;
	}

	/**
	 * Must be set before getOperation; its query and field map are replaced there.
	 */
	public void setContextH2(ExecutionContext contextH2) {
		this.contextH2 = contextH2;
	}
}

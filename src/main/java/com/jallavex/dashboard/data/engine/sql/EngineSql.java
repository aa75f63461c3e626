/*
 * Builds a layered operation that runs a SQL query and then derives, aggregates and sorts the
 * requested fields from its rows. getOperation first maps each query field name to its index, then
 * turns every requested field and every sort field into a column through addField, which records
 * one aggregation per column; calculated fields are expanded recursively by getColumn into
 * constant, simple or function columns. The select is wrapped by a calculate layer, then by an
 * aggregate layer and a sort layer only when they are needed. setFilter with a report filter list
 * must come before getOperation for the filters to reach the generated SQL.
 */
package com.jallavex.dashboard.data.engine.sql;

import com.jallavex.dashboard.data.engine.AbstractEngine;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.data.engine.Field;
import com.jallavex.dashboard.data.engine.SortField;
import com.jallavex.dashboard.data.helper.QuerySQLHelper;
import com.jallavex.dashboard.db.QuerySQL;
import com.jallavex.dashboard.db.operation.Column;
import com.jallavex.dashboard.db.operation.ColumnCalculated;
import com.jallavex.dashboard.db.operation.ColumnCalculatedParameter;
import com.jallavex.dashboard.db.operation.ColumnConstant;
import com.jallavex.dashboard.db.operation.ColumnSimple;
import com.jallavex.dashboard.db.operation.Operation;
import com.jallavex.dashboard.db.operation.OperationAgregate;
import com.jallavex.dashboard.db.operation.OperationCalculate;
import com.jallavex.dashboard.db.operation.OperationSelect;
import com.jallavex.dashboard.db.operation.OperationSort;
import com.jallavex.dashboard.db.operation.SortColumn;
import com.jallavex.dashboard.db.operator.AgregationOnColumn;
import com.jallavex.dashboard.db.operator.ConnectionHelper;
import com.jallavex.dashboard.db.operator.WorldHelper;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.AbstractBeanReportFilter;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanQuerySQLField;
import com.jallavex.dashboard.value.data.BeanReportAvlCalcField;
import com.jallavex.dashboard.value.data.BeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.query.CalcFunctionOperand;
import com.jallavex.dashboard.value.query.ConstantOperand;
import com.jallavex.dashboard.value.query.Expression;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.ICalculatedOperand;
import com.jallavex.dashboard.value.query.IOperandGroup;
import com.jallavex.dashboard.value.query.IOperandGroupElement;
import com.jallavex.dashboard.value.query.Operand;
import com.jallavex.dashboard.value.util.IPoolDBInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EngineSql extends AbstractEngine {

	/**
	 * Field definitions by name, taken from the context; used both for the requested fields and
	 * for fields referenced inside calculated fields.
	 */
	private Map<String, AbstractBeanReportAvlField> fieldMap;
	/**
	 * Index of each query field name in the query's field list; filled at the start of
	 * getOperation, and getPositionInQuery depends on it.
	 */
	private Map<String, Integer> queryFieldPosition;
	/**
	 * Output columns of the calculate layer; an index in this list is the position that
	 * aggregations and sort columns refer to.
	 */
	private List<Column> columns;
	/**
	 * Kept parallel to columns: entry i describes the aggregation of column i.
	 */
	private List<AgregationOnColumn> agregations;
	/**
	 * Stays null until setFilter(List) is called, and is passed as-is to QuerySQLHelper.
	 */
	private List<AbstractBeanReportFilter> reportFilterList;
	private List<SortColumn> sortList;

	public EngineSql(ExecutionContext context) {
		super(context);
		fieldMap = context.getFieldMap();
		columns = new ArrayList<Column>();
		agregations = new ArrayList<AgregationOnColumn>();
		queryFieldPosition = new HashMap<String, Integer>();
		sortList = new ArrayList<SortColumn>();
	}

	/**
	 * Appends one column and its aggregation and returns the column's index. Sort fields go
	 * through here too, so a field that is both shown and sorted gets two columns: fields A, B
	 * with a sort on A give columns 0, 1, 2, sorting on column 2. A name absent from fieldMap
	 * yields null, fails both type tests and throws.
	 */
	private int addField(Field field) throws DashboardException {
		int posInResult;

		// calculate column
		AbstractBeanReportAvlField avlField = fieldMap.get(field.getName());
		if (avlField instanceof BeanReportAvlCalcField) {
			ICalculatedOperand operand = ((BeanReportAvlCalcField) avlField)
					.getOperand();
			// Size is read before the add, so it equals the index of the new column.
			posInResult = columns.size();
			columns.add(getColumn(field.getName(), operand));
		}
		// simple column
		else if (avlField instanceof BeanReportAvlField) {
			Integer posInQuery = getPositionInQuery((BeanReportAvlField) avlField);
			posInResult = columns.size();
			columns.add(getColumnSimple(posInQuery));
		} else {
			throw getDashboardException("unsupportedFieldInCalcField",
					new String[] { field.getName() });
		}
		// save agregation
		AgregationOnColumn ag = new AgregationOnColumn(field.getAgregation(),
				posInResult);
		// Every column gets an entry, even with no aggregation, which keeps this list aligned with
		// columns.
		agregations.add(ag);
		return posInResult;
	}

	@Override
	public Operation getOperation() throws DashboardException {
		// Assumes the context query is a BeanQuerySQL. Positions start at 0; if two query fields
		// share a name, the later position overwrites the earlier one.
		BeanQuerySQL query = (BeanQuerySQL) getContext().getQuery();
		int pos = 0;
		for (BeanQuerySQLField field : query.getBeanQuerySQLFieldList()) {
			queryFieldPosition.put(field.getName(), pos);
			pos++;
		}
		// build the columns
		for (Field field : getFieldList()) {
			addField(field);
		}
		// build the sortList
		if (getSortFieldList() != null) {
			for (SortField sortField : getSortFieldList()) {
				// Sort columns are appended after all requested-field columns, so their indices
				// follow them.
				int col = addField(sortField.getField());
				SortColumn sort = new SortColumn();
				sort.setCol(col);
				sort.setSortOrder(sortField.getSortOrder());
				sortList.add(sort);
			}
		}

		// build the operation
		OperationSelect select = new OperationSelect();

		BeanWorldDefinition world = getContext().getWorld();
		// Result set type, concurrency and fetch size are only set when the world does not use its
		// defaults.
		if (!world.isUseDefault()) {
			select.setResultSetConcurrency(world.getResultSetConcurrency());
			select.setResultSetType(world.getResultSetType());
			select.setFetchSize(world.getFetchSize());
		}
		select.setDatabase(getDatabase());
		// Reads reportFilterList, so the list filter has to be set before this point.
		select.setQuerySQL(getQuerySql());
		Operation operation = select;

		// add the calculate layer
		OperationCalculate calculate = new OperationCalculate();
		// The calculate layer is always added, even when every column is a simple copy of a query
		// column.
		calculate.setColumnList(columns);
		calculate.setOperation(operation);
		operation = calculate;

		// add the agregate layer
		boolean agregationNeeded = false;
		// The aggregate layer is added as soon as one column aggregates; the whole list, including
		// the non-aggregated entries, is handed to it.
		for (AgregationOnColumn aoc : agregations) {
			if (aoc.getAgregation() != FieldAgregation.AGREGATION_NONE) {
				agregationNeeded = true;
				break;
			}
		}

		if (agregationNeeded) {
			OperationAgregate agregate = new OperationAgregate();
			agregate.setAgregationList(agregations);
			agregate.setOperation(operation);
			operation = agregate;
		}
		// add the sort layer
		if (!sortList.isEmpty()) {
			OperationSort sort = new OperationSort();
			Locale locale = getContext().getData().getLocale();
			// Collator from the data locale, so text sort columns follow that locale's ordering.
			Collator collator = Collator.getInstance(locale);
			sort.setCollator(collator);
			sort.setColumnList(sortList);
			sort.setOperation(operation);
			operation = sort;
		}
		return operation;
	}

	@Override
	public void setFilter(Expression expression) throws DashboardException {
		// Null is accepted and ignored; any real expression throws at runtime, as expression
		// filtering is not supported here.
		if (expression != null) {
			throw new DashboardRuntimeException(ErrorCode.NOT_IMPLEMENTED);
		}
	}

	@Override
	public void setFilter(List<AbstractBeanReportFilter> reportFilterList)
			throws DashboardException {
		this.reportFilterList = reportFilterList;
	}

	/**
	 * Recursively turns a calculated operand into a column: constants become constant columns,
	 * functions become calculated columns whose parameters are built by recursive calls, and field
	 * references become simple columns or the expansion of another calculated field. fieldName is
	 * only used in error messages; in the indirect case it becomes the referenced field's name.
	 */
	private Column getColumn(String fieldName, ICalculatedOperand op)
			throws DashboardException {

		Operand operand = op.getOperand();

		// replace constant by column
		if (operand instanceof ConstantOperand) {
			return getColumnConstant((ConstantOperand) operand);
		}

		// replace function by calc column
		if (operand instanceof CalcFunctionOperand) {
			CalcFunctionOperand function = (CalcFunctionOperand) operand;
			List<ColumnCalculatedParameter> parameterList = new ArrayList<ColumnCalculatedParameter>();
			// for each parameter
			int groupNum = 0;
			for (IOperandGroup group : function.getOperandGroups()) {
				int numInGroupNum = 0;
				for (IOperandGroupElement element : group.getElementList()) {
					int paramNum = 0;
					for (ICalculatedOperand calc : element.getOperands()) {
						Column col = getColumn(fieldName, calc);
						parameterList
								.add(getParameter(groupNum, numInGroupNum,
										paramNum, col));
						paramNum++;

					}
					numInGroupNum++;
				}
				groupNum++;
			}
			ColumnCalculated col = new ColumnCalculated();
			col.setFunctionOid(function.getSQLFunctionOID());
			col.setParameterList(parameterList);
			return col;
		}

		// replace field by simple column
		if (operand instanceof FieldOperand) {
			String avlFieldName = ((FieldOperand) operand).getField();
			AbstractBeanReportAvlField avlField = fieldMap.get(avlFieldName);
			if (avlField == null) {
				throw getDashboardException("unknownFieldInCalcField",
						new String[] { avlFieldName, fieldName });
			}

			// direct field
			if (avlField instanceof BeanReportAvlField) {
				Integer pos = getPositionInQuery((BeanReportAvlField) avlField);
				return getColumnSimple(pos);
			}

			// indirect call
			if (avlField instanceof BeanReportAvlCalcField) {
				// A reference to another calculated field is inlined by expanding that field's
				// operand instead of reusing an existing column.
				return getColumn(avlFieldName,
						((BeanReportAvlCalcField) avlField).getOperand());
			}

			throw getDashboardException("unknownFieldInCalcField",
					new String[] { fieldName });
		}

		// Any operand type other than constant, function or field is rejected.
		throw getDashboardException("unknownOperandInCalcField",
				new String[] { fieldName });
	}

	private ColumnCalculatedParameter getParameter(int groupNum,
			int numInGroupNum, int paramNum, Column column) {
		ColumnCalculatedParameter parameter = new ColumnCalculatedParameter();
		parameter.setGroupNum(groupNum);
		parameter.setNumInGroupNum(numInGroupNum);
		parameter.setParamNum(paramNum);
		parameter.setColumn(column);

		return parameter;
	}

	private Column getColumnConstant(ConstantOperand operand) {
		ColumnConstant constant = new ColumnConstant();
		constant.setValue(Value.valueOf(operand.getValue()));
		return constant;
	}

	private Column getColumnSimple(int col) {
		ColumnSimple column = new ColumnSimple();
		column.setCol(col);
		return column;
	}

	/**
	 * Resolves a plain field to the index of its underlying query field by name, throwing when the
	 * query has no field of that name.
	 */
	private Integer getPositionInQuery(BeanReportAvlField avlField)
			throws DashboardException {
		// simulate position
		BeanQuerySQLField queryField = avlField.getField();
		Integer pos = queryFieldPosition.get(queryField.getName());
		if (pos == null) {
			throw getDashboardException("fieldNotFoundInQuery",
					new String[] { queryField.getName() });
		}
		return pos;
	}

	private QuerySQL getQuerySql() throws DashboardException {
		QuerySQLHelper helper = new QuerySQLHelper();
		// The SQL is generated on each call from the context and the current filter list.
		return helper.getQuerySQL(getContext(), reportFilterList);
	}

	/**
	 * Connection pool information is derived from the world, driver and data of the context.
	 */
	private IPoolDBInfo getDatabase() throws DashboardException {
		ExecutionContext context = getContext();
		// Get the connection parameters
		WorldHelper worldHelper = WorldHelper.getInstance(context.getWorld(),
				context.getDriver(), context.getData());
		ConnectionHelper helper = ConnectionHelper.getInstance(worldHelper);
		IPoolDBInfo database = helper.getPoolDbInfo();
		return database;
	}
}

/*
 * Gives engines lookups over a star query: tables and fields by name, available fields from the
 * context, SQL function mappings from the driver, and the query's stored filters. getInstance
 * walks the fact table tree once to fill the table and field maps, and add keeps the field map in
 * step when a field is attached later. getQueryFilter turns the stored filters of every table into
 * one flat logical expression. getParentTable finds the deepest table shared by two ancestries,
 * using root-first parent chains.
 */
package com.jallavex.dashboard.data.engine;

import com.jallavex.dashboard.dao.value.DbJdbcDriverFunctionMapping;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.util.DataExpressionParser;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableFilter;
import com.jallavex.dashboard.value.data.BeanQueryStar;
import com.jallavex.dashboard.value.query.ComparisonExpression;
import com.jallavex.dashboard.value.query.ConstantOperand;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.LogicalExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommandParameter {
	private final BeanQueryStar query;
	private final Map<Integer, DbJdbcDriverFunctionMapping> functionMapping;
	private final Map<String, BeanQueryDataStructureTable> queryTableMap;
	private final Map<String, AbstractBeanReportAvlField> fieldMap;	
	private Map<String, BeanQueryDataStructureTableField> queryFieldMap;
	
	private final DataExpressionParser parser = DataExpressionParser.getInstance();
	private final Locale locale;
	
	/**
	 * Private: built only through getInstance, which passes in maps that are already filled.
	 */
	private CommandParameter(ExecutionContext context,
			Map<String, BeanQueryDataStructureTable> queryTableMap,
			Map<String, BeanQueryDataStructureTableField> queryFieldMap) {

		// remplissage de la fieldMap

		fieldMap = context.getFieldMap();
		
		this.queryFieldMap = queryFieldMap;
		this.queryTableMap = queryTableMap;
		
		this.query = (BeanQueryStar) context.getQuery();
		// Without a driver this stays null, so getSqlFunctionMapping needs a driver to be set.
		functionMapping = context.getDriver() == null? null : 
			context.getDriver().getMapping();
		
		// This locale is used for error messages and falls back to English when there is no
		// evaluation data.
		this.locale = context.getData() == null? Locale.ENGLISH:
			context.getData().getLocale();
	}

	/**
	 * Remplit la queryFieldMap
	 * 
	 * @param table	Source.
	 */
	private static void fillFieldMap(
			BeanQueryDataStructureTable table,
			Map<String, BeanQueryDataStructureTable> queryTableMap,
			Map<String, BeanQueryDataStructureTableField> queryFieldMap) {
		
		// Keys are names across the whole tree in flat maps, so a later table or field with the
		// same name replaces an earlier one.
		queryTableMap.put(table.getName(), table);
		
		for (BeanQueryDataStructureTableField field: table.getTableFieldList()) {
			queryFieldMap.put(field.getName(), field);
		}
		for (BeanQueryDataStructureTable childTable: table.getTableChildList()) {
			fillFieldMap(childTable, queryTableMap, queryFieldMap);
		}
	}

	public BeanQueryStar getQuery() {
		return query;
	}
	public AbstractBeanReportAvlField getAvlField(String name) {
		return fieldMap.get(name);
	}
	public BeanQueryDataStructureTableField getTableField(String name) throws DashboardException {
		// An unknown name raises a localized "unknownField" exception rather than returning null;
		// getTable does the same with "unknownTable".
		BeanQueryDataStructureTableField field = queryFieldMap.get(name);
		if (field == null) {
			throw ExceptionHelper.getInstance(locale).createDashboardException("unknownField", new String[] {name}, null);
		}
		return field;
	}
	public BeanQueryDataStructureTable getTable(String name) throws DashboardException {
		BeanQueryDataStructureTable table = queryTableMap.get(name);
		if (table == null) {
			throw ExceptionHelper.getInstance(locale).createDashboardException("unknownTable", new String[] {name}, null);
		}
		return table;
	}
	public DbJdbcDriverFunctionMapping getSqlFunctionMapping(int functionOID) {
		return functionMapping.get(functionOID);
	}
	public LogicalExpression getQueryFilter() throws DashboardException {
		LogicalExpression expression = new LogicalExpression();
		// The root gets operator 1, and every table's filters are added directly under it with no
		// nesting.
		expression.setOperator(1);
	
		fillFilter(expression, query.getTableFact());
		
		return expression;
	}
	private void fillFilter(LogicalExpression expression, BeanQueryDataStructureTable table) throws DashboardException {
		for (BeanQueryDataStructureTableFilter filter : table.getFilterList()) {
			ComparisonExpression exp = new ComparisonExpression();
			// Each stored filter becomes an operator 3 comparison; its right value is parsed from
			// getPersField using the filter's data type.
			exp.setOperator(3);
			
			FieldOperand left = new FieldOperand();
			// The stored filter names an SQL column, which getFieldName maps to the field's
			// logical name, searching only that same table.
			left.setField(getFieldName(table, filter.getFieldName()));
			left.setId(left.getId());
			
			ConstantOperand right = new ConstantOperand();
			right.setDataType(filter.getDataType());
			right.setValue(parser.parseExpression(filter.getDataType(), filter.getPersField()));

			exp.setLeftOperand(left);
			exp.setRightOperand(right);
			
			expression.getExpressionList().add(exp);
		}
		List<BeanQueryDataStructureTable> childList = table.getTableChildList();
		// Unlike fillFieldMap, a null child list is tolerated here.
		if (childList != null) {
			for (BeanQueryDataStructureTable child : childList) {
				fillFilter(expression, child);
			}
		}
	}
	
	private String getFieldName(BeanQueryDataStructureTable table, String sqlName) {
		for (BeanQueryDataStructureTableField field : table.getTableFieldList()) {
			if (sqlName.equals(field.getSqlField())) {
				return field.getName();
			}			
		}
		// A column that is not in the table fails with a plain RuntimeException that names the SQL
		// column.
		throw new RuntimeException("sql " + sqlName + " not found");
	}
	/**
	 * Links the field to its table, appends it, and registers it by name, so later getTableField
	 * and getParentTable calls can find it.
	 */
	public void add(BeanQueryDataStructureTable dsTable, BeanQueryDataStructureTableField dsField) {
		dsField.setBeanQueryDataStructureTable(dsTable);
		dsTable.getTableFieldList().add(dsField);
		queryFieldMap.put(dsField.getName(), dsField);
	}
	/**
	 * Returns the deepest table that lies on both the given table's ancestry and the field's
	 * table's ancestry. Example: fact F has child A, which has child B; for table B and a field of
	 * A, the chains are [F, A, B] and [F, A], and A is returned. The fact table short-circuits, a
	 * null table returns the field's own table, and an unknown field throws NullPointerException.
	 */
	public BeanQueryDataStructureTable getParentTable(BeanQueryDataStructureTable table, String field) {
		if (table == query.getTableFact()) {
			return table;
		}
		 BeanQueryDataStructureTableField f = queryFieldMap.get(field);
		 if (f == null) {
			 throw new NullPointerException(field + " not found");
		 }
		 BeanQueryDataStructureTable t = f.getBeanQueryDataStructureTable();
		 if (table == null) {
			 return t;
		 }
		 List<BeanQueryDataStructureTable> ds2 = getParentList(t);
		 int d2 = ds2.size();
		 
		 List<BeanQueryDataStructureTable> ds1 = getParentList(table);

		 int d1 = ds1.size();

		 // Both chains are root-first, so index i is the same depth in each, and scanning down
		 // from d-1 finds the deepest common table. Only chains with different roots reach the
		 // exception.
		 int d = Math.min(d1, d2);
		 
		 for (int i = d-1; i>= 0; i--) {
			 BeanQueryDataStructureTable dst1 = ds1.get(i);
			 BeanQueryDataStructureTable dst2 = ds2.get(i);
			 if (dst1 == dst2) {
				 return dst1;				 
			 }
		 }
		 throw new DashboardRuntimeException(ErrorCode.SHOULD_NEVER_OCCUR);
	}
	private List<BeanQueryDataStructureTable> getParentList(BeanQueryDataStructureTable t) {
		List<BeanQueryDataStructureTable> l = new ArrayList<>();
		add(l, t);
		return l;
	}
	private void add(List<BeanQueryDataStructureTable> l, BeanQueryDataStructureTable t) {
		// Inserting at index 0 while climbing puts the root first: B, then A in front, then F
		// gives [F, A, B].
		l.add(0, t);
		 if (t.getParentTable() != null) {
			 add(l, t.getParentTable());
		 }
	}
	/**
	 * The query must be a BeanQueryStar. The name maps are built once from its fact table; an SQL
	 * query has none and leaves them empty.
	 */
	public static final CommandParameter getInstance(
			ExecutionContext context) {
		BeanQueryStar q = (BeanQueryStar) context.getQuery();
		Map<String, BeanQueryDataStructureTableField> queryFieldMap = new HashMap<>();
		Map<String, BeanQueryDataStructureTable> queryTableMap = new HashMap<>();
		if (q.getTableFact() != null) {
			fillFieldMap(q.getTableFact(), queryTableMap, queryFieldMap);
		}
		
		return new CommandParameter(context, queryTableMap, queryFieldMap);
	}
}

/*
 * Turns report and query definitions into executable operation trees, picks the engine that builds
 * them, and runs those operations into row results. A report first gets an ExecutionContext
 * (query, world, JDBC driver, field map, filters). It then passes through getOperation, which uses
 * addSection, addBreak, addCols and addSort to fill the field, sort and metadata lists that
 * configure an Engine. The result is wrapped in an OperationFinal, and getResult either streams it
 * or drains it into memory. Command execution on standard reports can first append hidden key,
 * criteria or all available fields to the report's own field list, so those helpers change the
 * report passed in.
 */
package com.jallavex.dashboard.data.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.JdbcDriverDao;
import com.jallavex.dashboard.dao.WorldDao;
import com.jallavex.dashboard.data.engine.AbstractEngine;
import com.jallavex.dashboard.data.engine.CommandParameter;
import com.jallavex.dashboard.data.engine.Engine;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.data.engine.Field;
import com.jallavex.dashboard.data.engine.SortField;
import com.jallavex.dashboard.data.engine.ds.EngineDS;
import com.jallavex.dashboard.data.engine.multi.EngineMulti;
import com.jallavex.dashboard.data.engine.sql.EngineSql;
import com.jallavex.dashboard.data.engine.sql.EngineSql4Multi;
import com.jallavex.dashboard.db.QuerySQL;
import com.jallavex.dashboard.db.operation.Column;
import com.jallavex.dashboard.db.operation.ColumnConstant;
import com.jallavex.dashboard.db.operation.ColumnSimple;
import com.jallavex.dashboard.db.operation.Operation;
import com.jallavex.dashboard.db.operation.OperationCalculate;
import com.jallavex.dashboard.db.operation.OperationFinal;
import com.jallavex.dashboard.db.operation.OperationSelect;
import com.jallavex.dashboard.db.operation.OperationSort;
import com.jallavex.dashboard.db.operation.OperationUnion;
import com.jallavex.dashboard.db.operation.SortColumn;
import com.jallavex.dashboard.db.operator.AbstractOperator;
import com.jallavex.dashboard.db.operator.Operator;
import com.jallavex.dashboard.db.sql.Result;
import com.jallavex.dashboard.db.sql.ResultValue;
import com.jallavex.dashboard.db.sql.StreamedResult;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueInteger;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.helper.DocumentCommandHelper;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.helper.TableHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.model.helper.QueryHelper;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.util.TreeNodeHelper;
import com.jallavex.dashboard.util.ValueHelper;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureFinal;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableKey;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanQuerySQLField;
import com.jallavex.dashboard.value.data.BeanQueryStar;
import com.jallavex.dashboard.value.data.BeanReportAvlCalcField;
import com.jallavex.dashboard.value.data.BeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanReportAvlGroup;
import com.jallavex.dashboard.value.data.BeanReportCrossTable;
import com.jallavex.dashboard.value.data.BeanReportCrossTableUsedField;
import com.jallavex.dashboard.value.data.BeanReportDataUsedField;
import com.jallavex.dashboard.value.data.BeanReportSection;
import com.jallavex.dashboard.value.data.BeanReportSortField;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportStdBreak;
import com.jallavex.dashboard.value.data.BeanReportStdSection;
import com.jallavex.dashboard.value.data.BeanReportStdSortField;
import com.jallavex.dashboard.value.data.BeanReportStdUsedField;
import com.jallavex.dashboard.value.data.BeanReportUsedField;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.data.SortOrder;
import com.jallavex.dashboard.value.query.CalcFunctionOperand;
import com.jallavex.dashboard.value.query.ComparisonExpression;
import com.jallavex.dashboard.value.query.ConstantOperand;
import com.jallavex.dashboard.value.query.Expression;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.ICalculatedOperand;
import com.jallavex.dashboard.value.query.IOperandGroup;
import com.jallavex.dashboard.value.query.IOperandGroupElement;
import com.jallavex.dashboard.value.query.LogicalExpression;
import com.jallavex.dashboard.value.query.Operand;
import com.jallavex.dashboard.value.tree.TreeNode;
import com.jallavex.dashboard.value.tree.TreePath;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jfree.util.Log;

public class EngineHelper {

	private static final Logger log = LogManager.getLogger(EngineHelper.class);

	/**
	 * Source of the DAOs used to load query definitions, worlds and JDBC drivers; it is also
	 * handed to multi-query engines.
	 */
	private final DaoFactory daoFactory;
	
	/**
	 * Field name tried as a fallback key column when none of the fact table's declared key fields
	 * matches a report field, first qualified with the fact table name and then alone.
	 */
	public static final String EVENT_ID_KEY = "EVENTID";

	private EngineHelper(DaoFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	/**
	 * Builds a new helper on each call; nothing is cached or shared between instances.
	 */
	public static final EngineHelper getInstance(DaoFactory daoFactory) {
		return new EngineHelper(daoFactory);
	}

	/**
	 * Loads the final query definition by the report's query name and builds the context from
	 * every available field of the report. When two available fields share a name, the last one
	 * wins in the map.
	 */
	public ExecutionContext getExecutionContext(AbstractBeanReport report, ExpressionEvaluationData data, Map<String, ReportFilter> filterMap, boolean useFactTable) throws DashboardException {
		QueryHelper queryHelper = QueryHelper.getInstance(daoFactory);
		IQueryDefinition query = queryHelper.getFinal(report.getQueryName());
		return getExecutionContext(getFieldMap(report), query, data, filterMap, useFactTable);
	}

	/**
	 * Builds one operation per row path / column path combination of the crosstable,
	 * filtered on the selected values, and unions them when there are several.
	 */
	public OperationFinal getOperation(BeanReportCrossTable ct, ExecutionContext context, TreeNode<BeanReportCrossTableUsedField> colTree, List<TreePath<BeanReportCrossTableUsedField>> colTreePath,
			TreeNode<BeanReportCrossTableUsedField> rowTree, List<TreePath<BeanReportCrossTableUsedField>> rowTreePath,
			List<BeanReportDataUsedField> dataFieldList) throws DashboardException {
		// mdo is the depth of the deepest row path and mda the deepest column path; shorter paths
		// are padded with nulls so every branch yields the same number of columns for the union.
		int mdo = 0;
		for (TreePath<BeanReportCrossTableUsedField> op : rowTreePath) {
			mdo = Math.max(mdo, op.getPath().length);
		}
		int mda = 0;
		for (TreePath<BeanReportCrossTableUsedField> ap : colTreePath) {
			mda = Math.max(mda, ap.getPath().length);
		}
		// Column count of every unioned row: column index, row index, sections, data fields, then
		// two columns per column-path level and two per row-path level. Example: 1 section, 2 data
		// fields, mda 2, mdo 1 gives 1+2+2+4+2 = 11.
		int nbCols = ct.getSectionList().size() + 2 + dataFieldList.size() + 2 * mda + 2 * mdo;
		List<Operation> opList = new ArrayList<Operation>();
		int o = 0;
		// One sub-operation per (row path, column path) pair; o and a count the pairs and are
		// written into the first two output columns so rows can be traced back to their cell.
		for (TreePath<BeanReportCrossTableUsedField> op : rowTreePath) {
			int a = 0;
			for (TreePath<BeanReportCrossTableUsedField> ap : colTreePath) {
				List<FieldMetaData> fmdList = new ArrayList<FieldMetaData>();
				List<Field> fl = new ArrayList<Field>();
				List<SortField> sfl = new ArrayList<SortField>();
				// Column order inside each sub-operation is sections, data fields, column-path
				// fields, row-path fields; the ColumnSimple indices built below rely on exactly
				// this order.
				addSection(fl, sfl, fmdList, ct.getSectionList());
				addCols(fl, fmdList, (List)dataFieldList);

				List<BeanReportCrossTableUsedField> al = getList(ap);
				addCols(fl, fmdList, (List) al);
				List<BeanReportCrossTableUsedField> ol = getList(op);
				addCols(fl, fmdList, (List) ol);

				Engine engine = getEngine(ct, context, false);
				engine.setFieldList(fl);
				engine.setSortFieldList(sfl);

				// Filters come from the SELECTED fields of both paths; when there is at least one,
				// the report's top expression is appended to the same LogicalExpression instead of
				// being set on its own.
				LogicalExpression le = new LogicalExpression();
				List<Expression> l = le.getExpressionList(); 
				addFilter(l, al);
				addFilter(l, ol);
				if (!l.isEmpty()) {
					l.add(ct.getTopExpression());
					engine.setFilter(le);
				} else {
					engine.setFilter(ct.getTopExpression());
				}
				engine.setFilter(ct.getFilterList());
				Operation opData = engine.getOperation();
				List<Column> columnList = new ArrayList<Column>();
				ColumnConstant acs = new ColumnConstant();
				acs.setValue(ValueInteger.valueOf(a));
				columnList.add(acs);
				ColumnConstant ocs = new ColumnConstant();
				ocs.setValue(ValueInteger.valueOf(o));
				columnList.add(ocs);
				// c tracks source column indices, so it advances over real columns only; padding
				// nulls use no source column. Example: 1 section, 2 data fields, al of size 1 maps
				// sources 0..4, then mda-1 null pairs, then ol starting at source 5.
				int c = 0;
				c = addCS(columnList, c, ct.getSectionList().size());
				c = addCS(columnList, c, dataFieldList.size());
				// Each crosstable field contributes two source columns (value and sort value, see
				// addCols), hence 2 per path level.
				c = addCS(columnList, c, 2 * al.size());
				addNull(columnList, 2 * (mda - al.size()));
				c = addCS(columnList, c, 2 * ol.size());
				addNull(columnList, 2 * (mdo - ol.size()));

				OperationCalculate opCalc = new OperationCalculate();
				opCalc.setOperation(opData);
				opCalc.setColumnList(columnList);
				opList.add(opCalc);
				a++;
			}
			o++;
		}
		Operation op;
		// A single pair needs no union or extra sort; otherwise the union is re-sorted on the
		// section columns, which start at output column 2 after the two index columns, and then on
		// row index and column index ascending.
		if (opList.size() == 1) {
			op = opList.get(0);
		} else {
			OperationUnion union = new OperationUnion();
			union.setOperationList(opList);
			OperationSort os = new OperationSort();
			// Sorting uses a collator for the locale of the evaluation data, so text ordering
			// follows that locale.
			os.setCollator(Collator.getInstance(context.getData().getLocale()));
			os.setOperation(union);
			int c = 2;
			List<SortColumn> sortColList = new ArrayList<SortColumn>();
			for (BeanReportSection s : ct.getSectionList()) {
				SortColumn sc = new SortColumn();
				sc.setCol(c++);
				sc.setSortOrder(s.getSort());
				sortColList.add(sc);
			}
			SortColumn asc = new SortColumn();
			asc.setCol(0);
			asc.setSortOrder(SortOrder.SORT_ASCENDING);

			SortColumn osc = new SortColumn();
			osc.setCol(1);
			osc.setSortOrder(SortOrder.SORT_ASCENDING);

			sortColList.add(osc);
			sortColList.add(asc);

			os.setColumnList(sortColList);

			op = os;
		}

		OperationFinal operation = new OperationFinal();
		operation.setOperation(op);
		// No field metadata list is attached on the crosstable path; only the column count
		// computed above describes the rows.
		operation.setFieldMetaDataList(null);
		operation.setNbCols(nbCols);
		operation.setMaxRows(context.getQuery().getMaxLines());
		return operation;
	}

	public OperationFinal getOperation(AbstractBeanReport report, ExecutionContext context) throws DashboardException {
		return getOperation(report, context, false);
	}
	
	public OperationFinal getOperation(AbstractBeanReport report, ExecutionContext context, boolean addKeyColumns) throws DashboardException {
		// Report type 2 is handled as a crosstable; any other type is cast to BeanReportStd and
		// must be one.
		if (report.getReportType() == 2) {
			BeanReportCrossTable ct = (BeanReportCrossTable) report;
			TreeNodeHelper tnh = TreeNodeHelper.getInstance();
			// Only visible row and column fields form the trees; each root-to-leaf path becomes
			// one dimension combination.
			TreeNode<BeanReportCrossTableUsedField> colTree = TableHelper.getVisible(ct.getColFieldList());
			List<TreePath<BeanReportCrossTableUsedField>> colTreePath = tnh.getPathList(colTree);
			TreeNode<BeanReportCrossTableUsedField> rowTree = TableHelper.getVisible(ct.getRowFieldList());
			List<TreePath<BeanReportCrossTableUsedField>> rowTreePath = tnh.getPathList(rowTree);
			List<BeanReportDataUsedField> dataFieldList = ct.getDataFieldList();
			return getOperation(ct, context, colTree, colTreePath, rowTree, rowTreePath, dataFieldList);
		} else {
			List<FieldMetaData> fmdList = new ArrayList<FieldMetaData>();
			BeanReportStd std = (BeanReportStd) report;
			List<Field> fl = new ArrayList<Field>();
			List<SortField> sfl = new ArrayList<SortField>();
			addSection(fl, sfl, fmdList, std.getSectionList());
			// Maps used-field id to used field so breaks and sorts, which refer to columns by id,
			// can be resolved; with duplicate ids the last one wins.
			Map<Integer, BeanReportStdUsedField> map = new HashMap<Integer, BeanReportStdUsedField>();
			for (BeanReportStdUsedField usedField : std.getFieldList()) {
				map.put(usedField.getId(), usedField);
			}
			// Sections were added to the sort list first, then breaks, then explicit sorts, so the
			// resulting sort priority follows that order.
			addBreak(sfl, std.getBreakList(), map);
			// Key and criteria fields are appended to the report's field list before addCols runs,
			// so they become hidden output columns. They are not in the id map built above.
			if (addKeyColumns && DocumentCommandHelper.reportHasSelectedCommands(std)) {
				collectFieldsForCommandsExecution(std, context);
				collectCriteriaFields(std, DocumentCommandHelper.getCriteriaFields(std));
			}
			addCols(fl, fmdList, std.getFieldList());
			addSort(sfl, std.getSortFieldList(), map);

			Engine engine = getEngine(std, context, false);
			engine.setFieldList(fl);
			engine.setSortFieldList(sfl);
			engine.setFilter(report.getTopExpression());
			engine.setFilter(report.getFilterList());

			OperationFinal operation = new OperationFinal();
			operation.setOperation(engine.getOperation());
			operation.setFieldMetaDataList(fmdList);
			operation.setNbCols(fmdList.size());
			operation.setMaxRows(context.getQuery().getMaxLines());

			// Only when the query asks for an upper-case query and the operation is a calculation
			// directly over a select is the generated SQL text upper-cased in place; other shapes
			// are left unchanged.
			if( context.getQuery() instanceof BeanQueryDataStructureFinal ){
				BeanQueryDataStructureFinal beanQueryDataStructureFinal = (BeanQueryDataStructureFinal) context.getQuery();
				if( beanQueryDataStructureFinal.isUpperCaseQuery() && operation.getOperation() instanceof OperationCalculate ){
					OperationCalculate opCalc = (OperationCalculate) operation.getOperation();
					if( opCalc.getOperation() instanceof OperationSelect ){
						OperationSelect opSel = (OperationSelect) opCalc.getOperation();
						QuerySQL querySQL = opSel.getQuerySQL();
						querySQL.setQueryString( querySQL.getQueryString().toUpperCase() );
					}
				}
			}

			return operation;
		}
	}

	/**
	 * Adds hidden key fields needed to identify rows for commands. For data-structure queries it
	 * marks the fact table's key fields, or EVENTID as a fallback. For SQL queries it adds every
	 * available field with a description key for the current locale.
	 */
	private void collectFieldsForCommandsExecution(BeanReportStd report, ExecutionContext context) throws DashboardException {
		String queryName = report.getQueryName();
		IQueryDefinition queryDefinition = QueryHelper.getInstance(daoFactory).getFinal(queryName);
		boolean hasKeyField = false;
		if (queryDefinition instanceof BeanQueryDataStructureFinal) {
			BeanQueryDataStructureFinal queryDSF = (BeanQueryDataStructureFinal) queryDefinition;
			List<BeanQueryDataStructureTableKey> tableKeysList = queryDSF.getTableFact().getDsTableKeyList();
			String tableName = queryDSF.getTableFact().getName();
			for (BeanQueryDataStructureTableKey tableKey : tableKeysList) {
				for (String tableKeyField : tableKey.getFieldList()) {
					String keyFieldFullName = tableName + "." + tableKeyField;
					// The call comes before the || so every key field is collected and marked even
					// after one has already matched.
					hasKeyField = collectKeyField(report, keyFieldFullName) || hasKeyField;
				}
			}
	
			if (!hasKeyField) {
				// - try at first to collect a key field as a full name with table name + ".EVENTID"
				// - if failed, try a simple field name "EVENTID"
				String eventIdFullName = tableName + "." + EVENT_ID_KEY;
				hasKeyField = collectKeyField(report, eventIdFullName);
				if (!hasKeyField) {
					eventIdFullName = EVENT_ID_KEY;
					hasKeyField = collectKeyField(report, eventIdFullName);
				}
			}
		} else if (queryDefinition instanceof BeanQuerySQL) {
			// collect all available fields
			for (BeanReportAvlGroup availableGroup : report.getAvlGroupList()) {
				for (AbstractBeanReportAvlField availableField : availableGroup.getFields()) {
					collectField(report, availableField.getName(), context);
				}
			}
		}
	}

	/**
	 * Returns true when a field of that name was found or added, and marks it as a key.
	 */
	protected boolean collectKeyField(BeanReportStd reportStd, String fieldName) {
		BeanReportStdUsedField field = collectField(reportStd, fieldName);
		boolean collected = field != null;
		if (collected) {
			field.setKey(true);
		}
		return collected;
	}

	/**
	 * Marks each named criteria field that can be found or added; names matching no used or
	 * available field are skipped silently.
	 */
	protected void collectCriteriaFields(BeanReportStd reportStd, Collection<String> criteriaFieldNames) throws DashboardException {
		for (String criteriaFieldName : criteriaFieldNames) {
			BeanReportStdUsedField criteriaField = collectField(reportStd, criteriaFieldName);
			if (criteriaField != null) {
				criteriaField.setCriteriaField(true);
			}
		}
	}

	private BeanReportStdUsedField collectField(BeanReportStd reportStd, String fieldName) {
		return collectField(reportStd, fieldName, null);
	}

	/**
	 * Looks for an existing used field first, by full or simple name, ignoring case. Otherwise it
	 * appends a hidden used field built from the matching available field. It returns null when
	 * neither exists.
	 */
	private BeanReportStdUsedField collectField(BeanReportStd reportStd, String fieldName, ExecutionContext context) {
		BeanReportStdUsedField usedField = findBeanReportUsedField(reportStd, fieldName);
		if (usedField == null) {
			// try to find a reportAvlField which needs to be added to the report
			AbstractBeanReportAvlField reportAvlField = findBeanReportAvlField(reportStd, fieldName);
			if (reportAvlField != null) {
				usedField = new BeanReportStdUsedField();
				usedField.setName(reportAvlField.getName());
				usedField.setField(reportAvlField);
				usedField.setVisible(false);
				// Without a context no description key or localized description is generated for
				// the new field.
				if (context != null) {
					String descriptionKey = GuidFactory.getInstance().generateGUID(usedField);
					usedField.setDescriptionKey(descriptionKey);
					usedField.getDescriptionMap().put(context.getData().getLocale(), reportAvlField.getName());
				}
				reportStd.getFieldList().add(usedField);
			}
		}		
		return usedField;
	}

	/**
	 * Builds the engine operation used to execute commands on a standard report:
	 * all available fields are collected and the filter matches the given key values.
	 */
	public OperationFinal getOperationForCommandExecution(AbstractBeanReport report, ExecutionContext context, String[] keyNames, String[] keyValues) throws DashboardException {
		// Only report type 0 is accepted; every other type is rejected with an exception.
		if (report.getReportType() == 0) {
			List<FieldMetaData> fmdList = new ArrayList<FieldMetaData>();
			BeanReportStd std = (BeanReportStd) report;
			List<Field> fields = new ArrayList<Field>();
			List<SortField> sfl = new ArrayList<SortField>();

			addSection(fields, sfl, fmdList, std.getSectionList());

			// Unlike getOperation, the first used field with a given id is kept when ids repeat.
			Map<Integer, BeanReportStdUsedField> map = new HashMap<Integer, BeanReportStdUsedField>();
			for (BeanReportStdUsedField usedField : std.getFieldList()) {
				int usedKey = Integer.valueOf(usedField.getId());
				if (!map.containsKey(usedKey)) {
					map.put(usedKey, usedField);
				}
			}
			addBreak(sfl, std.getBreakList(), map);

			// commands execution may require the full dataset, so all fields of the query are collected
			collectAllFields(report, context);

			addCols(fields, fmdList, std.getFieldList());
			addSort(sfl, std.getSortFieldList(), map);
			Engine engine = getEngine(std, context, false);
			engine.setFieldList(fields);
			engine.setSortFieldList(sfl);
			// The report's top expression is replaced by a filter on the given key values; the
			// report filter list is still applied.
			Expression filterExpression = buildKeyFilterExpression(report, keyNames, keyValues);
			engine.setFilter(filterExpression);
			engine.setFilter(report.getFilterList());

			OperationFinal operation = new OperationFinal();
			operation.setOperation(engine.getOperation());
			operation.setFieldMetaDataList(fmdList);
			operation.setNbCols(fmdList.size());
			if (context != null && context.getQuery() != null) {
				operation.setMaxRows(context.getQuery().getMaxLines());
			}
			return operation;
		} else {
			throw new DashboardException("Commands can be executed only on standard reports.");
		}
	}

	/**
	 * For data-structure queries only, appends a hidden used field for each available field not
	 * already used. Names are compared exactly, unlike the case-insensitive lookups below. Because
	 * new fields are appended to the list being checked, an available field name seen twice is
	 * added once.
	 */
	public void collectAllFields(AbstractBeanReport report, ExecutionContext context) throws DashboardException {
		BeanReportStd reportStd = (BeanReportStd) report;
		List<BeanReportStdUsedField> usedFieldsList = reportStd.getFieldList();
		IQueryDefinition queryDefinition = QueryHelper.getInstance(daoFactory).getFinal(reportStd.getQueryName());

		if (queryDefinition instanceof BeanQueryDataStructureFinal) {
			for (BeanReportAvlGroup avlGroup : report.getAvlGroupList()) {
				for (AbstractBeanReportAvlField reportAvlField : avlGroup.getFields()) {
					boolean notFound = true;
					for (BeanReportStdUsedField field : usedFieldsList) {
						if (field.getField().getName().equals(reportAvlField.getName())) {
							notFound = false;
							break;
						}
					}
					if (notFound) {
						BeanReportStdUsedField newStdUsedField = new BeanReportStdUsedField();
						newStdUsedField.setField(reportAvlField);
						newStdUsedField.setVisible(false);

						usedFieldsList.add(newStdUsedField);
					}
				}
			}
		}
	}

	/**
	 * Builds one comparison per key name against the parallel value, then nests them left to right
	 * in LogicalExpressions with operator code 1. Example: keys A, B, C give ((A op v1) 1 (B op
	 * v2)) 1 (C op v3). No keys returns null. keyValues must have at least as many entries as
	 * keyNames, and each key name must match an available field.
	 */
	private Expression buildKeyFilterExpression(AbstractBeanReport report, String[] keyNames, String[] keyValues) throws DashboardException {
		Expression fullFilterExp = null;
		for (int i = 0; i < keyNames.length; i++) {
			AbstractBeanReportAvlField keyFieldBean = findBeanReportAvlField(report, keyNames[i]);
			Expression keyExp = createExpression(keyFieldBean, 3, keyValues[i]);
			if (fullFilterExp == null) {
				fullFilterExp = keyExp;
			} else {
				fullFilterExp =  new LogicalExpression(fullFilterExp, 1, keyExp);
			}
		}
		return fullFilterExp;
	}

	/**
	 * Matches either the full name or the simple name, ignoring case, and returns the first hit
	 * across groups in their listed order.
	 */
	public static AbstractBeanReportAvlField findBeanReportAvlField(AbstractBeanReport report, String field) {
		for (BeanReportAvlGroup reportAvlGroup : report.getAvlGroupList()) {
			for (AbstractBeanReportAvlField reportAvlField : reportAvlGroup.getFields()) {
				String fieldName = reportAvlField.getName();
				if (fieldName.equalsIgnoreCase(field) || DocumentCommandHelper.getSimpleFieldName(fieldName).equalsIgnoreCase(field)) {
					return reportAvlField;
				}
			}
		}
		return null;
	}

	public static BeanReportStdUsedField findBeanReportUsedField(AbstractBeanReport report, String field) {
		if (report instanceof BeanReportStd) {
			for (BeanReportStdUsedField reportUsedField : ((BeanReportStd) report).getFieldList()) {
				String fieldName = reportUsedField.getField().getName();
				if (fieldName.equalsIgnoreCase(field) || DocumentCommandHelper.getSimpleFieldName(fieldName).equalsIgnoreCase(field)) {
					return reportUsedField;
				}
			}			
		}
		return null;
	}

	/**
	 * The value string is parsed with English locale rules for the field's data type; a parse
	 * failure becomes a DashboardException carrying the original message.
	 */
	public static ComparisonExpression createExpression(AbstractBeanReportAvlField leftField, int operator, String stringValue) throws DashboardException {
		Object value = null;
		try {
			value = ValueHelper.getInstance(Locale.ENGLISH).parse(leftField.getDataType(), stringValue);
		} catch (Exception e) {
			Log.debug(e);
			throw new DashboardException(e.getMessage());
		}
		ConstantOperand constantOperand = new ConstantOperand(leftField.getDataType(), value);
		FieldOperand leftOperand = new FieldOperand();
		leftOperand.setField(leftField.getName());
		leftOperand.setId(leftField.getId());
		leftOperand.setDescriptionKey(leftField.getDescriptionKey());
		return new ComparisonExpression(leftOperand, operator, constantOperand);
	}

	/**
	 * Only fields in SELECTED mode add a comparison against their selected value; ALL and other
	 * modes add no filter.
	 */
	private void addFilter(List<Expression> l, List<BeanReportCrossTableUsedField> list) {
		for (BeanReportCrossTableUsedField usedField : list) {
			if (usedField.getMode() == BeanReportCrossTableUsedField.Mode.SELECTED) {
				FieldOperand fld = new FieldOperand();
				fld.setDescriptionKey(usedField.getDescriptionKey());
				fld.setField(usedField.getField().getName());
				ConstantOperand co = new ConstantOperand(usedField.getDataType(), usedField.getSelectedValue());
				ComparisonExpression ce = new ComparisonExpression(fld, 3, co);
				l.add(ce);
			}
		}
	}

	/**
	 * Appends nb column references with consecutive source indices from cpt and returns the next
	 * free index. Example: cpt 3, nb 2 adds columns 3 and 4 and returns 5; nb 0 adds nothing.
	 */
	private int addCS(List<Column> columnList, int cpt, int nb) {
		int c = cpt;
		for (int i = 0; i < nb; i++) {
			ColumnSimple cs = new ColumnSimple();
			cs.setCol(c++);
			columnList.add(cs);
		}
		return c;
	}

	/**
	 * One ColumnConstant instance holding a string-typed null is added nb times; nb of zero or
	 * less adds nothing.
	 */
	private void addNull(List<Column> columnList, int nb) {
		ColumnConstant cs = new ColumnConstant();
		cs.setValue(ValueNull.STRING);
		for (int i = 0; i < nb; i++) {
			columnList.add(cs);
		}
	}

	/**
	 * A streamed operation hands the operator to StreamedResult without initializing it here.
	 * Otherwise every row is read into memory and the operator is closed in finally, even on
	 * failure. DashboardExceptions pass through unchanged and any other exception is wrapped.
	 */
	public Result getResult(OperationFinal operation) throws DashboardException {
		Operator operator = AbstractOperator.getOperator(operation.getOperation());
		int maxRows = operation.getMaxRows();
		if (operation.isStreamed()) {
			return new StreamedResult(operator, operation.getNbCols(), operation.getFieldMetaDataList(), maxRows);
		} else {
			List<Value[]> resultList = new ArrayList<Value[]>();
			try {
				operator.init();
				while (operator.next()) {
					resultList.add(operator.getRow());
				}
				boolean ignoredData = operator.isIgnoredData();
				return new ResultValue(resultList, operation.getNbCols(), operation.getFieldMetaDataList(), maxRows, ignoredData);
			} catch (DashboardException e) {
				throw e;
			} catch (Exception e) {
				throw new DashboardException(e);
			} finally {
				operator.close();
			}
		}
	}

	/**
	 * Keeps path nodes that carry a field in ALL, ALL_NON_EMPTY or SELECTED mode; nodes without a
	 * user object, such as a root, and fields in other modes are left out.
	 */
	private List<BeanReportCrossTableUsedField> getList(TreePath<BeanReportCrossTableUsedField> treePath) {
		List<BeanReportCrossTableUsedField> list = new ArrayList<BeanReportCrossTableUsedField>();
		for (TreeNode<BeanReportCrossTableUsedField> n : treePath.getPath()) {
			if (n.getUserObject() != null){
				BeanReportCrossTableUsedField usedField = n.getUserObject();
				switch(usedField.getMode()) {
				case ALL:
				case ALL_NON_EMPTY:
				case SELECTED:
					list.add(usedField); break;
				default:
					break;
				}
			}
		}
		return list;
	}

	/**
	 * Exposes all query fields as visible available fields with ids 0..n-1 and builds a multi-mode
	 * engine with no report, so no forced group-by is copied.
	 */
	public Engine getEngine(IQueryDefinition query, ExpressionEvaluationData data, Map<String, ReportFilter> filterMap, boolean useFactTable) throws DashboardException {
		Map<String, AbstractBeanReportAvlField> fieldMap = new HashMap<String, AbstractBeanReportAvlField>();
		int cpt = 0;
		for (BeanQuerySQLField field : query.getBeanQuerySQLFieldList()) {
			BeanReportAvlField avlField = new BeanReportAvlField();
			avlField.setField(field);
			avlField.setId(cpt++);
			avlField.setVisible(true);
			fieldMap.put(field.getName(), avlField);
		}
		ExecutionContext context = getExecutionContext(fieldMap, query, data, filterMap, useFactTable);
		return getEngine(null, context, true);
	}

	public Result getResult(BeanQuerySQL query, ExpressionEvaluationData data, Map<String, ReportFilter> filterMap) throws DashboardException {
		return getResult(query, data, filterMap, false, query.getMaxLines());
	}

	/**
	 * Selects every query field unaggregated and always uses an SQL engine, whatever the query
	 * type, with useFactTable set to true.
	 */
	public Result getResult(BeanQuerySQL query, ExpressionEvaluationData data, Map<String, ReportFilter> filterMap, boolean streamed, int maxRows) throws DashboardException {
		List<Field> fieldList = new ArrayList<Field>();
		Map<String, AbstractBeanReportAvlField> fieldMap = new HashMap<String, AbstractBeanReportAvlField>();

		List<FieldMetaData> fmdList = new ArrayList<FieldMetaData>();
		int cpt = 0;
		for (BeanQuerySQLField field : query.getBeanQuerySQLFieldList()) {
			BeanReportAvlField avlField = new BeanReportAvlField();
			avlField.setField(field);
			avlField.setId(cpt++);
			avlField.setVisible(true);
			fieldMap.put(field.getName(), avlField);
			Field f = new Field();
			f.setAgregation(FieldAgregation.AGREGATION_NONE);
			f.setName(field.getName());
			fieldList.add(f);

			FieldMetaData fmd;
			if (DataType.isChar(field.getDataType())) {
				// cpt has already been incremented, so aliases start at F1: the first field gets
				// F1, the second F2. Character types record size, numeric types size and digits,
				// and others neither.
				fmd = new FieldMetaData(fmdList.size(), field.getName(), "F" + cpt, field.getDataType(), field.getSize());
			} else if (DataType.isNumeric(field.getDataType())) {
				fmd = new FieldMetaData(fmdList.size(), field.getName(), "F" + cpt, field.getDataType(), field.getSize(), field.getDigits());
			} else {
				fmd = new FieldMetaData(fmdList.size(), field.getName(), "F" + cpt, field.getDataType());
			}
			fmd.setNullable(field.isNullable());
			fmdList.add(fmd);
		}
		ExecutionContext context = getExecutionContext(fieldMap, query, data, filterMap, true);
		Engine engine = new EngineSql(context);
		engine.setFieldList(fieldList);

		OperationFinal operation = new OperationFinal();
		operation.setOperation(engine.getOperation());
		operation.setFieldMetaDataList(fmdList);
		operation.setNbCols(fmdList.size());
		operation.setMaxRows(maxRows);
		operation.setStreamed(streamed);
		return getResult(operation);
	}

	/**
	 * Walks breaks from last to first, so the sort field of the last break is added before earlier
	 * ones. Breaks whose column id has no used field are logged and skipped.
	 */
	private void addBreak(List<SortField> sfl, List<BeanReportStdBreak> breakList, Map<Integer, BeanReportStdUsedField> map) throws DashboardException {
		for (int i = breakList.size() - 1; i >= 0; i--) {
			BeanReportStdBreak b = breakList.get(i);
			BeanReportStdUsedField usedField = map.get(b.getColId());
			if (usedField == null) {
				log.warn("Break ignored");
			} else {
				AbstractBeanReportAvlField avlField = usedField.getField();
				addSort(sfl, getField(avlField.getName(), usedField.getAgregation(), false, usedField.isKey()), b.getSort());
			}
		}
	}

	/**
	 * Sort entries pointing to an unknown column id are logged and skipped; the others keep the
	 * used field's aggregation and key flag.
	 */
	private void addSort(List<SortField> sfl, List<BeanReportStdSortField> sortFieldList, Map<Integer, BeanReportStdUsedField> map) throws DashboardException {
		for (BeanReportStdSortField sortField : sortFieldList) {
			BeanReportStdUsedField usedField = map.get(sortField.getColId());
			if (usedField == null) {
				log.warn("Sort ignored");
			} else {
				AbstractBeanReportAvlField avlField = usedField.getField();
				addSort(sfl, getField(avlField.getName(), usedField.getAgregation(), false, usedField.isKey()), sortField.getSortOrder());
			}
		}
	}

	/**
	 * Each used field adds one Field and one metadata entry with alias F plus its index.
	 * Aggregation and distinct come from standard or data used fields; other kinds get no
	 * aggregation. A crosstable field adds a second Field: its sort field aggregated when one is
	 * set, or else a repeat of its own field.
	 */
	private void addCols(List<Field> fl, List<FieldMetaData> fmdList, List<? extends BeanReportUsedField> fieldList) throws DashboardException {
		for (int i = 0; i < fieldList.size(); i++) {
			BeanReportUsedField usedField = fieldList.get(i);
			FieldAgregation agregation = FieldAgregation.AGREGATION_NONE;
			boolean distinctValues = false;
			boolean isKey = usedField.isKey();
			if (usedField instanceof BeanReportStdUsedField) {
				BeanReportStdUsedField stdUsedField = (BeanReportStdUsedField) usedField;
				agregation = stdUsedField.getAgregation();
				distinctValues = stdUsedField.isDistinctValues();
			} else if (usedField instanceof BeanReportDataUsedField) {
				BeanReportDataUsedField dataUsedField = (BeanReportDataUsedField) usedField;
				agregation = dataUsedField.getAgregation();
				distinctValues = dataUsedField.isDistinctValues();
			}
			AbstractBeanReportAvlField avlField = usedField.getField();
			
			fl.add(getField(avlField.getName(), agregation, distinctValues, isKey));
			FieldMetaData fmd = new FieldMetaData(fmdList.size(), avlField.getName(), "F" + i, usedField.getDataType()); 
			fmd.setKey(isKey);
			fmd.setCriteriaField(usedField.isCriteriaField());
			fmdList.add(fmd);
			if (usedField instanceof BeanReportCrossTableUsedField) {
				BeanReportCrossTableUsedField ct = (BeanReportCrossTableUsedField) usedField;
				BeanReportSortField sortField = ct.getSortField();
				AbstractBeanReportAvlField savlField = null;
				if (sortField != null) {
					savlField = sortField.getField();
				}
				if (savlField != null && sortField != null && sortField.getAgregationSort() != null) {
					fl.add(getField(savlField.getName(), sortField.getAgregationSort(), false, isKey));
					fmd = new FieldMetaData(fmdList.size(), savlField.getName(), "SF" + i, usedField.getDataType()); 
					fmd.setKey(usedField.isKey());
				} else {
					fl.add(getField(avlField.getName(), agregation, false, isKey));
				}
				fmdList.add(fmd);
			}
		}
	}

	/**
	 * Each section becomes an unaggregated field plus a sort in the section's order, with aliases
	 * S0, S1 and so on. A section without a field aborts with an exception. It returns the number
	 * of sections added.
	 */
	private int addSection(List<Field> fl, List<SortField> sfl, List<FieldMetaData> fmdList, List<? extends BeanReportSection> sectionList) throws DashboardException {
		int cpt = 0;
	
		for (BeanReportSection section : sectionList) {
			AbstractBeanReportAvlField avlField = section.getField();
			if (avlField == null) {
				throw ExceptionHelper.getInstance(Locale.ENGLISH).createDashboardException("unknownFieldForSection", null, null);
			}
			Field field = getField(avlField.getName(), FieldAgregation.AGREGATION_NONE, false, false);
			addField(fl, field);
			addSort(sfl, field, section.getSort());
			FieldMetaData fmd = new FieldMetaData(fmdList.size(), avlField.getName(), "S" + cpt++, avlField.getDataType());
			fmdList.add(fmd);
		}
		return cpt;
	}

	private void addField(Collection<Field> fieldList, Field field) throws DashboardException  {
		fieldList.add(field);
	}

	/**
	 * A sort field already present, as judged by SortField.equals, is not added again, so a
	 * section later repeated as a break or sort keeps its first position.
	 */
	private void addSort(List<SortField> sortFieldList, Field field, SortOrder sortOrder) throws DashboardException  {
		SortField sortField = new SortField();
		sortField.setField(field);
		sortField.setSortOrder(sortOrder);
		if (!sortFieldList.contains(sortField)) {
			sortFieldList.add(sortField);
		}
	}

	private Field getField(String avlFieldName, FieldAgregation agregation, boolean distinctValues, boolean isKey) {
		Field field = new Field();
		field.setName(avlFieldName);
		field.setAgregation(agregation);
		field.setDistinctValues(distinctValues);
		field.setKey(isKey);
		return field;
	}

	/**
	 * Query type 1 gives an SQL engine, or its multi variant with an in-memory H2 context when
	 * fromMulti is set. Type 2 gives a data-structure engine, bound to a resolved table when the
	 * fact table is not forced and the report is standard. Type 3 gives a multi engine. Any other
	 * type throws.
	 */
	protected Engine getEngine(AbstractBeanReport report, ExecutionContext context, boolean fromMulti) throws DashboardException {
		AbstractEngine result = null;
		switch (context.getQuery().getQueryType()) {
		case 1: 
			if (fromMulti) {
				EngineSql4Multi sql = new EngineSql4Multi(context);
				sql.setContextH2(getContextH2(context));				
				result = sql;
			} else {
				result = new EngineSql(context);
			}
			break;
		case 2:
			if (!context.isUseFactTable() && report instanceof BeanReportStd) {
				CommandParameter cp = CommandParameter.getInstance(context);
				result = EngineDS.getInstance(context, cp, getTable(cp, (BeanReportStd) report));
			} else {
				result = EngineDS.getInstance(context);
			}
			break;
		case 3: 
			EngineMulti multi = new EngineMulti(daoFactory, context);
			multi.setContextH2(getContextH2(context));
			result = multi;
			break;
		default:
			break;
		}
		// The report's forced group-by setting is copied only when a report is given; the multi
		// path passes none.
		if (result != null) {
			if (report != null) {
				result.setForceGroupBy(report.getForceGroupBy());
			}
			return result;
		}
		throw ExceptionHelper.getInstance(Locale.ENGLISH).createDashboardException("unknownQueryType", null, null);
	}

	/**
	 * The new context shares only the evaluation data with the original; query, field map and
	 * filters are left unset. The world points to an in-memory H2 URL, and the driver is loaded by
	 * the fixed driver OID.
	 */
	protected ExecutionContext getContextH2(ExecutionContext orig) throws DashboardException {
		ExecutionContext context = new ExecutionContext();
		context.setData(orig.getData());
		
		BeanWorldDefinition worldH2 = new BeanWorldDefinition();
		worldH2.setDriverOID(16);
		worldH2.setUrl("jdbc:jallavex:h2:mem:"); // thru JDBC
		context.setWorld(worldH2);
		setDriverInfo(context, worldH2.getDriverOID());
		return context;
	}

	private Map<String, AbstractBeanReportAvlField> getFieldMap(AbstractBeanReport report) {
		Map<String, AbstractBeanReportAvlField> fieldMap = new HashMap<String, AbstractBeanReportAvlField>();
		for (BeanReportAvlGroup group : report.getAvlGroupList()) {
			for (AbstractBeanReportAvlField avlField : group.getFields()) {
				fieldMap.put(avlField.getName(), avlField);
			}
		}
		return fieldMap;
	}

	/**
	 * Query types 1 and 2 load the world by the query's world OID and its JDBC driver; other types
	 * leave world and driver unset in the context.
	 */
	private ExecutionContext getExecutionContext(Map<String, AbstractBeanReportAvlField> fieldMap, IQueryDefinition query, ExpressionEvaluationData data, Map<String, ReportFilter> filterMap, boolean useFactTable) throws DashboardException {
		ExecutionContext context = new ExecutionContext();
		context.setData(data);
		context.setFieldMap(fieldMap);
		context.setFilterMap(filterMap);
		context.setQuery(query);
		context.setUseFactTable(useFactTable);
		switch (query.getQueryType()) {
		case 1: 
		case 2:
			WorldDao worldDao = daoFactory.getWorldDao();
			BeanWorldDefinition world = (BeanWorldDefinition) worldDao.getDefinition(query.getWorldOID());
			context.setWorld(world);
			setDriverInfo(context, world.getDriverOID());
			break;
		default:
			break;
		}

		return context;
	}

	private void setDriverInfo(ExecutionContext context, int driverOid) throws DashboardException {
		JdbcDriverDao driverDao = daoFactory.getJdbcDriverDao();
		context.setDriver(driverDao.getDriver(driverOid));
	}

	/**
	 * Threads a current table through cp.getParentTable for section fields, then used fields, then
	 * the top expression. It returns early as soon as the result is the fact table itself,
	 * compared by reference. Otherwise it returns whatever table the last step produced, null if
	 * nothing resolved one.
	 */
	protected BeanQueryDataStructureTable getTable(CommandParameter cp, BeanReportStd report) {
		BeanQueryStar q = cp.getQuery();
		BeanQueryDataStructureTable t = null;
		for (BeanReportStdSection s : report.getSectionList()) {
			t = getTable(cp, t, s.getField());
			if (t == q.getTableFact()) {
				return t;
			}
		}
		for (BeanReportStdUsedField f : report.getFieldList()) {
			t = getTable(cp, t, f.getField());
			if (t == q.getTableFact()) {
				return t;
			}
		}
		t = getTable(cp, t, report.getTopExpression());
		return t;
	}

	/**
	 * Plain available fields resolve by their underlying query field name; calculated fields
	 * descend into their operand; any other field leaves the table unchanged.
	 */
	private BeanQueryDataStructureTable getTable(CommandParameter cp, BeanQueryDataStructureTable t, AbstractBeanReportAvlField field) {
		if (field instanceof BeanReportAvlField) {
			BeanReportAvlField f = (BeanReportAvlField) field;
			return cp.getParentTable(t, f.getField().getName());
		}
		if (field instanceof BeanReportAvlCalcField) {
			BeanReportAvlCalcField f = (BeanReportAvlCalcField) field;
			return getTable(cp, t, f.getOperand());
		}
		return t;
	}

	private BeanQueryDataStructureTable getTable(CommandParameter cp, BeanQueryDataStructureTable t, ICalculatedOperand operand) {
		return getTable(cp, t, operand.getOperand());
	}

	/**
	 * Function operands walk every operand of every element of every group in order. Field
	 * operands are resolved to available fields, and an unknown name throws NullPointerException
	 * with the field name. Constants and other operands leave the table unchanged.
	 */
	private BeanQueryDataStructureTable getTable(CommandParameter cp, BeanQueryDataStructureTable t, Operand operand) {
		if (operand instanceof CalcFunctionOperand) {
			CalcFunctionOperand fct = (CalcFunctionOperand) operand;
			for (IOperandGroup grp : fct.getOperandGroups()) {
				for (IOperandGroupElement elt : grp.getElementList()) {
					for (ICalculatedOperand op : elt.getOperands()) {
						t = getTable(cp, t, op);
					}
				}
			}
			return t;
		}
		if (operand instanceof FieldOperand) {
			FieldOperand fld = (FieldOperand) operand;
			AbstractBeanReportAvlField avlField = cp.getAvlField(fld.getField());
			if(avlField == null) {
				throw new NullPointerException(fld.getField() + " is not found in available field list"); 
			}
			return getTable(cp, t, avlField);
		}
		return t;
	}

	/**
	 * Logical expressions walk each sub-expression in order, and comparisons resolve the left
	 * operand before the right. A null or other expression leaves the table unchanged, so a report
	 * without a top expression is handled.
	 */
	private BeanQueryDataStructureTable getTable(CommandParameter cp, BeanQueryDataStructureTable t, Expression e) {
		if (e instanceof LogicalExpression) {
			LogicalExpression le = (LogicalExpression) e;
			for (Expression ce : le.getExpressionList()) {
				t = getTable(cp, t, ce);
			}
		} else if (e instanceof ComparisonExpression){
			ComparisonExpression ce = (ComparisonExpression) e;
			return getTable(cp, getTable(cp, t, ce.getLeftOperand()), ce.getRightOperand());
		}
		return t;
	}

}

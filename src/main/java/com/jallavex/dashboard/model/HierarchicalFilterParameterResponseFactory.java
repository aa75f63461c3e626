/*
 * Lists the report fields that can act as parameters for a hierarchical filter. When the request
 * names no fields, it returns every field of every group in the report. Otherwise it maps each
 * field to the data-structure table its value comes from, groups the fields by table name, and
 * takes the table of the first requested field as the start. It then gathers that table's fields,
 * minus the requested ones, plus all fields of its descendant tables, walking the table tree depth
 * first.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.HierachicalFilterParameterRequest;
import com.jallavex.dashboard.value.HierachicalFilterParameterResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQuerySQLFieldDataStructure;
import com.jallavex.dashboard.value.data.BeanReportAvlCalcField;
import com.jallavex.dashboard.value.data.BeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanReportAvlGroup;
import com.jallavex.dashboard.value.query.CalcFunctionOperand;
import com.jallavex.dashboard.value.query.CalculatedOperand;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.ICalculatedOperand;
import com.jallavex.dashboard.value.query.IOperandGroup;
import com.jallavex.dashboard.value.query.IOperandGroupElement;
import com.jallavex.dashboard.value.query.Operand;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Return all fields able to be a parameter for hierarchical filters
 */
class HierarchicalFilterParameterResponseFactory extends ResponseFactory {

	/** (non-Javadoc)
	 * @see com.jallavex.dashboard.model.ResponseFactory#create(com.jallavex.dashboard.value.Request, com.jallavex.dashboard.value.util.ExpressionEvaluationData, com.jallavex.dashboard.dao.DaoFactory)
	 */
	@Override
	public Response create(Request request, ExpressionEvaluationData data, DaoFactory daoFactory) throws DashboardException {
		HierachicalFilterParameterRequest parameterRequest = (HierachicalFilterParameterRequest)request;
		HierachicalFilterParameterResponse parameterResponse = new HierachicalFilterParameterResponse();
		List<String> fieldNames = parameterRequest.getFieldNames(); 

		// --- Return all fields
		AbstractBeanReport report = parameterRequest.getReport();
		// A null list and an empty list are treated alike, and the answer is the flat list of all
		// fields in group order.
		if (fieldNames == null || fieldNames.isEmpty()) {
			List<AbstractBeanReportAvlField> fieldList = new ArrayList<AbstractBeanReportAvlField>();
			for (BeanReportAvlGroup group : report.getAvlGroupList()) {
				for (AbstractBeanReportAvlField field : group.getFields()) {
					fieldList.add(field);
				}
			}
			parameterResponse.setFieldNameList(fieldList);
			return parameterResponse;
		}
		
		// --- Return fields related to the first field name from fieldNames by tables
		List<AbstractBeanReportAvlField> avlFieldList = null;
		Map<String, AbstractBeanReportAvlField> avlFieldMap = null;
		Map<String, List<AbstractBeanReportAvlField>> fieldListByTableName = null;
		BeanQueryDataStructureTable table = null;

		// Run through all report fields to prepare both avlFieldMap and fieldListByTableName
		avlFieldList = new ArrayList<AbstractBeanReportAvlField>();
		avlFieldMap = new HashMap<String, AbstractBeanReportAvlField>();
		fieldListByTableName = new HashMap<String, List<AbstractBeanReportAvlField>>();
		
		// Fill avlFieldMap
		for (BeanReportAvlGroup group : report.getAvlGroupList()) {
			for (AbstractBeanReportAvlField fld : group.getFields()) {
				// Indexing by name lets calculated fields look up the fields they reference; with
				// duplicate names the later field wins.
				avlFieldMap.put(fld.getName(), fld);
			}
		}
		
		// Fill fieldListByTableName and find starting table
		for (BeanReportAvlGroup group : report.getAvlGroupList()) {
			for (AbstractBeanReportAvlField fld : group.getFields()) {
				// A field whose table cannot be resolved is left out of every table list and can
				// never be the starting field.
				BeanQueryDataStructureTable t = getTable(report.getName(), avlFieldMap, fld);
				if (t != null) {
					List<AbstractBeanReportAvlField> list = fieldListByTableName.get(t.getName());
					if (list == null) {
						list = new ArrayList<AbstractBeanReportAvlField>();
						fieldListByTableName.put(t.getName(), list);
					}
					list.add(fld);
					// Only the first requested name selects the start table, and if several fields
					// match, the last one seen is kept.
					if (fld.getName().equals(fieldNames.get(0))) {
						table = t;
					}
				}
			}
		}
		
		// Generated the fields list
		if (table != null) {
			// The full requested list is passed so that every requested field is excluded at the
			// start table.
			createFieldNameList(table, avlFieldList, fieldListByTableName, parameterRequest.getFieldNames());
		}
		// When no start table was found, the list stays empty.
		parameterResponse.setFieldNameList(avlFieldList);
		return parameterResponse;
	}
	
	/**
	 * A plain field resolves directly and a calculated field resolves through its operand
	 * expression. Any other field type is logged and yields null.
	 */
	private BeanQueryDataStructureTable getTable(String reportName, Map<String, AbstractBeanReportAvlField> avlFieldMap, AbstractBeanReportAvlField avlField) {
		if (avlField instanceof BeanReportAvlField) {
			BeanReportAvlField f = (BeanReportAvlField)avlField;
			return getTable(f);
		}
		else if (avlField instanceof BeanReportAvlCalcField) {
			BeanReportAvlCalcField f = (BeanReportAvlCalcField)avlField;
			return getTable(reportName, avlFieldMap, f.getOperand());
		}
		else {
			log.warn("Report '" + reportName + "' contains unsupported field '" + avlField.getName() + "'");
			return null;
		}
	}
	
	/**
	 * A field operand resolves through the referenced report field, recursing again if that field
	 * is calculated too. For a function, every operand of every group element is resolved and
	 * merged pairwise, so the table with the highest id wins. Other operand kinds give null.
	 */
	private BeanQueryDataStructureTable getTable(String reportName, Map<String, AbstractBeanReportAvlField> avlFieldMap, ICalculatedOperand operand) {
		BeanQueryDataStructureTable table = null;

		if (operand instanceof CalculatedOperand) {
			CalculatedOperand aco = (CalculatedOperand)operand;
			Operand o = aco.getOperand();
			if (o instanceof FieldOperand) {
				FieldOperand fo = (FieldOperand)o;
				AbstractBeanReportAvlField f = avlFieldMap.get(fo.getField());
				table = getTable(reportName, avlFieldMap, f);
			}
			else if (o instanceof CalcFunctionOperand) {
				CalcFunctionOperand cfo = (CalcFunctionOperand)o;
				for (IOperandGroup g : cfo.getOperandGroups()) {
					for (IOperandGroupElement e : g.getElementList()) {
						for (ICalculatedOperand co : e.getOperands()) {
							// For example, operands on tables with ids 3, none and 7 merge to 3,
							// then 3, then 7.
							table = getTable(table, getTable(reportName, avlFieldMap, co));
						}
					}
				}
			}
		}
		
		return table;
	}
	
	private BeanQueryDataStructureTable getTable(BeanReportAvlField avlField) {
		// Only SQL fields backed by a data-structure field have a table; other field kinds give
		// null.
		if (avlField.getField() instanceof BeanQuerySQLFieldDataStructure) {
			BeanQuerySQLFieldDataStructure fieldDS = (BeanQuerySQLFieldDataStructure)avlField.getField();
			BeanQueryDataStructureTableField tableField = fieldDS.getBeanQueryDataStructureTableField();
			return tableField.getBeanQueryDataStructureTable();
		}
		return null;
	}
	
	/**
	 * A null side never hides the other. Between two tables the larger id is returned, and equal
	 * ids return the first.
	 */
	private BeanQueryDataStructureTable getTable(BeanQueryDataStructureTable table1, BeanQueryDataStructureTable table2) {
		if (table1 == null) {
			return table2;
		}
		if (table2 == null) {
			return table1;
		}
		if (table1.getId() == table2.getId()) {
			return table1;
		}
		if (table1.getId() > table2.getId()) {
			return table1;
		}
		return table2;
	}
	
	private void createFieldNameList(BeanQueryDataStructureTable table, List<AbstractBeanReportAvlField> fieldNameList, Map<String, List<AbstractBeanReportAvlField>> fieldListByTableName, List<String> fieldNames) {
		// A table with no resolved fields adds nothing itself, but its children are still visited.
		List<AbstractBeanReportAvlField> list = fieldListByTableName.get(table.getName());
		if (list != null) {
			for (AbstractBeanReportAvlField fld : list) {
				if (fieldNames == null || !fieldNames.contains(fld.getName())) {
					fieldNameList.add(fld);
				}
			}
		}
		
		if (table.getTableChildList() != null) {
			for (BeanQueryDataStructureTable child : table.getTableChildList()) {
				// Children receive null as the exclusion list, so every field of a descendant
				// table is included, even one named in the request.
				createFieldNameList(child, fieldNameList, fieldListByTableName, null);
			}
		}
	}
}

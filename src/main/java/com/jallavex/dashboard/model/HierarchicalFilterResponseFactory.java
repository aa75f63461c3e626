/*
 * Returns the values available to one field of a hierarchical filter, narrowed by the selections
 * already made on the preceding field. It takes the report name from the request's document or
 * from an explicit name, then loads the report definition and its final query and builds a
 * ValueListHelper over them. The target field and the complete-list flag come either from the
 * report's named filter prompt or straight from the request. The resulting value list is converted
 * to strings for the response.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.helper.ValueListHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.model.helper.QueryHelper;
import com.jallavex.dashboard.model.helper.ReportHelper;
import com.jallavex.dashboard.value.HierarchicalFilterRequest;
import com.jallavex.dashboard.value.HierarchicalFilterResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.ValueListElt;
import com.jallavex.dashboard.value.query.ComparisonExpression;
import com.jallavex.dashboard.value.query.Expression;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.InteractiveOperand;
import com.jallavex.dashboard.value.query.LogicalExpression;
import com.jallavex.dashboard.value.query.Operand;
import com.jallavex.dashboard.value.query.PromptOperand;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.List;

/**
 * Response factory for hierarchical filter
 */
class HierarchicalFilterResponseFactory extends ResponseFactory {

	/** (non-Javadoc)
	 * @see com.jallavex.dashboard.model.ResponseFactory#create(com.jallavex.dashboard.value.Request, com.jallavex.dashboard.value.util.ExpressionEvaluationData, com.jallavex.dashboard.dao.DaoFactory)
	 */
	@Override
	public Response create(Request request, ExpressionEvaluationData data, DaoFactory daoFactory) throws DashboardException {
		HierarchicalFilterRequest filterRequest = (HierarchicalFilterRequest)request;
		HierarchicalFilterResponse filterResponse = new HierarchicalFilterResponse();

		// --- Retrieve base information
		final String reportName;
		// A ReportDocument in the request takes precedence. Only without one is the explicit
		// report name required, and its absence is reported as a wrapped NullPointerException.
		if (filterRequest.getDocument() instanceof ReportDocument) {
			reportName = ((ReportDocument)filterRequest.getDocument()).getName();
		}
		else {
			if (filterRequest.getReportName() == null) {
				throw new DashboardException(new NullPointerException("Missing reportOID"));
			}
			reportName = filterRequest.getReportName();
		}
		ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
		AbstractBeanReport report = reportHelper.getDefinition(reportName);
		
		QueryHelper queryHelper = QueryHelper.getInstance(daoFactory);
		IQueryDefinition query = queryHelper.getFinal(report.getQueryName());
		ValueListHelper valueListHelper = ValueListHelper.getInstance(daoFactory, data, query, report);

		String fieldName;
		boolean completeList;
		if (filterRequest.getReportFilterName() != null) {
			// The named filter must be a comparison with the field on the left and the prompt on
			// the right. Its completeList setting is used and the request's flag is ignored.
			ComparisonExpression ce = findExpression(report.getTopExpression(), filterRequest.getReportFilterName());
			FieldOperand fo = (FieldOperand)ce.getLeftOperand();
			fieldName = fo.getField();
			PromptOperand po = (PromptOperand)ce.getRightOperand();
			completeList = po.isCompleteList();
		}
		else {
			fieldName = filterRequest.getCurrentFieldName();
			// Without a named filter, a null completeList in the request means the complete list
			// is wanted.
			completeList = (filterRequest.getCompleteList() == null ? true : filterRequest.getCompleteList());
		}
		
		// Returns the value list with hierarchy on previous field
		List<ValueListElt> valueList = valueListHelper.getHierarchicalValueList(fieldName,
				filterRequest.getPrecedFieldName(),
				filterRequest.getPrecedDataType(),
				filterRequest.getPrecedSelectValueList() == null ? null : filterRequest.getPrecedSelectValueList().toArray(),
				filterRequest.getFormat(),
				filterRequest.getSortOrder(),
				!completeList);
		
		// The helper was given the inverse of completeList as its last argument and the preceding
		// selections as an array or null. Each returned value is turned into text with
		// String.valueOf, so a null value becomes the string "null".
		List<String> values = new ArrayList<String>();
		for (ValueListElt elt : valueList) {
			values.add(String.valueOf(elt.getValue()));
		}
		filterResponse.setAvailableValueList(values);
		
		return filterResponse;
	}

	/**
	 * Searches the expression tree depth first for the comparison that holds an interactive
	 * operand with the given name. Logical expressions are searched child by child and the first
	 * match is returned. Any other expression, or no match, gives null.
	 */
	private ComparisonExpression findExpression(Expression expression, String promptName) {
		if (expression instanceof ComparisonExpression) {
			// Check that the expression contains the right prompt
			ComparisonExpression comparison = (ComparisonExpression)expression;
			for (Operand operand : comparison.getOperands()) {
				if (operand instanceof InteractiveOperand) {
					InteractiveOperand interactiveOperand = (InteractiveOperand)operand;
					if (interactiveOperand.getName().equals(promptName)) {
						return comparison;
					}
				}
			}
		}
		else if (expression instanceof LogicalExpression) {
			LogicalExpression logical = (LogicalExpression)expression;
			for (Expression e : logical.getExpressionList()) {
				ComparisonExpression ce = findExpression(e, promptName);
				if (ce != null) {
					return ce;
				}
			}
		}
		return null;
	}
}

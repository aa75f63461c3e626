package com.jallavex.dashboard.util;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.util.Expression;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.Map;

/**
 * Evaluates expressions (user, entity, personal fields, dates, filters...) for a session.
 */
public class ExpressionEvaluationHelper {

	private static final ExpressionEvaluationHelper INSTANCE = new ExpressionEvaluationHelper();

	private ExpressionEvaluationHelper() {
	}

	/**
	 * @return the helper
	 */
	public static ExpressionEvaluationHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Replaces the expressions written in a text by their values.
	 *
	 * @param text a text holding expressions
	 * @param data the session's data
	 * @return the text with the values
	 * @throws DashboardException if an expression cannot be evaluated
	 */
	public String evaluate(String text, ExpressionEvaluationData data) throws DashboardException {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @param expression an expression
	 * @param data the session's data
	 * @return its value
	 * @throws DashboardException if the expression cannot be evaluated
	 */
	public Object evaluateExpression(Expression expression, ExpressionEvaluationData data) throws DashboardException {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @param expression an expression
	 * @param data the session's data
	 * @param filterMap the filters in use, by name
	 * @return its value
	 * @throws DashboardException if the expression cannot be evaluated
	 */
	public Object evaluateExpression(Expression expression, ExpressionEvaluationData data,
			Map<String, ReportFilter> filterMap) throws DashboardException {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @param values values, some of which may be expressions
	 * @param data the session's data
	 * @return the values, with the expressions replaced by their values
	 * @throws DashboardException if an expression cannot be evaluated
	 */
	public Object[] evaluateExpression(Object[] values, ExpressionEvaluationData data) throws DashboardException {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}
}

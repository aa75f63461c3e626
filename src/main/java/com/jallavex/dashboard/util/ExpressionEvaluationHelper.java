/*
 * Replaces brace references in text with session values, and applies that to expressions and
 * arrays of values. Each call to evaluate asks QuerySQLPatternListHelper for the patterns of the
 * given session data and scans the text once, left to right. The expression methods only unwrap
 * constant expressions into evaluate and leave every other expression object as it is. One shared
 * instance serves all callers and keeps no state between calls.
 */
package com.jallavex.dashboard.util;

import com.jallavex.dashboard.helper.QuerySQLPattern;
import com.jallavex.dashboard.helper.QuerySQLPatternListHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.util.ConstantExpression;
import com.jallavex.dashboard.value.util.Expression;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Evaluates expressions for a session. A reference in braces names a session value ({username},
 * {s:username}, {s:useroid}, {s:workspacename}, {s:language}...) or a personalization field
 * ({p:name}), as listed by {@link QuerySQLPatternListHelper}; unknown references stay as written.
 * The all-values expression evaluates to itself, so that callers can drop their filter.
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
		// Text without any opening brace, or a call without session data, returns unchanged before
		// any pattern list is built.
		if (text == null || text.indexOf('{') < 0 || data == null) {
			return text;
		}
		List<QuerySQLPattern> patternList = new ArrayList<QuerySQLPattern>();
		new QuerySQLPatternListHelper().fill(patternList, data);
		Map<String, QuerySQLPattern> patternMap = new HashMap<String, QuerySQLPattern>();
		for (QuerySQLPattern pattern : patternList) {
			// Keys are lower-cased, as are the looked-up references, so matching ignores case. If
			// two patterns have the same text, the later one in the list wins.
			patternMap.put(pattern.getPattern().toLowerCase(), pattern);
		}
		StringBuilder sb = new StringBuilder();
		int from = 0;
		int open = text.indexOf('{');
		while (open >= 0) {
			int close = text.indexOf('}', open);
			// An opening brace with no closing one after it ends the scan, and the rest of the
			// text is appended verbatim.
			if (close < 0) {
				break;
			}
			// The key is everything between the opening brace and the next closing one, so in
			// "{a{b}" the key is "a{b".
			QuerySQLPattern pattern = patternMap.get(text.substring(open + 1, close).toLowerCase());
			sb.append(text, from, open);
			if (pattern == null) {
				// Unknown references are copied with their braces, so "a{x}b{" stays "a{x}b{" when
				// no pattern is x. A known pattern with a null value is dropped entirely.
				sb.append(text, open, close + 1);
			} else if (pattern.getValue() != null) {
				sb.append(pattern.getValue());
			}
			from = close + 1;
			open = text.indexOf('{', from);
		}
		return sb.append(text.substring(from)).toString();
	}

	/**
	 * @param expression an expression
	 * @param data the session's data
	 * @return its value
	 * @throws DashboardException if the expression cannot be evaluated
	 */
	public Object evaluateExpression(Expression expression, ExpressionEvaluationData data) throws DashboardException {
		if (expression instanceof ConstantExpression) {
			// Only constant expressions hold text to evaluate; all-values and other expressions
			// are returned as themselves.
			return evaluate(((ConstantExpression) expression).getValue(), data);
		}
		return expression;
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
		// Gives the same result as the two-argument form.
		return evaluateExpression(expression, data);
	}

	/**
	 * @param values values, some of which may be expressions
	 * @param data the session's data
	 * @return the values, with the expressions replaced by their values
	 * @throws DashboardException if an expression cannot be evaluated
	 */
	public Object[] evaluateExpression(Object[] values, ExpressionEvaluationData data) throws DashboardException {
		if (values == null) {
			return null;
		}
		// A new array is returned, so the caller's array is left as it is; elements that are not
		// expressions are carried over by reference.
		Object[] result = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			Object v = values[i];
			result[i] = v instanceof Expression ? evaluateExpression((Expression) v, data) : v;
		}
		return result;
	}
}

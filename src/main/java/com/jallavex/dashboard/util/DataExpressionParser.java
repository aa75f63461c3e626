/*
 * Turns expression text into an expression object through one shared instance. A lone asterisk,
 * with blanks around it allowed, gives the all-values expression. Any other text is wrapped
 * untrimmed as a constant for later evaluation.
 */
package com.jallavex.dashboard.util;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.util.AllExpression;
import com.jallavex.dashboard.value.util.ConstantExpression;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.Expression;

/**
 * Parses the text of an expression: "*" stands for all values ({@link AllExpression}); any other
 * text is a {@link ConstantExpression}, which may hold references such as {s:username} or
 * {p:field} replaced by {@link ExpressionEvaluationHelper}.
 */
public class DataExpressionParser {

	private static final DataExpressionParser INSTANCE = new DataExpressionParser();

	private DataExpressionParser() {
	}

	/**
	 * @return the parser
	 */
	public static DataExpressionParser getInstance() {
		return INSTANCE;
	}

	/**
	 * @param dataType the type of the expression's value
	 * @param text the text of the expression
	 * @return the expression, null for a null text
	 * @throws DashboardException if the text is not an expression
	 */
	public Expression parseExpression(DataType dataType, String text) throws DashboardException {
		if (text == null) {
			return null;
		}
		// Only a whole text of "*" counts: " * " matches, while "a*" becomes a constant.
		if ("*".equals(text.trim())) {
			return new AllExpression();
		}
		return new ConstantExpression(text);
	}
}

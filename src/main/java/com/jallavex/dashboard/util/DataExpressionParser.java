package com.jallavex.dashboard.util;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.Expression;

/**
 * Parses the text of an expression into an expression of a data type.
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
	 * @return the expression
	 * @throws DashboardException if the text is not an expression
	 */
	public Expression parseExpression(DataType dataType, String text) throws DashboardException {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}
}

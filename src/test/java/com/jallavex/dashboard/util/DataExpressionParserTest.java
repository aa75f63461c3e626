/*
 * Parses filter values with DataExpressionParser and evaluates them with the helper. The
 * evaluation data carries an English locale and the user name ann.
 */
package com.jallavex.dashboard.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallavex.dashboard.value.util.AllExpression;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.ExpressionEvaluationDataDefault;

import java.util.Locale;

import org.junit.Test;

/**
 * Filter values of data-structure tables: "*" for all values, session references in braces.
 */
public class DataExpressionParserTest {

	@Test
	public void allValuesAndReferences() throws Exception {
		DataExpressionParser parser = DataExpressionParser.getInstance();
		ExpressionEvaluationHelper helper = ExpressionEvaluationHelper.getInstance();
		ExpressionEvaluationDataDefault data = new ExpressionEvaluationDataDefault();
		data.setLocale(Locale.ENGLISH);
		data.setUserName("ann");
		// Blanks around the star are ignored: " * " still evaluates to the all-values marker, not
		// to a string.
		assertTrue(helper.evaluateExpression(parser.parseExpression(DataType.VARCHAR, " * "), data) instanceof AllExpression);
		// {s:username} is replaced from the evaluation data, while an unknown reference stays in
		// the text as written.
		assertEquals("user ann, {unknown}",
				helper.evaluateExpression(parser.parseExpression(DataType.VARCHAR, "user {s:username}, {unknown}"), data));
	}
}

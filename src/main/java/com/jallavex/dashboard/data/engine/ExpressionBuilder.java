/*
 * Static helpers that build comparison expressions. The operand form of getCE wraps a left field,
 * an operator, a right operand and a simple-value flag in a new ComparisonExpression. The list
 * form merges "in" and "like" strings into one constant array and returns null when both are
 * empty. buildExpression parses a pattern prompt and splits it into included and excluded parts,
 * pairing operators 3 and 6 so the excluded part gets the other operator.
 */
package com.jallavex.dashboard.data.engine;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.util.parsing.ExpressionParser;
import com.jallavex.dashboard.util.parsing.ParseException;
import com.jallavex.dashboard.util.parsing.PatternExpression;
import com.jallavex.dashboard.value.query.ComparisonExpression;
import com.jallavex.dashboard.value.query.ConstantOperand;
import com.jallavex.dashboard.value.query.Expression;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.LogicalExpression;
import com.jallavex.dashboard.value.query.Operand;
import com.jallavex.dashboard.value.query.PromptOperand;
import com.jallavex.dashboard.value.util.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * Construction de requêtes.
 * Classe statique.
 */
public final class ExpressionBuilder {

	/**
	 * Restriction.
	 */
	private ExpressionBuilder () {
	}

	static Expression buildExpression(ComparisonExpression expression, ExpressionParser parser, PromptOperand prompt, FieldOperand fieldOp, boolean isSimpleValue) throws DashboardException {
		try {
			PatternExpression pe = parser.Parse();

			ComparisonExpression ce1 = null;
			ComparisonExpression ce2 = null;

			// Only operators 3 and 6 are handled; any other operator leaves both sides null, so
			// null is returned. Operator 3 with included "a" and excluded "b" gives (field 3 [a])
			// joined with (field 6 [b]) under logical operator 1.
			switch (expression.getOperator()) {
			case 3:
				ce1 = getCE(fieldOp, 3, prompt.getDataType(), pe.getInList(), pe.getLikeList(), isSimpleValue);
				ce2 = getCE(fieldOp, 6, prompt.getDataType(), pe.getNotInList(), pe.getNotLikeList(), isSimpleValue);

				break;
			case 6:
				ce1 = getCE(fieldOp, 6, prompt.getDataType(), pe.getInList(), pe.getLikeList(), isSimpleValue);
				ce2 = getCE(fieldOp, 3, prompt.getDataType(), pe.getNotInList(), pe.getNotLikeList(), isSimpleValue);
				break;
			default:
				break;
			}

			// When only one side has values, that comparison is returned alone without a logical
			// wrapper.
			if (ce1 == null) {
				return ce2;
			}
			if (ce2 == null) {
				return ce1;
			}
			return new LogicalExpression(ce1, 1, ce2);
			
		} catch (ParseException e) {
            // impossible
            throw new DashboardRuntimeException(e);
		}
	}

	static ComparisonExpression getCE(FieldOperand lo, int op, DataType dataType, List<String> in, List<String> like, boolean isSimpleValue) throws DashboardException {
		List<String> l = new ArrayList<String>();
		
		if ((in != null) && !in.isEmpty()) {
			// "In" values come before "like" values, so in=[p] and like=[q] give [p, q]; null or
			// empty lists add nothing.
			l.addAll(in);
		}
		
		if ((like != null) && !like.isEmpty()) {
			l.addAll(like);
		}
		if (!l.isEmpty()) {
			ConstantOperand co = new ConstantOperand();
			co.setDataType(dataType);
			co.setValue(l.toArray(new Object[l.size()]));
			return getCE(lo, op, co, isSimpleValue);
		}

		return null;
	}
	
	static ComparisonExpression getCE(FieldOperand lo, int op, Operand ro, boolean isSimpleValue) throws DashboardException {
		ComparisonExpression newExpression = new ComparisonExpression();
		newExpression.setLeftOperand(lo);
		newExpression.setRightOperand(ro);
		newExpression.setOperator(op);
		newExpression.setIsSimpleValue(isSimpleValue);
		
		return newExpression;
	}
}

/*
 * Translates a filter expression tree into a new tree for the engine. Prompt operands are resolved
 * against the context's filter map, and nested value expressions are evaluated with the context's
 * data. Logical nodes are rebuilt recursively, comparisons are rebuilt with fresh field operands,
 * and boolean expressions pass through unchanged. A value of "*" or an AllExpression means the
 * filter must go: fill throws ToBeRemovedException, which climbs through comparisons and logical
 * nodes until getExpression turns it into null. Prompts and nested expressions read the context,
 * so it must be set before they are handled.
 */
package com.jallavex.dashboard.data.engine;

import com.jallavex.dashboard.data.engine.ds.ToBeRemovedException;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.ExpressionEvaluationHelper;
import com.jallavex.dashboard.util.parsing.ExpressionParser;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.query.BooleanExpression;
import com.jallavex.dashboard.value.query.ComparisonExpression;
import com.jallavex.dashboard.value.query.ConstantOperand;
import com.jallavex.dashboard.value.query.Expression;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.LogicalExpression;
import com.jallavex.dashboard.value.query.Operand;
import com.jallavex.dashboard.value.query.PromptOperand;
import com.jallavex.dashboard.value.util.AllExpression;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommandExpression {
	private ExecutionContext context;
	
	private final ExpressionEvaluationHelper helper = ExpressionEvaluationHelper.getInstance();
	/**
	 * Init.
	 * @param context		Contexte d'éxécution.
	 */
	public CommandExpression(ExecutionContext context) {
		this.context = context;
	}
	/**
	 * Traduit une expression de filtre en Expression exploitable par le moteur.
	 * @param expression	Expression à traduire.
	 * @return	Filtre exploitable par le moteur.
	 * @throws DashboardException	En cas d'erreur.
	 */
	public Expression getExpression(Expression expression) throws DashboardException {
		// Entry point that absorbs removal: a filter that reduces to nothing comes back as null
		// instead of an exception.
		try {
			return getExp(expression);
		} catch (ToBeRemovedException e) {
			return null;
		}
	}
	/**
	 * Unlike getExpression, this lets ToBeRemovedException escape, so callers of this method must
	 * handle removal themselves.
	 */
	public Expression getExp(Expression expression) throws DashboardException {
		if (expression == null) {
			return null;
		}
		if (expression instanceof LogicalExpression) {
			return getLogicalExpression((LogicalExpression) expression);
			
		} else if (expression instanceof ComparisonExpression) {
			return getComparisonExpression((ComparisonExpression) expression);
			
		} else if (expression instanceof BooleanExpression) {
			return expression;
			
		} else {
			// impossible
			throw getDashboardException("unknownExpression");
		}
	}
	private DashboardException getDashboardException(String key) {
		ExpressionEvaluationData data = context == null? null: context.getData();
		return ExceptionHelper.getInstance(data == null? Locale.ENGLISH: data.getLocale()).createDashboardException(key, null, null);
	}
	
	/**
	 * Rebuilds a logical expression from its translated children. A child that adds no condition
	 * is dropped; a removed child is dropped under AND but removes the whole expression under OR.
	 */
	private Expression getLogicalExpression(LogicalExpression expression) throws DashboardException {
		LogicalExpression newExpression = new LogicalExpression();
		List<Expression> newExpList = newExpression.getExpressionList();
		for (Expression exp : expression.getExpressionList()) {	
			try {
				exp = getExp(exp);
				
				// A translated child with the same operator is flattened into this node, so (a op
				// (b op c)) becomes (a op b op c); a child with a different operator stays nested.
				if (exp instanceof LogicalExpression) {
					LogicalExpression le = (LogicalExpression) exp;
					if (le.getOperator() == expression.getOperator()) {
						newExpList.addAll(le.getExpressionList());
					} else {
						newExpList.add(le);					
					}
					
				} else if (exp != null) {
					// Null children, such as unused prompts, never reach this line and so are
					// dropped.
					newExpList.add(exp);
				}
				
			} catch (ToBeRemovedException e) {
				// Under operator 2 the removal is rethrown, so the parent drops this whole node;
				// under any other operator the removed child is simply skipped.
				if (expression.getOperator() == 2) {
					throw new ToBeRemovedException();
				}
			}
		}
		
		// With no surviving children the node disappears as null, and its own parent then drops
		// it.
		if (newExpList.size() == 0) {
			return null;
		}
		
		// A single survivor replaces the node, so no one-element logical wrapper is ever returned.
		if (newExpList.size() == 1) {
			return newExpList.get(0);
		}
		newExpression.setOperator(expression.getOperator());
		return newExpression;
	}
	private Expression getComparisonExpression(ComparisonExpression expression) throws DashboardException {
		// Only comparisons with a field on the left are supported; anything else fails with
		// "unknownOperand".
		if (!(expression.getLeftOperand() instanceof FieldOperand)) {
			throw getDashboardException("unknownOperand");
		}
		
		FieldOperand lo = (FieldOperand) expression.getLeftOperand();
		// The result gets a new FieldOperand carrying only the field, rather than the input's
		// operand object.
		FieldOperand nlo = new FieldOperand();
		nlo.setField(lo.getField());
		Operand ro = expression.getRightOperand();
		if (ro instanceof ConstantOperand) {
			ConstantOperand constant = (ConstantOperand) ro;

			// Constant values are flattened into a plain array, and an empty result becomes null.
			// A "*" or AllExpression among them throws removal from here.
			Object[] values = getValues(constant.getValue());
			
			ConstantOperand newConstant = new ConstantOperand();
			newConstant.setDataType(constant.getDataType());
			newConstant.setValue(values);
			
			return ExpressionBuilder.getCE(nlo, expression.getOperator(), newConstant, false);
			
			
		} else if (ro instanceof FieldOperand) {
			FieldOperand field = (FieldOperand) ro;
			FieldOperand newField = new FieldOperand();
			newField.setField(field.getField());
			
			return ExpressionBuilder.getCE(nlo, expression.getOperator(), newField, false);
			
		} else if (ro instanceof PromptOperand) {
			PromptOperand prompt = (PromptOperand) ro;
			Map<String, ReportFilter> filterMap = context.getFilterMap();
			
			boolean useFilter;
			ReportFilter rf = null;
			Object[] values = null;
			// A ReportFilter registered under the prompt's name overrides the prompt's own used
			// flag and values; without one, the prompt's defaults apply.
			if (filterMap != null) {
				rf = filterMap.get(prompt.getName());
			}
			if (rf != null) {
				useFilter = rf.getUseFilter();
				values = rf.getValues();				
			} else {
				useFilter = prompt.isUsed();
				values = prompt.getValues();
			}

			// A mandatory prompt is applied even when the filter or prompt says not to use it.
			if (prompt.isMandatory()) {
				useFilter = true;
			}
			
			if (useFilter) {
				// For prompt type 4, only the first value is used: it is taken as text and parsed
				// as a pattern, so values must hold at least one element here. A backslash is
				// first put before each '*' and '?', so "a*b" is parsed as "a\*b".
				if (prompt.getPromptType() == 4) {
					String s = String.valueOf(values[0]).replaceAll("\\*", "\\\\*").replaceAll("\\?", "\\\\?");
					boolean isSimpleValue = false;
					ExpressionParser p = new ExpressionParser(new StringReader(s));
					
					return ExpressionBuilder.buildExpression(expression, p, prompt, nlo, isSimpleValue);
				}
				
				try {
					values = getValues(values);
				} catch (ToBeRemovedException e) {
					// On removal the report filter is switched off as well, so later reads of that
					// filter see useFilter false.
					if (rf != null) {
						rf.setUseFilter(false);
					}
					throw new ToBeRemovedException();
				}
    			
				ConstantOperand co = new ConstantOperand();
				co.setDataType(prompt.getDataType());
				co.setValue(values);
				
				boolean isSimpleValue = true;
				// Plain prompt values are flagged as simple values; the pattern branch and the
				// constant and field cases pass false.
				return ExpressionBuilder.getCE(nlo, expression.getOperator(), co, isSimpleValue);
			} else {
				// An unused prompt yields null, which the enclosing logical node drops.
				return null;
			}
		} else {
			// impossible
			throw getDashboardException("unknownOperand");
		}
	}

	/**
	 * Returns null rather than an empty array: an empty Object[] gives null, while {"a", {"b"}}
	 * flattens to ["a", "b"].
	 */
	private Object[] getValues(Object obj) throws DashboardException {
		List<Object> l = new ArrayList<>();
		fill(l, obj);
		if (l.isEmpty()) {
			return null;
		}
		return l.toArray(new Object[l.size()]);
	}
	private void fill(List<Object> l, Object obj) throws DashboardException {
		if (obj instanceof Object[]) {
			for (Object o : (Object[]) obj) {
				fill(l, o);
			}
		} else {
			// AllExpression is tested before the general expression case, so it always removes the
			// filter.
			if (obj instanceof AllExpression) {
				// on supprime le filtre
				throw new ToBeRemovedException();
			}
			if (obj instanceof com.jallavex.dashboard.value.util.Expression) {
				// The evaluated result is flattened again, so an expression that yields an array
				// contributes each of its elements.
				fill(l, helper.evaluateExpression((com.jallavex.dashboard.value.util.Expression) obj, context.getData()));
				
			} else {
				if ("*".equals(obj)) {
					// on supprime le filtre
					throw new ToBeRemovedException();
				}
				// Any other value, including null, is kept as it is.
				l.add(obj);
			}
		}
	}
}

package com.axway.sentinel.dashboard.command;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the external server API class CommandFilteringEvaluator (evaluates and checks
 * command criteria expressions), which cannot be had; written from this program's callers.
 * <p>
 * It knows a plain syntax only: comparisons {@code FIELD op value}, where op is one of
 * {@code = != < > <= >=} and value is a number, a word or a quoted text ('...' or "..."), joined by
 * {@code AND} and {@code OR} (AND binds first; no parentheses). For example
 * {@code STATUS = 'Error' AND AMOUNT >= 100 OR PRIORITY = 1}. A value compares as a number when
 * both sides are numbers, else as text.
 */
public class CommandFilteringEvaluator {

	private static final Pattern TOKEN = Pattern.compile("\\s*('[^']*'|\"[^\"]*\"|<=|>=|!=|=|<|>|[^\\s=!<>'\"]+)");

	private CommandFilteringEvaluator() {
	}

	/**
	 * Evaluates the criteria against the context values.
	 *
	 * @throws IllegalArgumentException if the criteria cannot be evaluated (bad syntax, unknown field)
	 */
	public static boolean evaluate(String criteria, ICommandFilteringContext context) {
		for (List<String[]> and : parse(criteria)) {
			boolean result = true;
			for (String[] comparison : and) {
				if (!context.getValues().containsKey(comparison[0])) {
					throw new IllegalArgumentException("Unknown field " + comparison[0] + " in " + criteria);
				}
				if (!compare(context.getValues().get(comparison[0]), comparison[1], comparison[2])) {
					result = false;
					break;
				}
			}
			if (result) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks the criteria against the field types of the context.
	 *
	 * @return the result, whose identifiers are the field names the criteria refers to
	 * @throws IllegalArgumentException if the criteria has a bad syntax
	 */
	public static CommandFilteringCheckResult check(String criteria, ICommandFilteringContext context) {
		Set<String> fields = new LinkedHashSet<String>();
		for (List<String[]> and : parse(criteria)) {
			for (String[] comparison : and) {
				fields.add(comparison[0]);
			}
		}
		CommandFilteringCheckResult result = new CommandFilteringCheckResult();
		result.setIdentifiers(fields.toArray(new String[fields.size()]));
		return result;
	}

	/**
	 * @return the OR terms, each a list of comparisons {field, operator, value} joined by AND
	 */
	private static List<List<String[]>> parse(String criteria) {
		List<String> tokens = new ArrayList<String>();
		Matcher m = TOKEN.matcher(criteria);
		int end = 0;
		while (m.find() && m.start() == end) {
			tokens.add(m.group(1));
			end = m.end();
		}
		if (criteria.substring(end).trim().length() > 0) {
			throw new IllegalArgumentException("Bad criteria: " + criteria);
		}
		List<List<String[]>> or = new ArrayList<List<String[]>>();
		List<String[]> and = new ArrayList<String[]>();
		or.add(and);
		int i = 0;
		while (true) {
			if (i + 3 > tokens.size() || !isOperator(tokens.get(i + 1)) || isOperator(tokens.get(i))) {
				throw new IllegalArgumentException("Bad criteria: " + criteria);
			}
			and.add(new String[] { tokens.get(i), tokens.get(i + 1), unquote(tokens.get(i + 2)) });
			i += 3;
			if (i == tokens.size()) {
				return or;
			}
			String join = tokens.get(i).toUpperCase(Locale.ROOT);
			if ("OR".equals(join)) {
				and = new ArrayList<String[]>();
				or.add(and);
			} else if (!"AND".equals(join)) {
				throw new IllegalArgumentException("Bad criteria: " + criteria);
			}
			i++;
		}
	}

	private static boolean isOperator(String token) {
		return "=".equals(token) || "!=".equals(token) || "<".equals(token) || ">".equals(token)
				|| "<=".equals(token) || ">=".equals(token);
	}

	private static String unquote(String token) {
		if (token.startsWith("'") || token.startsWith("\"")) {
			return token.substring(1, token.length() - 1);
		}
		return token;
	}

	private static boolean compare(Object value, String operator, String literal) {
		String text = value == null ? "" : String.valueOf(value);
		int c;
		try {
			c = Double.compare(Double.parseDouble(text), Double.parseDouble(literal));
		} catch (NumberFormatException e) {
			c = text.compareTo(literal);
		}
		if ("=".equals(operator)) {
			return c == 0;
		} else if ("!=".equals(operator)) {
			return c != 0;
		} else if ("<".equals(operator)) {
			return c < 0;
		} else if (">".equals(operator)) {
			return c > 0;
		} else if ("<=".equals(operator)) {
			return c <= 0;
		}
		return c >= 0;
	}
}

/*
 * Sorts filter values into four lists that callers read through the getters. addClause scans each
 * value once and builds two forms side by side: the plain text for IN and NOT IN, and a LIKE
 * pattern in SQL escape form. The value goes to exactly one list, chosen by whether an unescaped
 * wildcard was seen and by the positive flag. Duplicates are kept, and the getters return the
 * lists themselves, not copies.
 */
package com.jallavex.dashboard.util.parsing;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of a text filter sorted into four lists: values to match exactly (IN), values not
 * to match (NOT IN), and the same for LIKE patterns. LIKE patterns are in SQL form for the escape
 * character "\" (ESCAPE '\'): "%" and "_" are wildcards and literal "%", "_" and "\" are escaped.
 */
public class PatternExpression {

	private final List<String> inList = new ArrayList<String>();
	private final List<String> notInList = new ArrayList<String>();
	private final List<String> likeList = new ArrayList<String>();
	private final List<String> notLikeList = new ArrayList<String>();

	/**
	 * Adds one value to the positive or negative lists. In the value, "*" stands for any text and
	 * "?" for any one character, which makes it a LIKE pattern; a backslash makes the next
	 * character literal (so "\*" is a star and "\\" a backslash). A value without wildcard goes,
	 * unescaped, to the IN lists.
	 */
	public void addClause(String clause, boolean positive) {
		StringBuilder plain = new StringBuilder();
		StringBuilder like = new StringBuilder();
		boolean wildcard = false;
		int length = clause.length();
		for (int i = 0; i < length; i++) {
			char c = clause.charAt(i);
			// An escaped character is always literal in both forms. A backslash that is the last
			// character has nothing to escape, so it falls to the last branch and is stored as a
			// literal backslash.
			if (c == '\\' && i + 1 < length) {
				i++;
				char e = clause.charAt(i);
				// The plain form drops the backslash: "a\*b" has no wildcard and goes to the IN
				// list as "a*b".
				plain.append(e);
				appendLiteral(like, e);
			} else if (c == '*') {
				wildcard = true;
				// Once a wildcard is seen, the plain form is never used, so what is appended to it
				// here does not matter.
				plain.append(c);
				like.append('%');
			} else if (c == '?') {
				wildcard = true;
				plain.append(c);
				like.append('_');
			} else {
				plain.append(c);
				// Literal "%", "_" and "\" must be escaped in the LIKE form, or SQL would read
				// them as wildcards. For example "a_b?" gives the LIKE pattern "a\_b_".
				appendLiteral(like, c);
			}
		}
		if (wildcard) {
			(positive ? likeList : notLikeList).add(like.toString());
		} else {
			(positive ? inList : notInList).add(plain.toString());
		}
	}

	private static void appendLiteral(StringBuilder like, char c) {
		if (c == '%' || c == '_' || c == '\\') {
			like.append('\\');
		}
		like.append(c);
	}

	public List<String> getInList() {
		return inList;
	}

	public List<String> getNotInList() {
		return notInList;
	}

	public List<String> getLikeList() {
		return likeList;
	}

	public List<String> getNotLikeList() {
		return notLikeList;
	}
}

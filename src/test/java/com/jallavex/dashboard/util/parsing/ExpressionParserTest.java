/*
 * Feeds filter strings to ExpressionParser and checks how each term lands in the in, not-in, like
 * and not-like lists of the PatternExpression.
 */
package com.jallavex.dashboard.util.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.Test;

/**
 * The filter-value syntax: comma-separated terms, "!" negation, backslash escapes, wildcards
 * turned into LIKE patterns for ESCAPE '\'.
 */
public class ExpressionParserTest {

	private static PatternExpression parse(String text) throws ParseException {
		return new ExpressionParser(new StringReader(text)).Parse();
	}

	@Test
	public void termsGoToTheirLists() throws Exception {
		// Terms are trimmed and empty ones dropped. A wildcard sends a term to a like list and "!"
		// to a negated one, so "!Sa?d" becomes "Sa_d" among the not-likes.
		PatternExpression pe = parse(" North , S*, !Sa?d, !East,, ");
		assertEquals(Arrays.asList("North"), pe.getInList());
		assertEquals(Arrays.asList("S%"), pe.getLikeList());
		assertEquals(Arrays.asList("Sa_d"), pe.getNotLikeList());
		assertEquals(Arrays.asList("East"), pe.getNotInList());
	}

	@Test
	public void escapesMakeCharactersLiteral() throws Exception {
		// An escaped character stays literal and keeps its term in the in-list. A literal %, _ or
		// backslash inside a wildcard term gets a backslash: "50%*" becomes "50\%%".
		PatternExpression pe = parse("a\\,b, \\!x, 5\\*, 50%*, a_b?, c\\\\*");
		assertEquals(Arrays.asList("a,b", "!x", "5*"), pe.getInList());
		assertEquals(Arrays.asList("50\\%%", "a\\_b_", "c\\\\%"), pe.getLikeList());
	}

	@Test
	public void loneEscapeAtTheEndFails() {
		try {
			// A trailing backslash has nothing to escape and must raise ParseException.
			parse("abc\\");
			fail();
		} catch (ParseException e) {
			// expected
		}
	}
}

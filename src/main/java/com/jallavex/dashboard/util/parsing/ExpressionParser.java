package com.jallavex.dashboard.util.parsing;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads a text filter typed by a user into a {@link PatternExpression}. The text is a list of
 * values separated by commas; spaces around a value are dropped and empty values are skipped. A
 * value starting with "!" is negative (NOT IN / NOT LIKE). A backslash makes the next character
 * literal ("\," for a comma in a value, "\!" for a leading "!", "\*" and "\?" for a star or a
 * question mark that are not wildcards). See {@link PatternExpression#addClause(String, boolean)}
 * for wildcards. For example "North, S*, !Sa*" gives IN (North), LIKE (S%) and NOT LIKE (Sa%).
 */
public class ExpressionParser {

	/**
	 * ExpressionParser: Splits the text on commas that are not escaped, then hands each piece to
	 * addTerm. addTerm trims it, reads the "!" marker and passes it to
	 * PatternExpression.addClause, which sorts it into one of the four lists. The whole text is
	 * read first, and escapes are kept in each piece so that addClause can still see them.
	 */
	private final Reader reader;

	public ExpressionParser(Reader reader) {
		this.reader = reader;
	}

	/**
	 * Reads the whole text. Fails only when the text cannot be read or ends with a lone backslash.
	 */
	public PatternExpression Parse() throws ParseException {
		String text = read();
		PatternExpression pe = new PatternExpression();
		StringBuilder term = new StringBuilder();
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			if (c == '\\') {
				if (i + 1 >= length) {
					throw new ParseException("Lone escape character at the end of: " + text);
				}
				// The backslash is kept together with the escaped character, so "\," is not taken
				// as a separator and "\*" reaches addClause still escaped.
				term.append(c).append(text.charAt(++i));
			} else if (c == ',') {
				addTerm(pe, term.toString());
				term.setLength(0);
			} else {
				term.append(c);
			}
		}
		// The text after the last comma is added here. An empty string, or a trailing comma as in
		// "a,", gives an empty piece, which addTerm skips.
		addTerm(pe, term.toString());
		return pe;
	}

	private String read() throws ParseException {
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[256];
		try {
			int n;
			// Reads in 256-character chunks until the reader returns -1. The reader is not closed
			// here.
			while ((n = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, n);
			}
		} catch (IOException e) {
			throw new ParseException("Cannot read the expression", e);
		}
		return sb.toString();
	}

	/**
	 * Trims the term (an escaped trailing space is kept), reads the "!" marker and adds it.
	 */
	private static void addTerm(PatternExpression pe, String term) {
		int start = 0;
		int end = term.length();
		while (start < end && Character.isWhitespace(term.charAt(start))) {
			start++;
		}
		while (end > start && Character.isWhitespace(term.charAt(end - 1))
				&& !(end - 2 >= start && term.charAt(end - 2) == '\\')) {
			end--;
		}
		boolean positive = true;
		if (start < end && term.charAt(start) == '!') {
			positive = false;
			start++;
			// Spaces after the marker are also dropped, so "! Sa*" gives a negative "Sa*". A lone
			// "!" leaves nothing and is skipped.
			while (start < end && Character.isWhitespace(term.charAt(start))) {
				start++;
			}
		}
		if (start < end) {
			pe.addClause(term.substring(start, end), positive);
		}
	}
}

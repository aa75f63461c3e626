/*
 * Turns a script into statements one call at a time, keeping no state between calls apart from the
 * reader's position. The quoted flag carries across lines, so a string may span lines and a ";" or
 * "--" inside it is kept.
 */
package com.jallavex.dashboard.util.sql;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;

/**
 * Reader of a SQL script file of the repository. A line starting with '#' (between statements) is
 * a directive and is given as it is; the other lines are joined into statements, each ended by a
 * ';' outside quotes, which is dropped with the rest of its line. Blank lines and "--" comments are skipped.
 */
public class SQLFileInputStream implements SQLInputStream {
	/** The script. */
	private final LineNumberReader reader;

	/**
	 * Creates a reader over a script.
	 * @param is the script
	 * @param encoding the encoding of the script
	 * @throws UnsupportedEncodingException if the encoding is not supported
	 */
	public SQLFileInputStream(InputStream is, String encoding) throws UnsupportedEncodingException {
		this.reader = new LineNumberReader(new InputStreamReader(is, encoding));
	}

	@Override
	public String readLine() throws IOException {
		StringBuilder sql = new StringBuilder();
		boolean quoted = false;
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			// A "#" line counts as a directive only when no statement text has been gathered yet.
			if (sql.length() == 0 && line.trim().startsWith("#")) {
				return line.trim();
			}
			for (int i = 0; i < line.length(); i++) {
				char c = line.charAt(i);
				if (c == '\'') {
					quoted = !quoted;
				} else if (!quoted && c == '-' && line.startsWith("--", i)) {
					// "--" outside a string drops the rest of the line.
					break;
				} else if (!quoted && c == ';') {
					// Whatever follows ";" on the same line is lost, because the next call reads
					// from the next line.
					return sql.toString().trim();
				}
				sql.append(c);
			}
			if (sql.toString().trim().length() == 0) {
				// Lines holding only blanks or comments leave nothing behind, so a later "#" line
				// is still seen as a directive.
				sql.setLength(0);
			} else {
				sql.append('\n');
			}
		}
		// Text left without a final ";" at the end of the script is still returned; null marks the
		// end.
		return sql.toString().trim().length() == 0 ? null : sql.toString().trim();
	}

	@Override
	public int getCurrentLine() {
		return reader.getLineNumber();
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
}

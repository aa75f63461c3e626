package com.jallavex.dashboard.util.sql;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;

/**
 * Reader of a SQL script file of the repository.
 */
public class SQLFileInputStream implements SQLInputStream {
	/** The title of the issue that writes the schema scripts and their reader. */
	private static final String REPOSITORY = "Repository database: settings, DAOs, schema scripts and the system requests";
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
		throw new UnsupportedOperationException(REPOSITORY);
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

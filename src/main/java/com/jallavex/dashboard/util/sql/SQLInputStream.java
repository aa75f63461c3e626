package com.jallavex.dashboard.util.sql;

import java.io.IOException;

/**
 * Reader of a SQL script: it gives one statement or one directive line ("#...") at a time.
 */
public interface SQLInputStream {

	/**
	 * Reads the next statement, without its final ';', or the next directive line.
	 * @return the statement or the directive, or null at the end of the script
	 * @throws IOException if the script cannot be read
	 */
	String readLine() throws IOException;

	/**
	 * Gets the number of the line read last, for error messages.
	 * @return the line number
	 */
	int getCurrentLine();

	/**
	 * Closes the script.
	 * @throws IOException if the script cannot be closed
	 */
	void close() throws IOException;
}

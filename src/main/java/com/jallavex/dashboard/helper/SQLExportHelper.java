/*
 * Writes an SQL script to a stream in a set order: an optional leading comment, one DELETE
 * statement per table listed for deletion, then the content of each table listed for insertion as
 * written by SQLTableHelper from the data source. Settings come from setters before go is called,
 * and they stay on the instance between calls.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.util.sql.SQLTableHelper;
import com.jallavex.dashboard.value.util.ExecutionMessage;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

public class SQLExportHelper {

	private DataSource dataSource;

	private String comment = null;

	private boolean generateDelete = true;

	private String[] deleteOnTables = null;

	private boolean generateInsert = true;

	private String[] insertOnTables = null;

	/**
	 * Used for the comment and the DELETE lines. It has no setter, so it stays UTF-8.
	 */
	private String encoding = "UTF-8";

	/**
	 * Passed only to SQLTableHelper for the insert part. DELETE statements use the table names as
	 * given.
	 */
	private String identifierQuoteString;

	public SQLExportHelper(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * if set, the comment will be the first line
	 */
	public void setComment(String comment) {
		// The comment bytes are written as given, so the caller supplies any line ending it needs.
		this.comment = comment;
	}

	public boolean getGenerateDelete() {
		return generateDelete;
	}

	public void setGenerateDelete(boolean generateDelete) {
		this.generateDelete = generateDelete;
	}

	public void setDeleteOnTables(String[] deleteOnTables) {
		this.deleteOnTables = deleteOnTables;
	}

	public boolean getGenerateInsert() {
		return generateInsert;
	}

	public void setGenerateInsert(boolean generateInsert) {
		this.generateInsert = generateInsert;
	}

	public void setInsertOnTables(String[] insertOnTables) {
		this.insertOnTables = insertOnTables;
	}

	/**
	 * write the sql
	 */
	public List<ExecutionMessage> go(OutputStream os) throws DashboardException {
		try {
			List<ExecutionMessage> list = new ArrayList<ExecutionMessage>();
			if (comment!=null) {
				os.write(comment.getBytes(encoding));
			}
			if (generateDelete) {
				// A null or empty list writes nothing. For {"A","B"} this writes "DELETE FROM
				// A;\nDELETE FROM B;\n".
				if (deleteOnTables != null && deleteOnTables.length > 0) {
					for (int i = 0; i < deleteOnTables.length; i++) {
						String delete = new StringBuffer("DELETE FROM ").append(
								deleteOnTables[i]).append(";\n").toString();
						os.write(delete.getBytes(encoding));
					}
				}
			}
			// Inserts need both the flag and a non-empty list. They follow the deletes, so a
			// script run in order clears tables before refilling them.
			if (generateInsert && insertOnTables != null
					&& insertOnTables.length > 0) {
				for (int i = 0; i < insertOnTables.length; i++) {
					SQLTableHelper sqlTableHelper = SQLTableHelper.getInstance(
							dataSource, identifierQuoteString);
					// Only the table name is set; the two other constructor arguments are null.
					SQLTable table = new SQLTable((String) null,(String) null,insertOnTables[i]);
					sqlTableHelper.writeContentSQL(table, os,null);
				}
			}
			return list;
		} catch (Exception e) {
			// handleException always throws, so every failure reaches the caller as a
			// DashboardException.
			handleException(e);
			return null;
		}
	}

	private void handleException(Exception e) throws DashboardException {
		if (e instanceof DashboardException)
			throw (DashboardException) e;
		throw new DashboardException(e);
	}



	@Override
	public String toString() {
		// Each name is preceded by a comma. With deletes {A,B} and no inserts this gives
		// "generateDeleteOnTables=,A,B\ngenerateInsertOnTables=".
		StringBuffer str = new StringBuffer();
		str.append("generateDeleteOnTables=");
		if (deleteOnTables != null) {
			for (int i = 0; i < deleteOnTables.length; i++) {
				str.append(",").append(deleteOnTables[i]);
			}
		}
		str.append("\ngenerateInsertOnTables=");
		if (insertOnTables != null) {
			for (int i = 0; i < insertOnTables.length; i++) {
				str.append(",").append(insertOnTables[i]);
			}
		}
		return str.toString();
	}

	public String getIdentifierQuoteString() {
		return identifierQuoteString;
	}

	public void setIdentifierQuoteString(String identifierQuoteString) {
		this.identifierQuoteString=identifierQuoteString;		
	}
}

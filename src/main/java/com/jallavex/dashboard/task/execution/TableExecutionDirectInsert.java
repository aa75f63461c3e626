/*
 * Runs the INSERT built by TableExecutionInsert once per line and reports every executed line as
 * inserted without checking the update count; setFields sets each placeholder on every call, so no
 * value carries over from the previous line.
 */
package com.jallavex.dashboard.task.execution;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.util.sql.SQLTableHelper;

public class TableExecutionDirectInsert extends TableExecutionInsert
{
	public TableExecutionDirectInsert(SQLTableHelper sqlTableHelper, SQLTable sqlTable, ConversionHelper conversionHelper)
		throws DashboardException
	{
		super(sqlTableHelper, sqlTable, conversionHelper);
	}

	@Override
	public void insert(String[] values) throws DashboardException
	{
		try {
			if(log.isDebugEnabled()) {
				log.debug("TableExecution > DirectInsert > insert");
			}

			setFields(values);
			statement.executeUpdate();
			listener.lineInserted(values);
		}
		catch(Exception e) {
			throw getException(e);
		}
	}

}

/*
 * Executes the REPLACE statement from TableExecutionReplace once per line and turns the
 * affected-row count into a listener callback.
 */
package com.jallavex.dashboard.task.execution;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.util.sql.SQLTableHelper;

public class TableExecutionDirectReplace extends TableExecutionReplace
{
	public TableExecutionDirectReplace(SQLTableHelper sqlTableHelper, SQLTable sqlTable, ConversionHelper conversionHelper)
		throws DashboardException
	{
		super(sqlTableHelper, sqlTable, conversionHelper);
	}

	@Override
	public void insert(String[] values) throws DashboardException
	{
		try {
			if(log.isDebugEnabled()) {
				log.debug("TableExecution > DirectReplace > insert");
			}

			setFields(values);
			// A count of 1 is reported as inserted and 2 as updated; any other count triggers no
			// callback, so such lines go uncounted.
			int resu = statement.executeUpdate();
			if(resu==1) {
				listener.lineInserted(values);
			}
			else if(resu==2) {
				listener.lineUpdated(values);
			}
		}
		catch(Exception e) {
			throw getException(e);
		}
	}
}

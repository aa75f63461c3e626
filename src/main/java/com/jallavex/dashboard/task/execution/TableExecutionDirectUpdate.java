/*
 * Executes the UPDATE from TableExecutionUpdate once per line, setting new values and key values,
 * and reports whether any row matched.
 */
package com.jallavex.dashboard.task.execution;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.util.sql.SQLTableHelper;

import java.util.List;

public class TableExecutionDirectUpdate extends TableExecutionUpdate
{
	public TableExecutionDirectUpdate(SQLTableHelper sqlTableHelper, SQLTable sqlTable, List<String> primaryKeys, ConversionHelper conversionHelper)
		throws DashboardException
	{
		super(sqlTableHelper, sqlTable, primaryKeys, conversionHelper);
	}
	
	@Override
	public void insert(String[] values) throws DashboardException
	{
		try {
			if(log.isDebugEnabled()) {
				log.debug("TableExecution > DirectUpdateInsert > update");
			}

			statement.clearParameters();
			setFields(values);
			// Zero rows means no row had that key, so the line is ignored; one or more matched
			// rows count once as updated.
			int resu = statement.executeUpdate();
			if(resu==0) {
				listener.lineIgnored(values);
			}
			else {
				listener.lineUpdated(values);
			}
		}
		catch(Exception e) {
			throw getException(e);
		}
	}
}

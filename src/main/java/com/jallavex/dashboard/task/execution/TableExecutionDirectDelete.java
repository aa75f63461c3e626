/*
 * Executes the inherited DELETE once per input line, binding only the key columns taken from the
 * row.
 */
package com.jallavex.dashboard.task.execution;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.util.sql.SQLTableHelper;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.util.List;

public class TableExecutionDirectDelete extends TableExecutionDelete
{
	public TableExecutionDirectDelete(SQLTableHelper sqlTableHelper, SQLTable sqlTable, List<String> primaryKeys, ConversionHelper conversionHelper)
		throws DashboardException
	{
		super(sqlTableHelper, sqlTable, primaryKeys, conversionHelper);
	}
	
	/**
	 * Placeholder i+1 gets values[keyOrder[i]]. Zero affected rows reports the line as ignored;
	 * any other count, including several rows, reports it through lineUpdated with the whole row.
	 */
	@Override
	public void insert(String[] values) throws DashboardException
	{
		try {
			if(log.isDebugEnabled()) {
				log.debug("TableExecution > DirectDelete > update");
			}

			statement.clearParameters();
			for(int i=0; i<keyOrder.length; i++) {
				FieldMetaData fmd = getFieldMetaData(keyOrder[i]);
				setField(i+1, fmd, values[keyOrder[i]]);
			}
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

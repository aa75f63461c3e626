/*
 * Prepares a REPLACE INTO statement over every non-auto-increment column in table order, and keeps
 * the column index behind each placeholder so a subclass can bind a full input row before
 * executing. Column names and placeholders are appended in the same pass, so their order always
 * matches.
 */
package com.jallavex.dashboard.task.execution;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.util.sql.SQLTableHelper;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.util.ArrayList;
import java.util.List;

public abstract class TableExecutionReplace extends TableExecutionDatabase
{
	/**
	 * Entry p holds the table column bound to placeholder p+1.
	 */
	private final int[] insOrder;

	protected TableExecutionReplace(SQLTableHelper sqlTableHelper, SQLTable sqlTable, ConversionHelper conversionHelper)
		throws DashboardException
	{
		super(sqlTableHelper, sqlTable, conversionHelper);
		try {
			if(log.isDebugEnabled()) {
				log.debug("TableExecution > Replace > init");
			}
			// On prepare les requetes
			String iqs = sqlTableHelper.getIdentifierQuoteString();

			StringBuffer str = new StringBuffer();
			StringBuffer strFld = new StringBuffer();
			boolean first = true;
			
			List<Integer> l = new ArrayList<Integer>();
			int nbFields = sqlTable.getFieldList().size();
			for(int i=0; i<nbFields; i++) {
				FieldMetaData fmd = sqlTable.getFieldList().get(i);
				// With fields [id auto, code, label] this yields REPLACE INTO t(code,label) VALUES
				// (?,?) with identifiers quoted and insOrder {1, 2}.
				if(!fmd.isAutoIncrement()) {
					if(first) {
						first = false;
					}
					else {
						str.append(",");
						strFld.append(",");
					}
					str.append("?");
					strFld.append(iqs).append(fmd.getName()).append(iqs);
					l.add(i);
				}
			}
			insOrder = new int[l.size()];
			for(int i=0; i<l.size(); i++) {
				insOrder[i] = l.get(i);
			}

			request = new StringBuffer("REPLACE INTO ").append(sqlTableHelper.getQualifiedTableName(sqlTable))
				.append("(").append(strFld.toString()).append(") VALUES (")
				.append(str.toString()).append(")").toString();
			if(log.isDebugEnabled()) {
				log.debug(request);
			}
		}
		catch(Exception e) {
			// Failures are wrapped in a new DashboardException with the cause attached.
			throw new DashboardException(e);
		}
	}
	
	protected final void setFields(final String[] values) throws DashboardException
	{
		// Cette méthode est appellée par la classe fille
		int col = 1;
		// Walking insOrder keeps placeholder numbers 1..n aligned with the listed columns; values
		// is read by table column index.
		for(int o : insOrder) {
			FieldMetaData fmd = getFieldMetaData(o);
			setField(col++, fmd, values[o]);
		}
	}
}

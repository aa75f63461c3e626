/*
 * Builds a parameterised INSERT covering every column except auto-increment ones and remembers
 * which column feeds each placeholder. Subclasses call setFields with a full row, then execute;
 * the row is indexed by table column, so skipped columns are never read.
 */
package com.jallavex.dashboard.task.execution;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.util.sql.SQLTableHelper;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.util.ArrayList;
import java.util.List;

public abstract class TableExecutionInsert extends TableExecutionDatabase
{
	/**
	 * insOrder[p] is the column index bound to placeholder p+1.
	 */
	private final int[] insOrder;
	
	public TableExecutionInsert(SQLTableHelper sqlTableHelper, SQLTable sqlTable, ConversionHelper conversionHelper)
		throws DashboardException
	{
		super(sqlTableHelper, sqlTable, conversionHelper);
		try {
			if(log.isDebugEnabled()) {
				log.debug("TableExecution > Insert > init");
			}
			// On prépare la requete (insert)
			String iqs = sqlTableHelper.getIdentifierQuoteString();

			StringBuffer strFld = new StringBuffer();
			StringBuffer str = new StringBuffer();

			boolean first = true;

			List<Integer> l = new ArrayList<Integer>();
			int nbFields = sqlTable.getFieldList().size();
			for(int i=0; i<nbFields; i++) {
				FieldMetaData fmd = sqlTable.getFieldList().get(i);
				// Auto-increment columns are left for the database to fill. Example: fields [id
				// auto, name, age] give INSERT INTO t (name,age) VALUES (?,?), quoted, and
				// insOrder {1, 2}.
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

			request = new StringBuffer("INSERT INTO ").append(sqlTableHelper.getQualifiedTableName(sqlTable))
				.append(" (").append(strFld.toString()).append(") VALUES (")
				.append(str.toString()).append(")").toString();
			if(log.isDebugEnabled()) {
				log.debug(request);
			}
		}
		catch(Exception e) {
			// Any failure becomes a DashboardException wrapping the cause.
			throw new DashboardException(e);
		}
	}

	protected final void setFields(final String[] values) throws DashboardException
	{
		// Parameters are 1-based, so col starts at 1 and rises with each insOrder entry; values
		// needs an entry for every column index listed.
		int col = 1;
		for(int o : insOrder) {
			FieldMetaData fmd = getFieldMetaData(o);
			setField(col++, fmd, values[o]);
		}
	}
}

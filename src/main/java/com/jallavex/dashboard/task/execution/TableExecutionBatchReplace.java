/*
 * Batches a replace statement set up by TableExecutionReplace and reports the results without row
 * data. insert clears and rebinds the parameters, skipping auto-increment fields, then adds the
 * row to the batch. The batch runs when cpt reaches nbBatchRows, and end flushes what remains.
 * executeBatch clears the batch and resets cpt itself.
 */
package com.jallavex.dashboard.task.execution;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.util.sql.SQLTableHelper;
import com.jallavex.dashboard.value.util.FieldMetaData;

public class TableExecutionBatchReplace
	extends TableExecutionReplace {

	private int nbBatchRows;
	private int cpt;
	
	public TableExecutionBatchReplace( SQLTableHelper sqlTableHelper, SQLTable sqlTable,
		ConversionHelper conversionHelper ) throws DashboardException {
		super( sqlTableHelper, sqlTable, conversionHelper );
	}
	
	public void start() throws DashboardException {
		super.start();
		cpt = 0;
	}

	public void insert(String[] datas) throws DashboardException {
		try {
			if (log.isDebugEnabled()) log.debug("TableExecution > BatchReplace > insert > addBatch");
			
			// Clearing first ensures that no value bound for the previous row stays bound.
			statement.clearParameters();
			
			int col = 1;

			for (int i = 0; i < datas.length; i++) {
				FieldMetaData fmd = getFieldMetaData(i);
				if (fmd.isAutoIncrement()) continue;

				setField(col++, fmd, datas[i]);
			}
			
			statement.addBatch();
			cpt++;

			// With -1 every row is kept until end; with 0 or 1 the batch runs after each row.
			if (cpt >= nbBatchRows && nbBatchRows != -1) {
				executeBatch();
			}
		} catch (Exception e) {
			throw getException(e);
		}
	}
	
	public void end() throws DashboardException {
		try {
			if (log.isDebugEnabled()) log.debug("TableExecution > BatchReplace > end");

			if (cpt > 0 || nbBatchRows == -1) executeBatch();
			
		} catch (Exception e) {
			throw getException(e);
		}
		super.end();
	}

	public int getNbBatchRows() {
		return nbBatchRows;
	}

	public void setNbBatchRows(int nbRows) {
		this.nbBatchRows = nbRows;
	}

	private void executeBatch() throws DashboardException {
		try {
			if (log.isDebugEnabled()) log.debug("TableExecution > BatchReplace > executeBatch");
			int[] resu = statement.executeBatch();
			statement.clearBatch();
			cpt = 0;
	
			for (int j = 0; j < resu.length; j++) {
				// A count of 1 is reported as an insert and 2 as an update, both with null data
				// because no rows are cached. Any other count, such as 0, produces no
				// notification.
				if (resu[j] == 1) {
					listener.lineInserted(null);
				}
				else if (resu[j] == 2) {
					listener.lineUpdated(null);
				}
			}
		} catch (Exception e) {
			throw getException(e);
		}
	}
}

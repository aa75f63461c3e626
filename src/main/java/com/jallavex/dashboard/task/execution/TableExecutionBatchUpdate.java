/*
 * Batches an update statement built by TableExecutionUpdate and keeps a copy of each row, so each
 * result can be reported with its data. insert binds the row through setFields, adds it to the
 * batch and runs the batch when cpt reaches nbBatchRows (with -1, only at end). end flushes what
 * remains, then the parent closes the statement.
 */
package com.jallavex.dashboard.task.execution;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.util.sql.SQLTableHelper;

import java.util.ArrayList;
import java.util.List;

public class TableExecutionBatchUpdate
	extends TableExecutionUpdate {

	private int nbBatchRows;
	private int cpt;
	private List<String[]> cache = new ArrayList<String[]>();
	
	public TableExecutionBatchUpdate( SQLTableHelper sqlTableHelper, SQLTable sqlTable,
			List<String> primaryKeys, ConversionHelper conversionHelper )
	throws DashboardException {
		super( sqlTableHelper, sqlTable, primaryKeys, conversionHelper );
	}

	public void start() throws DashboardException {
		super.start();
		cpt = 0;
		// Clearing on start keeps rows left over from an earlier run from shifting the index match
		// in executeBatch.
		cache.clear();
	}
	
	public void insert(String[] datas) throws DashboardException {
		try {
			if (log.isDebugEnabled()) log.debug("TableExecution > BatchUpdate > addBatch");
			
			setFields( datas );
			
			statement.addBatch();
			cache.add( copyTable( datas ) );
			cpt++;

			// With 0 the batch runs after every row, since cpt >= 0 always holds.
			if (cpt >= nbBatchRows && nbBatchRows != -1) {
				executeBatch();
				cpt = 0;
			}
		} catch (Exception e) {
			throw getException( e );
		}
	}

	public void end() throws DashboardException {
		try {
			if (log.isDebugEnabled()) log.debug("TableExecution > BatchUpdate > end");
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
			if (log.isDebugEnabled()) log.debug("TableExecution > BatchUpdate > executeBatch");

			int[] resu = statement.executeBatch();
			for (int i = 0; i < resu.length; i++) {
				// A count of 0 means no row was affected, which is reported as ignored. Any other
				// count, including -2 for unknown, is reported as updated.
				if (resu[i] == 0) {
					listener.lineIgnored(cache.get(i));
				}
				else {
					listener.lineUpdated(cache.get(i));
				}
			}
			cache.clear();
		} catch (Exception e) {
			throw getException(e);
		}
	}
}

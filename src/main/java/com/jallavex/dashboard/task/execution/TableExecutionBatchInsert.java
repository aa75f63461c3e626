/*
 * Queues rows of an insert statement in JDBC batches and reports each row to the listener once its
 * batch runs. insert binds the columns that are not auto-increment, adds the row to the batch and
 * keeps a copy in cache, so each result count can be matched to its row's data. The batch runs
 * when cpt reaches nbBatchRows, and end flushes any remainder before the parent closes the
 * statement.
 */
package com.jallavex.dashboard.task.execution;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.util.sql.SQLTableHelper;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.util.ArrayList;
import java.util.List;

public class TableExecutionBatchInsert
	extends TableExecutionInsert {

	/**
	 * Rows per batch. With -1 every row waits for end; with 0 the batch runs after every row,
	 * because cpt >= 0 always holds.
	 */
	private int nbBatchRows;
	private int cpt;
	private final List<String[]> cache = new ArrayList<String[]>();
	
	public TableExecutionBatchInsert( SQLTableHelper sqlTableHelper, SQLTable sqlTable,
		ConversionHelper conversionHelper ) throws DashboardException {
		super( sqlTableHelper, sqlTable, conversionHelper );
	}

	public void start() throws DashboardException {
		super.start();
		cpt = 0;
	}

	public void insert(String[] datas) throws DashboardException {

		try {
			if (log.isDebugEnabled()) log.debug("TableExecution > BatchInsert > insert > addBatch");

			// JDBC parameters are 1-based and skip auto-increment fields, so col can trail i.
			int col = 1;

			for (int i = 0; i < datas.length; i++) {
				FieldMetaData fmd = getFieldMetaData(i);
				if (fmd.isAutoIncrement()) continue;

				setField(col++, fmd, datas[i]);
			}
			statement.addBatch();
			cache.add( copyTable( datas ) );
			
			cpt++;

			if (cpt >= nbBatchRows && nbBatchRows != -1) {
				executeBatch();
				cpt = 0;
			}
		} catch (Exception e) {
			throw getException(e);
		}
	}
	
	public void end() throws DashboardException {
		try {
			if (log.isDebugEnabled()) log.debug("TableExecution > BatchInsert > end");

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
			if (log.isDebugEnabled()) log.debug("TableExecution > BatchInsert > executeBatch");
			int[] resu = statement.executeBatch();
			for (int i = 0; i < resu.length; i++) {
				// A count of 0 is reported as ignored; any other value, including SUCCESS_NO_INFO
				// (-2), is reported as inserted. cache.get(i) lines up with resu[i] because cache
				// is cleared after every execution.
				if (resu[i] == 0) {
					listener.lineIgnored(cache.get(i));
				}
				else {
					listener.lineInserted(cache.get(i));
				}
			}
			cache.clear();
		} catch (Exception e) {
			throw getException(e);
		}
	}
}

package com.jallavex.dashboard.task.execution;

import com.jallavex.dashboard.interfaces.DashboardException;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Cette classe permet de gérer le fait d'insérer et de mettre à jour une ligne
 * mais sans garantir qu'elle sera mise à jour après son insertion. 
 */
public class TableExecutionUpdateInsert implements TableExecutionDataSource, TableExecutionListener
{
	protected static final Logger log = LogManager.getLogger(TableExecutionUpdateInsert.class);

	/**
	 * Queued inserts are flushed on the next call once the cache holds more than 100 rows, that is
	 * 101.
	 */
	private int nbMax = 100;

	private TableExecutionUpdate update;
	private TableExecutionInsert insert;

	// <cle> vers <ligne>
	private Map<TableExecutionUpdate.Key, String[]> cache;

	public TableExecutionUpdateInsert(TableExecutionUpdate update, TableExecutionInsert insert) throws DashboardException
	{
		this.update = update;
		this.insert = insert;
		
		// Only update reports to this object. insert reports straight to the caller's listener.
		update.setListener(this);
		
		cache = new HashMap<TableExecutionUpdate.Key, String[]>();
	}

	public void error(DashboardException de)
	{
		update.error(de);
		insert.error(de);
	}

	public void end() throws DashboardException
	{
		update.end();
		// Rows are queued only through ignored updates, so update ends first and the queue is
		// inserted afterwards.
		insertFromCache();
	}

	public void insert(String[] values) throws DashboardException
	{
		if(cache.size()>nbMax) {
			// Closes the update, inserts the queued rows, then reopens the update for following
			// rows.
			update.end();
			insertFromCache();
			update.start();
		}
		update.insert(values);
	}

	public void start() throws DashboardException
	{
		cache.clear();
		update.start();
	}

	@Override
	public void lineIgnored(String[] data)
	{
		// A later row with the same key replaces the queued one, which is reported as ignored.
		// Only the last row per key is inserted.
		String[] prevData = cache.put(update.getKey(data), data);
		if(prevData!=null) {
			getListener().lineIgnored(prevData);
		}
	}

	public void lineInserted(String[] data)
	{
		// Ne devrait jamais etre utilisee : update ne signale pas d'insertion
	}

	@Override
	public void lineUpdated(String[] data)
	{
		getListener().lineUpdated(data);
	}

	/**
	 * On insert toutes les données en attente et on vide le cache
	 * 
	 * @throws DashboardException
	 */
	private void insertFromCache() throws DashboardException
	{
		if(cache.size()>0) {
			insert.start();
			// Rows are inserted in HashMap iteration order, not arrival order.
			for(String[] values : cache.values()) {
				insert.insert(values);
			}
			insert.end();
			cache.clear();
		}
	}

	public DataSource getDataSource()
	{
		return update.getDataSource();
	}

	/**
	 * Both executions share one connection.
	 */
	public void setConnection(Connection connection)
	{
		update.setConnection(connection);
		insert.setConnection(connection);
	}
	
	public TableExecutionListener getListener()
	{
		return insert.getListener();
	}
	
	public void setListener(TableExecutionListener listener)
	{
		insert.setListener(listener);
	}
}

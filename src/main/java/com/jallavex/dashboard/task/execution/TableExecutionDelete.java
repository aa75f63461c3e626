/*
 * Builds a parameterised DELETE for one table whose WHERE clause matches every primary-key column,
 * and records which column feeds each placeholder. Subclasses execute it using keyOrder to pick
 * key values out of a full input row. Construction fails with DashboardException when a key name
 * matches no column.
 */
package com.jallavex.dashboard.task.execution;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.util.sql.SQLTableHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TableExecutionDelete extends TableExecutionDatabase
{
	/**
	 * Column indexes of the key fields in table order; entry i feeds placeholder i+1 of the WHERE
	 * clause.
	 */
	protected int[] keyOrder;

	protected TableExecutionDelete(SQLTableHelper sqlTableHelper, SQLTable sqlTable, List<String> primaryKeys, ConversionHelper conversionHelper)
		throws DashboardException
	{
		super(sqlTableHelper, sqlTable, conversionHelper);
		try {
			if(log.isDebugEnabled()) {
				log.debug("TableExecution > Delete > init");
			}
			String iqs = sqlTableHelper.getIdentifierQuoteString();

			StringBuffer strUpWhere = new StringBuffer();

			assert primaryKeys!=null && !primaryKeys.isEmpty();
			Set<String> pk = new HashSet<String>(primaryKeys);

			int nbFields = sqlTable.getFieldList().size();
			List<Integer> whereOrder = new ArrayList<Integer>();
			for(int i=0; i<nbFields; i++) {
				String fieldName = sqlTable.getFieldList().get(i).getName();
				// remove succeeds once per name, so a key listed twice yields one condition, and
				// conditions follow column order rather than list order. Example: fields [id,
				// name, site] with keys [site, id] give WHERE id=? AND site=? (quoted) and
				// keyOrder {0, 2}.
				if(pk.remove(fieldName)) {
					if(strUpWhere.length()==0) {
						strUpWhere.append(" WHERE ");
					}
					else {
						strUpWhere.append(" AND ");
					}
					strUpWhere.append(iqs).append(fieldName).append(iqs).append("=?");
					whereOrder.add(i);
				}
			}

			// Names left here matched no column of the table.
			if(!pk.isEmpty()) {
				if(log.isDebugEnabled()) {
					log.debug("TableExecution > Update > No primary key defined");
				}
				throw new DashboardException();
			}

			keyOrder = new int[whereOrder.size()];
			for(int i=0; i<whereOrder.size(); i++) {
				int value = whereOrder.get(i);
				keyOrder[i] = value;
			}

			request = new StringBuffer("DELETE FROM ")
				.append(sqlTableHelper.getQualifiedTableName(sqlTable))
				.append(strUpWhere).toString();
			if(log.isDebugEnabled()) {
				log.debug(request);
			}
		}
		catch(Exception e) {
			throw getException(e);
		}
	}

	/**
	 * Picks the key values out of a row indexed by table column, in keyOrder order.
	 */
	public String[] getKey(String[] values)
	{
		String[] resu = new String[keyOrder.length];
		for(int i=0; i<keyOrder.length; i++) {
			resu[i] = values[keyOrder[i]];
		}
		return resu;
	}

	/**
	 * Joins entries with ", "; null or empty input gives an empty string.
	 */
	protected String toString(String[] data)
	{
		if(data==null || data.length==0) {
			return "";
		}
		StringBuffer str = new StringBuffer();
		for(int i=0; i<data.length; i++) {
			if(i!=0) {
				str.append(", ");
			}
			str.append(data[i]);
		}
		return str.toString();
	}
}

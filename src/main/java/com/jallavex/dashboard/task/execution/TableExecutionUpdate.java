/*
 * Builds a parameterised UPDATE that sets every non-key, non-auto-increment column and matches
 * rows on all primary-key columns, recording which column feeds each placeholder. Subclasses call
 * setFields with a full row before executing; getKey wraps the row's key values in a Key usable as
 * a hash-map key. Construction fails when nothing is left to set or a key name matches no column.
 */
package com.jallavex.dashboard.task.execution;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.util.sql.SQLTableHelper;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TableExecutionUpdate extends TableExecutionDatabase
{
	/**
	 * Column indexes of the SET placeholders, in table order.
	 */
	private final int[] updateOrder;
	/**
	 * Column indexes of the WHERE placeholders, numbered after all SET ones.
	 */
	private final int[] keyOrder;

	protected TableExecutionUpdate(SQLTableHelper sqlTableHelper, SQLTable sqlTable, List<String> primaryKeys, ConversionHelper conversionHelper)
		throws DashboardException
	{
		super(sqlTableHelper, sqlTable, conversionHelper);
		try {
			if(log.isDebugEnabled()) {
				log.debug("TableExecution > Update > init");
			}
			// On prépare les requetes (update)
			String iqs = sqlTableHelper.getIdentifierQuoteString();

			StringBuffer strUpdate = new StringBuffer();
			StringBuffer strUpWhere = new StringBuffer();

			int nbFields = sqlTable.getFieldList().size();

			Set<String> pk = new HashSet<String>(primaryKeys);
			List<Integer> updOrder = new ArrayList<Integer>();
			List<Integer> whereOrder = new ArrayList<Integer>();

			// Also records that at least one SET column exists, which the check after the loop
			// relies on.
			boolean needsComma = false;

			for(int i=0; i<nbFields; i++) {
				FieldMetaData fmd = sqlTable.getFieldList().get(i);
				String fieldName = fmd.getName();
				// A key column always goes to WHERE, even when auto-increment; only non-key
				// auto-increment columns are dropped. remove consumes each name, so a duplicated
				// key counts once.
				if(!pk.remove(fieldName)) {
					if(!fmd.isAutoIncrement()) {
						updOrder.add(i);
						if(needsComma) {
							strUpdate.append(", ");
						}
						else {
							needsComma = true;
						}
						strUpdate.append(iqs).append(fieldName).append(iqs).append("=?");
					}
				}
				else {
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

			if(!needsComma) {
				// Table without data field
				if(log.isDebugEnabled()) {
					log.debug("TableExecution > Update > No data to update");
				}
				throw new DashboardException();
			}

			// Key names matching no column, or no key at all, make construction fail. The debug log
			// lists the missing names.
			if(!pk.isEmpty() || whereOrder.isEmpty()) {
				// The loop lists only unmatched names; with no key at all the message ends after
				// its prefix.
				if(log.isDebugEnabled()) {
					StringBuilder sb = new StringBuilder("TableExecution > Update > No given value for ");
					boolean first = true;
					for(String v : pk) {
						if(first) {
							first = false;
						}
						else {
							sb.append(", ");
						}
						sb.append("'").append(v).append("'");
					}
					log.debug(sb.toString());
				}
				throw new DashboardException();
			}

			updateOrder = new int[updOrder.size()];
			for(int i=0; i<updOrder.size(); i++) {
				updateOrder[i] = updOrder.get(i);
			}
			keyOrder = new int[whereOrder.size()];
			for(int i=0; i<whereOrder.size(); i++) {
				keyOrder[i] = whereOrder.get(i);
			}

			// Example: fields [id, name, qty] with key [id] give UPDATE t SET name=?, qty=? WHERE
			// id=? (identifiers quoted), updateOrder {1, 2} and keyOrder {0}.
			request = new StringBuffer("UPDATE ").append(sqlTableHelper.getQualifiedTableName(sqlTable))
				.append(" SET ").append(strUpdate).append(strUpWhere).toString();
			if(log.isDebugEnabled()) {
				log.debug(request);
			}
		}
		catch(Exception e) {
			throw getException(e);
		}
	}

	protected final void setFields(String[] values) throws DashboardException
	{
		// Cette méthode est appellée par la classe fille
		int col = 1;
		// SET values bind first and key values after, matching the statement; in the example above
		// placeholders 1, 2, 3 get values[1], values[2], values[0].
		for(int o : updateOrder) {
			FieldMetaData fmd = getFieldMetaData(o);
			setField(col++, fmd, values[o]);
		}
		for(int o : keyOrder) {
			FieldMetaData fmd = getFieldMetaData(o);
			setField(col++, fmd, values[o]);
		}
	}

	/**
	 * Copies key values in WHERE order, so two rows with the same key yield equal Keys.
	 */
	protected final Key getKey(String[] values)
	{
		String[] d = new String[keyOrder.length];
		int col = 0;
		for(int o : keyOrder) {
			d[col++] = values[o];
		}
		return new Key(d);
	}

	protected static class Key
	{
		private String[] data;

		private Key(String[] data)
		{
			this.data = data;
		}

		@Override
		public boolean equals(Object obj)
		{
			// Equal when both arrays have the same length and each position holds equal strings,
			// two nulls counting as equal.
			if(obj instanceof Key)	{
				String[] key = ((Key) obj).data;
				if(obj!=null && data.length==key.length) {
					for(int i=0; i<data.length; i++) {
						if(data[i]==null) {
							if(key[i]!=null) {
								return false;
							}
						}
						else if(key[i]==null || !key[i].equals(data[i])) {
							return false;
						}
					}
					return true;
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}

		@Override
		public int hashCode()
		{
			// Hashes only the first key value; equal Keys always share it, so this agrees with
			// equals, while keys differing only in later columns share a bucket.
			if(data==null || data.length==0 || data[0]==null) {
				return 0;
			}
			return data[0].hashCode();
		}

		@Override
		public String toString()
		{
			// Joins the values with ", "; a missing or empty array gives an empty string.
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
}

/*
 * Base for executions that write rows into one SQL table through a single PreparedStatement. The
 * caller sets the listener and connection, then start prepares the subclass's request on that
 * connection. Subclasses bind each row with setField, using getFieldMetaData for the column's
 * type, size, scale and nullability. end and error close the statement but leave the connection to
 * its owner. setField turns text into the column's JDBC type: empty text counts as null, and null
 * becomes SQL NULL or a type default.
 */
package com.jallavex.dashboard.task.execution;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.util.sql.SQLTableHelper;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class TableExecutionDatabase
	implements TableExecutionDataSource {

	protected final static Logger log = LogManager.getLogger(TableExecutionDatabase.class);

	private final SQLTable sqlTable;
	private final SQLTableHelper sqlTableHelper;
	private final ConversionHelper conversionHelper;

	/**
	 * Supplied through setConnection; this class never closes it.
	 */
	protected Connection connection;
	protected PreparedStatement statement;
	/**
	 * SQL text that start prepares; subclasses must set it before start, since this class never
	 * assigns it.
	 */
	protected String request;

	protected TableExecutionListener listener;
	
	/**
	 * Always true as initialized here, so strings are cut to the field size and decimals are
	 * rounded to the field scale.
	 */
	private boolean truncate = true;

	protected TableExecutionDatabase(
		SQLTableHelper sqlTableHelper, SQLTable sqlTable,
		ConversionHelper conversionHelper ) 
	throws DashboardException {
		this.sqlTableHelper = sqlTableHelper;
		this.sqlTable = sqlTable;
		this.conversionHelper = conversionHelper;
	}

	public DataSource getDataSource() {
		return sqlTableHelper.getDataSource();
	}
	
	public void setConnection(Connection connection) {
		this.connection= connection;
	}

	public void end() throws DashboardException {
		try {
			if (statement != null) statement.close();
		} catch (Exception e) {
			log.warn(e);			
		}
		statement = null;
	}

	public void start() throws DashboardException {
		try {
			// Requires setConnection first; a failure such as a null connection or bad SQL is
			// wrapped as DashboardException.
			statement = connection.prepareStatement( request );
		} catch (Exception e) {
			throw getException(e);
		}
	}
	
	/**
	 * fieldId is the position in the data row, not the JDBC parameter index. With fields [id
	 * (auto-increment), name, age], row index 2 is age but binds to parameter 2.
	 */
	protected final FieldMetaData getFieldMetaData(int fieldId) {
		return sqlTable.getFieldList().get(fieldId);
	}
	
	protected final void setField(int id, FieldMetaData fmd, String value ) throws DashboardException {
		try {
			// An empty string is handled as null.
			String v = value;

			if ("".equals(v)) {
				v = null;
			}

			if (log.isDebugEnabled()) log.debug("P" + id + ", " + fmd.getName() + ", " + value );

			DataType dataType = fmd.getDataType();
			switch (dataType) {
				case CHAR:
				case VARCHAR:
				case LONGVARCHAR:
					// Null text on a NOT NULL column binds an empty string instead of SQL NULL;
					// the numeric and bit cases below do the same with 0 or false.
					if (v == null) {
						if (fmd.isNullable()) {
							statement.setNull( id, dataType.getSqlType() );
						}
						else {
							statement.setString( id, "" );
						}
					}
					else {
						// Example: with field size 5, the value "abcdefgh" binds "abcde".
						if (truncate && v.length() > fmd.getFieldSize()) {
							statement.setString(
								id, v.substring( 0, fmd.getFieldSize() ) );
						}
						else {
							statement.setString( id, v );
						}
					}
					break;
	
				case NUMERIC:
				case DECIMAL:
					if (v == null) {
						if (fmd.isNullable()) {
							statement.setNull( id, dataType.getSqlType() );
						}
						else {
							statement.setBigDecimal( id, BigDecimal.ZERO );
						}
					}
					else {
						try {
							BigDecimal bd = new BigDecimal(v);
							if (truncate) {
								// HALF_EVEN rounding at scale 2 turns "1.005" into 1.00 and
								// "1.015" into 1.02, and pads "3" to 3.00.
								bd = bd.setScale( fmd.getFieldScale(), RoundingMode.HALF_EVEN);
							}
							statement.setBigDecimal( id, bd );
						} catch (Exception e) {
							// The outer catch passes this through getException, so callers receive
							// a DashboardException.
							throw new DashboardRuntimeException(
								ErrorCode.CONVERSION_ERROR,
								"Impossible to convert '" + v + "' to a big numeric value." );
						}
					}
					break;
				case BIT:
					if (v == null) {
						if (fmd.isNullable()) {
							statement.setNull( id, dataType.getSqlType() );
						}
						else {
							statement.setBoolean( id, false );
						}
					}
					else {
						// Only "1", "T" and "true" in any case give true; anything else, such as
						// "yes" or "t", binds false.
						statement.setBoolean( id,
							"1".equals(v) || "T".equals(v) || "true".equalsIgnoreCase(v) );
					}
					break;
	
				case TINYINT:
				case SMALLINT:
				case INTEGER:
					if (v == null) {
						if (fmd.isNullable()) {
							statement.setNull( id, dataType.getSqlType() );
						}
						else {
							statement.setInt( id, 0 );
						}
					}
					else {
						try {
							// Integer.parseInt rejects spaces and decimals: "12" binds, while "
							// 12" and "12.0" fail.
							statement.setInt( id, Integer.parseInt(v) );
						} catch (Exception e) {
							throw new DashboardRuntimeException(
								ErrorCode.CONVERSION_ERROR,
								"Impossible to convert '" + v + "' to an integer value" );
						}
					}
					break;

				case BIGINT:
					if (v == null) {
						if (fmd.isNullable()) {
							statement.setNull( id, dataType.getSqlType() );
						}
						else {
							statement.setLong( id, 0 );
						}
					}
					else {
						try {
							statement.setLong( id, Long.parseLong(v) );
						} catch (Exception e) {
							throw new DashboardRuntimeException(
								ErrorCode.CONVERSION_ERROR,
								"Impossible to convert '" + v + "' to a long value" );
						}
					}
					break;

				case REAL:
					if (v == null) {
						if (fmd.isNullable()) {
							statement.setNull( id, dataType.getSqlType() );
						}
						else {
							statement.setFloat( id, 0f );
						}
					}
					else {
						try {
							statement.setFloat( id, Float.parseFloat(v) );
						} catch (Exception e) {
							throw new DashboardRuntimeException(
								ErrorCode.CONVERSION_ERROR,
								"Impossible to convert '" + v + "' to a float value" );
						}
					}
					break;

				case FLOAT:
				case DOUBLE:
					if (v == null) {
						if (fmd.isNullable()) {
							statement.setNull( id, dataType.getSqlType() );
						}
						else {
							statement.setDouble( id, 0f );
						}
					}
					else {
						try {
							statement.setDouble( id, Double.parseDouble(v) );
						} catch (Exception e) {
							throw new DashboardRuntimeException(
								ErrorCode.CONVERSION_ERROR,
								"Impossible to convert '" + v + "' to a double value" );
						}
					}
					break;

				case DATE: {
					// Date, time and timestamp columns bind SQL NULL for missing text whatever the
					// column's nullability, and also when conversionHelper.parse returns null.
					if (v == null) {
						statement.setNull( id, dataType.getSqlType() );
					}
					else {
						// A java.sql.Date result is passed through; any other Date is rebuilt from
						// its millisecond time. The TIME and TIMESTAMP cases do the same with
						// their own types.
						Date date = (Date) conversionHelper.parse( dataType, v );
						if (date == null) {
							statement.setNull( id, dataType.getSqlType() );
						}
						else {
							if( date instanceof java.sql.Date ) {
								statement.setDate( id, (java.sql.Date) date );
							}
							else {
								statement.setDate( id, new java.sql.Date( date.getTime() ) );
							}
							break;
						}
					}
					break;
				}
				case TIME: {
					if (v == null) {
						statement.setNull( id, dataType.getSqlType() );
					}
					else {
						Date date = (Date) conversionHelper.parse( dataType, v );
						if (date == null) {
							statement.setNull( id, dataType.getSqlType() );
						}
						else if( date instanceof Time ) {
							statement.setTime( id, (Time) date );
							break;
						}
						else {
							statement.setTime( id, new Time( date.getTime() ) );
							break;
						}
					}
					break;
				}
				case TIMESTAMP: {
					if (v == null) {
						statement.setNull( id, dataType.getSqlType() );
					}
					else {
						Date date = (Date) conversionHelper.parse( dataType, v);
						if (date == null) {
							statement.setNull( id, dataType.getSqlType() );
						}
						else {
							if( date instanceof Timestamp ) {
								statement.setTimestamp( id, (Timestamp) date );
							}
							else {
								statement.setTimestamp( id, new Timestamp( date.getTime() ) );
							}
							break;
						}
					}
					break;
				}
				default:
					// Other types pass the text, or null, unchanged and leave the conversion to
					// the driver under the type's SQL code.
					statement.setObject( id, v, dataType.getSqlType() );
			}
		} catch (Exception e) {
			throw getException(e);
		}
	}

	/**
	 * Returns instead of throwing, so callers write throw getException(e) and the compiler sees
	 * the exit.
	 */
	protected DashboardException getException(Exception e) {
		if (e instanceof DashboardException) {
			return (DashboardException) e;
		}
		return new DashboardException(e);
	}
	
	public SQLTable getSQLTable() {
		return sqlTable;
	}
	
	/**
	 * Only the statement is closed; the connection belongs to the wrapper that opened it.
	 */
	public void error(DashboardException de) {
		try {
			if (statement != null) statement.close();
		} catch (Exception e) {
			log.warn(e);			
		}
	
		statement = null;
	}
	
	public TableExecutionListener getListener() {
		return listener;
	}
	
	public void setListener(TableExecutionListener listener) {
		this.listener = listener;
	}

	/**
	 * Copies the element references into a new array, so later changes to the caller's array do
	 * not alter a cached row; null gives null.
	 */
	protected String[] copyTable( String[] values ) {
		if (values == null) return null;
		String[] resu = new String[values.length];
		
		for (int i = 0; i < resu.length; i++) {
			resu[i] = values[i];
		}
		
		return resu;
	}
}

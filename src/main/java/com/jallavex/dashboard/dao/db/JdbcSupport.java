/*
 * Gives the JDBC DAOs a small toolkit around the repository DataSource. update and query each
 * borrow a pooled connection, prepare a statement through PreparedStatementHelper with the
 * configured timeout and isolation, run it and close both, turning SQLException into a
 * DashboardRuntimeException. The Connection overloads let a caller run several statements on one
 * connection it manages itself. merge builds an update-then-insert on top of update, and readData
 * reads one serialized object through query and deserialize. copy and the exception helpers serve
 * subclasses directly.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.persistence.DataSourceConfiguration;
import com.jallavex.dashboard.util.sql.PreparedStatementHelper;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.sql.DataSource;
import org.apache.log4j.Logger;

/**
 * Plain JDBC access to the special tables of the repository (those that hold no parameter
 * objects): each call takes a connection of the repository pool, runs one statement with its
 * parameters and closes it. SQL errors become DashboardRuntimeException with ErrorCode.SQL_ERROR.
 */
abstract class JdbcSupport {
	/** The logger. */
	private static final Logger LOG = Logger.getLogger(JdbcSupport.class);

	/**
	 * Gets the repository data source.
	 * @return the data source
	 */
	protected DataSource getDataSource() {
		return Configuration.getInstance().getDataSourceConfiguration().getDataSource();
	}

	/**
	 * Runs an update statement.
	 * @param sql the statement
	 * @param params the parameters
	 * @return the number of rows changed
	 */
	protected int update(String sql, Object... params) {
		// con stays null if getConnection throws, and close accepts null, so the finally block
		// works on both paths.
		Connection con = null;
		try {
			con = getDataSource().getConnection();
			return update(con, sql, params);
		} catch (SQLException e) {
			// Only SQLException is wrapped; runtime exceptions from the statement pass through
			// unchanged, and the connection is still closed in finally.
			throw sqlError(e);
		} finally {
			close(con);
		}
	}

	/**
	 * Runs an update statement on a connection.
	 * @param con the connection
	 * @param sql the statement
	 * @param params the parameters
	 * @return the number of rows changed
	 * @throws SQLException if the statement fails
	 */
	protected int update(Connection con, String sql, Object... params) throws SQLException {
		PreparedStatement ps = prepare(con, sql, params);
		try {
			return ps.executeUpdate();
		} finally {
			// The statement is closed even when executeUpdate throws; the connection is left to
			// the caller.
			ps.close();
		}
	}

	/**
	 * Stores a row by its key, on any database: updates the row of the key, or inserts the row when there is none.
	 * @param table the table
	 * @param keys the key columns, separated by ", "
	 * @param column the other column
	 * @param params the values of the key columns, then the value of the other column
	 */
	protected void merge(String table, String keys, String column, Object... params) {
		// Worked case: merge("T", "A, B", "C", 1, 2, 3) moves the last value first, giving
		// updateParams 3, 1, 2 for "UPDATE T SET C = ? WHERE A = ? AND B = ?". When that changes
		// no row, "INSERT INTO T (A, B, C) VALUES (?, ?, ?)" runs with 1, 2, 3. params must hold
		// at least one value, or the index params.length - 1 is -1.
		Object[] updateParams = new Object[params.length];
		updateParams[0] = params[params.length - 1];
		System.arraycopy(params, 0, updateParams, 1, params.length - 1);
		// The update and the insert each take their own connection through update, so they run as
		// two separate statements.
		if (update("UPDATE " + table + " SET " + column + " = ? WHERE " + keys.replace(", ", " = ? AND ") + " = ?",
				updateParams) == 0) {
			update("INSERT INTO " + table + " (" + keys + ", " + column + ") VALUES (?"
					+ ", ?".repeat(params.length - 1) + ")", params);
		}
	}

	/**
	 * Runs a query.
	 * @param sql the query
	 * @param params the parameters
	 * @return the rows, each as its column values (dates as java.util.Date, BLOBs as bytes, CLOBs as text)
	 */
	protected List<Object[]> query(String sql, Object... params) {
		Connection con = null;
		try {
			con = getDataSource().getConnection();
			return query(con, sql, params);
		} catch (SQLException e) {
			throw sqlError(e);
		} finally {
			close(con);
		}
	}

	/**
	 * Runs a query on a connection.
	 * @param con the connection
	 * @param sql the query
	 * @param params the parameters
	 * @return the rows
	 * @throws SQLException if the query fails
	 */
	protected List<Object[]> query(Connection con, String sql, Object... params) throws SQLException {
		PreparedStatement ps = prepare(con, sql, params);
		try {
			ResultSet rs = ps.executeQuery();
			// The column count is read once from the metadata, so every row array has the same
			// length; a query with no rows gives an empty list.
			int n = rs.getMetaData().getColumnCount();
			List<Object[]> rows = new ArrayList<Object[]>();
			while (rs.next()) {
				Object[] row = new Object[n];
				for (int i = 0; i < n; i++) {
					// JDBC columns are numbered from 1, hence i + 1; each value passes through
					// toJava, so callers never see a Timestamp, Blob or Clob.
					row[i] = toJava(rs.getObject(i + 1));
				}
				rows.add(row);
			}
			return rows;
		} finally {
			ps.close();
		}
	}

	/**
	 * Serializes an object for a Data column.
	 * @param o the object
	 * @return the bytes
	 */
	protected static byte[] serialize(Object o) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(o);
			// The stream is closed before toByteArray so its buffered bytes reach out; reading out
			// earlier could give incomplete data.
			oos.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new DashboardRuntimeException(e);
		}
	}

	/**
	 * Reads an object of a Data column.
	 * @param data the bytes
	 * @return the object, null for null bytes
	 */
	protected static Object deserialize(Object data) {
		// A null Data column reads as null; any other value must be a byte array, or the cast
		// fails with ClassCastException.
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream((byte[]) data));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new DashboardRuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new DashboardRuntimeException(e);
		}
	}

	/**
	 * Reads the serialized object of the first row of a query.
	 * @param sql the query of one Data column
	 * @param params the parameters
	 * @return the object, null when there is no row
	 */
	protected Object readData(String sql, Object... params) {
		List<Object[]> rows = query(sql, params);
		// Only the first column of the first row is read; further rows are ignored.
		return rows.isEmpty() ? null : deserialize(rows.get(0)[0]);
	}

	/**
	 * Makes an object of a subclass of a bean holding the values of the bean's properties, as a
	 * task customized for a user is made from the task.
	 * @param <T> the type of the object
	 * @param from the bean
	 * @param type the subclass
	 * @return the new object
	 */
	protected static <T> T copy(Object from, Class<T> type) {
		try {
			T to = type.getDeclaredConstructor().newInstance();
			// Passing Object.class as the stop class leaves out the properties of Object, such as
			// class, so only properties from the bean's own class hierarchy are copied.
			for (PropertyDescriptor pd : Introspector.getBeanInfo(from.getClass(), Object.class).getPropertyDescriptors()) {
				// Read-only and write-only properties are skipped; each value is passed on exactly
				// as the getter returns it, with no copying in this method.
				if (pd.getReadMethod() != null && pd.getWriteMethod() != null) {
					pd.getWriteMethod().invoke(to, pd.getReadMethod().invoke(from));
				}
			}
			return to;
		} catch (ReflectiveOperationException e) {
			throw new DashboardRuntimeException(e);
		} catch (IntrospectionException e) {
			throw new DashboardRuntimeException(e);
		}
	}

	/**
	 * Gives the exception of an object that is not stored.
	 * @param what the object
	 * @return the exception, of code ErrorCode.NOT_FOUND_ERROR
	 */
	protected static DashboardRuntimeException notFound(String what) {
		return new DashboardRuntimeException(ErrorCode.NOT_FOUND_ERROR, what + " not found");
	}

	/**
	 * Gives the exception of a failed SQL statement.
	 * @param e the SQL exception
	 * @return the exception, of code ErrorCode.SQL_ERROR
	 */
	protected static DashboardRuntimeException sqlError(SQLException e) {
		return new DashboardRuntimeException(ErrorCode.SQL_ERROR, e.getMessage(), e);
	}

	/**
	 * Reads a whole number column.
	 * @param o the column value
	 * @return the number, 0 for null
	 */
	protected static int toInt(Object o) {
		// Accepts any Number, such as the BigDecimal some drivers return for numeric columns;
		// values beyond int range are cut by intValue.
		return o == null ? 0 : ((Number) o).intValue();
	}

	/**
	 * Closes a connection, logging a failure.
	 * @param con the connection, may be null
	 */
	protected static void close(Connection con) {
		if (con != null) {
			try {
				con.close();
			} catch (SQLException e) {
				LOG.warn("Closing a connection failed", e);
			}
		}
	}

	/**
	 * Prepares a statement with the settings of the configuration and sets its parameters.
	 * @param con the connection
	 * @param sql the statement
	 * @param params the parameters
	 * @return the statement
	 * @throws SQLException if it cannot be prepared
	 */
	protected static PreparedStatement prepare(Connection con, String sql, Object... params) throws SQLException {
		LOG.debug(sql);
		DataSourceConfiguration dsc = Configuration.getInstance().getDataSourceConfiguration();
		PreparedStatement ps = PreparedStatementHelper.getInstance(dsc.getQueryTimeOut(),
				dsc.getDefaultTransactionIsolation()).prepareStatement(con, sql);
		for (int i = 0; i < params.length; i++) {
			Object p = params[i];
			// A java.util.Date that is not already a Timestamp, such as a plain Date or a
			// java.sql.Date, becomes a Timestamp of the same milliseconds, so its time of day is
			// kept.
			if (p instanceof Date && !(p instanceof Timestamp)) {
				p = new Timestamp(((Date) p).getTime());
			}
			ps.setObject(i + 1, p);
		}
		return ps;
	}

	/**
	 * Turns a JDBC value into a plain Java value.
	 * @param o the value
	 * @return the Java value
	 * @throws SQLException if a large object cannot be read
	 */
	private static Object toJava(Object o) throws SQLException {
		if (o instanceof Timestamp) {
			return new Date(((Timestamp) o).getTime());
		} else if (o instanceof Blob) {
			Blob b = (Blob) o;
			// Blob and Clob positions start at 1; the length is cast to int, so the whole object
			// is read only when it is under 2^31 bytes or characters.
			return b.getBytes(1, (int) b.length());
		} else if (o instanceof Clob) {
			Clob c = (Clob) o;
			return c.getSubString(1, (int) c.length());
		}
		return o;
	}
}

/*
 * Turns a data source into a leak tracer by layering dynamic proxies. The data source proxy
 * answers the three list queries itself and forwards everything else to the target. Every
 * connection, statement or result set returned by an opening call is wrapped by track in its own
 * proxy. That proxy captures a stack trace when made, joins the open list of its kind, and removes
 * itself when close is called on it. The lists are shared by all proxies of one trace and guarded
 * by the JdbcTrace instance lock, and readers get copies.
 */
package com.jallavex.dashboard.persistence;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.sql.DataSource;

/**
 * Traces the JDBC objects given by a data source and not closed yet: each connection, statement
 * and result set is wrapped in a proxy that records where it was opened, until it is closed.
 */
final class JdbcTrace implements InvocationHandler {
	/** The methods that open the JDBC objects traced. */
	private static final List<String> OPENERS = Arrays.asList("getConnection", "createStatement", "prepareStatement",
			"prepareCall", "executeQuery", "getResultSet", "getGeneratedKeys");
	/** The traced data source, the handler of the data source proxy. */
	private final DataSource target;
	/** The open connections. */
	private final List<ConnectionTrace> connections = new ArrayList<ConnectionTrace>();
	/** The open statements. */
	private final List<StatementTrace> statements = new ArrayList<StatementTrace>();
	/** The open result sets. */
	private final List<ResultSetTrace> resultSets = new ArrayList<ResultSetTrace>();

	/**
	 * Creates the trace.
	 * @param target the traced data source
	 */
	private JdbcTrace(DataSource target) {
		this.target = target;
	}

	/**
	 * Wraps a data source.
	 * @param target the data source
	 * @return the traced data source
	 */
	static DatasourceTrace getInstance(DataSource target) {
		return (DatasourceTrace) Proxy.newProxyInstance(JdbcTrace.class.getClassLoader(),
				new Class<?>[] {DatasourceTrace.class}, new JdbcTrace(target));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		// The list queries are answered here and never reach the target, which does not have these
		// methods.
		if ("getConnectionList".equals(name)) {
			return copy(connections);
		} else if ("getStatementList".equals(name)) {
			return copy(statements);
		} else if ("getResultSetList".equals(name)) {
			return copy(resultSets);
		}
		return wrap(method, call(target, method, args));
	}

	/**
	 * Copies a list under the lock of the trace.
	 * @param <T> the type of the elements
	 * @param list the list
	 * @return the copy
	 */
	private <T> List<T> copy(List<T> list) {
		synchronized (this) {
			// The copy is a snapshot, so callers may iterate while other threads open or close
			// objects.
			return new ArrayList<T>(list);
		}
	}

	/**
	 * Calls a method on the object behind a proxy.
	 * @param target the object
	 * @param method the method
	 * @param args the arguments
	 * @return the result
	 * @throws Throwable what the method throws
	 */
	private static Object call(Object target, Method method, Object[] args) throws Throwable {
		try {
			// Unwrapping InvocationTargetException makes the proxy throw the target's own
			// exception, such as a SQLException, as a JDBC caller expects.
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/**
	 * Wraps the JDBC objects a call opens.
	 * @param method the method called
	 * @param result the result of the call
	 * @return the result, traced if the call opened a connection, a statement or a result set
	 */
	private Object wrap(Method method, Object result) {
		// Only calls named in OPENERS are wrapped; other methods such as executeUpdate return
		// their result untouched.
		if (!OPENERS.contains(method.getName())) {
			return result;
		}
		if (result instanceof Connection) {
			return track(result, Connection.class, ConnectionTrace.class, connections);
		} else if (result instanceof ResultSet) {
			return track(result, ResultSet.class, ResultSetTrace.class, resultSets);
		} else if (result instanceof Statement) {
			// The most specific interface is chosen, since CallableStatement extends
			// PreparedStatement, so callers can cast the proxy back to the kind they asked for.
			Class<?> type = result instanceof java.sql.CallableStatement ? java.sql.CallableStatement.class
					: result instanceof java.sql.PreparedStatement ? java.sql.PreparedStatement.class : Statement.class;
			return track(result, type, StatementTrace.class, statements);
		}
		return result;
	}

	/**
	 * Makes the traced proxy of a JDBC object and records it until it is closed.
	 * @param <T> the trace type
	 * @param target the JDBC object
	 * @param type the JDBC interface
	 * @param traceType the trace interface
	 * @param list the list of the open objects of that kind
	 * @return the proxy
	 */
	private <T> Object track(final Object target, Class<?> type, final Class<T> traceType, final List<T> list) {
		StringWriter sw = new StringWriter();
		// The throwable is only printed to text, capturing the caller's stack at the moment the
		// object is opened.
		new Throwable("Opened here: " + type.getSimpleName()).printStackTrace(new PrintWriter(sw));
		final String trace = sw.toString();
		// The array lets the handler reach its own proxy, which exists only after the handler is
		// made.
		final Object[] self = new Object[1];
		InvocationHandler handler = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				// getTrace, the one method of the trace interface, returns the captured stack.
				if (method.getDeclaringClass() == traceType) {
					return trace;
				} else if ("equals".equals(method.getName()) && args != null && args.length == 1) {
					// Identity equality and hash code make the list's remove, which compares with
					// equals, find this very proxy.
					return Boolean.valueOf(proxy == args[0]);
				} else if ("hashCode".equals(method.getName()) && args == null) {
					return Integer.valueOf(System.identityHashCode(proxy));
				}
				if ("close".equals(method.getName())) {
					// The proxy is removed before the real close runs, so it leaves the list even
					// if close throws; objects opened from it stay listed until they are closed
					// themselves.
					synchronized (JdbcTrace.this) {
						list.remove(self[0]);
					}
				}
				// Results of this object's own calls are wrapped too, so a statement made by a
				// traced connection is traced as well.
				return wrap(method, call(target, method, args));
			}
		};
		Object proxy = Proxy.newProxyInstance(JdbcTrace.class.getClassLoader(), new Class<?>[] {type, traceType},
				handler);
		self[0] = proxy;
		// Added under the same lock that copy and the close removal use.
		synchronized (this) {
			list.add(traceType.cast(proxy));
		}
		return proxy;
	}
}

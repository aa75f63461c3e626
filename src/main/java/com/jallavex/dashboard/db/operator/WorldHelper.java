/*
 * Turns a stored world definition into concrete connection settings for one user context. Each
 * getter looks up a driver property by name, evaluates its reference expressions against the
 * context data, and supplies defaults. getPoolDbInfo gathers the URL, account, catalog, schema and
 * used driver properties into a PoolDBInfo that ConnectionHelper opens. getIdentifierQuoteString
 * may open such a connection once to ask the database, and caches the answer. Each factory fills
 * only one of driver and driverDefinition, and the methods here read only driverDefinition.
 */
package com.jallavex.dashboard.db.operator;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.JdbcDriverDao;
import com.jallavex.dashboard.dao.value.DbJdbcDriver;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.ExpressionEvaluationHelper;
import com.jallavex.dashboard.value.data.BeanJDBCDriverDefinition;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.BeanWorldDriverProperty;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.IPoolDBInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Connection settings of a world (a data source) for a given user context. The world holds its URL
 * and its driver properties; the properties named "user" and "password" give the account (an
 * encrypted password, as a prepackaged world holds it, {@link ConnectionHelper} decrypts for the driver), those named
 * "catalog" and "schema" the world's catalog and schema (they are not sent to the driver),
 * the other properties marked as used are sent to the driver. Every value may hold references
 * evaluated against the context ({s:username}, {p:field}...).
 */
public class WorldHelper {

	private static final Logger LOG = Logger.getLogger(WorldHelper.class);
	private static final String USER = "user";
	private static final String PASSWORD = "password";
	private static final String CATALOG = "catalog";
	private static final String SCHEMA = "schema";

	private final BeanWorldDefinition world;
	private final DbJdbcDriver driver;
	private final BeanJDBCDriverDefinition driverDefinition;
	private final ExpressionEvaluationData data;
	/**
	 * Cached after the first getIdentifierQuoteString call; null means it has not been computed
	 * yet.
	 */
	private String identifierQuoteString;

	private WorldHelper(BeanWorldDefinition world, DbJdbcDriver driver, BeanJDBCDriverDefinition driverDefinition,
			ExpressionEvaluationData data) {
		this.world = world;
		this.driver = driver;
		this.driverDefinition = driverDefinition;
		this.data = data;
	}

	public static WorldHelper getInstance(BeanWorldDefinition world, DbJdbcDriver driver, ExpressionEvaluationData data) {
		return new WorldHelper(world, driver, null, data);
	}

	public static WorldHelper getInstance(BeanWorldDefinition world, BeanJDBCDriverDefinition driver,
			ExpressionEvaluationData data) {
		return new WorldHelper(world, null, driver, data);
	}

	/**
	 * Reads the world's driver from the repository.
	 */
	public static WorldHelper getInstance(DaoFactory daoFactory, BeanWorldDefinition world, ExpressionEvaluationData data)
			throws DashboardException {
		JdbcDriverDao dao = daoFactory.getJdbcDriverDao();
		// The driver name takes precedence over the OID when the world has a name.
		BeanJDBCDriverDefinition driver = (BeanJDBCDriverDefinition) (world.getDriverName() != null
				? dao.getDefinition(world.getDriverName()) : dao.getDefinition(world.getDriverOID()));
		return new WorldHelper(world, null, driver, data);
	}

	private String evaluate(String text) throws DashboardException {
		return ExpressionEvaluationHelper.getInstance().evaluate(text, data);
	}

	private String getProperty(String name) {
		// The first property with that exact name wins, and its used flag is not checked, so user,
		// password, catalog and schema are read even when unmarked.
		for (BeanWorldDriverProperty property : world.getDriverPropertyInfoList()) {
			if (name.equals(property.getName())) {
				return property.getValue();
			}
		}
		return null;
	}

	public String getURL() throws DashboardException {
		return evaluate(world.getUrl());
	}

	public String getUser() throws DashboardException {
		String user = evaluate(getProperty(USER));
		// If evaluation yields null, the empty string is returned.
		return user == null ? "" : user;
	}

	public String getPassword() throws DashboardException {
		String password = evaluate(getProperty(PASSWORD));
		return password == null ? "" : password;
	}

	/**
	 * Gives the class name of the world's JDBC driver: the driver definition's, or else the class
	 * of the driver that accepts the URL ("" when none).
	 */
	public String getDriverClassName() {
		if (driverDefinition != null && driverDefinition.getDriverClassName() != null) {
			return driverDefinition.getDriverClassName();
		}
		try {
			// Without a class name from the definition, DriverManager is asked for a registered
			// driver that accepts the URL given by ConnectionHelper.getJdbcUrl; any failure, no
			// matching driver included, gives "".
			return DriverManager.getDriver(ConnectionHelper.getJdbcUrl(getURL())).getClass().getName();
		} catch (Exception e) {
			LOG.debug(e);
			return "";
		}
	}

	public IPoolDBInfo getPoolDbInfo() throws DashboardException {
		if (driverDefinition != null && driverDefinition.getDriverClassName() != null) {
			try {
				// Loading the class lets a JDBC driver register itself with DriverManager; a
				// missing class is only logged, and the settings are still built.
				Class.forName(driverDefinition.getDriverClassName());
			} catch (ClassNotFoundException e) {
				LOG.warn("JDBC driver class not found: " + driverDefinition.getDriverClassName());
			}
		}
		Properties properties = new Properties();
		for (BeanWorldDriverProperty property : world.getDriverPropertyInfoList()) {
			String name = property.getName();
			// Unused properties, properties without a value and the four reserved names are
			// skipped; user and password are set below, while catalog and schema are kept out of
			// the driver properties.
			if (property.isUsed() && property.getValue() != null && !USER.equals(name) && !PASSWORD.equals(name)
					&& !CATALOG.equals(name) && !SCHEMA.equals(name)) {
				properties.setProperty(name, evaluate(property.getValue()));
			}
		}
		String user = getUser();
		properties.setProperty(USER, user);
		properties.setProperty(PASSWORD, getPassword());
		// getCatalog(null) and getSchema(null) pick the world's own catalog and schema.
		return new PoolDBInfo(getURL(), user, properties, getCatalog(null), getSchema(null));
	}

	/**
	 * Tells whether browsing the database is limited to the world's catalog and schema.
	 */
	public boolean getLimitToCatalogSchema() {
		return world.getLimitToCatalogSchema();
	}

	/**
	 * Gives the catalog to use: the given one, or the world's when it is null.
	 */
	public String getCatalog(String catalog) {
		// Only null falls back to the world's value; an empty string argument is kept as given.
		return catalog != null ? catalog : evaluateQuietly(getProperty(CATALOG));
	}

	/**
	 * Gives the schema to use: the given one, or the world's when it is null.
	 */
	public String getSchema(String schema) {
		return schema != null ? schema : evaluateQuietly(getProperty(SCHEMA));
	}

	private String evaluateQuietly(String text) {
		try {
			return evaluate(text);
		} catch (DashboardException e) {
			LOG.warn(e);
			// On an evaluation failure the raw text is returned as it stands, so callers still get
			// a name.
			return text;
		}
	}

	/**
	 * Gives the table name to use in SQL for a table of the world.
	 */
	public String getTable(String table) {
		return evaluateQuietly(table);
	}

	/**
	 * Gives the quoted, qualified name of a table; empty catalog and schema are left out.
	 */
	public String getQualifiedTableName(String catalog, String schema, String table) {
		String q = getIdentifierQuoteString();
		StringBuilder sb = new StringBuilder();
		String c = getCatalog(catalog);
		String s = getSchema(schema);
		// Empty or null parts are skipped: with quote ", no catalog and schema sales, table t
		// gives "sales"."t".
		if (c != null && c.length() > 0) {
			sb.append(q).append(c).append(q).append('.');
		}
		if (s != null && s.length() > 0) {
			sb.append(q).append(s).append(q).append('.');
		}
		return sb.append(q).append(getTable(table)).append(q).toString();
	}

	/**
	 * Gives the world's schema, the value of the {schema} reference in SQL queries ("" when none).
	 */
	public String getDefaultTablePrefix() {
		String schema = getSchema(null);
		return schema == null ? "" : schema;
	}

	/**
	 * Gives the string that quotes identifiers in SQL: the driver definition's, or else the one the
	 * database tells (a double quote when it cannot be asked).
	 */
	public String getIdentifierQuoteString() {
		if (identifierQuoteString == null) {
			if (driverDefinition != null && driverDefinition.getIdentifierQuoteString() != null) {
				identifierQuoteString = driverDefinition.getIdentifierQuoteString();
			} else {
				// The default is stored first, so any failure below leaves a double quote cached;
				// whatever the outcome, the database is asked at most once per helper.
				identifierQuoteString = "\"";
				try {
					Connection con = ConnectionHelper.getConnection(getPoolDbInfo());
					try {
						String q = con.getMetaData().getIdentifierQuoteString();
						// A blank answer, which JDBC gives when the database does not support
						// quoting, keeps the double quote.
						if (q != null && q.trim().length() > 0) {
							identifierQuoteString = q.trim();
						}
					} finally {
						// The connection is opened only to ask this question and is closed even
						// when the metadata call fails.
						con.close();
					}
				} catch (DashboardException e) {
					LOG.warn(e);
				} catch (SQLException e) {
					LOG.warn(e);
				}
			}
		}
		return identifierQuoteString;
	}
}

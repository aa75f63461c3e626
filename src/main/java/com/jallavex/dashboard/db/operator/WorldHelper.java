package com.jallavex.dashboard.db.operator;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.value.DbJdbcDriver;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.data.BeanJDBCDriverDefinition;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.IPoolDBInfo;

/**
 * Connection settings of a world (a data source) for a given user context: URL, user, password,
 * driver, catalog and schema (the world's values may hold expressions evaluated against the
 * context), identifier quoting and table naming.
 */
public class WorldHelper {

	private static final String ISSUE = "Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors";

	private final BeanWorldDefinition world;
	private final DbJdbcDriver driver;
	private final BeanJDBCDriverDefinition driverDefinition;
	private final ExpressionEvaluationData data;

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
		throw new UnsupportedOperationException(ISSUE);
	}

	public String getURL() throws DashboardException {
		throw new UnsupportedOperationException(ISSUE);
	}

	public String getUser() throws DashboardException {
		throw new UnsupportedOperationException(ISSUE);
	}

	public String getPassword() throws DashboardException {
		throw new UnsupportedOperationException(ISSUE);
	}

	public String getDriverClassName() {
		throw new UnsupportedOperationException(ISSUE);
	}

	public IPoolDBInfo getPoolDbInfo() throws DashboardException {
		throw new UnsupportedOperationException(ISSUE);
	}

	/**
	 * Tells whether browsing the database is limited to the world's catalog and schema.
	 */
	public boolean getLimitToCatalogSchema() {
		throw new UnsupportedOperationException(ISSUE);
	}

	/**
	 * Gives the catalog to use: the given one, or the world's when it is null.
	 */
	public String getCatalog(String catalog) {
		throw new UnsupportedOperationException(ISSUE);
	}

	/**
	 * Gives the schema to use: the given one, or the world's when it is null.
	 */
	public String getSchema(String schema) {
		throw new UnsupportedOperationException(ISSUE);
	}

	/**
	 * Gives the table name to use in SQL for a table of the world.
	 */
	public String getTable(String table) {
		throw new UnsupportedOperationException(ISSUE);
	}

	/**
	 * Gives the quoted, qualified name of a table.
	 */
	public String getQualifiedTableName(String catalog, String schema, String table) {
		throw new UnsupportedOperationException(ISSUE);
	}

	/**
	 * Gives the prefix (catalog and schema) put before table names in SQL queries.
	 */
	public String getDefaultTablePrefix() {
		throw new UnsupportedOperationException(ISSUE);
	}

	/**
	 * Gives the string that quotes identifiers in SQL.
	 */
	public String getIdentifierQuoteString() {
		throw new UnsupportedOperationException(ISSUE);
	}
}

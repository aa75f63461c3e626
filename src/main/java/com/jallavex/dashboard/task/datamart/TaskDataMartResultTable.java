package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.WorldDao;
import com.jallavex.dashboard.db.operator.WorldHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.persistence.DataSourceConfiguration;
import com.jallavex.dashboard.task.TableHandler;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.util.ExpressionEvaluationHelper;
import com.jallavex.dashboard.util.sql.SQLTableHelper;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.IPoolDBInfo;

import javax.xml.transform.sax.SAXResult;

/**
 * Result that loads the transformed output into a database table through a TableHandler.
 */
class TaskDataMartResultTable extends AbstractTaskDataMartResult {

	/**
	 * The internal dao
	 */
	private final DaoFactory daoFactory;

	/**
	 * The internal world
	 */
	private final BeanWorldDefinition world;

	/**
	 * The destination table name
	 */
	private String table;

	/**
	 * The clear old data flag
	 */
	private boolean clearFirst;

	/**
	 * The type of insert
	 */
	private int insertType;

	/**
	 * The type of delete
	 */
	private int deleteType;

	/**
	 * The type of batch
	 */
	private int batchType;

	/**
	 * The number of line in a batch
	 */
	private int batchNbLine;

	/**
	 * The type of commit
	 */
	private int commitType;

	/**
	 * The number of line between commits
	 */
	private int commitNbLine;

	/**
	 * The create table flag
	 */
	private boolean createTable;

	/**
	 * The catalog
	 */
	private String catalog;

	/**
	 * The schema
	 */
	private String schema;

	/**
	 * The create primary key flag
	 */
	private boolean createPrimaryKey;

	/**
	 * The world definition is loaded once, here. Any failure, including a null definition
	 * or a failed cast, is reported as world not found with the OID.
	 */
	TaskDataMartResultTable(
			final DaoFactory daoFactory,
			final MessageListener messageListener,
			final int worldOID,
			final String table,
			final boolean clearFirst,
			final boolean createTable,
			final int insertType,
			final int deleteType,
			final String catalog,
			final String schema,
			final boolean createPrimaryKey,
			final int batchType,
			final int batchNbLines,
			final int commitType,
			final int commitNbLine
	) throws TaskExecutionException {
		super(messageListener);
		this.daoFactory = daoFactory;
		try {
			final WorldDao worldDao = this.daoFactory.getWorldDao();
			world = (BeanWorldDefinition) worldDao.getDefinition(worldOID);
		} catch (final Exception e) {
			addMessage(3, "taskMsg.worldNotFound", String.valueOf(worldOID));
			throw new TaskExecutionException(e, true);
		}
		this.table = table;
		this.clearFirst = clearFirst;
		this.insertType = insertType;
		this.deleteType = deleteType;
		this.createTable = createTable;
		this.catalog = catalog;
		this.schema = schema;
		this.createPrimaryKey = createPrimaryKey;
		this.batchType = batchType;
		this.batchNbLine = batchNbLines;
		this.commitType = commitType;
		this.commitNbLine = commitNbLine;
	}

	@Override
	public void setup(final TaskDataMartContainer container, final ExpressionEvaluationData data) throws TaskExecutionException {	
		// Get poolDbInfo
		IPoolDBInfo poolDbInfo = null;
		String finalCatalog = null;
		String finalSchema = null;
		String newTable = null;
		final WorldHelper worldHelper;
		try {
			// The world helper is built from the run's evaluation data, so pool info, catalog and
			// schema are resolved per setup call.
			worldHelper = WorldHelper.getInstance(daoFactory, world, data);
			poolDbInfo = worldHelper.getPoolDbInfo();
			// Get the catalog
			finalCatalog = worldHelper.getCatalog(catalog);
			// Get the schema
			finalSchema = worldHelper.getSchema(schema);
			// Evaluate the table name
			newTable = ExpressionEvaluationHelper.getInstance().evaluate(table, data);
			final Configuration configuration = Configuration.getInstance();
			final DataSourceConfiguration dsc = configuration.getDataSourceConfiguration();
			// Create the SQL handler
			final SQLTableHelper sqlTableHelper = SQLTableHelper.getInstance(dsc.getDataSource(poolDbInfo),
					worldHelper.getIdentifierQuoteString());
			// Add a handler to fill the table
			container.setResult(
					new SAXResult(
							new TableHandler.Builder(sqlTableHelper, messageListener)
									.defaultTable(finalCatalog, finalSchema, newTable)
									.empty(clearFirst)
									.create(createTable, createPrimaryKey)
									.type(insertType, deleteType, batchType, batchNbLine, commitType, commitNbLine)
									.build()
					)
			);
		} catch (final Exception e) {
			throw new TaskExecutionException(e, false);
		}
	}

}

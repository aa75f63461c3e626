/*
 * Runs a SQL script file against a configured database, with the runs chosen by execOn as in the
 * document task: once with default data, for every active entity, or for those whose field matches
 * the task's condition. ScriptExecution resolves the file, world and JDBC driver once. For each
 * run it opens a connection, splits the file into statements with SQLFileInputStream, substitutes
 * schema and data patterns, and executes each statement. Every run is wrapped in a TaskEvent, and
 * the lowest status is returned.
 */
package com.jallavex.dashboard.task;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.FolderDao;
import com.jallavex.dashboard.dao.JdbcDriverDao;
import com.jallavex.dashboard.dao.TaskDao;
import com.jallavex.dashboard.dao.WorldDao;
import com.jallavex.dashboard.dao.filter.DbEntityFilter;
import com.jallavex.dashboard.data.helper.QuerySQLHelper;
import com.jallavex.dashboard.db.QuerySQL;
import com.jallavex.dashboard.db.operator.ConnectionHelper;
import com.jallavex.dashboard.db.operator.WorldHelper;
import com.jallavex.dashboard.helper.ExpressionEvaluationDataHelper;
import com.jallavex.dashboard.helper.FileHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.helper.QuerySQLPattern;
import com.jallavex.dashboard.helper.QuerySQLPatternListHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.util.Compare;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.value.data.BeanEntity;
import com.jallavex.dashboard.value.data.BeanFile;
import com.jallavex.dashboard.value.data.BeanJDBCDriverDefinition;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.data.BeanTaskScript;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.TaskType;
import com.jallavex.dashboard.value.structure.Task;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskScriptExecution extends AbstractTaskExecution {

	public TaskScriptExecution(MessageListener messageListener, TaskExecutionListener listener) {
		super(messageListener, listener);
	}

	/**
	 * Returns 0 if every run succeeds and otherwise the lowest status; an execOn other than 1, 2
	 * or 3 returns 0. Setup failures are wrapped with status 2, which getStatus reports as -2.
	 */
	public int execute(DaoFactory daoFactory, Task task) throws TaskExecutionException {
		try {
			TaskDao taskDao = daoFactory.getTaskDao();
			BeanTaskScript script = (BeanTaskScript) taskDao.getDefinition(task.getObjectID());
			int retVal = 0;
			ScriptExecution scriptExecution = new ScriptExecution(daoFactory, script);
			EntityDao entityDao = daoFactory.getEntityDao();
			DbEntityFilter f = new DbEntityFilter();
			f.setActive(Boolean.TRUE);
			List<Element> list = entityDao.listAll(f, 1);
			BeanEntity entity;
			ExpressionEvaluationData data;
			ExpressionEvaluationDataHelper eedh = ExpressionEvaluationDataHelper.getInstance(daoFactory);
			switch (script.getExecOn()) {
				case 1:
					retVal = Math.min(retVal, execute(scriptExecution, task.getName(), eedh.getDefaultData()));
					break;
				case 2:
					for (int i = 0; i < list.size(); i++) {
						entity = (BeanEntity) list.get(i);
						// A failure while preparing or running one entity is logged and forces
						// retVal to -2; unlike the document task, no message is added, and the
						// loop continues.
						try {
							data = eedh.getExpressionEvaluationData(entity);
							retVal = Math.min(retVal, execute(scriptExecution, task.getName(), data));
						}
						catch (Exception e) {
							log.error(e);
							retVal = -2;
						}
					}
					break;
				case 3:
					for (int i = 0; i < list.size(); i++) {
						entity = (BeanEntity) list.get(i);
						try {
							data = eedh.getExpressionEvaluationData(entity);
							// As in the document task, the first element of a multi-valued field
							// is compared, and an unparsable reference value leaves refValue null.
							BeanPersFieldValue persFieldValue = getPersFieldValue(data.getPersFieldList(), script.getFieldOID());
							Object value = persFieldValue.getValues();
							Object v = null;
							if (value instanceof Object[]) {
								Object[] values = (Object[]) value;
								if (values != null && values.length > 0)
									v = values[0];
							}
							else
								v = value;

							Object refValue = null;
							ConversionHelper conversionHelper = ConversionHelper.getDBConverter();
							try {
								refValue = conversionHelper.parse(persFieldValue.getDataType(), script.getFieldValue());
							}
							catch (ParseException e) {
							}
							// Both sides are cast to Comparable, so a non-null field value that is
							// not Comparable throws ClassCastException and counts as an entity
							// failure.
							if (Compare.compare((Comparable) v, script.getFieldOperator(), (Comparable) refValue)) {
								retVal = Math.min(retVal, execute(scriptExecution, task.getName(), data));
							}
						}
						catch (Exception e) {
							log.error(e);
							retVal = -2;
						}
					}
					break;
			}
			return retVal;
		}
		catch (Exception ex) {
			throw new TaskExecutionException(ex, false);
		}
	}

	/**
	 * A TaskExecutionException from calc, whatever its own status, is recorded and returned as -2;
	 * -3 remains only if something other than an Exception escapes.
	 */
	private int execute(ScriptExecution scriptExecution, String taskName, ExpressionEvaluationData data) {
		int status = -3;
		TaskEvent event = new TaskEvent();
		event.setStart(new Date());
		event.setEntityName(data.getEntityName());
		event.setTaskName(taskName);
		event.setTaskType(TaskType.TASK_TYPE_SCRIPT);
		this.startTask(event);
		try {
			status = scriptExecution.calc(data);
		}
		catch (Exception e) {
			status = -2;
		}
		finally {
			event.setEnd(new Date());
			event.setStatus(status);
			this.endTask(event);
		}
		return status;
	}

	private class ScriptExecution {

		private FileHelper fileHelper;
		private final boolean onErrorStop;
		private final BeanWorldDefinition world;
		private final BeanJDBCDriverDefinition driver;

		/**
		 * The driver is looked up through the world's driverOID, so the world must be loaded
		 * first. onErrorStop is true only when the task's on-error setting is 2.
		 */
		private ScriptExecution(DaoFactory daoFactory, BeanTaskScript task) throws DashboardException {
			FolderDao folderDao = daoFactory.getFolderDao();
			BeanFile folder = (BeanFile) folderDao.getDefinition(task.getFileOID());
			this.fileHelper = FileHelper.getInstance(folder, task.getFileName());
			WorldDao worldDao = daoFactory.getWorldDao();
			world = (BeanWorldDefinition) worldDao.getDefinition(task.getWorldOID());
			JdbcDriverDao driverDao = daoFactory.getJdbcDriverDao();
			driver = (BeanJDBCDriverDefinition) driverDao.getDefinition(world.getDriverOID());
			onErrorStop = task.getOnError() == 2;
		}

		/**
		 * Returns 0 when every statement runs, or -1 when some failed but execution continued; a
		 * missing file or a stopping error is thrown as TaskExecutionException.
		 */
		private int calc(ExpressionEvaluationData data) throws TaskExecutionException {
			SQLFileInputStream is = null;
			int status = 0;
			File file;
			try {
				file = fileHelper.getFile(data);
			}
			catch (Exception e) {
				addMessage(3, "taskMsg.fileNotFound", null);
				throw new TaskExecutionException(e, true);
			}
			// File problems add a level 3 message and are thrown with logged set to true; a null
			// file and a nonexistent file use different message keys.
			if (file == null) {
				addMessage(3, "taskMsg.noInputFile", null);
				throw new TaskExecutionException(new FileNotFoundException(), true);
			}
			else if (!file.exists()) {
				addMessage(3, "taskMsg.fileNotFound", file.getName());
				throw new TaskExecutionException(new FileNotFoundException(), true);
			}
			else {
				addMessage(1, "taskMsg.inputFile", file.getName());
			}

			try {
				is = new SQLFileInputStream(file.toString());
				WorldHelper worldHelper = WorldHelper.getInstance(world, driver, data);
				String schema = worldHelper.getSchema(null);
				String line;
				List<QuerySQLPattern> patternList = new ArrayList<QuerySQLPattern>();
				// Both pattern names map to the schema from the world helper, so scripts may use
				// either form; the list is then passed with the data to
				// QuerySQLPatternListHelper.fill before any statement is transformed.
				patternList.add(QuerySQLPattern.getFixedPattern("s:schema", schema));
				patternList.add(QuerySQLPattern.getFixedPattern("schema", schema));
				QuerySQLPatternListHelper persFieldHelper = new QuerySQLPatternListHelper();
				persFieldHelper.fill(patternList, data);
				ConnectionHelper connectionHelper = ConnectionHelper.getInstance(worldHelper);
				Connection con = connectionHelper.getConnection();
				try {
					// Each statement is transformed with the same pattern list, then prepared and
					// executed on the single connection opened for this run.
					while ((line = is.readLine()) != null) {
						try {
							QuerySQL querySQL = new QuerySQL();
							querySQL.setQueryString(line);
							QuerySQLHelper querySQLHelper = new QuerySQLHelper();
							querySQL = querySQLHelper.getTransformedQuerySQL(querySQL, patternList);
							PreparedStatement stmt = con.prepareStatement(querySQL.getQueryString());
							try {
								boolean result = stmt.execute();
								// When execute reports a result set, the loop advances through the
								// results until getMoreResults returns false.
								if (result) {
									while (stmt.getMoreResults()) {
									}
								}
							}
							finally {
								stmt.close();
							}
						}
						catch (Exception ex) {
							// The message includes the first stack frame; this inner try keeps a
							// failure while building or adding the message, such as an empty stack
							// trace, from hiding the original error.
							try {
								String message = ex.getMessage() + " (" + ex.getStackTrace()[0].toString() + ")";
								log.info(message);
								addMessage(2, message);
							}
							catch (Exception e2) {
							}
							// With onErrorStop the error is rethrown and ends the script, and the
							// outer catch wraps it with status 2; otherwise status becomes -1 and
							// the next statement runs.
							if (onErrorStop) {
								throw ex;
							}
							else {
								status = -1;
							}
						}
					}
				}
				finally {
					// The connection is closed even when a statement error stops the script.
					con.close();
				}
			}
			catch (Exception e) {
				throw new TaskExecutionException(e, false);
			}
			finally {
				// Close failures are swallowed so they cannot replace the run's result or
				// exception.
				try {
					if (is != null)
						is.close();
				}
				catch (Exception e2) {
				}
			}

			return status;
		}
	}

	/**
	 * Splits a script file into statements, each ending with a semicolon at the end of a line.
	 */
	private static class SQLFileInputStream {

		private BufferedReader reader;

		public SQLFileInputStream(String fileName) throws IOException {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
		}

		/**
		 * Collects non-blank lines, each followed by a newline, until a trimmed line ends with
		 * ';', and returns the buffer up to that last ';'. Lines "SELECT a", "", "FROM t;" give
		 * "SELECT a" and "FROM t" joined by a newline. A ';' inside a line does not end a
		 * statement. At end of file, leftover non-blank text is returned as the last statement;
		 * otherwise null is returned, which ends the caller's loop.
		 */
		public String readLine() throws IOException {
			if (reader == null)
				return null;
			StringBuffer line = new StringBuffer();
			String tmp = null;
			while ((tmp = reader.readLine()) != null) {
				String tmpTrimmed = tmp.trim();
				if (tmpTrimmed.length() > 0) {
					line.append(tmp).append("\n");
					if (tmpTrimmed.charAt(tmpTrimmed.length() - 1) == ';') {
						return line.substring(0, line.lastIndexOf(";"));
					}
				}
			}
			tmp = line.toString();
			if (tmp.trim().length() > 0)
				return tmp;
			else
				return null;
		}

		public void close() throws IOException {
			if (reader != null)
				reader.close();
			// Setting reader to null makes later readLine calls return null and repeated close
			// calls do nothing.
			reader = null;
		}
	}
}

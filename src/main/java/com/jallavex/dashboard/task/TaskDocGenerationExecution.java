/*
 * Generates a PDF document from a report or dashboard and writes it to a file for one data set or
 * for several. The data sets depend on the definition's execOn: it runs once with default data,
 * once for every active entity, or once for each active entity whose field matches the task's
 * condition. A single DocGenerationExecution is built up front and reused for every run. Each run
 * is wrapped in a TaskEvent that is started and ended around it. The lowest status seen across
 * runs is returned.
 */
package com.jallavex.dashboard.task;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.filter.DbEntityFilter;
import com.jallavex.dashboard.helper.DashboardDocumentHelper;
import com.jallavex.dashboard.helper.ExpressionEvaluationDataHelper;
import com.jallavex.dashboard.helper.FileHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.helper.ReportDocumentHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.model.helper.DashBoardHelper;
import com.jallavex.dashboard.model.helper.FolderHelper;
import com.jallavex.dashboard.model.helper.ReportHelper;
import com.jallavex.dashboard.model.helper.TaskHelper;
import com.jallavex.dashboard.util.Compare;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.BeanDashBoardDefinition;
import com.jallavex.dashboard.value.data.BeanEntity;
import com.jallavex.dashboard.value.data.BeanFile;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.data.BeanTaskDocGeneration;
import com.jallavex.dashboard.value.data.TaskType;
import com.jallavex.dashboard.value.structure.ImageDocument;
import com.jallavex.dashboard.value.structure.Task;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.FileOutputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class TaskDocGenerationExecution extends AbstractTaskExecution {

	public TaskDocGenerationExecution(MessageListener messageListener, TaskExecutionListener listener) {
		super(messageListener, listener);
	}

	/**
	 * Returns 0 when every run succeeds and otherwise the lowest status seen; an execOn value
	 * other than 1, 2 or 3 runs nothing and returns 0. Failures before the switch, such as a
	 * definition lookup error, are rethrown as a TaskExecutionException built with status 2, which
	 * getStatus reports as -2.
	 */
	public int execute(DaoFactory daoFactory, Task task) throws TaskExecutionException {
		try {
			TaskHelper taskHelper = TaskHelper.getInstance(daoFactory);
			BeanTaskDocGeneration docGeneration = (BeanTaskDocGeneration) taskHelper.getDefinition(task.getName());
			int retVal = 0;
			// Built once, so the folder, file helper and report or dashboard definition are
			// resolved a single time and shared by every entity run.
			DocGenerationExecution docGenerationExecution = new DocGenerationExecution(daoFactory, docGeneration);
			EntityDao entityDao = daoFactory.getEntityDao();
			DbEntityFilter f = new DbEntityFilter();
			f.setActive(Boolean.TRUE);
			List<Element> list = entityDao.listAll(f, 1);
			BeanEntity entity;
			ExpressionEvaluationData data;
			ExpressionEvaluationDataHelper edh = ExpressionEvaluationDataHelper.getInstance(daoFactory);
			// Math.min keeps the worst result: runs returning 0, -2, 0 leave retVal at -2.
			switch (docGeneration.getExecOn()) {
				case 1:
					retVal = Math.min(retVal, execute(daoFactory, docGenerationExecution, task.getName(), edh.getDefaultData()));
					break;
				case 2:
					this.addMessage(1, "taskMsg.allEntitiesExecution", null);
					for (int i = 0; i < list.size(); i++) {
						entity = (BeanEntity) list.get(i);
						// A failure for one entity adds a level 3 message, is logged and forces
						// retVal to -2, but the loop goes on with the remaining entities.
						try {
							data = edh.getExpressionEvaluationData(entity);
							retVal = Math.min(retVal, execute(daoFactory, docGenerationExecution, task.getName(), data));
						}
						catch (Exception e) {
							this.addMessage(3, e.getMessage());
							log.error(e);
							retVal = -2;
						}
					}
					break;
				case 3:
					for (int i = 0; i < list.size(); i++) {
						entity = (BeanEntity) list.get(i);
						try {
							data = edh.getExpressionEvaluationData(entity);
							// Only entities whose configured field satisfies the task's operator
							// and reference value are processed.
							BeanPersFieldValue persFieldValue = getPersFieldValue(data.getPersFieldList(), docGeneration.getFieldOID());
							Object value = persFieldValue.getValues();
							Object v = null;
							// A multi-valued field is compared by its first element, so values
							// {"A","B"} compare "A"; an empty array leaves v null.
							if (value instanceof Object[]) {
								Object[] values = (Object[]) value;
								if (values != null && values.length > 0)
									v = values[0];
							}
							else
								v = value;

							Object refValue = null;
							ConversionHelper conversionHelper = ConversionHelper.getDBConverter();
							// If the stored reference text does not parse for the field's data
							// type, the ParseException is ignored and refValue stays null for the
							// comparison.
							try {
								refValue = conversionHelper.parse(persFieldValue.getDataType(), docGeneration.getFieldValue());
							}
							catch (ParseException e) {
							}
							if (Compare.compare(v, docGeneration.getFieldOperator(), refValue)) {
								retVal = Math.min(retVal, execute(daoFactory, docGenerationExecution, task.getName(), data));
							}
						}
						catch (Exception e) {
							this.addMessage(3, e.getMessage());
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
	 * Status starts at -3, so that value is recorded only if something other than an Exception
	 * escapes calc; an Exception is logged and recorded as -2. The finally block ends the event
	 * for every outcome.
	 */
	private int execute(DaoFactory daoFactory, DocGenerationExecution docGenerationExecution, String taskName, ExpressionEvaluationData data) {
		int status = -3;
		TaskEvent event = startTask(taskName, data.getEntityName());
		try {
			if (data.getEntityName() != null)
				this.addMessage(1, "taskMsg.entityExecution", data.getEntityName());
			status = docGenerationExecution.calc(daoFactory, data);
		}
		catch (Exception e) {
			log.error("Task '" + taskName + "' : " + e.getMessage());
			status = -2;
		}
		finally {
			endTask(event, status);
		}
		return status;
	}

	/**
	 * Fills in start time, entity, name and the doc generation task type, then hands the event to
	 * the inherited startTask(TaskEvent).
	 */
	private TaskEvent startTask(String name, String entity) {
		TaskEvent current = new TaskEvent();
		current.setStart(new Date());
		current.setEntityName(entity);
		current.setTaskName(name);
		current.setTaskType(TaskType.TASK_TYPE_DOC_GENERATION);
		this.startTask(current);
		return current;
	}

	private void endTask(TaskEvent event, int status) {
		// The end time and status are set before the event is passed on, so listeners receive
		// both.
		event.setEnd(new Date());
		event.setStatus(status);
		this.endTask(event);
	}

	/**
	 * Holds the output target and the source definition; sourceType 1 loads only the report and 2
	 * loads only the dashboard.
	 */
	private class DocGenerationExecution {

		private FileHelper fileHelper;
		private int sourceType;
		private AbstractBeanReport report;
		private BeanDashBoardDefinition dashboard;

		private DocGenerationExecution(DaoFactory daoFactory, BeanTaskDocGeneration task) throws DashboardException {
			FolderHelper folderHelper = FolderHelper.getInstance(daoFactory);
			BeanFile folder = folderHelper.getDefinition(task.getFolderName());
			this.fileHelper = FileHelper.getInstance(folder, task.getFileName());
			this.sourceType = task.getSourceType();
			switch (sourceType) {
				case 1:
					ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
					report = reportHelper.getDefinition(task.getReportName());
					break;
				case 2:
					DashBoardHelper dashboardHelper = DashBoardHelper.getInstance(daoFactory);
					dashboard = dashboardHelper.getDefinition(task.getDashboardName());
					break;
			}
		}

		/**
		 * Renders the document for one data set and writes it; returns 0 on success, and on any
		 * exception logs it, adds a level 3 message and returns -2, so exceptions do not reach the
		 * caller.
		 */
		private int calc(DaoFactory daoFactory, ExpressionEvaluationData data) throws TaskExecutionException {
			try {
				ImageDocument id = null;
				// sourceType 2 renders the dashboard; every other value takes the report path.
				switch (sourceType) {
					case 2:
						DashboardDocumentHelper ddh = DashboardDocumentHelper.getInstance(daoFactory, new TaskExceptionHandler());
						// The filter list, dashboard and data are set before init and initHolder,
						// and the PDF is rendered relative to the data's base directory.
						ddh.setFilterList(null);
						ddh.setDashboard(dashboard);
						ddh.setData(data);
						ddh.init();
						ddh.initHolder();
						id = ddh.getPdfDashboard(data.getBaseDir(), null);
						break;
					default:
						ReportDocumentHelper.Builder rdhb = new ReportDocumentHelper.Builder(daoFactory, new TaskExceptionHandler(),
								report, data, false);
						ReportDocumentHelper rdh = rdhb.build();
						id = rdh.getPdfDocument();
				}
				FileOutputStream fis = null;
				try {
					// The output file is derived from the data, so each entity can get its own
					// file; it is opened before id is checked, so a null document still leaves an
					// empty file.
					fis = new FileOutputStream(fileHelper.getFile(data));
					if (id != null)
						fis.write(id.getData());
				}
				finally {
					// Closing in finally releases the file even when write fails; the failure
					// still reaches the catch below.
					if (fis != null)
						fis.close();
				}

				return 0;
			}
			catch (Exception e) {
				log.error(e, e);
				addMessage(3, e.getMessage());
				return -2;
			}
		}
	}

}

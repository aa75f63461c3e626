/*
 * Runs a datamart task: it loads the task's definition by name, gets a transformer for it, and
 * runs that transformer once or once per selected active entity, as the definition's exec mode
 * says. Each run is wrapped in a TaskEvent that records the start time, the end time and the
 * status through the superclass's startTask and endTask. The overall result starts at 0 and is
 * lowered with Math.min, and a failing run sets it to -2.
 */
package com.jallavex.dashboard.task;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.filter.DbEntityFilter;
import com.jallavex.dashboard.helper.ExpressionEvaluationDataHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.model.helper.TaskHelper;
import com.jallavex.dashboard.task.datamart.TaskDataMartTransformerFactory;
import com.jallavex.dashboard.util.Compare;
import com.jallavex.dashboard.util.ConversionHelper;
import com.jallavex.dashboard.value.data.BeanEntity;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.data.BeanTaskDataMart;
import com.jallavex.dashboard.value.data.TaskType;
import com.jallavex.dashboard.value.structure.Task;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class TaskDataMartExecution extends AbstractTaskExecution {
	
	/**
	 * Constructeur
	 * 
	 * @param messageListener
	 * @param listener
	 */
	public TaskDataMartExecution (
		MessageListener		messageListener,
		TaskExecutionListener listener
	) {
		super(messageListener, listener);
	}

	/**
	 * Runs 0, -1 and 0 combine to -1. An exec mode other than 1, 2 or 3 runs nothing and returns
	 * 0.
	 */
	@Override
	public int execute(DaoFactory daoFactory, Task task) throws TaskExecutionException {
		int retVal = 0;
		TaskHelper taskHelper = TaskHelper.getInstance(daoFactory);
		//Récupération de la définition
		BeanTaskDataMart datamart;
		try {
			datamart = (BeanTaskDataMart) taskHelper.getDefinition(task.getName());
		}
		catch(DashboardException de) {
			// A definition that cannot be loaded aborts the whole task, unlike failures in single
			// runs, which only set the status.
			throw new TaskExecutionException(de, false);
		}
		TaskDataMartTransformerFactory factory = new TaskDataMartTransformerFactory();
		TaskDataMartTransformer transformer = factory.getTransformer(daoFactory, datamart, messageListener);
		ExpressionEvaluationDataHelper helper = ExpressionEvaluationDataHelper.getInstance(daoFactory);
		
		switch(datamart.getExecOn()) {
			// Mode 1 runs the transformer once, with default evaluation data and no entity.
			case 1 : {
				try {
					addMessage(1, "taskMsg.uniqueExecution", null);
					ExpressionEvaluationData data = helper.getDefaultData();
					retVal = Math.min(retVal, execute(transformer, task.getName(), data));
				}
				catch(Exception e) {
					retVal = -2;
				}
				
				break;
			}
			// Mode 2 runs once per active entity. A failure to list the entities aborts the task,
			// while a failure for one entity sets -2 and the loop goes on.
			case 2 : {
				addMessage(1, "taskMsg.allEntitiesExecution", null);
				EntityDao entityDao = daoFactory.getEntityDao();
				List<Element> list;
				try {
					DbEntityFilter f = new DbEntityFilter();
					f.setActive(Boolean.TRUE);
					list = entityDao.listAll(f, 1);
				}
				catch(Exception e) {
					throw new TaskExecutionException(e, false);
				}
				for(int i=0; i<list.size(); i++){
					BeanEntity entity = (BeanEntity)list.get(i);
					try {
						addMessage(1, "taskMsg.entityExecution", entity.getName());
						ExpressionEvaluationData data = helper.getExpressionEvaluationData(entity);
						retVal = Math.min(retVal, this.execute(transformer, task.getName(), data));
					}
					catch(Exception e) {
						retVal = -2;
					}
				}
				break;
			}
			// Mode 3 is like mode 2, but it runs only for entities whose personal field value
			// satisfies the definition's operator against its reference value.
			case 3 : {
				addMessage(1, "taskMsg.EntitiesExecution", null);
				EntityDao entityDao = daoFactory.getEntityDao();
				ConversionHelper conversionHelper = ConversionHelper.getDBConverter();
				List<Element> list;
				try {
					DbEntityFilter f = new DbEntityFilter();
					f.setActive(Boolean.TRUE);
					list = entityDao.listAll(f, 1);
				}
				catch(Exception e) {
					throw new TaskExecutionException(e, false);
				}
				for(int i=0; i<list.size(); i++){
					BeanEntity entity = (BeanEntity)list.get(i);
					try {
						ExpressionEvaluationData data = helper.getExpressionEvaluationData(entity);
						BeanPersFieldValue persFieldValue = getPersFieldValue(data.getPersFieldList(), datamart.getFieldOID());
						Object value = persFieldValue.getValues();
						// For a multi-valued field only the first element is compared, so {5, 7}
						// compares 5 and an empty array compares null.
						Object v = null;
						if (value instanceof Object[]) {
							Object[] values = (Object[])value;
							if (values != null && values.length > 0) {
								v = values[0];
							}
						} else {
							v = value;
						}
						// The reference value is parsed with the entity field's data type. On a
						// parse failure it stays null and the comparison still runs.
						Object refValue = null;
						try {
							refValue = conversionHelper.parse(
									persFieldValue.getDataType(), 
									datamart.getFieldValue());
						} catch (ParseException ex) {}
						if (Compare.compare(v, datamart.getFieldOperator(), refValue)) {
							retVal = Math.min(retVal, execute(transformer, task.getName(), data));
						}
					}
					catch(Exception e) {
						retVal = -2;
					}
				}	
				break;
			}
		}
		return retVal; 
	}
	
	/**
	 * Exécute la transformation de Datamart pour une donnée et
	 * journalise son exécution dans un TaskEvent
	 * 
	 */
	private int execute(
		TaskDataMartTransformer	transformer, 
		String					taskName, 
		ExpressionEvaluationData data
	) {
		// -3 is recorded only if something other than an Exception escapes, because the finally
		// block still closes the event.
		int status = -3;
		// The event is started before the transform, so a start time is recorded even when the run
		// fails.
		TaskEvent event = startTask(taskName, data.getEntityName());
		try {
			if (data.getEntityName() != null) {
				addMessage(1, "taskMsg.entityExecution", data.getEntityName());
			}
			status = transformer.transform(data);
		}
		catch(Exception e) {
			// Falls back to toString when the exception has no message.
			log.error(
				"Task '"+taskName+"' : " + 
				(e.getMessage() != null ? e.getMessage() : e.toString()));
			status = -2;
		}
		finally {
			endTask(event, status);
		}
		return status;
	}

	/**
	 * Lancement de la tache
	 * 
	 * @param name
	 * @param entity
     */
	private TaskEvent startTask(
		String	name,
		String	entity
	) {
		// Builds an event stamped with the start time, the entity, the task name and the datamart
		// type, then passes it to the superclass overload.
		TaskEvent  current = new TaskEvent();
		current.setStart(new Date());
		current.setEntityName(entity);
		current.setTaskName(name);
		current.setTaskType(TaskType.TASK_TYPE_DATAMART);
			
		startTask(current);
		return current;
	}
	
	/**
	 * Fin de la tache
	 * 
	 * @param event		événement à clore
	 * @param status	statut de la tache
	 */
	private void endTask(
		TaskEvent	event, 
		int			status
	) {
		// Stamps the end time and status before passing the event to the superclass overload.
		event.setEnd(new Date());
		event.setStatus(status);
			
		endTask(event);
	}
	
}

package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.LockDao;
import com.jallavex.dashboard.dao.SessionDao;
import com.jallavex.dashboard.dao.TaskDao;
import com.jallavex.dashboard.dao.TaskExecutionDao;
import com.jallavex.dashboard.dao.TaskGroupDao;
import com.jallavex.dashboard.dao.TimeUnitDao;
import com.jallavex.dashboard.dao.filter.DbTaskFilter;
import com.jallavex.dashboard.dao.filter.DbTaskGroupFilter;
import com.jallavex.dashboard.helper.ExecutionMessageHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.persistence.helper.ListHelper;
import com.jallavex.dashboard.task.AbstractTaskExecution;
import com.jallavex.dashboard.task.TaskExecutionDatabaseListener;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.task.TaskExecutionListener;
import com.jallavex.dashboard.task.TaskExecutionLogListener;
import com.jallavex.dashboard.task.TaskLogger;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.TaskRequest;
import com.jallavex.dashboard.value.TaskResponse;
import com.jallavex.dashboard.value.data.BeanSession;
import com.jallavex.dashboard.value.data.BeanTaskDefinition;
import com.jallavex.dashboard.value.data.BeanTaskGroup;
import com.jallavex.dashboard.value.data.BeanTimeUnit;
import com.jallavex.dashboard.value.structure.Task;
import com.jallavex.dashboard.value.tree.DefaultMutableTreeNode;
import com.jallavex.dashboard.value.tree.TreeNode;
import com.jallavex.dashboard.value.util.ExecutionMessage;
import com.jallavex.dashboard.value.util.ExecutionMessageI18n;
import com.jallavex.dashboard.value.util.ExecutionMessageStd;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Response factory for task request.
 */
class TaskResponseFactory extends ResponseFactory {

	/** Lock entity name for tasks. */
	private static final String TASK = "Task";

	/**
	 * A null action defaults to LIST. Any action without a case here throws a DashboardException.
	 */
	@Override
	public Response create(final Request request, final ExpressionEvaluationData data,
			final DaoFactory daoFactory) throws DashboardException {
		final TaskRequest taskRequest = (TaskRequest) request;
		TaskRequest.Action action = taskRequest.getAction();
		if (action == null) {
			action = TaskRequest.Action.LIST;
		}
		switch (action) {
		case EXECUTE:
			return execute(daoFactory, taskRequest);
		case LIST:
			return list(daoFactory, data.getLocale());
		case MESSAGES:
			return messages(daoFactory, taskRequest.getTaskName(), data);
		default:
			throw new DashboardException();
		}
	}

	/**
	 * Renvoie la réponse contenant les messages d'exécution du tâche dont le nom est donné.
	 * 
	 * @param daoFactory Factory dao.
	 * @param taskName Nom de la tâche.
	 * @param data Données.
	 * @return Réponse.
	 */
	private TaskResponse messages(final DaoFactory daoFactory, final String taskName,
			final ExpressionEvaluationData data) {
		final TaskExecutionDao dao = daoFactory.getTaskExecutionDao();
		final List<ExecutionMessage> messages = dao.getMessages(taskName);
		final ExecutionMessageHelper messageHelper = new ExecutionMessageHelper(data.getLocale());
		final TaskResponse response = new TaskResponse();
		response.setMessages(messageHelper.getLocalizedMessages(messages));
		return response;
	}

	/**
	 * Renvoie la réponse contenant l'arbre des tâches.
	 * 
	 * @param daoFactory Factory dao.
	 * @param locale Locale.
	 * @return Réponse.
	 * @throws DashboardException Exception applicative.
	 */
	private TaskResponse list(final DaoFactory daoFactory, final Locale locale)
			throws DashboardException {
		TaskResponse response = new TaskResponse();
		response.setTaskTreeNode(getTaskTreeNode(daoFactory, locale));
		return response;
	}

	/**
	 * If the request carries no task node, one is built from the stored definition by name, with
	 * English time unit descriptions. The node returned is the one that was run, so it carries the
	 * new status and calculation date.
	 */
	private TaskResponse execute(final DaoFactory daoFactory, final TaskRequest request) {
		final TaskDao taskDao = daoFactory.getTaskDao();
		final LockDao lockDao = daoFactory.getLockDao();
		TreeNode<Task> task = request.getTask();
		if (task == null) {
			final Map<Integer, BeanTimeUnit> tuDescMap = this.getTimeUnitMap(
					daoFactory.getTimeUnitDao(), Locale.ENGLISH);
			final BeanTaskDefinition definition = (BeanTaskDefinition) taskDao
					.getDefinition(request.getTaskName());
			task = newTask(definition, tuDescMap, Locale.ENGLISH);
		}
		// A manual EXECUTE has no scheduled date: the task runs for now (documents are dated by it).
		final Date scheduledDate = request.getScheduledDate() != null ? request.getScheduledDate() : new Date();
		execute(daoFactory, taskDao, lockDao, task, scheduledDate);
		final TaskResponse response = new TaskResponse();
		response.setTaskTreeNode(task);
		return response;
	}

	/**
	 * Lance l'exécution de la tâche donnée.
	 * 
	 * @param taskDao Dao des tâches.
	 * @param lockDao Dao des verrous.
	 * @param node Noeud de l'abre des tâches.
	 */
	private void execute(final DaoFactory daoFactory, final TaskDao taskDao, final LockDao lockDao,
			final TreeNode<Task> node, final Date scheduledDate) {
		// This starts at -3, which matches none of the handled statuses. If something other than a
		// TaskExecutionException is thrown before the run returns, -3 is what gets saved. The
		// exception then propagates, so no child runs, but the lock is still released.
		int status = -3;
		final Task task = node.getUserObject();
		// Tasks are locked by name. If the lock is refused, the task is not run or saved, and its
		// children are not visited. Only a warning is logged.
		if (lockDao.lock(TASK, task.getName())) {
			try {
				final TaskLogger taskLogger = new TaskLogger(daoFactory.getTaskExecutionDao(),
						task.getObjectID());
				final TaskExecutionListener listener;
				final boolean taceTaskExecutionDuration = true;
				if (taceTaskExecutionDuration) {
					listener = new TaskExecutionDatabaseListener(daoFactory.getTaskExecutionDao());
				} else {
					listener = new TaskExecutionLogListener();
				}
				try {
					taskLogger.log(new ExecutionMessageI18n(1,
							"taskMsg.startExec", task.getName()));
					// The planned date is set before the run, so the execution sees the requested
					// scheduled date.
					task.setPlannedDate(scheduledDate);
					AbstractTaskExecution taskExecution = AbstractTaskExecution.getInstance(
							taskLogger, listener, task.getTaskType());
					status = taskExecution.execute(daoFactory, task);
					// -2 means error, -1 warning and 0 success. Any other value is logged as
					// unknown but is still stored unchanged.
					switch (status) {
					case -2:
						taskLogger.log(new ExecutionMessageI18n(3,
								"taskMsg.errorExec", task.getName()));
						break;
					case -1:
						taskLogger.log(new ExecutionMessageI18n(2,
								"taskMsg.execWarning", task.getName()));
						break;
					case 0:
						taskLogger.log(new ExecutionMessageI18n(1,
								"taskMsg.execOk", task.getName()));
						break;
					default:
						taskLogger.log(new ExecutionMessageI18n(3,
								"taskMsg.unknownStatus"));
					}
				} catch (TaskExecutionException e) {
					// An execution exception carries its status (-1 warning, -2 error), so the
					// children follow the rules of that status in getExecuteChild.
					status = e.getStatus() == -1 ? -1 : -2;
					taskLogger.log(new ExecutionMessageStd(3, e
							.getMessage()));
					taskLogger.log(status == -1 ? new ExecutionMessageI18n(2, "taskMsg.execWarning", task.getName())
							: new ExecutionMessageI18n(3, "taskMsg.errorExec", task.getName()));
				} finally {
					// This runs whether the execution succeeded or failed, so the status and
					// calculation date are always persisted before any child runs.
					task.setStatus(status);
					task.setCalculationDate(new Date());
					update(taskDao, task);
				}
				// Children run while this task's lock is still held. A failure anywhere in the
				// subtree is only logged, so the unlock below still happens.
				try {
					execute(daoFactory, taskDao, lockDao, node.getChildren(), task.getStatus(),
							scheduledDate);
				} catch (Exception e) {
					if (log.isDebugEnabled()) {
						log.error(e, e);
					} else {
						log.error(e);
					}
				}
			} finally {
				// This is reached on every path once the lock was taken.
				lockDao.unlock(TASK, task.getName());
			}
		} else {
			log.warn("Unable to lock task " + task.getName());
		}
	}

	/**
	 * Sauvegarde la tâche donnée.
	 * 
	 * @param taskDao Dao de tâches.
	 * @param task Tâche.
	 */
	private void update(final TaskDao taskDao, final Task task) {
		// Save failures are logged and swallowed, so one failed update does not stop the sibling
		// or child tasks.
		try {
			taskDao.update(task);
		} catch (Exception e) {
			log.error(e);
		}
	}

	/**
	 * Lance l'exécution des tâches filles.
	 * 
	 * @param taskDao Dao de tâches.
	 * @param lockDao Dao de verrous.
	 * @param childList Noeuds des tâches filles.
	 * @param status Status de la tâche mère.
	 */
	private void execute(final DaoFactory daoFactory, final TaskDao taskDao,
			final LockDao lockDao, final List<TreeNode<Task>> childList, final int status,
			final Date scheduledDate) {
		// A null child list means a leaf, so there is nothing to do.
		if (childList == null) {
			return;
		}
		for (TreeNode<Task> node : childList) {
			final Task task = node.getUserObject();
			if (getExecuteChild(task, status)) {
				execute(daoFactory, taskDao, lockDao, node, scheduledDate);
			} else {
				// Marked as not executed.
				task.setStatus(1);
				task.setCalculationDate(new Date());
				update(taskDao, task);
			}
		}
	}

	/**
	 * Contrôle si la tâche fille doit être exécutée ou pas.
	 * 
	 * @param task Tâche fille.
	 * @param status Status de la tâche mère.
	 * @return true si la tâche fille doit être exécutée sinon false.
	 */
	private boolean getExecuteChild(final Task task, final int status) {
		// Whether a child runs depends on its execution type and the parent's status. After an
		// error (-2), types 2, 6 and 7 run. After a warning (-1), types 4, 5, 6 and 7 run. After
		// success (0), types 1, 5 and 7 run. Type 7 therefore runs after all three. Any other
		// parent status runs no child. For example, a type 5 child runs after success or a warning
		// but not after an error.
		final int executionType = task.getExecutionType();
		switch (status) {
		case -2:
			return executionType == 2
					|| executionType == 7
					|| executionType == 6;
		case -1:
			return executionType == 5
					|| executionType == 7
					|| executionType == 4
					|| executionType == 6;
		case 0:
			return executionType == 1
					|| executionType == 5
					|| executionType == 7;
		default:
			return false;
		}
	}

	/**
	 * Renvoie le noeud de l'arbre des tâches.
	 * 
	 * @param daoFactory Factory dao.
	 * @param locale Locale.
	 * @return root tree node.
	 * @throws DashboardException DashboardException
	 */
	private TreeNode<Task> getTaskTreeNode(final DaoFactory daoFactory, final Locale locale)
			throws DashboardException {
		// The root node is built from the session and has one child per active task group that
		// holds at least one task. Any exception is rethrown through getException.
		try {
			// Virtual root.
			final SessionDao sessionDao = daoFactory.getSessionDao();
			final BeanSession session = (BeanSession) sessionDao.getCore(20);
			final TreeNode<Task> treeNode = new DefaultMutableTreeNode();
			final Task rootTask = new Task();
			rootTask.setObjectID(session.getObjectID());
			rootTask.setName(session.getName());
			// The root keeps both the description for the requested locale and the whole
			// description map.
			rootTask.setDescription(session.getDescriptionMap().get(locale));
			rootTask.getDescriptionMap().putAll(session.getDescriptionMap());
			treeNode.setUserObject(rootTask);
			final TaskGroupDao taskGroupDao = daoFactory.getTaskGroupDao();
			final DbTaskGroupFilter taskGroupFilter = new DbTaskGroupFilter();
			taskGroupFilter.setActive(Boolean.TRUE);
			final List<Element> taskGroupList = taskGroupDao.listAll(taskGroupFilter, 1);
			if (!taskGroupList.isEmpty()) {
				final TaskDao taskDao = daoFactory.getTaskDao();
				final Map<Integer, BeanTimeUnit> tuDescMap = getTimeUnitMap(
						daoFactory.getTimeUnitDao(), locale);
				final List<TreeNode<Task>> list = new ArrayList();
				// The list is attached before the loop, so if every group turns out empty the root
				// gets an empty list. If there are no active groups, the root gets no list at all.
				treeNode.setChildren(list);
				for (int i = 0; i < taskGroupList.size(); i++) {
					final BeanTaskGroup group = (BeanTaskGroup) taskGroupList.get(i);
					final TreeNode<Task> groupTreeNode = new DefaultMutableTreeNode();
					final Task groupTask = new Task(group);
					groupTask.setDescription(group.getDescriptionMap().get(locale));
					groupTreeNode.setUserObject(groupTask);
					final DbTaskFilter filter = new DbTaskFilter();
					// A single null parent id, together with the group id, selects the group's
					// first level. Deeper levels are loaded in load by parent id alone.
					filter.setParentTaskOid(new Integer[] { null });
					filter.setTaskGrpOid(new Integer[] { group.getObjectID() });
					load(taskDao, filter, groupTreeNode, tuDescMap, locale);
					// Groups that received no task are left out of the tree.
					if (!groupTreeNode.isLeaf()) {
						groupTreeNode.setParent(treeNode);
						list.add(groupTreeNode);
					}
				}
			}
			return treeNode;
		} catch (Exception e) {
			throw getException(e);
		}
	}

	/**
	 * Renvoie la map des unités de temps par identifiant.
	 * 
	 * @param timeUnitDao Dao des unités de temps.
	 * @param locale Locale.
	 * @return Map.
	 */
	private Map<Integer, BeanTimeUnit> getTimeUnitMap(final TimeUnitDao timeUnitDao,
			final Locale locale) {
		// Every time unit is loaded and keyed by id. Descriptions are picked by locale later, in
		// newTask.
		final List<Element> timeUnitList = timeUnitDao.listAll(null, 1);
		return ListHelper.getInstance().getMapById(timeUnitList,
				BeanTimeUnit.class);
	}

	/**
	 * Charge la tâche.
	 * 
	 * @param filter Filtre
	 * @param treeNode Noeud de l'arbre des tâches.
	 * @param tuMap Map des unités de temps.
	 * @param locale Locale.
	 * @throws DashboardException Exception applicative.
	 */
	private void load(final TaskDao taskDao, final DbTaskFilter filter,
			final TreeNode<Task> treeNode, final Map<Integer, BeanTimeUnit> tuMap,
			final Locale locale) throws DashboardException {
		try {
			// Depth first: each task's children are loaded with a filter on that task's own id. A
			// child list is attached only when there is at least one task.
			final List<Element> taskList = taskDao.listAll(filter, 2);
			if (!taskList.isEmpty()) {
				final List<TreeNode<Task>> childList = new ArrayList();
				treeNode.setChildren(childList);
				for (int i = 0; i < taskList.size(); i++) {
					final BeanTaskDefinition task = (BeanTaskDefinition) taskList.get(i);
					log.debug("TaskMgr.refresh " + task.getName());
					final TreeNode<Task> taskTreeNode = newTask(task, tuMap, locale);
					taskTreeNode.setParent(treeNode);
					childList.add(taskTreeNode);
					final DbTaskFilter taskFilter = new DbTaskFilter();
					taskFilter.setParentTaskOid(new Integer[] { task.getObjectID() });
					load(taskDao, taskFilter, taskTreeNode, tuMap, locale);
				}
			}
		} catch (Exception e) {
			throw getException(e);
		}
	}

	/**
	 * Crée le noeud de tâche.
	 * 
	 * @param task Bean.
	 * @param tuMap Map des unités de temps.
	 * @param locale Locale.
	 * @return Noeud de tâche.
	 */
	private TreeNode<Task> newTask(final BeanTaskDefinition task,
			final Map<Integer, BeanTimeUnit> tuMap, final Locale locale) {
		final TreeNode<Task> taskTreeNode = new DefaultMutableTreeNode();
		final Task taskNode = new Task(task);
		// This is null when the definition has no description for the locale.
		taskNode.setDescription(task.getDescriptionMap().get(locale));
		taskNode.setCalculationDate(task.getCalcDate());
		taskNode.setCronExpression(task.getCronExpression());
		taskNode.setEndDate(task.getEndDate());
		taskNode.setFreq(task.getFreq());
		taskNode.setPeriod(task.getFreq());
		taskNode.setExecutionType(task.getExecutionType());
		// If the frequency unit id is unknown, the period unit description and the conversion
		// fields stay unset.
		final BeanTimeUnit timeUnit = tuMap.get(task.getFreqUnitOID());
		if (timeUnit != null) {
			taskNode.setPeriodUnitDescription(timeUnit.getDescriptionMap().get(locale));
			taskNode.setFreqConvFactor(timeUnit.getConvFactor());
			taskNode.setFreqConvField(timeUnit.getConvField());
		}
		taskNode.setPlannedDate(task.getPlannedDate());
		taskNode.setStartDate(task.getStartDate());
		// The node starts with the status from the last stored calculation.
		taskNode.setStatus(task.getCalcStatus());
		taskNode.setTaskType(task.getTaskType());
		taskNode.setTimeZone(task.getTimeZone());
		taskTreeNode.setUserObject(taskNode);
		return taskTreeNode;
	}
}

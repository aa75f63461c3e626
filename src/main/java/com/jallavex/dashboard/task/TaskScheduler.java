/*
 * Wraps one in-memory Quartz scheduler with three worker threads. It plans the tasks from the
 * facade's LIST response and, when a trigger fires, runs the task through the facade's EXECUTE
 * request. start must come first, because it stores the facade and creates the scheduler that
 * reload and the jobs use. reload removes every job and plans them again. stop shuts the scheduler
 * down and drops it, so a later start builds a new one. Quartz creates TaskJob itself, so the job
 * reaches this object through INSTANCE.
 */
package com.jallavex.dashboard.task;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.value.TaskRequest;
import com.jallavex.dashboard.value.TaskResponse;
import com.jallavex.dashboard.value.structure.Task;
import com.jallavex.dashboard.value.tree.TreeNode;

import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.quartz.CronScheduleBuilder;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Runs the tasks by themselves. Every top-level task of an active task group that has a cron
 * expression gets a trigger in its time zone, between its start and end dates. When it fires, a task
 * request EXECUTE carrying the task's current tree and the fire time as scheduled date goes through
 * the facade, as a manual EXECUTE does.
 * <p>
 * The program's start calls {@link #start(DashboardFacade)}; a reload of the context calls
 * {@link #reload()} to take the task definitions again.
 */
public final class TaskScheduler {

	private static final Logger LOG = LogManager.getLogger(TaskScheduler.class);
	private static final TaskScheduler INSTANCE = new TaskScheduler();
	/**
	 * The job data key under which each job stores its task name; TaskJob reads it back to find
	 * the task when the trigger fires.
	 */
	private static final String TASK_NAME = "taskName";

	private Scheduler scheduler;
	private DashboardFacade facade;

	private TaskScheduler() {
	}

	/**
	 * @return the scheduler of the program
	 */
	public static TaskScheduler getInstance() {
		return INSTANCE;
	}

	/**
	 * Starts the scheduler and plans the tasks. A second call plans them again.
	 *
	 * @param facade the facade the task requests go through
	 * @throws SchedulerException if the scheduler cannot start
	 */
	public synchronized void start(DashboardFacade facade) throws SchedulerException {
		// The facade is replaced even when the scheduler is already running, so a second start
		// sends later requests to the new facade.
		this.facade = facade;
		if (scheduler == null) {
			Properties properties = new Properties();
			properties.setProperty("org.quartz.scheduler.instanceName", "TaskScheduler");
			properties.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
			properties.setProperty("org.quartz.threadPool.threadCount", "3");
			// The in-memory store keeps no plans across restarts; they are rebuilt by the reload
			// that ends each start.
			properties.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
			scheduler = new StdSchedulerFactory(properties).getScheduler();
			scheduler.start();
		}
		reload();
	}

	/**
	 * Plans the tasks again from their stored definitions. Does nothing before {@link #start}.
	 */
	public synchronized void reload() {
		if (scheduler == null) {
			return;
		}
		try {
			// Clearing first makes a deleted task, or one whose cron was removed, stop firing;
			// without it scheduleJob would fail on job names that already exist.
			scheduler.clear();
			TreeNode<Task> root = list();
			if (root.getChildren() == null) {
				return;
			}
			// Only the second level is planned: the root's children are groups and their children
			// are tasks; deeper nodes are ignored.
			for (TreeNode<Task> group : root.getChildren()) {
				if (group.getChildren() == null) {
					continue;
				}
				for (TreeNode<Task> node : group.getChildren()) {
					schedule(node.getUserObject());
				}
			}
		} catch (Exception e) {
			// Any failure, including in the LIST request, stops planning partway and is only
			// logged, so the tasks planned before it stay planned.
			LOG.error("Unable to plan the tasks", e);
		}
	}

	/**
	 * Stops the scheduler; running tasks end first.
	 */
	public synchronized void stop() {
		if (scheduler != null) {
			try {
				scheduler.shutdown(true);
			} catch (SchedulerException e) {
				LOG.error(e);
			}
			// Dropping the reference lets start build a new scheduler, since a Quartz scheduler
			// that has been shut down cannot be started again.
			scheduler = null;
		}
	}

	/**
	 * Gives the task a trigger when it has a cron expression. A task whose trigger cannot be made (a
	 * wrong expression, an end date past) is logged and left out.
	 */
	private void schedule(Task task) {
		String cron = task.getCronExpression();
		if (cron == null || cron.trim().length() == 0) {
			return;
		}
		try {
			CronScheduleBuilder schedule = CronScheduleBuilder.cronSchedule(cron.trim());
			if (task.getTimeZone() != null && task.getTimeZone().length() > 0) {
				// TimeZone.getTimeZone returns GMT for an unknown zone ID, so a mistyped zone
				// makes the task fire on GMT without any error.
				schedule = schedule.inTimeZone(TimeZone.getTimeZone(task.getTimeZone()));
			}
			// The task name serves as both trigger and job identity, so of two tasks with the same
			// name only the first is planned and the second is logged as not planned.
			TriggerBuilder<Trigger> builder = TriggerBuilder.newTrigger().withIdentity(task.getName());
			if (task.getStartDate() != null) {
				builder.startAt(task.getStartDate());
			}
			// A null end date leaves the trigger without an end.
			builder.endAt(task.getEndDate());
			JobDetail job = JobBuilder.newJob(TaskJob.class).withIdentity(task.getName())
					.usingJobData(TASK_NAME, task.getName()).build();
			scheduler.scheduleJob(job, builder.withSchedule(schedule).build());
			LOG.info("Task " + task.getName() + " planned with " + cron);
		} catch (Exception e) {
			LOG.warn("Task " + task.getName() + " not planned: " + e.getMessage());
		}
	}

	/**
	 * @return the task tree of the LIST request
	 */
	private TreeNode<Task> list() throws DashboardException {
		TaskRequest request = new TaskRequest();
		request.setAction(TaskRequest.Action.LIST);
		return ((TaskResponse) facade.dashboardRequest(request)).getTaskTreeNode();
	}

	/**
	 * Runs a task that fired: takes its current tree and sends EXECUTE with the fire time.
	 */
	private void execute(String taskName, Date fireTime) throws DashboardException {
		// The tree is read again at fire time, so the request carries the current definition
		// rather than the one seen at planning time.
		TreeNode<Task> task = null;
		TreeNode<Task> root = list();
		if (root.getChildren() != null) {
			for (TreeNode<Task> group : root.getChildren()) {
				if (group.getChildren() != null) {
					for (TreeNode<Task> node : group.getChildren()) {
						// The loop does not stop at a match, so if names repeat, the last match
						// wins.
						if (taskName.equals(node.getUserObject().getName())) {
							task = node;
						}
					}
				}
			}
		}
		if (task == null) {
			LOG.warn("Task " + taskName + " is no longer planned");
			return;
		}
		TaskRequest request = new TaskRequest();
		request.setAction(TaskRequest.Action.EXECUTE);
		request.setTaskName(taskName);
		request.setTask(task);
		// The planned fire time is sent, not the actual start time, so a run that starts late
		// still reports its planned time.
		request.setScheduledDate(fireTime);
		facade.dashboardRequest(request);
	}

	/**
	 * The job of a planned task; one run of a task at a time.
	 */
	@DisallowConcurrentExecution
	public static class TaskJob implements Job {

		@Override
		public void execute(JobExecutionContext context) {
			String taskName = context.getMergedJobDataMap().getString(TASK_NAME);
			try {
				// Exceptions are only logged and are not passed to Quartz, so a failed run leaves
				// the trigger's later firings unchanged.
				INSTANCE.execute(taskName, context.getScheduledFireTime());
			} catch (Exception e) {
				LOG.error("Task " + taskName + " failed", e);
			}
		}
	}
}

package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.value.data.BeanDashboardComment;
import com.jallavex.dashboard.value.structure.DashboardCommentParam;
import java.util.Date;

/**
 * Access to the stored comments of the dashboards.
 */
public interface DashboardCommentDao {
	/**
	 * Saves a comment.
	 * @param comment the comment
	 */
	void save(BeanDashboardComment comment);

	/**
	 * Deletes a comment.
	 * @param comment the comment
	 */
	void delete(BeanDashboardComment comment);

	/**
	 * Gets the comments of a dashboard or of the documents of a task.
	 * @param taskOid the task oid
	 * @param dateHisto the date histo
	 * @param num the num
	 * @param userOid the user oid
	 * @param executionContextOid the execution context oid
	 * @param nbTemplates the nb templates
	 * @param dashboardOid the dashboard oid
	 * @param commentsLifetime the comments lifetime
	 */
	DashboardCommentParam getDashboardCommentList(int taskOid, Date dateHisto, Integer num,
			int userOid, int executionContextOid, Integer nbTemplates, int dashboardOid,
			int commentsLifetime);
}

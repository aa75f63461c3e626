/*
 * Stores each comment as a serialized bean under a six-part key and keeps at most one row per key,
 * because save removes the old row before inserting. Reading selects by task or dashboard, by
 * comment date and optionally by template, then groups the comments by template number in date
 * order. key builds the parameter values so that save and delete bind them in the order of KEY.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.DashboardCommentDao;
import com.jallavex.dashboard.value.data.BeanDashboardComment;
import com.jallavex.dashboard.value.structure.DashboardCommentParam;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The comments on the dashboards and on the results of the dashboard tasks, serialized in the
 * table BA_DashboardComment: one comment per user and execution context on each template (num) of
 * a dashboard or task.
 */
public class DbDashboardCommentDao extends JdbcSupport implements DashboardCommentDao {
	/** The condition on the key of a comment. */
	private static final String KEY = "ExecMode = ? AND DashboardOID = ? AND TaskOID = ? AND Num = ? AND UserOID = ? "
			+ "AND ExecutionContextOID = ?";

	@Override
	public void save(BeanDashboardComment comment) {
		// The date is set before the insert because it goes into CommentDate, which the list query
		// filters on.
		if (comment.getCommentDate() == null) {
			comment.setCommentDate(new Date());
		}
		delete(comment);
		update("INSERT INTO BA_DashboardComment (ExecMode, DashboardOID, TaskOID, Num, UserOID, ExecutionContextOID, "
				+ "CommentDate, Data) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", key(comment, comment.getCommentDate(),
						serialize(comment)));
	}

	@Override
	public void delete(BeanDashboardComment comment) {
		update("DELETE FROM BA_DashboardComment WHERE " + KEY, key(comment));
	}

	/**
	 * Gets the comments of a dashboard (task 0) or of the results of a task, by template, written
	 * within the lifetime of the comments.
	 * @param commentsLifetime the lifetime in days, 0 or less for no limit
	 */
	@Override
	public DashboardCommentParam getDashboardCommentList(int taskOid, Date dateHisto, Integer num, int userOid,
			int executionContextOid, Integer nbTemplates, int dashboardOid, int commentsLifetime) {
		Calendar since = Calendar.getInstance();
		// A lifetime of 0 or less goes back 100000 days, which in practice takes every comment. A
		// lifetime of 30 takes those written from 30 days ago until now.
		since.add(Calendar.DATE, commentsLifetime > 0 ? -commentsLifetime : -100000);
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(taskOid));
		// A dashboard's own comments have task 0 and the dashboard oid. A task's comments are
		// stored with dashboard 0, so taskOid 7 binds (7, 0).
		params.add(Integer.valueOf(taskOid == 0 ? dashboardOid : 0));
		params.add(since.getTime());
		String sql = "SELECT Data FROM BA_DashboardComment WHERE TaskOID = ? AND DashboardOID = ? AND CommentDate >= ?";
		if (num != null) {
			sql += " AND Num = ?";
			params.add(num);
		}
		DashboardCommentParam param = new DashboardCommentParam();
		// Ordering by date leaves each template's list oldest first.
		for (Object[] row : query(sql + " ORDER BY CommentDate", params.toArray())) {
			BeanDashboardComment comment = (BeanDashboardComment) deserialize(row[0]);
			Integer key = Integer.valueOf(comment.getNum());
			if (!param.getComments().containsKey(key)) {
				param.getComments().put(key, new ArrayList<BeanDashboardComment>());
			}
			param.getComments().get(key).add(comment);
		}
		return param;
	}

	/**
	 * Gives the key of a comment followed by other values.
	 * @param c the comment
	 * @param more the other values
	 * @return the values
	 */
	private static Object[] key(BeanDashboardComment c, Object... more) {
		List<Object> list = new ArrayList<Object>();
		list.add(Integer.valueOf(c.getExecMode()));
		// Execution mode 1 keys the comment by task with dashboard 0, and any other mode keys it
		// by dashboard with task 0. Mode 1, dashboard 3, task 7 gives (1, 0, 7, ...), and mode 0
		// gives (0, 3, 0, ...).
		list.add(Integer.valueOf(c.getExecMode() == 1 ? 0 : c.getDashboardOid()));
		list.add(Integer.valueOf(c.getExecMode() == 1 ? c.getTaskOid() : 0));
		list.add(Integer.valueOf(c.getNum()));
		list.add(Integer.valueOf(c.getUserOid()));
		list.add(Integer.valueOf(c.getExecCtxOid()));
		for (Object o : more) {
			list.add(o);
		}
		return list.toArray();
	}
}

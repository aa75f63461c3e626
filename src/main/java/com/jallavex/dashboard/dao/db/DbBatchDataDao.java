/*
 * Keeps the meta data of batch-made documents in BA_BatchData, one row per document and recipient,
 * so writeDocument inserts as many rows as there are users and contexts. Reads narrow by task,
 * user and execution context, and optionally by date and filter name, and turn each row into meta
 * data through read. The single-document lookups take the newest match and throw a not-found error
 * when none exists. Deletion and the dated listing work on task and date alone, across all
 * recipients.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.BatchDataDao;
import com.jallavex.dashboard.dao.value.DbBatchDocumentMetaData;
import com.jallavex.dashboard.value.structure.UserExecutionContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The meta data of the documents made by the batch tasks, one row of the table BA_BatchData per
 * recipient (user and execution context).
 */
public class DbBatchDataDao extends JdbcSupport implements BatchDataDao {
	/** The columns of the meta data. */
	private static final String COLUMNS = "TaskOID, BatchNum, FilterName, FileName, DateHisto";
	/** The condition on the recipient. */
	private static final String USER = "TaskOID = ? AND UserOID = ? AND ExecutionContextOID = ?";

	@Override
	public void deleteDocument(DbBatchDocumentMetaData metaData) {
		// The condition holds no user or context, so the rows of every recipient of this document
		// are deleted together.
		update("DELETE FROM BA_BatchData WHERE TaskOID = ? AND DateHisto = ? AND FileName = ?",
				Integer.valueOf(metaData.getTaskOid()), metaData.getDateHisto(), metaData.getFileName());
	}

	@Override
	public List<DbBatchDocumentMetaData> getMetaDataList(int taskOid, Date date) {
		// DISTINCT merges the per-recipient rows of one document into one, since the recipient
		// columns are not selected; the date is an exclusive upper bound.
		return read("SELECT DISTINCT " + COLUMNS + " FROM BA_BatchData WHERE TaskOID = ? AND DateHisto < ?",
				Integer.valueOf(taskOid), date);
	}

	@Override
	public void writeDocument(DbBatchDocumentMetaData md, List<UserExecutionContext> userList) {
		// An empty list inserts nothing, so the document then has no meta data row at all.
		for (UserExecutionContext user : userList) {
			update("INSERT INTO BA_BatchData (" + COLUMNS + ", UserOID, ExecutionContextOID) VALUES (?, ?, ?, ?, ?, ?, ?)",
					Integer.valueOf(md.getTaskOid()), Integer.valueOf(md.getBatchNum()), md.getFilterName(),
					md.getFileName(), md.getDateHisto(), user.getUserOID(), user.getExecCtxOID());
		}
	}

	@Override
	public DbBatchDocumentMetaData getDocument(int taskOid, int userOid, int executionContextOid, Date dateHisto,
			String filterName) {
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(taskOid));
		params.add(Integer.valueOf(userOid));
		params.add(Integer.valueOf(executionContextOid));
		// The optional conditions are appended in the same order as their parameters, keeping
		// placeholders and values aligned.
		String sql = "SELECT " + COLUMNS + " FROM BA_BatchData WHERE " + USER;
		if (dateHisto != null) {
			sql += " AND DateHisto = ?";
			params.add(dateHisto);
		}
		if (filterName != null) {
			sql += " AND FilterName = ?";
			params.add(filterName);
		}
		// The descending date order makes first pick the newest match; with rows on two dates and
		// no date given, the later one is returned.
		return first(read(sql + " ORDER BY DateHisto DESC", params.toArray()), taskOid);
	}

	@Override
	public DbBatchDocumentMetaData getLatestDocument(int taskOid, int userOid, int executionContextOid) {
		// Null date and filter drop those two conditions, so the newest document of any filter is
		// returned.
		return getDocument(taskOid, userOid, executionContextOid, null, null);
	}

	@Override
	public List<Date> getDateHistoList(int taskOid, int userOid, int executionContextOid) {
		List<Date> list = new ArrayList<Date>();
		for (Object[] r : query("SELECT DISTINCT DateHisto FROM BA_BatchData WHERE " + USER + " ORDER BY DateHisto DESC",
				Integer.valueOf(taskOid), Integer.valueOf(userOid), Integer.valueOf(executionContextOid))) {
			list.add((Date) r[0]);
		}
		return list;
	}

	@Override
	public List<String> getFilterNameList(int taskOid, int userOid, int executionContextOid, Date dateHisto) {
		List<String> list = new ArrayList<String>();
		for (Object[] r : query("SELECT DISTINCT FilterName FROM BA_BatchData WHERE " + USER + " AND DateHisto = ? "
				+ "ORDER BY FilterName", Integer.valueOf(taskOid), Integer.valueOf(userOid),
				Integer.valueOf(executionContextOid), dateHisto)) {
			list.add((String) r[0]);
		}
		return list;
	}

	/**
	 * Reads meta data.
	 * @param sql the query of the columns {@link #COLUMNS}
	 * @param params the parameters
	 * @return the meta data
	 */
	private List<DbBatchDocumentMetaData> read(String sql, Object... params) {
		List<DbBatchDocumentMetaData> list = new ArrayList<DbBatchDocumentMetaData>();
		for (Object[] r : query(sql, params)) {
			DbBatchDocumentMetaData md = new DbBatchDocumentMetaData();
			// The indexes follow the order of COLUMNS; the numeric columns go through toInt.
			md.setTaskOid(toInt(r[0]));
			md.setBatchNum(toInt(r[1]));
			md.setFilterName((String) r[2]);
			md.setFileName((String) r[3]);
			md.setDateHisto((Date) r[4]);
			list.add(md);
		}
		return list;
	}

	/**
	 * Gives the first meta data of a list.
	 * @param list the list
	 * @param taskOid the task, for the message
	 * @return the first meta data
	 */
	private static DbBatchDocumentMetaData first(List<DbBatchDocumentMetaData> list, int taskOid) {
		if (list.isEmpty()) {
			// An empty result always raises the not-found error, so callers never get null.
			throw notFound("Batch document of task " + taskOid);
		}
		return list.get(0);
	}
}

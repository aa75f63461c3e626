package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.dao.value.DbBatchDocumentMetaData;
import com.jallavex.dashboard.value.structure.UserExecutionContext;
import java.util.Date;
import java.util.List;

/**
 * Access to the stored meta data of the batch documents and to their recipients.
 */
public interface BatchDataDao {
	/**
	 * Deletes the meta data of a batch document.
	 * @param metaData the meta data
	 */
	void deleteDocument(DbBatchDocumentMetaData metaData);

	/**
	 * Lists the meta data of the batch documents of a task older than a date.
	 * @param taskOid the task oid
	 * @param date the date
	 */
	List<DbBatchDocumentMetaData> getMetaDataList(int taskOid, Date date);

	/**
	 * Writes the meta data of a batch document and its recipients.
	 * @param metaData the meta data
	 * @param userList the user list
	 */
	void writeDocument(DbBatchDocumentMetaData metaData, List<UserExecutionContext> userList);

	/**
	 * Gets the meta data of a batch document of a task for a user.
	 * @param taskOid the task oid
	 * @param userOid the user oid
	 * @param executionContextOid the execution context oid
	 * @param dateHisto the date histo
	 * @param filterName the filter name
	 */
	DbBatchDocumentMetaData getDocument(int taskOid, int userOid, int executionContextOid,
			Date dateHisto, String filterName);

	/**
	 * Gets the meta data of the latest batch document of a task for a user.
	 * @param taskOid the task oid
	 * @param userOid the user oid
	 * @param executionContextOid the execution context oid
	 */
	DbBatchDocumentMetaData getLatestDocument(int taskOid, int userOid, int executionContextOid);

	/**
	 * Lists the dates of the batch documents of a task for a user.
	 * @param taskOid the task oid
	 * @param userOid the user oid
	 * @param executionContextOid the execution context oid
	 */
	List<Date> getDateHistoList(int taskOid, int userOid, int executionContextOid);

	/**
	 * Lists the filter names of the batch documents of a task for a user at a date.
	 * @param taskOid the task oid
	 * @param userOid the user oid
	 * @param executionContextOid the execution context oid
	 * @param dateHisto the date histo
	 */
	List<String> getFilterNameList(int taskOid, int userOid, int executionContextOid,
			Date dateHisto);
}

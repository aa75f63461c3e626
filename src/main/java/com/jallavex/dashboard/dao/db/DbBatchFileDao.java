/*
 * Stores the batch documents themselves, serialized into the Data column of BA_BatchFile and keyed
 * by the task, date and file name of their meta data. Writing deletes any row with the same key
 * before inserting, so rewriting a document replaces it. Reading throws a not-found error when no
 * data comes back.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.BatchFileDao;
import com.jallavex.dashboard.dao.value.DbBatchDocumentMetaData;
import com.jallavex.dashboard.value.structure.BatchDocument;

/**
 * The documents made by the batch tasks, serialized in the table BA_BatchFile by task, date and
 * file name.
 */
public class DbBatchFileDao extends JdbcSupport implements BatchFileDao {
	/** The condition on the key of a document. */
	private static final String KEY = "TaskOID = ? AND DateHisto = ? AND FileName = ?";

	@Override
	public void deleteDocument(DbBatchDocumentMetaData metaData) {
		update("DELETE FROM BA_BatchFile WHERE " + KEY, key(metaData));
	}

	@Override
	public BatchDocument getDocument(DbBatchDocumentMetaData metaData) {
		Object document = readData("SELECT Data FROM BA_BatchFile WHERE " + KEY, key(metaData));
		if (document == null) {
			throw notFound("Batch document " + metaData.getFileName());
		}
		return (BatchDocument) document;
	}

	@Override
	public void writeDocument(DbBatchDocumentMetaData metaData, BatchDocument document) {
		// Removing first keeps a single row per key when the same document is written twice.
		deleteDocument(metaData);
		update("INSERT INTO BA_BatchFile (TaskOID, DateHisto, FileName, Data) VALUES (?, ?, ?, ?)",
				Integer.valueOf(metaData.getTaskOid()), metaData.getDateHisto(), metaData.getFileName(),
				serialize(document));
	}

	/**
	 * Gives the key of a document.
	 * @param md the meta data of the document
	 * @return the key values
	 */
	private static Object[] key(DbBatchDocumentMetaData md) {
		// The values follow the order of the placeholders in KEY.
		return new Object[] {Integer.valueOf(md.getTaskOid()), md.getDateHisto(), md.getFileName()};
	}
}

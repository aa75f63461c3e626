package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.dao.value.DbBatchDocumentMetaData;
import com.jallavex.dashboard.value.structure.BatchDocument;

/**
 * Access to the stored contents of the batch documents.
 */
public interface BatchFileDao {
	/**
	 * Deletes the content of a batch document.
	 * @param metaData the meta data
	 */
	void deleteDocument(DbBatchDocumentMetaData metaData);

	/**
	 * Reads the content of a batch document.
	 * @param metaData the meta data
	 */
	BatchDocument getDocument(DbBatchDocumentMetaData metaData);

	/**
	 * Writes the content of a batch document.
	 * @param metaData the meta data
	 * @param document the document
	 */
	void writeDocument(DbBatchDocumentMetaData metaData, BatchDocument document);
}

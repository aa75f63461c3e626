package com.jallavex.dashboard.dao;

import java.util.List;

/**
 * Access to the lists of the SQL scripts of the repository.
 */
public interface ImportSqlDao {
	/**
	 * Lists the export scripts.
	 */
	List<String> getExportSqlList();

	/**
	 * Lists the import scripts.
	 */
	List<String> getImportSqlList();
}

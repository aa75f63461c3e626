/*
 * Lists the names of the stored import or export SQL scripts. Both public methods run the same
 * query with a different SqlType value and return the names in alphabetical order.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.ImportSqlDao;
import java.util.ArrayList;
import java.util.List;

/**
 * The names of the SQL scripts offered for import and for export, rows of the table BA_ImportSql
 * whose SqlType is IMPORT or EXPORT.
 */
public class DbImportSqlDao extends JdbcSupport implements ImportSqlDao {

	@Override
	public List<String> getExportSqlList() {
		return list("EXPORT");
	}

	@Override
	public List<String> getImportSqlList() {
		return list("IMPORT");
	}

	/**
	 * Lists the scripts of a kind.
	 * @param type IMPORT or EXPORT
	 * @return the script names, sorted
	 */
	private List<String> list(String type) {
		List<String> names = new ArrayList<String>();
		// Each row holds only the Name column; an unknown type yields an empty list, never null.
		for (Object[] row : query("SELECT Name FROM BA_ImportSql WHERE SqlType = ? ORDER BY Name", type)) {
			names.add((String) row[0]);
		}
		return names;
	}
}

/*
 * Stores folders in os_folder through the document base class. It renames two properties to the
 * column names that table uses, and narrows listings to the folders an import, a data mart task or
 * a workspace refers to.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.FolderDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbFolderFilter;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.BeanFile;
import java.util.List;

/**
 * JDBC storage of the Folder objects, in table os_folder. Each folder has a session of type FILE,
 * named like it, through which the workspaces give access to its files.
 */
public class DbFolderDao extends AbstractDocumentDao implements FolderDao {

	/**
	 * Creates the DAO.
	 */
	public DbFolderDao() {
		super("os_folder", BeanFile.class, BeanFile.class, SessionType.FILE);
	}

	/**
	 * The folder table keeps the names that the installation scripts read: Directory and CrUser.
	 */
	@Override
	protected String getColumnName(String property) {
		if ("rawDirectory".equals(property)) {
			return "Directory";
		}
		if ("owner".equals(property)) {
			return "CrUser";
		}
		// Every other property keeps the base naming.
		return super.getColumnName(property);
	}

	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (!(filter instanceof DbFolderFilter)) {
			return;
		}
		DbFolderFilter f = (DbFolderFilter) filter;
		if (f.getUsedByImport() != null) {
			where.append(" AND ObjectID IN (SELECT FolderOid FROM BA_Import WHERE ObjectID = ?)");
			params.add(f.getUsedByImport());
		}
		// A data mart task may name the folder as its source, destination or transformation
		// folder. Each of the three union branches takes the task oid, hence the three equal
		// parameters.
		if (f.getUsedByTaskDataMart() != null) {
			where.append(" AND ObjectID IN (SELECT SourceFolderOid FROM BA_Task WHERE ObjectID = ?"
					+ " UNION SELECT DestinationFolderOid FROM BA_Task WHERE ObjectID = ?"
					+ " UNION SELECT TransformationFolderOID FROM BA_Task WHERE ObjectID = ?)");
			params.add(f.getUsedByTaskDataMart());
			params.add(f.getUsedByTaskDataMart());
			params.add(f.getUsedByTaskDataMart());
		}
		// A workspace reaches a folder only through a session of type FILE whose RefOid is the
		// folder, and only with an access level above 0. The type is bound as the enum name.
		if (f.getUsedByWorkspace() != null) {
			where.append(" AND ObjectID IN (SELECT s.RefOid FROM BA_Session s JOIN BA_WorkspaceSession ws"
					+ " ON ws.SessionOid = s.ObjectID WHERE s.Type = ? AND ws.WorkspaceOid = ? AND ws.AccessLevel > 0)");
			params.add(SessionType.FILE.name());
			params.add(f.getUsedByWorkspace());
		}
	}
}

/*
 * Stores one kind of document in its table through the inherited DAO and keeps a session row of
 * the given type in step with it. Saving writes the row first and then registers the session for
 * the bean. Deleting unregisters the session by object id before it removes the row. The same
 * session type drives the workspace filter, which keeps only documents whose session of that type
 * a workspace reaches with an access level above zero.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * JDBC storage of a kind of document (report, dashboard, form, text, extern session, folder): each document has
 * a session of its type, named like it, through which the workspaces give access to it.
 */
public abstract class AbstractDocumentDao extends AbstractDbDao {

	private final DbSessionDao sessionDao = new DbSessionDao();

	private final SessionType sessionType;

	/**
	 * @param table the table
	 * @param coreClass the class of the core instances
	 * @param definitionClass the class of the definitions
	 * @param sessionType the type of the documents' sessions
	 */
	protected AbstractDocumentDao(String table, Class<? extends Bean> coreClass, Class<? extends Bean> definitionClass,
			SessionType sessionType) {
		super(table, coreClass, definitionClass);
		this.sessionType = sessionType;
	}

	/**
	 * Adds the condition of a filter's usedByWorkspace: the documents whose session the workspace
	 * gives access to.
	 * @param workspaceOid the workspace, or null for no condition
	 */
	protected void addUsedByWorkspace(StringBuilder where, List<Object> params, Integer workspaceOid) {
		if (workspaceOid == null) {
			return;
		}
		where.append(" AND ObjectID IN (SELECT s.RefOid FROM BA_Session s JOIN BA_WorkspaceSession ws"
				+ " ON ws.SessionOid = s.ObjectID WHERE s.Type = ? AND ws.WorkspaceOid = ? AND ws.AccessLevel > 0)");
		// The type goes first and the workspace second, the order of the two placeholders in the
		// subquery.
		params.add(sessionType.name());
		params.add(workspaceOid);
	}

	/**
	 * @return the names of the documents, in order
	 */
	public List<String> getAllNames() {
		List<String> names = new ArrayList<String>();
		// Reads whole beans and keeps only their names, sorted by the Name column; an empty table
		// gives an empty list.
		for (Bean bean : query("SELECT * FROM " + getTable() + " ORDER BY Name", new ArrayList<Object>(), 1)) {
			names.add(bean.getName());
		}
		return names;
	}

	@Override
	public void save(Bean bean) {
		super.save(bean);
		// The session is registered only after the superclass save has stored the row.
		sessionDao.register(sessionType, bean);
	}

	@Override
	public void delete(Bean bean) {
		// The session is dropped first, by the document's object id, and the row after it.
		sessionDao.unregister(sessionType, bean.getObjectID());
		super.delete(bean);
	}
}

/*
 * Keeps the session rows of BA_Session in step with the parameter types and the saved documents,
 * and reads them back. fix() is a repair pass: it inserts the missing SYSTEM rows whose ObjectID
 * is a parameter type's id, deletes document sessions whose RefOid points to no row of their
 * document table, and then deletes the access levels of sessions that no longer exist. register()
 * and unregister() keep one session per document kind and RefOid as documents are saved or
 * removed, and register() gives new sessions ids of 100 and up through insert(). Reads go through
 * getSession(), by type id or by kind and name, and through listAllAccessible(), by workspace
 * access level.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.SessionDao;
import com.jallavex.dashboard.dao.filter.DbSessionFilter;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanSession;
import java.util.ArrayList;
import java.util.List;

/**
 * JDBC storage of the Session objects, in table BA_Session. The session of a parameter type has the
 * type's id as object id and type SYSTEM; a document (report, dashboard, folder...) has a session of
 * its kind whose refOid is the document's object id. A workspace gives access levels to sessions
 * (table BA_WorkspaceSession).
 */
public class DbSessionDao extends AbstractDbDao implements SessionDao {

	/**
	 * Creates the DAO.
	 */
	public DbSessionDao() {
		super("BA_Session", BeanSession.class, BeanSession.class);
	}

	/**
	 * Gives every parameter type its session, and drops the document sessions whose document is gone
	 * and the access levels of sessions that are gone.
	 */
	@Override
	public void fix() {
		for (SessionParameterType type : SessionParameterType.values()) {
			List<Object> params = new ArrayList<Object>();
			params.add(Integer.valueOf(type.getId()));
			// The same params list serves both statements: it holds only the id for the COUNT,
			// then gets the name, class name and SYSTEM appended in the INSERT's column order,
			// giving [id, type name, BeanSession class name, "SYSTEM"].
			if (count("SELECT COUNT(*) FROM BA_Session WHERE ObjectID = ?", params) == 0) {
				params.add(type.name());
				params.add(BeanSession.class.getName());
				params.add(SessionType.SYSTEM.name());
				update("INSERT INTO BA_Session (ObjectID, Name, ClassName, Type) VALUES (?, ?, ?, ?)", params);
			}
		}
		// Pairs each document kind with the table its RefOid must point into; the table name is
		// spliced into the SQL from this fixed array, and only the kind is bound.
		String[][] documents = { { SessionType.DOCUMENT.name(), "BA_Report" },
				{ SessionType.DASHBOARD.name(), "BA_Dashboard" }, { SessionType.FORM.name(), "BA_Form" },
				{ SessionType.EXTERN.name(), "BA_ExternSession" }, { SessionType.FILE.name(), "os_folder" } };
		for (String[] doc : documents) {
			List<Object> params = new ArrayList<Object>();
			params.add(doc[0]);
			update("DELETE FROM BA_Session WHERE Type = ? AND RefOid NOT IN (SELECT ObjectID FROM " + doc[1] + ")",
					params);
		}
		// Runs after the deletes above so that the access levels of the sessions they just removed
		// go as well.
		update("DELETE FROM BA_WorkspaceSession WHERE SessionOid NOT IN (SELECT ObjectID FROM BA_Session)",
				new ArrayList<Object>());
	}

	@Override
	public BeanSession getSession(SessionParameterType sessionParameterType) {
		// Parameter type sessions are stored with the type's id as ObjectID, so a lookup by that
		// id finds them.
		return (BeanSession) getCore(sessionParameterType.getId());
	}

	/**
	 * @param name the document name, or null for the single session of a panel kind
	 */
	@Override
	public BeanSession getSession(SessionType sessionType, String name) {
		List<Object> params = new ArrayList<Object>();
		params.add(sessionType.name());
		String sql = "SELECT * FROM BA_Session WHERE Type = ?";
		if (name != null) {
			sql += " AND Name = ?";
			params.add(name);
		}
		// ORDER BY ObjectID makes the lowest id win when several sessions match, for example a
		// null name with more than one row of that kind.
		List<Bean> list = query(sql + " ORDER BY ObjectID", params, 2);
		if (list.isEmpty()) {
			// No match is an error and never a null result; for a kind-only lookup the message
			// shows null as the name.
			throw new DashboardRuntimeException(ErrorCode.NOT_FOUND_ERROR, "No session " + sessionType + " " + name);
		}
		return (BeanSession) list.get(0);
	}

	@Override
	public List<Element> listAllAccessible(int workspaceOid, DbSessionFilter filter) {
		StringBuilder where = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		if (filter != null) {
			addConditions(filter, where, params);
		}
		// The workspace id is added after the filter's values because its placeholder comes last
		// in the SQL; "1 = 1" lets each filter condition start with AND.
		params.add(Integer.valueOf(workspaceOid));
		List<Element> list = new ArrayList<Element>();
		for (Bean bean : query("SELECT * FROM BA_Session WHERE 1 = 1" + where
				+ " AND ObjectID IN (SELECT SessionOid FROM BA_WorkspaceSession WHERE WorkspaceOid = ? AND AccessLevel > 0)"
				+ " ORDER BY Name", params, 1)) {
			list.add(bean);
		}
		return list;
	}

	/**
	 * Gives a document its session, named like the document, unless it has one.
	 * @param type the document kind
	 * @param document the saved document
	 */
	public void register(SessionType type, Bean document) {
		List<Object> params = new ArrayList<Object>();
		params.add(type.name());
		params.add(Integer.valueOf(document.getObjectID()));
		// Finds an existing session by kind and document oid; when there is none, a fresh
		// BeanSession stands in and its id of 0 marks it as new.
		List<Bean> list = query("SELECT * FROM BA_Session WHERE Type = ? AND RefOid = ?", params, 2);
		BeanSession session = list.isEmpty() ? new BeanSession() : (BeanSession) list.get(0);
		if (session.getObjectID() == 0) {
			// document sessions take ids from 100 on, the parameter types keep theirs
			params.clear();
			// The count helper reads the single number MAX returns: with ids up to 7 the new id is
			// max(8, 100) = 100, and with ids up to 150 it is 151.
			session.setObjectID(Math.max(count("SELECT COALESCE(MAX(ObjectID), 0) FROM BA_Session", params) + 1, 100));
			session.setType(type);
			session.setRefOid(document.getObjectID());
			insert(session, document);
		} else if (!session.getName().equals(document.getName())) {
			// Only a renamed document touches an existing session: the name follows the document
			// and its description entries are merged in, so keys the document lacks are kept.
			session.setName(document.getName());
			session.getDescriptionMap().putAll(document.getDescriptionMap());
			save(session);
		}
	}

	/**
	 * Removes the session of a document and the access levels given to it.
	 * @param type the document kind
	 * @param documentOid the document oid
	 */
	public void unregister(SessionType type, int documentOid) {
		List<Object> params = new ArrayList<Object>();
		params.add(type.name());
		params.add(Integer.valueOf(documentOid));
		// Access levels go first because their subquery finds the session through the row that the
		// next statement deletes; both statements bind the same kind and oid.
		update("DELETE FROM BA_WorkspaceSession WHERE SessionOid IN (SELECT ObjectID FROM BA_Session WHERE Type = ? AND RefOid = ?)",
				params);
		update("DELETE FROM BA_Session WHERE Type = ? AND RefOid = ?", params);
	}

	/**
	 * Expects the session id to be chosen already; copies the document's name, description key and
	 * texts, owner and creation date onto the session before writing it.
	 */
	private void insert(BeanSession session, Bean document) {
		session.setName(document.getName());
		session.setDescriptionKey(document.getDescriptionKey());
		session.getDescriptionMap().putAll(document.getDescriptionMap());
		session.setOwner(document.getOwner());
		session.setCreationDate(document.getCreationDate());
		// save inserts only objects of id 0: insert with the chosen id through a plain row first
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(session.getObjectID()));
		params.add(session.getName());
		// save(session) then fills in the remaining columns of this row.
		update("INSERT INTO BA_Session (ObjectID, Name) VALUES (?, ?)", params);
		save(session);
	}
}

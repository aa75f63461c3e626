/*
 * Reads and writes users in table BA_User and keeps the link rows that tie each user to its
 * execution contexts (BA_UserExecutionContext) and its bookmarks (BA_UserBookmark). Every read
 * path (getCore, getDefinition, listAll and the export query) passes its beans through fill, which
 * rebuilds the user's context list from the link rows. save rewrites those rows after the user
 * itself is stored. A private context of the user is saved through the shared
 * DbExecutionContextDao before the user, so its oid is known when the links are written. User
 * filters add subqueries over the link rows in addConditions.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.UserDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbUserFilter;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.util.PRP;
import com.jallavex.dashboard.value.MenuItem;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanExecutionContext;
import com.jallavex.dashboard.value.data.BeanMessageProvDefinition;
import com.jallavex.dashboard.value.data.BeanMessageTypeDefinition;
import com.jallavex.dashboard.value.data.BeanPersField;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.data.BeanUser;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.data.BeanUserExecutionContext;
import com.jallavex.dashboard.value.data.BeanUserMessageType;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import com.jallavex.dashboard.value.util.DashboardNotificationMessage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * JDBC storage of the User objects, in table BA_User. The execution contexts of a user are kept in
 * table BA_UserExecutionContext and read back into every user the DAO returns; the bookmarks in
 * BA_UserBookmark. A password is stored encrypted (PRP.encryptPassword).
 */
public class DbUserDao extends AbstractDbDao implements UserDao {

	/** The form of a password PRP.encryptPassword gives. */
	private static final String ENCRYPTED = "[0-9a-f]{32}\\$[0-9a-f]{64}";

	/**
	 * Saves the private contexts and reads back every linked context, so a user's context entries
	 * always come from the stored execution contexts.
	 */
	private final DbExecutionContextDao executionContextDao = new DbExecutionContextDao();

	/**
	 * Creates the DAO.
	 */
	public DbUserDao() {
		super("BA_User", BeanUser.class, BeanUserDefinition.class);
	}

	@Override
	public Bean getCore(String name) {
		// Each getter takes the bean as the base class reads it and then fills its context list
		// from the link rows; fill casts to BeanUser, so every bean this DAO gives must be one.
		return fill(super.getCore(name));
	}

	@Override
	public Bean getCore(int objectId) {
		return fill(super.getCore(objectId));
	}

	@Override
	public Bean getDefinition(String name) {
		return fill(super.getDefinition(name));
	}

	@Override
	public Bean getDefinition(int objectId) {
		return fill(super.getDefinition(objectId));
	}

	@Override
	public List<Element> listAll(DbDefaultFilter filter, int instanceType, ParametersListRequest.SortedField sortedField,
			Integer maxSize) {
		// The beans are filled in place, one link-table query per user, and the list the base
		// class built is returned.
		List<Element> list = super.listAll(filter, instanceType, sortedField, maxSize);
		for (Element e : list) {
			fill((Bean) e);
		}
		return list;
	}

	/**
	 * Saves the user (encrypting a password given in clear) and its execution contexts.
	 */
	@Override
	public void save(Bean bean) {
		BeanUser user = (BeanUser) bean;
		// A password matching ENCRYPTED is taken as already encrypted, so a user read back and
		// saved again keeps its stored value instead of being encrypted a second time.
		if (user.getPassword() != null && !user.getPassword().matches(ENCRYPTED)) {
			user.setPassword(PRP.encryptPassword(user.getPassword()));
		}
		// System contexts are saved first: savePrivateContext gives each entry its stored oid and
		// name, which the default context choice and the link rows below depend on.
		for (BeanUserExecutionContext uec : user.getExecutionContextList()) {
			if (uec.getSystem()) {
				savePrivateContext(user, uec);
			}
		}
		// With no default chosen (0), the first context of the list becomes the default; for
		// example contexts with oids 12 and 7 give default 12. An empty list leaves the default at
		// 0.
		if (!user.getExecutionContextList().isEmpty() && user.getDefaultExecutionContextOID() == 0) {
			user.setDefaultExecutionContextOID(user.getExecutionContextList().get(0).getObjectID());
		}
		// The user row is stored before the links so that a new user has its oid when the link
		// rows are written.
		super.save(user);
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(user.getObjectID()));
		// The links are replaced wholesale: every row of the user is deleted and the current list
		// is inserted again in its order.
		update("DELETE FROM BA_UserExecutionContext WHERE UserOid = ?", params);
		int index = 0;
		Set<Integer> done = new HashSet<Integer>();
		for (BeanUserExecutionContext uec : user.getExecutionContextList()) {
			int ecOid = uec.getObjectID();
			// A context given only by name is resolved to its stored oid through the execution
			// context DAO.
			if (ecOid == 0 && uec.getName() != null) {
				ecOid = executionContextDao.getCore(uec.getName()).getObjectID();
			}
			// Entries without an oid and repeats are skipped; done.add returns false for an oid
			// already written. For oids 5, 8, 5 two rows are inserted, with Idx 0 and 1, since
			// index only grows for written rows.
			if (ecOid == 0 || !done.add(Integer.valueOf(ecOid))) {
				continue;
			}
			// The entry is refreshed from the stored context, so the caller's list ends with the
			// stored name, entity, workspace and profile.
			copy((BeanExecutionContext) executionContextDao.getCore(ecOid), uec);
			params = new ArrayList<Object>();
			params.add(Integer.valueOf(user.getObjectID()));
			params.add(Integer.valueOf(ecOid));
			params.add(Integer.valueOf(index++));
			// DashBoardOid may be null, which stores a link with no dashboard.
			params.add(uec.getDashBoardOid());
			update("INSERT INTO BA_UserExecutionContext (UserOid, ExecutionContextOid, Idx, DashBoardOid) VALUES (?, ?, ?, ?)",
					params);
		}
	}

	/**
	 * Stores the system (private) context of a user, named after the user with suffix "Def": its
	 * entity, workspace and profile are those the user's context gives.
	 */
	private void savePrivateContext(BeanUser user, BeanUserExecutionContext uec) {
		// A context not yet stored (oid 0) is looked up under -1 instead. When no definition comes
		// back, the user's context with suffix Def is reused if it exists, or a new one is made;
		// either takes the user's descriptions, owner and creation date.
		BeanExecutionContext ec = (BeanExecutionContext) executionContextDao.findDefinition(
				uec.getObjectID() != 0 ? uec.getObjectID() : -1);
		if (ec == null) {
			String name = user.getName() + "Def";
			ec = executionContextDao.exists(name) ? (BeanExecutionContext) executionContextDao.getDefinition(name)
					: new BeanExecutionContext();
			ec.setName(name);
			ec.getDescriptionMap().putAll(user.getDescriptionMap());
			ec.setOwner(user.getOwner());
			ec.setCreationDate(user.getCreationDate());
		}
		// Entity, workspace and profile always come from the user's entry, so an existing private
		// context follows what the user now gives.
		ec.setEntityOid(uec.getEntityOid());
		ec.setEntityName(uec.getEntityName());
		ec.setWorkspaceOid(uec.getWorkspaceOid());
		ec.setWorkspaceName(uec.getWorkspaceName());
		ec.setProfile(uec.getProfile());
		ec.setSystem(true);
		ec.setLastModificationDate(user.getLastModificationDate());
		ec.setLastModifier(user.getLastModifier());
		executionContextDao.save(ec);
		// The stored oid and name are written back into the entry, which save then uses as the
		// link target.
		uec.setObjectID(ec.getObjectID());
		uec.setName(ec.getName());
	}

	@Override
	public void delete(Bean bean) {
		// The link rows go first, then the user row; the same single-oid parameter list serves
		// both deletes.
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(bean.getObjectID()));
		update("DELETE FROM BA_UserExecutionContext WHERE UserOid = ?", params);
		update("DELETE FROM BA_UserBookmark WHERE UserOid = ?", params);
		super.delete(bean);
	}

	/**
	 * @param password the new password, in clear
	 */
	@Override
	public void changePassword(BeanUser user, String password) {
		// The stored value and the bean's password end as the same encrypted string.
		String encrypted = PRP.encryptPassword(password);
		List<Object> params = new ArrayList<Object>();
		params.add(encrypted);
		// The row is chosen by name, not by oid, so the bean need only carry the user's name.
		params.add(user.getName());
		// the columns are laid over the serialized bean on reading
		update("UPDATE BA_User SET Password = ? WHERE Name = ?", params);
		user.setPassword(encrypted);
	}

	@Override
	public void disable(String userName) {
		List<Object> params = new ArrayList<Object>();
		params.add(userName);
		// Only the Active column changes; the user's contexts and bookmarks are kept.
		update("UPDATE BA_User SET Active = FALSE WHERE Name = ?", params);
	}

	/**
	 * @return a new active user with no context, the user personal fields (types 1, 3, 4) at
	 *         their default values and every message type, inactive
	 */
	@Override
	public BeanUserDefinition getDefault() {
		// Personal fields and message types are read fresh on each call, so a newly added field or
		// type shows up in the next default user.
		BeanUserDefinition user = new BeanUserDefinition();
		user.setActive(true);
		for (Element e : new DbPersFieldDao().listAll(null, 2)) {
			BeanPersField field = (BeanPersField) e;
			if (field.getType() == 1 || field.getType() == 3 || field.getType() == 4) {
				user.getBeanPersFieldValueList().add(new BeanPersFieldValue(field));
			}
		}
		for (Element e : new DbMessageTypeDao().listAll(null, 2)) {
			BeanMessageTypeDefinition type = (BeanMessageTypeDefinition) e;
			// Each message type is paired with the definition of its provider, read by the
			// provider oid the type holds, one lookup per type.
			user.getBeanUserMessageTypeList().add(new BeanUserMessageType(type,
					(BeanMessageProvDefinition) new DbMessageProviderDao().getDefinition(type.getMessageProvOID())));
		}
		return user;
	}

	/**
	 * @return the name of the user of a login; NOT_FOUND_ERROR when no user has it
	 */
	@Override
	public String getUserName(String login) {
		List<Object> params = new ArrayList<Object>();
		params.add(login);
		// The lookup goes by the Login column and returns the Name of the first matching row.
		List<Bean> list = query("SELECT * FROM BA_User WHERE Login = ?", params, 1);
		if (list.isEmpty()) {
			throw new DashboardRuntimeException(ErrorCode.NOT_FOUND_ERROR, "No user with login " + login);
		}
		return list.get(0).getName();
	}

	@Override
	public void saveBookmarks(int userOid, int executionContextOid, Set<MenuItem> bookmarks) {
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(userOid));
		params.add(Integer.valueOf(executionContextOid));
		// Bookmarks are kept per user and context: the rows of that pair are deleted and the given
		// set is written again, so an empty set clears them.
		update("DELETE FROM BA_UserBookmark WHERE UserOid = ? AND ExecutionContextOid = ?", params);
		for (MenuItem item : bookmarks) {
			// Each row copies the two key parameters and adds its own values, leaving params
			// untouched for the next row.
			List<Object> row = new ArrayList<Object>(params);
			row.add(item.getName());
			// A missing session type or parameter type is stored as null, and getBookmarks maps a
			// null column back to null.
			row.add(item.getSessionType() == null ? null : item.getSessionType().name());
			row.add(item.getSessionParameterType() == null ? null : item.getSessionParameterType().name());
			update("INSERT INTO BA_UserBookmark (UserOid, ExecutionContextOid, Name, SessionType, SessionParameterType)"
					+ " VALUES (?, ?, ?, ?, ?)", row);
		}
	}

	@Override
	public void saveUserSettings(BeanUserDefinition user) {
		// Settings go through the full save, so the password check and the rewrite of the context
		// links happen here too.
		save(user);
	}

	/**
	 * @param locale not used: a bookmark holds no text
	 */
	@Override
	public Set<MenuItem> getBookmarks(int userOid, int executionContextOid, Locale locale) {
		// A LinkedHashSet keeps the items in the order the query returns the rows.
		Set<MenuItem> set = new java.util.LinkedHashSet<MenuItem>();
		for (Object[] row : query("SELECT Name, SessionType, SessionParameterType FROM BA_UserBookmark"
				+ " WHERE UserOid = ? AND ExecutionContextOid = ?", Integer.valueOf(userOid),
				Integer.valueOf(executionContextOid))) {
			MenuItem item = new MenuItem();
			item.setName((String) row[0]);
			// Types are stored by constant name and turned back with valueOf.
			item.setSessionType(row[1] == null ? null : SessionType.valueOf((String) row[1]));
			item.setSessionParameterType(row[2] == null ? null : SessionParameterType.valueOf((String) row[2]));
			set.add(item);
		}
		return set;
	}

	/**
	 * @return the personal fields with their values: the default, overridden by the entity's, the
	 *         workspace's, then the user's own
	 */
	@Override
	public List<BeanPersFieldValue> getPersFieldList(int userOid, int entityOid, int workspaceOid) {
		// The map is keyed by field name and keeps the order of the field list; only names in it
		// can be overridden, so a stored value for a field no longer listed is dropped.
		Map<String, BeanPersFieldValue> map = new LinkedHashMap<String, BeanPersFieldValue>();
		for (Element e : new DbPersFieldDao().listAll(null, 2)) {
			map.put(e.getName(), new BeanPersFieldValue(e));
		}
		// Example: a field with default A, entity value B, no workspace value and user value C
		// ends as C; with a null user value it stays B, since override skips null values.
		override(map, new DbEntityDao().getPersFieldList(entityOid));
		// A workspace oid with no stored definition skips the workspace layer.
		BeanWorkspaceDefinition workspace = (BeanWorkspaceDefinition) new DbWorkspaceDao().findDefinition(workspaceOid);
		if (workspace != null) {
			override(map, workspace.getPersFieldValueList());
		}
		// The base getDefinition is called directly, so this read does not run fill; the user
		// layer applies only when the bean is a BeanUserDefinition.
		Bean user = super.getDefinition(userOid);
		if (user instanceof BeanUserDefinition) {
			override(map, ((BeanUserDefinition) user).getBeanPersFieldValueList());
		}
		return new ArrayList<BeanPersFieldValue>(map.values());
	}

	@Override
	public String getUserPassword(String userName) {
		// Goes through getCore, so the user's contexts are loaded as well before the stored
		// encrypted password is returned.
		return ((BeanUser) getCore(userName)).getPassword();
	}

	/**
	 * @return the active users of a context whose workspace gives access to a document
	 */
	@Override
	public List<BeanUser> listDocExportUserForTask(int documentOid, SessionType sessionType) {
		List<Object> params = new ArrayList<Object>();
		// sessionType must not be null, as its name is the first parameter.
		params.add(sessionType.name());
		params.add(Integer.valueOf(documentOid));
		List<BeanUser> list = new ArrayList<BeanUser>();
		// A user is listed when any of its contexts has a workspace giving a level above 0 to a
		// session of that type referring to the document; the IN subquery lists a user with
		// several such contexts once, and each result is filled.
		for (Bean bean : query("SELECT * FROM BA_User WHERE Active = TRUE AND ObjectID IN (SELECT u.UserOid"
				+ " FROM BA_UserExecutionContext u JOIN BA_ExecutionContext e ON e.ObjectID = u.ExecutionContextOid"
				+ " JOIN BA_WorkspaceSession ws ON ws.WorkspaceOid = e.WorkspaceOid JOIN BA_Session s ON s.ObjectID = ws.SessionOid"
				+ " WHERE s.Type = ? AND s.RefOid = ? AND ws.AccessLevel > 0) ORDER BY Name", params, 1)) {
			list.add((BeanUser) fill(bean));
		}
		return list;
	}

	/**
	 * @return no message: the repository keeps no notifications
	 */
	@Override
	public List<DashboardNotificationMessage> listNotifications(int userOid, int executionContextOid) {
		// A new empty list is returned on each call.
		return new ArrayList<DashboardNotificationMessage>();
	}

	@Override
	protected String getColumnName(String property) {
		// the filter's objectId is a list of oids, handled in addConditions
		return "objectId".equals(property) ? "ObjectIdList" : super.getColumnName(property);
	}

	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		// The base conditions apply to every filter; the user conditions below only to a
		// DbUserFilter.
		if (!(filter instanceof DbUserFilter)) {
			return;
		}
		DbUserFilter f = (DbUserFilter) filter;
		// Each context condition is its own subquery, so they hold independently: a user passes an
		// entity and a workspace condition even when one context gives the entity and another the
		// workspace.
		String ec = " AND ObjectID IN (SELECT u.UserOid FROM BA_UserExecutionContext u JOIN BA_ExecutionContext e"
				+ " ON e.ObjectID = u.ExecutionContextOid WHERE ";
		if (f.getEntityOid() != null) {
			where.append(ec).append("e.EntityOid = ?)");
			params.add(f.getEntityOid());
		}
		if (f.getWorkspaceOid() != null) {
			where.append(ec).append("e.WorkspaceOid = ?)");
			params.add(f.getWorkspaceOid());
		}
		if (f.getExecutionContextOid() != null) {
			where.append(ec).append("e.ObjectID = ?)");
			params.add(f.getExecutionContextOid());
		}
		if (f.getDashboardOid() != null) {
			where.append(ec).append("u.DashBoardOid = ?)");
			params.add(f.getDashboardOid());
		}
		if (f.getMinProfile() != null) {
			// a caller sees no user who has a context of a higher profile than his own
			where.append(" AND ObjectID NOT IN (SELECT u.UserOid FROM BA_UserExecutionContext u JOIN BA_ExecutionContext e"
					+ " ON e.ObjectID = u.ExecutionContextOid WHERE e.Profile > ?)");
			params.add(f.getMinProfile());
		}
		if (f.getUserLanguageOid() != null) {
			where.append(" AND LanguageOID = ?");
			params.add(f.getUserLanguageOid());
		}
		if (f.getAllButUserOid() != null) {
			where.append(" AND ObjectID <> ?");
			params.add(f.getAllButUserOid());
		}
		if (f.getObjectId() != null) {
			where.append(" AND ObjectID IN (0");
			for (Integer oid : f.getObjectId()) {
				where.append(", ?");
				params.add(oid);
			}
			where.append(")");
		}
	}

	private static void override(Map<String, BeanPersFieldValue> map, List<BeanPersFieldValue> values) {
		// Values are replaced whole, not merged; a name missing from the map or a null value
		// leaves the field as it was.
		for (BeanPersFieldValue v : values) {
			BeanPersFieldValue field = map.get(v.getName());
			if (field != null && v.getValues() != null) {
				field.setValues(v.getValues());
			}
		}
	}

	/**
	 * Sets the execution contexts of a user, in their order, from the tables.
	 */
	private Bean fill(Bean bean) {
		BeanUser user = (BeanUser) bean;
		List<BeanUserExecutionContext> list = new ArrayList<BeanUserExecutionContext>();
		// Rows come in Idx order, so the list keeps the stored order of the links.
		for (Object[] row : query("SELECT ExecutionContextOid, Idx, DashBoardOid FROM BA_UserExecutionContext"
				+ " WHERE UserOid = ? ORDER BY Idx", Integer.valueOf(user.getObjectID()))) {
			BeanUserExecutionContext uec = new BeanUserExecutionContext();
			// Each link reads its execution context, one query per link, and copies it into a new
			// entry.
			copy((BeanExecutionContext) executionContextDao.getCore(toInt(row[0])), uec);
			// A missing Idx falls back to the entry's position in the list.
			uec.setIndex(row[1] == null ? list.size() : toInt(row[1]));
			// DashBoardOid stays null when the link row has none.
			uec.setDashBoardOid(row[2] == null ? null : Integer.valueOf(toInt(row[2])));
			list.add(uec);
		}
		user.setExecutionContextList(list);
		return user;
	}

	/**
	 * Copies the context into the user's entry; descriptions are added with putAll, so keys the
	 * entry already holds and the context lacks remain.
	 */
	private static void copy(BeanExecutionContext ec, BeanUserExecutionContext uec) {
		uec.setObjectID(ec.getObjectID());
		uec.setName(ec.getName());
		uec.setDescriptionKey(ec.getDescriptionKey());
		uec.getDescriptionMap().putAll(ec.getDescriptionMap());
		uec.setEntityOid(ec.getEntityOid());
		uec.setEntityName(ec.getEntityName());
		uec.setWorkspaceOid(ec.getWorkspaceOid());
		uec.setWorkspaceName(ec.getWorkspaceName());
		uec.setProfile(ec.getProfile());
		uec.setSystem(ec.getSystem());
	}
}

/*
 * Drives the dashboard facade the way the editors do. Every change is a ParameterRequest (NEW,
 * OPEN, REFRESH, SAVE_AS_NEW, SAVE, COPY, DELETE) or a ParametersListRequest, sent with a user
 * session guid. The helpers are layered: param() unwraps paramResponse(), which builds the request
 * and passes it to send(). Overloads without a session use guid, which only login() changes, so
 * the order of calls decides who acts. createDataSource must run before saveDataStructureQuery,
 * since it makes world "w1" and table T. cycle, assertFails, refused and checkLowerRights report
 * through JUnit assertions.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.business.StartFixture;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.SecurityException;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.model.helper.TreeNodeFilter;
import com.jallavex.dashboard.model.helper.WorkspaceHelper;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanExecutionContext;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import com.jallavex.dashboard.value.data.BeanWorkspaceSession;
import com.jallavex.dashboard.value.data.BeanUserExecutionContext;
import com.jallavex.dashboard.value.data.BeanUserMessageType;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.SecurityAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallavex.dashboard.util.DisplayTypeFactory;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.data.BeanJDBCDriverDefinition;
import com.jallavex.dashboard.value.data.BeanMessageProvDefinition;
import com.jallavex.dashboard.value.data.BeanMessageProvParam;
import com.jallavex.dashboard.value.data.BeanMessageTypeDefinition;
import com.jallavex.dashboard.value.data.BeanQuery;
import com.jallavex.dashboard.value.data.BeanQueryDataStructure;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.BeanWorldDriverProperty;
import com.jallavex.dashboard.value.util.DataType;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

/**
 * A repository started through the facade chain, and the parameter requests of its users: superadmin,
 * the user logged in last (superadmin at first) and, with {@link #withReader(File)}, "reader" (workspace
 * public: level 1 on every session).
 */
public final class EditorFixture {

	/** The facade chain. */
	public final DashboardFacade facade;

	/** The session of superadmin. */
	public final String admin;

	/** The session of reader, or null. */
	public String reader;

	/**
	 * The session used by every overload without a session argument. It starts as admin and is
	 * replaced only by login(); withReader does not touch it.
	 */
	private String guid;

	/**
	 * Creates the repository and logs superadmin in.
	 */
	public EditorFixture(File baseDir) throws DashboardException {
		this(StartFixture.newRepository(baseDir), null);
	}

	/**
	 * Works on a started repository in a session of superadmin (logs him in when it is null).
	 */
	EditorFixture(DashboardFacade facade, String admin) throws DashboardException {
		this.facade = facade;
		// A null admin means superadmin is logged in here with StartFixture.PASSWORD.
		this.admin = admin != null ? admin : StartFixture.login(facade, "superadmin", StartFixture.PASSWORD).getUserSessionGuid();
		guid = this.admin;
	}

	/**
	 * @return a fixture with the user "reader" too, of level 1 on every session of workspace public
	 */
	public static EditorFixture withReader(File baseDir) throws Exception {
		EditorFixture f = new EditorFixture(baseDir);
		Connection con = Configuration.getInstance().getDataSourceConfiguration().getDataSource().getConnection();
		try {
			Statement st = con.createStatement();
			// Writes straight into the repository tables: every existing BA_Session row gets a row
			// in workspace object ID 1 with access level 1. Sessions created after this call get
			// no such row.
			st.executeUpdate("INSERT INTO BA_WorkspaceSession (WorkspaceOid, SessionOid, AccessLevel)"
					+ " SELECT 1, ObjectID, 1 FROM BA_Session");
			st.close();
		} finally {
			con.close();
		}
		StartFixture.createUser("reader", "reader-pw", "public", 1);
		// Logging reader in only fills the reader field. Requests without a session still run as
		// whoever guid names.
		f.reader = StartFixture.login(f.facade, "reader", "reader-pw").getUserSessionGuid();
		return f;
	}

	/**
	 * Logs a user in; the requests without a session go on in his.
	 */
	public void login(String user, String password) throws DashboardException {
		guid = StartFixture.login(facade, user, password).getUserSessionGuid();
	}

	/**
	 * Creates, as superadmin, the driver "h2drv", the world "w1" on an H2 database with table T (A INT, B
	 * VARCHAR), the SQL query "q1" (select * from T where a=?[1] and b=?[2], fields A and B) and the
	 * standard report "r1" on it.
	 */
	void createDataSource(File dbDir) throws Exception {
		// A file database "t" inside dbDir. The table and its two rows are created over JDBC as
		// "sa" with an empty password before the world points at the same URL. The driver itself
		// keeps only the "jdbc:h2:" prefix.
		String url = "jdbc:h2:" + dbDir.getAbsolutePath() + "/t";
		Connection con = DriverManager.getConnection(url, "sa", "");
		try {
			Statement st = con.createStatement();
			st.execute("CREATE TABLE T (A INT, B VARCHAR(10))");
			st.execute("INSERT INTO T VALUES (1, 'x'), (2, 'y')");
			st.close();
		} finally {
			con.close();
		}
		BeanJDBCDriverDefinition driver = (BeanJDBCDriverDefinition) newElement(admin, SessionParameterType.JDBC_DRIVER,
				"h2drv");
		driver.setDriverClassName("org.h2.Driver");
		driver.setUrl("jdbc:h2:");
		saveAsNew(admin, SessionParameterType.JDBC_DRIVER, driver);
		BeanWorldDefinition world = (BeanWorldDefinition) newElement(admin, SessionParameterType.WORLD, "w1");
		world.setDriverName("h2drv");
		world.setUrl(url);
		BeanWorldDriverProperty user = new BeanWorldDriverProperty();
		user.setName("user");
		user.setValue("sa");
		// The "user" property is marked as used so the world connects as "sa".
		user.setUsed(true);
		world.getDriverPropertyInfoList().add(user);
		saveAsNew(admin, SessionParameterType.WORLD, world);
		BeanQuery query = (BeanQuery) newElement(admin, SessionParameterType.QUERY, "q1");
		query.setWorldName("w1");
		// TOGGLE_SQL must turn the NEW query into a BeanQuerySQL, or the cast fails.
		BeanQuerySQL sql = (BeanQuerySQL) param(admin, SessionParameterType.QUERY, ParameterRequest.Action.TOGGLE_SQL,
				null, query);
		sql.setRequest("select * from T where a=? and b=?");
		// REFRESH after setting the request is what creates the filter list. Index 0 and 1 take
		// the two "?" marks in order, A first and B second.
		sql = (BeanQuerySQL) param(admin, SessionParameterType.QUERY, ParameterRequest.Action.REFRESH, null, sql);
		sql.getBeanQuerySQLFilterList().get(0).setName("fa");
		sql.getBeanQuerySQLFilterList().get(0).setDataType(DataType.INTEGER);
		sql.getBeanQuerySQLFilterList().get(1).setName("fb");
		sql.getBeanQuerySQLFilterList().get(1).setDataType(DataType.VARCHAR);
		// REFRESH_FIELD returns the bean that is saved. Name and description are set again on that
		// returned bean before SAVE_AS_NEW.
		sql = (BeanQuerySQL) param(admin, SessionParameterType.QUERY, ParameterRequest.Action.REFRESH_FIELD, null, sql);
		sql.setName("q1");
		sql.getDescriptionMap().put(Locale.ENGLISH, "q1");
		saveAsNew(admin, SessionParameterType.QUERY, sql);
		// The report refers to q1 by name, so it is saved only after q1 exists.
		saveReport("r1", "q1");
	}

	/**
	 * Saves a data-structure query on table T of world "w1", its fact table.
	 */
	BeanQueryDataStructure saveDataStructureQuery(String name, boolean forForm) throws DashboardException {
		// Requires world "w1" from createDataSource. Fields A (INTEGER) and B (VARCHAR) are both
		// active and sit in group "Attribut".
		BeanQueryDataStructure ds = (BeanQueryDataStructure) newElement(admin, SessionParameterType.QUERY, name);
		ds.setWorldName("w1");
		ds.setAvailableForForm(forForm);
		BeanQueryDataStructureTable table = new BeanQueryDataStructureTable();
		table.setName("T");
		for (String column : new String[] { "A", "B" }) {
			BeanQueryDataStructureTableField field = new BeanQueryDataStructureTableField();
			field.setName(column);
			field.setSqlField(column);
			field.setFieldGroupName("Attribut");
			field.setActive(true);
			field.setDataType("A".equals(column) ? DataType.INTEGER : DataType.VARCHAR);
			table.getTableFieldList().add(field);
		}
		ds.setTableFact(table);
		saveAsNew(admin, SessionParameterType.QUERY, ds);
		// Returns the bean as built here; the response of SAVE_AS_NEW is discarded.
		return ds;
	}

	/**
	 * Saves a table report on a query.
	 */
	void saveReport(String name, String queryName) throws DashboardException {
		AbstractBeanReport report = (AbstractBeanReport) newElement(admin, SessionParameterType.REPORT, name);
		report.setQueryName(queryName);
		report.setRowsPerPage(20);
		report.setModified(true);
		report.setDisplayProperties(new DisplayTypeFactory().getProperties(BeanDisplayType.TABLE));
		// The bean returned by REFRESH, not the one built above, is the one saved. It carries 20
		// rows per page, the modified flag and the table display properties.
		report = (AbstractBeanReport) param(admin, SessionParameterType.REPORT, ParameterRequest.Action.REFRESH, null,
				report);
		saveAsNew(admin, SessionParameterType.REPORT, report);
	}

	/**
	 * Sends a request in a session.
	 */
	public Response send(String session, Request request) throws DashboardException {
		// Stores the session on the request object itself, so a Request sent again in another
		// session carries the later guid.
		request.setUserSessionGuid(session);
		return facade.dashboardRequest(request);
	}

	/**
	 * Sends a request in the session of the user logged in last.
	 */
	public Response send(Request request) throws DashboardException {
		return send(guid, request);
	}

	/**
	 * Sends a parameter request.
	 */
	public ParameterResponse paramResponse(String session, SessionParameterType type, ParameterRequest.Action action,
			String name, Bean element) throws DashboardException {
		ParameterRequest request = new ParameterRequest();
		request.setSessionParameterType(type);
		request.setAction(action);
		request.setName(name);
		request.setElement(element);
		request.setInstanceType(Integer.valueOf(2));
		return (ParameterResponse) send(session, request);
	}

	/**
	 * Sends a parameter request in the session of the user logged in last.
	 */
	public ParameterResponse paramResponse(SessionParameterType type, ParameterRequest.Action action, String name,
			Bean element) throws DashboardException {
		return paramResponse(guid, type, action, name, element);
	}

	/**
	 * Sends a parameter request.
	 * @return the element of the response
	 */
	public Bean param(String session, SessionParameterType type, ParameterRequest.Action action, String name,
			Bean element) throws DashboardException {
		ParameterResponse response = paramResponse(session, type, action, name, element);
		// The response wraps its element twice. A missing element gives null, and an inner element
		// that is not a Bean throws ClassCastException.
		return response.getElement() == null ? null : (Bean) response.getElement().getElement();
	}

	/**
	 * Sends a parameter request in the session of the user logged in last.
	 * @return the element of the response
	 */
	public Bean param(SessionParameterType type, ParameterRequest.Action action, String name, Bean element)
			throws DashboardException {
		return param(guid, type, action, name, element);
	}

	/**
	 * Creates an object: SAVE_AS_NEW of the object got from NEW and changed by the caller.
	 */
	public Bean saveAsNew(String session, SessionParameterType type, Bean element) throws DashboardException {
		// The request name is taken from the element, so the caller must name it first, as
		// newElement does.
		return param(session, type, ParameterRequest.Action.SAVE_AS_NEW, element.getName(), element);
	}

	/**
	 * Creates an object in the session of the user logged in last.
	 */
	public Bean saveAsNew(SessionParameterType type, Bean element) throws DashboardException {
		return saveAsNew(guid, type, element);
	}

	/**
	 * @return a NEW object of a type, named, with a description in English
	 */
	public Bean newElement(String session, SessionParameterType type, String name) throws DashboardException {
		// NEW is sent with neither a name nor an element. A response without an element leaves
		// bean null and setName throws.
		Bean bean = param(session, type, ParameterRequest.Action.NEW, null, null);
		bean.setName(name);
		bean.getDescriptionMap().put(Locale.ENGLISH, name);
		return bean;
	}

	/**
	 * @return a NEW object, in the session of the user logged in last
	 */
	public Bean newElement(SessionParameterType type, String name) throws DashboardException {
		return newElement(guid, type, name);
	}

	/**
	 * @return the object of a name, opened in the session of the user logged in last
	 */
	public Bean open(SessionParameterType type, String name) throws DashboardException {
		return param(type, ParameterRequest.Action.OPEN, name, null);
	}

	/**
	 * Deletes an object, in the session of the user logged in last.
	 */
	public void delete(SessionParameterType type, String name) throws DashboardException {
		// Opens the object first and sends the opened bean with DELETE.
		param(type, ParameterRequest.Action.DELETE, name, open(type, name));
	}

	/**
	 * @return the names listed for a type
	 */
	public List<String> list(String session, SessionParameterType type, DefaultFilter filter)
			throws DashboardException {
		ParametersListRequest request = new ParametersListRequest();
		request.setSessionParameterType(type);
		request.setFilter(filter);
		ParametersListResponse response = (ParametersListResponse) send(session, request);
		List<String> names = new ArrayList<String>();
		// Names keep the order of the response list, and duplicates are kept.
		for (SecurityAdapter sa : response.getList()) {
			names.add(sa.getName());
		}
		return names;
	}

	/**
	 * @return the names listed for a type, in the session of the user logged in last
	 */
	public List<String> list(SessionParameterType type) throws DashboardException {
		return list(guid, type, null);
	}

	/**
	 * The life of an object: SAVE_AS_NEW of the given new object, LIST, OPEN; with a reader, his LIST,
	 * OPEN and a refused SAVE; COPY saved under copyName, SAVE of a change, DELETE of the copy.
	 * @return the object as opened after the change
	 */
	public Bean cycle(SessionParameterType type, Bean created) throws DashboardException {
		// The default copy name appends "Copy", so "r1" gives "r1Copy", and the copy is deleted at
		// the end.
		return cycle(type, created, created.getName() + "Copy", true);
	}

	/**
	 * The same life, with a copy of the given name.
	 */
	public Bean cycle(SessionParameterType type, Bean created, String copyName) throws DashboardException {
		return cycle(type, created, copyName, true);
	}

	/**
	 * The same life.
	 * @param deleteCopy whether to delete the copy at the end
	 */
	public Bean cycle(SessionParameterType type, Bean created, String copyName, boolean deleteCopy)
			throws DashboardException {
		String name = created.getName();
		// The object is saved, then listed and opened by name in the current session.
		saveAsNew(type, created);
		assertTrue(name + " not listed", list(type).contains(name));
		Bean opened = open(type, name);
		assertEquals(name, opened.getName());
		if (reader != null) {
			assertTrue(list(reader, type, null).contains(name));
			assertEquals(name, param(reader, type, ParameterRequest.Action.OPEN, name, null).getName());
			try {
				// A SAVE by the reader that succeeds reaches fail(). Its AssertionError is not a
				// SecurityException, so it escapes the catch below.
				param(reader, type, ParameterRequest.Action.SAVE, name, opened);
				fail("reader saved " + name);
			} catch (SecurityException e) {
				// access level 1
			}
		}
		Bean copy = param(type, ParameterRequest.Action.COPY, name, null);
		// COPY returns an unsaved copy with object ID 0, which is saved below under the new name.
		assertEquals(0, copy.getObjectID());
		copy.setName(copyName);
		if (copy instanceof BeanUserDefinition) {
			// a login belongs to one user
			((BeanUserDefinition) copy).setLogin(copyName);
		}
		copy.getDescriptionMap().put(Locale.ENGLISH, copyName);
		saveAsNew(type, copy);
		// Changes the bean opened before the copy was made. SAVE followed by OPEN must return the
		// new English description.
		opened.getDescriptionMap().put(Locale.ENGLISH, "changed");
		param(type, ParameterRequest.Action.SAVE, name, opened);
		Bean changed = open(type, name);
		assertEquals("changed", changed.getDescriptionMap().get(Locale.ENGLISH));
		// With deleteCopy false the copy stays, so a later cycle with the same copy name would
		// create a duplicate name.
		if (deleteCopy) {
			delete(type, copyName);
			assertFalse(list(type).contains(copyName));
		}
		return changed;
	}

	/**
	 * Asserts that an action fails with the message of a key of the bundle, its arguments standing for
	 * any text.
	 */
	public static void assertFails(String key, Action action) throws Exception {
		// The bundle is read in English, so the expected text is the English message.
		String text = ResourceBundle.getBundle("com.jallavex.dashboard.resources.Messages", Locale.ENGLISH).getString(key);
		// Quotes the bundle text literally, then turns each one-digit placeholder into "\E.*\Q" so
		// it matches any text; (?s) lets ".*" span line breaks. For example, "Query {0} not found"
		// becomes "(?s)\QQuery \E.*\Q not found\E", which matches "Query q1 not found".
		// Placeholders such as {10} or {0,number} stay literal.
		String pattern = "(?s)" + Pattern.quote(text).replaceAll("\\{\\d\\}", "\\\\E.*\\\\Q");
		try {
			// Only a DashboardException counts as the expected failure. Any other exception
			// propagates, and no exception at all reaches fail().
			action.run();
		} catch (DashboardException e) {
			assertTrue(e.getMessage() + " is not " + key, e.getMessage() != null && e.getMessage().matches(pattern));
			return;
		}
		fail("no " + key);
	}

	/**
	 * A request that is expected to fail.
	 */
	public interface Action {
		/**
		 * Sends the request.
		 */
		void run() throws Exception;
	}

	/**
	 * Asserts that saving a new object is refused with the message of a key of the bundle.
	 */
	public void refused(String key, final SessionParameterType type, final Bean bean) throws Exception {
		assertFails(key, new Action() {
			@Override
			public void run() throws Exception {
				saveAsNew(type, bean);
			}
		});
	}

	/**
	 * Gives an access level to a session in a workspace, through the workspace editor.
	 * @param sessionType the session type
	 * @param name the session name (the parameter type's name for a SYSTEM session)
	 */
	public void grant(String workspace, SessionType sessionType, String name, int level) throws DashboardException {
		BeanWorkspaceDefinition ws = (BeanWorkspaceDefinition) open(SessionParameterType.WORKSPACE, workspace);
		// Collects every session of the workspace: all entries of the session group tree, since
		// the filter accepts everything, plus the extra session list.
		List<BeanWorkspaceSession> sessions = WorkspaceHelper.getSessionsByFilter(ws.getSessionGroupNode(),
				new TreeNodeFilter() {
					@Override
					public boolean matches(BeanWorkspaceSession session) {
						return true;
					}
				});
		sessions.addAll(ws.getMoreSessionList());
		for (BeanWorkspaceSession s : sessions) {
			// Every session with the matching type and name gets the level. If none matches, the
			// workspace is saved unchanged.
			if (s.getType() == sessionType && s.getName().equals(name)) {
				s.setAccessLevel(level);
			}
		}
		// SAVE is sent with a null name; the workspace bean carries its own name.
		param(SessionParameterType.WORKSPACE, ParameterRequest.Action.SAVE, null, ws);
	}

	/**
	 * Creates, through the editors, a workspace of entity default, a context on it and a user of this
	 * context whose password is his name.
	 */
	public void createUser(String name, String workspace, int profile) throws DashboardException {
		// The workspace is created only when it is not yet listed. The context and the user are
		// always sent with SAVE_AS_NEW, so a second call with the same name creates them again
		// under an existing name.
		if (!list(SessionParameterType.WORKSPACE).contains(workspace)) {
			BeanWorkspaceDefinition ws = (BeanWorkspaceDefinition) newElement(SessionParameterType.WORKSPACE, workspace);
			ws.setOwnerEntityName("default");
			saveAsNew(SessionParameterType.WORKSPACE, ws);
		}
		BeanExecutionContext ec = (BeanExecutionContext) newElement(SessionParameterType.EXECUTION_CONTEXT, name + "Ec");
		ec.setEntityName("default");
		ec.setWorkspaceName(workspace);
		ec.setProfile(profile);
		saveAsNew(SessionParameterType.EXECUTION_CONTEXT, ec);
		BeanUserDefinition user = (BeanUserDefinition) newElement(SessionParameterType.USER, name);
		user.setLogin(name);
		// The password equals the name, which is what lets checkLowerRights log in as "low" with
		// "low".
		user.setPassword(name);
		user.setThemeName("Axway");
		BeanUserExecutionContext uec = new BeanUserExecutionContext();
		uec.setName(name + "Ec");
		// The user's context list is replaced by the single new context, found by its name ending
		// in "Ec".
		user.getExecutionContextList().clear();
		user.getExecutionContextList().add(uec);
		saveAsNew(SessionParameterType.USER, user);
	}

	/**
	 * Checks an object type as a user of profile 1: with no access level on the type, opening an
	 * object is refused; with level 1, it opens but saving it is refused. Ends logged in as
	 * superadmin.
	 */
	public void checkLowerRights(SessionParameterType type, String name) throws DashboardException {
		// "low" is created once per repository, in workspace "lowWs" with profile 1.
		if (!list(SessionParameterType.USER).contains("low")) {
			createUser("low", "lowWs", 1);
		}
		login("low", "low");
		try {
			open(type, name);
			fail("low may not open " + name);
		} catch (SecurityException e) {
			// expected
		}
		login("superadmin", StartFixture.PASSWORD);
		// The SYSTEM session is found by the enum name of the parameter type. If an assertion
		// fails before the last login, guid is left on "low".
		grant("lowWs", SessionType.SYSTEM, type.name(), 1);
		login("low", "low");
		Bean bean = open(type, name);
		try {
			param(type, ParameterRequest.Action.SAVE, null, bean);
			fail("low may not save " + name);
		} catch (SecurityException e) {
			// expected
		}
		login("superadmin", StartFixture.PASSWORD);
	}

	/**
	 * Creates, as superadmin through the editors, a message provider of a class with its parameters
	 * (name, value, ...) and a message type of the same name on it, and subscribes superadmin to the
	 * type: OPEN, REFRESH, the type set active with the identifier, SAVE.
	 */
	public void subscribe(String name, Class<?> provider, String identifier, String... params)
			throws DashboardException {
		BeanMessageProvDefinition prov = (BeanMessageProvDefinition) newElement(admin,
				SessionParameterType.MESSAGE_PROVIDER, name);
		prov.setClassName(provider.getName());
		// Parameters come in name, value pairs. An odd count throws ArrayIndexOutOfBoundsException
		// when the last value is read.
		for (int i = 0; i < params.length; i += 2) {
			BeanMessageProvParam param = new BeanMessageProvParam();
			param.setName(params[i]);
			param.setValue(params[i + 1]);
			param.setParam(true);
			prov.getBeanMessageProvParamList().add(param);
		}
		saveAsNew(admin, SessionParameterType.MESSAGE_PROVIDER, prov);
		BeanMessageTypeDefinition type = (BeanMessageTypeDefinition) newElement(admin,
				SessionParameterType.MESSAGE_TYPE, name);
		type.setMessageProviderName(name);
		saveAsNew(admin, SessionParameterType.MESSAGE_TYPE,
				param(admin, SessionParameterType.MESSAGE_TYPE, ParameterRequest.Action.REFRESH, null, type));
		Bean user = param(admin, SessionParameterType.USER, ParameterRequest.Action.OPEN, "superadmin", null);
		// REFRESH after OPEN is what makes superadmin's message-type list include the new type.
		// The loop then activates the type of the same name and sets its identifier; if none
		// matches, the user is saved unchanged.
		user = param(admin, SessionParameterType.USER, ParameterRequest.Action.REFRESH, null, user);
		for (BeanUserMessageType t : ((BeanUserDefinition) user).getBeanUserMessageTypeList()) {
			if (t.getName().equals(name)) {
				t.setActive(true);
				t.setIdentifier(identifier);
			}
		}
		param(admin, SessionParameterType.USER, ParameterRequest.Action.SAVE, null, user);
	}
}

package com.jallavex.dashboard.model;

import com.jallavex.dashboard.business.StartFixture;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SecurityException;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.model.helper.UserHelper;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.sentinel.security.DefaultUserEvaluationData;
import com.jallavex.dashboard.util.PRP;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.data.BeanUserExecutionContext;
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

/**
 * A repository with two logged-in users, superadmin and "reader" (workspace public: level 1 on every
 * session), sending parameter requests through the facade chain.
 */
final class EditorFixture {

	final DashboardFacade facade;

	final String admin;

	final String reader;

	EditorFixture(File baseDir) throws Exception {
		facade = StartFixture.newRepository(baseDir);
		Connection con = Configuration.getInstance().getDataSourceConfiguration().getDataSource().getConnection();
		try {
			Statement st = con.createStatement();
			st.executeUpdate("INSERT INTO BA_WorkspaceSession (WorkspaceOid, SessionOid, AccessLevel)"
					+ " SELECT 1, ObjectID, 1 FROM BA_Session");
			st.close();
		} finally {
			con.close();
		}
		BeanUserExecutionContext ec = new BeanUserExecutionContext();
		ec.setEntityName("default");
		ec.setWorkspaceName("public");
		ec.setProfile(1);
		ec.setSystem(true);
		BeanUserDefinition user = new BeanUserDefinition();
		user.setName("reader");
		user.setLogin("reader");
		user.getDescriptionMap().put(Locale.ENGLISH, "reader");
		user.setActive(true);
		user.setPassword(PRP.encryptPassword("reader-pw"));
		user.getExecutionContextList().add(ec);
		user.setLanguageOID(1);
		user.setTimeZone("GMT");
		user.setThemeName("Axway");
		UserHelper.getInstance(DaoFactory.getInstance()).save(user, new DefaultUserEvaluationData(), true);
		admin = StartFixture.login(facade, "superadmin", StartFixture.PASSWORD).getUserSessionGuid();
		reader = StartFixture.login(facade, "reader", "reader-pw").getUserSessionGuid();
	}

	/**
	 * Creates, as superadmin, the driver "h2drv", the world "w1" on an H2 database with table T (A INT, B
	 * VARCHAR), the SQL query "q1" (select * from T where a=?[1] and b=?[2], fields A and B) and the
	 * standard report "r1" on it.
	 */
	void createDataSource(File dbDir) throws Exception {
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
		user.setUsed(true);
		world.getDriverPropertyInfoList().add(user);
		saveAsNew(admin, SessionParameterType.WORLD, world);
		BeanQuery query = (BeanQuery) newElement(admin, SessionParameterType.QUERY, "q1");
		query.setWorldName("w1");
		BeanQuerySQL sql = (BeanQuerySQL) param(admin, SessionParameterType.QUERY, ParameterRequest.Action.TOGGLE_SQL,
				null, query);
		sql.setRequest("select * from T where a=? and b=?");
		sql = (BeanQuerySQL) param(admin, SessionParameterType.QUERY, ParameterRequest.Action.REFRESH, null, sql);
		sql.getBeanQuerySQLFilterList().get(0).setName("fa");
		sql.getBeanQuerySQLFilterList().get(0).setDataType(DataType.INTEGER);
		sql.getBeanQuerySQLFilterList().get(1).setName("fb");
		sql.getBeanQuerySQLFilterList().get(1).setDataType(DataType.VARCHAR);
		sql = (BeanQuerySQL) param(admin, SessionParameterType.QUERY, ParameterRequest.Action.REFRESH_FIELD, null, sql);
		sql.setName("q1");
		sql.getDescriptionMap().put(Locale.ENGLISH, "q1");
		saveAsNew(admin, SessionParameterType.QUERY, sql);
		saveReport("r1", "q1");
	}

	/**
	 * Saves a data-structure query on table T of world "w1", its fact table.
	 */
	BeanQueryDataStructure saveDataStructureQuery(String name, boolean forForm) throws DashboardException {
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
		report = (AbstractBeanReport) param(admin, SessionParameterType.REPORT, ParameterRequest.Action.REFRESH, null,
				report);
		saveAsNew(admin, SessionParameterType.REPORT, report);
	}

	Response send(String guid, Request request) throws DashboardException {
		request.setUserSessionGuid(guid);
		return facade.dashboardRequest(request);
	}

	/**
	 * Sends a parameter request.
	 * @return the element of the response
	 */
	Bean param(String guid, SessionParameterType type, ParameterRequest.Action action, String name, Bean element)
			throws DashboardException {
		ParameterRequest request = new ParameterRequest();
		request.setSessionParameterType(type);
		request.setAction(action);
		request.setName(name);
		request.setElement(element);
		request.setInstanceType(Integer.valueOf(2));
		ParameterResponse response = (ParameterResponse) send(guid, request);
		return response.getElement() == null ? null : (Bean) response.getElement().getElement();
	}

	/**
	 * Creates an object: NEW, then the changes of the caller, then SAVE_AS_NEW.
	 */
	Bean saveAsNew(String guid, SessionParameterType type, Bean element) throws DashboardException {
		return param(guid, type, ParameterRequest.Action.SAVE_AS_NEW, element.getName(), element);
	}

	/**
	 * @return a NEW object of a type, named, with a description in English
	 */
	Bean newElement(String guid, SessionParameterType type, String name) throws DashboardException {
		Bean bean = param(guid, type, ParameterRequest.Action.NEW, null, null);
		bean.setName(name);
		bean.getDescriptionMap().put(Locale.ENGLISH, name);
		return bean;
	}

	Bean open(SessionParameterType type, String name) throws DashboardException {
		return param(admin, type, ParameterRequest.Action.OPEN, name, null);
	}

	void delete(SessionParameterType type, String name) throws DashboardException {
		param(admin, type, ParameterRequest.Action.DELETE, name, open(type, name));
	}

	/**
	 * The life of an object: superadmin SAVE_AS_NEW of the given new object, LIST, OPEN; reader LIST, OPEN
	 * and a refused SAVE; superadmin SAVE of a change, COPY saved under another name, DELETE of the copy.
	 * @return the object as opened after the change
	 */
	Bean cycle(SessionParameterType type, Bean created) throws DashboardException {
		String name = created.getName();
		saveAsNew(admin, type, created);
		assertTrue(list(admin, type, null).contains(name));
		Bean opened = open(type, name);
		assertEquals(name, opened.getName());
		assertTrue(list(reader, type, null).contains(name));
		assertEquals(name, param(reader, type, ParameterRequest.Action.OPEN, name, null).getName());
		try {
			param(reader, type, ParameterRequest.Action.SAVE, name, opened);
			fail("reader saved " + name);
		} catch (SecurityException e) {
			// access level 1
		}
		opened.getDescriptionMap().put(Locale.ENGLISH, "changed");
		param(admin, type, ParameterRequest.Action.SAVE, name, opened);
		Bean copy = param(admin, type, ParameterRequest.Action.COPY, name, null);
		assertEquals(0, copy.getObjectID());
		copy.setName(name + "Copy");
		copy.getDescriptionMap().put(Locale.ENGLISH, name + "Copy");
		saveAsNew(admin, type, copy);
		delete(type, name + "Copy");
		assertFalse(list(admin, type, null).contains(name + "Copy"));
		Bean changed = open(type, name);
		assertEquals("changed", changed.getDescriptionMap().get(Locale.ENGLISH));
		return changed;
	}

	/**
	 * Asserts that an action fails with the message of a key of the bundle (its text before the first
	 * argument).
	 */
	static void assertFails(String key, Action action) throws Exception {
		String text = ResourceBundle.getBundle("com.jallavex.dashboard.resources.Messages", Locale.ENGLISH).getString(key);
		if (text.indexOf('{') >= 0) {
			text = text.substring(0, text.indexOf('{'));
		}
		try {
			action.run();
			fail("no " + key);
		} catch (DashboardException e) {
			assertTrue(e.getMessage() + " is not " + key, e.getMessage() != null && e.getMessage().startsWith(text));
		}
	}

	/**
	 * A request that is expected to fail.
	 */
	interface Action {
		void run() throws Exception;
	}

	/**
	 * @return the names listed for a type
	 */
	List<String> list(String guid, SessionParameterType type, DefaultFilter filter) throws DashboardException {
		ParametersListRequest request = new ParametersListRequest();
		request.setSessionParameterType(type);
		request.setFilter(filter);
		ParametersListResponse response = (ParametersListResponse) send(guid, request);
		List<String> names = new ArrayList<String>();
		for (SecurityAdapter sa : response.getList()) {
			names.add(((Element) sa.getElement()).getName());
		}
		return names;
	}
}

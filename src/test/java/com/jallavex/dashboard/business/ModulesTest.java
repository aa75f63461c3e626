/*
 * Checks two modules configured in the repository's etc/jallavex.xml: the trace module records
 * each session in BA_ConnectionTrace, and the maintenance period module refuses logins while a
 * period is active. The repository is built once for the class in a temporary folder, and both
 * tests share it through the static editor and facade.
 */
package com.jallavex.dashboard.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.model.EditorFixture;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.value.LifeCycleRequest;
import com.jallavex.dashboard.value.LogoutRequest;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.data.BeanMaintenancePeriod;
import com.jallavex.dashboard.value.data.BeanUserDefinition;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import org.apache.commons.io.FileUtils;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The modules listed in etc/jallavex.xml at CREATE_DATABASE: connection traces and maintenance periods.
 */
public class ModulesTest {

	@ClassRule
	public static final TemporaryFolder BASE_DIR = new TemporaryFolder();

	private static EditorFixture editor;

	private static DashboardFacade facade;

	@BeforeClass
	public static void createRepository() throws Exception {
		// The configuration file is written before EditorFixture is built on the same root, and it
		// gives the trace module connectionTrace set to true.
		File etc = BASE_DIR.newFolder("etc");
		FileUtils.writeStringToFile(new File(etc, "jallavex.xml"), "<jallavex>\n <module>\n  <className>"
				+ MaintenancePeriodFacade.class.getName() + "</className>\n </module>\n <module>\n  <className>"
				+ TraceFacade.class.getName() + "</className>\n  <param>\n   <name>connectionTrace</name>\n"
				+ "   <value>true</value>\n  </param>\n </module>\n</jallavex>\n", StandardCharsets.UTF_8);
		editor = new EditorFixture(BASE_DIR.getRoot());
		facade = editor.facade;
		// as web/Server does after create-db
		assertEquals(Integer.valueOf(1),
				StartFixture.lifeCycle(facade, LifeCycleRequest.Action.RELOAD_CONTEXT).getState());
	}

	@Test
	public void loginAndLogoutAreTraced() throws Exception {
		// The session GUID from login is the key of the trace row, and logging out must fill its
		// disconnection date, which the last assertion checks.
		String guid = StartFixture.login(facade, "superadmin", StartFixture.PASSWORD).getUserSessionGuid();
		LogoutRequest logout = new LogoutRequest();
		logout.setUserSessionGuid(guid);
		facade.dashboardRequest(logout);
		// The trace is read straight from the repository database through the configured data
		// source; the connection is closed in finally even when an assertion fails.
		Connection con = Configuration.getInstance().getDataSourceConfiguration().getDataSource().getConnection();
		try {
			PreparedStatement ps = con.prepareStatement(
					"SELECT UserName, EntityName, WorkspaceName, DisconnectionDate FROM BA_ConnectionTrace WHERE SessionGUID = ?");
			ps.setString(1, guid);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("superadmin", rs.getString(1));
			assertEquals("default", rs.getString(2));
			assertEquals("superadmin", rs.getString(3));
			assertNotNull(rs.getTimestamp(4));
		} finally {
			con.close();
		}
	}

	@Test
	public void maintenancePeriodRefusesTheLoginsOfItsProfile() throws Exception {
		editor.login("superadmin", StartFixture.PASSWORD);
		// a user of the editors whose name is not his login
		editor.createUser("tryL_ann", "annWs", 1);
		BeanUserDefinition ann = (BeanUserDefinition) editor.open(SessionParameterType.USER, "tryL_ann");
		// The login is changed after creation, so the refused login below uses the new login, with
		// the original user name passed as the password.
		ann.setLogin("ann");
		editor.param(SessionParameterType.USER, ParameterRequest.Action.SAVE, null, ann);
		BeanMaintenancePeriod period = (BeanMaintenancePeriod) editor.newElement(SessionParameterType.MAINTENANCE_PERIOD,
				"now");
		// The period runs from one day before now to one day after (86400000 ms each way), so it
		// covers the moment of the login attempt.
		period.setStartDate(new Date(System.currentTimeMillis() - 86400000L));
		period.setEndDate(new Date(System.currentTimeMillis() + 86400000L));
		period.setHour(-1);
		period.setMinute(-1);
		period.setDayOfWeek(-1);
		period.setDayOfMonth(-1);
		period.setMonth(-1);
		period.setMaintenanceDuration(60);
		period.setProfile(1);
		editor.saveAsNew(SessionParameterType.MAINTENANCE_PERIOD, period);
		// The context is reloaded after saving, as in the class setup, before any login is tried.
		StartFixture.lifeCycle(facade, LifeCycleRequest.Action.RELOAD_CONTEXT);
		try {
			StartFixture.login(facade, "ann", "tryL_ann");
			fail();
		} catch (DashboardException e) {
			assertTrue(e.getLocalizedMessage(),
					e.getLocalizedMessage().startsWith("The application is in a maintenance period until"));
		}
		// A login as superadmin still succeeds while the same period is active.
		assertNotNull(StartFixture.login(facade, "superadmin", StartFixture.PASSWORD).getUserSessionGuid());
	}
}

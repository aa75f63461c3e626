package com.jallavex.dashboard.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.value.LifeCycleRequest;
import com.jallavex.dashboard.value.LogoutRequest;
import com.jallavex.dashboard.value.data.BeanMaintenancePeriod;
import com.jallavex.dashboard.value.data.BeanPRPInfoModule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The modules of the settings record: connection traces and maintenance periods.
 */
public class ModulesTest {

	@ClassRule
	public static final TemporaryFolder BASE_DIR = new TemporaryFolder();

	private static DashboardFacade facade;

	@BeforeClass
	public static void createRepository() throws Exception {
		facade = StartFixture.newRepository(BASE_DIR.getRoot());
		JallavexInfoDao dao = DaoFactory.getInstance().getJallavexInfoDao();
		List<BeanPRPInfoModule> modules = dao.getModules(true);
		BeanPRPInfoModule trace = new BeanPRPInfoModule();
		trace.setClassName(TraceFacade.class.getName());
		trace.setActive(true);
		trace.setParams(Collections.singletonMap("connectionTrace", "true"));
		modules.add(trace);
		dao.saveModules(modules);
		assertEquals(Integer.valueOf(1),
				StartFixture.lifeCycle(facade, LifeCycleRequest.Action.RELOAD_CONTEXT).getState());
	}

	@Test
	public void loginAndLogoutAreTraced() throws Exception {
		String guid = StartFixture.login(facade, "superadmin", StartFixture.PASSWORD).getUserSessionGuid();
		LogoutRequest logout = new LogoutRequest();
		logout.setUserSessionGuid(guid);
		facade.dashboardRequest(logout);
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
		StartFixture.createUser("erin", "erin-pw", 1);
		BeanMaintenancePeriod period = new BeanMaintenancePeriod();
		period.setName("now");
		period.setStartDate(new Date(System.currentTimeMillis() - 60000L));
		period.setHour(-1);
		period.setMinute(-1);
		period.setDayOfWeek(-1);
		period.setDayOfMonth(-1);
		period.setMonth(-1);
		period.setInformationDuration(30);
		period.setMaintenanceDuration(60);
		period.setProfile(1);
		DaoFactory.getInstance().getMaintenancePeriodDao().save(period);
		StartFixture.lifeCycle(facade, LifeCycleRequest.Action.RELOAD_SYSTEM_PREFERENCES);
		try {
			StartFixture.login(facade, "erin", "erin-pw");
			fail();
		} catch (DashboardException e) {
			assertTrue(e.getLocalizedMessage(),
					e.getLocalizedMessage().startsWith("The application is in a maintenance period until"));
		}
		assertNotNull(StartFixture.login(facade, "superadmin", StartFixture.PASSWORD).getUserSessionGuid());
	}
}

/*
 * Drives the dashboard facade end to end against one repository built in a temporary folder,
 * covering login, reload, logout, user settings and a lifecycle context reload. Each test checks
 * the responses and, where it matters, the stored session or password itself. Every test shares
 * the static facade and the users created before the class runs, and each test logs in afresh for
 * the session guid it needs.
 */
package com.jallavex.dashboard.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.helper.ConnectionInformationHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.InvalidSessionException;
import com.jallavex.dashboard.interfaces.LoginException;
import com.jallavex.dashboard.interfaces.SecurityException;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.util.PRP;
import com.jallavex.dashboard.value.LifeCycleRequest;
import com.jallavex.dashboard.value.LoginRequest;
import com.jallavex.dashboard.value.LoginResponse;
import com.jallavex.dashboard.value.LogoutRequest;
import com.jallavex.dashboard.value.UserRequest;
import com.jallavex.dashboard.value.UserResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Login, reload, logout, settings and the session checks, through the facade chain.
 */
public class SessionTest {

	/**
	 * A class rule keeps the folder for the whole class, matching the single repository built in
	 * createRepository, and removes it after the last test.
	 */
	@ClassRule
	public static final TemporaryFolder BASE_DIR = new TemporaryFolder();

	/**
	 * Set once before any test runs and shared by every test.
	 */
	private static DashboardFacade facade;

	@BeforeClass
	public static void createRepository() throws Exception {
		facade = StartFixture.newRepository(BASE_DIR.getRoot());
		// carol gets profile 0, which profileZeroCannotEndAnotherSession relies on for a user
		// refused the right to end someone else's session.
		StartFixture.createUser("carol", "carol-pw", 0);
	}

	private static boolean exists(String guid) {
		// Asks the helper backed by the DAO factory directly, so logout is checked in the store
		// rather than through another facade call.
		return ConnectionInformationHelper.getInstance(DaoFactory.getInstance()).exists(guid);
	}

	private static UserRequest settings(String guid, String oldPassword, String newPassword) {
		UserRequest request = new UserRequest();
		request.setAction(UserRequest.Action.SETTINGS);
		request.setUserSessionGuid(guid);
		request.setOldPassword(oldPassword);
		request.setNewPassword(newPassword);
		// With both passwords null, the tests use this request only to reach the facade's session
		// check on the given guid.
		request.setUseAmTimeZone(false);
		request.setUseAmTheme(false);
		request.setUseAmLang(false);
		request.setUseAmHome(false);
		return request;
	}

	@Test
	public void loginOpensASessionInTheDefaultContext() throws Exception {
		LoginResponse response = StartFixture.login(facade, "superadmin", StartFixture.PASSWORD);
		assertNotNull(response.getUserSessionGuid());
		assertEquals("superadmin", response.getUserName());
		assertEquals("superadminDef", response.getDefaultExecutionContext().getName());
		assertEquals(Integer.valueOf(1), response.getConnectionType());
		assertTrue(exists(response.getUserSessionGuid()));
	}

	@Test
	public void wrongPasswordIsAnInvalidUser() throws Exception {
		try {
			StartFixture.login(facade, "superadmin", "wrong");
			fail();
		} catch (LoginException e) {
			// The localized message is compared exactly, so the facade does not say whether the
			// name or the password was wrong.
			assertEquals("Invalid user name or password.", e.getLocalizedMessage());
		}
	}

	/**
	 * A password stored by the former single SHA-256 pass still logs in, and is stored again in the
	 * current form.
	 */
	@Test
	public void aPasswordOfTheFormerFormIsStoredAgainOnLogin() throws Exception {
		String former = "6f829b0c43633e4dc6c1749aa14484a8$1d9008de5a1009b939b5d508da9c098944e4b5f7a6a245ca16637e4085335faa";
		// The update goes through plain JDBC on the configured data source and bypasses the user
		// DAO, so the login must handle a row it did not write.
		Connection con = Configuration.getInstance().getDataSourceConfiguration().getDataSource().getConnection();
		try {
			PreparedStatement ps = con.prepareStatement("UPDATE BA_User SET Password = ? WHERE Name = ?");
			ps.setString(1, former);
			ps.setString(2, "superadmin");
			ps.executeUpdate();
		} finally {
			// Closing in finally returns the connection even if the update throws.
			con.close();
		}
		assertNotNull(StartFixture.login(facade, "superadmin", StartFixture.PASSWORD).getUserSessionGuid());
		String stored = DaoFactory.getInstance().getUserDao().getUserPassword("superadmin");
		// The stored value must differ from the one written above yet still verify against the
		// same password, which shows the login rewrote it.
		assertFalse(former.equals(stored));
		assertTrue(PRP.checkPassword(stored, StartFixture.PASSWORD));
	}

	@Test(expected = LoginException.class)
	public void unknownUserIsRefused() throws Exception {
		StartFixture.login(facade, "nobody", "x");
	}

	@Test
	public void reloadAnswersForTheSameSession() throws Exception {
		LoginResponse login = StartFixture.login(facade, "superadmin", StartFixture.PASSWORD);
		LoginRequest request = new LoginRequest();
		request.setAction(LoginRequest.Action.RELOAD);
		request.setUserSessionGuid(login.getUserSessionGuid());
		// The facade returns a general response, so the cast states that a RELOAD login answers
		// with a LoginResponse.
		LoginResponse reload = (LoginResponse) facade.dashboardRequest(request);
		assertEquals(login.getUserSessionGuid(), reload.getUserSessionGuid());
		assertEquals("superadminDef", reload.getDefaultExecutionContext().getName());
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		String guid = StartFixture.login(facade, "superadmin", StartFixture.PASSWORD).getUserSessionGuid();
		LogoutRequest logout = new LogoutRequest();
		logout.setUserSessionGuid(guid);
		facade.dashboardRequest(logout);
		// The row must be gone from the store itself, not merely hidden by the facade.
		assertFalse(exists(guid));
		try {
			// A later request on the ended guid must fail as an invalid session, with that exact
			// message.
			facade.dashboardRequest(settings(guid, null, null));
			fail();
		} catch (InvalidSessionException e) {
			assertEquals("The session is not valid or has ended.", e.getLocalizedMessage());
		}
	}

	@Test(expected = InvalidSessionException.class)
	public void unknownGuidIsRefused() throws Exception {
		facade.dashboardRequest(settings("no-such-session", null, null));
	}

	@Test(expected = SecurityException.class)
	public void profileZeroCannotEndAnotherSession() throws Exception {
		String other = StartFixture.login(facade, "superadmin", StartFixture.PASSWORD).getUserSessionGuid();
		LogoutRequest logout = new LogoutRequest();
		// carol, with profile 0, logs in and asks to disconnect superadmin's session, which must
		// raise SecurityException.
		logout.setUserSessionGuid(StartFixture.login(facade, "carol", "carol-pw").getUserSessionGuid());
		logout.setUserGuidToDeconnect(other);
		facade.dashboardRequest(logout);
	}

	@Test
	public void reloadContextAnswersState1() throws Exception {
		assertEquals(Integer.valueOf(1),
				StartFixture.lifeCycle(facade, LifeCycleRequest.Action.RELOAD_CONTEXT).getState());
		// A login after RELOAD_CONTEXT must still succeed, showing the reload leaves the
		// repository usable.
		assertNotNull(StartFixture.login(facade, "superadmin", StartFixture.PASSWORD).getUserSessionGuid());
	}

	@Test
	public void passwordChangeChecksTheOldPassword() throws Exception {
		// dave is created here with profile 1, not in createRepository, because this test changes
		// his password.
		StartFixture.createUser("dave", "old-pw", 1);
		String guid = StartFixture.login(facade, "dave", "old-pw").getUserSessionGuid();
		try {
			facade.dashboardRequest(settings(guid, "wrong", "new-pw"));
			fail();
		} catch (DashboardException e) {
			assertEquals("The password is not correct.", e.getLocalizedMessage());
		}
		// The wrong attempt above must leave the password as it was, since this call with old-pw
		// succeeds.
		UserResponse response = (UserResponse) facade.dashboardRequest(settings(guid, "old-pw", "new-pw"));
		assertNotNull(response.getExecutionContext());
		// Only the new password is tried, confirming the change reached the store.
		assertNotNull(StartFixture.login(facade, "dave", "new-pw").getUserSessionGuid());
	}
}

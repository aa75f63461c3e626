/*
 * Checks logins that go through the security server, by user principal and by token, against a
 * repository created once in a temporary folder. Known identities map to the superadmin user,
 * while a user without rights, an unknown user and an unknown token all fail with the same
 * message.
 */
package com.jallavex.dashboard.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.LoginException;
import com.jallavex.dashboard.value.LoginRequest;
import com.jallavex.dashboard.value.LoginResponse;
import com.jallavex.dashboard.value.api.JallavexPrincipal;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Logins through the security server, answered by the first commit's stand-in.
 */
public class SecurityServerLoginTest {

	@ClassRule
	public static final TemporaryFolder BASE_DIR = new TemporaryFolder();

	private static DashboardFacade facade;

	@BeforeClass
	public static void createRepository() throws Exception {
		facade = StartFixture.newRepository(BASE_DIR.getRoot());
	}

	private static LoginRequest login(String user) {
		LoginRequest request = new LoginRequest();
		request.setAction(LoginRequest.Action.LOGIN);
		request.setUserPrincipal(new JallavexPrincipal(user));
		// Every request built here carries the password Admin, so these tests differ only by
		// principal.
		request.setPassword("Admin".toCharArray());
		return request;
	}

	@Test
	public void userWithRightsIsLoggedIn() throws Exception {
		LoginResponse response = (LoginResponse) facade.dashboardRequest(login("Admin"));
		assertEquals("superadmin", response.getUserName());
		assertEquals("superadmin", response.getUserLoginAudit());
		// The principal Admin logs in as superadmin, and its default execution context has profile
		// 3.
		assertEquals(3, response.getDefaultExecutionContext().getProfile());
	}

	@Test
	public void tokenWithoutUserNameLogsIn() throws Exception {
		// A token request sets neither principal nor password; the token goes into the options
		// under AuthenticationConstants.TOKEN_KEY, and the connection is forced.
		LoginRequest request = new LoginRequest();
		request.setAction(LoginRequest.Action.LOGIN);
		request.getOptions().put(AuthenticationConstants.TOKEN_KEY, "AdminToken");
		request.setForceConnection(true);
		assertEquals("superadmin", ((LoginResponse) facade.dashboardRequest(request)).getUserName());
	}

	@Test
	public void userWithoutRightsIsRefused() throws Exception {
		try {
			facade.dashboardRequest(login("NoRightsUser"));
			fail();
		} catch (LoginException e) {
			assertEquals("Invalid user name or password.", e.getLocalizedMessage());
		}
	}

	@Test
	public void unknownUserAndTokenAreRefused() throws Exception {
		LoginRequest token = new LoginRequest();
		token.setAction(LoginRequest.Action.LOGIN);
		token.getOptions().put(AuthenticationConstants.TOKEN_KEY, "BadToken");
		// Both kinds of request are checked in one loop and must fail with the same message that a
		// user without rights gets.
		for (LoginRequest request : new LoginRequest[] { login("Zed"), token }) {
			try {
				facade.dashboardRequest(request);
				fail();
			} catch (LoginException e) {
				assertEquals("Invalid user name or password.", e.getLocalizedMessage());
			}
		}
	}
}

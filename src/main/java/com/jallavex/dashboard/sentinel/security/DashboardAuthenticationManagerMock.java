/*
 * Fakes an authentication manager with fixed in-memory tables of principals and tokens, filled
 * once in the static block. Token login maps the token to a login name and then reuses the name
 * lookup, so both paths hand back the same shared principal objects. The main method exercises
 * each known name and token plus one unknown of each.
 */
package com.jallavex.dashboard.sentinel.security;

import com.axway.sentinel.security.dashboard.DashboardPrincipal;
import com.axway.sentinel.security.dashboard.DashboardPrincipalRoles;
import com.axway.sentinel.security.dashboard.DashboardPrincipalStatus;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.login.LoginException;

/**
 * Mock authentication manager with a fixed set of principals and tokens.
 */
public class DashboardAuthenticationManagerMock {

	/**
	 * Keyed by login name. Known names return stored instances, not copies, so any change a caller
	 * makes to a returned principal is seen by every later login under that name.
	 */
	private static Map<String, DashboardPrincipal> principals;
	/**
	 * Every value here is a key in principals, so a known token never falls into the NO_USER
	 * branch of the name lookup.
	 */
	private static Map<String, String> usersByToken;

	static {
		principals = new HashMap<String, DashboardPrincipal>();

		DashboardPrincipal principal = new DashboardPrincipal();
		principal.setStatus(DashboardPrincipalStatus.HAS_RIGHTS);
		principal.setName("superadmin");
		principal.setRole(DashboardPrincipalRoles.SUPER_ADMIN);
		principals.put("superadmin", principal);
		// "Admin" shares the superadmin instance, so logging in as "Admin" yields a principal
		// named "superadmin".
		principals.put("Admin", principal);

		usersByToken = new HashMap<String, String>();
		usersByToken.put("AdminToken", "superadmin");

		principal = new DashboardPrincipal();
		principal.setStatus(DashboardPrincipalStatus.NO_RIGHTS);
		principal.setName("NoRightsUser");
		principals.put("NoRightsUser", principal);
		usersByToken.put("NoRightsUserToken", "NoRightsUser");

		principal = new DashboardPrincipal();
		principal.setStatus(DashboardPrincipalStatus.NOT_AUTHENTICATED);
		principal.setName("NoPassUser");
		principals.put("NoPassUser", principal);
		usersByToken.put("NoPassUserToken", "NoPassUser");
	}

	/**
	 * Host and port are ignored and nothing is stored per instance; all instances read the same
	 * static tables.
	 */
	private DashboardAuthenticationManagerMock(String host, String port) throws LoginException {
	}

	public DashboardPrincipal login(String login, String password, String domain) throws LoginException {
		// Password and domain are not checked. An unknown login gets a new principal with NO_USER
		// status, named with that login.
		DashboardPrincipal result = principals.get(login);
		if (result == null) {
			// Built fresh on each call and never cached, so two logins with the same unknown name
			// return distinct objects.
			result = new DashboardPrincipal();
			result.setStatus(DashboardPrincipalStatus.NO_USER);
			result.setName(login);
		}

		return result;
	}

	public DashboardPrincipal login(String token) throws LoginException {
		// An unknown token returns NO_USER directly, named with the token. A known token resolves
		// through the name lookup with an empty password and domain.
		String login = usersByToken.get(token);
		if (login == null) {
			DashboardPrincipal principal = new DashboardPrincipal();
			principal.setStatus(DashboardPrincipalStatus.NO_USER);
			principal.setName(token);
			return principal;
		}
		// Example: "AdminToken" resolves to "superadmin", which returns the SUPER_ADMIN principal
		// with HAS_RIGHTS.
		return login(login, "", "");
	}

	public boolean usesDomain() throws LoginException {
		return true;
	}

	public String[] getDomains() throws LoginException {
		return new String[] { "Synchrony", "Sentinel", "Passport" };
	}

	public static DashboardAuthenticationManagerMock createInstance(String host, String port) throws LoginException {
		return new DashboardAuthenticationManagerMock(host, port);
	}

	/**
	 * Expected statuses, in order, for both the name block and the token block: HAS_RIGHTS,
	 * NO_RIGHTS, NOT_AUTHENTICATED, NO_USER.
	 */
	public static void main(String[] args) {
		try {
			DashboardAuthenticationManagerMock manager = DashboardAuthenticationManagerMock.createInstance("", "");
			System.out.println("Login with user and pass:\n");
			DashboardPrincipal principal = manager.login("Admin", "Admin", "");
			System.out.println(principal.getStatus());

			principal = manager.login("NoRightsUser", "NoRights", "");
			System.out.println(principal.getStatus());

			principal = manager.login("NoPassUser", "NoPass", "");
			System.out.println(principal.getStatus());

			principal = manager.login("SomeUser", "SomePass", "");
			System.out.println(principal.getStatus());

			System.out.println("\nLogin with token:\n");

			principal = manager.login("AdminToken");
			System.out.println(principal.getStatus());

			principal = manager.login("NoRightsUserToken");
			System.out.println(principal.getStatus());

			principal = manager.login("NoPassUserToken");
			System.out.println(principal.getStatus());

			principal = manager.login("SomeUserToken");
			System.out.println(principal.getStatus());

		} catch (LoginException e) {
			e.printStackTrace();
		}
	}

}

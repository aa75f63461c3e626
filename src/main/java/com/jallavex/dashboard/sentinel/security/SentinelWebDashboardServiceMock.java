/*
 * Answers the service contract from fixed data. connectUser looks the user name up in a static map
 * that is filled once when the class loads, and it ignores the password and domain. Passport is
 * always reported active, with three set domains.
 */
package com.jallavex.dashboard.sentinel.security;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Temporary mocked Sentinel Web Dashboard service
 *
 */

public class SentinelWebDashboardServiceMock implements SentinelWebDashboardService {

	/**
	 * Shared by all instances and filled only by the static block, so a known name returns the
	 * same info object on every call.
	 */
	private static Map<String, WebDashboardUserInfo> userInfos = new HashMap();

	static {
		WebDashboardUserInfo info = new WebDashboardUserInfo(WebDashboardUserInfo.STATUS_HAS_RIGHTS
				, 11111, "newuser@dummy.com", null);
		userInfos.put("NewUser", info);

		info = new WebDashboardUserInfo(WebDashboardUserInfo.STATUS_NO_RIGHTS
				, 0, null, null);
		userInfos.put("NoRightsUser", info);

		info = new WebDashboardUserInfo(WebDashboardUserInfo.STATUS_NOT_AUTHENTICATED
				, 0, null, null);
		userInfos.put("NoPassUser", info);
	}

	@Override
	public WebDashboardUserInfo connectUser(final String userName
			, final String userPass, final String domain) {

		// A name that is unknown or null gets a fresh STATUS_NO_USER result, so "Bob" gives status
		// no_user and id 0, and the method never returns null.
		WebDashboardUserInfo result = userInfos.get(userName);
		if (result == null) {
			result = new WebDashboardUserInfo(WebDashboardUserInfo.STATUS_NO_USER
				, 0, null, null);
		}
		return result;
	}

	@Override
	public List<String> getPassportDomains() {
		return Arrays.asList("Synchrony", "Sentinel", "Passport");
	}

	@Override
	public boolean isPassportActivated() {
		return true;
	}

}

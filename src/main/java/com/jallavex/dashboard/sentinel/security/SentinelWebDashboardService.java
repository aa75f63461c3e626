/*
 * Contract for Sentinel access. connectUser reports its outcome through the status of the returned
 * WebDashboardUserInfo, and the other two methods describe Passport activation and its domains.
 */
package com.jallavex.dashboard.sentinel.security;

import java.util.List;

/**
 * Sentinel Web Dashboard service
 *
 */
public interface SentinelWebDashboardService {

	public WebDashboardUserInfo connectUser(final String userName
			, final String userPass, final String domain);

	public boolean isPassportActivated();

	public List<String> getPassportDomains();

}

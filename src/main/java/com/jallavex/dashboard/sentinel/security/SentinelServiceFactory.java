/*
 * Supplies the SentinelWebDashboardService implementation. Every call builds and returns a new
 * SentinelWebDashboardServiceMock.
 */
package com.jallavex.dashboard.sentinel.security;

/**
 * Factory for all Sentinel services
 * Currently only Web Dashboard service is implemented
 *
 */
public class SentinelServiceFactory {

	public static SentinelWebDashboardService getSentinelWebDashboardService() {
		return new SentinelWebDashboardServiceMock();
	}

}

/*
 * Carries the result of a connection attempt: a status string taken from the four constants, plus
 * user id, email and profile. All four are set once through the constructor and only read
 * afterwards.
 */
package com.jallavex.dashboard.sentinel.security;

/**
 * Class for return information about user connection result
 *
 */
public class WebDashboardUserInfo {

	/**
	 * These are plain strings, so compare status with equals. The mock service uses id 0 and a
	 * null email and profile for every status except has_rights.
	 */
	public static String STATUS_NOT_AUTHENTICATED = "not-authenticated";
	public static String STATUS_NO_USER = "no_user";
	public static String STATUS_NO_RIGHTS = "no_rights";
	public static String STATUS_HAS_RIGHTS = "has_rights";

	private String status;
	private long userId;
	private String email;
	private String profile;
	
	public WebDashboardUserInfo(String status, long userId, String email, String profile) {
		super();
		this.status = status;
		this.userId = userId;
		this.email = email;
		this.profile = profile;
	}
	public String getStatus() {
		return status;
	}
	public long getUserId() {
		return userId;
	}
	public String getEmail() {
		return email;
	}
	public String getProfile() {
		return profile;
	}
}

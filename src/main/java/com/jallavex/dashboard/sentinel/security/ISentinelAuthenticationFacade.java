package com.jallavex.dashboard.sentinel.security;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.model.helper.UserLoginNamesBean;

import java.util.HashMap;

/**
 * Authentication interface that handles user login based on user/pass and domain.
 * 
 */
public interface ISentinelAuthenticationFacade {
	/**
	 * Method used to login a user.
	 * 
	 * @param userName
	 *            user name
	 * @param userPassword
	 *            user password
	 * @param domain
	 *            domain name
	 * 
	 * @return login names bean with user's login names for different purposes
	 * @throws DashboardException
	 *             if the login fails
	 */
	public UserLoginNamesBean login(String userName, String userPassword, String domain) throws DashboardException;

	/**
	 * Method used to login a user.
	 * 
	 * @param userName
	 *            user name
	 * @param userPassword
	 *            user password
	 * @param domain
	 *            domain name
	 * @param multiLoginSupport
	 *            whether multiple logins are supported
	 * @param groupDN
	 *            full distinguished name of group node
	 * @param ldapUserId
	 *            LDAP user id
	 * @return UserLoginNamesBean with user's login names for different purposes
	 * @throws DashboardException
	 *             if the login fails
	 */
	public UserLoginNamesBean login(String userName, String userPassword, String domain, boolean multiLoginSupport, String groupDN, String ldapUserId)
			throws DashboardException;

	/**
	 * Method used to login a user using single sign on.
	 * 
	 * @param userName
	 *            user name
	 * @param userPassword
	 *            user password
	 * @param groupDN
	 *            full distinguished name of group node
	 * @param ssoParams
	 *            map with new single sign on params
	 * @return UserLoginNamesBean with user's login names for different purposes
	 * @throws DashboardException
	 *             if the login fails
	 */
	public UserLoginNamesBean loginCommonSSO(String userName, String userPassword, String groupDN, HashMap ssoParams) throws DashboardException;

	/**
	 * Is used to test if this implementation supports domains.
	 * 
	 * @return true/false whether domains are used
	 */
	public boolean usesDomain();

	/**
	 * Returns available domain names.
	 * 
	 * @return array of strings
	 */
	public String[] getDomains();
}

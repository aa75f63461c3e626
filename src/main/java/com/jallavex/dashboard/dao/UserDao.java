package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.MenuItem;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.data.BeanUser;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.util.DashboardNotificationMessage;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Access to the stored users.
 */
public interface UserDao extends Dao {
	/**
	 * Changes the password of a user.
	 * @param user the user
	 * @param password the password
	 */
	void changePassword(BeanUser user, String password);

	/**
	 * Disables a user.
	 * @param userName the user name
	 */
	void disable(String userName);

	/**
	 * Gets the definition of the default user.
	 */
	BeanUserDefinition getDefault();

	/**
	 * Gets the name of the user of a login.
	 * @param login the login
	 */
	String getUserName(String login);

	/**
	 * Saves the bookmarks of a user in an execution context.
	 * @param userOid the user oid
	 * @param executionContextOid the execution context oid
	 * @param bookmarks the bookmarks
	 */
	void saveBookmarks(int userOid, int executionContextOid, Set<MenuItem> bookmarks);

	/**
	 * Saves the settings of a user.
	 * @param user the user
	 */
	void saveUserSettings(BeanUserDefinition user);

	/**
	 * Gets the bookmarks of a user in an execution context, described in a locale.
	 * @param userOid the user oid
	 * @param executionContextOid the execution context oid
	 * @param locale the locale
	 */
	Set<MenuItem> getBookmarks(int userOid, int executionContextOid, Locale locale);

	/**
	 * Gets the values of the personal fields of a user in an entity and a workspace.
	 * @param userOid the user oid
	 * @param entityOid the entity oid
	 * @param workspaceOid the workspace oid
	 */
	List<BeanPersFieldValue> getPersFieldList(int userOid, int entityOid, int workspaceOid);

	/**
	 * Gets the stored password of a user.
	 * @param userName the user name
	 */
	String getUserPassword(String userName);

	/**
	 * Lists the users to whom a task sends a document.
	 * @param documentOid the document oid
	 * @param sessionType the session type
	 */
	List<BeanUser> listDocExportUserForTask(int documentOid, SessionType sessionType);

	/**
	 * Lists the notifications of a user in an execution context.
	 * @param userOid the user oid
	 * @param executionContextOid the execution context oid
	 */
	List<DashboardNotificationMessage> listNotifications(int userOid, int executionContextOid);
}

/*
 * Tracks connected user sessions through ConnectionInformationDao, keyed by session GUID.
 * connectUser limits users with a nonzero profile to one session per user name: an existing
 * session blocks the login unless force is set, in which case that session is deleted before the
 * new one is saved.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.dao.ConnectionInformationDao;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.LoginException;
import com.jallavex.dashboard.model.helper.JallavexInfoHelper;
import com.jallavex.dashboard.util.sql.ConnectionInformation;

import java.util.List;
import java.util.Locale;

public class ConnectionInformationHelper {

	private final DaoFactory daoFactory;

	private final ConnectionInformationDao dao;

	private ConnectionInformationHelper(DaoFactory daoFactory) {
		this.daoFactory = daoFactory;
		this.dao = daoFactory.getConnectionInformationDao();
	}

	/**
	 * Creates a new helper per call; the DAO is resolved once in the constructor.
	 */
	public static final ConnectionInformationHelper getInstance(DaoFactory daoFactory) {
		return new ConnectionInformationHelper(daoFactory);
	}

	public boolean exists(String userSessionGuid) {
		return dao.exists(userSessionGuid);
	}

	/**
	 * Profile 0 skips the session check, so such users can hold several sessions at once. The old
	 * session is removed before the new one is saved, so a forced login replaces the earlier
	 * session rather than adding to it.
	 */
	public void connectUser(ConnectionInformation connectionInformation, boolean force) throws DashboardException {
		if (connectionInformation.getProfile() != 0) {
			String sessionId = dao.getFirstSessionGUID(connectionInformation.getUserName());
			if (!force && sessionId != null) {
				throw createLoginException(daoFactory, ErrorCode.INSIGHT_USER_ALREADY_CONNECTED, "alreadyConnected");
			}
			disconnect(sessionId);
		}
		dao.saveConnectedUser(connectionInformation);
	}

	public ConnectionInformation getConnectedUser(String userSessionGuid) {
		return dao.getConnectedUser(userSessionGuid);
	}

	public void disconnect(String userSessionGuid) {
		dao.deleteUser(userSessionGuid);
	}

	public List<ConnectionInformation> getConnectedUsers() {
		return dao.getConnectedUsers();
	}

	/**
	 * Login errors are localized with the default locale from JallavexInfoHelper, not a user
	 * locale.
	 */
	private LoginException createLoginException(DaoFactory daoFactory, ErrorCode errorCode, String key) {
		JallavexInfoHelper jallavexInfoHelper = JallavexInfoHelper.getInstance(daoFactory);
		Locale locale = jallavexInfoHelper.getDefaultLocale();
		return ExceptionHelper.getInstance(locale).createLoginException(errorCode, key);
	}

}

package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.helper.ConnectionInformationHelper;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.model.helper.JallavexInfoHelper;
import com.jallavex.dashboard.model.helper.UserHelper;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.util.sql.ConnectionInformation;
import com.jallavex.dashboard.value.ExecutionContext;
import com.jallavex.dashboard.value.LoginRequest;
import com.jallavex.dashboard.value.LoginResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.BeanUser;
import com.jallavex.dashboard.value.data.BeanUserExecutionContext;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.Date;

/**
 * Builds the response to a login request (type 3).
 * <p>
 * LOGIN finds the user by its login, checks that it is active and, when the security server was
 * skipped, its password; it then picks the execution context (the one asked for, else the user's
 * default one, else the first available), opens the session under a new guid and answers with it.
 * The password, checked only when the request skips the security server, may also be given as
 * stored by a request without a client address, made by the program itself: StartupImportHelper
 * logs in that way with the value UserDao.getUserPassword reads.
 * RELOAD answers for the session of the request, in the execution context of its data.
 */
class LoginResponseFactory extends ResponseFactory {

	@Override
	public Response create(Request request, ExpressionEvaluationData evaluationData, DaoFactory daoFactory)
			throws DashboardException {
		LoginRequest value = (LoginRequest) request;
		UserHelper userHelper = UserHelper.getInstance(daoFactory);
		ExecutionContextHelper ecHelper = ExecutionContextHelper.getInstance(daoFactory);
		ConnectionInformationHelper ciHelper = ConnectionInformationHelper.getInstance(daoFactory);
		LoginResponse response = new LoginResponse();

		if (value.getAction() == LoginRequest.Action.RELOAD) {
			ConnectionInformation ci = ciHelper.getConnectedUser(value.getUserSessionGuid());
			BeanUser user = userHelper.getCore(evaluationData.getUserName());
			response.setUserSessionGuid(ci.getSessionGUID());
			response.setUserName(user.getName());
			response.setDefaultExecutionContext(ecHelper.getExecutionContext(user,
					evaluationData.getExecutionContextName()));
			response.setConnectionDate(ci.getConnectionDate());
			response.setConnectionType(ci.getConnectionType());
			return response;
		}

		if (value.getUserPrincipal() == null) {
			throw createLoginException(daoFactory, "invalidUser");
		}
		BeanUser user;
		try {
			user = userHelper.findUserUsingLogin(value.getUserPrincipal().getName());
		} catch (DashboardException e) {
			throw notFound(daoFactory, e.getCode(), e);
		} catch (DashboardRuntimeException e) {
			throw notFound(daoFactory, e.getCode(), e);
		}
		if (!userHelper.isUserActive(user)) {
			throw createLoginException(daoFactory, "deactivatedUser");
		}
		if (value.isSkipSentinelServerLogin()) {
			String password = value.getPassword() == null ? "" : new String(value.getPassword());
			// The startup import logs in with the password as stored (StartupImportHelper).
			boolean asStored = value.getIpAddress() == null && password.length() > 0
					&& password.equals(user.getPassword());
			if (!asStored && !userHelper.checkPassword(user, password)) {
				log.info("Invalid password for user " + user.getName());
				throw createLoginException(daoFactory, "invalidUser");
			}
		}

		ExecutionContext ec = getExecutionContext(ecHelper, user, value.getExecutionContext());
		if (ec == null) {
			throw createLoginException(daoFactory, "missingEntityOrWorkspace");
		}
		int connectionType = value.getConnectionType() == null ? 1 : value.getConnectionType().intValue();
		Date now = new Date();
		ConnectionInformation ci = new ConnectionInformation(GuidFactory.getInstance().generateGUID(user),
				user.getObjectID(), user.getName(), ec.getObjectID(), ec.getName(), ec.getProfile(),
				ec.getEntityName(), ec.getWorkspaceName(), now, connectionType, value.getIpAddress(),
				value.getIpAddress());
		ciHelper.connectUser(ci, value.isForceConnection());

		response.setUserSessionGuid(ci.getSessionGUID());
		response.setUserName(user.getName());
		response.setDefaultExecutionContext(ec);
		response.setConnectionDate(now);
		response.setConnectionType(connectionType);
		return response;
	}

	/**
	 * The context asked for, else the user's default one, else the first one available.
	 */
	private ExecutionContext getExecutionContext(ExecutionContextHelper ecHelper, BeanUser user, String name) {
		if (name != null) {
			return ecHelper.getExecutionContext(user, name);
		}
		for (BeanUserExecutionContext bec : user.getExecutionContextList()) {
			if (bec.getObjectID() == user.getDefaultExecutionContextOID()) {
				ExecutionContext ec = ecHelper.getExecutionContext(user, bec.getName());
				if (ec != null) {
					return ec;
				}
			}
		}
		return ecHelper.getExecutionContext(user, null);
	}

	/**
	 * An unknown login is an invalid user; other errors go on as they are.
	 */
	private DashboardException notFound(DaoFactory daoFactory, ErrorCode code, Exception e) {
		if (code == ErrorCode.NOT_FOUND_ERROR || code == ErrorCode.INSIGHT_USER_NAME_NOT_FOUND) {
			return createLoginException(daoFactory, "invalidUser");
		}
		return getException(e);
	}

	private DashboardException createLoginException(DaoFactory daoFactory, String key) {
		return ExceptionHelper.getInstance(JallavexInfoHelper.getInstance(daoFactory).getDefaultLocale())
				.createLoginException(ErrorCode.INSIGHT_INVALID_CREDENTIALS, key);
	}
}

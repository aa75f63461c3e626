package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.business.StartFixture;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.SecurityAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A repository started through the facade chain, and the parameter requests of a logged-in user.
 */
final class EditorFixture {

	final DashboardFacade facade;

	private String guid;

	EditorFixture(File baseDir) throws DashboardException {
		facade = StartFixture.newRepository(baseDir);
		login("superadmin", StartFixture.PASSWORD);
	}

	void login(String user, String password) throws DashboardException {
		guid = StartFixture.login(facade, user, password).getUserSessionGuid();
	}

	Response send(Request request) throws DashboardException {
		request.setUserSessionGuid(guid);
		return facade.dashboardRequest(request);
	}

	/**
	 * @return the element of the answer to a parameter request
	 */
	Bean param(SessionParameterType type, ParameterRequest.Action action, String name, Bean element)
			throws DashboardException {
		ParameterResponse response = paramResponse(type, action, name, element);
		return response.getElement() == null ? null : (Bean) response.getElement().getElement();
	}

	ParameterResponse paramResponse(SessionParameterType type, ParameterRequest.Action action, String name,
			Bean element) throws DashboardException {
		ParameterRequest request = new ParameterRequest();
		request.setSessionParameterType(type);
		request.setAction(action);
		request.setName(name);
		request.setElement(element);
		request.setInstanceType(Integer.valueOf(2));
		return (ParameterResponse) send(request);
	}

	/**
	 * Saves a new object that the helper must refuse with a message of the bundle.
	 * @param key the key of the message
	 */
	void refused(String key, SessionParameterType type, Bean bean) throws DashboardException {
		try {
			saveAsNew(type, bean);
		} catch (com.jallavex.dashboard.interfaces.SecurityException e) {
			throw e;
		} catch (DashboardException e) {
			String text = java.util.ResourceBundle.getBundle("com.jallavex.dashboard.resources.Messages", Locale.ENGLISH)
					.getString(key);
			String pattern = java.util.regex.Pattern.quote(text).replaceAll("\\{\\d\\}", "\\\\E.*\\\\Q");
			if (e.getMessage() == null || !e.getMessage().matches(pattern)) {
				throw new AssertionError("expected " + key + " but got " + e.getMessage());
			}
			return;
		}
		throw new AssertionError(key + " expected");
	}

	/**
	 * Gives an access level to a session in a workspace, through the workspace editor.
	 * @param type the session type
	 * @param name the session name (the parameter type's name for a SYSTEM session)
	 */
	void grant(String workspace, com.jallavex.dashboard.interfaces.SessionType type, String name, int level)
			throws DashboardException {
		com.jallavex.dashboard.value.data.BeanWorkspaceDefinition ws = (com.jallavex.dashboard.value.data.BeanWorkspaceDefinition)
				param(SessionParameterType.WORKSPACE, ParameterRequest.Action.OPEN, workspace, null);
		List<com.jallavex.dashboard.value.data.BeanWorkspaceSession> sessions = WorkspaceHelper.getSessionsByFilter(
				ws.getSessionGroupNode(), new TreeNodeFilter() {
					@Override
					public boolean matches(com.jallavex.dashboard.value.data.BeanWorkspaceSession session) {
						return true;
					}
				});
		sessions.addAll(ws.getMoreSessionList());
		for (com.jallavex.dashboard.value.data.BeanWorkspaceSession s : sessions) {
			if (s.getType() == type && s.getName().equals(name)) {
				s.setAccessLevel(level);
			}
		}
		param(SessionParameterType.WORKSPACE, ParameterRequest.Action.SAVE, null, ws);
	}

	/**
	 * Creates, through the editors, a workspace of entity default, a context on it and a user of this
	 * context whose password is his name.
	 */
	void createUser(String name, String workspace, int profile) throws DashboardException {
		if (!list(SessionParameterType.WORKSPACE).contains(workspace)) {
			com.jallavex.dashboard.value.data.BeanWorkspaceDefinition ws = (com.jallavex.dashboard.value.data.BeanWorkspaceDefinition)
					create(SessionParameterType.WORKSPACE, workspace);
			ws.setOwnerEntityName("default");
			saveAsNew(SessionParameterType.WORKSPACE, ws);
		}
		com.jallavex.dashboard.value.data.BeanExecutionContext ec = (com.jallavex.dashboard.value.data.BeanExecutionContext)
				create(SessionParameterType.EXECUTION_CONTEXT, name + "Ec");
		ec.setEntityName("default");
		ec.setWorkspaceName(workspace);
		ec.setProfile(profile);
		saveAsNew(SessionParameterType.EXECUTION_CONTEXT, ec);
		com.jallavex.dashboard.value.data.BeanUserDefinition user = (com.jallavex.dashboard.value.data.BeanUserDefinition)
				create(SessionParameterType.USER, name);
		user.setLogin(name);
		user.setPassword(name);
		user.setThemeName("Axway");
		com.jallavex.dashboard.value.data.BeanUserExecutionContext uec = new com.jallavex.dashboard.value.data.BeanUserExecutionContext();
		uec.setName(name + "Ec");
		user.getExecutionContextList().clear();
		user.getExecutionContextList().add(uec);
		saveAsNew(SessionParameterType.USER, user);
	}

	/**
	 * Checks an object type as a user of profile 1: with no access level on the type, opening an
	 * object is refused; with level 1, it opens but saving it is refused. Ends logged in as
	 * superadmin.
	 */
	void checkLowerRights(SessionParameterType type, String name) throws DashboardException {
		if (!list(SessionParameterType.USER).contains("low")) {
			createUser("low", "lowWs", 1);
		}
		login("low", "low");
		try {
			param(type, ParameterRequest.Action.OPEN, name, null);
			throw new AssertionError("low may not open " + name);
		} catch (com.jallavex.dashboard.interfaces.SecurityException e) {
			// expected
		}
		login("superadmin", com.jallavex.dashboard.business.StartFixture.PASSWORD);
		grant("lowWs", com.jallavex.dashboard.interfaces.SessionType.SYSTEM, type.name(), 1);
		login("low", "low");
		Bean bean = param(type, ParameterRequest.Action.OPEN, name, null);
		try {
			param(type, ParameterRequest.Action.SAVE, null, bean);
			throw new AssertionError("low may not save " + name);
		} catch (com.jallavex.dashboard.interfaces.SecurityException e) {
			// expected
		}
		login("superadmin", com.jallavex.dashboard.business.StartFixture.PASSWORD);
	}

	/** A new object from the NEW action, with a name and an English description. */
	Bean create(SessionParameterType type, String name) throws DashboardException {
		Bean bean = param(type, ParameterRequest.Action.NEW, null, null);
		bean.setName(name);
		bean.getDescriptionMap().put(Locale.ENGLISH, name);
		return bean;
	}

	Bean saveAsNew(SessionParameterType type, Bean bean) throws DashboardException {
		return param(type, ParameterRequest.Action.SAVE_AS_NEW, null, bean);
	}

	/** The names of the objects LIST gives. */
	List<String> list(SessionParameterType type) throws DashboardException {
		ParametersListRequest request = new ParametersListRequest();
		request.setSessionParameterType(type);
		ParametersListResponse response = (ParametersListResponse) send(request);
		List<String> names = new ArrayList<String>();
		for (SecurityAdapter sa : response.getList()) {
			names.add(sa.getName());
		}
		return names;
	}

	/**
	 * Runs the cycle every group goes through: save a new object, list it, open it, copy it, save a
	 * change and delete it.
	 * @return the object as saved with the change
	 */
	Bean cycle(SessionParameterType type, Bean bean, String copyName) throws DashboardException {
		return cycle(type, bean, copyName, true);
	}

	/**
	 * @param delete whether to delete the copy at the end
	 */
	Bean cycle(SessionParameterType type, Bean bean, String copyName, boolean delete) throws DashboardException {
		saveAsNew(type, bean);
		if (!list(type).contains(bean.getName())) {
			throw new AssertionError(bean.getName() + " not listed in " + list(type));
		}
		Bean opened = param(type, ParameterRequest.Action.OPEN, bean.getName(), null);
		Bean copy = param(type, ParameterRequest.Action.COPY, bean.getName(), null);
		copy.setName(copyName);
		if (copy instanceof com.jallavex.dashboard.value.data.BeanUserDefinition) {
			// a login belongs to one user
			((com.jallavex.dashboard.value.data.BeanUserDefinition) copy).setLogin(copyName);
		}
		copy.getDescriptionMap().put(Locale.ENGLISH, copyName);
		saveAsNew(type, copy);
		opened.getDescriptionMap().put(Locale.ENGLISH, "changed");
		Bean changed = param(type, ParameterRequest.Action.SAVE, null, opened);
		if (!"changed".equals(((Bean) param(type, ParameterRequest.Action.OPEN, bean.getName(), null))
				.getDescriptionMap().get(Locale.ENGLISH))) {
			throw new AssertionError("change not saved");
		}
		if (!delete) {
			return changed;
		}
		param(type, ParameterRequest.Action.DELETE, copyName, copy);
		if (list(type).contains(copyName)) {
			throw new AssertionError(copyName + " not deleted");
		}
		return changed;
	}
}

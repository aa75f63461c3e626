/*
 * Builds and drives the repository that the business tests run against. newRepository must come
 * first: it makes the base directory current in Configuration, creates the database with a
 * CREATE_DATABASE system request, and starts the service. lifeCycle and login then send requests
 * through the returned facade. createUser writes directly through UserHelper and DaoFactory rather
 * than through the facade, so the same Configuration must still be current when it runs.
 */
package com.jallavex.dashboard.business;

import static org.junit.Assert.assertEquals;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.model.helper.UserHelper;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.sentinel.security.DefaultUserEvaluationData;
import com.jallavex.dashboard.util.PRP;
import com.jallavex.dashboard.value.LifeCycleRequest;
import com.jallavex.dashboard.value.LifeCycleResponse;
import com.jallavex.dashboard.value.LoginRequest;
import com.jallavex.dashboard.value.LoginResponse;
import com.jallavex.dashboard.value.SystemRequest;
import com.jallavex.dashboard.value.api.JallavexPrincipal;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.data.BeanUserExecutionContext;

import java.io.File;
import java.util.Locale;

/**
 * A repository in a base directory, created and started through a facade chain as the server does.
 */
public final class StartFixture {

	/** The password of superadmin in the seed rows. */
	public static final String PASSWORD = "superadmin";

	/**
	 * Only static helpers; no instances.
	 */
	private StartFixture() {
	}

	/**
	 * Makes the base directory current, creates the repository in it and starts the service.
	 *
	 * @param baseDir an empty directory
	 * @return the facade chain
	 */
	public static DashboardFacade newRepository(File baseDir) throws DashboardException {
		// Setting the property and reloading makes this directory current for everything that
		// reads Configuration; a later call with another directory replaces it.
		System.setProperty(Configuration.BASE_DIR_PROPERTY, baseDir.getAbsolutePath());
		Configuration.getInstance().reload();
		// An empty anonymous subclass of LifeCycleFacade serves as the facade chain; it overrides
		// nothing.
		DashboardFacade facade = new LifeCycleFacade() {
		};
		SystemRequest create = new SystemRequest();
		create.setAction(SystemRequest.Action.CREATE_DATABASE);
		facade.dashboardRequest(create);
		// The start must answer state 1, otherwise the fixture fails before any test runs.
		assertEquals(Integer.valueOf(1), lifeCycle(facade, LifeCycleRequest.Action.START_SERVICE).getState());
		return facade;
	}

	/**
	 * Sends a life cycle request.
	 */
	public static LifeCycleResponse lifeCycle(DashboardFacade facade, LifeCycleRequest.Action action)
			throws DashboardException {
		LifeCycleRequest request = new LifeCycleRequest();
		request.setAction(action);
		return (LifeCycleResponse) facade.dashboardRequest(request);
	}

	/**
	 * Logs in with a local password, without the security server, ending the user's other session.
	 */
	public static LoginResponse login(DashboardFacade facade, String user, String password) throws DashboardException {
		LoginRequest request = new LoginRequest();
		request.setAction(LoginRequest.Action.LOGIN);
		request.setUserPrincipal(new JallavexPrincipal(user));
		// The request takes the password as a char array; a null password would throw here on
		// toCharArray.
		request.setPassword(password.toCharArray());
		// With the security server skipped, the password is checked against the locally stored
		// value that createUser encrypts.
		request.setSkipSentinelServerLogin(true);
		request.setForceConnection(true);
		return (LoginResponse) facade.dashboardRequest(request);
	}

	/**
	 * Stores a user of entity default and workspace superadmin, as a user of the security server is
	 * stored.
	 */
	public static void createUser(String name, String password, int profile) throws DashboardException {
		createUser(name, password, "superadmin", profile);
	}

	/**
	 * Stores a user of entity default and of a workspace, as a user of the security server is stored.
	 */
	public static void createUser(String name, String password, String workspace, int profile)
			throws DashboardException {
		// Unlike the DAO tests, this context names its entity and workspace by name rather than by
		// OID.
		BeanUserExecutionContext ec = new BeanUserExecutionContext();
		ec.setEntityName("default");
		ec.setWorkspaceName(workspace);
		ec.setProfile(profile);
		ec.setSystem(true);
		BeanUserDefinition user = new BeanUserDefinition();
		user.setName(name);
		user.setLogin(name);
		user.getDescriptionMap().put(Locale.ENGLISH, name);
		user.setActive(true);
		// The password is stored in the form PRP.encryptPassword produces.
		user.setPassword(PRP.encryptPassword(password));
		// The default context OID is read from ec before the save, so it is whatever object ID the
		// new context carries at that moment.
		user.setDefaultExecutionContextOID(ec.getObjectID());
		user.getExecutionContextList().add(ec);
		user.setLanguageOID(1);
		user.setTimeZone("GMT");
		user.setThemeName("Axway");
		UserHelper.getInstance(DaoFactory.getInstance()).save(user, new DefaultUserEvaluationData(), true);
	}
}

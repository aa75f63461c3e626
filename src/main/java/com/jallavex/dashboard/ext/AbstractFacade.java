/*
 * Base for facade decorators. It holds the wrapped `DashboardFacade` and requires subclasses to
 * implement `init`.
 */
package com.jallavex.dashboard.ext;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;

import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class AbstractFacade implements DashboardFacade {

	private DashboardFacade facade;

	/**
	 * Always throws. Dashboard checked and runtime exceptions are rethrown as they are, while any
	 * other exception is logged at error level and then wrapped in a new `DashboardException`.
	 */
	protected void handleException(Exception e) throws DashboardException {
		if (e instanceof DashboardException) {
			throw (DashboardException) e;
		} else if (e instanceof DashboardRuntimeException) {
			throw (DashboardRuntimeException) e;
		} else {
			Logger logger = LogManager.getLogger(getClass());
			logger.error(e, e);
			throw new DashboardException(e);
		}
	}

	protected DashboardFacade getFacade() {
		return facade;
	}

	/**
	 * Constructor
	 *
	 * @param facade
	 *            the facade to decorate.
	 */
	public AbstractFacade(DashboardFacade facade) {
		this.facade = facade;
	}

	/**
	 * Initialize the facade service with init parameters.
	 *
	 * @param properties properties.
	 */
	public abstract void init(Map<String, String> properties);
}

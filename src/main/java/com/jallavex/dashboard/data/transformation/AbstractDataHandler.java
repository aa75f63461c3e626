/*
 * Base for data handlers that gives subclasses one way to turn any caught exception into a thrown
 * one: dashboard exceptions pass through unchanged, and anything else is logged and wrapped.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.interfaces.DataHandler;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class AbstractDataHandler implements DataHandler {
	protected final static Logger log = LogManager.getLogger(AbstractDataHandler.class);
	/**
	 * Never returns normally, because every branch throws. A non-dashboard exception is logged
	 * with its stack trace and then wrapped with the INSIGHT_UNKNOWN code.
	 */
	protected final void handleException(Exception e) throws DashboardRuntimeException, DashboardException {
		if (e instanceof DashboardRuntimeException) {
			throw (DashboardRuntimeException) e;
		} else if (e instanceof DashboardException) {
			throw (DashboardException) e;
		} else {
			log.error(e,e);
			throw new DashboardRuntimeException(ErrorCode.INSIGHT_UNKNOWN,"Unknown exception",e);
		}
	}
}

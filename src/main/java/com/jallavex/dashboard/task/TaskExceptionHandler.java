/*
 * Converts exceptions into DashboardException for the document helpers: handleException rethrows
 * the converted exception, logException returns a DashboardException unchanged or wraps any other,
 * and info messages are ignored.
 */
package com.jallavex.dashboard.task;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.sql.ExceptionHandler;

/**
 * handler which handle an exception thrown on SQL exception
 *
 */
class TaskExceptionHandler implements ExceptionHandler {

    public void handleException(Exception e) throws DashboardException {
        throw logException(e);
    }

    public DashboardException logException(Exception e) {
		if (e instanceof DashboardException)
			return (DashboardException)e;
		return new DashboardException(e);
    }
    
    public void info(String message) {
    }
}

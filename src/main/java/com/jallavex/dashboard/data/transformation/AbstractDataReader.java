/*
 * Base for data readers: it keeps the handler that readers pass data to and funnels caught
 * exceptions into DashboardException.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.interfaces.DataHandler;
import com.jallavex.dashboard.data.transformation.interfaces.DataReader;
import com.jallavex.dashboard.interfaces.DashboardException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class AbstractDataReader implements DataReader {

	protected DataHandler dataHandler;
	protected final static Logger log = LogManager.getLogger(AbstractDataReader.class);

	

	@Override
	public void setDataHandler(DataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}

	/**
	 * Always throws. A DashboardException is rethrown as is. Any other exception is logged under
	 * message, or under its own message when message is null, and then wrapped. The wrapper is
	 * built from e alone, so message reaches only the log.
	 */
	protected void handleException(String message,Exception e) throws
	DashboardException {
		if (e instanceof DashboardException)  {
			throw (DashboardException) e;
		}
		String msg = message == null ? e.getMessage() : message; 
		log.error(msg, e);
		throw new DashboardException(e);
	}

	protected void handleException(Exception e) throws
	DashboardException {
		handleException(e.getMessage(),e);
	}

}

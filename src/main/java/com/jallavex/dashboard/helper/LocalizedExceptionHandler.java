/*
 * Turns exceptions raised during processing into logged DashboardExceptions, and records each one
 * as an ExecutionMessage when a message list was supplied. handleException goes through
 * logException and rethrows only when onErrorStop is set, so callers built with false carry on
 * after an error. info records text the same way, with severity 1.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.util.sql.ExceptionHandler;
import com.jallavex.dashboard.value.util.ExecutionMessage;
import com.jallavex.dashboard.value.util.ExecutionMessageStd;

import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class LocalizedExceptionHandler implements ExceptionHandler {
	private final ExceptionHelper exceptionHelper;
	private final List<ExecutionMessage> msgList;
	private final boolean onErrorStop;
	
	private LocalizedExceptionHandler (final Locale locale, final List<ExecutionMessage> msgList, final boolean onErrorStop) {
		this.exceptionHelper= ExceptionHelper.getInstance(locale);
		this.msgList= msgList;
		this.onErrorStop= onErrorStop;
	}
	
	/**
	 * Default handler: English messages, no message list, and stops on the first error.
	 */
	public static final LocalizedExceptionHandler getInstance () {
		return new LocalizedExceptionHandler(Locale.ENGLISH, null, true);
	}
	
	public static final LocalizedExceptionHandler getInstance (final Locale locale, final List<ExecutionMessage> msgList, final boolean onErrorStop) {
		return new LocalizedExceptionHandler(locale, msgList, onErrorStop);
	}
	
	@Override
	public void handleException(Exception e) throws DashboardException {
		final DashboardException de= this.logException(e);
		if (this.onErrorStop) {
			throw de;
		}	
	}
	
	@Override
	public DashboardException logException (final Exception e) {
		if (e instanceof DashboardRuntimeException) {
			// The converted exception is passed back through logException, so it goes through the
			// DashboardException checks below.
			return this.logException(this.exceptionHelper.createDashboardException((DashboardRuntimeException) e));
		} else if (e instanceof DashboardException) {
			final DashboardException de= (DashboardException) e;
			// An exception already logged is returned untouched: it is neither added to the list
			// nor logged a second time.
			if (de.isLogged()) {
				return de;
			}
		}
		if (this.msgList != null) {
			// severity: 3 when processing stops on error, 2 otherwise
			this.msgList.add(new ExecutionMessageStd(this.onErrorStop ? 3 : 2, e.getMessage()));
		}
		final Logger log = Logger.getLogger(LocalizedExceptionHandler.class);
		// Any other exception is wrapped, so callers always get a DashboardException back.
		final DashboardException de= e instanceof DashboardException ? (DashboardException) e : new DashboardException(e);
		de.log(log);
		return de;
	}
	
	@Override
	public void info(String message) {
		if (this.msgList != null) {
			// Severity 1 sits below the 2 and 3 used for errors in logException.
			this.msgList.add(new ExecutionMessageStd(1, message));
		}
		final Logger log = Logger.getLogger(LocalizedExceptionHandler.class);
		log.info(message);		
	}

}

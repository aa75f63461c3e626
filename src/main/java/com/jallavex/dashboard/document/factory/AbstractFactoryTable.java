/*
 * Base for factories that turn an AbstractDocument into an ImageDocument under a given locale;
 * subclasses implement getImageDocument and use getException to report failures as
 * DashboardException.
 */
package com.jallavex.dashboard.document.factory;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.structure.AbstractDocument;
import com.jallavex.dashboard.value.structure.ImageDocument;

import java.awt.HeadlessException;
import java.util.Locale;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class AbstractFactoryTable {
	
	protected final AbstractDocument document;
	protected final Locale locale;

	
	public AbstractFactoryTable(final AbstractDocument document, final Locale locale) {
    this.locale = locale;
    this.document = document;
  }

	/**
	 * A DashboardException is returned unchanged and not logged; any other exception is logged,
	 * then wrapped, with a hint about headless mode when it is a HeadlessException.
	 */
	protected DashboardException getException(final Exception e) {
		if (e instanceof DashboardException) return (DashboardException) e;
		final Logger log = LogManager.getLogger(getClass());
		log.error(e);
		if (e instanceof HeadlessException) {
			return new DashboardException(e, "Missing -Djava.awt.headless=true JVM option ?"); 
		} else {
			return new DashboardException(e);
		}
	}

	public Locale getLocale() {
		return locale;
	}

	public abstract ImageDocument getImageDocument() throws DashboardException;
}

/*
 * Base class for authentication decorators. It reads two init settings: a list of connection
 * types, which are mapped to integer request codes, and an optional force-connection flag. Both
 * results are kept in protected fields so that subclasses can check incoming login requests
 * against them.
 */
package com.jallavex.dashboard.ext;

import com.jallavex.dashboard.interfaces.DashboardFacade;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.LogManager;

/**
 * Abstract AuthenticationFacade.<br> This class declares the generic
 * properties {@value #CONNECTION_TYPE} and {@value #FORCE_CONNECTION}.<br>
 * All authentication facade must extend it.
 *
 */
public abstract class AbstractAuthenticationFacade extends AbstractFacade {

	private static final String OEM = "oem";
	private static final String MOBILITY = "mobility";
	private static final String WEB = "web";
	private static final String CONNECTION_TYPE = "connectionType";
	private static final String WS = "ws";

	private static final String FORCE_CONNECTION = "forceConnection";

	protected Boolean forceConnection;

	protected Set<Integer> connectionTypeSet = new HashSet<Integer>();

	/**
	 * Constructor
	 *
	 * @param facade
	 *            the facade to decorate.
	 */
	public AbstractAuthenticationFacade(DashboardFacade facade) {
		super(facade);
	}

	@Override
	public void init(Map<String, String> properties) {
		// If the property is missing, only "web" (code 1) is enabled. An empty string splits to a
		// single blank entry, which matches nothing, so the set stays empty.
		String ct = properties.get(CONNECTION_TYPE);
		String[] connectionTypes = null;
		if (ct == null) {
			connectionTypes = new String[]{WEB};
		} else {
			// Names are compared case-insensitively but are not trimmed, so "web, ws" yields only
			// {1}, while "web,ws" yields {1, 5}. Unknown names are skipped silently.
			connectionTypes = ct.split(",");
		}
		for (String connectionType : connectionTypes) {
			// map the configured names to the request connection type codes
			if (WEB.equalsIgnoreCase(connectionType)) {
				connectionTypeSet.add(1);
			} else if (MOBILITY.equalsIgnoreCase(connectionType)) {
				connectionTypeSet.add(3);
			} else if (OEM.equalsIgnoreCase(connectionType)) {
				connectionTypeSet.add(4);
			} else if (WS.equalsIgnoreCase(connectionType)) {
				connectionTypeSet.add(5);
			}
		}

		try {
			String value = properties.get(FORCE_CONNECTION);
			if (value != null) {
				// `Boolean.valueOf` gives `true` only for "true" in any letter case; any other
				// text gives `false`. If the property is absent, the field stays `null`, meaning
				// "leave the request as is".
				forceConnection = Boolean.valueOf(value);
			}
		} catch (Exception e) {
			LogManager.getLogger(getClass()).warn("Invalid value for init parameter " + FORCE_CONNECTION);
		}
	}
}

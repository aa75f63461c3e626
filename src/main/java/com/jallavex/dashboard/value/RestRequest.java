/*
 * Carries a REST call to the facade: the method as an integer code, the parameters as a map from
 * name to an array of values, and the path information.
 */
package com.jallavex.dashboard.value;

import java.util.HashMap;
import java.util.Map;

/**
 * Request received through the REST entry point.
 */
public class RestRequest extends Request {

	private static final long serialVersionUID = 1L;

	private int method;
	private Map<String, String[]> parameter = new HashMap<String, String[]>();
	private String pathInfo;

	@Override
	public int getType() {
		// Fixed request type code, distinct from those of the other request types shown.
		return 22;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public Map<String, String[]> getParameter() {
		return parameter;
	}

	public void setParameter(Map<String, String[]> parameter) {
		this.parameter = parameter;
	}

	public String getPathInfo() {
		return pathInfo;
	}

	public void setPathInfo(String pathInfo) {
		this.pathInfo = pathInfo;
	}
}

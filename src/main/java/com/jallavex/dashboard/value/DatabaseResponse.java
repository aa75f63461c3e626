/*
 * Brings back the result of a database request in whichever field fits it: a connection flag,
 * driver properties, a function list, a plain string list or a string map. Every reference stays
 * null until set.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.BeanWorldDriverProperty;

import java.util.List;
import java.util.Map;

/**
 * Response to a database request.
 */
public class DatabaseResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive boolean, so it reads false when it was never set, exactly as if the test had
	 * failed.
	 */
	private boolean connectionValid;
	private List<BeanWorldDriverProperty> driverPropertyList;
	/**
	 * A list of string lists; the nesting is kept exactly as it was set.
	 */
	private List<List<String>> functionList;
	private List<String> list;
	private Map<String, String> map;

	public boolean isConnectionValid() {
		return connectionValid;
	}

	public void setConnectionValid(boolean connectionValid) {
		this.connectionValid = connectionValid;
	}

	public List<BeanWorldDriverProperty> getDriverPropertyList() {
		return driverPropertyList;
	}

	public void setDriverPropertyList(List<BeanWorldDriverProperty> driverPropertyList) {
		this.driverPropertyList = driverPropertyList;
	}

	public List<List<String>> getFunctionList() {
		return functionList;
	}

	public void setFunctionList(List<List<String>> functionList) {
		this.functionList = functionList;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}

package com.axway.sentinel.dashboard.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the external server API class TrackingCommandBean (a tracking command defined on
 * the server), which cannot be had; written from this program's callers.
 */
public class TrackingCommandBean {

	private long id;
	private String name;
	private String type;
	private List<String> params = new ArrayList<String>();
	private boolean confirmed;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getParams() {
		return params;
	}

	public void setParams(List<String> params) {
		this.params = params;
	}

	public boolean getConfirmed() {
		return confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}
}

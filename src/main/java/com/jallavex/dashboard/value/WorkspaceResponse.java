/*
 * Returns the workspace sessions found for a workspace request, as a list that stays null until
 * set.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.BeanWorkspaceSession;

import java.util.List;

/**
 * Response listing workspace sessions.
 */
public class WorkspaceResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<BeanWorkspaceSession> sessionList;

	public List<BeanWorkspaceSession> getSessionList() {
		return sessionList;
	}

	public void setSessionList(List<BeanWorkspaceSession> sessionList) {
		this.sessionList = sessionList;
	}
}

/*
 * Asks for the sessions of the workspace tied to the named dashboard, together with a list of
 * sessions in moreList.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.BeanWorkspaceSession;

import java.util.List;

/**
 * Request for the sessions of a workspace shown with a dashboard.
 */
public class WorkspaceRequest extends Request {

	private static final long serialVersionUID = 1L;

	private String dashboardName;
	private List<BeanWorkspaceSession> moreList;

	@Override
	public int getType() {
		// Fixed request type code, distinct from those of the other request types shown.
		return 37;
	}

	public String getDashboardName() {
		return dashboardName;
	}

	public void setDashboardName(String dashboardName) {
		this.dashboardName = dashboardName;
	}

	public List<BeanWorkspaceSession> getMoreList() {
		return moreList;
	}

	public void setMoreList(List<BeanWorkspaceSession> moreList) {
		this.moreList = moreList;
	}
}

/*
 * Extends BeanExecutionContext with a position index, the id and name of a dashboard, and a list
 * of bookmark menu items, all stored and returned as given.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.value.MenuItem;
import java.util.List;

/**
 * Execution context of a user: workspace, entity, profile and default dashboard.
 */
public class BeanUserExecutionContext extends BeanExecutionContext {

	private int index;
	/**
	 * Integer rather than int, so it is null until set and callers must check it before unboxing.
	 */
	private Integer dashBoardOid;
	private String dashboardName;
	/**
	 * Unlike the lists in the sibling beans, this one has no initializer and is null until
	 * setBookmarks is called.
	 */
	private List<MenuItem> bookmarks;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Integer getDashBoardOid() {
		return dashBoardOid;
	}

	public void setDashBoardOid(Integer dashBoardOid) {
		this.dashBoardOid = dashBoardOid;
	}

	public String getDashboardName() {
		return dashboardName;
	}

	public void setDashboardName(String dashboardName) {
		this.dashboardName = dashboardName;
	}

	public List<MenuItem> getBookmarks() {
		return bookmarks;
	}

	public void setBookmarks(List<MenuItem> bookmarks) {
		this.bookmarks = bookmarks;
	}
}

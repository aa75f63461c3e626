/*
 * Returns the user's bookmarks and execution context after a user request; both start null.
 */
package com.jallavex.dashboard.value;

import java.util.Set;

/**
 * Response to a user request.
 */
public class UserResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * A Set, so each menu item appears once by the equality of MenuItem.
	 */
	private Set<MenuItem> bookmarks;
	private ExecutionContext executionContext;

	public Set<MenuItem> getBookmarks() {
		return bookmarks;
	}

	public void setBookmarks(Set<MenuItem> bookmarks) {
		this.bookmarks = bookmarks;
	}

	public ExecutionContext getExecutionContext() {
		return executionContext;
	}

	public void setExecutionContext(ExecutionContext executionContext) {
		this.executionContext = executionContext;
	}
}

/*
 * Brings back the comments of a dashboard wrapped in one DashboardCommentParam, which stays null
 * until set.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.structure.DashboardCommentParam;

/**
 * Response holding the comments of a dashboard.
 */
public class DashBoardCommentResponse extends Response {

	private static final long serialVersionUID = 1L;

	private DashboardCommentParam commentParam;

	public DashboardCommentParam getCommentParam() {
		return commentParam;
	}

	public void setCommentParam(DashboardCommentParam commentParam) {
		this.commentParam = commentParam;
	}
}

/*
 * Holds a dashboard's comment settings: a flag saying whether commenting is on, and a map from
 * Integer keys to lists of comment beans.
 */
package com.jallavex.dashboard.value.structure;

import com.jallavex.dashboard.value.data.BeanDashboardComment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comments of a dashboard, by template, and whether commenting is active.
 */
public class DashboardCommentParam implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as true, unlike the other boolean flags in this package, which default to false.
	 */
	private boolean commentActive = true;
	/**
	 * Starts empty, and setComments replaces the whole map reference; a key with no entry yields
	 * no list from the map.
	 */
	private Map<Integer, List<BeanDashboardComment>> comments = new HashMap<Integer, List<BeanDashboardComment>>();

	/**
	 * @return the comment active
	 */
	public boolean isCommentActive() {
		return commentActive;
	}

	/**
	 * @param commentActive the new value
	 */
	public void setCommentActive(boolean commentActive) {
		this.commentActive = commentActive;
	}

	/**
	 * @return the comments
	 */
	public Map<Integer, List<BeanDashboardComment>> getComments() {
		return comments;
	}

	/**
	 * @param comments the new value
	 */
	public void setComments(Map<Integer, List<BeanDashboardComment>> comments) {
		this.comments = comments;
	}
}

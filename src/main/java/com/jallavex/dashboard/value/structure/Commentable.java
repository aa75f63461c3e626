package com.jallavex.dashboard.value.structure;

import java.util.List;

/**
 * A painted document that carries comments, printed after it.
 */
public interface Commentable {
	/**
	 * @return the comments, empty if there are none
	 */
	List<DashboardComment> getComments();
}
